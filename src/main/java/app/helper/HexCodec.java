package app.helper;

/**
 * Decodes the hex text of the service's embedded payloads (dataXML, osobniUcetXML) into bytes.
 */
public class HexCodec {

    private HexCodec() {}

    /**
     * Two hex digits per byte, either case; whitespace between digits is ignored.
     */
    public static byte[] decode(String hex) {
        String digits = hex.replaceAll("\\s", "");
        byte[] data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair parses to a value from 0 to 255, and the byte cast wraps anything above
            // 127, so "ff" gives -1.
            data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
