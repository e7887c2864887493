/*
 * Stand-in for the Google Mobile Ads SDK's ad error (obfuscated name kept): a code and a message.
 */
package s1;

public class h_2 {

    private final int code;
    private final String message;

    public h_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String c() {
        return message;
    }
}
