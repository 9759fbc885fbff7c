/*
 * Converts strings to and from ciphertext with one fixed key and IV. Text is handled as UTF-8, and
 * Base64 uses NO_WRAP so the result has no line breaks. Any failure is logged and returns an empty
 * string instead of throwing.
 */
package com.melralia.flashtalk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) of the login data the app stores, as Base64.
 */
public class AES256Cipher {

    private static final String TAG = AES256Cipher.class.getSimpleName();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES-256 needs a 32-byte key and CBC needs a 16-byte IV. A change in either length makes init
     * throw, and every call would then return an empty string.
     */
    private static final byte[] KEY = "hEyuP.lOcal.sTore.kEy.32.bYtes!!".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "hEyuP.lOcal.iV16".getBytes(StandardCharsets.UTF_8);

    private static AES256Cipher mInstance;

    public static synchronized AES256Cipher getInstance() {
        if (mInstance == null) {
            mInstance = new AES256Cipher();
        }
        return mInstance;
    }

    public String AES_Encode(String str) {
        try {
            // Even empty input is padded to one 16-byte block, so an empty string encodes to
            // non-empty Base64.
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, "AES_Encode() " + e);
            return "";
        }
    }

    public String AES_Decode(String str) {
        try {
            byte[] decrypted = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(str, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, "AES_Decode() " + e);
            // An empty result can mean either a failure or an empty plaintext; callers cannot tell
            // the two apart.
            return "";
        }
    }

    private Cipher getCipher(int mode) throws Exception {
        // A new Cipher is built on every call because a Cipher object holds state and is not
        // thread-safe.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
