/*
 * Groups three serializable lists of selectable entries, data02, data03 and data04, each null
 * until set and stored by reference. The nested SelectBean pairs an int id with a name and a
 * selection flag that equality ignores.
 */
package com.quariria.info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class FilterBean implements Serializable {

    private ArrayList<SelectBean> data02;
    private ArrayList<SelectBean> data03;
    private ArrayList<SelectBean> data04;

    public ArrayList<SelectBean> getData02() {
        return data02;
    }

    public void setData02(ArrayList<SelectBean> data02) {
        this.data02 = data02;
    }

    public ArrayList<SelectBean> getData03() {
        return data03;
    }

    public void setData03(ArrayList<SelectBean> data03) {
        this.data03 = data03;
    }

    public ArrayList<SelectBean> getData04() {
        return data04;
    }

    public void setData04(ArrayList<SelectBean> data04) {
        this.data04 = data04;
    }

    /**
     * Static nested, so an entry can be created and serialized without any FilterBean instance.
     */
    public static class SelectBean implements Serializable {
        int id;
        String name;
        /**
         * Defaults to false and is left out of equals and hashCode, so toggling it never changes
         * whether an entry matches in a set or list search.
         */
        boolean isSelect;


        public SelectBean() {
        }

        public SelectBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Equal when ids match and names match under Objects.equals, so two null names count as
         * equal; instanceof also admits subclasses.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SelectBean)) return false;
            SelectBean that = (SelectBean) o;
            return getId() == that.getId() &&
                    Objects.equals(getName(), that.getName());
        }

        /**
         * Hashes the same id and name pair that equals compares, so equal entries share a hash
         * code.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getId(), getName());
        }
    }

}
