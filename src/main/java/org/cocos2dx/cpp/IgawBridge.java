/*
 * Constructing an instance starts Igaw session tracking for the given activity's application and
 * sends an Adbrix first-time-experience event, while log writes debug messages under a fixed tag.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Igawブリッジ
 */

public class IgawBridge {
    private static Cocos2dxActivity mActivity;
    private static final String LOG_TAG = "Test_Igaw";

    public IgawBridge(Cocos2dxActivity contextActivity){

        // The field is static, so each construction replaces the activity held for all instances.
        mActivity = contextActivity;

        //onResume, onPauseに自聴に仕事してくれるようになる神メソッド
        IgawCommon.autoSessionTracking(mActivity.getApplication());

        log("Igawを用いてユーザーセッション開始！");

        IgawAdbrix.firstTimeExperience("firstTimeExperience");
    }

    public static void log(String message){
        Log.d(LOG_TAG, message);
    }
}
