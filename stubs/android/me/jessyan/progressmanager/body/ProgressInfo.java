// Stand-in for the ProgressManager library (me.jessyan.progressmanager): progress of one response.
package me.jessyan.progressmanager.body;

public final class ProgressInfo {
    private final int percent;

    public ProgressInfo(int percent) {
        this.percent = percent;
    }

    /** Bytes read so far as a share of the body's length, 0 to 100; -1 when the length is unknown. */
    public int getPercent() {
        return percent;
    }
}
