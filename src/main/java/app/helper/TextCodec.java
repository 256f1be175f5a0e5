package app.helper;

import app.codec.base64.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers around Base64. Exceptions are printed, not rethrown.
 */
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
        byte[] passBytes = null;

        try {
            passBytes = pass.getBytes(charEncode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The MD5 digest is always 16 bytes, whatever the password length.
        return new String(Base64.encode(messageDigest.digest(passBytes)));
    }

    /**
     * Encode text as Base64
     *
     * @param text  Text to encode
     * @param charset Charset
     * @return Encoded text
     */
    public static String encode(String text, String charset) {
        byte[] textBytes = null;
        try {
            textBytes = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new String(Base64.encode(textBytes));
    }

    /**
     * Convert encoded string to text
     *
     * @param msg     Encoded message
     * @param charset Charset
     * @return Decoded message
     */
    public static String decode(String msg, String charset) {
        // The empty string is returned when decoding fails with one of the caught exceptions.
        String message = "";

        try {
            // The Base64 text is ASCII, so the default charset reads it. The charset argument
            // applies only to the decoded bytes.
            message = new String(Base64.decode(msg.getBytes()), charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return message;
    }
}
