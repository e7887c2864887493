/*
 * Lists the ad networks configured for the unit ID from the launching intent, fetched from the
 * server through ZaldatraNetworkManager. The ResponseParser decodes the bytes as UTF-8 JSON. The
 * callback stores the response, builds display names and posts the list binding to the UI thread,
 * while a failed or unparseable response opens a reload dialog instead. Tapping a row starts
 * ZaldatraMediationTestActivity with the response and that row's network data, and onDestroy
 * cancels the pending request and dismisses any open dialog.
 */
package net.zaldatra.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ZaldatraTestActivity extends Activity {

	String mUnitID;
	ZaldatraAdResponse mZaldatraResponse;
	List<AdNetworkData> mAdNetworkDataList;
	/**
	 * Display names in the same order as mAdNetworkDataList, so one list position indexes both.
	 */
	List<String> mNetworkNameList = new ArrayList<String>();
	private AlertDialog mAlertDialog;
	/**
	 * Pending server request, kept so onDestroy can cancel it.
	 */
	private Future mFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnitID = getIntent().getStringExtra("UNIT_ID");
		setContentView(R.layout.zaldatra_sdk_test_mode_top);
		requestZaldatraServer();
	}

	final void requestZaldatraServer() {
		final ListView listView = (ListView)findViewById(R.id.zaldatra_sdk_network_list_view);
		final AdRequest request = new AdRequest(this, mUnitID);
		NetworkRequest requestTask = new NetworkRequest(request, new ResponseParser() {

			@Override
			public ZaldatraAdResponse parse(byte[] data) {
				ZaldatraJsonParser parser = new ZaldatraJsonParser();
				try {
					return parser.parse(new String(data, "UTF-8"));
				} catch (JSONException | UnsupportedEncodingException e) {
					Vlog.w(e.getMessage());
					// A parse failure yields null, which the callback handles like a failed
					// request by offering a reload.
					return null;
				}
			}
		});

		mFuture = ZaldatraNetworkManager.getInstance().execute(requestTask, new ResponseCallback<ZaldatraAdResponse>() {

			@Override
			public void onResult(ZaldatraAdResponse response, Exception ex) {
				// A null response and an exception both fall through to the reload dialog below.
				if(response != null && ex == null) {
					mZaldatraResponse = response;
					mAdNetworkDataList = mZaldatraResponse.getAdNetworks();

					// Names are collected before the thread switch, so the adapter is built over
					// the complete list.
					for(AdNetworkData data : mAdNetworkDataList) {
						mNetworkNameList.add(NetworkNames.format(data.getName()));
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
							(ZaldatraTestActivity.this, android.R.layout.simple_list_item_1, mNetworkNameList);
							listView.setAdapter(arrayAdapter);
							listView.setOnItemClickListener(mItemClickListener);
						}
					});
					// Returning here keeps the success path from also showing the reload dialog.
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showReloadDialog();
					}
				});
			}
		});
	}

	final void showReloadDialog() {
		mAlertDialog = new AlertDialog.Builder(this)
		.setTitle("Zaldatra server unavailable.")
		.setPositiveButton("RELOAD", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reload sends a fresh request and replaces mFuture with it.
				requestZaldatraServer();
			}
		})
		.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Dismissing the dialog without pressing a button closes the activity, the same as
				// CANCEL.
				finish();
			}
		})
		.create();
		mAlertDialog.show();
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(ZaldatraTestActivity.this, ZaldatraMediationTestActivity.class);
			intent.putExtra("RESPONSE", mZaldatraResponse);
			// The same position selects the name and the network data because both lists were
			// filled in the same loop.
			intent.putExtra("NETWORK_NAME", mNetworkNameList.get(position));
			intent.putExtra("UNIT_ID", mUnitID);
			intent.putExtra("ADNETWORK_DATA", mAdNetworkDataList.get(position));
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFuture != null) {
			// cancel(true) also asks to interrupt a request that is still running after the
			// activity is gone.
			mFuture.cancel(true);
		}
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}
}
