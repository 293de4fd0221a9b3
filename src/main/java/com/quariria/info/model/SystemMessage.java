/*
 * Holds one message as a bean. click is a primitive int, so if it was never set it reads 0 rather
 * than null. The four id strings start null and are independent of each other.
 */
package com.quariria.info.model;

/**
 * One message record; click (0..4) says what a tap opens, with the Pid/Cid/Aid/Rid ids.
 */
public class SystemMessage {
    private String title;
    private String createTime;
    /**
     * Stored as given. Nothing here keeps it within 0..4, so the code that reads it has to handle
     * other values.
     */
    private int click;
    private String Pid;
    private String Cid;
    private String Aid;
    private String Rid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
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

    public String getAid() {
        return Aid;
    }

    public void setAid(String aid) {
        Aid = aid;
    }

    public String getRid() {
        return Rid;
    }

    public void setRid(String rid) {
        Rid = rid;
    }
}
