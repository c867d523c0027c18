package cz.beldedor.apppackage.log;

/**
 * Interface for logging. Accepts same messages as {@link android.util.Log} class.
 */
public interface LogSink {
    /**
     * With no args, AndroidLogger prints the message as given, without formatting.
     */
    void verbose(String tag, String message, Object... args);
    void debug(String tag, String message, Object... args);
    void warn(String tag, String message, Object... args);
    void error(String tag, String message, Object... args);
    void wtf(String tag, String message, Object... args);
}
