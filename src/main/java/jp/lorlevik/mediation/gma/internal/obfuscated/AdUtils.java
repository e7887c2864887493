/*
 * Static helpers that turn a mediation request into ad network inputs. Comma-separated server
 * parameters become id holders, the extras bundle yields settings and targeting objects, and the
 * request's consent flags and content rating are copied onto the targeting. The two rewarded-ad
 * classes call parseAdParams when constructed, and buildAdRequestTargeting and
 * getRewardedVideoSettings when loading.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import mediation.AdConfiguration;
import mediation.RewardedAdConfiguration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;
import jp.lorlevik.fluctsdk.MaxAdContentRating;

public class AdUtils {

    /**
     * A null context also throws IllegalArgumentException, because instanceof is false for null.
     */
    public static Activity toActivity(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Passed context is not Activity.");
        }

        return (Activity) context;
    }

    /**
     * String.split drops trailing empty parts, so "g," has one part and gives null, and "g,u,x"
     * has three and gives null; a leading empty part is kept, so ",u" gives an empty group id.
     */
    public static IdPair parsePair(String parameter) {
        String[] pairIds = parameter.split(",");
        if (pairIds.length != 2) {
            return null;
        }

        String groupId = pairIds[0];
        String unitId = pairIds[1];
        return new IdPair(groupId, unitId);
    }

    /**
     * G and PG share one value, and any other string yields null; a null argument throws from the
     * switch, which is why buildAdRequestTargeting checks for null first.
     */
    public static MaxAdContentRating toContentRating(String googleRating) {
        switch (googleRating) {
            case "G":
            case "PG":
                return MaxAdContentRating.LESS_THAN_THIRTEEN;
            case "T":
                return MaxAdContentRating.LESS_THAN_FIFTEEN;
            case "MA":
                return MaxAdContentRating.FOR_EVERYONE;
        }
        return null;
    }

    /**
     * For example, "g,u,s" gives group g, unit u and secondary s, while "g,u" gives null, which
     * the ad classes report as an invalid server parameter.
     */
    public static AdUnitParams parseAdParams(String parameter) {
        String[] ids = parameter.split(",");
        if (ids.length != 3) {
            return null;
        }

        String groupId = ids[0];
        String unitId = ids[1];
        String secondaryId = ids[2];
        return new AdUnitParams(groupId, unitId, secondaryId);
    }

    public static boolean isUnderAgeOfConsent(AdConfiguration adRequest) {
        return adRequest.getUnderAgeOfConsent() == 1;
    }

    public static LorlevikVideoInterstitialSettings getVideoInterstitialSettings(@Nullable Bundle extras) {
        if (extras != null) {
            // The class loader is set before getParcelable so the bundle can rebuild the custom
            // Parcelable; a missing or differently typed "settings" entry falls through to the
            // defaults.
            extras.setClassLoader(LorlevikVideoInterstitialSettings.class.getClassLoader());
            if (extras.getParcelable("settings")
                instanceof LorlevikVideoInterstitialSettings) {
                return extras.getParcelable("settings");
            }
        }
        return new LorlevikVideoInterstitialSettings.Builder().build();
    }

    public static LorlevikRewardedVideoSettings getRewardedVideoSettings(RewardedAdConfiguration adRequest) {
        Bundle networkExtras = adRequest.getExtras();
        networkExtras.setClassLoader(LorlevikRewardedVideoSettings.class.getClassLoader());
        if (networkExtras.getParcelable("settings")
            instanceof LorlevikRewardedVideoSettings) {
            return networkExtras.getParcelable("settings");
        }
        // Only this default path copies the request's test-mode flag; settings supplied in the
        // extras are returned unchanged.
        return new LorlevikRewardedVideoSettings.Builder()
            .testMode(adRequest.isTestMode())
            .build();
    }

    public static boolean isChildDirected(AdConfiguration adRequest) {
        return adRequest.getChildDirected() == 1;
    }

    /**
     * Targeting from the extras comes first, and the consent flags then overwrite it; the rating
     * is set only when the request has one, and an unmapped rating sets null.
     */
    public static LorlevikAdRequestTargeting buildAdRequestTargeting(AdConfiguration adRequest) {
        LorlevikAdRequestTargeting adReqTargeting = bundleToTargeting(adRequest.getExtras());

        adReqTargeting.setIsChildDirectedTreatmentRequired(isChildDirected(adRequest));
        adReqTargeting.setIsUnderAgeOfConsent(isUnderAgeOfConsent(adRequest));
        if (adRequest.getMaxAdContentRating() != null) {
            adReqTargeting.setMaxAdContentRating(
                AdUtils.toContentRating(adRequest.getMaxAdContentRating()));
        }

        return adReqTargeting;
    }

    public static LorlevikAdRequestTargeting bundleToTargeting(Bundle extras) {
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        if (extras == null) {
            return targeting;
        }
        extras.setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());

        if (extras.getParcelable("targeting")
            instanceof LorlevikAdRequestTargeting) {
            return extras.getParcelable("targeting");
        }

        return targeting;
    }
}
