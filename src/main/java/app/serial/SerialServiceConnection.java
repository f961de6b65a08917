package app.serial;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cn.shorr.serialport.SerialPortService;

public class SerialServiceConnection implements ServiceConnection {
    public final SerialPortManager owner;

    public SerialServiceConnection(SerialPortManager owner) {
        this.owner = owner;
    }

    /**
     * The returned service is not kept. The cast throws if the binder is not a SerialBinder.
     * Then the owner's listener is told.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((SerialPortService.SerialBinder) service).getService();
        new ConnectRunnable(owner).run();
        Log.i("SerialPortUtilExtend","connect");
    }

    /**
     * Only logs. Nothing on owner is reset.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("SerialPortUtilExtend","disconnect");
    }
}
