/*
 * Holds one apply record as plain strings with accessors and no logic, and every field starts
 * null. id, Pid and Cid are separate ids, so a screen that opens the project or the customer must
 * be passed Pid or Cid, not id.
 */
package com.quariria.info.model;

/**
 * One apply (预约); id is the apply id, Pid the project, Cid the customer.
 */
public class Order {
    private String id;
    private String userId;
    /**
     * The field is spelled Pid while its accessors are getPid/setPid, so anything that maps by
     * field name sees Pid and anything that maps by bean property sees pid.
     */
    private String Pid;
    private String Cid;
    private String name;
    private String project;
    private String area;
    private String headImg;
    /**
     * min and max are text, not numbers; parse them before comparing.
     */
    private String min;
    private String max;
    /**
     * createTime is kept exactly as it was set; no date parsing happens here.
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

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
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
