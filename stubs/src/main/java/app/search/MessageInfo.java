// Stand-in for protobuf-lite's MessageInfo (a type only).
package app.search;

public interface MessageInfo {
}
