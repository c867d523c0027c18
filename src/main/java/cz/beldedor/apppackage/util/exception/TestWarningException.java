package cz.beldedor.apppackage.util.exception;

/**
 * Passed with the test warning that the About screen logs before its crash test.
 */
public class TestWarningException extends RuntimeException {
    public TestWarningException() {
        super("Logging a test warning on purpose.");
    }
}
