// Stand-in for protobuf-lite's MessageLiteOrBuilder as shaded into Play services measurement (a type only).
package app.measurement;

public interface MessageAccessor {
}
