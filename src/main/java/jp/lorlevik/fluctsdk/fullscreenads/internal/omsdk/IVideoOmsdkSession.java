package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import f.e.a.a.b.d.a;
import f.e.a.a.b.d.b_2;
import f.e.a.a.b.d.g_2;
import f.e.a.a.b.d.h_2;

import java.util.List;

import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;

/**
 * Contract for one measurement session per ad. The lifecycle runs from ReadyToStart through
 * Started to Destroyed. The notify, register and friendly-obstruction calls only act while
 * Started. The implementation reports calls made in any other state as errors, and the no-op
 * implementation ignores every call.
 */
public interface IVideoOmsdkSession {
    /**
     * Adds a View to be considered as friendly obstruction to the viewability measurement.
     *
     * @param friendlyObstructionView the view to be added
     * @param purpose                 the purpose the view regards as.
     */
    void addFriendlyObstruction(@NonNull View friendlyObstructionView, @NonNull h_2 purpose);

    /**
     * Cleaning up the session and reset all the instant being held
     */
    void finish();

    /**
     * Cleaning up the session for video load error
     */
    void finishWithLoadError();

    /**
     * Notify Media Events
     * Called after an interaction with a user produced clickthrough
     */
    void notifyClickthroughInteraction();

    /**
     * Notify Ad Events
     * Fire an Impression event to indicate that a user interaction has occurred with that
     * ad (click, auto play, etc)
     */
    void notifyImpressionOccurred();

    /**
     * Notify Ad Events
     * Call loaded() once the ad is in view and ready to start
     *
     * @param skippable whether or not the impression is a skippable impression.
     */
    void notifyLoaded(boolean skippable);

    /**
     * Notify Media Events
     * Called once the player reaches the end of the video. These are the final event sent
     * for any video
     */
    void notifyPlayerComplete();

    /**
     * Notify Media Events
     * Called to indicate the media moved into or out of a full screen state
     * There are two fullscreen states:
     * 1. EXPANDED TO ENTER FULLSCREEN
     * 2. FULLSCREEN AFTER ENTERING FULLSCREEN
     */
    void notifyPlayerEnterFullscreen();

    /**
     * Notify Media Events
     * Called to indicate the media moved out of a full screen state
     * There are two states reported on exit:
     * 1. NORMAL
     * 2. COLLAPSED
     */
    void notifyPlayerExitFullscreen();

    /**
     * Notify Media Events
     * Called once the player reaches the first quartile of playback. The duration for media events
     * is provided by the media player.
     */
    void notifyPlayerFirstQuartile();

    /**
     * Notify Media Events
     * Called once the player reaches the midpoint of playback. The duration for media events is
     * provided by the media player.
     */
    void notifyPlayerMidpoint();

    /**
     * Notify Media Events
     * Called to indicate the media has muted
     */
    void notifyPlayerMute();

    /**
     * Notify Media Events
     * Called to indicate that the media is paused by a user
     */
    void notifyPlayerPauseByUserInteraction();

    /**
     * Notify Media Events
     * Called to indicate that the media player has resumed playback after being paused by a user
     */
    void notifyPlayerResumeByUserInteraction();

    /**
     * Notify Media Events
     * Called to indicate that the player has skipped the video
     */
    void notifyPlayerSkipped();

    /**
     * Notify Media Events
     * Call this once the media player is playing content.
     *
     * @param mediaVolumePercentage in 0.0-1.0 range, 0 being mute.
     */
    void notifyPlayerStarted(float mediaVolumePercentage);

    /**
     * Notify Media Events
     * Called once the player reaches the third quartile of playback. The duration for media events
     * is provided by the media player.
     */
    void notifyPlayerThirdQuartile();

    /**
     * Notify Media Events
     * Called to indicate that the media has unmuted
     */
    void notifyPlayerUnmute();

    /**
     * Registers an adView where the Ad is rendered.
     *
     * @param adViewContainer the View object to be observed.
     */
    void registerAdView(@NonNull View adViewContainer);

    /**
     * Starts a new session
     */
    void start();

    /**
     * Notified when the session reports an error
     */
    interface ErrorCallback {
        /**
         * on error
         *
         * @param message message to be passthrough
         */
        void onError(@NonNull String message);
    }

    /**
     * Called when VideoOmsdkSession initialization is finished.
     */
    interface InitializeCallback {
        /**
         * called when initialization finished.
         *
         * @param error error occured during initialization, if any
         */
        void onInitializeResult(@Nullable Throwable error);
    }

    /**
     * Adds a callback implementation of {@code ErrorCallback}.
     *
     * @param errorCallback callback to add
     */
    void addErrorCallback(@NonNull ErrorCallback errorCallback);

    /**
     * Raise an error defined in OMSDK for third party.
     *
     * @param errorOM the error classification
     * @param message the message
     */
    void raiseError(@NonNull g_2 errorOM, @NonNull String message);

    /**
     * Raise an error defined in OMSDK for third party.
     *
     * @param errorOM   the error classification
     * @param container the message w/ its originated
     */
    void raiseError(@NonNull g_2 errorOM, @NonNull ErrorContainer container);

    /**
     * Removes a callback implementation of {@code ErrorCallback} from IVideoOmsdkSession.
     *
     * @param errorCallback callback to remove
     */
    void removeErrorCallback(@NonNull ErrorCallback errorCallback);

    /**
     * Lifecycle states of a session. The private constructor means only the classes nested here
     * can extend State, so the instanceof checks in the implementation cover every case.
     */
    abstract class State {
        private State() {
        }

        /**
         * Must never return null, because the state name becomes the error message when a call
         * arrives in the wrong state.
         */
        @Override
        @NonNull
        public abstract String toString();

        /**
         * Terminal state, set by finish() even if closing the session throws. start() is rejected
         * from here, so a destroyed session cannot be restarted.
         */
        static class Destroyed extends State {
            @NonNull
            @Override
            public String toString() {
                return "Destroyed";
            }
        }

        /**
         * Initial state, and the only one from which start() proceeds.
         */
        static class ReadyToStart extends State {
            @NonNull
            @Override
            public String toString() {
                return "ReadyToStart";
            }
        }

        /**
         * Everything the event calls need, all final and non-null, so a Started state is never
         * partly built.
         */
        static class Started extends State {
            @NonNull
            final b_2 omAdSession;
            @NonNull
            final a omAdEvents;
            @NonNull
            final f.e.a.a.b.d.n.b_2 omMediaEvents;
            @NonNull
            final List<String> verificationNotExecutedEvents;

            Started(
                    @NonNull b_2 omAdSession,
                    @NonNull List<String> verificationNotExecutedEvents,
                    @NonNull a omAdEvents,
                    @NonNull f.e.a.a.b.d.n.b_2 omMediaEvents,
                    float videoDuration,
                    float videoSkippableOffset) {
                this.omAdSession = omAdSession;
                this.verificationNotExecutedEvents = verificationNotExecutedEvents;
                this.omAdEvents = omAdEvents;
                this.omMediaEvents = omMediaEvents;
                this.videoDuration = videoDuration;
                this.videoSkippableOffset = videoSkippableOffset;
            }

            /**
             * Seconds, from the VAST linear duration; for example, 30.5. It is passed to the
             * player-started event.
             */
            final float videoDuration;
            /**
             * Seconds, from the VAST skip offset, its fraction kept too. Only skippable loads
             * use it.
             */
            final float videoSkippableOffset;

            @NonNull
            @Override
            public String toString() {
                return "Started";
            }
        }
    }
}
