/*
 * An event that carries one Type constant and up to two strings, msg and msg2. Each constructor
 * fills a leading part of them: type alone, type and msg, or type, msg and msg2, and leaves the
 * rest null. No method of the class changes a value after construction, so readers get back
 * exactly what the sender passed in.
 */
package com.norvanex.modulebase.events;

import java.util.HashMap;

public class HomeActivityEvent {

    /**
     * Nothing in this class ties a constant to msg, msg2 or params, so adding a constant needs no
     * other change here.
     */
    public enum Type {

        //HomeAcitivty
        ADDTAB,
        DELETETAB,
        CLEARTAB,
        OPENSCRIBE,
        OPENSCRIBEBYVBOOTOM,
        TOURL,
        TOURLADDTAB,
        CHECKVALIDITY,
        SAFEICON,
        CHANGEUA,
        QRCODE,
        QRCODE_LONG,
        QRCODERESULT,
        LOGIN,
        EDITUIDIALOG,
        MUSICBOX,
        SHOWSNIFFVIDEO,
        ADINIT,
        TOURLDECTIP,
        ADDLOG,
        //返回键
        onBackKeyDown,
        //一覽
        POSTER,
        WEBVIEW,
        YULAN,
        //长按一覽视图
        YULANSEARCHMENU,
        //更新广告
        UPDATEAD,
        //选择页面
        SELECTPAGE,
        //刷新登陆
        DIRECTLOGIN,
        OPENINBACK,
        CLEARCACHE,
        CLEARCACHE2,

        PADMODE,
        UPDATECOLLECT,
        GETADBLOCKMSG,
        SNICKER,
        CHECKINPUTOK,
        DOFULLSCREEN,
        NEWINTENT,
        DOINCOGIN,
        ALWAYLIGHT,

        RELOADHOME,
        RELOADRAINSHOME,
        RELOAOTTOM,
        CHANGECORE,


        ResideUtil,
        ADDON,
        POSTMESSAGE,
        POSTNATIVEMSG,
        PORTCONNECT,
        TABSENMSG,
        SENDRESPONSE,
        ADDCRXON,
        BACKDOJS,
        CONTEXTMENU,
        CHANGERESIDEMENU,


        REMOVECRX,
        OPENCRX,

        JSBALL,
        JSRUN,
        SETTLENEWPAGE,
        YOUHOUHTTP,
        PLAYERHEADER,
        SHOWBOTTOM,
        FRESHFOX,
        SWITCHBOTTOMLEFT,
        YINSISETTLE,
        TOURLWITHHEAD,
        TONEWURLWITHHEAD,
        SHOWPLUG,

        RESETSCALE,
        PROGRESS,
        DIFINEDFUC,
        ADDTOHOME,
        REMOVEPLUG,
        FROZZEN,
        FINISH,
        FLOATVIEW,
        POWERRASKURL,
        SHOWGPTHELPER,
        setPic,
        SHOWFIREFOXSETTLE,
        SHOWFIREFOXLOGIN,
        DELETEBOOKMARKBYPATH,
        UPDATEFONTSIZE,
        rebuildNoHistoryList,
        syncTabToChrome,
        loadBackGroundJS,
        openVp9,
        INITBOOKMARKCHROME,
        UPDATETOPBAR2,
        RELOADHOMEBITMAP,
        FINDTAB,
        switchUserAgent,
        sniffer,
        GOAI,
        OPEN_WEB_TRANSLATE,
        WEB_TRANSLATE_STATE
    }
     /**
      * No constructor assigns params, so getParams returns null unless code in this package writes
      * the field directly.
      */
     HashMap<String, String> params;
     Type type;
     String msg;
     String msg2;

    public HomeActivityEvent(Type type, String msg, String msg2) {
        this.type = type;
        this.msg = msg;
        this.msg2 = msg2;
    }

    public HomeActivityEvent(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * With only a type, getMsg and getMsg2 both return null.
     */
    public HomeActivityEvent(Type type) {
        this.type = type;
    }

    public HashMap<String,String> getParams(){
        return params;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg2() {
        return msg2;
    }

    public Type getType() {
        return type;
    }
}
