package com.quariria.info.model;

/**
 * A project label. Lists send label, the detail sends label_name.
 */
public class Label {
    private String label;
    private String label_name;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
}
