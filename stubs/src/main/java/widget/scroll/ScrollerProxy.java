// Stand-in for PhotoView 1.x's ScrollerProxy, the base the copied scroller extends (the real one leaves
// its scrolling methods abstract, which the copy does not implement).
package widget.scroll;

public class ScrollerProxy {
}
