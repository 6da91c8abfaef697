// Stand-in for Play services' GoogleApiClient. No Play services runs here: connecting binds nothing.
package app.client;

public class ClientState {
    public boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }
}
