/*
 * Writes a download's response body into one file on the thread that delivers the response, and
 * reports to the listener only through runnables posted to the UI thread. A failed call, an
 * unsuccessful status, a missing body or an IO error ends in onFail.
 */
package com.velvonex.base.network.base;

import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.okhttp3.Call;
import com.velvonex.okhttp3.Callback;
import com.velvonex.okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Writes a download into filePath/fileName from startPoint on, telling the listener its progress.
 */
public class HttpDownloadCallback implements Callback {

    private final String filePath;
    private final String fileName;
    private final long startPoint;
    private final DownloadListener listener;

    public HttpDownloadCallback(String filePath, String fileName, long startPoint, DownloadListener listener) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.startPoint = startPoint;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        final File file = new File(filePath, fileName);
        try {
            if (!response.isSuccessful() || response.body() == null) {
                fail("HTTP " + response.code());
                return;
            }
            // A 206 answer holds only the rest of the file; any other answer holds all of it.
            long offset = response.code() == 206 ? startPoint : 0;
            // With startPoint 1000 and a 206 body of 4000 bytes, total is 5000 and progress counts
            // up from 1000. A 200 answer of 5000 bytes gives the same total, counted from 0.
            final long total = offset + response.body().contentLength();
            try (InputStream in = response.body().byteStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Cutting the file to offset drops any bytes past it that an earlier, longer file
                // left behind, before writing starts.
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long current = offset;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // The posted runnable needs a final copy of current, because current keeps
                    // changing. One progress post goes out for each read of up to 8192 bytes.
                    final long progress = current;
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress, total);
                        }
                    });
                }
            }
            // Posted only after both streams are closed, so the file is complete on disk when
            // onFinish receives it.
            ThreadPoolUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(file);
                }
            });
        } catch (IOException e) {
            fail(e.getMessage());
        } finally {
            response.close();
        }
    }

    private void fail(final String message) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }
}
