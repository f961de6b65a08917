/*
 * Runnable that calls the owner's listener.onConnect; SerialServiceConnection runs it directly on
 * its callback thread.
 */
package app.serial;

public class ConnectRunnable implements Runnable {

    public final ConnectOwner owner;

    public ConnectRunnable(ConnectOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onConnect();
    }
}
