/*
 * Holds one web request's url, type, method, ids, initiator and timestamp.
 */
package com.norvanex.modulebase.beans;

public class WebCrxDetailBean {

    String url;
    String type;
    String method;
    String requestId;
    int parentFrameId;
    int frameId;
    int tabId;
    String initiator;
    float timeStamp;
    String documentUrl;

}
