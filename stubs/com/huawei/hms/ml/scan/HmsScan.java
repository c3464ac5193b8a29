// Stand-in for the Huawei scan kit (not served): one decoded code.
package com.huawei.hms.ml.scan;

public class HmsScan {

    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getShowResult() {
        return originalValue;
    }
}
