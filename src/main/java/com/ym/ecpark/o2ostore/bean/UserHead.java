/*
 * Serializable holder for one user's head image URL, which stays null unless deserialization or
 * reflection fills it, since there is no setter.
 */
package com.ym.ecpark.o2ostore.bean;

import java.io.Serializable;

public class UserHead implements Serializable {
    private String headImgUrl = null;

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
