/*
 * Groups backup settings as package-private fields: mostly int values plus nested classes for plug
 * entries, custom url and index pairs, night values and home page logo, background, fonts and icon
 * values. No methods read or write any of them.
 */
package browser.utils;

import java.util.List;

public class BackupSettleBean {
    int id;
    int ad;
    int mupdate;
    int fontSize;
    Custom ua;
    Custom engine;
    int core;
    String daohang;
    Night night;
    int youhui;
    int notrace;
    int full;
    /**
     * Has no initializer, so plug stays null until something assigns a list.
     */
    List<Plug> plug;
    HomePage homePage;

    /**
     * Inner classes are non-static, so creating one needs an enclosing instance of the outer
     * class.
     */
    public class Plug {
        int tag;
        int uid;
    }

    public class Custom {
        String url;
        int index;
    }

    public class Night {
        int back;
        int barrier;
        int view;
    }

    public class HomePage {
        Logo logo;
        int fonts;
        BG bg;
        Icons icons;

        public class Icons {
            int translate;
            int vip;
            int youhui;
            int news;
            int soso;
        }

        public class BG {
            String url;
            int trans;
        }

        public class Logo {
            String url;
            int show;
        }

    }
}
