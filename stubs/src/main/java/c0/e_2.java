/*
 * Stand-in for Play Billing's consume parameters: the purchase token
 * (obfuscated name kept as the code calls it).
 */
package c0;

public class e_2 {

    public final String token;

    private e_2(String token) {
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

        public e_2 a() {
            return new e_2(token);
        }
    }
}
