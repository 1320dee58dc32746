/*
 * Unchecked exception that carries a numeric billing error code along with its message.
 */
package app.billing;

public class BillingException extends RuntimeException {

    public int code;

    public BillingException(int code, String message) {
        super(message);
        this.code = code;
    }
}
