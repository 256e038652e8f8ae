/*
 * Holds the answer to a compatibility query and serializes it as JSON for the transfer framework.
 * Callers set fields through the setters and then call toJsonString; unset fields keep support 1,
 * code 0, data 0 and no permissions.
 */
package com.vivo.privacylauncher.sdk.easytransfer.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatResult implements Serializable {

    public static final int SUPPORT = 1;

    public static final int COMPAT = 1;

    public static final int SUCCESS = 1;

    public int support = SUPPORT;

    public int code;

    public Object extra;

    public int data;

    public String[] permissions;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("support", support);
            jsonObj.put("code", code);
            jsonObj.put("data", data);
            // The permissions key is written only for a non-empty array, so the empty arrays that
            // callers pass leave it out.
            if (permissions != null && permissions.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String v : permissions) {
                    jsonArray.put(v);
                }
                jsonObj.put("permissions", jsonArray);
            }
            // JSONObject.put with a null value removes the key, so extra appears only once
            // assigned.
            jsonObj.put("extra", extra);

        } catch (JSONException e) {
            // A JSON error is only printed, and the keys put before it are still returned.
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
