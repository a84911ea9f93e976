/*
 * Writes two hex digits per byte, read unsigned, so (byte) -1 gives "FF"; a null array throws
 * NullPointerException.
 */
package com.belnemex.dubbo.provider.util;

public class ByteUtil {

    /** 字节数组转十六进制字符串(大写) */
    public static String getHexByteString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
