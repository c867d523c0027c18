/*
 * Unchecked exception with a fixed message, thrown deliberately to test crash reporting.
 */
package cz.beldedor.apppackage.util.exception;

public class CrashlyticsTestException extends RuntimeException {
    public CrashlyticsTestException() {
        super("Crashing on purpose to test crashlytics.");
    }
}
