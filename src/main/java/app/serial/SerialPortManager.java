/*
 * Keeps serial port configurations and binds the serial port service; when the binding connects,
 * SerialServiceConnection runs a ConnectRunnable that calls the listener held in this object's
 * ConnectOwner base. That listener therefore has to be set before startService is called.
 */
package app.serial;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import cn.shorr.serialport.SerialPortConfig;
import cn.shorr.serialport.SerialPortService;

import java.util.ArrayList;

public class SerialPortManager extends ConnectOwner {

    public ArrayList<SerialPortConfig> configs;
    public ServiceConnection connection;
    public Context context;
    public boolean bound;

    public SerialPortManager(Context context, SerialPortConfig... configs) {
        this.context = context;
        // An empty argument list throws through requireConfigs, so a constructed manager always
        // has at least one config.
        if(configs.length == 0) {
            requireConfigs();
        }
        this.configs = new ArrayList<>();
        for(SerialPortConfig config: configs) {
            this.configs.add(config);
        }
    }

    public final void requireConfigs() {
        throw new NullPointerException("Please configurate serial port at least one!");
    }

    /**
     * Binds the serial service; once it is connected, ConnectRunnable tells listener.
     */
    public void startService() {
        connection = new SerialServiceConnection(this);
        // bound records only whether bindService accepted the request; the connect callback
        // arrives later, asynchronously.
        bound = context.bindService(new Intent(context, SerialPortService.class), connection, Context.BIND_AUTO_CREATE);
    }


}
