/*
 * Plain row data for one customer in a list, with one private field per value and a getter and
 * setter for each. Nothing is checked: every field, createTime included, is stored as given and
 * starts null.
 */
package com.quariria.info.model;

/**
 * One customer row; name is the customer's, userName the poster's. min/max may be null.
 */
public class CustomerItem {
    private String id;
    private String userId;
    /**
     * The customer's name is under the key name here, while CustomerInfo holds it as clientName,
     * so code that maps one class to the other must switch the key.
     */
    private String name;
    private String userName;
    private String company;
    private String headImg;
    private String area;
    private String type;
    private String remark;
    /**
     * Kept as strings, not numbers, so a range must be parsed by the caller before it can be
     * compared.
     */
    private String min;
    private String max;
    /**
     * A plain string that is not parsed; CustomerInfo has no matching field.
     */
    private String createTime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
