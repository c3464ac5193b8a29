package browser.view;

/** A blank page (about:blank and friends): the system bars show what lies beneath them. */
public class BlankPage extends PageStyle {
}
