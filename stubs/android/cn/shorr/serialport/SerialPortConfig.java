// Stand-in for the serial-port library (cn.shorr.serialport): the settings of one port. The
// simulated port has no line settings, so they are only kept.
package cn.shorr.serialport;

public class SerialPortConfig {
    public final String name;
    public final int baudrate;

    public SerialPortConfig(String name, int baudrate) {
        this.name = name;
        this.baudrate = baudrate;
    }
}
