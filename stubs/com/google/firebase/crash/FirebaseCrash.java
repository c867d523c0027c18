/*
 * Stand-in for Firebase Crash Reporting (not served by the registry, and a remote service tied to
 * the maker's account). It keeps the log lines and the reports it is given and sends nothing.
 */
package com.google.firebase.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrash {

    public static final List<String> loggedLines = new CopyOnWriteArrayList<>();
    public static final List<Throwable> reports = new CopyOnWriteArrayList<>();

    private FirebaseCrash() {
    }

    public static void log(String message) {
        loggedLines.add(message);
    }

    public static void report(Throwable throwable) {
        reports.add(throwable);
    }
}
