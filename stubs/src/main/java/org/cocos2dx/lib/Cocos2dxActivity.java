/*
 * Stand-in for the cocos2d-x engine's activity. The engine and its GL renderer are not part of this
 * program; this is a plain Activity with an empty content view, so bridges can addContentView.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sActivity = this;
        setContentView(new FrameLayout(this));
    }
}
