package browser.view;

/** The start page; transparent when a home background image is set. */
public class HomePage extends PageStyle {
    public boolean transparent;

    public HomePage(boolean transparent) {
        this.transparent = transparent;
    }
}
