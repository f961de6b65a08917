/*
 * Converts bytes to lowercase hex, two digits per byte, masking each byte to 0..255 first.
 */
package app.codec;

public class HexCodec {
    public static String toHex(byte[] bytes){
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            stringBuilder.append(String.format("%02x", b & 0xFF));

        return stringBuilder.toString();
    }

}
