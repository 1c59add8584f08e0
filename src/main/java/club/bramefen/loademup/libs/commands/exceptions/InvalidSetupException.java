/*
 * Unchecked exception type that adds nothing to IllegalStateException beyond its own type, so
 * callers can catch it separately.
 */
package club.bramefen.loademup.libs.commands.exceptions;

public class InvalidSetupException extends IllegalStateException {

    public InvalidSetupException() {
        super();
    }

    public InvalidSetupException(String message) {
        super(message);
    }
}
