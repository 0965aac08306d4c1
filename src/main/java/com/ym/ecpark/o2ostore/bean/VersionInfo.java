/*
 * Serializable description of an available app update: version string, download URL, release
 * notes, and flags for forcing, download style and the maximum number of prompts. No field has a
 * setter, so values come from deserialization or reflection.
 */
package com.ym.ecpark.o2ostore.bean;

import java.io.Serializable;

/**
 * 更新信息
 */
public class VersionInfo implements Serializable {
    private String version;
    private String url;
    private String description;
    /**
     * forced defaults to 0 and downloadType to 1 whenever the source gives no value, while
     * alertMaxTimes has no initializer and defaults to 0.
     */
    private int forced = 0;
    private int downloadType = 1;
    /** 提示最大次数 */
    private int alertMaxTimes;

    public int getAlertMaxTimes() {
        return alertMaxTimes;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getForced() {
        return forced;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // The printed label is UpdateVersionInfo, not the class name.
        return "UpdateVersionInfo{" +
                "version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", forced=" + forced +
                ", downloadType=" + downloadType +
                ", alertMaxTimes=" + alertMaxTimes +
                '}';
    }
}
