/*
 * Log sink writing to the Android system log. Each call is formatted and dropped unless its level
 * reaches the threshold. A kept message gets a tag shortened through TagHelper and cached, and is
 * printed whole or split into pieces when long. The threshold starts at WARN and is changed with
 * setLevel.
 */
package cz.beldedor.apppackage.log;

import android.support.v4.util.LruCache;
import android.util.Log;

/**
 * Android log implementation.
 */
public class AndroidLogger implements LogSink {
    /**
     * Types of logging we offer.
     */
    public enum LogLevel {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        ASSERT(Log.ASSERT),
        /**
         * NONE is above ASSERT, the highest level any method here uses, so setting it silences the
         * sink.
         */
        NONE(10);

        final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    private static final int LOG_MAX_LENGTH = 4000;
    private int threshold = Log.WARN;
    private boolean useCache = true;
    /**
     * Maps each caller's tag to its form shortened with a limit of 23, holding up to 1024 tags.
     */
    private LruCache<String, String> tagCache = new LruCache<>(1024);


    private static String formatMessage(String message, Object... args) {
        // If no varargs are supplied, treat it as a request to log the string without formatting.
        return args.length == 0 ? message : String.format(message, args);
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        log(Log.VERBOSE, tag, formatMessage(message, args), null);
    }

    @Override
    public void debug(String tag, String message, Object... args) {
        log(Log.DEBUG, tag, formatMessage(message, args), null);
    }

    @Override
    public void warn(String tag, String message, Object... args) {
        log(Log.WARN, tag, formatMessage(message, args), null);
    }

    @Override
    public void error(String tag, String message, Object... args) {
        log(Log.ERROR, tag, formatMessage(message, args), null);
    }

    @Override
    public void wtf(String tag, String message, Object... args) {
        log(Log.ASSERT, tag, formatMessage(message, args), null);
    }


    private void log(int level, String tag, String message, Throwable t) {


        // With the default threshold of WARN, verbose and debug calls return here without output.
        if (level >= threshold) {
            if (message == null || message.length() == 0) {
                // If empty or null message was supplied.
                if (t == null) {
                    // And no exception was given.
                    return;
                }

                // Log only stack trace.
                message = Log.getStackTraceString(t);
            } else if (t != null) {
                // A throwable's stack trace is appended on its own line after the message.
                message += "\n" + Log.getStackTraceString(t);
            }

            tag = resolveTag(tag);
            // By now we should have valid message to log.

            if (message.length() < LOG_MAX_LENGTH) {
                // Log it as is.
                Log.println(level, tag, message);
            } else {
                // Split the message to chunks and print them out.
                logLongMessage(level, tag, message);
            }
        }
    }

    private void logLongMessage(int level, String tag, String message) {
        // The message is printed line by line, and any line longer than LOG_MAX_LENGTH is cut into
        // pieces of that size; the newline characters themselves are not printed. Example: 6000
        // characters with a newline at 5000 print 0-4000, then 4000-5000, then 5001-6000.
        int length = message.length();
        int offset = 0;
        int splitBoundary, splitLimit, boundary;
        while (offset < length) {
            splitBoundary = message.indexOf('\n', offset);
            if (splitBoundary == -1) {
                splitBoundary = length;
            }

            while (true) {
                boundary = Math.min(splitBoundary, offset + LOG_MAX_LENGTH);
                Log.println(level, tag, message.substring(offset, boundary));
                // An empty line, from two newlines in a row, prints one empty piece and moves past
                // the second newline.
                if (boundary >= splitBoundary) {
                    // Line fully printed, continue after the line break.
                    splitLimit = boundary;
                    break;
                }
                offset = boundary;
            }
            // Adding one steps over the newline; after the last line this goes one past length and
            // ends the loop.
            offset = splitLimit + 1;
        }
    }

    private String resolveTag(String originalTag) {
        String tag = originalTag;
        if (useCache) {
            tag = tagCache.get(originalTag);
            // A cache miss returns null and is treated as empty, so the tag is shortened and
            // stored; with useCache off the original tag is used unshortened.
            if (TagHelper.isEmpty(tag)) {
                // Cache it.
                tag = TagHelper.truncateTag(originalTag, 23);
                tagCache.put(originalTag, tag);
            }
        }
        return tag;
    }

    public void setLevel(LogLevel level) {
        this.threshold = level.getValue();
    }
}
