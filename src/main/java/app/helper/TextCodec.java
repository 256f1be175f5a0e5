package app.helper;

import app.codec.base64.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextCodec {

    /**
     * Private constructor for utilities class
     */
    private TextCodec() {}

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

        return new String(Base64.encode(messageDigest.digest(md5Bytes)));
    }

    /**
     * Encode text as Base64
     *
     * @param email  Text to encode
     * @param charset Charset
     * @return Encoded text
     */
    public static String encode(String email, String charset) {
        byte[] base64Bytes = null;
        try {
            base64Bytes = email.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new String(Base64.encode(base64Bytes));
    }

    /**
     * Convert encoded string to text
     *
     * @param msg     Encoded message
     * @param charset Charset
     * @return Decoded message
     */
    public static String decode(String msg, String charset) {
        String message = "";

        try {
            message = new String(Base64.decode(msg.getBytes()), charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return message;
    }
}
