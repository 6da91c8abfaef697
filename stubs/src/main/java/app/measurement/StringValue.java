// Stand-in for Play services measurement's expression-engine string value.
package app.measurement;

public final class StringValue {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
