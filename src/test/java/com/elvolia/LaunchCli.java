/*
 * Starts StandInListener, runs LaunchMain through JUnit, prints each failure's stack trace, and
 * exits with 0 on success and 1 otherwise.
 */
package com.elvolia;

import com.elvolia.standin.StandInListener;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The README's start command: the server stand-in, then LaunchMain. */
public class LaunchCli {
    public static void main(String[] args) {
        new StandInListener();
        Result result = JUnitCore.runClasses(LaunchMain.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
