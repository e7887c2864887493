/* Stand-in for Firebase Remote Config's settings and their builder (obfuscated names kept as the code calls them). */
package M3;

public class n_2 {

    public static class b_2 {
        private long minimumFetchInterval;

        public b_2 d(long minimumFetchInterval) {
            this.minimumFetchInterval = minimumFetchInterval;
            return this;
        }

        public n_2 c() {
            return new n_2(minimumFetchInterval);
        }
    }

    public final long minimumFetchInterval;

    n_2(long minimumFetchInterval) {
        this.minimumFetchInterval = minimumFetchInterval;
    }
}
