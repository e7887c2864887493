/*
 * Stands in for a measurement session where none is used: every method of IVideoOmsdkSession has
 * an empty body, so calls in any order and any number of times have no effect. It keeps no state
 * and never reports anything.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import androidx.annotation.NonNull;

import f.e.a.a.b.d.g_2;
import f.e.a.a.b.d.h_2;

import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;

public class VideoOmsdkSession_NoOp implements IVideoOmsdkSession {
    /**
     * Callbacks are not stored, so no ErrorCallback ever fires from this class.
     */
    @Override
    public void addErrorCallback(@NonNull ErrorCallback errorCallback) {

    }

    @Override
    public void addFriendlyObstruction(@NonNull View friendlyObstructionView, @NonNull h_2 purpose) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void finishWithLoadError() {

    }

    @Override
    public void notifyClickthroughInteraction() {

    }

    @Override
    public void notifyImpressionOccurred() {

    }

    @Override
    public void notifyLoaded(boolean skippable) {

    }

    @Override
    public void notifyPlayerComplete() {

    }

    @Override
    public void notifyPlayerEnterFullscreen() {

    }

    @Override
    public void notifyPlayerExitFullscreen() {

    }

    @Override
    public void notifyPlayerFirstQuartile() {

    }

    @Override
    public void notifyPlayerMidpoint() {

    }

    @Override
    public void notifyPlayerMute() {

    }

    @Override
    public void notifyPlayerPauseByUserInteraction() {

    }

    @Override
    public void notifyPlayerResumeByUserInteraction() {

    }

    @Override
    public void notifyPlayerSkipped() {

    }

    @Override
    public void notifyPlayerStarted(float mediaVolumePercentage) {

    }

    @Override
    public void notifyPlayerThirdQuartile() {

    }

    @Override
    public void notifyPlayerUnmute() {

    }

    /**
     * Errors are dropped without logging, while VideoOmsdkSessionImpl logs them even when not
     * started.
     */
    @Override
    public void raiseError(@NonNull g_2 errorOM, @NonNull String message) {

    }

    @Override
    public void raiseError(@NonNull g_2 errorOM, @NonNull ErrorContainer errorContainer) {

    }

    @Override
    public void registerAdView(@NonNull View adViewContainer) {

    }

    @Override
    public void removeErrorCallback(@NonNull ErrorCallback errorCallback) {

    }

    /**
     * There is no state to leave, so notify calls before or after start() behave the same;
     * VideoOmsdkSessionImpl would raise a state error for them before start().
     */
    @Override
    public void start() {

    }
}
