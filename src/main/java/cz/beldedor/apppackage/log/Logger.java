/*
 * Static fan-out logging. Sinks registered with addLogger go into a shared list. Each Logger
 * instance tags its messages and hands them to a private broadcaster, which calls the same method
 * on every registered sink in the order they were added. Formatting of args is left to the sinks.
 */
package cz.beldedor.apppackage.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Logger {
    /**
     * CopyOnWriteArrayList lets sinks be added while other threads are logging; each loop reads
     * the size once, so a sink added mid-call sees only later messages.
     */
    private static final List<LogSink> loggers = new CopyOnWriteArrayList<>();
    private static final LogSink broadcaster = new LogSink() {
        @Override
        public void verbose(String tag, String message, Object... args) {
            final List<LogSink> loggers = Logger.loggers;
            for (int i = 0, size = loggers.size(); i < size; i++) {
                loggers.get(i).verbose(tag, message, args);
            }
        }

        @Override
        public void debug(String tag, String message, Object... args) {
            final List<LogSink> loggers = Logger.loggers;
            for (int i = 0, size = loggers.size(); i < size; i++) {
                loggers.get(i).debug(tag, message, args);
            }
        }

        @Override
        public void warn(String tag, String message, Object... args) {
            final List<LogSink> loggers = Logger.loggers;
            for (int i = 0, size = loggers.size(); i < size; i++) {
                loggers.get(i).warn(tag, message, args);
            }
        }

        @Override
        public void error(String tag, String message, Object... args) {
            final List<LogSink> loggers = Logger.loggers;
            for (int i = 0, size = loggers.size(); i < size; i++) {
                loggers.get(i).error(tag, message, args);
            }
        }

        @Override
        public void wtf(String tag, String message, Object... args) {
            final List<LogSink> loggers = Logger.loggers;
            for (int i = 0, size = loggers.size(); i < size; i++) {
                loggers.get(i).wtf(tag, message, args);
            }
        }
    };

    private static String defaultTag = "Milf";
    private final String tag;


    public Logger() {
        this(defaultTag);
    }

    public Logger(String tag) {
        // A null or empty tag throws IllegalArgumentException here, so a bad tag fails at
        // construction rather than at each log call.
        TagHelper.requireValidTag(tag);
        this.tag = tag;
    }

    public void verbose(String message, Object... args) {
        broadcaster.verbose(tag, message, args);
    }

    public void debug(String message, Object... args) {
        broadcaster.debug(tag, message, args);
    }

    public void warn(String message, Object... args) {
        broadcaster.warn(tag, message, args);
    }

    public void error(String message, Object... args) {
        broadcaster.error(tag, message, args);
    }

    public void wtf(String message, Object... args) {
        broadcaster.wtf(tag, message, args);
    }


    public static void addLogger(LogSink logSink) {
        if (logSink == null) {
            throw new NullPointerException("logger == null");
        }
        // Registering the broadcaster would make it call itself without end, so it is refused.
        if (logSink == broadcaster) {
            throw new IllegalArgumentException("Cannot core addLogger into itself.");
        }
        // There is no duplicate check: a sink added twice receives every message twice.
        loggers.add(logSink);
    }
}
