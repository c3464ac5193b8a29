/*
 * Icon styling values: background opacity, border radius, size and text color. All are kept as
 * strings with no parsing or checks, so units and formats are whatever the source supplied. The
 * class is Serializable so that it can be serialized as part of HomeData.
 */
package com.norvanex.rainhome.beans;

import java.io.Serializable;

public class IconConfig implements Serializable {
    private String backgroundOpacity;
    private String borderRadius;
    private String size;
    private String textColor;

    public String getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public String getBorderRadius() {
        return borderRadius;
    }

    public String getSize() {
        return size;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBackgroundOpacity(String backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
