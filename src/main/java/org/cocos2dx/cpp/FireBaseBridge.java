/*
 * Connects native game code to Firebase: most public static methods start a Realtime Database,
 * Firestore, Storage, Analytics, Crashlytics or Remote Config request, and the outcome is handed
 * back through one of the native methods declared below. All state is static, so the constructor
 * must run first (it records the activity and turns on GL-thread delivery). setUpFirebase must run
 * before the database, storage, Firestore and analytics calls, and initRemoteConfig before the
 * Remote Config calls. Whenever useGLThread is set, results are queued with
 * Cocos2dxHelper.runOnGLThread so native code receives them on the GL thread. listenerMap and
 * childListenerMap are shared per-path listener stores used by startObserver, loadingValue and
 * removeAllObserver.
 */
package org.cocos2dx.cpp;

import M3.n_2;

import N3.c_2;

import T2.a_2;
import T2.b_2;
import T2.i_2;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds no instance state. The constructor only fills static fields, so every method is called
 * statically once one instance has been built.
 */
public class FireBaseBridge {

	/**
	 * Set only by the constructor. setUpFirebase and fetchAndActivate read it, so both need the
	 * constructor to have run first.
	 */
	private static Cocos2dxActivity mActivity;
	/**
	 * Last connection state reported to the checkConnected listener. It stays false until that
	 * listener first fires.
	 */
	private static boolean isConnected;
	/**
	 * False until the constructor runs. While false, every result callback runs directly on the
	 * Firebase listener's thread instead of being queued for the GL thread.
	 */
	private static boolean useGLThread;
	private static FirebaseDatabase mDatabase;
	private static FirebaseAnalytics mFirebaseAnalytics;
	private static StorageReference mStorage;
	private static FirebaseFirestore mFireStore;
	private static FirebaseRemoteConfig mFirebaseRemoteConfig;

	/**
	 * One value listener per path, so a second registration on the same path overwrites the stored
	 * reference. startObserver, loadingValue and removeAllObserver all read and write this map.
	 */
	private static Map<String, i_2> listenerMap = new HashMap<>();
	/**
	 * Child listeners registered by startObserver, keyed by path. removeAllObserver reads them
	 * back to pass them to f.
	 */
	private static Map<String, a_2> childListenerMap = new HashMap<>();

	static int iconCount;
	
	/**
	 * Device clock in ms at the last sync if it was made with keepSync; 0 means it was not, or no
	 * sync yet.
	 */
	private static double m_time_offset = 0;
	/**
	 * Estimated server time in seconds, written by loadingTimestamp. It is 0 until the first
	 * reading arrives, so getServerTimestamp returns 0 before then.
	 */
	private static double m_timestamp = 0;

	static double getTimestamp() {
		return m_timestamp;
	}

	static void setTimestamp(double timestamp) {
		m_timestamp = timestamp;
	}

	static void setTimeOffset(double timeOffset) {
		m_time_offset = timeOffset;
	}

	private static final String LOG_TAG = "Firebase_Test"; // ログ用のタグ

	// jniのやつ

	public static native void completeFetch(int success, String key);

	/**
	 * The native methods below are implemented on the native side. Apart from the test helper,
	 * each call in this class goes through a useGLThread check first.
	 */
	public static native void completeFetchAndActivate(boolean success);

	/**
	 * The detect* callbacks are fired by startObserver's listeners. They carry the observed path
	 * together with the snapshot's c() value.
	 */
	public static native void detectChildAdded(String nodePath, Object value);

	public static native void detectChildChanged(String nodePath, Object value);

	public static native void detectChildMoved(String nodePath, Object value);

	public static native void detectChildRemoved(String nodePath, Object value);

	public static native void detectValueChanged(String nodePath, Object value);

	public static native void finishedTransaction(String key, boolean success);

	public static native void gotFile(byte[] contents, String key, boolean success, int errCode, String errStr);

	public static native void gotIntValue(int value, String key, boolean success);

	public static native void gotMapValue(String[] keys, long[] values, String key, boolean success);

	public static native void gotProgress(String key, float percent);

	public static native void gotStringValue(String value, String key);

	public static native void gotURL(String URLString, String key, boolean success);

	/**
	 * Shared result callback. Its key is the caller's callbackKey for Firestore reads and the node
	 * path for loadingValue.
	 */
	public static native void gotValue(Object value, String key, boolean success);

	public static native void removedValue(String nodePath, boolean success);

	static boolean isUsingGLThread() {
		return useGLThread;
	}

	static void setConnected(boolean connected) {
		isConnected = connected;
	}

	/**
	 * Runs gotValue now, or queues it on the GL thread. The final parameters let the queued
	 * Runnable capture them after this method returns.
	 */
	private static void callGotValue(final String callbackKey, final Object object, final boolean success) {
		if (useGLThread) { // スレッドに紐づかせる
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				public void run() {
					gotValue(object, callbackKey, success);
				}
			});
		} else {
			gotValue(object, callbackKey, success);
		}
	}

	/**
	 * Same routing as callGotValue, but for finishedTransaction. The Firestore write and delete
	 * paths report through it.
	 */
	private static void callFinishedTransaction(final String callbackKey, final boolean success) {
		if (useGLThread) { // スレッドに紐づかせる
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				public void run() {
					finishedTransaction(callbackKey, success);
				}
			});
		} else {
			finishedTransaction(callbackKey, success);
		}
	}

	/**
	 * Must run before setUpFirebase and fetchAndActivate, which use mActivity. Building a second
	 * instance replaces the stored activity.
	 */
	public FireBaseBridge(Cocos2dxActivity activity) {
		mActivity = activity;
		useGLThread = true;

	}

	/**
	 * The listener stays registered after each change, so isConnected keeps tracking every later
	 * change.
	 */
	public static void checkConnected() {
		FirebaseDatabase.b().e(".info/connected").c(new i_2() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// The unboxing assumes the reported value is a Boolean. A null value would throw
				// here before setConnected runs.
				boolean connected = snapshot.getValue(Boolean.class);
				if (connected) {
					System.out.println("connected");
				} else {
					System.out.println("not connected");
				}
				FireBaseBridge.log("firebaseの接続する状態が変更しました。connected:::" + connected);
				setConnected(connected);
			}

			@Override
			public void onCancelled(b_2 error) {
				System.err.println("Listener was cancelled");
			}
		});
	}

	/**
	 * Does not query the server. It returns the last value pushed by the checkConnected listener,
	 * which is false if checkConnected was never called.
	 */
	public static boolean getIsConnected() {
		log("firebase接続状況" + isConnected);
		return isConnected;
	}

	/**
	 * Results arrive asynchronously through gotValue under callbackKey: a list on success, or null
	 * with success false. fetchAmount is passed as-is to k on the ordered query.
	 */
	public static void getOrderedValueFromFireStore(String path, String key, boolean isReverse, int fetchAmount,
			final String callbackKey) {
		log("データを取得します" + path + "field:" + key);

		// 昇順、降順

		Query.Direction direction = Query.Direction.ASCENDING;
		// Descending order puts the largest field values first. Ascending is the default.
		if (isReverse) {
			direction = Query.Direction.DESCENDING;
		}

		mFireStore.a(path).orderBy(key, direction).k(fetchAmount).e().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
			@Override
			public void onComplete(Task<QuerySnapshot> task) {
				if (task.isSuccessful()) {
					List<Object> resultArray = new ArrayList<Object>();

					// The list keeps the documents in the order the ordered query returned them,
					// so index 0 is the first document for the chosen direction.
					for (QueryDocumentSnapshot document : task.getResult()) {
						Log.d(LOG_TAG, "出力" + document.c() + " => " + document.a());
						resultArray.add(document.a());
					}
					notifyValueResult(callbackKey, resultArray, true);
				} else {
					notifyValueResult(callbackKey, null, false);
				}
			}
		});

	}

	static void notifyValueResult(final String callbackKey, final Object value, final boolean success) {
		callGotValue(callbackKey, value, success);
	}

	public static void setValueToFireStore(String path, String key, Object setData, final String callbackKey) {
		// setData.getClass() means a null setData throws here, before any request is sent or
		// callback fired.
		log("データをセットします" + path + "/" + key + "バリュー" + setData + "クラスは" + String.valueOf(setData.getClass()));

		// The outcome goes to finishedTransaction under callbackKey, true on success and false on
		// any failure. No data is returned.
		mFireStore.a(path).r(key).e(setData).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {
				Log.d(LOG_TAG, "データポストに成功");
				notifyResult(callbackKey, true);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.d(LOG_TAG, "データポストに失敗");
				notifyResult(callbackKey, false);
			}
		});

	}

	public static void deleteDocument(String path, String key, final String callbackKey) {
		// Reports through finishedTransaction like setValueToFireStore, despite the shared log
		// text. success is true when the delete task succeeded.
		mFireStore.a(path).r(key).a().addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {
				Log.d(LOG_TAG, "データポストに成功");
				notifyResult(callbackKey, true);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.d(LOG_TAG, "データポストに失敗");
				notifyResult(callbackKey, false);
			}
		});
	}

	static void notifyResult(final String callbackKey, final boolean success) {
		callFinishedTransaction(callbackKey, success);
	}

	/**
	 * Thin wrapper so the anonymous listeners in loadingValue can reach the private completeValue.
	 */
	static void finishValue(final String nodePath, final Object object, Timer timer) {
		completeValue(nodePath, object, timer);
	}

	// getServerTimestamp
	public static double getServerTimestamp() {

		// Example: m_timestamp 1000.0 s with m_time_offset set 5000 ms ago gives diffTimestamp
		// 5.0, so the result is 1005.0 s. With offset 0 the stored value is returned unchanged.
		double diffTimestamp = 0;
		if (m_time_offset > 0) //一回でもserver値を取得済みだけ適応する
		{
			double current_time = System.currentTimeMillis();
			// The device-clock difference is in milliseconds, and dividing by 1000 converts it to
			// seconds to match m_timestamp.
			diffTimestamp = (current_time - m_time_offset) / 1000f;
		}
		return m_timestamp + diffTimestamp;
	}
	
	public static void loadingTimestamp(final boolean keepSync)
	{
		log("比較用");
		
		FirebaseDatabase.b().e(".info/serverTimeOffset").c(new i_2() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// One reading a call: the listener goes once it has its value.
				FirebaseDatabase.b().e(".info/serverTimeOffset").g(this);
				double offset = snapshot.getValue(Double.class);
				// Example: offset -1500 ms with a device clock of 1,000,000 ms gives (1,000,000 -
				// 1500) / 1000 = 998.5 s.
				double estimatedServerTimestamp = (System.currentTimeMillis()+offset)/1000.0;//ミリ秒を秒に直す
				
				FireBaseBridge.setTimestamp(estimatedServerTimestamp);
				log("比較用"+FireBaseBridge.getTimestamp());
				
				if( keepSync )
				{
					FireBaseBridge.setTimeOffset(System.currentTimeMillis());
				} else {
					// Without keepSync the new estimate stays frozen, not advanced from an older sync.
					FireBaseBridge.setTimeOffset(0);
				}
			}

			@Override
			public void onCancelled(b_2 error) {
				System.err.println("Listener was cancelled");
			}
		});
	}

	// setUpFirebase
	public static void setUpFirebase(String bucket) {
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

		// Obtain the Database instance.
		mDatabase = FirebaseDatabase.b();

		// StorageReference

		mStorage = FirebaseStorage.f().l(bucket);
		mFireStore = FirebaseFirestore.e();

	}

	// logForCrashlytics

	public static void logForCrashlytics(String message) {
		FirebaseCrashlytics.a().c(message);
	}

	// setCrashlyticsUserID
	public static void setCrashlyticsUserID(String identifier) {
		FirebaseCrashlytics.a().d(identifier);
	}

	// setUserID
	public static void setUserID(String identifier) {
		mFirebaseAnalytics.setUserId(identifier);
	}

	// setUserProperty
	public static void setUserProperty(String key, String value) {
		mFirebaseAnalytics.setUserProperty(key, value);
	}

	// transactionPost
	// データベースのデータを任意の数数値増減させる
	public static void transactionPost(String path, final String[] incrementKeys, final String[] incrementValues,
			final String callbackKey) {
		DatabaseReference mref = mDatabase.e(path);
		mref.m(new Transaction.Handler() {

			@Override
			public Transaction.Result doTransaction(final MutableData mutableData) {
				log("現在のデータ" + mutableData);
				// Copies only the node's direct children into a map. Children not named in
				// incrementKeys are written back unchanged by the g call below.
				Map<String, Object> recursiveChildren = new HashMap<String, Object>();
				Iterator<MutableData> itr = mutableData.c().iterator();
				while (itr.hasNext()) {
					MutableData node = itr.next();
					String key = node.d();
					Object value = node.f();
					recursiveChildren.put(key, value);
				}
				log("現在のマップ" + recursiveChildren);

				// キーの配列値の数だけループ
				int it = 0;
				for (String incrementKey : incrementKeys) {
					log("キーは" + incrementKey + "ゲットバリュー" + mutableData.f());
					Object nomarlCurrentValue = recursiveChildren.get(incrementKey);
					// A missing key starts at 0. Stored values pass through toString and
					// Integer.valueOf, so non-integer text such as 1.5 throws
					// NumberFormatException.
					int newValue = nomarlCurrentValue == null ? 0 : Integer.valueOf(nomarlCurrentValue.toString());
					// Example: children {a:3} with keys [a, b] and values ["2", "5"] end as {a:5,
					// b:5}. A negative string decrements.
					newValue += Integer.valueOf(incrementValues[it]);
					recursiveChildren.put(incrementKey, newValue);
					it++;
				}
				log("トランザクション書き換え後のマップデータ" + recursiveChildren);
				// Set value and report transaction success
				mutableData.g(recursiveChildren);
				// Firebase transaction handlers may be retried with fresher data. This body
				// rebuilds the map from mutableData each time, so a retry applies the deltas once
				// to the latest values.
				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(final b_2 databaseError, boolean committed, DataSnapshot snapshot) {
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							// Success here means no database error. The sibling
							// transactionPostWithIncrement reports the committed flag instead.
							finishedTransaction(callbackKey, databaseError == null);
						}
					});
				} else {
					finishedTransaction(callbackKey, databaseError == null);
				}
			}
		});

	}

	// transactionPostWithIncrement
	public static void transactionPostWithIncrement(String path, final String[] incrementKeys,
			final String[] decrementKeys, final String callbackKey) {
		log("アップデートメソッド" + path);
		DatabaseReference mref = mDatabase.e(path);
		mref.m(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(final MutableData mutableData) {
				log("現在のデータ" + mutableData);
				Map<String, Object> recursiveChildren = new HashMap<String, Object>();
				Iterator<MutableData> itr = mutableData.c().iterator();
				while (itr.hasNext()) {
					MutableData node = itr.next();
					String key = node.d();
					Object value = node.f();
					recursiveChildren.put(key, value);
				}
				log("現在のマップ" + recursiveChildren);

				for (String incrementKey : incrementKeys) {
					log("キーは" + incrementKey + "ゲットバリュー" + mutableData.f());
					Object nomarlCurrentValue = recursiveChildren.get(incrementKey);
					int currentData = nomarlCurrentValue == null ? 0 : Integer.valueOf(nomarlCurrentValue.toString());
					// Example: {likes:4} with increment [likes] and decrement [stock] becomes
					// {likes:5, stock:-1}, since a missing key counts as 0.
					currentData += 1;
					recursiveChildren.put(incrementKey, currentData);
				}

				// The decrements run after the increments, so a key listed once in both arrays
				// ends unchanged. A key listed twice in one array moves by 2.
				for (String decrementKey : decrementKeys) {
					Object nomarlCurrentValue = recursiveChildren.get(decrementKey);
					int currentData = nomarlCurrentValue == null ? 0 : Integer.valueOf(nomarlCurrentValue.toString());
					currentData -= 1;
					recursiveChildren.put(decrementKey, currentData);
				}

				log("書き換え後のマップデータ" + recursiveChildren);

				// Set value and report transaction success
				mutableData.g(recursiveChildren);
				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(final b_2 databaseError, final boolean committed, DataSnapshot snapshot) {
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							// Reports the committed flag, so an aborted but error-free transaction
							// still reads as failure.
							finishedTransaction(callbackKey, committed);
						}
					});
				} else {
					finishedTransaction(callbackKey, committed);
				}
			}
		});
	}

	// startObserver
	public static void startObserver(final String path) {
		// 値の変更を監視する
		i_2 valueListener = new i_2() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				log("データが変わりました" + snapshot.c());
				if (isUsingGLThread()) {
					// The value is read before queuing so the Runnable carries a fixed object, not
					// the snapshot.
					final Object object = snapshot.c();
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							detectValueChanged(path, object);
						}
					});
				} else {
					detectValueChanged(path, snapshot.c());
				}
			}

			@Override
			public void onCancelled(b_2 error) {
				log("権限なし" + error);
			}
		};
		mDatabase.e(path).c(valueListener);

		// Stored so removeAllObserver can find this exact listener instance later. Calling
		// startObserver twice on one path keeps only the second pair here.
		listenerMap.put(path, valueListener);

		// 値が追加されたことを監視する
		a_2 childListener = new a_2() {
			@Override
			public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
				log("子データが加わりました" + snapshot.c());

				if (isUsingGLThread()) {
					final Object object = snapshot.c();
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							detectChildAdded(path, object);
						}
					});
				} else {
					detectChildAdded(path, snapshot.c());
				}
			}

			@Override
			public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
				log("子データが変わりました" + snapshot.c());

				if (isUsingGLThread()) {
					final Object object = snapshot.c();
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							detectChildChanged(path, object);
						}
					});
				} else {
					detectChildChanged(path, snapshot.c());
				}
			}

			@Override
			public void onChildRemoved(DataSnapshot snapshot) {
				log("子データが削除されました" + snapshot.c());

				if (isUsingGLThread()) {
					final Object object = snapshot.c();
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							detectChildRemoved(path, object);
						}
					});
				} else {
					detectChildRemoved(path, snapshot.c());
				}
			}

			@Override
			public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
				log("子データが移動されました" + snapshot.c());

				if (isUsingGLThread()) {
					final Object object = snapshot.c();
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							detectChildMoved(path, object);
						}
					});
				} else {
					detectChildMoved(path, snapshot.c());
				}
			}

			@Override
			public void onCancelled(b_2 error) {
				log("子データが加わりました" + error);
			}
		};

		mDatabase.e(path).a(childListener);

		childListenerMap.put(path, childListener);
	}

	// removeAllObserver
	// オブザーバーを停止する
	public static void removeAllObserver(String path) {
		log(path + "の全ての読み取りを停止させる" + listenerMap.containsKey(path));
		if (listenerMap.containsKey(path)) {
			log(path + "の読み取りを停止させる" + String.valueOf(listenerMap.get(path)));
			mDatabase.e(path).g(listenerMap.get(path));

			// Removing the entry after use means a second call for the same path is a no-op.
			listenerMap.remove(path);
		}

		if (childListenerMap.containsKey(path)) {
			mDatabase.e(path).f(childListenerMap.get(path));
			childListenerMap.remove(path);
		}
	}

	// onDisconnectRemoveValue
	// 切断時に値を削除する
	public static void onDisconnectRemoveValue(String path) {
		// Returns immediately and reports nothing to native code.
		mDatabase.e(path).k().d();
	}

	// removeValue
	// 値を削除する
	public static void removeValue(final String path) {
		// The callback key is the path itself, and success is true only when the completion error
		// is null.
		mDatabase.e(path).l(new DatabaseReference.CompletionListener() {
			public void onComplete(final b_2 error, DatabaseReference reference) {
				final boolean success = error == null;
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							removedValue(path, success);
						}
					});
				} else {
					removedValue(path, success);
				}
			}
		});
	}

	// setValue
	// 値をセットする 共通のコールバックキーで設定
	public static void setValue(final String path, String[] targetKeys, String[] targetValues, final String callbackKey) {
		Map<String, Object> value = new HashMap<>();
		int i = 0;
		// キー毎に設定
		for (String targetKey : targetKeys) {
			value.put(targetKey, targetValues[i]);
			i++;
		}
		// Passes the whole map to o on path. The outcome reaches native code through
		// finishedTransaction under callbackKey.
		mDatabase.e(path).o(value, new DatabaseReference.CompletionListener() {
			public void onComplete(final b_2 databaseError, DatabaseReference databaseReference) {
				if (isUsingGLThread()) {
					final boolean success = databaseError == null;
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							finishedTransaction(callbackKey, success);
						}
					});
				} else {
					finishedTransaction(callbackKey, databaseError == null);
				}

				log("データのセット完了しました。" + (databaseError == null));
			}
		});
	}

	// 色々変換実験
	public static void testObjectToValue() {

		ArrayList<String> jointArray = new ArrayList<String>();
		int _it = 0;
		while (_it < 10) {
			jointArray.add("こんにちは");
			_it++;
		}
		log("配列を作成します" + String.valueOf(jointArray.getClass()));

		gotValue(jointArray, "", false);
	}

	/**
	 * Only logs the object and its class. A null argument throws on getClass().
	 */
	public static void testObject(Object obj) {

		log("データの中身を確認します" + obj + "クラスは" + String.valueOf(obj.getClass()));

	}

	// setValue
	// 値をセットする
	public static void setValue(final String path, Object setData, final String callbackKey) {
		log("データをセットします" + path + "バリュー" + setData + "クラスは" + String.valueOf(setData.getClass()));

		mDatabase.e(path).o(setData, new DatabaseReference.CompletionListener() {
			public void onComplete(final b_2 databaseError, DatabaseReference databaseReference) {
				if (isUsingGLThread()) {
					final boolean success = databaseError == null;
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							finishedTransaction(callbackKey, success);
						}
					});
				} else {
					finishedTransaction(callbackKey, databaseError == null);
				}

				log("データのセット完了しました。" + (databaseError == null));
			}
		});
	}

	// ログ用共通クラス

	public static void log(String message) {
		Log.d(LOG_TAG, message);
	}

	/**
	 * Ends one loadingValue call. It clears that path's listeners, stops the timer thread, and
	 * reports gotValue with the node path as key. success is true only for a non-null value, so an
	 * empty node looks the same as a timeout or a cancel.
	 */
	private static void completeValue(String nodePath, Object object, Timer timer) {
		removeAllObserver(nodePath);
		// The Timer was made non-daemon, so its thread would stay alive without this cancel.
		// Calling cancel from the timer's own task is allowed and still ends the thread.
		timer.cancel();
		boolean success = false;
		if (object != null) {
			success = true;
		}
		log("成功しているかどうか" + object);
		if (isUsingGLThread()) {
			final boolean finalSuccess = success;
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				public void run() {
					gotValue(object, nodePath, finalSuccess);
				}
			});
		} else {
			gotValue(object, nodePath, success);
		}
	}

	// loadingValue
	public static void loadingValue(final String nodePath, float timeout) {
		final Timer timer = new Timer(false);
		// Data, cancel and timeout race (the timer runs on its own thread); only the first ends the
		// load.
		final AtomicBoolean finished = new AtomicBoolean(false);

		i_2 valueListener = new i_2() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				log("Firebase読み込み成功！！！！");
				if (finished.compareAndSet(false, true)) finishValue(nodePath, snapshot.c(), timer);
			}

			@Override
			public void onCancelled(b_2 error) {
				if (finished.compareAndSet(false, true)) finishValue(nodePath, null, timer);
			}
		};
		// This shares listenerMap with startObserver, and completeValue calls removeAllObserver.
		// So finishing a load also detaches the observers started on the same path; an observer's
		// value listener, whose stored reference is replaced here, is detached now.
		if (listenerMap.containsKey(nodePath)) {
			mDatabase.e(nodePath).g(listenerMap.get(nodePath));
		}
		listenerMap.put(nodePath, valueListener);

		// The listener is stored before it is registered, so a very early onDataChange can already
		// find it in listenerMap when completeValue clears the path.
		mDatabase.e(nodePath).c(valueListener);

		timer.schedule(new TimerTask() {
			public void run() {
				log("タイムアウト到達！");
				if (finished.compareAndSet(false, true)) finishValue(nodePath, null, timer);
			}
		}, (long) (timeout * 1000f));

	}

	// downloadFile
	public static void downloadFile(final String downloadFile) throws IOException {
		log("DLは開始" + downloadFile);
		mStorage.a(downloadFile).getBytes(73400320).addOnCompleteListener(new OnCompleteListener<byte[]>() {
			@Override
			public void onComplete(Task<byte[]> task) {
				// Failure is reported by the failure listener registered below, so returning here
				// avoids a second gotFile call for the same download.
				if (!task.isSuccessful()) {
					return;
				}
				final byte[] bytes = task.getResult();

				log("DLはダウンロードしたバイトは" + bytes + "長さは" + bytes.length);
				// Zero bytes count as a failed download, reported with error code 0 and the
				// message text.
				if (bytes.length > 0) {
					if (isUsingGLThread()) {

						Cocos2dxHelper.runOnGLThread(new Runnable() {
							public void run() {
								gotFile(bytes, downloadFile, true, 0, "");
							}
						});
					} else {
						gotFile(bytes, downloadFile, true, 0, "");
					}
				} else {
					if (isUsingGLThread()) {
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							public void run() {
								gotFile(new byte[0], downloadFile, false, 0, "取得したデータが破損しています。");
							}
						});
					} else {
						gotFile(new byte[0], downloadFile, false, 0, "取得したデータが破損しています。");
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(final Exception exception) {

				log("エラーの種類-13000,-13010,-13011,-13012,-13013,-13020,-13021,-13030,-13031,-13040");
				// The cast assumes every failure is a StorageException. Its e() value is passed as
				// errCode.
				final int errorCode = ((StorageException) exception).e();

				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							gotFile(new byte[0], downloadFile, false, errorCode, exception.getLocalizedMessage());
						}
					});
				} else {
					gotFile(new byte[0], downloadFile, false, errorCode, exception.getLocalizedMessage());
				}
			}
		});
	}

	// downloadFile_test
	public static void downloadFile_test(String downloadFile) {

		mStorage.a(downloadFile).q().r(new c_2<StreamDownloadTask.TaskSnapshot>() {
			@Override
			public void onProgress(StreamDownloadTask.TaskSnapshot task) {
				Log.v("DLは進捗", task.a() + " bytes transferred");
				log("onProgress: bytes=" + " total=" + task.a() + "/" + task.b());
			}
		}).addOnCompleteListener(new OnCompleteListener<StreamDownloadTask.TaskSnapshot>() {
			@Override
			public void onComplete(Task<StreamDownloadTask.TaskSnapshot> task) {
				log(" DLは完了しました");

				if (task.isSuccessful()) {
					// A failed task has no result to read.
					long bytes = task.getResult().a();
					long total = task.getResult().b();
					log(String.format("onComplete: bytes=%d total=%d", bytes, total));
					log("onComplete: SUCC");
				} else {
					log("onComplete: FAIL " + task.getException().getMessage());
				}

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				log(" DLは失敗しました" + e);
			}
		});
	}

	// getURL

	public static void getURL(final String downloadFile) {
		Log.d(LOG_TAG, "urlをとるで" + downloadFile);
		mStorage.a(downloadFile).e().addOnSuccessListener(new OnSuccessListener<Uri>() {
			@Override
			public void onSuccess(final Uri downloadUrl) {
				// URLの取得に成功したら自動的にここのメソッドが実行される
				log("url取得完了" + downloadUrl);

				if (downloadUrl == null) {
					if (isUsingGLThread()) {
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							public void run() {
								gotURL("", downloadFile, false);
							}
						});
					} else {
						gotURL("", downloadFile, false);
					}
				} else {
					if (isUsingGLThread()) {
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							public void run() {
								gotURL(downloadUrl.toString(), downloadFile, true);
							}
						});
					} else {
						gotURL(downloadUrl.toString(), downloadFile, true);
					}
				}

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// 取得失敗
				StorageException mError = (StorageException) e;
				log(mError.e() + "url取得失敗" + mError.getMessage() + "全てのエラーは" + mError);
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							gotURL("", downloadFile, false);
						}
					});
				} else {
					gotURL("", downloadFile, false);
				}
			}
		});
	}

	// downloadFile
	public static void downloadFile(final String serverDir, final String localDir) throws IOException {

		StorageReference httpsReference = mStorage.a(serverDir);
		// With limit 0, trailing empty segments are dropped. Example: maps/stage1.png gives
		// stage1.png, and maps/stage1/ gives stage1.
		String[] _splitSlash = serverDir.split("/", 0);

		String _fileName = _splitSlash[_splitSlash.length - 1].toString();

		// This joined string is only logged. It matches the real target only when localDir ends
		// with a separator, while the File below joins the parts correctly either way.
		String wordFilePath = localDir + _fileName;

		log("DLを開始します" + serverDir + "出力先" + localDir + "ファイル名" + wordFilePath);

		File dir = new File(localDir);
		if ( false == dir.exists() )
		{
			// mkdirs creates the missing parents too. If that fails, nothing is downloaded and no
			// callback fires.
			if( dir.mkdirs() )
			{
				log("フォルダ作れた！");
			}else{
				Log.i("lightbox","ディレクトリを作成できませんでした");
				return;
			}
		}

		// Example: localDir /data/x with serverDir maps/stage1.png targets /data/x/stage1.png.
		File localFile = new File(localDir, _fileName);
		
		log("ファイルです" + localFile);
		
		if ( localFile.exists() )
		{
			System.out.println("Temp File created: " + localFile.getAbsolutePath());
		}
		else
		{
			System.out.println("Temp File cannot be created: " + localFile.getAbsolutePath());
		}
		
		httpsReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
				log("ダウンロード成功");
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							gotFile(new byte[0], serverDir, true, 0, "");
						}
					});
				} else {
					gotFile(new byte[0], serverDir, true, 0, "");
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(final Exception exception) {
				log("ダウンロード失敗" + exception);
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							gotFile(new byte[0], serverDir, false, 0, exception.getLocalizedMessage());
						}
					});
				} else {
					gotFile(new byte[0], serverDir, false, 0,exception.getLocalizedMessage());
				}
			}
		}).r(new c_2<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
				// The ratio of a() to b() is passed without scaling to 100. For example, 512 and
				// 2048 give 0.25 even though the log line appends %.
				final double progress = ((double) taskSnapshot.a() / (double) taskSnapshot.b());
				float floatProgress = (float) progress;
				log("ダウンロード進捗は" + floatProgress + "%...");
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							gotProgress(serverDir, floatProgress);
						}
					});
				} else {
					gotProgress(serverDir, floatProgress);
				}
			}
		});
	}

	// firebase分析関連
	public static void analyticsWithName(String name) {

		mFirebaseAnalytics.logEvent(name, null);
		
		Log.d(LOG_TAG, "イベント登録" + name);
	}

	/**
	 * keys and values are parallel, and each pair becomes a String parameter in the bundle. A
	 * duplicate key keeps its last value, and values must be at least as long as keys.
	 */
	public static void analyticsWithParameters(String name, String[] keys, String[] values) {

		Bundle bundle = new Bundle();
		int it = 0;

		for (String key : keys) {
			bundle.putString(key, values[it]);
			Log.d(LOG_TAG, name + "イベント登録パラメータ" + name + key + ":" + values[it]);
			it++;
		}
		mFirebaseAnalytics.logEvent(name, bundle);
	}

	/**
	 * Must run before fetchAndActivate and fetchRemoteConfig, which both use
	 * mFirebaseRemoteConfig.
	 */
	public static void initRemoteConfig(boolean isDeBugMode) {

		log("分析 initRomoteConfig");

		mFirebaseRemoteConfig = FirebaseRemoteConfig.k();

		// Custom settings are built and passed to t only in debug mode. The v call below runs in
		// both modes.
		if (isDeBugMode) {
			log("分析 Debug Mode RemoteConfig=true");

			n_2 configSettings = new n_2.b_2()
			        .d(5 * 1000)
			        .c();
			mFirebaseRemoteConfig.t(configSettings);
		}

		mFirebaseRemoteConfig.v(w4.c_2.a);

	}

	// fetchAndActivate
	// 最新値を取得して適応させる
	public static void fetchAndActivate() {
		// The activity-scoped overload ties the listener to mActivity, so it is dropped if that
		// activity stops before the task finishes.
		mFirebaseRemoteConfig.i().addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {

				boolean success = false;
				// Success reflects only whether the task completed successfully. The Boolean
				// result does not change what is reported.
				if (task.isSuccessful()) {
					task.getResult().booleanValue();
					success = true;
					log("フェッチとアクティベートに成功しました。");
				} else {
					log("フェッチアクティベートに失敗しました");
				}

				final boolean finalSuccess = success;
				if (isUsingGLThread()) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							completeFetchAndActivate(finalSuccess);
						}
					});
				} else {
					completeFetchAndActivate(finalSuccess);
				}
			}
		});
	}

	// fetchRemoteConfig
	public static int fetchRemoteConfig(String keys) {

		// The (int) cast narrows whatever j returns, so any fractional part is dropped and values
		// outside the int range lose their value.
		int getValue = (int)mFirebaseRemoteConfig.j(keys);

		log("フェッチナムはキー" + keys + "フェッチナム" + getValue);
		return getValue;

	}

}
