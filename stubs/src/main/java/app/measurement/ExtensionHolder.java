// Stand-in for protobuf-lite's ExtendableMessage as shaded into Play services measurement.
package app.measurement;

public abstract class ExtensionHolder implements MessageContract {
    public ExtensionFields extensions;
}
