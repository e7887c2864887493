/*
 * Plays one VAST linear ad on a player bound to a PlayerView, and turns the player's callbacks and
 * playback position into VAST progress events for a Listener. The constructor registers an event
 * listener, sets full volume and attaches the player to the view. prepare checks that the player
 * is unused, then moves INITIALIZED to LOADED and builds a VastProgressTracker from the duration
 * and the ad's offset trackings. play and pause act only in LOADED, where they also start or stop
 * the tracker. Playback state 4 moves LOADED to ENDED. release, or a player error, moves to
 * RELEASED and clears the player reference.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;

import f.c.a.c.f0_2;
import f.c.a.c.g0_2;
import f.c.a.c.h_2;
import f.c.a.c.y_2;

import java.util.List;
import java.util.Locale;

import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikUtils;
import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastHasOffsetTracking;

/**
 * {@link PlayerView} を利用する VAST Video の再生クラス
 */
class VastPlayer {
    private static final String TAG = "VastPlayer";

    @NonNull
    private final PlayerView playerView;
    /**
     * Not final because release sets it to null. getCurrentTime and the tracker delegate check for
     * null before using it.
     */
    private f0_2 exoPlayer;
    @NonNull
    private final Handler handler;
    @NonNull
    private final Listener listener;
    @NonNull
    private final VastAd vastAd;
    /**
     * Null until onReady runs configureProgressTracker. release checks it for null. pause and play
     * use it only in LOADED, the state that onReady sets just before creating it.
     */
    @Nullable
    private VastProgressTracker progressTracker;

    /**
     * Forwards each tracker callback to the outer Listener one to one, after logging it at debug
     * level.
     */
    @NonNull
    private final VastProgressTracker.Listener progressListener = new VastProgressTracker.Listener() {
        @Override
        public void videoViewReachedComplete() {
            LorlevikInternalLog.d(TAG, "videoViewReachedComplete");
            listener.vastPlayerReachedComplete();
        }

        @Override
        public void videoViewReachedFirstQuartile() {
            LorlevikInternalLog.d(TAG, "videoViewReachedFirstQuartile");
            listener.vastPlayerReachedFirstQuartile();
        }

        @Override
        public void videoViewReachedMidpoint() {
            LorlevikInternalLog.d(TAG, "videoViewReachedMidpoint");
            listener.vastPlayerReachedMidpoint();
        }

        @Override
        public void videoViewReachedProgressOffset(@NonNull final List<String> urlList) {
            LorlevikInternalLog.d(TAG, "videoViewReachedProgressOffset");
            listener.vastPlayerReachedProgressOffset(urlList);
        }

        @Override
        public void videoViewReachedThirdQuartile() {
            LorlevikInternalLog.d(TAG, "videoViewReachedThirdQuartile");
            listener.vastPlayerReachedThirdQuartile();
        }

        @Override
        public void videoViewStarted() {
            LorlevikInternalLog.d(TAG, "videoViewStarted");
            listener.vastPlayerStarted();
        }
    };

    /**
     * Lets the tracker read the playback position without holding the player itself. Once release
     * has cleared exoPlayer, any read throws.
     */
    @NonNull
    private final VastProgressTracker.VideoPlayer progressVideoPlayerDelegate = new VastProgressTracker.VideoPlayer() {
        @Override
        public long getCurrentPosition() {
            if (exoPlayer == null) {
                throw new IllegalStateException("Player already released");
            }
            return exoPlayer.getCurrentPosition();
        }
    };

    /**
     * Allowed moves are INITIALIZED to LOADED in onReady, LOADED to ENDED in onEnded, and any
     * state to RELEASED in release.
     */
    @NonNull
    private State state = State.INITIALIZED;

    //  ExoPlayer のイベントリスナー
    private final y_2.b_2 eventListener = new y_2.a() {

        @Override
        public void onPlayerError(h_2 error) {

            // リソースを解放してからエラーを通知する
            release();

            // The error is reported with the general linear error code, the player's message and
            // the ad's error URLs. Because release ran first, isReleased already returns true when
            // the listener is called.
            listener.vastPlayerErrorOccurred(
                    new ErrorContainer(
                            ErrorContainer.Code.VAST_ERROR_GENERAL_LINEAR_ERROR,
                            error.getMessage()
                    ), vastAd.errors
            );
        }

        // playWhenReady is ignored. Only state 4 changes anything here; states 1 to 3 are just
        // logged.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 1: IDLE, 2: BUFFERING, 3: READY, 4: ENDED
            switch (playbackState) {
                case 1:
                    LorlevikInternalLog.d(TAG, "Video Idle");
                    break;
                case 2:
                    LorlevikInternalLog.d(TAG, "Video Buffering");
                    break;
                case 3:
                    LorlevikInternalLog.d(TAG, "Video Ready");
                    break;
                case 4:
                    // onEnded ignores the end unless the state is LOADED, so repeated end reports
                    // produce at most one vastPlayerEnded.
                    onEnded();
                    break;
                default:
                    // Any playbackState outside 1 to 4 throws from inside the player callback.
                    throw new IllegalStateException("Anomaly pattern detected!");
            }
        }

        @Override
        public void onTimelineChanged(g0_2 timeline, @Nullable Object manifest, int reason) {
            LorlevikInternalLog.d(TAG, String.format(Locale.ROOT, "Timeline and/or manifest changed by reason of %d", reason));
        }
    };

    public VastPlayer(@NonNull PlayerView playerView,
                      @NonNull f0_2 exoPlayer,
                      @NonNull Handler handler,
                      @NonNull Listener listener,
                      @NonNull VastAd vastAd) {
        this.playerView = playerView;
        this.exoPlayer = exoPlayer;
        this.handler = handler;
        this.listener = listener;
        this.vastAd = vastAd;

        // The event listener is registered before the view gets the player. setSoundState needs
        // the exoPlayer field, so it can only run after the assignment above.
        this.exoPlayer.j(eventListener);
        setSoundState(SoundState.ON_FULL);
        this.playerView.setPlayer(this.exoPlayer);
    }

    /**
     * The duration is read once, at this point, and passed to the tracker.
     */
    private void configureProgressTracker() {
        progressTracker = new VastProgressTracker(
                progressListener,
                progressVideoPlayerDelegate,
                new HandlerDispatcher(handler),
                exoPlayer.getDuration()
        );

        // VastAd に格納されたプログレスの Offset を使って判定を行う
        List<VastHasOffsetTracking> progressTrackers = LorlevikUtils.createList(
                vastAd.getOffsetTrackingEventUris("progress"),
                vastAd.getOffsetTrackingEventUris("timeSpentViewing")
        );

        for (VastHasOffsetTracking vastHasOffsetTracking : progressTrackers) {
            // Offsets from both "progress" and "timeSpentViewing" trackings go into one list. Each
            // offset is narrowed with intValue before it is registered together with its uri.
            progressTracker.addCustomProgress(vastHasOffsetTracking.offset.intValue(), vastHasOffsetTracking.uri);
        }
    }

    private void onEnded() {
        if (state != State.LOADED) {
            LorlevikInternalLog.w(TAG, String.format(Locale.ROOT, "end is not permitted, current state is %s", state));
            return;
        }

        state = State.ENDED;
        listener.vastPlayerEnded();
    }

    /**
     * Only INITIALIZED proceeds. A second prepare after a successful one returns silently, with no
     * callback.
     */
    private void onReady() {
        if (state != State.INITIALIZED) {
            return;
        }

        state = State.LOADED;

        // The tracker is built before the listener is told, so a play call made inside
        // vastPlayerBecameReady finds a tracker to start.
        configureProgressTracker();

        listener.vastPlayerBecameReady();
    }

    /**
     * Returns 0 once the player has been released, instead of throwing.
     */
    public long getCurrentTime() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    public boolean isEnded() {
        return state == State.ENDED;
    }

    public boolean isReleased() {
        return state == State.RELEASED;
    }

    public void pause() {
        if (state != State.LOADED) {
            LorlevikInternalLog.w(TAG, String.format(Locale.ROOT, "pause is not permitted, current state is %s", state));
            return;
        }
        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        // The tracker is stopped together with the player so that it stops polling for progress
        // while paused.
        exoPlayer.p(false);
        progressTracker.stop();
    }

    public void play() {
        if (state != State.LOADED) {
            LorlevikInternalLog.w(TAG, String.format(Locale.ROOT, "play is not permitted, current state is %s", state));
            return;
        }
        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        exoPlayer.p(true);
        progressTracker.start();
    }

    /**
     * Three checks can each report vastPlayerFailedReady and leave the state at INITIALIZED: g()
     * returning true, r() returning true, or a nonzero position. Only a player passing all three
     * reaches onReady.
     */
    public void prepare() {
        if (exoPlayer.g()) {
            listener.vastPlayerFailedReady(new IllegalArgumentException("Started player instance not allowed"));
            return;
        }

        if (exoPlayer.r()) {
            listener.vastPlayerFailedReady(new IllegalArgumentException("Uncompleted player instance not allowed"));
            return;
        }

        // A position of 0 passes; any positive position, even 1, fails with the same message as
        // the first check.
        if (exoPlayer.getCurrentPosition() > 0) {
            listener.vastPlayerFailedReady(new IllegalArgumentException("Started player instance not allowed"));
            return;
        }

        onReady();
    }

    public void release() {
        // The state is set first, so later calls to play, pause or onEnded see RELEASED and return
        // early. Calling release again is harmless because the player block is skipped once
        // exoPlayer is null.
        state = State.RELEASED;

        if (progressTracker != null) {
            progressTracker.stop();
        }

        // The view is detached on every call, before the player is freed.
        playerView.setPlayer(null);
        if (exoPlayer != null) {
            // The event listener is removed before the player is released, and the reference is
            // then dropped.
            exoPlayer.m(eventListener);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * exoPlayer is not null-checked here, so this must be called before release.
     */
    public void setSoundState(SoundState soundState) {
        exoPlayer.b0(soundState.getVolume());
    }

    /**
     * Each constant carries the value passed to b0: OFF passes 0f, ON_DUCK passes 0.3f and ON_FULL
     * passes 1f.
     */
    public enum SoundState {
        OFF(0f),
        ON_DUCK(0.3f),
        ON_FULL(1f);

        private final float volume;

        SoundState(float volume) {
            this.volume = volume;
        }

        float getVolume() {
            return volume;
        }

    }

    /**
     * VAST Video の再生に関する各種イベントのリスナー
     */
    public interface Listener {

        /**
         * VAST Video の再生準備ができた際の通知
         */
        void vastPlayerBecameReady();

        /**
         * VAST Video の再生準備に失敗した際の通知
         *
         * @param e 発生した Exception
         */
        void vastPlayerFailedReady(Exception e);

        /**
         * VAST Video の再生完了を通知
         */
        void vastPlayerEnded();

        /**
         * VAST Video でエラーが発生した際の通知
         *
         * @param errorContainer エラーの原因
         * @param errors         VASTレスポンスに紐づく error タグ
         */
        void vastPlayerErrorOccurred(@NonNull ErrorContainer errorContainer, @NonNull List<String> errors);

        /**
         * This and the five callbacks below are forwarded one to one from the tracker by
         * progressListener.
         */
        void vastPlayerReachedComplete();

        void vastPlayerReachedFirstQuartile();

        void vastPlayerReachedMidpoint();

        /**
         * Receives the list that the tracker hands over when a registered custom offset is
         * reached.
         */
        void vastPlayerReachedProgressOffset(List<String> urlList);

        void vastPlayerReachedThirdQuartile();

        void vastPlayerStarted();
    }

    /**
     * There is no way back from ENDED or RELEASED, and both block play and pause.
     */
    private enum State {
        INITIALIZED,
        LOADED,
        ENDED,
        RELEASED,
    }
}
