/*
 * Gson-mapped Android configuration holding a phone and a tablet API URL, an optional
 * forced-update block and a list of tool names. The update getters hand out the nested Update
 * fields only while that block is present. The tool toggles and checks both work on the same list
 * by matching the literal strings "newrelic" and "crashlytics".
 */
package com.sytenex.configlib.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AndroidGenericConfig extends Config {

    @Expose
    @SerializedName("apiURL_androidMovil")
    private String androidSmartphoneAPIUrl;

    @Expose
    @SerializedName("apiURL_androidTableta")
    private String androidTabletAPIUrl;

    /**
     * Null when the JSON carries no such object, and isUpdateAvailable relies on exactly that.
     */
    @Expose
    @SerializedName("forzarActualizacionAndroid")
    private Update update;

    /**
     * Starts as an empty list, but setTools can replace it with null. The toggles and checks below
     * then treat null as "no tools required".
     */
    @Expose
    private List<String> tools = new ArrayList<>();

    public String getAndroidSmartphoneAPIUrl() {
        return androidSmartphoneAPIUrl;
    }

    public String getAndroidTabletAPIUrl() {
        return androidTabletAPIUrl;
    }

    /**
     * Returns null when no update block exists; with a block present, the link itself can still be
     * null.
     */
    public String getUpdateLink() {
        return isUpdateAvailable() ? update.getLink() : null;
    }

    public String getUpdateVersion() {
        return isUpdateAvailable() ? update.getVersionToUpdate() : null;
    }

    public String getUpdateSDKMinTarget() {
        return isUpdateAvailable() ? update.getFromDeviceSDK() : null;
    }

    public List<String> getTools() {
        return tools;
    }

    public void setAndroidSmartphoneAPIUrl(String androiAndroidSmartphoneAPIUrl) {
        androidSmartphoneAPIUrl = androiAndroidSmartphoneAPIUrl;
    }

    public void setAndroidTabletAPIUrl(String androidTabletAPIUrl) {
        this.androidTabletAPIUrl = androidTabletAPIUrl;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    /**
     * Changes the list only when its state differs, so repeated calls add no duplicate. For
     * example, ["crashlytics"] with true becomes ["crashlytics","newrelic"], and calling true
     * again leaves it as is. Does nothing while tools is null.
     */
    public void setNewrelicRequired(boolean required) {
        if (tools != null) {
            if (tools.contains("newrelic") && !required) {
                tools.remove("newrelic");
            } else if (!tools.contains("newrelic") && required) {
                tools.add("newrelic");
            }
        }
    }

    /**
     * Same toggle as setNewrelicRequired, applied to the "crashlytics" entry.
     */
    public void setCrashlyticsRequired(boolean required) {
        if (tools != null) {
            if (tools.contains("crashlytics") && !required) {
                tools.remove("crashlytics");
            } else if (!tools.contains("crashlytics") && required) {
                tools.add("crashlytics");
            }
        }
    }

    public boolean isNewRelicRequired() {
        return getTools() != null ? getTools().contains("newrelic") : false;
    }

    public boolean isCrashlyticsRequired() {
        return getTools() != null ? getTools().contains("crashlytics") : false;
    }

    public Update getUpdate() { return this.update; }

    /**
     * Stores the caller's list itself, so later toggles modify that same list object.
     */
    public void setTools(List<String> list){
        tools = list;
    }

    public boolean isUpdateAvailable() {
        return update != null;
    }
}
