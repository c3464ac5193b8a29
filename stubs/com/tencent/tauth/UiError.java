// Stand-in for the Tencent QQ sign-in SDK (not served): error of a QQ request.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
    public String errorDetail;

    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
