/*
 * Stand-in for the Lorlevik ad SDK's rewarded video settings: whether the maio network takes part.
 */
package jp.lorlevik.fluctsdk;

public class LorlevikRewardedVideoSettings {

    private final boolean maioActive;

    private LorlevikRewardedVideoSettings(boolean maioActive) {
        this.maioActive = maioActive;
    }

    public static class Builder {

        private boolean maioActive = true;

        public Builder maioActiveStatus(boolean active) {
            maioActive = active;
            return this;
        }

        public LorlevikRewardedVideoSettings build() {
            return new LorlevikRewardedVideoSettings(maioActive);
        }
    }
}
