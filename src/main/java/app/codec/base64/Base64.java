/*
 * Converts bytes to and from Base64 text (A–Z, a–z, 0–9, '+', '/', padded with '='), using two
 * lookup tables that the static initializer fills before any call. encodeChunked turns each 3
 * input bytes into 4 table characters, pads a 1- or 2-byte tail, and can insert LINE_SEPARATOR
 * every 76 characters. decode first drops every byte that is neither an alphabet character nor
 * '=', so separators and noise are ignored, then rebuilds 3 bytes from each 4-character group.
 */
package app.codec.base64;

/**
 * Base64 kodér a dekodér
 */
public class Base64 {

    static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

    /**
     * Indexed by a character's byte value, gives its 6-bit value or -1; only indices 0–254 exist,
     * so lookups use non-negative bytes only.
     */
    private static byte[] DECODE_TABLE = new byte[255];
    /**
     * Indexed by a 6-bit value 0–63, gives the byte code of its output character, the reverse of
     * DECODE_TABLE's 64 valid entries.
     */
    private static byte[] ENCODE_TABLE = new byte[64];

    /**
     * Sestavení převodních tabulek
     */
    static {
        // Every entry starts at -1, then each range is mapped by offset: 65..90 to 0..25, 97..122
        // to 26..51, 48..57 to 52..61, and 43 and 47 to 62 and 63; e.g. 99 ('c') becomes 99 - 97 +
        // 26 = 28.
        int index;
        for (index = 0; index < 255; index++) {
            DECODE_TABLE[index] = -1;
        }

        index = 90;
        while (index >= 65) {
            DECODE_TABLE[index] = (byte) (index - 65);
            index--;
        }

        index = 122;
        while (index >= 97) {
            DECODE_TABLE[index] = (byte) ((index - 97) + 26);
            index--;
        }

        index = 57;
        while (index >= 48) {
            DECODE_TABLE[index] = (byte) ((index - 48) + 52);
            index--;
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        int digitOffset = 0;
        index = 0;
        while (index <= 25) {
            ENCODE_TABLE[index] = (byte) (index + 65);
            index++;
        }

        int lowerIndex = 26;
        int lowerOffset = 0;
        while (lowerIndex <= 51) {
            ENCODE_TABLE[lowerIndex] = (byte) (lowerOffset + 97);
            lowerIndex++;
            lowerOffset++;
        }

        int digitIndex = 52;
        while (digitIndex <= 61) {
            ENCODE_TABLE[digitIndex] = (byte) (digitOffset + 48);
            digitIndex++;
            digitOffset++;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    public byte[] decodeBytes(byte[] data) {
        return decode(data);
    }

    /**
     * Output holds 3 bytes per group minus one per trailing '=': for "QQ==" the counted length
     * drops from 4 to 2 and the result holds 2 - 1 = 1 byte.
     */
    public static byte[] decode(byte[] data) {
        data = stripInvalid(data);

        if (data.length < 4) {
            return new byte[0];
        }

        // Only whole 4-byte groups are decoded; bytes left over after the last full group are
        // ignored and take no room in the result.
        int words = data.length / 4;
        int length = words * 4;
        // Trailing '=' shorten only the counted length; input made only of '=' returns an empty
        // array before reaching index 0.
        while (data[length - 1] == 61) {
            length--;
            if (length == 0) {
                return new byte[0];
            }
        }

        byte[] results = new byte[(length - words)];
        int outIndex = 0;
        int i = 0;
        while (i < words) {
            byte c4, c5;
            int groupStart = i * 4;
            byte c2 = data[groupStart + 2];
            byte c3 = data[groupStart + 3];

            byte c0 = DECODE_TABLE[data[groupStart]];
            byte c1 = DECODE_TABLE[data[groupStart + 1]];

            if (c2 != 61 && c3 != 61) {
                c4 = DECODE_TABLE[c2];
                c5 = DECODE_TABLE[c3];
                // Worked example "TWFu": values 19, 22, 5, 46 give 19<<2|22>>4 = 77,
                // (22&15)<<4|5>>2 = 97, and 5<<6|46 = 366, which the byte cast cuts to 110, i.e.
                // "Man".
                results[outIndex] = (byte) ((c0 << 2) | (c1 >> 4));
                results[outIndex + 1] = (byte) (((c1 & 15) << 4) | ((c4 >> 2) & 15));
                results[outIndex + 2] = (byte) ((c4 << 6) | c5);
            } else if (c2 == 61) {
                results[outIndex] = (byte) ((c0 << 2) | (c1 >> 4));
            } else if (c3 == 61) {
                c4 = DECODE_TABLE[c2];
                results[outIndex] = (byte) ((c0 << 2) | (c1 >> 4));
                results[outIndex + 1] = (byte) (((c1 & 15) << 4) | ((c4 >> 2) & 15));
            }
            outIndex += 3;
            i++;
        }
        return results;
    }

    /**
     * Valid bytes are packed into an input-sized buffer, then copied into an array of exactly j
     * entries; no valid bytes yields an empty array.
     */
    static byte[] stripInvalid(byte[] data) {
        byte[] stripped = new byte[data.length];
        int j = 0;
        for (int i = 0; i < data.length; i++) {
            if (isBase64Byte(data[i])) {
                stripped[j] = data[i];
                j++;
            }
        }
        byte[] result = new byte[j];
        System.arraycopy(stripped, 0, result, 0, j);
        return result;
    }

    public static byte[] encode(byte[] data) {
        return encodeChunked(data,false);
    }

    /**
     * Output is 4 characters per started 3-byte group, plus separator bytes when chunked; empty
     * input gives an empty array.
     */
    public static byte[] encodeChunked(byte[] data,  boolean chunked) {
        int bitCount = data.length * 8;
        // rem is the bit count left after whole 3-byte groups: 0, 8 or 16. For 5 input bytes: 40
        // bits, tripletCount = 1, rem = 16, encodedLength = 8 output bytes.
        int rem = bitCount % 24;
        int tripletCount = bitCount / 24;
        int encodedLength;
        if (rem != 0) {
            encodedLength = (tripletCount + 1) * 4;
        } else {
            encodedLength = tripletCount * 4;
        }
        int separatorCount = 0;
        int nextStop = 76;
        if (chunked) {
            if (LINE_SEPARATOR.length == 0) {
                separatorCount = 0;
            } else {
                // One CRLF per started 76-character line; for encodedLength = 160,
                // separatorCount = 3, adding 6 bytes.
                separatorCount = (int) Math.ceil(encodedLength / 76.0F);
            }
            encodedLength += separatorCount * LINE_SEPARATOR.length;
        }
        byte[] encoded = new byte[encodedLength];
        int outIndex =0;
        int separatorsWritten = 0;
        for (int tripletIndex = 0; tripletIndex < tripletCount; tripletIndex++) {
            int dataIndex = tripletIndex * 3;
            byte b1 = data[dataIndex];
            byte b2 = data[(dataIndex + 1)];
            byte b3 = data[(dataIndex + 2)];
            byte b4 = (byte) (b2 & 15);
            byte b5 = (byte) (b1 & 3);
            // Right-shifting a negative byte fills with 1 bits, which the XOR clears: 0xFF >> 2 is
            // -1, and -1 ^ 0xC0 cast to byte is 0x3F = 63, the byte's top 6 bits; 0xF0 and 0xFC do
            // the same for the 4- and 2-bit shifts.
            byte b6 = (b1 & 128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xC0);
            byte b7 = (b2 & 128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xF0);
            byte b8 = (b3 & 128) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 0xFC);
            encoded[outIndex] = ENCODE_TABLE[b6];
            encoded[(outIndex + 1)] = ENCODE_TABLE[((b5 << 4) | b7)];
            encoded[(outIndex + 2)] = ENCODE_TABLE[((b4 << 2) | b8)];
            encoded[(outIndex + 3)] = ENCODE_TABLE[(b3 & 63)];
            outIndex += 4;
            if ((chunked) && (outIndex == nextStop)) {
                System.arraycopy(LINE_SEPARATOR, 0, encoded, outIndex, LINE_SEPARATOR.length);
                separatorsWritten++;
                // After n separators the next break sits at 76·(n+1) plus the separator bytes
                // already written, e.g. 76·2 + 2 = 154 after the first.
                nextStop = 76 * (separatorsWritten + 1) + LINE_SEPARATOR.length * separatorsWritten;
                outIndex += LINE_SEPARATOR.length;
            }
        }
        int dataIndex = tripletCount * 3;
        // One leftover byte gives two characters, its low 2 bits shifted up to fill the second,
        // then two '='.
        if (rem == 8) {
            byte b1 = data[dataIndex];
            byte b2 = (byte) (b1 & 3);
            byte b3 = (b1 & 128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xC0);
            encoded[outIndex] = ENCODE_TABLE[b3];
            encoded[(outIndex + 1)] = ENCODE_TABLE[(b2 << 4)];
            encoded[(outIndex + 2)] = 61;
            outIndex += 3;
            encoded[outIndex] = 61;
        } else if (rem == 16) {
            byte b1 = data[dataIndex];
            byte b2 = data[(dataIndex + 1)];
            byte b3 = (byte) (b2 & 15);
            byte b4 = (byte) (b1 & 3);
            byte b5 = (b1 & 128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xC0);
            byte b6 = (b2 & 128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xF0);
            encoded[outIndex] = ENCODE_TABLE[b5];
            encoded[(outIndex + 1)] = ENCODE_TABLE[((b4 << 4) | b6)];
            encoded[(outIndex + 2)] = ENCODE_TABLE[(b3 << 2)];
            outIndex += 3;
            encoded[outIndex] = 61;
        }
        // Ends the output with a separator when fewer were written inside the loop than were
        // counted in separatorCount, filling the space reserved for it.
        if ((chunked) && (separatorsWritten < separatorCount)) {
            System.arraycopy(LINE_SEPARATOR, 0, encoded, encoded.length - LINE_SEPARATOR.length, LINE_SEPARATOR.length);
        }
        return encoded;
    }

    private static boolean isBase64Byte(byte octet) {
        // '=' is kept so padding survives stripInvalid; bytes with the high bit set are negative
        // and are dropped.
        if (octet == 61) {
            return true;
        }
        if (octet >= 0 && DECODE_TABLE[octet] != -1) {
            return true;
        } else {
            return false;
        }
    }

}
