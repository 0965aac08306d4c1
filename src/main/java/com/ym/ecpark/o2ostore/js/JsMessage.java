/*
 * Carries one message between the web page and the app as an action type plus a data string,
 * converted to and from JSON. Static factories build the app-to-page messages: user info, client
 * logout, and plate or VIN scan results. The scan-result factories wrap the value in a small
 * object serialized into data.
 */
package com.ym.ecpark.o2ostore.js;

import java.io.Serializable;

import json.bind.JsonUtil;

/**
 * Js回调withJs类型
 */
public class JsMessage implements Serializable {

    /**
     * Holds the action name that both sides branch on, such as getAppUserInfo from the page or
     * passUserInfo to it.
     */
    private String actionType;
    /**
     * The payload is itself a JSON string, so whoever handles the action parses it a second time.
     */
    private String data;

    public static JsMessage createLoginInfo(String loginInfo) {
        JsMessage message = new JsMessage();
        message.setActionType("passUserInfo");
        message.setData(loginInfo);
        return message;
    }

    /**
     * No data is set, so the data field stays null in this message.
     */
    public static JsMessage createClientLogout() {
        JsMessage message = new JsMessage();
        message.setActionType("clientLogout");
        return message;
    }

    /**
     * For a plate value ABC, data becomes the JSON of a PlateResult whose plate field is ABC.
     */
    public static JsMessage createScanPlateResult(String plateResult) {
        JsMessage message = new JsMessage();
        message.setActionType("scanPlateResult");
        PlateResult result = new PlateResult();
        result.setPlate(plateResult);
        message.setData(JsonUtil.toJsonString(result));
        return message;
    }

    public static JsMessage createScanVinResult(String vinResult) {
        JsMessage message = new JsMessage();
        message.setActionType("scanVinResult");
        VinResult result = new VinResult();
        result.setVin(vinResult);
        message.setData(JsonUtil.toJsonString(result));
        return message;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Only a setter exists; the single field reaches the page through toJsonString.
     */
    public static class VinResult implements Serializable {
        private String vin;

        public void setVin(String vin) {
            this.vin = vin;
        }
    }

    public static class PlateResult implements Serializable {
        private String plate;

        public void setPlate(String plate) {
            this.plate = plate;
        }
    }
}
