/*
 * Stand-in for the Lorlevik ad SDK's rewarded video. loadAd answers on the main looper: it loads when
 * the group and unit ids are set, and fails WRONG_PARAMETER when one is empty; tests alone set
 * failLoads to make the next loads fail NO_ADS. show plays the video through on the main looper:
 * opened, started, reward, closed.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LorlevikRewardedVideo {

    public static int failLoads;

    private final String groupId;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean loaded;

    private LorlevikRewardedVideo(String groupId, String unitId) {
        this.groupId = groupId;
        this.unitId = unitId;
    }

    public static LorlevikRewardedVideo getInstance(String groupId, String unitId, Activity activity,
                                                    LorlevikRewardedVideoSettings settings) {
        return new LorlevikRewardedVideo(groupId, unitId);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(unitId)) {
                listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.WRONG_PARAMETER);
            } else if (failLoads > 0) {
                failLoads--;
                listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.NO_ADS);
            } else {
                loaded = true;
                listener.onLoaded(groupId, unitId);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        handler.post(() -> {
            if (!loaded) {
                listener.onFailedToPlay(groupId, unitId, LorlevikErrorCode.NOT_READY);
                return;
            }
            loaded = false;
            listener.onOpened(groupId, unitId);
            listener.onStarted(groupId, unitId);
            listener.onShouldReward(groupId, unitId);
            listener.onClosed(groupId, unitId);
        });
    }

    public interface Listener {

        void onLoaded(String groupId, String unitId);

        void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onOpened(String groupId, String unitId);

        void onStarted(String groupId, String unitId);

        void onShouldReward(String groupId, String unitId);

        void onClosed(String groupId, String unitId);

        void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode);
    }
}
