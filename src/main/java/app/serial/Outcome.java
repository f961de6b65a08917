/*
 * Two-valued status passed to ResultListener.onResult with an untyped result.
 */
package app.serial;

public enum Outcome {
    Success,
    Fail
}
