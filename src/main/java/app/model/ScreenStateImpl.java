/*
 * Holds a screen state in four final fields, each set once in the constructor. The getters return
 * layout and flags exactly as stored. id and marker are reachable only as public fields, not
 * through ScreenState.
 */
package app.model;

public final class ScreenStateImpl implements ScreenState {
    public final long id;
    public final Placeholder marker;
    public final RecyclerItem layout;
    public final FlagPair flags;

    public ScreenStateImpl(long id, Placeholder marker, RecyclerItem layout, FlagPair flags) {
        this.id = id;
        this.marker = marker;
        this.layout = layout;
        this.flags = flags;
    }

    @Override
    public final RecyclerItem getLayout() {
        return this.layout;
    }

    @Override
    public final FlagPair getFlags() {
        return this.flags;
    }
}
