/*
 * Converts bytes to lowercase hex text and builds a 16-byte frame from a one-byte prefix, the
 * first 13 payload bytes and a 16-bit checksum over those 14 bytes.
 */
package ch.jalvivio.nfc;

final class TagDecodeUtils {
    private static final char[] hexArray = "0123456789abcdef".toCharArray();

    static String bytesToHex(byte [] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking undoes sign extension, so byte -1 becomes 255 and maps to "ff".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static short crc16(byte [] data, int len) {
        short crc = (short) 0x6363;
        short temp;
        for (int i = 0; i < len; i++)
        {
            temp = (short) ((data[i] ^ crc) & 0xff);
            temp = (short) ((temp ^ (temp << 4)) & 0xff);
            crc = (short) ((crc >> 8 & 0xff) ^ (temp << 8) ^ (temp << 3) ^ (temp >> 4));
        }
        return crc;
    }

    static byte[] convertRTDUriPayloadToBarcode(byte[] rtdUri) {
        byte[] id = new byte[13];
        // rtdUri must hold at least 13 bytes, or arraycopy throws; any bytes after the 13th are
        // ignored.
        System.arraycopy(rtdUri, 0, id, 0, 13);
        byte[] tmp = new byte[16];
        tmp[0] = (byte) 0xB7;
        System.arraycopy(id, 0, tmp, 1, 13);
        // The checksum covers tmp[0..13] and is stored high byte first.
        short crc = crc16(tmp, 14);
        tmp[14] = (byte)((crc >> 8) & 0xFF);
        tmp[15] = (byte) (crc & 0xFF);
        return tmp;
    }
}
