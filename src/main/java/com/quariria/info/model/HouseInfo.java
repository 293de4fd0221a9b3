/*
 * Holds one record as a flat set of fields, plus nested lists of HouseType, Label, Dynamic, Agency
 * and SimpleContent values and one ReportRule. Each field has a getter and setter that do no
 * validation or conversion, so values are exactly what a caller or mapper stored. Amounts such as
 * commission and acreage are strings while flags and counters are ints. Lists and the ReportRule
 * are stored and returned by reference, so edits through a returned list change this object.
 */
package com.quariria.info.model;

import java.util.List;

public class HouseInfo{
    /**
     * Starts at -1 while every other int field starts at 0, so -1 remains until setmIndex stores
     * another value.
     */
    private int mIndex = -1;
    /**
     * String fields start null, so readers must handle null until a setter fills them.
     */
    private String id;
    private String userId;
    private String title;
    private String area;
    private String area_id;
    private String address;
    /**
     * commission and selling are text, so a caller doing arithmetic must parse them and handle
     * empty or non-numeric text.
     */
    private String commission;
    private String selling;
    /**
     * shelf, draft, look and apply_status are ints defaulting to 0; no setter limits their range.
     */
    private int shelf;
    private int draft;
    private String cause;
    private int look;
    private int apply_status;
    /**
     * del and audit are strings, unlike the int status values, so they compare with equals rather
     * than ==.
     */
    private String del;
    /**
     * Cid starts with a capital, so setCid can assign it without this even though its parameter is
     * cid.
     */
    private String Cid;
    /**
     * Kept with this spelling, matched by getCampany and setCampany; a mapper that binds by field
     * name reads a key spelled the same way.
     */
    private String campany;
    private String createTime;
    private String updateTime;
    private String apply_userName;
    private String apply_phone;
    private String report;
    private String report_remark;
    /**
     * is_collect, is_admin and is_hot are int flags, not booleans, so they default to 0 and accept
     * any int.
     */
    private int is_collect;
    private int is_admin;
    private int is_hot;
    private int sort;
    private String audit;

    /**
     * type and label carry no access modifier, so classes in this package can read or replace them
     * without going through the accessors.
     */
    List<HouseType> type;
    private String acreage;
    private String dealTime;
    private String fitment;
    List<Label> label;
    private String imgUrl;
    /**
     * A single nested object, null until set and shared by reference with whoever set or read it.
     */
    private ReportRule report_rule;

    /**
     * The lists start null, not empty, so iteration needs a null check; setters keep the caller's
     * list without copying.
     */
    private List<Dynamic> dynamic;
    private List<Agency> agency;
    private List<SimpleContent> topImg;
    private List<SimpleContent> introduceImg;
    private List<SimpleContent> publicityImg;
    private List<SimpleContent> contractImg;
    private List<SimpleContent> video;

    public ReportRule getReport_rule() {
        return report_rule;
    }

    public void setReport_rule(ReportRule report_rule) {
        this.report_rule = report_rule;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public String getApply_userName() {
        return apply_userName;
    }

    public void setApply_userName(String apply_userName) {
        this.apply_userName = apply_userName;
    }

    public String getApply_phone() {
        return apply_phone;
    }

    public void setApply_phone(String apply_phone) {
        this.apply_phone = apply_phone;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getReport_remark() {
        return report_remark;
    }

    public void setReport_remark(String report_remark) {
        this.report_remark = report_remark;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * Returns the stored list itself, so adding to or clearing it changes this object's
     * contractImg as well.
     */
    public List<SimpleContent> getContractImg() {
        return contractImg;
    }

    public void setContractImg(List<SimpleContent> contractImg) {
        this.contractImg = contractImg;
    }

    public List<SimpleContent> getTopImg() {
        return topImg;
    }

    public void setTopImg(List<SimpleContent> topImg) {
        this.topImg = topImg;
    }

    public List<SimpleContent> getIntroduceImg() {
        return introduceImg;
    }

    public void setIntroduceImg(List<SimpleContent> introduceImg) {
        this.introduceImg = introduceImg;
    }

    public List<SimpleContent> getPublicityImg() {
        return publicityImg;
    }

    public void setPublicityImg(List<SimpleContent> publicityImg) {
        this.publicityImg = publicityImg;
    }

    public List<SimpleContent> getVideo() {
        return video;
    }

    public void setVideo(List<SimpleContent> video) {
        this.video = video;
    }

    public int getShelf() {
        return shelf;
    }

    public void setShelf(int shelf) {
        this.shelf = shelf;
    }

    public int getDraft() {
        return draft;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getLook() {
        return look;
    }

    public void setLook(int look) {
        this.look = look;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public List<Dynamic> getDynamic() {
        return dynamic;
    }

    public void setDynamic(List<Dynamic> dynamic) {
        this.dynamic = dynamic;
    }

    public List<Agency> getAgency() {
        return agency;
    }

    public void setAgency(List<Agency> agency) {
        this.agency = agency;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Accessor names keep the lower-case m right after get and set, mirroring the field name
     * mIndex.
     */
    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getFitment() {
        return fitment;
    }

    public void setFitment(String fitment) {
        this.fitment = fitment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSelling() {
        return selling;
    }

    public void setSelling(String selling) {
        this.selling = selling;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getCampany() {
        return campany;
    }

    public void setCampany(String campany) {
        this.campany = campany;
    }

    /**
     * Returns the raw int, so a caller wanting yes or no must decide how to treat values other
     * than 0.
     */
    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    /**
     * Returns the package-visible type list by reference, or null if it was never set.
     */
    public List<HouseType> getType() {
        return type;
    }

    public void setType(List<HouseType> type) {
        this.type = type;
    }

    public List<Label> getLabel() {
        return label;
    }

    public void setLabel(List<Label> label) {
        this.label = label;
    }
}
