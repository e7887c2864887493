/*
 * Wraps a measurement session for one VAST video ad in a three-step state machine: ReadyToStart,
 * then Started after start(), then Destroyed after finish(). start() builds the ad config,
 * session, ad-events and media-events objects through IDependencies. It stores them in a
 * State.Started together with the verification-not-executed tracking URLs and the VAST duration
 * and skip offset. Every notify method, registerAdView, addFriendlyObstruction and
 * finishWithLoadError go through useStartedState, which runs the action only in Started and
 * otherwise reports the current state name as an error. Registered ErrorCallbacks hear only about
 * these state errors, never about direct raiseError calls.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import f.e.a.a.b.d.a;
import f.e.a.a.b.d.b_2;
import f.e.a.a.b.d.c_2;
import f.e.a.a.b.d.d_2;
import f.e.a.a.b.d.f_2;
import f.e.a.a.b.d.g_2;
import f.e.a.a.b.d.h_2;
import f.e.a.a.b.d.i_2;
import f.e.a.a.b.d.j_2;
import f.e.a.a.b.d.n.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.omsdk.AdVerificationErrorReason;
import jp.lorlevik.fluctsdk.shared.omsdk.LorlevikOpenMeasurement;
import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;
import jp.lorlevik.fluctsdk.shared.vast.MacroKeyValue;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;

public class VideoOmsdkSessionImpl implements IVideoOmsdkSession {
    private static final String TAG = "VideoOmsdkSession";

    /**
     * Used only by finishWithLoadError, to send the verification-not-executed URLs when loading
     * fails.
     */
    @NonNull
    private final AdEventTracker tracker;

    /**
     * Source of every library object this class creates; the four-argument constructor fills it
     * with the library's static factory calls.
     */
    @NonNull
    private final IDependencies deps;
    @NonNull
    private final LogWriter log;
    /**
     * Read only in start(), for the ad session context and, through newStarted, the list of
     * verification-not-executed events.
     */
    @NonNull
    private final LorlevikOpenMeasurement.NativeAdSession lorlevikSession;
    /**
     * Read only in start(), for the linear creative's duration and skip offset.
     */
    @NonNull
    private final VastAd vastAd;
    /**
     * A plain list, so adding the same callback twice makes it fire twice per state error, and
     * removeErrorCallback drops only one occurrence.
     */
    @NonNull
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    /**
     * Replaced, never mutated: start() swaps ReadyToStart for Started, and finish() sets Destroyed
     * from any state, so a finished session can never be started again.
     */
    @NonNull
    @VisibleForTesting
    State state = new State.ReadyToStart();

    /**
     * Takes its factories from the caller; the other constructor delegates here with
     * library-backed ones.
     */
    @VisibleForTesting
    VideoOmsdkSessionImpl(
            @NonNull VastAd vastAd,
            @NonNull LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
            @NonNull LogWriter log,
            @NonNull AdEventTracker tracker,
            @NonNull IDependencies deps) {
        this.vastAd = vastAd;
        this.lorlevikSession = lorlevikSession;
        this.log = log;
        this.tracker = tracker;
        this.deps = deps;
    }

    VideoOmsdkSessionImpl(
            @NonNull final VastAd vastAd,
            @NonNull LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
            @NonNull LogWriter log,
            @NonNull AdEventTracker tracker) {
        // Each factory forwards its arguments unchanged to a static method of the imported
        // library, so production behaviour equals calling the library directly.
        this(vastAd, lorlevikSession, log, tracker, new IDependencies() {
            @Override
            public b_2 createAdSession(@NonNull c_2 config, @NonNull d_2 context) {
                return b_2.b(config, context);
            }

            @Override
            public c_2 createAdConfig(@NonNull f_2 creationType, @NonNull i_2 impressionType, @NonNull j_2 owner, @NonNull j_2 mediaEventsOwner, boolean isolateVerificationScripts) {
                return c_2.a(creationType, impressionType, owner, mediaEventsOwner, isolateVerificationScripts);
            }

            @Override
            public a createAdEvents(@NonNull b_2 adSession) {
                return a.a(adSession);
            }

            @Override
            public f.e.a.a.b.d.n.b_2 createMediaEvents(@NonNull b_2 adSession) {
                return f.e.a.a.b.d.n.b_2.e(adSession);
            }

            @Override
            public e_2 createVastPropsSkippable(float videoSkippableOffset, boolean isAutoPlay, @NonNull f.e.a.a.b.d.n.d_2 position) {
                return e_2.c(videoSkippableOffset, isAutoPlay, position);
            }

            @Override
            public e_2 createVastPropsNonSkippable(boolean isAutoPlay, @NonNull f.e.a.a.b.d.n.d_2 position) {
                return e_2.b(isAutoPlay, position);
            }
        });
    }

    /**
     * Lets tests replace object creation; start() and newStarted create library objects only
     * through this interface.
     */
    @VisibleForTesting
    interface IDependencies {
        b_2 createAdSession(
                @NonNull c_2 config,
                @NonNull d_2 context);

        c_2 createAdConfig(
                @NonNull f_2 creationType,
                @NonNull i_2 impressionType,
                @NonNull j_2 owner,
                @NonNull j_2 mediaEventsOwner,
                boolean isolateVerificationScripts);

        a createAdEvents(@NonNull b_2 adSession);

        f.e.a.a.b.d.n.b_2 createMediaEvents(@NonNull b_2 adSession);

        e_2 createVastPropsSkippable(float videoSkippableOffset, boolean isAutoPlay, @NonNull f.e.a.a.b.d.n.d_2 position);

        e_2 createVastPropsNonSkippable(boolean isAutoPlay, f.e.a.a.b.d.n.d_2 position);
    }

    @Override
    public void addErrorCallback(@NonNull ErrorCallback errorCallback) {
        errorCallbacks.add(errorCallback);
    }

    @Override
    public void addFriendlyObstruction(
            @NonNull final View friendlyObstructionView,
            @NonNull final h_2 purpose
    ) {
        // The view reaches the session only in Started; the third argument is always null here.
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omAdSession.a(friendlyObstructionView, purpose, null);
            }
        });
    }

    @Override
    public void finish() {
        // The finally block makes Destroyed the end state even if the session's d() throws, and
        // also when finish() runs straight from ReadyToStart.
        try {
            if (state instanceof State.Started) {
                log.debug(TAG, "Finishing session...");
                State.Started started = (State.Started) state;
                started.omAdSession.d();
            } else {
                // Also reached from ReadyToStart; a second finish() call lands here and changes
                // nothing but the log.
                log.debug(TAG, "Session already finished.");
            }
        } finally {
            state = new State.Destroyed();
        }
    }

    @Override
    public void finishWithLoadError() {
        log.debug(TAG, "Finish w/ ERROR_DURING_RESOURCE_LOAD.");

        // Starts with the basic macros and then adds the verification reason
        // ERROR_DURING_RESOURCE_LOAD; the map is passed to the tracker with the URLs.
        final MacroKeyValue macroKv = new MacroKeyValue();
        MacroKeyValue.mergeBasic(macroKv);
        MacroKeyValue.mergeAdVerification(macroKv, AdVerificationErrorReason.ERROR_DURING_RESOURCE_LOAD);

        // Outside Started nothing is sent and finish() is not called, so the state stays as it was
        // and a state error is raised instead.
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                tracker.sendTrackingEvents(started.verificationNotExecutedEvents, macroKv);
                // Runs after the events are sent and moves the state to Destroyed.
                finish();
            }
        });
    }

    @Override
    public void notifyClickthroughInteraction() {
        log.debug(TAG, "notifyClickthroughInteraction");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.a(f.e.a.a.b.d.n.a.CLICK);
            }
        });
    }

    @Override
    public void notifyImpressionOccurred() {
        log.debug(TAG, "notifyImpressionOccurred");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omAdEvents.b();
            }
        });
    }

    /**
     * Autoplay is always true and position always STANDALONE; only the flag picks the factory,
     * e.g. true uses the stored offset such as 5.0 seconds, false passes no offset at all.
     */
    @Override
    public void notifyLoaded(final boolean isSkippable) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull final State.Started started) {
                e_2 props;
                if (isSkippable) {
                    props = deps.createVastPropsSkippable(started.videoSkippableOffset, true, f.e.a.a.b.d.n.d_2.STANDALONE);
                } else {
                    props = deps.createVastPropsNonSkippable(true, f.e.a.a.b.d.n.d_2.STANDALONE);
                }
                // Goes to the private overload, which checks the state again; it is still Started
                // because nothing in between changes it.
                notifyLoaded(props);
            }
        });
    }

    @Override
    public void notifyPlayerComplete() {
        log.debug(TAG, "notifyPlayerComplete");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.b();
            }
        });
    }

    @Override
    public void notifyPlayerEnterFullscreen() {
        log.debug(TAG, "notifyPlayerEnterFullscreen");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                // One call sends two changes, EXPANDED first and then FULLSCREEN.
                started.omMediaEvents.i(f.e.a.a.b.d.n.c_2.EXPANDED);
                started.omMediaEvents.i(f.e.a.a.b.d.n.c_2.FULLSCREEN);
            }
        });
    }

    @Override
    public void notifyPlayerExitFullscreen() {
        log.debug(TAG, "notifyPlayerExitFullscreen");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                // One call sends two changes, NORMAL first and then COLLAPSED.
                started.omMediaEvents.i(f.e.a.a.b.d.n.c_2.NORMAL);
                started.omMediaEvents.i(f.e.a.a.b.d.n.c_2.COLLAPSED);
            }
        });
    }

    @Override
    public void notifyPlayerFirstQuartile() {
        log.debug(TAG, "notifyPlayerFirstQuartile");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.f();
            }
        });
    }

    @Override
    public void notifyPlayerMidpoint() {
        log.debug(TAG, "notifyPlayerMidpoint");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.g();
            }
        });
    }

    @Override
    public void notifyPlayerMute() {
        log.debug(TAG, "notifyPlayerMute");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                // Passes 0 here, while notifyPlayerUnmute passes 1 to the same method.
                started.omMediaEvents.n(0);
            }
        });
    }

    @Override
    public void notifyPlayerPauseByUserInteraction() {
        log.debug(TAG, "notifyPlayerPauseByUserInteraction");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.h();
            }
        });
    }

    @Override
    public void notifyPlayerResumeByUserInteraction() {
        log.debug(TAG, "notifyPlayerResumeByUserInteraction");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.j();
            }
        });
    }

    @Override
    public void notifyPlayerSkipped() {
        log.debug(TAG, "notifyPlayerSkipped");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.k();
            }
        });
    }

    @Override
    public void notifyPlayerStarted(final float initialVolume) {
        log.debug(TAG, "notifyPlayerStarted");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                // The duration comes from the Started state, read from the VAST linear duration in
                // start(); the volume is the caller's value as given.
                started.omMediaEvents.l(started.videoDuration, initialVolume);
            }
        });
    }

    @Override
    public void notifyPlayerThirdQuartile() {
        log.debug(TAG, "notifyPlayerThirdQuartile");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.m();
            }
        });
    }

    @Override
    public void notifyPlayerUnmute() {
        log.debug(TAG, "notifyPlayerUnmute");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omMediaEvents.n(1);
            }
        });
    }

    @Override
    public void raiseError(@NonNull g_2 errorOM, @NonNull ErrorContainer errorContainer) {
        // Flattens the container to code and message, e.g. code 402 with message "Timeout" becomes
        // "402: Timeout"; Locale.ROOT keeps the digit formatting independent of the device locale.
        raiseError(errorOM, String.format(Locale.ROOT, "%d: %s", errorContainer.errorCode.value, errorContainer.message));
    }

    @Override
    public void raiseError(@NonNull g_2 errorOM, @NonNull String message) {
        log.debug(TAG, "Error raised.");
        b_2 omAdSession = null;
        // Only a Started state has a session to report to; ReadyToStart and Destroyed fall through
        // to the log-only branch.
        if (state instanceof State.Started) {
            State.Started started = (State.Started) state;
            omAdSession = started.omAdSession;
        }

        if (omAdSession != null) {
            omAdSession.c(errorOM, message);
            log.warn(TAG, String.format(Locale.ROOT, "%s: %s", errorOM.toString(), message));
        } else {
            // no OM session to report to, only log it
            log.error(TAG, String.format(Locale.ROOT, "[AdSession not defined] %s: %s" , errorOM.toString(), message));
        }
    }

    @Override
    public void registerAdView(@NonNull final View adViewContainer) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omAdSession.e(adViewContainer);
            }
        });
    }

    @Override
    public void removeErrorCallback(@NonNull ErrorCallback errorCallback) {
        errorCallbacks.remove(errorCallback);
    }

    @Override
    public void start() {
        // From Started or Destroyed, start() does nothing but report the state name, e.g.
        // "Destroyed", through raiseStateError.
        if (!(state instanceof State.ReadyToStart)) {
            raiseStateError();
            return;
        }

        // Config values: VIDEO creation, impression type BEGIN_TO_RENDER, NATIVE for both owners,
        // and verification scripts not isolated.
        c_2 adConfig = deps.createAdConfig(f_2.VIDEO, i_2.BEGIN_TO_RENDER, j_2.NATIVE, j_2.NATIVE, false);
        b_2 omAdSession = deps.createAdSession(adConfig, lorlevikSession.getAdSessionContext());
        // The state becomes Started before f() is called, so it already holds the session if f()
        // throws; a 30.5 s duration and a 5 s skip offset become 30.5f and 5.0f.
        state = newStarted(omAdSession, lorlevikSession, deps, vastAd.creative.linear.duration.floatValue(), vastAd.creative.linear.skipoffset.floatValue());
        omAdSession.f();
    }

    /**
     * Builds the ad-events and media-events objects from the same session through deps, then hands
     * them to the private overload; tests can call it with their own deps.
     */
    @VisibleForTesting
    static State.Started newStarted(
            @NonNull b_2 omAdSession,
            @NonNull LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
            @NonNull IDependencies deps,
            float durationSec,
            float skipOffsetSec) {
        a omAdEvents = deps.createAdEvents(omAdSession);
        f.e.a.a.b.d.n.b_2 omMediaEvents = deps.createMediaEvents(omAdSession);
        return newStarted(omAdSession,
                lorlevikSession,
                omAdEvents,
                omMediaEvents,
                durationSec,
                skipOffsetSec);
    }

    /**
     * Reads the verification-not-executed event list from the native session at this moment and
     * keeps it in the state for finishWithLoadError.
     */
    private static State.Started newStarted(
            @NonNull b_2 omAdSession,
            @NonNull LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
            @NonNull a omAdEvents,
            @NonNull f.e.a.a.b.d.n.b_2 omMediaEvents,
            float durationSec,
            float skipOffset
    ) {
        return new State.Started(omAdSession,
                lorlevikSession.getVerificationNotExecutedEvents(),
                omAdEvents,
                omMediaEvents,
                durationSec,
                skipOffset
        );
    }

    /**
     * From useStartedState the state is never Started, so raiseError only logs; from a repeated
     * start() it is Started and the name also goes to the session's c().
     */
    private void raiseStateError() {
        raiseError(g_2.GENERIC, state.toString());
        // Index loop that reads size() on each pass and calls callbacks in registration order; a
        // callback appended during the loop is reached too.
        for (int i = 0; i < errorCallbacks.size(); i++) {
            errorCallbacks.get(i).onError(state.toString());
        }
    }

    /**
     * Single gate for state-dependent actions: the callback gets the cast Started state, or a
     * state error is raised and the action is dropped.
     */
    private void useStartedState(@NonNull StateCallback stateCallback) {
        if (state instanceof State.Started) {
            stateCallback.sessionStarted((State.Started) state);
        } else {
            raiseStateError();
        }
    }

    private void notifyLoaded(@NonNull final e_2 props) {
        log.debug(TAG, "notifyLoaded");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(@NonNull State.Started started) {
                started.omAdEvents.c(props);
            }
        });
    }

    /**
     * Receives the Started state already cast, so each action reads its session objects without a
     * check of its own.
     */
    private interface StateCallback {
        void sessionStarted(@NonNull State.Started started);
    }
}
