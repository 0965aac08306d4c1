/*
 * Sends a file's metadata, with the result routed to the callbacks named in the annotation. Every
 * field becomes part of the JSON body through the inherited getSendData, while the headers carry
 * only the token and origin instead of the common parameters. The fields are plain values set one
 * at a time and none depends on another, so the setters may run in any order.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

/**
 * The file-transfer path goes to the app's server setting; the headers come from AuthRequest.
 */
@ARequest(successMethod = "onGetUploadIdSCB", errorMethod = "onGetUploadIdECB",
        resultType = ApiResponse.class, requestMode = RequestMode.POST,
        url = "/file/create-file-meta-info")
public class FileMetaRequest extends AuthRequest {

    /**
     * Fields left unset keep their Java defaults: null for the strings and 0 for the numbers.
     */
    private String address;
    private String actionLatitude;
    private String actionLongitude;
    private String deviceId;
    private String fileName;
    private int fileType;
    private String hash;
    private String mobile;
    private String obdEsn;
    private int platform;
    private int sender;
    private int vehicleActionId;
    private String senderId;
    private String senderMac;
    private String actionTime;
    /**
     * This is held as a long, so values above the int limit of 2,147,483,647 fit.
     */
    private long size;
    private int sequence;

    /**
     * The setters store values as given, with no checks or conversion. Coordinates and time are
     * strings, so their format is left to the caller.
     */
    public void setActionLatitude(String actionLatitude) {
        this.actionLatitude = actionLatitude;
    }

    public void setActionLongitude(String actionLongitude) {
        this.actionLongitude = actionLongitude;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setObdEsn(String obdEsn) {
        this.obdEsn = obdEsn;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderMac(String senderMac) {
        this.senderMac = senderMac;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVehicleActionId(int vehicleActionId) {
        this.vehicleActionId = vehicleActionId;
    }
}
