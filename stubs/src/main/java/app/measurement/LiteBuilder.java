// Stand-in for protobuf-lite's GeneratedMessageLite.Builder as shaded into Play services measurement.
package app.measurement;

public class LiteBuilder<M, B> {
    public final M defaultInstance;

    public LiteBuilder(M defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
