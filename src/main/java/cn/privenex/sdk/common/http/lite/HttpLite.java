/*
 * Builds a GET url from a base url and a parameter map, and sends it through its own HttpClient
 * without waiting. The result goes to the caller's Callback, or to a no-op one when none is given,
 * so callers that only report need not handle replies.
 */
package cn.privenex.sdk.common.http.lite;

import cn.privenex.sdk.bean.HttpJobMsg;
import cn.privenex.sdk.common.http.Call;
import cn.privenex.sdk.common.http.Callback;
import cn.privenex.sdk.common.http.HttpClient;
import cn.privenex.sdk.common.http.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fire-and-forget GETs with query parameters, such as the trace diagnostics.
 */
public class HttpLite {
    private static final HttpLite INSTANCE = new HttpLite();

    /**
     * Does nothing with either outcome; it is used when the caller passes null.
     */
    private static final Callback IGNORE = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
        }
    };

    private final HttpClient client = new HttpClient();

    public static HttpLite get() {
        return INSTANCE;
    }

    /**
     * GETs url with params URL-encoded as its query; a null callback ignores the result.
     */
    public void doGetRequest(String url, Map<String, String> params, Callback callback) {
        StringBuilder query = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first parameter gets '?' and later ones get '&': the builder has the url's
                // length only until something is appended. For url "u" and {a=1, b=x y}, this
                // gives "u?a=1&b=x+y".
                query.append(query.length() == url.length() ? '?' : '&')
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpJobMsg request = new HttpJobMsg();
        request.url = query.toString();
        client.newCall(request).enqueue(callback == null ? IGNORE : callback);
    }
}
