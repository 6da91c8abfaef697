/*
 * Exposes a screen state's layout item and flag pair through two getters.
 */
package app.model;

public interface ScreenState {
    RecyclerItem getLayout();
    FlagPair getFlags();
}
