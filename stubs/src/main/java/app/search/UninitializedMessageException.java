// Stand-in for protobuf-lite's UninitializedMessageException.
package app.search;

/**
 * Carries no list of missing fields, unlike protobuf's UninitializedMessageException, which can
 * report which required fields were missing.
 */
public class UninitializedMessageException extends RuntimeException {
    public UninitializedMessageException() {
        super("Message was missing required fields.");
    }
}
