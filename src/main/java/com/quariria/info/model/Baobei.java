/*
 * Plain holder for one report row, with getters and setters only. The underscored field name
 * client_name is kept as it stands, and the accessors follow it.
 */
package com.quariria.info.model;

/**
 * One report (报备) row; status 0 pending, 1 confirmed, 2 rejected.
 */
public class Baobei {
    private String id;
    private String client_name;
    private String projectname;
    /**
     * Both times are kept as plain strings and are not parsed here.
     */
    private String createTime;
    private String lookTime;
    /**
     * Being an int, it reads as 0, the pending state, until a value is set.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
