package cn.privenex.sdk.report.flow;

import cn.privenex.sdk.common.http.HttpClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One per process: the traces waiting to be reported, keyed "type#searchid#ideaid", and the HTTP
 * client that sends them.
 */
public class ReportHelper {
    private static final ReportHelper INSTANCE = new ReportHelper();

    /**
     * Concurrent, so traces can be added and removed from several threads without outside locking.
     */
    private final Map<String, ITraceTransform> reportTransformCache = new ConcurrentHashMap<>();
    /**
     * One client shared by every report.
     */
    private final HttpClient httpClient = new HttpClient();

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, ITraceTransform> getReportTransformCache() {
        return reportTransformCache;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
