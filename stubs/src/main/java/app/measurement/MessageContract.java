// Stand-in for protobuf-lite's MessageLite as shaded into Play services measurement (a type only).
package app.measurement;

public interface MessageContract {
}
