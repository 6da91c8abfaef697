// Stand-in for protobuf's FieldSet of extensions (a type only).
package app.measurement;

public final class ExtensionFields {
}
