/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package org.vv.business;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String toMd5(String text)  {
        try {
            MessageDigest msgDigest=MessageDigest.getInstance("MD5");
            msgDigest.reset();
            // Encoding as UTF-8 makes the digest independent of the device's default charset.
            msgDigest.update(text.getBytes("utf-8"));
            byte[] digest = msgDigest.digest();
            return toHexString(digest,"");
        } catch (NoSuchAlgorithmException e) {
            Log.v("", "toMd5(): " + e);
            // Both checked exceptions are rethrown unchecked, so callers get either a string or an
            // exception, never null.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Each byte gives two hex digits, so 0x0A becomes "0a" and an MD5 digest 32 characters.
     */
    private static String toHexString(byte[] b,String seperator){
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            // Masking turns a negative byte into 0 to 255, so byte -1 becomes 255 and prints as
            // ff; the separator follows every byte, including the last.
            sb.append(String.format("%02x", 0xFF & aB)).append(seperator);
        }
        return sb.toString();

    }

}
