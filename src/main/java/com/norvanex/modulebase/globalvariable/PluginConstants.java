/*
 * Provides the names of JavaScript-facing bridge methods as two string arrays, plus a JavaScript
 * template, voiceCtrol, that clicks page elements by their text. The template's %s sits inside
 * double quotes as the target text k. The script scans button, a, span and div elements in that
 * order and passes the first match whose outerText contains k to bianliziji. That element must
 * also have its top-left corner in the viewport, since bottom minus height is just top. bianliziji
 * descends into each child whose text contains k and clicks where no child matches. The global
 * stoptag then halts all further scanning after that single click.
 */
package com.norvanex.modulebase.globalvariable;

/**
 * YUJIANOBJMothed lists 43 names, each prefixed with yujianobj.; the trailing comma after the last
 * entry is legal in a Java array initializer and adds no element.
 */
public class PluginConstants {
    //插件的方法
    public static final String[] YUJIANOBJMothed = {
            "yujianobj.go"
            , "yujianobj.viewSource"
            , "yujianobj.onElementHitTest"
            , "yujianobj.addImageRes"
            , "yujianobj.addTagToResource"
            , "yujianobj.notifySniffMediaRes"
            , "yujianobj.onTouchEventElement"
            , "yujianobj.elementCanSwipe"
            , "yujianobj.notifyVideoPlayed"
            , "yujianobj.notifyVideoLoad"
            , "yujianobj.notifyVideoTimeUpdate"
            , "yujianobj.notifyVideoPaused"
            , "yujianobj.notifyHasVideoTag"
            , "yujianobj.log"
            , "yujianobj.adBlockActived"
            , "yujianobj.sendLongPress"
            , "yujianobj.onSubmitData"
            , "yujianobj.onOuterCSSApplied"
            , "yujianobj.inNightMode"
            , "yujianobj.autoSavePasswd"
            , "yujianobj.onSelectTextChange"
            , "yujianobj.inWhiteList"
            , "yujianobj.addMenu",
            "yujianobj.loadFormData",
            "yujianobj.HttpRequest"
            , "yujianobj.HttpUrlRequest"
            , "yujianobj.getSSRstatus"
            , "yujianobj.getVerCode"
            , "yujianobj.download",
            "yujianobj.chargeKey",
            "yujianobj.addname",
            "yujianobj.setua",
            "yujianobj.loadMatewebview",
            "yujianobj.printpdf",
            "yujianobj.rememberAll",
            "yujianobj.yuyin",
            "yujianobj.addMusic",
            "yujianobj.setVideoParm",
            "yujianobj.requestCopy",
            "yujianobj.canCopy",
            "yujianobj.alertCopy",
            "yujianobj.touedDom",
            "yujianobj.openVideo",
    };

    /**
     * Holds 43 JSInterface. names in the same order as YUJIANOBJMothed, so the two line up by
     * index. Index 0 pairs go with GoSearch, and indexes 1 through 23 add a sys prefix, as in
     * viewSource to sysviewSource. Indexes 24 through 42 keep the same method name, as with
     * HttpRequest. Editing both arrays at the same position preserves this alignment.
     */
    public static final String[] SysYUJIANOBJMothed = {
            "JSInterface.GoSearch"
            , "JSInterface.sysviewSource"
            , "JSInterface.sysonElementHitTest"
            , "JSInterface.sysaddImageRes"
            , "JSInterface.sysaddTagToResource"
            , "JSInterface.sysnotifySniffMediaRes"
            , "JSInterface.sysonTouchEventElement"
            , "JSInterface.syselementCanSwipe"
            , "JSInterface.sysnotifyVideoPlayed"
            , "JSInterface.sysnotifyVideoLoad"
            , "JSInterface.sysnotifyVideoTimeUpdate"
            , "JSInterface.sysnotifyVideoPaused"
            , "JSInterface.sysnotifyHasVideoTag"
            , "JSInterface.syslog"
            , "JSInterface.sysadBlockActived"
            , "JSInterface.syssendLongPress"
            , "JSInterface.sysonSubmitData"
            , "JSInterface.sysonOuterCSSApplied"
            , "JSInterface.sysinNightMode"
            , "JSInterface.sysautoSavePasswd"
            , "JSInterface.sysonSelectTextChange"
            , "JSInterface.sysinWhiteList"
            , "JSInterface.sysaddMenu",
            "JSInterface.sysloadFormData",
            "JSInterface.HttpRequest"
            , "JSInterface.HttpUrlRequest"
            , "JSInterface.getSSRstatus"
            , "JSInterface.getVerCode"
            , "JSInterface.download",
            "JSInterface.chargeKey",
            "JSInterface.addname",
            "JSInterface.setua",
            "JSInterface.loadMatewebview",
            "JSInterface.printpdf",
            "JSInterface.rememberAll",
            "JSInterface.yuyin",
            "JSInterface.addMusic",
            "JSInterface.setVideoParm",
            "JSInterface.requestCopy",
            "JSInterface.canCopy",
            "JSInterface.alertCopy",
            "JSInterface.touedDom",
            "JSInterface.openVideo",
    };

    // Clicks the first visible element whose text contains %s
    public static String voiceCtrol = "function bianliziji(item){if(stoptag){return}if(item.children&&item.children.length>0){var taghave=false;for(var size=0;size<item.children.length;size++){if(item.children[size].outerText.indexOf(k)!=-1){bianliziji(item.children[size]);taghave=true}}if(!taghave){console.log(item);stoptag=true;item.click()}}else{if(item.outerText.indexOf(k)!=-1){console.log(item);stoptag=true;item.click()}}}function isElementInViewport(el){"
            + "var rect=el.getBoundingClientRect();"
            + "return(rect.top>=0&&rect.left>=0&&rect.bottom-rect.height<=(window.innerHeight||document.documentElement.clientHeight)&&rect.right-rect.width<=(window.innerWidth||document.documentElement.clientWidth))}"

            + "var k=\"%s\";"
            + "var arr_dom=[\"button\",\"a\",\"span\",\"div\"];"
            + "stoptag=false;"
            + "for(var i=0;i<arr_dom.length;i++){"
            + "document.querySelectorAll(arr_dom[i]).forEach((item)=>{if(stoptag){return}if(item.outerText.indexOf(k)!=-1&&isElementInViewport(item)){"
            + "bianliziji(item)"
            + "}})}";


}
