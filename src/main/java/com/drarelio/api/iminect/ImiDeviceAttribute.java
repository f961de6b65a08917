/*
 * Holds the identity of one attached device (vendor and product ids, bus address, serial number
 * and URI) and derives a readable model name from the serial once, at construction. The
 * constructor stores its arguments and then calls getNameFromSerialNumber, which looks up the base
 * type with getBaseTypeFromSerialNumber and appends suffixes read from the characters after that
 * type. Fields are set only in the constructor and afterwards only read. isPortraitDevice decides
 * orientation from the vendor and product ids alone.
 */
package com.drarelio.api.iminect;

/**
 * 设备属性类 管理设备名称、设备基础类型
 */
public class ImiDeviceAttribute {
    private int vendorId;
    private short productId;
    private int deviceAddress;
    private String serialNumber;
    private String uri;
    private String deviceDescribeName;
    private static final String BLANK = " ";
    private static final String DRARELIO = "Drarelio";
    /**
     * Searched in array order and the first type found in the serial wins, so a serial containing
     * both strings resolves to A100.
     */
    private static final String[] DEVICE_BASE_TYPES = {"A100", "A200"};

    ImiDeviceAttribute(int vid, short pid, int address, String sn, String uri) {
        vendorId = vid;
        productId = pid;
        deviceAddress = address;
        serialNumber = sn;
        this.uri = uri;
        // Stays null when the serial contains none of the known base types.
        deviceDescribeName = getNameFromSerialNumber(sn);
    }

    /**
     * 设备名称 通过SerialNumber 获取该信息
     *
     * @return 设备名称字符串 例如 Drarelio A100S
     */
    private String getNameFromSerialNumber(String sn) {
        String baseType = getBaseTypeFromSerialNumber(sn);
        if (baseType != null) {
            StringBuffer buffer = new StringBuffer(DRARELIO).append(BLANK).append(baseType);
            // The base type acts as a regex split pattern, so arrays[1] is the text after its
            // first occurrence up to any next one. The checks below read its first three
            // characters and so need at least three characters there.
            String[] arrays = sn.split(baseType);

            // For example, a serial holding "A100SPM" yields "Drarelio A100S Pro Mini", while
            // "A100XYZ" yields just "Drarelio A100".
            if (arrays[1].charAt(0) == 'S' || arrays[1].charAt(0) == 'M' || arrays[1].charAt(0) == 'C') {
                buffer.append(arrays[1].charAt(0));
            }

            // Checked independently of the first letter, so "A100XPZ" gives "Drarelio A100 Pro".
            if (arrays[1].charAt(1) == 'P') {
                buffer.append(BLANK).append("Pro");
            }

            if (arrays[1].charAt(2) == 'M') {
                buffer.append(BLANK).append("Mini");
            }

            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * 获得设备型号(A100等)
     */
    private String getBaseTypeFromSerialNumber(String sn) {
        // Stays null, and so does the derived name, when no base type occurs anywhere in the
        // serial.
        String baseType = null;
        for (int i = 0; i < DEVICE_BASE_TYPES.length; i++) {
            if (sn.contains(DEVICE_BASE_TYPES[i])) {
                baseType = DEVICE_BASE_TYPES[i];
                break;
            }
        }
        return baseType;
    }

    /**
     * 获得设备的vid
     *
     * @return vid
     */
    public int getVendorId() {
        return vendorId;
    }

    /**
     * 获得设备的pid
     *
     * @return pid
     */
    public short getProductId() {
        return productId;
    }

    /**
     * 获得设备的序列号
     *
     * @return 设备序列号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 获得设备的URI
     *
     * @return URI
     */
    public String getUri() {
        return uri;
    }

    /**
     * 获得设备的address
     *
     * @return address
     */
    public int getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * 获得设备名称 参考getNameFromSerialNumber
     *
     * @return 设备名称
     */
    public String getDeviceDescribeName() {
        return deviceDescribeName;
    }

    /**
     * 获取设备方向属性, 是否是竖屏设备
     *
     * @return 是否为竖屏设备, true 为竖屏, false 为横屏
     */
    public boolean isPortraitDevice() {
        // True only when the vendor is 0x2dbb and the product is one of the seven listed ids; any
        // other pair counts as landscape.
        return ((productId == 0x0303 && vendorId == 0x2dbb)
                || (productId == 0x0304 && vendorId == 0x2dbb)
                || (productId == 0x0305 && vendorId == 0x2dbb)
                || (productId == 0x0307 && vendorId == 0x2dbb)
                || (productId == 0x0308 && vendorId == 0x2dbb)
                || (productId == 0x0309 && vendorId == 0x2dbb)
                || (productId == 0x0330 && vendorId == 0x2dbb));
    }
}
