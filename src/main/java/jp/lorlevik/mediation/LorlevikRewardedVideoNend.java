/*
 * Adapts the nend rewarded video SDK to the Lorlevik rewarded-video custom event contract. The
 * constructor reads the spot id and API key from the server parameters. Unless targeting requires
 * child-directed treatment, it builds the nend ad object with location disabled, the inner
 * listener attached and any user feature derived from targeting. load and show drive that object,
 * while the inner listener turns nend callbacks into Lorlevik listener calls and updates the
 * shared mAdnetworkStatus field that loadStatus returns. In a child-directed session no nend
 * object is created and load fails at once.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdUserFeature;
import net.nend.android.NendAdVideo;

public class LorlevikRewardedVideoNend extends LorlevikRewardedVideoCustomEvent {
    private static final String NAME = "nend";

    private static final String API_KEY = "api_key";
    private static final String SPOT_ID_KEY = "spot_id";

    @Nullable
    private final NendAdRewardedVideo mNendAdRewardedVideo;
    private final NendRewardedVideoListener mNendListener = new NendRewardedVideoListener();

    private final boolean isChildDirectedSession;

    public LorlevikRewardedVideoNend(Map<String, String> serverParameter, Activity activity, Boolean isParallel, Boolean isTest, Listener listener, final LorlevikAdRequestTargeting targeting) {
        super(serverParameter, isParallel, isTest, listener, targeting);

        // A missing or non-numeric spot_id makes parseInt throw NumberFormatException, so
        // construction fails before any nend object exists.
        int spotId = Integer.parseInt(serverParameter.get(SPOT_ID_KEY));
        String apiKey = serverParameter.get(API_KEY);

        // This reads mTargeting as set by the superclass rather than the parameter; with null
        // targeting the session is treated as not child-directed.
        isChildDirectedSession = mTargeting != null &&
                ChildDirectedConfigs.isChildDirectedTreatmentRequired(mTargeting.getChildDirectedConfigs());
        if (!isChildDirectedSession) {
            mNendAdRewardedVideo = new NendAdRewardedVideo(activity.getApplicationContext(), spotId, apiKey);
            mNendAdRewardedVideo.setLocationEnabled(false);
            mNendAdRewardedVideo.setAdListener(mNendListener);

            NendAdUserFeature nendAdUserFeature = getNendAdUserFeature(targeting);
            if (nendAdUserFeature != null) {
                mNendAdRewardedVideo.setUserFeature(nendAdUserFeature);
            }
        } else {
            // The field is final, so both branches must assign it; null marks the child-directed
            // case, which load checks before it touches the object.
            mNendAdRewardedVideo = null;
        }
    }

    @Nullable
    @VisibleForTesting
    static NendAdUserFeature getNendAdUserFeature(@Nullable LorlevikAdRequestTargeting targeting) {
        if (targeting == null) {
            return null;
        }
        NendAdUserFeature.Gender gender = null;
        if (targeting.getGender() == LorlevikAdRequestTargeting.LorlevikGender.MALE) {
            gender = NendAdUserFeature.Gender.MALE;
        } else if (targeting.getGender() == LorlevikAdRequestTargeting.LorlevikGender.FEMALE) {
            gender = NendAdUserFeature.Gender.FEMALE;
        }

        NendAdUserFeature.Builder builder = getUserFeatureBuilder();
        if (targeting.getAge() != null) {
            builder.setAge(targeting.getAge());
        }
        builder.setGender(gender);
        if (targeting.getBirthday() != null) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(targeting.getBirthday());
            // Calendar.MONTH is zero-based and is passed unchanged, and the calendar uses the
            // default time zone; a birthday of 15 March 1990 yields setBirthday(1990, 2, 15).
            builder.setBirthday(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        }

        return builder.build();
    }

    @VisibleForTesting
    static NendAdUserFeature.Builder getUserFeatureBuilder() {
        return new NendAdUserFeature.Builder();
    }

    @Override
    public void load(Map<String, String> serverParameter, Activity activity) {
        // Reports the failure with a null message and never reaches the nend object, which is null
        // in this case.
        if (isChildDirectedSession) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToLoad(this, LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
                    null, new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }

        // An already loaded ad is reported through onLoaded synchronously instead of being
        // reloaded. Otherwise the status stays LOADING until the listener's onLoaded or
        // onFailedToLoad replaces it.
        if (!mNendAdRewardedVideo.isLoaded()) {
            mAdnetworkStatus = AdnetworkStatus.LOADING;
            mNendAdRewardedVideo.loadAd();
        } else {
            mAdnetworkStatus = AdnetworkStatus.LOADED;
            mListener.onLoaded(this);
        }
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }

    @Override
    public void show(Activity activity) {
        // Plays only when nend reports a loaded ad. Otherwise it reports a play failure with the
        // PLAY_FAILED name as the message, leaving mAdnetworkStatus unchanged.
        if (mNendAdRewardedVideo.isLoaded()) {
            mNendAdRewardedVideo.showAd(activity);
        } else {
            mListener.onFailedToPlay(this, LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    NendErrorCodeExtend.PLAY_FAILED.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }

    /**
     * @return SDKのバージョンを返します。
     */
    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The constant's name string, via toString, is used as the error message for play failures.
     */
    enum NendErrorCodeExtend {
        PLAY_FAILED,
    }

    /**
     * Non-static inner class, so each callback reaches the enclosing adapter's mListener and
     * mAdnetworkStatus and passes the adapter itself as the source.
     */
    class NendRewardedVideoListener implements NendAdRewardedListener {

        @Override
        public void onAdClicked(final NendAdVideo nendVideo) {
            mListener.onClicked(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onClosed(NendAdVideo nendVideo) {
            mListener.onClosed(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendVideo, final int errorId) {
            // Any load failure makes the adapter not displayable before the listener is told. An
            // errorId of 500, for example, yields LOAD_FAILED with message "500".
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            // 204 : 在庫なし
            if (errorId == 204) {
                mListener.onFailedToLoad(LorlevikRewardedVideoNend.this, LorlevikErrorCode.NO_ADS, String.valueOf(errorId), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            } else {
                mListener.onFailedToLoad(LorlevikRewardedVideoNend.this, LorlevikErrorCode.LOAD_FAILED, String.valueOf(errorId), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendVideo) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToPlay(LorlevikRewardedVideoNend.this, LorlevikErrorCode.VIDEO_PLAY_FAILED, NendErrorCodeExtend.PLAY_FAILED.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }

        /**
         * This callback and the three that follow are deliberately ignored; the reward is driven
         * by onRewarded, not onCompleted.
         */
        @Override
        public void onInformationClicked(NendAdVideo nendVideo) {
        }

        @Override
        public void onCompleted(NendAdVideo nendVideo) {
        }

        @Override
        public void onStarted(NendAdVideo nendVideo) {

        }

        @Override
        public void onStopped(NendAdVideo nendVideo) {
        }

        @Override
        public void onLoaded(NendAdVideo nendVideo) {
            mAdnetworkStatus = AdnetworkStatus.LOADED;
            mListener.onLoaded(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onShown(NendAdVideo nendVideo) {
            // A single nend onShown produces both lorlevik callbacks, with opened first.
            mListener.onOpened(LorlevikRewardedVideoNend.this);
            mListener.onStarted(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onRewarded(NendAdVideo nendVideo, NendAdRewardItem nendAdRewardItem) {
            // Only the event is forwarded; the nend reward item is not passed on.
            mListener.onShouledReward(LorlevikRewardedVideoNend.this);
        }
    }
}
