package app.model;

// Simple tuple of two booleans.
public final class FlagPair {
    /**
     * Both flags are final, so a pair never changes after construction.
     */
    public final boolean first;
    public final boolean second;

    public FlagPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
