// Stand-in for the Chilkat HTTP library (com.chilkatsoft): the response of CkHttp.SynchronousRequest.
package com.chilkatsoft;

public class CkHttpResponse {
    private final String body;

    CkHttpResponse(String body) { this.body = body; }

    public String bodyStr() { return body; }
}
