/*
 * Carries one customer's detail as plain fields with getters and setters and no logic. Besides the
 * customer's own fields, it holds the apply state: is_apply as an int, apply_project as text and
 * all_apply as a list of Apply.
 */
package com.quariria.info.model;

import java.util.List;

/**
 * Customer detail; clientName is the customer's name, userName the poster's.
 */
public class CustomerInfo {
    private String id;
    private String userId;
    private String userName;
    private String clientName;
    private String phone;
    private String headImg;
    private String company;
    private String area;
    private String type;
    private String remark;
    /**
     * min and max are strings, not numbers, so a caller must parse them and handle null or
     * non-numeric text itself.
     */
    private String min;
    private String max;
    /**
     * A single string kept beside the all_apply list; nothing here keeps the two in step.
     */
    private String apply_project;
    /**
     * An int that reads as 0 until set.
     */
    private int is_apply;
    /**
     * Null until set. The setter stores the given list and the getter returns that same list, so
     * changes made through either show here.
     */
    private List<Apply> all_apply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getApply_project() {
        return apply_project;
    }

    public void setApply_project(String apply_project) {
        this.apply_project = apply_project;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }

    public List<Apply> getAll_apply() {
        return all_apply;
    }

    public void setAll_apply(List<Apply> all_apply) {
        this.all_apply = all_apply;
    }
}
