/*
 * Decrypts HLS segments with AES/CBC/PKCS7Padding and reads key files from disk. Each instance
 * caches key bytes per key path, so segments that share a key file read it once.
 */
package com.arialyy.aria.m3u8;

import android.text.TextUtils;

import com.arialyy.aria.exception.AriaM3U8Exception;

import java.io.File;
import java.io.FileInputStream;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptHelper {

  /**
   * Caches key bytes by key path for this instance. Only successful reads are stored.
   */
  HashMap<String, byte[]> sKeys = new HashMap<>();

  public static byte[] decrypt(byte[] sSrc, int length, byte[] sKey, String iv, String method)
      throws Exception {
    // A null return tells the caller to copy the segment unchanged. An empty or null method is
    // still treated as AES.
    if (StringUtils.isNotEmpty(method) && !method.contains("AES")) return null;
    // 判断Key是否正确
    if (sKey.length != 16) {
      throw new AriaM3U8Exception("Key长度不是16位！");
    }
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    SecretKeySpec keySpec = new SecretKeySpec(sKey, "AES");
    byte[] ivByte;
    if (TextUtils.isEmpty(iv)) {
      ivByte = "".getBytes();
    } else if (iv.startsWith("0x")) {
      ivByte = StringUtils.hexStringToByteArray(iv.substring(2));
    } else {
      ivByte = iv.getBytes();
    }

    // Any IV that is missing or not 16 bytes long is replaced by 16 zero bytes.
    if (ivByte.length != 16) {
      //IV缺失或长度不对时，使用全0的IV
      ivByte = new byte[16];
      AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivByte);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);
    } else {
      //使用m3u8中IV标签的内容
      cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivByte));
    }

    // If doFinal fails, an empty array is returned. M3u8Util treats results shorter than 3 bytes
    // as a failed decryption.
    byte[] bytes = new byte[0];
    try {
      bytes = cipher.doFinal(sSrc, 0, length);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bytes;
  }

  /**
   * Reads the whole key file into an array sized by available(). On any failure it returns null
   * and caches nothing, so the next call retries.
   */
  public byte[] getKeyByOath(String keyPath) {
    byte[] sKey = sKeys.get(keyPath);
    if (sKey != null) {
      return sKey;
    }
    try {
      File mFile = new File(keyPath);
      FileInputStream fis = new FileInputStream(mFile);
      byte[] mByte = new byte[fis.available()];
      fis.read(mByte);
      fis.close();

      sKeys.put(keyPath, mByte);
      return mByte;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;

  }
}
