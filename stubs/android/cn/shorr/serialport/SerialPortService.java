// Stand-in for the serial-port library (cn.shorr.serialport): the service that holds the port.
// While it runs, the port is open: what the app writes reaches the simulated dispenser on the far
// end (stubs.device.BraceletDispenser), and what the dispenser sends back goes, on the dispenser's
// thread, to the listener the app set.
package cn.shorr.serialport;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import stubs.device.BraceletDispenser;

public class SerialPortService extends Service {

    public interface OnDataReceiveListener {
        void onDataReceive(byte[] data);
    }

    private static volatile OnDataReceiveListener listener;
    private static volatile boolean open;

    public static void setOnDataReceiveListener(OnDataReceiveListener l) {
        listener = l;
    }

    /** Nothing goes out while the service is not running. */
    public static void write(byte[] data) {
        if (open) BraceletDispenser.receive(data);
    }

    /** The far end's bytes. */
    public static void deviceWrite(byte[] data) {
        OnDataReceiveListener l = listener;
        if (l != null) l.onDataReceive(data);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        open = true;
    }

    @Override
    public void onDestroy() {
        open = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SerialBinder();
    }

    public class SerialBinder extends Binder {
        public SerialPortService getService() {
            return SerialPortService.this;
        }
    }
}
