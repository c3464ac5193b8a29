package browser.view;

/**
 * What the page on screen asks of the system bars: iconMode 1 wants dark icons, barMode 1 a light
 * status bar; other values leave the screen's default.
 */
public class PageStyle {
    public int iconMode = -1;
    public int barMode = -1;
}
