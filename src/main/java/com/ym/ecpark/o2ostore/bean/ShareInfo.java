/*
 * Serializable holder for share content: a link, an image, a title and details text.
 */
package com.ym.ecpark.o2ostore.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private String shareUrl;
    private String img;
    private String title;
    private String details;

    public String getDetails() {
        return details;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the shareUrl field under the name getUrl; with no setters, values arrive only
     * through deserialization or reflection.
     */
    public String getUrl() {
        return shareUrl;
    }
}
