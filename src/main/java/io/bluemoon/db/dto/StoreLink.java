package io.bluemoon.db.dto;

import org.json.JSONObject;

/**
 * Where an app is downloaded from. The server sends it as a JSON string {"packageName": ...};
 * a value that is not JSON is taken as the package name itself.
 */
public class StoreLink {
    public String packageName;

    public StoreLink(String packageName) {
        this.packageName = packageName;
    }

    public static StoreLink FromJsonString(String str) {
        try {
            return new StoreLink(new JSONObject(str).optString("packageName"));
        } catch (Exception e) {
            return new StoreLink(str);
        }
    }

    public String getDownloadedStoreLink() {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
