package actions;

/**
 * Page actions the main screen carries out for the site toolbox.
 */
public interface MainActivityActions {

    // Saves the current page for reading offline.
    void saveOffline();

    // The current site's permissions.
    void showPermissions();

    // Puts the current page on the launcher as a standalone window.
    void createPwaShortcut();
}
