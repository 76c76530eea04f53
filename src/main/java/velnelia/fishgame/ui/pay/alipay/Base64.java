/*
 * Encodes bytes to, and decodes text from, the standard Base64 alphabet (A-Z, a-z, 0-9, +, /) with
 * = padding. A static block fills DECODE_TABLE, which maps each ASCII character to its 6-bit value
 * or -1, and ENCODE_TABLE, the reverse mapping, before either method can run. decode strips
 * spaces, tabs, CR and LF, rejects lengths not divisible by four and any character outside the
 * alphabet, and returns null on each such error. encode always emits padded output whose length is
 * a multiple of four.
 */
package velnelia.fishgame.ui.pay.alipay;

public final class Base64 {
    private static char PADDING = '=';

    private static byte[] DECODE_TABLE;
    private static char[] ENCODE_TABLE;

    static {
        // Every slot starts at 0xFF, which reads back as -1 as a byte and marks a character
        // outside the alphabet.
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) 0xFF;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        ENCODE_TABLE = new char[64];
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isValidBase64Char(char ch) {
        // The ch < 128 check keeps non-ASCII characters from indexing past the table.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    private static boolean isPadding(char ch) {
        return ch == PADDING;
    }

    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    /**
     * Compacts the array in place and returns the number of kept characters; entries past that
     * count are leftovers and must be ignored.
     */
    private static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }
        int newSize = 0;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(chars[i])) {
                chars[newSize++] = chars[i];
            }
        }
        return newSize;
    }

    public static byte[] decode(String base64Str) {
        if (base64Str == null) {
            return null;
        }

        // toCharArray gives a fresh array, so the in-place compaction leaves base64Str untouched.
        char[] base64Chars = base64Str.toCharArray();
        int len = removeWhitespace(base64Chars);
        if (len % 4 != 0) {
            return null;// should be divisible by four
        }

        int numBlocks = len / 4;
        if (numBlocks == 0) {
            // Empty or whitespace-only input decodes to an empty array, not null.
            return new byte[0];
        }

        // Sized for full blocks; a padded final block is handled by copying into a shorter array.
        byte[] result = new byte[3 * numBlocks];

        int i = 0;
        int j = 0;

        // Every block but the last is decoded here, because padding may appear only in the last
        // block, which is handled separately.
        for (; i < numBlocks - 1; i++) {

            char ch0 = base64Chars[j++];
            char ch1 = base64Chars[j++];
            char ch2 = base64Chars[j++];
            char ch3 = base64Chars[j++];
            if (!isValidBase64Char(ch0) || !isValidBase64Char(ch1)
                    || !isValidBase64Char(ch2) || !isValidBase64Char(ch3)) {
                return null;
            }

            byte b0 = DECODE_TABLE[ch0];
            byte b1 = DECODE_TABLE[ch1];
            byte b2 = DECODE_TABLE[ch2];
            byte b3 = DECODE_TABLE[ch3];

            // Four 6-bit values pack into three bytes as 6+2, 4+4 and 2+6 bits.
            result[i * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            result[i * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            result[i * 3 + 2] = (byte) ((b2 << 6) | b3);

        }

        char ch0 = base64Chars[j++];
        char ch1 = base64Chars[j++];
        char ch2 = base64Chars[j++];
        char ch3 = base64Chars[j++];
        if (!isValidBase64Char(ch0) || !isValidBase64Char(ch1)) {
            return null;
        }

        byte b0 = DECODE_TABLE[ch0];
        byte b1 = DECODE_TABLE[ch1];

        // == yields one byte and x= yields two; any other invalid pair, such as =x, returns null.
        // For TWE=, T=19, W=22 and E=4 give 19<<2|22>>4 = 77 and (22&15)<<4|4>>2 = 97.
        if (!isValidBase64Char(ch2) || !isValidBase64Char(ch3)) {
            if (isPadding(ch2) && isPadding(ch3)) {
                // With one output byte only the top two bits of b1 are used, so its low four bits
                // must be zero.
                if ((b1 & 0xf) != 0) {// last 4 bits should be zero
                    return null;
                }
                byte[] arrayOut = new byte[3 * i + 1];
                System.arraycopy(result, 0, arrayOut, 0, 3 * i);
                arrayOut[3 * i] = (byte) ((b0 << 2) | (b1 >> 4));
                return arrayOut;
            } else if (!isPadding(ch2) && isPadding(ch3)) {
                byte b2 = DECODE_TABLE[ch2];
                if ((b2 & 3) != 0) {
                    // last 2 bits should be zero
                    return null;
                }
                byte[] arrayOut = new byte[3 * i + 2];
                System.arraycopy(result, 0, arrayOut, 0, 3 * i);
                arrayOut[3 * i] = (byte) ((b0 << 2) | (b1 >> 4));
                arrayOut[3 * i + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return arrayOut;
            } else {
                return null;// othe cases
            }
        } else { // no PADDING
            byte b2 = DECODE_TABLE[ch2];
            byte b3 = DECODE_TABLE[ch3];

            result[i * 3] = (byte) ((b0 << 2) | (b1 >> 4));
            result[i * 3 + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            result[i * 3 + 2] = (byte) ((b2 << 6) | b3);
            return result;
        }
    }

    /**
     * The output holds four characters per started 3-byte group; for example, 4 bytes give 8
     * characters, the last two being =.
     */
    public static String encode(byte[] arrayOut) {
        if (arrayOut == null) {
            return null;
        }

        int numBytes = arrayOut.length;
        char[] charArray = new char[((numBytes + 2) / 3) * 4];

        int iIn, iOut;
        int b0, b1, b2;
        int i;
        byte c0, c1, c2;
        byte[] arrayIn = arrayOut;
        int leftBits = arrayIn.length * 8;
        // mod is 0, 8 or 16, the bits left after whole 24-bit groups, and it selects no padding,
        // == or = below.
        int mod = leftBits % 24;

        iIn = 0;
        iOut = 0;
        int groups = leftBits / 24;
        for (i = 0; i < groups; i++) {
            b0 = arrayIn[iIn++];
            b1 = arrayIn[iIn++];
            b2 = arrayIn[iIn++];

            // Java bytes are signed, so >> copies the sign bit and the XOR clears those copied
            // ones. For b0 = 0xFF, b0 >> 2 is -1, and after the XOR with 0xc0 the cast leaves 63.
            c0 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            c1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);
            c2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 6 : (b2 >> 6) ^ 0xfc);

            charArray[iOut++] = ENCODE_TABLE[c0];
            // << binds tighter than |, so the low two bits of b0 land above the four bits of c1 to
            // form the second 6-bit index.
            charArray[iOut++] = ENCODE_TABLE[c1 | (b0 & 3) << 4];
            charArray[iOut++] = ENCODE_TABLE[(b1 & 15) << 2 | c2];
            charArray[iOut++] = ENCODE_TABLE[b2 & 0x3f];
        }

        // One leftover byte gives two characters plus ==, and two leftover bytes give three
        // characters plus =.
        if (mod == 8) {
            b0 = arrayIn[iIn++];

            c0 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);

            charArray[iOut++] = ENCODE_TABLE[c0];
            charArray[iOut++] = ENCODE_TABLE[(b0 & 3) << 4];
            charArray[iOut++] = PADDING;
            charArray[iOut++] = PADDING;
        } else if (mod == 16) {
            b0 = arrayIn[iIn++];
            b1 = arrayIn[iIn++];

            c0 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            c1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);

            charArray[iOut++] = ENCODE_TABLE[c0];
            charArray[iOut++] = ENCODE_TABLE[c1 | (b0 & 3) << 4];
            charArray[iOut++] = ENCODE_TABLE[(b1 & 0xf) << 2];
            charArray[iOut++] = PADDING;
        }

        return new String(charArray);
    }
}
