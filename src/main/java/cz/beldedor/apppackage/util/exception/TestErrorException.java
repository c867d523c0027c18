package cz.beldedor.apppackage.util.exception;

/**
 * Passed with the test error that the About screen logs before its crash test.
 */
public class TestErrorException extends RuntimeException {
    public TestErrorException() {
        super("Logging a test error on purpose.");
    }
}
