// Stand-in for Luban's top.zibin.luban.OnCompressListener, which no registry serves; written
// from this app's callers.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
