package web.callbacks;

/**
 * A screen that shows the long-press menu for a page element.
 */
public interface LongPressHandler {
    /** type is the hit-test type (8 = image with a link). */
    void onLongPress(int x, int y, int type, String src, String link);
}
