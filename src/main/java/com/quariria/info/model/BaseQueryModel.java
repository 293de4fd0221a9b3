/*
 * Holds mutable query filter state as public fields that callers read and write directly; keys
 * start at zero and strings start empty, except min and max, which start null along with the Dict
 * and Area fields.
 */
package com.quariria.info.model;

public class BaseQueryModel {
    public int queryKey=0;
    public int type=0;
    public String search="";
    public String sort="";
    public Dict mType;
    public Dict mTags;
    public String min;
    public String max;
    public String mArea="";
    public String areaName="";
    public String create_time="";
    public Area province;
    public Area city;
    public Area county;
    public Area province0;
    public Area city0;
    public Area county0;

    public BaseQueryModel() {
    }
    /**
     * Resets the filters but keeps queryKey, type, search, sort and the province0, city0 and
     * county0 areas; min and max become empty strings rather than the null they start with.
     */
    public void clear() {
         mType = null;
         mTags = null;
         min = "";
         max = "";
         mArea="";
         areaName="";
         province=null;
         city=null;
         county=null;
        create_time="";
    }
}
