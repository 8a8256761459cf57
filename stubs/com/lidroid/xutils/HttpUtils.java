/*
 * Stand-in for xUtils 2's HttpUtils: send(...) makes a real HTTP request with HttpURLConnection on a shared
 * background thread pool and hands the reply (the body as a String) to the RequestCallBack on the main thread;
 * download(...) does the same for a GET saved to a file. A status of 300 and up, or an I/O error, reaches
 * onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "xutils-http");
                    t.setDaemon(true);
                    return t;
                }
            });

    /** Sets how many requests run at once (the pool is shared by every HttpUtils). */
    public HttpUtils configRequestThreadPoolSize(int size) {
        synchronized (POOL) {
            if (size > POOL.getMaximumPoolSize()) {
                POOL.setMaximumPoolSize(size);
                POOL.setCorePoolSize(size);
            } else {
                POOL.setCorePoolSize(size);
                POOL.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        request(method, url, params, null, callBack);
    }

    /** GETs url into the file target; onLoading follows the bytes read, onSuccess gets the file. */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        request(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack);
    }

    /** Sends the request off the main thread; the body goes to target, or into a String when target is null. */
    private <T> void request(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final File target, final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST && params != null) {
                        params.writeTo(conn);
                    }
                    final int code = conn.getResponseCode();
                    if (code >= 300) {
                        final String message = conn.getResponseMessage();
                        conn.disconnect();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(code, message), message);
                            }
                        });
                        return;
                    }
                    final long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    long read = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        read += n;
                        final long current = read;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, false);
                            }
                        });
                    }
                    in.close();
                    out.close();
                    conn.disconnect();
                    final Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target;
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(code, (T) result));
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
