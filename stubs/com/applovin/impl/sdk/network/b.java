/*
 * Stand-in for the AppLovin SDK's HTTP request and its builder (an ad service's internals that
 * are not rebuilt here): it holds what the builder is given.
 */
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.k;

import org.json.JSONObject;

import java.util.Map;

public class b {
    public String url;
    public String backupUrl;
    public Map<String, String> queryParams;
    public String method;
    public JSONObject body;
    public boolean encode;
    public Object emptyResponse;
    public int retries;

    public static a a(k sdk) {
        return new a();
    }

    public static class a {
        private final b request = new b();

        public a a(String url) {
            request.url = url;
            return this;
        }

        public a c(String backupUrl) {
            request.backupUrl = backupUrl;
            return this;
        }

        public a a(Map<String, String> queryParams) {
            request.queryParams = queryParams;
            return this;
        }

        public a b(String method) {
            request.method = method;
            return this;
        }

        public a a(JSONObject body) {
            request.body = body;
            return this;
        }

        public a d(boolean encode) {
            request.encode = encode;
            return this;
        }

        public a a(Object emptyResponse) {
            request.emptyResponse = emptyResponse;
            return this;
        }

        public a a(int retries) {
            request.retries = retries;
            return this;
        }

        public b a() {
            return request;
        }
    }
}
