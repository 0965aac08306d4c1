/*
 * Submits user feedback. Comments, problem type and telephone are set directly, while each added
 * photo URL becomes a JSON string in fileObj, numbered by the order in which it was added.
 * BaseRequest then serializes the whole object as the body.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;
import json.bind.JsonUtil;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈bean
 * 
 */
@ARequest(successMethod = "onFeedBackSCB", errorMethod = "onFeedBackECB", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/feedback/add")
public class FeedbackRequest extends BaseRequest {

    private String comments;
    private int problemType;
    private String telephone;
    private List<String> fileObj;

    /**
     * The list is created on first use, so fileObj stays null if no photo is added. sortNo is the
     * list size plus one, so the first photo gets 1 and the third gets 3.
     */
    public void addPhotoFile(String fileUrl) {
        if (fileObj == null) {
            fileObj = new ArrayList<>();
        }
        PhotoFile pf = new PhotoFile(fileUrl, fileObj.size() + 1);
        // Each entry is stored as a JSON string, so photos appear in the body as strings rather
        // than as nested objects.
        fileObj.add(JsonUtil.toJson(pf));
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    private class PhotoFile implements Serializable {
        private String fileUrl;
        private int sortNo;

        PhotoFile(String fileUrl, int sortNo) {
            this.fileUrl = fileUrl;
            this.sortNo = sortNo;
        }
    }
}
