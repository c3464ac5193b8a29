/*
 * Holds package name, app name, an icon Drawable, version code and name, an Installed int and a
 * file path.
 */
package browser.utils;

import android.graphics.drawable.Drawable;

public class MyFile {

    String PackageName;
    String appName;
    Drawable Apk_icon;
    int VersionCode;
    String VersionName;
    int Installed;
    String FilePath;

}
