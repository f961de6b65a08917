/*
 * Callback with one no-argument method, run once the serial service connects.
 */
package app.serial;

/**
 * 连接监听器
 */
public interface ConnectListener {
    void onConnect();
}
