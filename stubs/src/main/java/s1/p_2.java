/*
 * Stand-in for the Google Mobile Ads SDK's request configuration (obfuscated names kept): the test
 * device ids, set through the builder a_2.
 */
package s1;

import java.util.Collections;
import java.util.List;

public class p_2 {

    private final List<String> testDeviceIds;

    p_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {

        private List<String> testDeviceIds = Collections.emptyList();

        public a_2 b(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public p_2 a() {
            return new p_2(testDeviceIds);
        }
    }
}
