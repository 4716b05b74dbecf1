/* Stand-in for okhttputils' request builders: url, headers and params shared by the GET and POST builders. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addHeader(String name, String value) {
        // A repeated name is sent each time, unlike okhttputils, whose header map keeps only the
        // last value.
        headers.add(name, value);
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B params(Map<String, String> map) {
        // Merges with earlier params, unlike okhttputils, which replaces them.
        if (map != null) {
            params.putAll(map);
        }
        return (B) this;
    }

    protected abstract Request buildRequest();

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }
}
