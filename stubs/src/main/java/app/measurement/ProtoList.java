// Stand-in for protobuf's Internal.ProtobufList as shaded into Play services measurement.
package app.measurement;

import java.util.List;

public interface ProtoList extends List {
    void makeImmutable();

    boolean isModifiable();

    ProtoList copyWithCapacity(int capacity);
}
