// Stand-in for protobuf-lite's FieldSet of extensions (a type only).
package app.search;

public final class ExtensionSet {
}
