/*
 * Holds extra display settings for a home item: colors, a logo, a placeholder, grid size, layout
 * flags and a list of thumbnails, each with its own background and default mark. Both classes are
 * Serializable, so an instance can be serialized together with an object that holds it.
 */
package com.norvanex.rainhome.beans;

import java.io.Serializable;
import java.util.List;

public class HomeItemExtra implements Serializable {
    private String bgColor;
    /**
     * The underscore name matches the data key, while the accessors are getDefaultMark and
     * setDefaultMark.
     */
    private String default_mark;
    /**
     * Nothing here creates the list, so it stays null, not empty, until it is set.
     */
    private List<ThumbnailItem> thumbnail;
    private String logoSrc;
    private String textColor;
    /**
     * Plain ints with no range check; both are 0 until set.
     */
    private int gridWidth;
    private int gridHeight;
    private boolean fullWidth;
    private boolean modalMode;
    private String placeholder;
    private boolean blurBackground;

    public String getBgColor() {
        return bgColor;
    }

    public String getDefaultMark() {
        return default_mark;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public String getLogoSrc() {
        return logoSrc;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getTextColor() {
        return textColor;
    }

    public List<ThumbnailItem> getThumbnail() {
        return thumbnail;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    public boolean isModalMode() {
        return modalMode;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
    }

    public void setDefaultMark(String default_mark) {
        this.default_mark = default_mark;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public void setLogoSrc(String logoSrc) {
        this.logoSrc = logoSrc;
    }

    public void setModalMode(boolean modalMode) {
        this.modalMode = modalMode;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setThumbnail(List<ThumbnailItem> thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Nested static, so it needs no outer instance. It is Serializable itself because the
     * thumbnail list is serialized along with the outer object.
     */
    public static class ThumbnailItem implements Serializable {
        private String default_mark;
        private String background;

        public String getBackground() {
            return background;
        }

        public String getDefaultMark() {
            return default_mark;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setDefaultMark(String default_mark) {
            this.default_mark = default_mark;
        }
    }
}
