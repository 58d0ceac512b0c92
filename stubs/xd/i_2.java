/* Stand-in for OkHttp's RealCall under an obfuscated name: runs its request (b_3) on a background
   thread with java.net.HttpURLConnection (OkHttp itself is not on the build's class path) and
   reports to the callback there, as OkHttp does. */
package xd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import td.f0_2;
import td.l0;
import td.l_2;
import td.m_2;
import td.p0_2;

public class i_2 implements l_2 {
    private static final ExecutorService dispatcher = Executors.newCachedThreadPool();

    /** originalRequest */
    public final f0_2 b_3;
    private volatile boolean executed;

    public i_2(f0_2 request) {
        this.b_3 = request;
    }

    @Override
    public void e(m_2 callback) {
        start();
        dispatcher.execute(() -> {
            l0 response;
            try {
                response = run();
            } catch (IOException e) {
                callback.onFailure(this, e);
                return;
            }
            try {
                callback.onResponse(this, response);
            } catch (IOException e) {
                callback.onFailure(this, e);
            }
        });
    }

    private synchronized void start() {
        if (executed) {
            throw new IllegalStateException("Already Executed");
        }
        executed = true;
    }

    private l0 run() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(b_3.url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            for (Map.Entry<String, String> header : b_3.headers.entrySet()) {
                c.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] body = in != null ? readAll(in) : new byte[0];
            return new l0(b_3, code, c.getResponseMessage(), new p0_2(body));
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
