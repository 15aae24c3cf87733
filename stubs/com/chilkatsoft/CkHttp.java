// Stand-in for the Chilkat HTTP library (com.chilkatsoft): sends a CkHttpRequest for real with
// the JDK's HttpURLConnection.
package com.chilkatsoft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class CkHttp {
    private boolean unlocked = false;

    public boolean UnlockComponent(String code) {
        unlocked = code != null && code.length() > 0;
        return unlocked;
    }

    // the response, or null when the host can't be reached
    public CkHttpResponse SynchronousRequest(String host, int port, boolean ssl, CkHttpRequest request) {
        if (!unlocked)
            return null;
        try {
            URL url = new URL(ssl ? "https" : "http", host, port, request.path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.method);
            if (request.contentType != null)
                conn.setRequestProperty("Content-Type", request.contentType + "; charset=" + request.charset);
            for (Map.Entry<String, String> header : request.headers.entrySet())
                conn.setRequestProperty(header.getKey(), header.getValue());
            if (request.method.equals("POST")) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.body);
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] bytes = new byte[0];
            if (in != null) {
                bytes = in.readAllBytes();
                in.close();
            }
            conn.disconnect();
            return new CkHttpResponse(new String(bytes, "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }
}
