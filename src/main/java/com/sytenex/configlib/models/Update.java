/*
 * Gson-mapped forced-update block holding a download link, a target version and a device SDK
 * value, all kept as strings. AndroidGenericConfig exposes these through its update getters, and
 * only when an Update instance is set.
 */
package com.sytenex.configlib.models;

import com.google.gson.annotations.Expose;

public class Update {

    @Expose
    private String link;

    @Expose
    private String versionToUpdate;

    @Expose
    private String fromDeviceSDK;

    public String getLink() {
        return link;
    }

    public String getVersionToUpdate() {
        return versionToUpdate;
    }

    public String getFromDeviceSDK() {
        return fromDeviceSDK;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVersionToUpdate(String versionToUpdate) {
        this.versionToUpdate = versionToUpdate;
    }

    public void setFromDeviceSDK(String fromDeviceSDK) {
        this.fromDeviceSDK = fromDeviceSDK;
    }
}
