/*
 * Holds read and write keys, a suffix, a default address and a string map; lookup returns the
 * entry under readKey, or an empty string when missing.
 */
package app.serial;

import java.util.HashMap;

public class DeviceConfig {
    public String readKey, writeKey, suffix;
    public String defaultAddress;
    public HashMap<String, String> values;

    public DeviceConfig() {
        readKey = "02";
        writeKey = "01";
        suffix = "";
        values = new HashMap<>();
        defaultAddress = "FFFFFFFFFFFF";
    }


    public String lookup(){
        String result = values.get(readKey);
        if (result==null)
            result="";
        return  result;
    }
}
