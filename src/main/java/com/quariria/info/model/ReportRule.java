package com.quariria.info.model;

/**
 * The report rule of a project: its name and remark.
 */
public class ReportRule {
    private String name;
    private String report_remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReport_remark() {
        return report_remark;
    }

    public void setReport_remark(String report_remark) {
        this.report_remark = report_remark;
    }
}
