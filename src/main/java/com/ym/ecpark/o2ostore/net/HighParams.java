/*
 * Shared request parameters that are serialized to JSON and sent as hp with each request.
 * AppVeteran.initParams creates the one instance and fills in the startup values.
 * RequestPropertyBuilder then overwrites networkType on that same instance before each
 * serialization, and token too when a user is stored. Fields use the short JsonKeyAlias keys A1 to
 * A13, plus D1, which openUuid shares with AppVersionRequest.
 */
package com.ym.ecpark.o2ostore.net;

import json.joggle.JsonKeyAlias;

public class HighParams {

    /**
     * $A1 = "requestId";
     * $A2 = "version";
     * $A3 = "osCountry";
     * $A4 = "osLanguage";
     * $A5 = "channel";
     * $A6 = "networkType";
     * $A7 = "latitude";
     * $A8 = "longitude";
     * $A9 = "token";
     * $A10 = "userId";
     * $A11 = "route";
     * $A12 = "lastLoginTime";
     * $A13 = "channelMark";
     * $D1 = "openUUID";
     */

    @JsonKeyAlias("A1")
    private String requestId;
    /**
     * Same D1 key and same device id value as openUuid in AppVersionRequest.
     */
    @JsonKeyAlias("D1")
    private String openUuid;
    @JsonKeyAlias("A2")
    private String version;
    @JsonKeyAlias("A3")
    private String osCountry;
    @JsonKeyAlias("A4")
    private String osLanguage;
    @JsonKeyAlias("A5")
    private String channel;
    @JsonKeyAlias("A6")
    private String networkType;
    /**
     * Valid latitudes lie within ±90 and longitudes within ±180, so 360 is out of range for both;
     * initParams always calls both setters, so the default remains only on instances that skip
     * them.
     */
    @JsonKeyAlias("A7")
    private double latitude = 360;// 默认一个不合理的纬度，表示此时没有地址信息
    @JsonKeyAlias("A8")
    private double longitude = 360;// 默认一个不合理的经度，表示此时没有地址信息
    @JsonKeyAlias("A9")
    private String token;
    /**
     * Neither userId nor requestId has a setter, so on the instance AppVeteran builds they
     * serialize as 0 and null.
     */
    @JsonKeyAlias("A10")
    private long userId;
    @JsonKeyAlias("A11")
    private int route;
    /**
     * Set once in initParams to the current time in whole seconds.
     */
    @JsonKeyAlias("A12")
    private long lastLoginTime;
    @JsonKeyAlias("A13")
    private int channelMark;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelMark(int channelMark) {
        this.channelMark = channelMark;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOpenUuid(String openUuid) {
        this.openUuid = openUuid;
    }

    public void setOsCountry(String osCountry) {
        this.osCountry = osCountry;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    /**
     * Nothing here clears token, so once set it stays on the shared instance for later calls made
     * without a stored user.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "HighParamsBean{"
            + "requestId='" + requestId + '\'' + ", openUuid='" + openUuid + '\'' + ", version='" + version + '\''
            + ", osCountry='" + osCountry + '\'' + ", osLanguage='" + osLanguage + '\'' + ", channel='" + channel
            + '\'' + ", networkType='" + networkType + '\'' + ", latitude=" + latitude + ", longitude=" + longitude +
            ", token='" + token + '\'' + ", userId='" + userId + '\'' + ", route=" + route + ", lastLoginTime="
            + lastLoginTime
            + ", channelMark=" + channelMark +
            '}';
    }
}
