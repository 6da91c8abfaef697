// Stand-in for the layout item type of the library leftovers ScreenState / ScreenStateImpl (a type only).
package app.model;

public class RecyclerItem {
}
