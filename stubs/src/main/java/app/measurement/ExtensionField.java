// Stand-in for protobuf's FieldSet.FieldDescriptorLite as shaded into Play services measurement.
package app.measurement;

public interface ExtensionField {
    boolean isRepeated();
}
