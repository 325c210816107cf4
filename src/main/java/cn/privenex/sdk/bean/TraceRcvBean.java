package cn.privenex.sdk.bean;

/**
 * The ad a trace belongs to, sent with every diagnostic request of the trace.
 */
public class TraceRcvBean {
    private final String searchid;
    private final long ideaid;

    /**
     * Both values are fixed at construction, so one bean can serve every request of its trace.
     */
    public TraceRcvBean(String searchid, long ideaid) {
        this.searchid = searchid;
        this.ideaid = ideaid;
    }

    public String getSearchid() {
        return searchid;
    }

    public long getIdeaid() {
        return ideaid;
    }
}
