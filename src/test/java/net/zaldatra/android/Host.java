package net.zaldatra.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The host side of the SDK's tests: the device's network, and waiting on the main looper. */
public final class Host {

    private Host() {
    }

    /** Idles the main looper until the condition holds, for at most twenty seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    /** Sets the active network (a named Wi-Fi network, as a device reports it, or none) and delivers the broadcast. */
    public static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? wifi : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener that records each event of a unit as one line: "loaded", "failed code message", "show", ... */
    public static ZaldatraListener recorder(final List<String> events) {
        return new ZaldatraListener() {
            @Override public void onLoadCompleted() { events.add("loaded"); }
            @Override public void onLoadFailed(int code, String message) { events.add("failed " + code + " " + message); }
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdFinish() { events.add("finish"); }
            @Override public void onShowFailed() { events.add("showFailed"); }
            @Override public void onRewardVerify(String name, int amount) { events.add("reward " + name + " " + amount); }
        };
    }
}
