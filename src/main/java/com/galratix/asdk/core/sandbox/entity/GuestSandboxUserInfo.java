/*
 * Stores two identifiers for a guest sandbox user in an app-private SharedPreferences file. Each
 * value goes through Encryptor before it is saved and again after it is read. The outer class only
 * forwards to its inner UserInfoEntity, which opens the file through the shared Context on every
 * call, so nothing is cached in memory. The file name differs from the one in SandboxUserInfo, so
 * guest and regular identifiers stay apart even though the keys match.
 */
package com.galratix.asdk.core.sandbox.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.asdk.core.sandbox.util.Encryptor;

public class GuestSandboxUserInfo {

    private UserInfoEntity userInfoEntity;

    private Context context;

    public GuestSandboxUserInfo(Context context) {
        // Must be assigned before the entity is used, because every entity method reads this outer
        // field.
        this.context = context;
        userInfoEntity = new UserInfoEntity();
    }

    public UserInfoEntity getUserInfoEntity()
    {
        return userInfoEntity;
    }

    public String getUniqueId() {
        return userInfoEntity.getUniqueId();
    }

    public void setUniqueId(String uniqueId) {
        userInfoEntity.setUniqueId(uniqueId);
    }

    public String getSecureId() {
        return userInfoEntity.getSecureId();
    }

    public void setSecureId(String secureId) {
        userInfoEntity.setSecureId(secureId);
    }

    public void clearUserInfo() {
        userInfoEntity.clearUserInfo();
    }

    /**
     * Non-static so each accessor can reach the enclosing instance's Context without keeping its
     * own reference.
     */
    public class UserInfoEntity {
        // ユーザーデータ保存用ファイル名
        private static final String PREF_NAME = "GuestSandboxDmmUserInfo";

        // ユーザーデータ保存用ファイルアクセス用キー
        private static final String SANDBOX_UNIQUEID_KEY = "uniqueId";
        private static final String SANDBOX_SECUREID_KEY = "secureId";

        private static final int PREF_MODE = Context.MODE_PRIVATE;

        public String getUniqueId() {

            // Get Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            // If the key was never written or has been cleared, the empty default is what reaches
            // the decryptor, so the result in that case is whatever Encryptor returns for it.
            return Encryptor.getDecryptedString(context, dmmPref.getString(SANDBOX_UNIQUEID_KEY, ""));
        }

        public void setUniqueId(String uniqueId) {

            // Set Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            // commit writes synchronously before returning, so a getUniqueId call made right after
            // sees the new value.
            dmmPref.edit().putString(SANDBOX_UNIQUEID_KEY, Encryptor.getEncryptString(context, uniqueId)).commit();
        }

        public String getSecureId() {

            // Get Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            return Encryptor.getDecryptedString(context, dmmPref.getString(SANDBOX_SECUREID_KEY, ""));
        }

        public void setSecureId(String secureId) {

            // Set Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            dmmPref.edit().putString(SANDBOX_SECUREID_KEY, Encryptor.getEncryptString(context, secureId)).commit();
        }

        public void clearUserInfo() {

            // Remove Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            // The keys are removed in two separate commits, so each removal is written on its own.
            dmmPref.edit().remove(SANDBOX_UNIQUEID_KEY).commit();
            dmmPref.edit().remove(SANDBOX_SECUREID_KEY).commit();
        }
    }
}
