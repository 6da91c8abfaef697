// Stand-in for protobuf's ExtensionSchema as shaded into Play services measurement.
package app.measurement;

public abstract class ExtensionHandler<T> {
    public abstract ExtensionFields getFields(Object message);

    public abstract void setFields(Object message);

    public abstract boolean isSupported(MessageContract message);
}
