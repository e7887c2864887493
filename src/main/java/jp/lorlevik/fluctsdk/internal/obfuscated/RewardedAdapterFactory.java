/*
 * Builds a RewardedAdapter through the short constructor, so it gets a new Handler, the NOT_LOADED
 * state and a fresh AdapterSettings. Reflection exceptions are passed through unchanged. Being an
 * instance method, it can be overridden by a subclass.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;

public class RewardedAdapterFactory {

    RewardedAdapter createAdapter(AdapterConfig config,
                                  Activity activity,
                                  Boolean useTestAd,
                                  Boolean skipAdxCheck,
                                  RewardedAdapter.AdapterCallback callback,
                                  LorlevikAdRequestTargeting targeting)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // The default Handler is created here, so this must run on a thread with a Looper.
        return new RewardedAdapter(config, activity, useTestAd, skipAdxCheck, callback, targeting);
    }
}
