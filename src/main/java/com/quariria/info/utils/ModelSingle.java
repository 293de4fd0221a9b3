/*
 * A process-wide holder of untyped values. It has a lazily created shared instance and
 * getter/setter pairs for five Object slots, letting different parts of the app pass values
 * through it. Callers must cast what they read back.
 */
package com.quariria.info.utils;

public class ModelSingle {

    private static ModelSingle instance;

    /**
     * Being synchronized, concurrent first calls create only one instance. After
     * setInstance(null), the next call builds a fresh, empty holder.
     */
    public static synchronized ModelSingle getInstance(){
        if(instance == null)
            instance = new ModelSingle();
        return instance;
    }

    public Object getHomeArea() {
        return HomeArea;
    }

    public void setHomeArea(Object homeArea) {
        HomeArea = homeArea;
    }

    private Object HomeArea;

    private Object model;
    private Object mode2;
    private Object mode3;
    private Object systemMode;
    public static void setInstance(ModelSingle instance) {
        ModelSingle.instance = instance;
    }


    /**
     * Resets only model; HomeArea, mode2, mode3 and systemMode keep their values.
     */
    public void clear(){
        model = null;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public Object getMode2() {
        return mode2;
    }

    public void setMode2(Object mode2) {
        this.mode2 = mode2;
    }

    public Object getMode3() {
        return mode3;
    }

    public void setMode3(Object mode3) {
        this.mode3 = mode3;
    }

    public Object getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(Object systemMode) {
        this.systemMode = systemMode;
    }
}
