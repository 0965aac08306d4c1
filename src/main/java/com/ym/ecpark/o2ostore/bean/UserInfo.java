/*
 * Serializable profile of the signed-in user: identity and contact fields, company, region and
 * role names, and the token and signSalt strings. Several fields carry an annotation listing view
 * ids from R, which ties the bean to text views such as the account and phone fields. Only
 * enAccount, headImg, signSalt, token, userMobile and v have setters, so the other fields are
 * filled by deserialization or reflection.
 */
package com.ym.ecpark.o2ostore.bean;

import com.ym.ecpark.o2ostore.R;
import com.norvatro.ard.cactus.uiaf.joggle.AFindViewById;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Two view ids are listed, so the one userName value is tied to both the nickname and the
     * username views.
     */
    @AFindViewById(rid = {R.id.nickName_tv, R.id.userName_tv})
    private String userName;

    private String headImg;
    private String nickName;
    /**
     * userSex and regionId are ints and read as 0 when no value is supplied.
     */
    private int userSex;

    @AFindViewById(rid = {R.id.tel_tv, R.id.userMobile_tv})
    private String userMobile;

    @AFindViewById(rid = R.id.companyName_tv)
    private String companyName;
    private int regionId;
    private String regionName;
    private String lgiName;

    @AFindViewById(rid = R.id.roles_tv)
    private String rolesName;
    private String token;
    /**
     * Like token, signSalt has its own setter, so it can change apart from the rest of the
     * profile.
     */
    private String signSalt;
    private String companyId;
    private String departmentId;
    /**
     * v has a setter but no getter and is not in toString, so it can be read only through
     * reflection or serialization.
     */
    private String v;

    @AFindViewById(rid = R.id.account_tv)
    private String account;
    /**
     * enAccount has a getter and setter but, like account and v, is not printed by toString.
     */
    private String enAccount;

    public String getAccount() {
        return account;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getEnAccount() {
        return enAccount;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getLgiName() {
        return lgiName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRolesName() {
        return rolesName;
    }

    public String getSignSalt() {
        return signSalt;
    }

    public String getToken() {
        return token;
    }


    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setEnAccount(String enAccount) {
        this.enAccount = enAccount;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }


    public void setSignSalt(String signSalt) {
        this.signSalt = signSalt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setV(String v) {
        this.v = v;
    }

    /**
     * Prints token and signSalt as they are, and leaves out account, enAccount and v.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userName='" + userName + '\'' +
                ", headImg='" + headImg + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userSex=" + userSex +
                ", userMobile='" + userMobile + '\'' +
                ", companyName='" + companyName + '\'' +
                ", regionId=" + regionId +
                ", regionName='" + regionName + '\'' +
                ", lgiName='" + lgiName + '\'' +
                ", rolesName='" + rolesName + '\'' +
                ", token='" + token + '\'' +
                ", signSalt='" + signSalt + '\'' +
                ", companyId='" + companyId + '\'' +
                ", departmentId='" + departmentId + '\'' +
                '}';
    }
}
