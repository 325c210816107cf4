/*
 * Collects the events of one trace, identified by trace type, search ID and idea ID, encodes them
 * into a compact text report and uploads it. record appends each event's property map to
 * storeMapList. transform then walks the shared common fields and the stored events against two
 * JSON configs that give each known key a type and tag, and builds reportText. report appends that
 * text to the tracking URL and sends it asynchronously, saving it to a file if the request fails.
 * The calls are meant in that order: report before a successful transform finds no text. Each
 * stage also sends a report_defect diagnostic request to the trace endpoint.
 */
package cn.privenex.sdk.report.flow;

import android.content.Context;
import android.text.TextUtils;

import cn.privenex.sdk.bean.HttpJobMsg;
import cn.privenex.sdk.bean.TraceRcvBean;
import cn.privenex.sdk.common.http.Call;
import cn.privenex.sdk.common.http.Callback;
import cn.privenex.sdk.common.http.Response;
import cn.privenex.sdk.common.http.lite.HttpLite;
import cn.privenex.sdk.common.imageloader.DiskLruImageCache;
import cn.privenex.sdk.utils.ContextUtils;
import cn.privenex.sdk.utils.IOUtils;
import cn.privenex.sdk.utils.LogMan;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DefaultTransformImpl implements ITraceTransform {

    private Context context;
    private Map<String, Object> commonMap;
    private List<Map<String, Object>> storeMapList;
    private String reportText;
    private String traceType;
    private boolean isPlaintext;
    private long initTime;

    private TraceRcvBean traceRcvBean;


    public DefaultTransformImpl(Context context, String traceType, Map<String, Object> commonMap, TraceRcvBean traceRcvBean) {
        // A null context falls back to the app context, which the failure callback in report needs
        // to find the cache directory.
        this.context = (context == null) ? ContextUtils.getAppContext() : context;
        this.traceType = traceType;
        // The caller's map is kept, not copied, and transform adds opt_duration to it.
        this.commonMap = commonMap;
        this.storeMapList = new ArrayList<>();
        // Start of the trace; transform reports the time elapsed since this as opt_duration.
        this.initTime = System.currentTimeMillis();

        this.traceRcvBean = traceRcvBean;
    }

    @Override
    public void record(String event, Map<String, Object> propsMap) {
        LogMan.i("HttpClient", traceType + "记录事件：" + event);

        // The list is empty only before the first event, so the flow begin diagnostic is sent once
        // per instance; traceRcvBean must be non-null because its getters are read here.
        if (storeMapList != null && storeMapList.size() == 0) {
            HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                    .put("t", "report_defect")
                    .put("opt_method", "DefaultTransformImpl#record")
                    .put("opt_reason", "flow begin!")
                    .put("opt_event", event)
                    .put("opt_event_t", traceType)
                    .put("opt_searchid", traceRcvBean.getSearchid())
                    .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                    .put("opt_v", "2.061")
                    .build(), null);
        }

        if (propsMap == null) {
            Map<String, Object> map = new HashMap<>();
            map.put(ReportConstants.EVENT_KEY, event);
            storeMapList.add(map);
        } else {
            propsMap.put(ReportConstants.EVENT_KEY, event);
            storeMapList.add(propsMap);
        }
    }

    @Override
    public void transform(String currFileContent, String commonFileStr) {
        HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                .put("t", "report_defect")
                .put("opt_method", "DefaultTransformImpl#transform")
                .put("opt_reason", "transform begin!")
                .put("opt_event_t", traceType)
                .put("opt_searchid", traceRcvBean.getSearchid())
                .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                .put("opt_v", "2.061")
                .build(), null);

        long beginTransform = System.currentTimeMillis();

        // For example, an instance created at 1000 ms and transformed at 1350 ms adds opt_duration
        // 350, as a string.
        commonMap.put("opt_duration", String.valueOf(beginTransform - initTime));

        try {
            // commonFileStr maps each key to an object with integer type and tag. Keys of
            // commonMap that it lacks are skipped, as are config types other than 9 and 2. Output
            // order follows the iteration order of commonMap.
            JSONObject commonJsonObject = new JSONObject(commonFileStr);
            Iterator<Map.Entry<String, Object>> commonIterator = commonMap.entrySet().iterator();
            StringBuilder commonStringBuilder = new StringBuilder();

            while (commonIterator.hasNext()) {
                Map.Entry<String, Object> entry = commonIterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (commonJsonObject.has(key)) {
                    int type = (Integer) commonJsonObject.optJSONObject(key).get("type");
                    int tag = (Integer) commonJsonObject.optJSONObject(key).get("tag");

                    // Type 9 entries are written as the type digit, the encoded tag, the encoded
                    // length of the URL-encoded value, then that value; e.g. a b encodes to a+b,
                    // so the length written is 3.
                    if (type == 9) {
                        commonStringBuilder.append(type);
                        commonStringBuilder.append(ReportProtocol.encodeToHexString(tag));

                        String encodeValue = URLEncoder.encode((String) value, "UTF-8");
                        commonStringBuilder.append(ReportProtocol.encodeToHexString(encodeValue.length()));
                        commonStringBuilder.append(encodeValue);

                    } else if (type == 2) {
                        commonStringBuilder.append(type);
                        commonStringBuilder.append(ReportProtocol.encodeToHexString(tag));
                        // Negative numbers are written as 0, e.g. -5 becomes 0.
                        value = (int) value < 0 ? 0 : value;
                        commonStringBuilder.append(ReportProtocol.encodeToHexString((Integer) value));
                    }
                }
            }

            // currFileContent must hold events and props objects; if either is missing,
            // getJSONObject throws and the catch block leaves reportText as it was.
            JSONObject jsonObject = new JSONObject(currFileContent);
            JSONObject eventsJsonObject = jsonObject.getJSONObject("events");
            JSONObject propsJsonObject = jsonObject.getJSONObject("props");

            StringBuilder eventsStringBuilder = new StringBuilder();
            // Events appear in recording order; an event whose name is not in the events config is
            // dropped with all its properties.
            for (int i = 0; i < storeMapList.size(); i++) {

                Map<String, Object> tempProps = storeMapList.get(i);
                Iterator<Map.Entry<String, Object>> tempIterator = tempProps.entrySet().iterator();
                StringBuilder propsStringBuilder = new StringBuilder();
                String eventKey = (String) tempProps.get(ReportConstants.EVENT_KEY);
                if (eventsJsonObject.has(eventKey)) {
                    JSONObject eventJsonObject = eventsJsonObject.getJSONObject(eventKey);
                    // The event header is its type in hex followed by its encoded tag.
                    eventsStringBuilder.append(Integer.toHexString((Integer) eventJsonObject.get("type")));
                    eventsStringBuilder.append(ReportProtocol.encodeToHexString((Integer) eventJsonObject.get("tag")));

                    // Properties use the same type 9 and type 2 layout as the common fields,
                    // looked up in the props config; the event entry itself is written only if
                    // props lists it.
                    while (tempIterator.hasNext()) {
                        Map.Entry<String, Object> entry = tempIterator.next();
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (propsJsonObject.has(key)) {
                            int type = (Integer) propsJsonObject.optJSONObject(key).get("type");
                            int tag = (Integer) propsJsonObject.optJSONObject(key).get("tag");

                            if (type == 9) {
                                propsStringBuilder.append(type);
                                propsStringBuilder.append(ReportProtocol.encodeToHexString(tag));

                                String encodeValue = URLEncoder.encode((String) value, "UTF-8");
                                propsStringBuilder.append(ReportProtocol.encodeToHexString(encodeValue.length()));
                                propsStringBuilder.append(encodeValue);

                            } else if (type == 2) {
                                propsStringBuilder.append(type);
                                propsStringBuilder.append(ReportProtocol.encodeToHexString(tag));

                                propsStringBuilder.append(ReportProtocol.encodeToHexString((Integer) value));
                            }
                        }
                    }
                    // Each event's property block is preceded by its encoded character count, so
                    // the block's end can be found in the joined text.
                    eventsStringBuilder.append(ReportProtocol.encodeToHexString(propsStringBuilder.length()));
                    eventsStringBuilder.append(propsStringBuilder);
                }
            }
            // Common fields come first, then all events, with no separator; report sends exactly
            // this string.
            reportText = commonStringBuilder.toString() + eventsStringBuilder.toString();

            HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                    .put("t", "report_defect")
                    .put("opt_method", "DefaultTransformImpl#transform")
                    .put("opt_reason", "transform end!")
                    .put("opt_transform_duration", String.valueOf(System.currentTimeMillis() - beginTransform))
                    .put("opt_event_t", traceType)
                    .put("opt_searchid", traceRcvBean.getSearchid())
                    .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                    .put("opt_v", "2.061")
                    .build(), null);

            LogMan.i("Protocol", reportText);
            LogMan.i("Protocol", "transform_duration = " + (System.currentTimeMillis() - beginTransform) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.i("HttpClient", "数据转化过程失败#e.getMessage() = " + e.getMessage());

            // On failure the diagnostic carries the exception message, and reportText is not
            // replaced.
            HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                    .put("t", "report_defect")
                    .put("opt_method", "DefaultTransformImpl#transform")
                    .put("opt_reason", "数据转化过程失败#e.getMessage() = " + e.getMessage())
                    .put("opt_searchid", traceRcvBean.getSearchid())
                    .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                    .put("opt_v", "2.061")
                    .build(), null);
        }
    }

    @Override
    public void report(boolean isIndependent) {
        try {
            // Empty when transform never ran or failed, or when nothing matched the configs; only
            // a diagnostic is sent then.
            if (TextUtils.isEmpty(reportText)) {
                LogMan.i("HttpClient", traceType + "上报失败#上报数据为空");

                HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                        .put("t", "report_defect")
                        .put("opt_method", "DefaultTransformImpl#report")
                        .put("opt_reason", "上报数据为空")
                        .put("opt_searchid", traceRcvBean.getSearchid())
                        .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                        .put("opt_v", "2.061")
                        .build(), null);
            } else {
                LogMan.i("HttpClient", traceType + "上报内容：" + reportText);

                HttpJobMsg request = new HttpJobMsg();
                // The report text is appended to the data query parameter as is; string values
                // were already URL-encoded in transform.
                request.url = ReportConstants.PROD_REPORT_URL + reportText;

                // A dependent report removes its cache entry keyed traceType#searchid#ideaid, e.g.
                // lpload#abc#42, before the upload and whatever its outcome.
                if (!isIndependent) {
                    ReportHelper.getInstance().getReportTransformCache().remove(String.format("%s#%s#%s",
                            traceType, traceRcvBean.getSearchid(), traceRcvBean.getIdeaid()));
                }

                Call call = ReportHelper.getInstance().getHttpClient().newCall(request);
                // The request runs asynchronously, so this method returns before the upload
                // succeeds or fails.
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogMan.i("HttpClient", traceType + "上报失败#e.getMessage() = " + e.getMessage());

                        // A failed upload is saved as record_ plus the current milliseconds plus
                        // .txt in the readyReportDir cache directory.
                        String filePath = String.format("%s/%s%s", DiskLruImageCache.getDiskCacheDir(context, ReportConstants.REPORT_READY_DIRECTORY),
                                ReportConstants.LOCAL_REPORT_FILE_PREFIX, System.currentTimeMillis() + ".txt");

                        IOUtils.string2File(reportText, filePath);

                        HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                                .put("t", "report_defect")
                                .put("opt_method", "DefaultTransformImpl#report")
                                .put("opt_reason", "onDownloadFailed, e.getMessage() = " + e.getMessage())
                                .put("opt_searchid", traceRcvBean.getSearchid())
                                .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                                .put("opt_v", "2.061")
                                .build(), null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogMan.i("HttpClient", traceType + "上报成功");
                    }
                });

                // Sent right after enqueueing, before the outcome is known; the event count
                // includes events that transform dropped.
                HttpLite.get().doGetRequest("https://rcv.sdkreport.example/trace", new MapBuilder()
                        .put("t", "report_defect")
                        .put("opt_method", "DefaultTransformImpl#report")
                        .put("opt_reason", "flow end!")
                        .put("opt_event_count", storeMapList.size() + "")
                        .put("opt_searchid", traceRcvBean.getSearchid())
                        .put("opt_ideaid", traceRcvBean.getIdeaid() + "")
                        .put("opt_v", "2.061")
                        .build(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plaintext flag is only stored and returned here; nothing in this class reads it.
     */
    @Override
    public boolean isPlaintext() {
        return isPlaintext;
    }

    @Override
    public void setPlaintext(boolean plaintext) {
        isPlaintext = plaintext;
    }
}
