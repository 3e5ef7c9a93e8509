/*
 * Wraps an OkHttp response body so that every read through its source reports the running byte
 * total to a ProgressListener. The listener also hears the content length as soon as the wrapper
 * is built.
 */
package cn.dalvotix.libbase.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装 ResponseBody，读取时把已读字节数报告给 ProgressListener
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        // Called from the constructor, before any byte is read. OkHttp reports -1 here when the
        // length is unknown.
        progressListener.onPreExecute(contentLength());
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and reused, so all reads share one running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing and reports done. For example,
                    // reads of 8192, then 100, then -1 report 8192, 8292, and 8292 with done set.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }

    public interface ProgressListener {
        void onPreExecute(long contentLength);

        void update(long totalBytes, boolean done);

        /** The request failed or its reply could not be saved. */
        void onFailure();
    }
}
