/*
 * Plain record that Gson fills from JSON by mapping each quoted key onto a string field. Version
 * codes and time stay strings, so callers must parse them, and absent keys leave their fields
 * null.
 */
package app.plugin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PluginInfo implements Serializable {
    @SerializedName("activateTip")
    public String mActivateTip;
    @SerializedName("appMinVerCode")
    public String mAppMinVerCode;
    @SerializedName("appPkgName")
    public String mAppPkgName;
    @SerializedName("deskMinVerCode")
    public String mDeskMinVerCode;
    @SerializedName("ext")
    public String mExt;
    @SerializedName("oldPluginVersionCode")
    public String mOldPluginVerionCode;
    @SerializedName("oldVersionCode")
    public String mOldVersionCode;
    @SerializedName("pkgName")
    public String mPkgName;
    @SerializedName("pluginVersionCode")
    public String mPluginVersionCode;
    @SerializedName("time")
    public String mTime;
}
