package QuareNor;

/**
 * The checked error of the database layer: a failed statement or a missing setting.
 */
public class CustomError extends Exception {

    /**
     * The cause is kept, so the logged error shows the failing SQL or I/O call.
     */
    public CustomError(String message, Throwable cause) {
        super(message, cause);
    }
}
