package org.cocos2dx.cpp;

import android.os.Bundle;

import net.zaldatra.cocos2dx.ZaldatraModule;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: creates every bridge that native code calls and hands them the lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertBridge(this);
        new IgawBridge(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZaldatraModule.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZaldatraModule.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZaldatraModule.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZaldatraModule.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZaldatraModule.onDestroy();
    }
}
