/*
 * A bean for a user, with string profile fields and four int codes. The strings start null and the
 * ints start at 0, so a User whose gender was never set reads 0 here, not -1.
 */
package com.quariria.info.model;

/**
 * The logged-in or listed user; persisted as Gson JSON by UserSingle. gender -1 means unset.
 */
public class User {
    /**
     * id is the field that MyUtils.checkLogin tests: a stored User with a null id counts as not
     * logged in.
     */
    private String id;
    private String userName;
    private String nickName;
    private String headImg;
    private String phone;
    private String company;
    private String district;
    /**
     * identity, audit and position are int codes stored without checks; they default to 0 when
     * never set.
     */
    private int identity;
    private int audit;
    private int position;
    /**
     * -1 marks unset, but a fresh User holds 0, so only a value explicitly set to -1 carries that
     * meaning.
     */
    private int gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
