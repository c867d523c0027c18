/*
 * Android logger that is either silent or fully verbose, driven by a marker file in the external
 * storage root. The logger starts verbose if it is forced or the file exists at construction time.
 * A FileObserver on that directory then turns logging on when the file is created and off when it
 * is deleted, except that a forced logger stays verbose.
 */
package cz.beldedor.apppackage.logging;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import cz.beldedor.apppackage.log.AndroidLogger;

import java.io.File;

public class DebugLogger extends AndroidLogger {

    private final boolean forced;
    private final String fileName;
    private final FileObserver observer;

    public DebugLogger(boolean forceLogging) {
        this(forceLogging, null);
    }

    public DebugLogger(boolean forced, String fileName) {
        this.forced = forced;
        if (fileName != null) {
            this.fileName = fileName;
        } else {
            this.fileName = "devuser-debug";
        }
        // Verbose whenever forced is true, even with no file; silent only when it is neither
        // forced nor the file is present.
        if(!this.forced && !hasDebugFile()) {
            setLevel(LogLevel.NONE);
        } else {
            setLevel(LogLevel.VERBOSE);
        }
        // Watches the parent directory because the marker file may not exist yet; onEvent receives
        // names relative to that directory, which is why they are compared with the bare file
        // name.
        observer = new FileObserver(debugFile().getParentFile().getAbsolutePath(), FileObserver.CREATE | FileObserver.DELETE) {
            @Override
            public void onEvent(int event, String path) {
                if (DebugLogger.this.fileName.equals(path)) {
                    if (FileObserver.CREATE == event) {
                        Log.i("Debug logging", "Forced debug logging.");
                        setLevel(LogLevel.VERBOSE);
                    } else if (FileObserver.DELETE == event && !DebugLogger.this.forced) {
                        Log.i("Debug logging", "Disabled debug logging.");
                        setLevel(LogLevel.NONE);
                    }
                }
            }
        };
        observer.startWatching();
    }

    /**
     * Any failure while checking, such as inaccessible storage, is logged and treated as if the
     * file were absent, which leaves an unforced logger silent.
     */
    private boolean hasDebugFile() {
        boolean hasFile = false;
        try {
            hasFile = debugFile().exists();
        } catch (Exception e) {
            Log.e("Debug logging", "Can't check '" + fileName + "' file presence.", e);
        }

        return hasFile;
    }

    private File debugFile() {
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }
}
