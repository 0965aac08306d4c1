/*
 * Device and build details that AppVeteran.initParams fills once and JsonUtil turns into
 * lowParamsJson, which is sent as the lp request field. Each field carries a short JsonKeyAlias
 * key, D1 to D6, matching the mapping in the comment below.
 */
package com.ym.ecpark.o2ostore.net;

import json.joggle.JsonKeyAlias;

public class AppVersionRequest {

    /**
     * $D1 = "openUUID";
     * $D2 = "screenWidth";
     * $D3 = "screenHeight";
     * $D4 = "deviceModel";
     * $D5 = "platform";
     * $D6 = "systemVersion";
     */

    @JsonKeyAlias("D1")
    private String openUuid;
    @JsonKeyAlias("D2")
    private int screenWidth;
    @JsonKeyAlias("D3")
    private int screenHeight;
    @JsonKeyAlias("D4")
    private String deviceModel;
    @JsonKeyAlias("D5")
    private int platform;
    @JsonKeyAlias("D6")
    private String systemVersion;
    /**
     * Only setters exist; the values are read through JSON serialization and toString.
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOpenUuid(String openUuid) {
        this.openUuid = openUuid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String toString() {
        // Labels itself LowParamsBean and prints the field names, not the D aliases.
        return "LowParamsBean{"
            + "openUuid='" + openUuid + '\'' +
            ", screenWidth=" + screenWidth +
            ", screenHeight=" + screenHeight +
            ", deviceModel='" + deviceModel + '\'' +
            ", platform=" + platform +
            ", systemVersion='" + systemVersion + '\'' +
            '}';
    }
}
