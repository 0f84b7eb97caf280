/*
 * Holds three values that Gson reads from the JSON keys setting, preferential and preferentialId.
 * The booleans stay false and the id stays null when a key is absent. It is Serializable, so
 * instances can be passed in an Intent or Bundle.
 */
package com.dravitro.webview;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * update view
 */
public class UpdateViewCallback implements Serializable {
  /**
   * whether to display the set button
   */
  @SerializedName("setting")
  private boolean setting;

  public boolean isSetting() {
    return setting;
  }

  public void setSetting(boolean setting) {
    this.setting = setting;
  }

  /**
   * whether to display activities
   */
  @SerializedName("preferential")
  private boolean preferential;

  public boolean isPreferential() {
    return preferential;
  }

  public void setPreferential(boolean preferential) {
    this.preferential = preferential;
  }

  /**
   * activity id
   */
  @SerializedName("preferentialId")
  private String preferentialId;

  public String getPreferentialId() {
    return preferentialId;
  }

  public void setPreferentialId(String preferentialId) {
    this.preferentialId = preferentialId;
  }
}
