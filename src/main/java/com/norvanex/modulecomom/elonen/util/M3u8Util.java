/*
 * Writes m3u8 playlist text to the cache and serves it over a loopback HTTP server, so a player
 * can load it through a URL instead of a file path. The server is one static FileShareHandler in
 * mFileServer. It is created and started on the first call, and replaced only when it is no longer
 * alive. m3u8Port is also static and is chosen again on every call. getM3u8OrNet is the entry
 * point: it falls back to the event's own URL whenever there is no content or anything fails.
 */
package com.norvanex.modulecomom.elonen.util;

import com.norvanex.modulecomom.elonen.FileShareHandler;
import android.text.TextUtils;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.OsUtil;

import java.io.File;
import java.io.IOException;

public class M3u8Util {
     static int m3u8Port = 21062;
     static FileShareHandler mFileServer = null;
     /**
      * Caches the content keyed by the source URL, then returns the loopback URL that serves the
      * cached file.
      */
     public static String m3u8ContentToLocal(String url, String m3u8) {
          String path = FileUtil.writeCache(url, m3u8, null);
          return createLocalM3u8Net(path);
     }

     public static String createLocalM3u8Net(String path) {
               // The first matching app check sets the port. If none matches, the port keeps its
               // current static value, so a port set by an earlier call stays in place.
               if (OsUtil.checkIsKito(BaseApplication.getAppContext())) {
                    m3u8Port = 21063;
               } else if (OsUtil.checkIsRainsee(BaseApplication.getAppContext())) {
                    m3u8Port = 21064;
               } else if (OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
                    m3u8Port = 21065;
               }
               FileShareHandler fileServer;
               if (mFileServer == null) {
                    fileServer = new FileShareHandler(m3u8Port, new File(path));
                    mFileServer = fileServer;
                    try {
                         fileServer.start();
                    } catch (IOException e) {
                         e.printStackTrace();
                         // mFileServer already points at the unstarted server. A later call
                         // therefore finds it not alive and builds a new one.
                         throw new RuntimeException(e);
                    }
               } else {
                    boolean m3u8Work = mFileServer.isAlive();
                    if (!m3u8Work) {
                         // A dead server is closed before a new one is bound to the same port.
                         mFileServer.close();
                         fileServer = new FileShareHandler(m3u8Port, new File(path));
                         mFileServer = fileServer;
                         try {
                              fileServer.start();
                         } catch (IOException e) {
                              e.printStackTrace();
                              throw new RuntimeException(e);
                         }
                    }
               }
          return "http://127.0.0.1:"+m3u8Port + path.replace("file://", "");
     }

     public static String checkLocalHave(String url) {
          return FileUtil.checkM3u8LocalHave(url);
     }

     /**
      * Any exception, including the RuntimeException thrown when the server fails to start, is
      * logged and the event's URL is returned unchanged.
      */
     public static String getM3u8OrNet(UpdateInputEvent updateInputEvent) {
          String result = updateInputEvent.getUrl();
          try {
               String m3u8 = updateInputEvent.getM3u8Content();
               if (!TextUtils.isEmpty(m3u8)) {
                        result = m3u8ContentToLocal(updateInputEvent.getUrl(), m3u8);
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return result;
     }
}
