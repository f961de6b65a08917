/*
 * Callback receiving an Outcome and an untyped result the caller must cast.
 */
package app.serial;

public interface ResultListener {
    public void onResult(Outcome outcome, Object result);
}
