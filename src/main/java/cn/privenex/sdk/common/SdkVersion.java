package cn.privenex.sdk.common;

/**
 * Version of the host shell that loads the SDK; empty until the shell sets it.
 */
public class SdkVersion {
    /**
     * Starts empty, not null, so it can be appended or compared before the shell sets it.
     */
    public static String shellVersion = "";
}
