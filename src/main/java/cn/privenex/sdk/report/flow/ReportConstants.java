/*
 * Shared string constants for the report flow: config host and path, config and local file names,
 * cache directory names, the event key, trace type names and report URLs.
 */
package cn.privenex.sdk.report.flow;

public interface ReportConstants {

    //  生产环境
    String REPORT_HOST = "https://config.sdkreport.example/";
    String PROD_TRACE = "static/prod_trace/";

    String COMMON_CONFIG_FILENAME = "common_config.txt";
    String LPLOAD_CONFIG_FILENAME = "lpload_config.txt";
    String VERIFICATION_MD5_FILENAME = "verification_md5.txt";
    String VERIFICATION_FILENAME = "verification.txt";

    String LOCAL_CONFIG_FILE_SUFFIX = "_config.txt";

    String REPORT_DIRECTORY = "reportConfigDir";
    String REPORT_READY_DIRECTORY = "readyReportDir";

    String EVENT_KEY = "event";
    /**
     * Failed uploads are written to readyReportDir under this prefix.
     */
    String LOCAL_REPORT_FILE_PREFIX = "record_";

    String TRACE_TYPE_COMMON = "common";
    String TRACE_TYPE_LPLOAD = "lpload";
    String TRACE_TYPE_INCITE_VIDEO = "incite_video";
    String TRACE_TYPE_H5_AD = "trace_h5_ad";

    /**
     * Ends in data= because report appends the encoded text directly to it.
     */
    String PROD_REPORT_URL = "https://rcv.sdkreport.example/tracking?data=";
    String PROD_REPORT_HOST = "https://rcv.sdkreport.example/tracking";
    String PROD_REPORT_CHECK_URL = "http://rcv.sdkreport.example/show/antispam?";
}
