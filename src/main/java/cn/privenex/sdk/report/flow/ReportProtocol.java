package cn.privenex.sdk.report.flow;

public class ReportProtocol {

    /**
     * The number in hex, led by one hex digit that gives how many hex digits follow, so a reader
     * can split "type, tag, length, value" again: 3 gives "13", 255 gives "2ff".
     */
    public static String encodeToHexString(int value) {
        String hex = Integer.toHexString(value);
        // An int takes 1 to 8 hex digits, so the lead is one digit; a negative value gives 8, as
        // two's complement.
        return Integer.toHexString(hex.length()) + hex;
    }
}
