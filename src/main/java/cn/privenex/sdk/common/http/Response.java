/*
 * Holds the status code and the whole body bytes of one finished GET, as Call reads them.
 */
package cn.privenex.sdk.common.http;

public class Response {
    public final int code;
    public final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }
}
