package app.serial;

/**
 * What a ConnectRunnable tells once connected: the listener it reads each time it runs.
 */
public class ConnectOwner {
    public ConnectListener listener;
}
