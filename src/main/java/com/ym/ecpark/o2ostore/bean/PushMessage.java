/*
 * Holds a push notification payload: a title and description plus a nested custom-content object,
 * which can in turn carry an alert and sound pair. The three classes are plain serializable
 * holders with getters and setters and no logic. Nothing checks or defaults a value, so strings
 * stay null and the int fields stay 0 until a setter, deserialization or reflection fills them.
 */
package com.ym.ecpark.o2ostore.bean;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private String title;
    private String description;
    /**
     * Null until setCustom_content is called, so readers of getCustom_content must handle null.
     */
    private CustomContent custom_content;

    public CustomContent getCustom_content() {
        return custom_content;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setCustom_content(CustomContent custom_content) {
        this.custom_content = custom_content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested class, so an instance exists without any PushMessage and can be serialized
     * alone, because its aps member is serializable too.
     */
    public static class CustomContent implements Serializable {

        private ApsInfo aps;
        /**
         * msgId and target are primitive ints, so an unset value reads as 0, and callers cannot
         * tell a missing value from a real 0.
         */
        private int msgId;
        private int target;
        private String type;
        private String type2;
        private String url;

        public ApsInfo getAps() {
            return aps;
        }

        public int getMsgId() {
            return msgId;
        }

        public int getTarget() {
            return target;
        }

        public String getType() {
            return type;
        }

        public String getType2() {
            return type2;
        }

        public String getUrl() {
            return url;
        }

        public void setAps(ApsInfo aps) {
            this.aps = aps;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Alert text and sound pair stored under aps; both stay null unless set.
         */
        public static class ApsInfo implements Serializable {

            private String alert;
            private String sound;

            public String getAlert() {
                return alert;
            }

            public String getSound() {
                return sound;
            }

            public void setAlert(String alert) {
                this.alert = alert;
            }

            public void setSound(String sound) {
                this.sound = sound;
            }
        }
    }
}
