package torbetra.android.healthcard.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Base64Encoder {

    /**
     * Private constructor for utilities class
     */
    private Base64Encoder() {}

    /**
     * Hash password with MD5 and encode the digest as Base64
     *
     * @param pass Password
     * @param charEncode Charset
     * @return Encoded password
     */
    public static String encodePass(String pass, String charEncode) {
        byte[] md5Bytes = null;

        try {
            md5Bytes = pass.getBytes(charEncode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return Base64.encodeBytes(messageDigest.digest(md5Bytes));
    }

    /**
     * Encode text as Base64
     *
     * @param email  Text to encode
     * @param charset Charset
     * @return Encoded text
     */
    public static String encodeBodyBase64(String email, String charset) {
        byte[] base64Bytes = null;
        try {
            base64Bytes = email.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Base64.encodeBytes(base64Bytes);
    }

    /**
     * Convert encoded string to text
     *
     * @param msg     Encoded message
     * @param charset Charset
     * @return Decoded message
     */
    public static String decodeBodyBase64(String msg, String charset) {
        String message = "";

        try {
            message = new String(Base64.decode(msg), charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return message;
    }
}
