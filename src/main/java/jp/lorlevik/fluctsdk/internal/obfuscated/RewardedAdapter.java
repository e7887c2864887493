/*
 * Wraps one rewarded-video custom event that is created by reflection from an AdapterConfig. It
 * acts as that event's listener and forwards events to an AdapterCallback only when they fit its
 * own state field, which moves NOT_LOADED → LOADING → LOADED → PLAY. load() sets LOADING and, when
 * the settings give a timeout for the config's class name, posts a TimeoutTask on the Handler.
 * onLoaded, onFailedToLoad and the timeout each require LOADING, so only the first of them to
 * arrive takes effect and the rest are dropped. show() acts only in LOADED, and the playback
 * callbacks except reward are forwarded only in PLAY.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

public class RewardedAdapter implements LorlevikRewardedVideoCustomEvent.Listener {

    /**
     * Every method receives this wrapper rather than the inner custom event, so the receiver can
     * tell which config an event belongs to.
     */
    interface AdapterCallback {
        void onFailedToLoad(@NonNull RewardedAdapter adapter, @NonNull LorlevikErrorCode errorCode, @NonNull String errorCodeMessage, @NonNull FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo);

        void onLoaded(@NonNull RewardedAdapter adapter);

        void onOpened(@NonNull RewardedAdapter adapter);

        void onStarted(@NonNull RewardedAdapter adapter);

        void onClicked(@NonNull RewardedAdapter adapter);

        void onRewarded(@NonNull RewardedAdapter adapter);

        void onFailedToPlay(@NonNull RewardedAdapter adapter, @NonNull LorlevikErrorCode errorCode, @NonNull String errorCodeMessage, @NonNull FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo);

        void onClosed(@NonNull RewardedAdapter adapter);
    }

    /**
     * Created during construction, with this wrapper passed in as its listener. All custom-event
     * callbacks therefore arrive through the methods below.
     */
    private final LorlevikRewardedVideoCustomEvent adapter;
    private final AdapterConfig config;
    private final AdapterCallback callback;

    /**
     * Written by load, show, onLoaded, onFailedToLoad and TimeoutTask. Each of these, and every
     * forwarding method except onShouledReward, first checks the current value.
     */
    private AdapterState state;
    private final Handler handler;
    private final AdapterSettings settings;
    private TimeoutTask timeoutTask;

    /**
     * Decided per call from the config's class name, so load and the two load outcomes consult the
     * settings each time.
     */
    private boolean hasTimeout() {
        return settings.hasTimeout(config.getClassName());
    }

    public String getSdkVersion() {
        return adapter.getSdkVersion();
    }

    enum AdapterState {
        NOT_LOADED,
        LOADING,
        LOADED,
        PLAY
    }

    RewardedAdapter(AdapterConfig config, Activity activity, Boolean useTestAd, Boolean skipAdxCheck, AdapterCallback callback, LorlevikAdRequestTargeting targeting)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one.
        this(config, activity, useTestAd, skipAdxCheck, callback, targeting, new Handler(), AdapterState.NOT_LOADED, new AdapterSettings());
    }

    /**
     * The extra parameters allow injecting the handler, the starting state and the settings. Any
     * reflection exception from createAdapter propagates to the caller.
     */
    RewardedAdapter(AdapterConfig config, Activity activity, Boolean useTestAd, Boolean skipAdxCheck, AdapterCallback callback, LorlevikAdRequestTargeting targeting, Handler handler, AdapterState initialState, AdapterSettings settings)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        adapter = createAdapter(config, activity, useTestAd, skipAdxCheck, this, targeting);
        this.config = config;
        this.callback = callback;
        this.handler = handler;
        state = initialState;
        this.settings = settings;
    }

    /**
     * Reads the custom event's own loadStatus and does not look at the state field. It can
     * therefore disagree with whether show would act.
     */
    boolean isLoaded() {
        return adapter.loadStatus() == AdnetworkStatus.LOADED;
    }

    void show(Activity activity) {
        if (state == AdapterState.LOADED) {
            // The state is switched to PLAY before show, so events the custom event fires
            // synchronously from show already pass the PLAY checks. Calls in any other state do
            // nothing.
            state = AdapterState.PLAY;
            adapter.show(activity);
        }
    }

    @Override
    public void onLoaded(LorlevikRewardedVideoCustomEvent adapter) {
        if (hasTimeout()) {
            // The pending timeout is cancelled even if the state is no longer LOADING.
            handler.removeCallbacks(timeoutTask);
        }
        // A success arriving after the timeout has already fired finds NOT_LOADED and is dropped.
        if (state == AdapterState.LOADING) {
            state = AdapterState.LOADED;
            callback.onLoaded(this);
        }
    }

    @Override
    public void onOpened(LorlevikRewardedVideoCustomEvent adapter) {
        if (state == AdapterState.PLAY) {
            callback.onOpened(this);
        }
    }

    @Override
    public void onStarted(LorlevikRewardedVideoCustomEvent adapter) {
        if (state == AdapterState.PLAY) {
            callback.onStarted(this);
        }
    }

    @Override
    public void onClicked(LorlevikRewardedVideoCustomEvent adapter) {
        if (state == AdapterState.PLAY) {
            callback.onClicked(this);
        }
    }

    /**
     * Forwarded whatever the state is.
     */
    @Override
    public void onShouledReward(LorlevikRewardedVideoCustomEvent adapter) {
        callback.onRewarded(this);
    }

    @Override
    public void onClosed(LorlevikRewardedVideoCustomEvent adapter) {
        // The state stays PLAY after close. Because show requires LOADED, another load must
        // complete before show acts again.
        if (state == AdapterState.PLAY) {
            callback.onClosed(this);
        }
    }

    @Override
    public void onFailedToPlay(LorlevikRewardedVideoCustomEvent adapter, @NonNull LorlevikErrorCode errorCode, @NonNull String message, @NonNull FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
        if (state == AdapterState.PLAY) {
            callback.onFailedToPlay(this, errorCode, message, extraCreativeInfo);
        }
    }

    @Override
    public void onFailedToLoad(LorlevikRewardedVideoCustomEvent adapter, LorlevikErrorCode lorlevikErrorCode, String errorMessage, @NonNull FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
        if (hasTimeout()) {
            handler.removeCallbacks(timeoutTask);
        }
        if (state == AdapterState.LOADING) {
            // Going back to NOT_LOADED lets the caller retry with load.
            state = AdapterState.NOT_LOADED;
            callback.onFailedToLoad(this, lorlevikErrorCode, errorMessage, extraCreativeInfo);
        }
    }

    /**
     * The timeout is posted and the state set before the custom event's load runs. A result it
     * reports synchronously therefore finds LOADING and can remove the task. Example: a timeout of
     * 3000 for this class name means postDelayed runs TimeoutTask 3000 ms later unless onLoaded or
     * onFailedToLoad removes it first.
     */
    void load(Activity activity) {
        if (hasTimeout()) {
            // A timeout carries no creative data, so the empty extra-info variant is passed.
            timeoutTask = new TimeoutTask(new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            handler.postDelayed(timeoutTask, settings.getTimeout(config.getClassName()));
        }
        state = AdapterState.LOADING;
        adapter.load(config.getParams(), activity);
    }

    public String getAdapterName() {
        return adapter.getName();
    }

    /**
     * The constant's toString, "LORLEVIK_TIMEOUT", is used as the error message for timeout
     * failures.
     */
    enum AdapterError {
        LORLEVIK_TIMEOUT
    }

    AdapterConfig getConfig() {
        return config;
    }

    // Instantiates the mediation adapter class named by the config via reflection.
    static LorlevikRewardedVideoCustomEvent createAdapter(AdapterConfig config,
                                                       Activity activity,
                                                       Boolean useTestAd,
                                                       Boolean skipAdxCheck,
                                                       LorlevikRewardedVideoCustomEvent.Listener listener,
                                                       LorlevikAdRequestTargeting targeting)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Resolves the name under jp.lorlevik.mediation. The class must extend
        // LorlevikRewardedVideoCustomEvent, or asSubclass throws ClassCastException. It must also
        // have a public constructor with exactly these six parameter types, in this order.
        return Class.forName("jp.lorlevik.mediation." + config.getClassName())
                .asSubclass(LorlevikRewardedVideoCustomEvent.class)
                .getConstructor(Map.class,
                        Activity.class,
                        Boolean.class,
                        Boolean.class,
                        LorlevikRewardedVideoCustomEvent.Listener.class,
                        LorlevikAdRequestTargeting.class)
                .newInstance(config.getParams(), activity, useTestAd, skipAdxCheck, listener, targeting);
    }

    /**
     * An inner class, so it reads and writes the enclosing wrapper's state on the handler's
     * thread.
     */
    class TimeoutTask implements Runnable {

        @NonNull
        private final FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraInfo;

        public TimeoutTask(@NonNull FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraInfo) {
            this.extraInfo = extraInfo;
        }

        @Override
        public void run() {
            // This does nothing if a load result already arrived, because the state will have left
            // LOADING.
            if (state == AdapterState.LOADING) {
                state = AdapterState.NOT_LOADED;
                callback.onFailedToLoad(RewardedAdapter.this, LorlevikErrorCode.CONNECTION_TIMEOUT, AdapterError.LORLEVIK_TIMEOUT.toString(), extraInfo);
            }
        }
    }

}
