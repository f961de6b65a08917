// Stand-in for the ProgressManager library (me.jessyan.progressmanager): the listener UpdateDialog adds.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
