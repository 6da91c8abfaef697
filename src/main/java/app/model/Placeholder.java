/*
 * Holds no fields, so each instance carries only its identity.
 */
package app.model;

public final class Placeholder {
    public Placeholder() {
    }

    public Placeholder(int value) {
    }
}
