package cn.privenex.sdk.common.http;

import cn.privenex.sdk.bean.HttpJobMsg;

/**
 * The SDK's HTTP client: each request becomes a Call that runs in the background.
 */
public class HttpClient {

    /**
     * Each call is new and does nothing until it is enqueued.
     */
    public Call newCall(HttpJobMsg request) {
        return new Call(request);
    }
}
