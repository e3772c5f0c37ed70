// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// starts it in the test JVM, outside Robolectric's sandbox.
package com.elvolia.standin;

import java.net.BindException;

import org.junit.runner.notification.RunListener;

/**
 * Registered with surefire as a JUnit listener (and made by LaunchCli): starts the stand-in when
 * -Dstandin.keystore is set. If its ports are taken, an external stand-in is taken to be running.
 */
public class StandInListener extends RunListener {
    public StandInListener() {
        if (System.getProperty("standin.keystore") == null) {
            return;
        }
        try {
            StandInServer.start();
        } catch (BindException e) {
            System.out.println("stand-in: ports in use, assuming an external stand-in runs (" + e.getMessage() + ")");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: could not start: " + e, e);
        }
    }
}
