// Stand-in for the Chilkat HTTP library (com.chilkatsoft), which no registry here serves:
// only the members that ActivationActivity calls. CkHttp sends the request with the JDK.
package com.chilkatsoft;

import java.util.LinkedHashMap;
import java.util.Map;

public class CkHttpRequest {
    String path = "/";
    String method = "GET";
    String contentType = null;
    String charset = "utf-8";
    byte[] body = new byte[0];
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void put_Path(String path) { this.path = path; }

    public void put_ContentType(String contentType) { this.contentType = contentType; }

    public void put_Charset(String charset) { this.charset = charset; }

    public void UsePost() { method = "POST"; }

    public boolean LoadBodyFromString(String text, String charset) {
        try {
            body = text.getBytes(charset);
            return true;
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
    }

    public void AddHeader(String name, String value) { headers.put(name, value); }
}
