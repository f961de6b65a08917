package app.serial;

public enum Outcome {
    Success,
    Fail;

    /**
     * Empty constructor. The two constants carry no extra state.
     */
    Outcome()
    {

    }
}
