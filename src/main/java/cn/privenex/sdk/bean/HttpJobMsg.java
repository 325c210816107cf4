package cn.privenex.sdk.bean;

/**
 * One HTTP request for the SDK's client: a GET of url.
 */
public class HttpJobMsg {
    /**
     * The url is requested as given; HttpLite builds its query into it before the call.
     */
    public String url;
}
