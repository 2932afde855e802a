/*
 * Static helpers for binary buffers: little-endian short and int readers and writers, string
 * readers that decode with a charset, and a stream transform that XORs data with a keystream.
 * Readers do not throw on a null buffer or on a range that runs past the buffer's end; they return
 * 0 or an empty string instead. String decode failures are logged and also give an empty string.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.tool.LogUtil;

public class ByteUtil {
    public ByteUtil() {
    }

    public static String readGbkString(byte[] buff, int offset, int length) {
        String res = "";
        try {
            if (buff == null) { return res; }
            if (offset + length > buff.length) { return res; }
            res = new String(buff, offset, length, "GBK");
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return res;
    }

    public static String readString(byte[] buff, int offset, int length,
            String charset) {
        String res = "";
        try {
            if (buff == null) { return res; }
            // If offset plus length runs past the end, an empty string is returned. An unsupported
            // charset or a negative offset throws inside the try, is logged, and also returns
            // empty.
            if (offset + length > buff.length) { return res; }
            res = new String(buff, offset, length, charset);
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return res;
    }

    public static short readShort(byte[] buff, int offset) {
        short res_num = 0;
        if (buff == null) { return res_num; }
        if (offset + 2 > buff.length) { return res_num; }
        // Bytes are read low byte first: {0x34, 0x12} gives 0x1234, and {0xFF, 0xFF} gives 65535,
        // which the short cast turns into -1.
        int i0 = buff[offset + 0] & 0xff;
        int i1 = (buff[offset + 1] & 0xff) << 8;
        int num = i0 + i1;
        res_num = (short) num;
        return res_num;
    }

    /**
     * Writes the lowest byte first, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, which is the
     * layout readInt reads back.
     */
    public static byte[] intToBytes(int num) {
        byte[] buff_bytes = new byte[4];
        buff_bytes[0] = (byte) (num & 0xff);

        int num1 = (num >> 8) & 0xff;
        num1 = num1 & 0xff;
        buff_bytes[1] = (byte) num1;
        num1 = (num >> 16) & 0xff;
        num1 = num1 & 0xff;
        buff_bytes[2] = (byte) num1;
        num1 = (num >> 24) & 0xff;
        num1 = num1 & 0xff;
        buff_bytes[3] = (byte) num1;
        return buff_bytes;
    }

    public static byte[] shortToBytes(short num) {
        byte[] buff_bytes = new byte[2];
        buff_bytes[0] = (byte) (num & 0xff);

        int num1 = (num >> 8) & 0xff;
        num1 = num1 & 0xff;
        buff_bytes[1] = (byte) num1;
        return buff_bytes;
    }

    // The key argument is not used; a fixed key is always applied.
    public static byte[] rc4Transform(byte[] data, int length,
            String CryptionKey) {
        int[] s = new int[256];
        int[] k = new int[256];
        int MOD = 256;
        byte[] result = new byte[length];

        String s1 = "19781117";
        int strsIndex = 0;
        // The state table starts as 1 to 256 rather than 0 to 255, so an entry can be 256; the
        // byte cast at the XOR step keeps only its low 8 bits.
        for (int j = 0; j < MOD; j++) {
            s[j] = j + 1;
        }

        // k repeats the characters of s1 in turn, going back to its first character once the index
        // passes the end.
        for (int j = 0; j < MOD; j++) {
            if (strsIndex > s1.length() - 1) {
                strsIndex = 0;
            }
            k[j] = s1.charAt(strsIndex);
            strsIndex++;
        }
        int i = 0;
        int j = 0;
        for (int q = 0; q < MOD; q++) {
            j = (j + s[q] + k[q]) % MOD;
            int temp = s[q];
            s[q] = s[j];
            s[j] = temp;
        }
        j = 0;

        // The keystream depends only on the fixed key and not on data, so transforming the output
        // again with the same length restores the input. length must not exceed data.length.
        for (int z = 0; z < length; z++) {
            i = (i + 1) % MOD;
            j = (j + s[i]) % MOD;
            int temp = s[i];
            s[i] = s[j];
            s[j] = temp;
            // Two entries can add up to 512, so t % MOD wraps the lookup index back into 0 to 255.
            int t = s[i] + s[j];
            int temp2 = s[t % MOD];
            byte k1 = (byte) ((byte) temp2 ^ data[z]);
            result[z] = k1;
        }
        return result;
    }

    public static int readInt(byte[] buff, int offset) {
        int res_num = 0;
        if (buff == null) { return res_num; }
        if (offset + 4 > buff.length) { return res_num; }
        int i0 = buff[offset + 0] & 0xff;
        int i1 = (buff[offset + 1] & 0xff) << 8;
        int i2 = (buff[offset + 2] & 0xff) << 16;
        int i3 = (buff[offset + 3] & 0xff) << 24;
        res_num = i3 + i2 + i1 + i0;
        // A stored value of 0x7FFFFFFF is reported as 0, so intToBytes(Integer.MAX_VALUE) does not
        // read back as the same value.
        if (res_num == 0x7FFFFFFF) { return 0; }
        return res_num;
    }
}
