/*
 * Turns encrypted byte arrays into Strings by AES/CBC/PKCS5Padding decryption, with a key built
 * from the int table data. enigmatization runs keyToBytes, then decrypt, then new String. Any
 * exception is printed and null is returned, so callers receive null whenever decryption fails.
 */
package com.garvalix.enigma;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnigmaUtils {
    private static final int[] data = {};

    /**
     * Each call rebuilds the key and a new Cipher; nothing is cached between calls.
     */
    public static String enigmatization(byte[] encryptedBytes) {
        try {
            byte[] mnemonized = decrypt(keyToBytes(data), encryptedBytes);
            return new String(mnemonized);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV length comes from the cipher's block size, 16 bytes for AES, which CBC init
        // requires.
        byte[] ivByte = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParamsSpec = new IvParameterSpec(ivByte);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParamsSpec);
        return cipher.doFinal(encrypted);
    }

    private static byte[] keyToBytes(int[] array) {
        // Integer division trims the length to a multiple of 16. For example, 20 entries give 16
        // chars and 15 entries give 0.
        int length = array.length / 16 * 16;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++)
            stringBuilder.append((char) array[i]);
        // getBytes uses the platform default charset, so a char above 127 can become more than one
        // byte and change the key length. AES init accepts only 16, 24 or 32 byte keys.
        return stringBuilder.toString().getBytes();
    }
}
