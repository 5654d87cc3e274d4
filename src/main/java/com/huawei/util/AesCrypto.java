/*
 * Encrypts and decrypts bytes and text with AES in CFB mode without padding. It uses a 16-byte key
 * built from the key string and a fresh random 16-byte IV for each encryption. encryptBytes puts
 * the IV in front of the ciphertext and decryptBytes splits it off again, so the two work only as
 * a pair. The Hex variants add UTF-8 conversion and uppercase hex. Failures are logged and return
 * an empty string or empty array instead of throwing.
 */
package com.huawei.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * Returns uppercase hex of IV plus ciphertext for the UTF-8 text in transformation. CFB adds
     * no padding, so 5 bytes of text give 16 + 5 = 21 bytes, or 42 hex characters; empty or null
     * text gives an empty string.
     */
    public static String encryptHex(String transformation, String key) {
        try {
            if (TextUtils.isEmpty(transformation)) return "";
            return toHex(encryptBytes(transformation.getBytes("UTF-8"), key));
        } catch (RuntimeException e) {
            Logger2.logError("AES:encrypt Exception:" + e);
        } catch (UnsupportedEncodingException e) {
            Logger2.logError("AES:UnsupportedEncodingException:" + e);
        }
        return "";
    }

    public static String decryptHex(String input, String key) {
        try {
            if (TextUtils.isEmpty(input)) return "";
            return new String(decryptBytes(fromHex(input), key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.logError("AES:encrypt Exception:" + e);
        }
        return "";
    }

    public static byte[] encryptBytes(byte[] input, String key) {

        // The IV is stored as the first 16 bytes of the result so decryptBytes can recover it, and
        // equal inputs encrypt differently on each call.
        byte[] iv = new SecureRandom().generateSeed(16);
        IvParameterSpec ivParments = new IvParameterSpec(iv);
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key, ivParments);

            return concat(iv, cipher.doFinal(input));
        } catch (Exception e) {
            Logger2.logError("AES:encrypt Exception:" + e);
        }

        return new byte[0];
    }

    public static byte[] decryptBytes(byte[] input, String key) {
        try {
            // Input shorter than 16 bytes makes copyRange throw, which is caught here and gives an
            // empty array.
            byte[] iv = copyRange(input, 0, 16);
            byte[] data = copyRange(input, 16, input.length - 16);

            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.logError("AES:encrypt Exception:" + e);
        }

        return new byte[0];
    }

    private static Cipher createCipher(int opmode, String key, IvParameterSpec ivParments) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(opmode, createKey(key),
                ivParments);
        return cipher;
    }

    /**
     * Copies at most 16 UTF-8 bytes of the key into a zeroed 16-byte array: a 20-byte key loses
     * its last 4 bytes, and a 3-byte key is followed by 13 zero bytes.
     */
    private static SecretKeySpec createKey(String key) throws Exception {
        byte[] seedByte = key.getBytes("UTF-8");
        byte[] keyByte = new byte[16];
        for (int i = 0; i < seedByte.length && i < keyByte.length; i += 1) {
            keyByte[i] = seedByte[i];
        }

        return new SecretKeySpec(keyByte, "AES");
    }

    public static byte[] copyRange(byte[] original, int from, int length) {

        byte[] copyOfRange = new byte[length];
        System.arraycopy(original, from, copyOfRange, 0, length);
        return copyOfRange;
    }

    public static byte[] concat(byte[]... arrays) {
        int totalLength = 0;
        for (int i = 0; i < arrays.length; i += 1) {
            totalLength += arrays[i].length;
        }
        byte[] result = new byte[totalLength];

        int currentIndex = 0;
        for (int i = 0; i < arrays.length; i += 1) {
            System.arraycopy(arrays[i], 0, result, currentIndex, arrays[i].length);
            currentIndex += arrays[i].length;
        }
        return result;
    }

    /**
     * Each byte becomes exactly two uppercase digits: -1 masks to 255 and gives FF, and 10 gives
     * a, which is padded to 0A.
     */
    public static String toHex(byte[] bt) {
        StringBuffer sb = new StringBuffer();
        for (int offset = 0; offset < bt.length; offset++) {
            String tmp = Integer.toHexString(bt[offset] & 0xff);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Parses two characters per byte, e.g. "3F" gives 3 * 16 + 15 = 63. An odd trailing character
     * is ignored, a pair with a non-hex digit becomes 0, and an empty string gives null.
     */
    public static byte[] fromHex(String hex) {
        if (hex.length() < 1) {
            return null;
        } else {
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                try {
                    result[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16));
                } catch (NumberFormatException t) {
                    result[i] = 0x0;
                    Logger2.logError("NumberFormatException: " + t.getMessage());
                }
            }
            return result;
        }
    }
}
