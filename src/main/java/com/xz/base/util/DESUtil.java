/*
 * Encrypts and decrypts byte arrays with the DES/ECB/PKCS7Padding transformation and gets a new
 * Cipher on each call. The String-key overloads turn the key into UTF-8 bytes and pass it to the
 * byte-key methods. Failures inside the try blocks print the stack trace and return null instead
 * of throwing.
 */
package com.xz.base.util;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESUtil {

    static final String ALGORITHM = "DES/ECB/PKCS7Padding";

    static Cipher cipher = null;

    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] input, byte[] key) {

        byte[] bt = null;
        SecretKey deskey = null;
        // The key spec is built outside the try, so a null key makes this byte-key encrypt throw,
        // while decrypt catches the same case and returns null.
        deskey = new SecretKeySpec(key, ALGORITHM);

        try {
            // A fresh Cipher is created for each call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            bt = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt;
    }

    public static byte[] decrypt(byte[] input, byte[] key) {
        byte[] bt = null;
        try {
            SecretKey deskey = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            bt = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt;
    }

    public static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] k = key.getBytes("utf-8");
            return encrypt(data, k);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decrypt(byte[] data, String key) {
        try {
            byte[] k = key.getBytes("utf-8");
            return decrypt(data, k);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
