package com.sellara.rolly.dto;

import org.jetbrains.annotations.Nullable;

/**
 * One feed outline read from an OPML file. The Rolly fields are set only for outlines written by
 * Rolly (iconType 0, 1 or 2).
 */
public final class Outline {
    @Nullable
    public String title;
    @Nullable
    public String xmlUrl;
    public boolean checked = true;
    public boolean isRollyOutline;
    public int iconType;
    @Nullable
    public String icon;
    @Nullable
    public String desc;
    @Nullable
    public String color;

    public Outline(@Nullable String title, @Nullable String xmlUrl) {
        this.title = title;
        this.xmlUrl = xmlUrl;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getXmlUrl() {
        return this.xmlUrl;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
