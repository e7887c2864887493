/*
 * The game's launcher activity. onCreate creates each bridge with this activity and keeps only the
 * banner and item store bridges, the only ones given later lifecycle calls. Every lifecycle step
 * from start to destroy is also forwarded to ZaldatraModule.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import net.zaldatra.cocos2dx.ZaldatraModule;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: creates every bridge that native code calls and hands them the lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    private BannerBridge bannerBridge;
    private ItemStoreBridge itemStoreBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertBridge(this);
        new IgawBridge(this);
        new InterstitialBridge(this);
        new AdmobRewardBridge(this);
        bannerBridge = new BannerBridge(this);
        new LorlevikRewardBridge(this);
        itemStoreBridge = new ItemStoreBridge(this);
        new FireBaseBridge(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZaldatraModule.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerBridge.onResume();
        ZaldatraModule.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy notify the bridge and module before calling super, the reverse of
        // start and resume. They see the pause or destroy before the activity itself handles it.
        bannerBridge.onPause();
        ZaldatraModule.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZaldatraModule.onStop();
    }

    @Override
    protected void onDestroy() {
        bannerBridge.onDestroy();
        itemStoreBridge.onDestroy();
        ZaldatraModule.onDestroy();
        super.onDestroy();
    }
}
