/*
 * Test screen that loads and shows an ad from a single ad network passed in the Intent, logging
 * each step as colored text. The fetch button builds an adapter for the network's adapter name,
 * with this Activity as both download and play callback. It then turns on test mode so no tracking
 * is sent and calls init. The download result enables the show button or re-enables fetch,
 * lifecycle callbacks go to the current adapter, and onDestroy deletes it.
 */
package net.zaldatra.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZaldatraMediationTestActivity extends Activity implements
        ZaldatraDownloadCallback,
        ZaldatraVideoPlayCallback {

    /**
     * Null until the first fetch and replaced on each later fetch.
     */
    MediationAdapterBase mMediationAdapter;

    private TextView mLogArea;

    private Button mFetchButton;

    private Button mShowButton;

    private AdNetworkData mAdNetworkData;

    private ZaldatraAdResponse mZaldatraResponse;

    private String mUnitId;

    /**
     * Color values that appendLog puts into the font tag.
     */
    private final String GRAY = "#999999";
    private final String RED = "red";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setting layout
        setContentView(R.layout.zaldatra_sdk_test_mode_mediation);

        Intent intent = getIntent();
        String networkName = intent.getStringExtra("NETWORK_NAME");
        mUnitId = intent.getStringExtra("UNIT_ID");
        // Both parcelables are read once here and reused for every fetch.
        mZaldatraResponse = intent.getParcelableExtra("RESPONSE");
        mAdNetworkData  = intent.getParcelableExtra("ADNETWORK_DATA");

        TextView network_name_text_view = (TextView)findViewById(R.id.zaldatra_sdk_network_name_text_view);
        network_name_text_view.setText(networkName);


        mFetchButton = (Button) findViewById(R.id.zaldatra_sdk_fetch_button);
        mFetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so no second fetch can start mid-load; result(false), showFinish and
                // showFailed re-enable it.
                v.setEnabled(false);
                initializeAdapter();
            }
        });

        mShowButton = (Button) findViewById(R.id.zaldatra_sdk_show_button);
        // Show stays disabled until result(true).
        mShowButton.setEnabled(false);
        mShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediationAdapter.showAd();
            }
        });

        mLogArea = (TextView) findViewById(R.id.zaldatra_sdk_log_area);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediationAdapter != null) {
            mMediationAdapter.resume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMediationAdapter != null) {
            mMediationAdapter.start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediationAdapter != null) {
            mMediationAdapter.pause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMediationAdapter != null) {
            mMediationAdapter.stop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediationAdapter != null) {
            mMediationAdapter.destroy(this);
            mMediationAdapter.deleteAdapter();
        }
    }

    @Override
    public void result(boolean result) {
        if (result) {
            appendLog("Download succeed." , "#4169E1");
            mShowButton.setEnabled(true);
        } else {
            appendLog("Download failed." , RED);
            mFetchButton.setEnabled(true);
        }
    }

    @Override
    public void showStart() {
        appendLog("show.", GRAY);
    }

    @Override
    public void showFinish() {
        appendLog("close.", GRAY);
        // After a playback the ad must be fetched again before it can be shown.
        mShowButton.setEnabled(false);
        mFetchButton.setEnabled(true);
    }

    @Override
    public void showFailed() {
        appendLog("Video Error.", RED);
        mShowButton.setEnabled(false);
        mFetchButton.setEnabled(true);
    }

    @Override
    public void rewardVerify(String currencyName, int currencyAmount) {
        appendLog("Rewarded. " + currencyName + ":" + currencyAmount, GRAY);
    }

    final void initializeAdapter() {
        if (ZaldatraNetworkReceiver.isConnect(this)) {
            appendLog("Network enabled.", GRAY);
        } else {
            appendLog("Network disabled.", RED);
        }
        appendLog("zaldatra SDK initialized.", GRAY);

        // The adapter of an earlier fetch is released before it is replaced.
        if (mMediationAdapter != null) {
            mMediationAdapter.deleteAdapter();
        }
        // A null from the factory means no adapter exists for this name, and the fetch button is
        // then left disabled.
        mMediationAdapter = MediationAdapterFactory.create(mAdNetworkData.getAdapterName());

        if (mMediationAdapter != null) {
            mMediationAdapter.construct(this, mUnitId, mZaldatraResponse, mAdNetworkData, this, this);
            // Set before init, so any tracking during load or playback is skipped.
            mMediationAdapter.setIsTestMode(true);
            mMediationAdapter.init();
        } else {
            mFetchButton.setEnabled(false);
            appendLog("cannot test this ad network, the adapter could not be found." , RED);
        }
    }

    /**
     * Wraps the message in a font tag of the given color and appends it with a line break; the
     * overload with flags is available only from API 24 (N), so older versions use the
     * one-argument form.
     */
    private void appendLog(String message , String colorCode) {
        String html = "<font color=\"" + colorCode + "\">" + message + "</font>";
        Spanned  spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        mLogArea.append(spanned);
        mLogArea.append("\n");
    }

}
