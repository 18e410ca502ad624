/*
 * Stand-in for the AppLovin SDK's HTTP request and its builder (an ad service's internals that
 * are not rebuilt here): it holds what the builder is given.
 */
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.k;

import org.json.JSONObject;

import java.util.Map;

public class b_2 {
    public String url;
    public String backupUrl;
    public Map<String, String> queryParams;
    public String method;
    public JSONObject body;
    public boolean encode;
    public Object emptyResponse;
    public int retries;

    public static a_2 a(k sdk) {
        return new a_2();
    }

    public static class a_2 {
        private final b_2 request = new b_2();

        public a_2 a(String url) {
            request.url = url;
            return this;
        }

        public a_2 c(String backupUrl) {
            request.backupUrl = backupUrl;
            return this;
        }

        public a_2 a(Map<String, String> queryParams) {
            request.queryParams = queryParams;
            return this;
        }

        public a_2 b(String method) {
            request.method = method;
            return this;
        }

        public a_2 a(JSONObject body) {
            request.body = body;
            return this;
        }

        public a_2 d(boolean encode) {
            request.encode = encode;
            return this;
        }

        public a_2 a(Object emptyResponse) {
            request.emptyResponse = emptyResponse;
            return this;
        }

        public a_2 a(int retries) {
            request.retries = retries;
            return this;
        }

        public b_2 a() {
            return request;
        }
    }
}
