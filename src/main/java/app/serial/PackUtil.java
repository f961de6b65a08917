/*
 * Static helpers for serial frames: fixed head and tail bytes, two-byte command codes, a CRC check
 * on received frames, a byte-array comparison and a decoder that turns a hex field into a labelled
 * three-digit code. They share no state beyond the public byte arrays, which any caller can
 * modify.
 */
package app.serial;

import android.util.Log;

import app.codec.HexCodec;

public class PackUtil {
    public static byte[] tailByte= {(byte)0x0f};
    public static byte[] headBytes={(byte)0x01,(byte)0x02};

    public static class ResponseFrames {
        public static byte[] okCmd=new byte[]{(byte)0x10,(byte)0x01};
        public static byte[] queryCmd=new byte[]{(byte)0x20,(byte)0x02};
        public static byte[] readCmd=new byte[]{(byte)0x30,(byte)0x03};
        public static byte[] writeCmd=new byte[]{(byte)0x70,(byte)0x07};
        public static byte[] resetCmd=new byte[]{(byte)0x80,(byte)0x08};
        public static byte[] closeCmd=new byte[]{(byte)0xa0,(byte)0x0a};
        public static byte[] lockCmd=new byte[]{(byte)0xb0,(byte)0x0b};
    }


    public static class RequestFrames{
        public static byte[] idenCmd=new byte[]{(byte)0x1a,(byte)0xa1};
        public static byte[] resultCmd=new byte[]{(byte)0x2a,(byte)0xa2};
        public static byte[] manualCmd=new byte[]{(byte)0x3a,(byte)0xa3};
        public static byte[] pswdCmd=new byte[]{(byte)0x6a,(byte)0xa6};
        public static byte[] cardCmd=new byte[]{(byte)0x7a,(byte)0xa7};
        public static byte[] openCmd=new byte[]{(byte)0x0b,(byte)0xb0};
        public static byte[] allCmd=new byte[]{(byte)0xca,(byte)0xac};
        public static byte[] newCardCmd=new byte[]{(byte)0xda,(byte)0xad};
        public static byte[] errorCmd=new byte[]{(byte)0xea,(byte)0xae};
    }

    /**
     * Checks the last two of the first size bytes against a reflected CRC-16 (polynomial 0xA001,
     * start 0xFFFF) over the bytes before them; a null buffer, a size below 2 or a size past the
     * buffer's end gives false.
     */
    public static boolean getValidSerial(byte[] buff,int size){
        if (buff == null || size < 2 || size > buff.length) {
            return false;
        }
        byte[] crcTest=new byte[size-2];
        System.arraycopy(buff,0,crcTest,0,size-2);
        int CRCSum = 0xffff;
        for (int i=0;i<size-2;i++){
            // Same as XORing the data byte into the low byte while keeping the high byte
            // unchanged.
            CRCSum= ((CRCSum & 0xff) ^ (crcTest[i] & 0xff)) | (CRCSum & 0xff00);
            // Shifts right eight times, folding in 0xA001 whenever the bit shifted out was 1.
            for (int j=0;j<8;j++) {
                int bit= (CRCSum & 0x01);
                CRCSum = CRCSum>>1;
                if (bit>0){
                    CRCSum = CRCSum ^ 0xa001;
                }
            }
        }
        // Low byte first here, while the frame carries the high byte at size-2 and the low byte at
        // size-1, so the comparison below is crosswise.
        byte crcByte[]=new byte[]{(byte) (CRCSum&(0xff)),(byte) ((CRCSum>>8) &0xff)};
        // Logs the whole buffer, including any bytes past size.
        Log.i("validCRC","crc:"+HexCodec.toHex(crcByte)+"pack:"+HexCodec.toHex(buff));
        // only a matching checksum is accepted
        if (crcByte[0]==buff[size-1] && crcByte[1]==buff[size-2]) {
            return true;
        }
        return false;
    }

    /**
     * Element-wise comparison; unequal lengths return false at once, and a null argument throws
     * NullPointerException.
     */
    public static boolean arraysEqual(byte[] buff1,byte[] buff2){
        if (buff1.length!=buff2.length)
                return false;
        for (int i = 0; i < buff1.length; i++) {
            if (buff1[i]!=buff2[i])
                return false;
        }
        return true;

    }

    /**
     * Decodes a hex string: 0000 gives 0; otherwise the decimal value is padded to five digits,
     * the second digit picks a label and the last three follow it. For example 04D2 is 1234,
     * padded to 01234, so digit 1 and 234 give 男234.
     */
    public static String getResult(String in) {
        if (in.equals("0000")) {
            return "0";
        }
        String longString = "" + Long.parseLong(in, 16);
        while (longString.length() != 5) {
            longString = "0" + longString;
        }
        // Parsing then re-padding to three digits keeps leading zeros: 0005 becomes 00005, then 5,
        // then 005.
        int temp = Integer.parseInt(longString.substring(2, 5));
        in = temp + "";
        while (in.length() != 3) {
            in = "0" + in;
        }
        String result = "";
        switch (longString.charAt(1) + "") {
            case "0":
                result = result + "女";
                break;
            case "1":
                result = result + "男";
                break;
            case "2":
                result = result + "C";
                break;
            case "3":
                result = result + "D";
                break;
            case "4":
                result = result + "E";
                break;
            case "5":
                result = result + "F";
                break;
            case "6":
                result = result + "G";
                break;
            default:
                result += "未知";
                break;
        }
        result = result + in;
        return result;
    }

}
