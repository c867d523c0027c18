/*
 * LogSink that writes every message to Firebase Crash as a log line and, for messages at or above
 * the configured level, also reports it as a non-fatal exception. Each public level method formats
 * its arguments and passes the result to log with no throwable. log builds a line of the form
 * "letter/tag: message", for example error("db", "rows %d", 3) gives "E/db: rows 3".
 */
package cz.beldedor.apppackage.logging;

import com.google.firebase.crash.FirebaseCrash;

import cz.beldedor.apppackage.log.AndroidLogger.LogLevel;
import cz.beldedor.apppackage.log.LogSink;

public class FirebaseLogger implements LogSink {

    /**
     * Threshold for reporting: compared by numeric value against each message's level.
     */
    private LogLevel level;

    public FirebaseLogger(LogLevel level) {
        this.level = level;
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        log(LogLevel.VERBOSE, tag, null, formatMessage(message, args));
    }

    @Override
    public void debug(String tag, String message, Object... args) {
        log(LogLevel.DEBUG, tag, null, formatMessage(message, args));
    }

    @Override
    public void warn(String tag, String message, Object... args) {
        log(LogLevel.WARN, tag, null, formatMessage(message, args));
    }

    @Override
    public void error(String tag, String message, Object... args) {
        log(LogLevel.ERROR, tag, null, formatMessage(message, args));
    }

    @Override
    public void wtf(String tag, String message, Object... args) {
        log(LogLevel.ASSERT, tag, null, formatMessage(message, args));
    }

    private void log(LogLevel messageLevel, String tag, Throwable throwable, String message) {
        if (throwable != null) {
            message += " # " + throwable.getClass().getName() + ": " + throwable.getMessage();
        }
        String logString = levelName(messageLevel) + "/" + tag + ": " + message;

        // Every message is logged regardless of level; only the reporting step below is filtered.
        FirebaseCrash.log(logString);
        if (messageLevel.getValue() >= level.getValue()) {
            // With no throwable, the line is wrapped in LoggedException so the report carries the
            // text and a stack trace captured here.
            FirebaseCrash.report(throwable == null ? new LoggedException(logString) : throwable);
        }
    }

    /**
     * Any level not covered by the switch falls through and keeps the default "N".
     */
    private static String levelName(LogLevel level) {
        String levelName = "N";
        switch (level) {
            case ASSERT:
                levelName = "A";
                break;
            case DEBUG:
                levelName = "D";
                break;
            case ERROR:
                levelName = "E";
                break;
            case INFO:
                levelName = "I";
                break;
            case VERBOSE:
                levelName = "V";
                break;
            case WARN:
                levelName = "W";
                break;
        }

        return levelName;
    }

    /**
     * Formats only when arguments are given, so a message containing a literal percent sign and no
     * arguments passes through unchanged instead of making String.format throw.
     */
    private static String formatMessage(String message, Object... args) {
        if (args.length != 0) {
            message = String.format(message, args);
        }

        return message;
    }

    /**
     * Exists only to carry a log line into a crash report.
     */
    private static final class LoggedException extends Exception {

        LoggedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
