/*
 * Mutable grid entry that is built through setters. Only functionName and functionImg have
 * getters; functionType, url and showHide are set and kept only in private fields.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * An entry of the float panel's grid.
 */
public class UserFunctionInfo {
    private String functionName;
    private int functionImg;
    private int functionType;
    private String url;
    private int showHide;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getFunctionImg() {
        return functionImg;
    }

    public void setFunctionImg(int functionImg) {
        this.functionImg = functionImg;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowHide(int showHide) {
        this.showHide = showHide;
    }
}
