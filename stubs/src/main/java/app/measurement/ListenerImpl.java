// Stand-in for a Play services measurement flag holder: active once started.
package app.measurement;

public final class ListenerImpl implements Listener {
    public boolean active;

    @Override
    public void onStart() {
        active = true;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
