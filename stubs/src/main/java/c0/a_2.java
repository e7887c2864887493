/*
 * Stand-in for Play Billing's acknowledge-purchase parameters: the purchase token
 * (obfuscated name kept as the code calls it).
 */
package c0;

public class a_2 {

    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
