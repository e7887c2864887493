/*
 * Watches a View and tells a listener when its visibility snapshot changes. The snapshot holds
 * four values: the visible ratio from a ViewabilityTracker, whether the host activity is paused,
 * View.isShown, and whether the view is detached. startTracking hooks a draw listener on the
 * activity's decor view and registers application-wide lifecycle callbacks filtered to that
 * activity. Each hook calls dispatchState, which computes the snapshot, notifies only if any value
 * differs from the last one, and always stores it. stopTracking removes both hooks, and it also
 * runs automatically when the activity is destroyed.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import jp.lorlevik.fluctsdk.LorlevikUtils;

public class ViewVisibilityTracker {

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(float ratio, boolean paused, boolean shown, boolean detached);
    }

    @NonNull
    private final View view;
    @NonNull
    private final ViewabilityTracker tracker;

    @Nullable
    private OnVisibilityChangeListener listener;

    /**
     * A null value means nothing has been dispatched since construction or reset, so the next
     * comparison always counts as a change.
     */
    @Nullable
    private Float lastRatio;
    @Nullable
    private Boolean lastPaused;
    @Nullable
    private Boolean lastShown;
    @Nullable
    private Boolean lastDetached;

    public ViewVisibilityTracker(@NonNull View view) {
        this(view, new ViewContext(view));
    }

    /**
     * The ViewContext is handed to the ViewabilityTracker, which supplies both the ratio and
     * getViewabilityInfo.
     */
    public ViewVisibilityTracker(@NonNull View view, @NonNull ViewContext context) {
        this.view = view;
        this.tracker = new ViewabilityTracker(view, context);
    }

    public ViewabilityInfo getViewabilityInfo() {
        return tracker.getViewabilityInfo();
    }

    /**
     * Clearing the snapshot and then dispatching makes the listener, if one is set, receive the
     * current values immediately.
     */
    public void reset() {
        lastPaused = null;
        lastRatio = null;
        lastShown = null;
        lastDetached = null;
        dispatchState(null);
    }

    /**
     * Returns false and registers nothing when the view resolves to no activity, window, decor
     * view or observer.
     */
    public boolean startTracking() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        Application application = getApplication();
        if (viewTreeObserver == null || application == null) {
            return false;
        } else {
            // Registers on the decor view's observer, so any draw in the window triggers a
            // dispatch, not only draws of this view.
            viewTreeObserver.addOnDrawListener(drawListener);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            return true;
        }
    }

    /**
     * Looks the activity up again. If none resolves now, nothing is removed and false is returned.
     */
    public boolean stopTracking() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        Application application = getApplication();
        if (viewTreeObserver == null || application == null) {
            return false;
        } else {
            viewTreeObserver.removeOnDrawListener(drawListener);
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            return true;
        }
    }

    private final ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            dispatchState(null);
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compared by identity with the view's own activity, so lifecycle events of other
            // activities are ignored.
            if (getActivity() == activity) {
                stopTracking();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getActivity() == activity) {
                // The paused value is passed explicitly because isActivityPaused can only detect
                // pausing for a FragmentActivity.
                dispatchState(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (getActivity() == activity) {
                dispatchState(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    /**
     * A null paused means the value is derived from the activity's lifecycle.
     */
    private void dispatchState(@Nullable Boolean paused) {
        if (paused == null) {
            paused = isActivityPaused();
        }
        float ratio = tracker.getVisibleRatio();
        boolean shown = isViewShown();
        boolean detached = isViewDetached();
        try {
            // Example: after reset, lastRatio is null and the ratio is 0.5, so the listener is
            // called. A later draw with the same four values calls nothing.
            if (!ObjectsCompat.equals(lastRatio, ratio)
                    || !ObjectsCompat.equals(lastPaused, paused)
                    || !ObjectsCompat.equals(lastShown, shown)
                    || !ObjectsCompat.equals(lastDetached, detached)
            ) {
                if (listener != null) {
                    listener.onVisibilityChanged(ratio, paused, shown, detached);
                }
            }
        } finally {
            // This runs in finally, so the snapshot is stored even when the listener throws. The
            // same state is then not reported again, while the exception still propagates.
            this.lastRatio = ratio;
            this.lastPaused = paused;
            this.lastShown = shown;
            this.lastDetached = detached;
        }
    }

    /**
     * Setting null stops notifications, but dispatchState keeps updating the snapshot.
     */
    public void setListener(@Nullable OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    private Activity getActivity() {
        return ActivityResolver.getActivity(this.view);
    }

    @Nullable
    private Application getApplication() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplication() : null;
    }

    @Nullable
    private Window getWindow() {
        Activity activity = getActivity();
        return activity != null ? activity.getWindow() : null;
    }

    @Nullable
    private View getDecorView() {
        Window window = getWindow();
        return window != null ? window.getDecorView() : null;
    }

    @Nullable
    private ViewTreeObserver getViewTreeObserver() {
        View decorView = getDecorView();
        return decorView != null ? decorView.getViewTreeObserver() : null;
    }

    private boolean isViewDetached() {
        return LorlevikUtils.isDetached(view);
    }

    private boolean isActivityPaused() {
        Activity activity = getActivity();
        // Any activity that is not a FragmentActivity counts as not paused. A FragmentActivity
        // counts as paused below RESUMED; for example, STARTED yields true.
        if (activity instanceof FragmentActivity) {
            Lifecycle.State state = ((FragmentActivity) activity).getLifecycle().getCurrentState();
            return !state.isAtLeast(Lifecycle.State.RESUMED);
        } else {
            return false;
        }
    }

    /**
     * isShown is true only when this view and all its ancestors are VISIBLE and the view is
     * attached to a window.
     */
    private boolean isViewShown() {
        return view.isShown();
    }
}
