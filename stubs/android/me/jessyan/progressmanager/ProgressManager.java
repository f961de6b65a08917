// Stand-in for the ProgressManager library (me.jessyan.progressmanager): with(builder) makes the
// builder's client report, as each response body is read, its progress to the listeners added for
// that response's URL.
package me.jessyan.progressmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<String, List<ProgressListener>> responseListeners = new ConcurrentHashMap<>();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            if (body == null) return response;
            return response.newBuilder()
                    .body(new ProgressBody(body, key(chain.request().url().toString()))).build();
        });
    }

    public void addResponseListener(String url, ProgressListener listener) {
        responseListeners.computeIfAbsent(key(url), k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private static String key(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : parsed.toString();
    }

    /** Listeners are looked up at each report, so one added just after the call was enqueued still hears it. */
    private final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final String url;
        private final long id = System.currentTimeMillis();
        private BufferedSource source;

        ProgressBody(ResponseBody body, String url) {
            this.body = body;
            this.url = url;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        List<ProgressListener> listeners = responseListeners.get(url);
                        long n;
                        try {
                            n = super.read(sink, byteCount);
                        } catch (IOException e) {
                            if (listeners != null) for (ProgressListener l : listeners) l.onError(id, e);
                            throw e;
                        }
                        if (n != -1) read += n;
                        long length = contentLength();
                        int percent = length > 0 ? (int) (read * 100 / length) : (n == -1 ? 100 : -1);
                        // Listeners are called on the thread that reads the body, once for every
                        // read. The ProgressManager library instead posts its reports to the main
                        // thread and throttles them to a refresh interval.
                        if (listeners != null) for (ProgressListener l : listeners) l.onProgress(new ProgressInfo(percent));
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
