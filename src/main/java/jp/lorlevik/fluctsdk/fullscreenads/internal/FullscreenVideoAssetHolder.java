/*
 * Keeps one bundle of prepared fullscreen video objects per ad network and ad spot pair in a
 * process-wide map, so one component can hand the objects over and another can claim them later.
 * put stores a Container under a key built from the two ids. getAndDelete returns that Container
 * and removes it in the same call, so each stored bundle is handed out at most once. A second put
 * for the same pair replaces the earlier bundle. The class is marked for main-thread use, and
 * neither the singleton nor the HashMap has any locking.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import f.c.a.c.f0_2;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk.IVideoOmsdkSession;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.PKV;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastMediaFile;

/**
 * フルスクリーン動画広告のアセット一式を広告枠ごとに保持する中継所
 */
@MainThread
public class FullscreenVideoAssetHolder {

    /**
     * Created on the first getInstance call and reused after that. Creation is not guarded by a
     * lock, which matches the main-thread annotation on the class.
     */
    private static FullscreenVideoAssetHolder instance;
    /**
     * Keys come from generateKey. A value stays here until getAndDelete claims it or a later put
     * for the same key replaces it.
     */
    private final Map<String, Container> map = new HashMap<>();

    /**
     * Package-private, so code outside this package must go through getInstance. Code in this
     * package can still build separate instances that do not share the map.
     */
    FullscreenVideoAssetHolder() {
    }

    @NonNull
    private String generateKey(@NonNull String adNetworkId, @NonNull String nonRequestParameterAdspotId) {
        // Joins the two ids with an underscore; for example, "net1" and "spot9" give "net1_spot9".
        // Any two pairs that join to the same text share one slot.
        return adNetworkId + "_" + nonRequestParameterAdspotId;
    }

    public static FullscreenVideoAssetHolder getInstance() {
        if (instance == null) {
            instance = new FullscreenVideoAssetHolder();
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored for the pair. The key is removed whether or not a value
     * was found, so a second call for the same pair returns null until put runs again.
     */
    public Container getAndDelete(@NonNull String adNetworkId, @NonNull String nonRequestParameterAdspotId) {
        String key = generateKey(adNetworkId, nonRequestParameterAdspotId);
        Container container = map.get(key);
        map.remove(key);
        return container;
    }

    public void put(@NonNull String adNetworkId,
                    @NonNull String nonRequestParameterAdspotId,
                    @NonNull VastAd vastAd,
                    @Nullable LorlevikAdRequestTargeting targeting,
                    @NonNull AdvertisingInfo adInfo,
                    @NonNull VastMediaFile vastMediaFile,
                    @NonNull PKV pkv,
                    boolean isSkippable,
                    @NonNull IVideoOmsdkSession omSession,
                    @NonNull AdEventTracker adEventTracker,
                    @NonNull f0_2 simpleExoPlayer) {
        // HashMap.put overwrites any Container already stored under this key. The earlier bundle
        // can then no longer be reached through the holder.
        map.put(
        		generateKey(adNetworkId, nonRequestParameterAdspotId),
        		new Container(vastAd, targeting, adInfo, vastMediaFile, pkv, isSkippable, omSession, adEventTracker, simpleExoPlayer));
    }

    /**
     * Immutable hand-over bundle: every field is final and set once in the constructor. Only
     * targeting is declared nullable.
     */
    static class Container {
        @NonNull
        private final VastAd vastAd;

        @Nullable
        private final LorlevikAdRequestTargeting targeting;

        @NonNull
        private final AdvertisingInfo adInfo;
        @NonNull
        private final VastMediaFile vastMediaFile;
        @NonNull
        private final PKV pkv;
        @NonNull
        private final IVideoOmsdkSession omSession;
        @NonNull
        private final AdEventTracker adEventTracker;
        @NonNull
        private final f0_2 simpleExoPlayer;

        private final boolean isSkippable;

        /**
         * Stores the references exactly as passed, with no null checks. Callers must keep the
         * argument order, because isSkippable comes before the last three objects here, while put
         * takes it in a different position.
         */
        public Container(VastAd vastAd,
                         LorlevikAdRequestTargeting targeting,
                         AdvertisingInfo adInfo,
                         VastMediaFile vastMediaFile,
                         PKV pkv,
                         boolean isSkippable,
                         @NonNull IVideoOmsdkSession omSession,
                         @NonNull AdEventTracker adEventTracker,
                         @NonNull f0_2 simpleExoPlayer) {
            this.vastAd = vastAd;
            this.targeting = targeting;
            this.adInfo = adInfo;
            this.vastMediaFile = vastMediaFile;
            this.pkv = pkv;
            this.isSkippable = isSkippable;
            this.omSession = omSession;
            this.adEventTracker = adEventTracker;
            this.simpleExoPlayer = simpleExoPlayer;
        }

        @NonNull
        public AdEventTracker getAdEventTracker() {
            return adEventTracker;
        }

        public AdvertisingInfo getAdInfo() {
            return adInfo;
        }

        @NonNull
        public IVideoOmsdkSession getOmSession() {
            return omSession;
        }

        @NonNull
        public PKV getPkv() {
            return pkv;
        }

        @NonNull
        public f0_2 getSimpleExoPlayer() {
            return simpleExoPlayer;
        }

        public LorlevikAdRequestTargeting getTargeting() {
            return targeting;
        }

        public VastAd getVastAd() {
            return vastAd;
        }

        @NonNull
        public VastMediaFile getVastMediaFile() {
            return vastMediaFile;
        }

        public boolean isSkippable() {
            return isSkippable;
        }
    }
}
