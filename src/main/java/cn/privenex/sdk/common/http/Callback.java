package cn.privenex.sdk.common.http;

import java.io.IOException;

/**
 * The result of an enqueued Call, given on the Call's background thread.
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    /**
     * A throw here is only printed by the Call and does not reach onFailure.
     */
    void onResponse(Call call, Response response) throws IOException;
}
