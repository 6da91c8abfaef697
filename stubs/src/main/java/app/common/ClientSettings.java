// Stand-in for Play services' ClientSettings, passed through to a client unread.
package app.common;

public final class ClientSettings {
}
