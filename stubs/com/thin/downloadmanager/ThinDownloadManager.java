// Working replacement for ThinDownloadManager, which no registry serves: each request is fetched over HTTP(S)
// on a thread of its own and saved to its destination; the listener is told on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    private static final AtomicInteger lastId = new AtomicInteger();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public int add(final DownloadRequest request) {
        final int id = lastId.incrementAndGet();
        // Each request starts its own thread at once, with no queue or limit, whereas
        // ThinDownloadManager puts requests in a queue served by its dispatcher threads.
        new Thread(new Runnable() {
            public void run() {
                download(id, request);
            }
        }).start();
        return id;
    }

    private void download(final int id, DownloadRequest request) {
        final DownloadStatusListener listener = request.listener;
        int status = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            status = connection.getResponseCode();
            if (status >= 400) {
                fail(listener, id, status, "HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            final long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(request.destination.getPath())) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long downloaded = done;
                    if (total > 0) {
                        mainThread.post(new Runnable() {
                            public void run() {
                                listener.onProgress(id, total, downloaded, (int) (downloaded * 100 / total));
                            }
                        });
                    }
                }
            }
            mainThread.post(new Runnable() {
                public void run() {
                    listener.onDownloadComplete(id);
                }
            });
        } catch (IOException e) {
            fail(listener, id, status, e.toString());
        }
    }

    private void fail(final DownloadStatusListener listener, final int id, final int errorCode, final String message) {
        mainThread.post(new Runnable() {
            public void run() {
                listener.onDownloadFailed(id, errorCode, message);
            }
        });
    }
}
