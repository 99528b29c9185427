/*
 * A plain bean with a getter and setter for each of the two fields; both stay null until set.
 */
package com.ValvoTix.lr.Entity;

/**
 * A chat user as the page sends it ({"guid":..,"truename":..}).
 */
public class UserEntity {
    private String guid;
    private String truename;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }
}
