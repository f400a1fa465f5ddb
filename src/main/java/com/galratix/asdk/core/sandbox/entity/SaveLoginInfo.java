/*
 * Keeps a remembered login id, a second id and a checkbox flag as plain, unencrypted values in an
 * app-private SharedPreferences file. Every getter and setter reopens the file through the stored
 * Context, so the three values are independent of each other. A value that was never saved reads
 * as an empty string or as false.
 */
package com.galratix.asdk.core.sandbox.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveLoginInfo {

    // ユーザーデータ保存用ファイル名
    private static final String PREF_NAME = "SandboxSaveLoginInfo";

    private Context context;

    public SaveLoginInfo(Context context) {
        this.context = context;
    }

    public String getSaveLoginId() {

        // Get Data
        SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return dmmPref.getString("saveLoginId", "");
    }

    public void setSaveLoginId(String saveLoginId) {

        // Set Data
        SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the next getter call sees this value.
        dmmPref.edit().putString("saveLoginId", saveLoginId).commit();
    }

    public String getId() {

        // Get Data
        SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return dmmPref.getString("saveId", "");
    }

    public void setId(String id) {

        // Set Data
        SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        dmmPref.edit().putString("saveId", id).commit();
    }

    public boolean getSaveLoginIdCheck() {

        // Get Data
        SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return dmmPref.getBoolean("saveLoginIdChecked", false);
    }

    public void setSaveLoginIdCheck(boolean chk) {

        // Set Data
        SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // This flag is stored separately from the id, so clearing or changing one leaves the other
        // as it was.
        dmmPref.edit().putBoolean("saveLoginIdChecked", chk).commit();
    }
}
