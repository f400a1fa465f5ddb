/*
 * Turns strings into Base64 AES ciphertext and back, using a key derived from an ID stored through
 * SaveLoginInfo. generateKey reads that ID, creating and saving a random UUID on first use, hashes
 * it with SHA-256 and passes the digest to getKey, which keeps the first 16 bytes.
 * getEncryptString and getDecryptedString wrap encrypt and decrypt with unpadded Base64, so a
 * string decrypts only while the same stored ID remains.
 */
package com.galratix.asdk.core.sandbox.util;

import android.content.Context;
import android.util.Base64;

import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.sandbox.entity.SaveLoginInfo;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化・複合化のクラス
 */
public final class Encryptor {

  /** AES128 Cipherの場合、鍵のバイト長は 128bit / 8bit = 16 バイト. */
  private static final int  KEY_LENGTH_BYTES = 16;

  /** AES128 Cipherの場合、鍵の長さは 128bit. */
  private static final int  KEY_LENGTH_BITS  = 128;

  /**
   * The same transformation name is used for encrypt and decrypt, so ciphertext decrypts only with
   * this exact name and the same key.
   */
  private static final String ALGO_AES = "AES";

  private Encryptor() {}

  /**
   * 鍵を生成する。鍵生成元として保存済みのUUIDを使用している。
   * @param context context
   * @return 鍵
   */
  public static Key generateKey(Context context) {
    try {
      SaveLoginInfo saveLoginInfo = new SaveLoginInfo(context);
      String seed = saveLoginInfo.getId();
      // A missing or empty ID gets a new random UUID, which is saved so later calls derive the
      // same key. The key is then read back through getId, so it depends on setId taking effect.
      if (DmmCommonUtil.isEmpty(seed)) {
        seed = UUID.randomUUID().toString();
        saveLoginInfo.setId(seed);
      }
      // 保存済みのUUIDのSHA-256から128bitの鍵を導出する(Android 7以降にはCryptoプロバイダがない)
      return getKey(MessageDigest.getInstance("SHA-256").digest(saveLoginInfo.getId().getBytes()));
    } catch (Exception e) {
      // Any failure, including a missing SHA-256 digest, becomes unchecked. generateKey is called
      // outside the try blocks of getEncryptString and getDecryptedString, so such a failure
      // propagates out of them.
      throw new RuntimeException(e);
    }
  }


  /**
   * 暗号化や複合化に使用する鍵を取得する.
   *
   */
  public static Key getKey(byte[] keyBytes) {
    // 生鍵を生成
    byte[] actualKey = new byte[KEY_LENGTH_BYTES];
    // Example: a 32-byte SHA-256 digest fills all 16 bytes with its first half. A 10-byte input
    // would leave bytes 10 to 15 zero.
    for (int i = 0; i < KEY_LENGTH_BYTES; i++) {
      if (i < keyBytes.length) {
        actualKey[i] = keyBytes[i];
      } else {
        actualKey[i] = 0;
      }
    }
    return new SecretKeySpec(actualKey, "AES");
  }


  /**
   * 暗号化処理.
   *
   * @return 暗号化された情報
   */
  public static byte[] encrypt(byte[] value, Key key) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(ALGO_AES);
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(value);
  }

  /**
   * 複合処理.
   *
   * @param encoded 暗号化された情報
   * @return 複合したバイト列
   */
  public static byte[] decrypt(byte[] encoded, Key key) {
    // Stays null if any cipher step fails, so a wrong key, such as one from a changed stored ID,
    // surfaces as a null result rather than an exception.
    byte[] result = null;
    try {
      Cipher cipher = Cipher.getInstance(ALGO_AES);
      cipher.init(Cipher.DECRYPT_MODE, key);
      result = cipher.doFinal(encoded);
    } catch (BadPaddingException be) {
      Log.d("com.galratix.asdk.core.sandbox.util", "鍵の不一致");
      be.printStackTrace();
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getEncryptString(Context context, String preStr) {
    String resultBase64 = null;
    if (!DmmCommonUtil.isEmpty(preStr)) {
      Key key = generateKey(context);
      try {
        // Uses the platform default charset, matching new String on decryption. The Base64
        // NO_PADDING flag below must match the flag in getDecryptedString's decode.
        byte[] encode = encrypt(preStr.getBytes(), key);
        resultBase64 = Base64.encodeToString(encode, Base64.NO_PADDING);
      } catch (GeneralSecurityException e) {
        e.printStackTrace();
      }
    }
    // Null for null or empty input or when encryption fails.
    return resultBase64;
  }

  public static String getDecryptedString(Context context, String preStr) {
    String resultString = null;
    if (!DmmCommonUtil.isEmpty(preStr)) {
      Key key = generateKey(context);
      try {
        byte[] encode = Base64.decode(preStr, Base64.NO_PADDING);
        byte[] afterEnc = decrypt(encode, key);
        // If decrypt returned null, this throws NullPointerException, which is caught below, so
        // the method returns null. A malformed Base64 string ends the same way.
        resultString = new String(afterEnc);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return resultString;
  }
}
