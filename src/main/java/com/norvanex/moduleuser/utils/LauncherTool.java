/*
 * Moves launcher icon entries into and out of storage. createIconZip copies each locally stored
 * icon image of a list into a cache folder as a PNG and zips that folder to a target path.
 * importAll writes each entry whose URL is not already present into the launcher table, first
 * pointing any stored image path at this app's package.
 */
package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class LauncherTool {
    public static void createIconZip(ArrayList<LauncherIconBean> stockLunchers, String aimPath, Context mContext) throws Exception {


        // The folder is not emptied first, so files left from earlier runs are zipped too, and
        // files with the same name are overwritten.
        String iconDir = FileUtil.getClearCache() + "/icon";

        File dir = new File(iconDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        for (LauncherIconBean stockLuncher : stockLunchers) {
            String img = stockLuncher.getTitle().getImg();
            // Only absolute file paths are exported; any other image reference is left out of the
            // zip.
            if (img.startsWith("/")) {
                File file = new File(img);
               // The image is decoded at a bounded 400x400 size; if the decode yields null,
               // compress throws and the whole export fails with that exception passed to the
               // caller.
               Bitmap bitmap = BitmapUtil.decodeStreamWithLowMemory2(mContext, 400, 400, Uri.parse(img));
                File file1 = new File(iconDir, file.getName());
                if (!file1.exists()) {
                    file1.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file1);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();


            }
        }
        ZipUtils.ZipFolder(iconDir, aimPath);


    }

    public static void importAll(ArrayList<LauncherIconBean> data, ArrayList<LauncherIconBean> origin, Context mContext, ArrayList<LauncherIconBean> dataSourceList_sc) {
        for (LauncherIconBean item : data) {
            boolean have = false;
            for (LauncherIconBean item2 : origin) {
                // Duplicates are found by URL against origin only, so two entries inside data that
                // share a URL are both imported.
                if (TextUtils.equals(item2.getUrl(), item.getUrl())) {
                    have = true;
                    break;
                }
            }
            if (!have) {
                String img = item.getTitle().getImg();
                // For stored paths starting with "/sto", each of the listed package names is
                // replaced with the current one, so the path points into this app's own package
                // folder.
                if (img.startsWith("/sto")) {
                    String packageName = mContext.getPackageName();

                    img = img.replace("com.norvanex.kito", packageName);
                    img = img.replace("com.norvanex.kito", packageName);
                    img = img.replace("com.vellanex.ResideMenuDemo", packageName);
                    img = img.replace("com.rainsee.create", packageName);

                    img = img.replace("com.norvanex.internet", packageName);
                    item.getTitle().setImg(img);
                }


                // The title is stored as Gson JSON keyed by URL; dataSourceList_sc, when given,
                // receives the same item so the caller's list matches the table.
                LauncherProviderWrapper.setToLuncher(new Gson().toJson(item.getTitle()), item.getUrl());
                if (dataSourceList_sc != null) {
                    dataSourceList_sc.add(item);
                }
            }

        }

    }
}
