/*
 * Holds three int counters, system, apply and client, each defaulting to 0 and passed through
 * plain accessors with no range check, so negative values are kept as given.
 */
package com.quariria.info.model;

public class SystemMessageCount {
   private int system;
   private int apply;
   private int client;

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getApply() {
        return apply;
    }

    public void setApply(int apply) {
        this.apply = apply;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }
}
