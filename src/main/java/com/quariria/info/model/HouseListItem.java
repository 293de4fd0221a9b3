/*
 * A bean holding one project row as strings plus two nested lists, with no logic of its own. Every
 * field starts null, so a value that was never set reads back as null and callers must check
 * before use.
 */
package com.quariria.info.model;

import java.util.List;

/**
 * One project row; topImg is a single image path here, unlike HouseInfo.
 */
public class HouseListItem {
    private String id;
    private String userId;
    private String title;
    private String area;
    private String company;
    private String imgUrl;
    private String topImg;
    /**
     * Property types of the project. In list rows each HouseType fills its type field rather than
     * type_name, and the list itself may be null.
     */
    private List<HouseType> type;
    /**
     * Labels of the project. List rows fill Label.label rather than label_name.
     */
    private List<Label> label;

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTopImg() {
        return topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }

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
