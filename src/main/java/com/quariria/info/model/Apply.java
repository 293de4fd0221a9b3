/*
 * Holds six string values, userName, company, pImg, Aid, Pid and loupan, each read and written
 * through a plain getter and setter with no checks, so any of them is null until set.
 */
package com.quariria.info.model;

public class Apply {
    private String userName;
    private String company;
    private String pImg;
    private String Aid;
    private String Pid;
    private String loupan;


    public String getAid() {
        return Aid;
    }

    /**
     * The parameter is lower-case aid and the field is Aid, so the bare assignment reaches the
     * field without this.
     */
    public void setAid(String aid) {
        Aid = aid;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getLoupan() {
        return loupan;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public String getpImg() {
        return pImg;
    }

    public void setpImg(String pImg) {
        this.pImg = pImg;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
