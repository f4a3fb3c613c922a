/*
 * Adds two string settings, zotanerEndPoint and resizerURL, to the shared generic Android
 * configuration. Gson maps them from JSON keys of the same names, and @Expose includes them when
 * Gson serializes only exposed fields.
 */
package com.sytenex.actualidaddos.model.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.configlib.models.AndroidGenericConfig;

import java.io.Serializable;

public class AppConfiguration extends AndroidGenericConfig implements Serializable {

  @SerializedName("zotanerEndPoint")
  @Expose
  private String zotanerEndPoint;

  @SerializedName("resizerURL")
  @Expose
  private String resizerURL;

  public AppConfiguration() {
    super();
  }

  /**
   * @return the zotanerEndPoint
   */
  public String getZotanerEndPoint() {
    return zotanerEndPoint;
  }

  /**
   * @param zotanerEndPoint the zotanerEndPoint to set
   */
  public void setZotanerEndPoint(String zotanerEndPoint) {
    this.zotanerEndPoint = zotanerEndPoint;
  }

  /**
   * @return the resizerURL
   */
  public String getResizerURL() {
    return resizerURL;
  }

  /**
   * @param resizerURL the resizerURL to set
   */
  public void setResizerURL(String resizerURL) {
    this.resizerURL = resizerURL;
  }

}
