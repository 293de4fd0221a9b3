/*
 * Holds every field of one report as plain values, read and written only through getters and
 * setters, with no checks. Text fields start null, and status and is_creator start at 0.
 */
package com.quariria.info.model;

/**
 * Full report (报备); status 0 pending, 1 confirmed, 2 rejected; is_creator is 0/1.
 */
public class BaobeiDetail {
    private String userId;
    private String projectname;
    private String company;
    /**
     * The client's name and phone, and the salesman's name and phone below, are separate pairs;
     * any of them stays null if it is never set.
     */
    private String client_name;
    private String client_phone;
    private String salesmanName;
    private String salesmanPhone;
    /**
     * Both times are plain strings passed through as they are, so any formatting happens where
     * they are shown.
     */
    private String createTime;
    private String lookTime;
    private String remark;
    private String feedback;
    /**
     * Starts at 0, so a detail whose status is never set reads as pending.
     */
    private int status;
    /**
     * Kept as an int rather than a boolean, so callers compare it with 1 themselves; the default 0
     * reads as not the creator.
     */
    private int is_creator;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_phone() {
        return client_phone;
    }

    public void setClient_phone(String client_phone) {
        this.client_phone = client_phone;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getSalesmanPhone() {
        return salesmanPhone;
    }

    public void setSalesmanPhone(String salesmanPhone) {
        this.salesmanPhone = salesmanPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLookTime() {
        return lookTime;
    }

    public void setLookTime(String lookTime) {
        this.lookTime = lookTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The accessor names keep the field's underscore: getIs_creator, not isCreator.
     */
    public int getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(int is_creator) {
        this.is_creator = is_creator;
    }
}
