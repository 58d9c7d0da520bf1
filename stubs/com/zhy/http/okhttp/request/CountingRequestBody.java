// Stand-in for okhttputils' CountingRequestBody (com.zhy:okhttputils, not on Maven Central):
// reports upload progress to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Callback callback;
    private final int id;

    public CountingRequestBody(RequestBody delegate, Callback callback, int id) {
        this.delegate = delegate;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                final long bytesWritten = written;
                if (callback != null && total > 0) {
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(bytesWritten * 1.0f / total, total, id);
                        }
                    });
                }
            }
        });
        delegate.writeTo(countingSink);
        countingSink.flush();
    }
}
