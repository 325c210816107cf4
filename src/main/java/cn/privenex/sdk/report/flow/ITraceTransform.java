package cn.privenex.sdk.report.flow;

import java.util.Map;

/**
 * One trace: records its events, packs them with the configs and reports the packed text.
 */
public interface ITraceTransform {

    /**
     * One call per event, with that event's properties in propsMap.
     */
    void record(String event, Map<String, Object> propsMap);

    void transform(String currFileContent, String commonFileStr);

    void report(boolean isIndependent);

    boolean isPlaintext();

    void setPlaintext(boolean plaintext);
}
