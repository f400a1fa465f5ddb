/*
 * Stores two identifiers for a regular sandbox user in an app-private SharedPreferences file,
 * encrypting with Encryptor on write and decrypting on read. The outer class delegates every call
 * to the inner UserInfoEntity, which reopens the file through the outer Context each time and
 * holds no values itself. The keys are the same as in GuestSandboxUserInfo, but the file name is
 * different, so clearing one kind of user leaves the other untouched.
 */
package com.galratix.asdk.core.sandbox.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.asdk.core.sandbox.util.Encryptor;

public class SandboxUserInfo {

    private UserInfoEntity userInfoEntity;

    private Context context;

    public SandboxUserInfo(Context context) {
        // Set first because the inner entity created next reads this field on every access.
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
     * Inner rather than static so its methods can use the enclosing instance's Context directly.
     */
    public class UserInfoEntity {
        // ユーザーデータ保存用ファイル名
        private static final String PREF_NAME = "SandboxDmmUserInfo";

        // ユーザーデータ保存用ファイルアクセス用キー
        private static final String SANDBOX_UNIQUEID_KEY = "uniqueId";
        private static final String SANDBOX_SECUREID_KEY = "secureId";

        private static final int PREF_MODE = Context.MODE_PRIVATE;

        public String getUniqueId() {

            // Get Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            // A missing key yields the empty default, which is still passed through the decryptor
            // rather than returned directly.
            return Encryptor.getDecryptedString(context, dmmPref.getString(SANDBOX_UNIQUEID_KEY, ""));
        }

        public void setUniqueId(String uniqueId) {

            // Set Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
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
            // The value is encrypted before it is stored, and commit blocks until the write
            // finishes.
            dmmPref.edit().putString(SANDBOX_SECUREID_KEY, Encryptor.getEncryptString(context, secureId)).commit();
        }

        public void clearUserInfo() {

            // Remove Data
            SharedPreferences dmmPref = context.getSharedPreferences(PREF_NAME, PREF_MODE);
            // Each key is removed and committed separately, so the two removals are two separate
            // writes.
            dmmPref.edit().remove(SANDBOX_UNIQUEID_KEY).commit();
            dmmPref.edit().remove(SANDBOX_SECUREID_KEY).commit();
        }
    }
}
