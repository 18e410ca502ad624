/*
 * Turns a Base64 string into text by DES decryption with a key built from a fixed string. Any
 * failure, such as bad Base64, a wrong key or bad padding, lands in the catch and the input comes
 * back as it was.
 */
package com.base.common.helper;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesDecryptor {

    /**
     * Decrypts a Base64 encoded DES cipher text; returns the input unchanged if that fails.
     */
    public static String decryptDes(String cipher) {
        try {
            String key = "REPLACE_WITH_DES_KEY";
            // DESKeySpec uses only the first 8 bytes of the key. It throws if there are fewer than
            // 8, and the catch turns that into returning the input.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securityKey = keyFactory.generateSecret(desKeySpec);

            byte[] s = Base64.decode(cipher, Base64.DEFAULT);

            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.DECRYPT_MODE, securityKey);
            byte[] retByte = desCipher.doFinal(s);
            // The decrypted bytes are decoded with the platform default charset, not the UTF-8
            // used for the key.
            return new String(retByte);
        } catch (Exception e) {
        }
        return cipher;
    }
}
