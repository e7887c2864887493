package net.zaldatra.cocos2dx;

import java.util.ArrayList;
import java.util.List;

import net.zaldatra.android.Zaldatra;
import net.zaldatra.android.ZaldatraListener;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Each instance wraps one Zaldatra and relays its listener events to native code, tagged with the
 * address given at creation.
 */
public class ZaldatraModule {
	/**
	 * Shared by all instances so the static lifecycle methods reach every Zaldatra created and not
	 * yet released.
	 */
	private static List<Zaldatra> sZaldatras = new ArrayList<Zaldatra>();
	private Zaldatra mZaldatra;
	/**
	 * Passed unchanged to every native callback so the native side can tell which module raised
	 * the event.
	 */
	long mZaldatraModuleAddress;
	
	private ZaldatraListener mZaldatraListener = new ZaldatraListener() {

		@Override
		public void onLoadCompleted() {
			loadCompleteJNICallBack(mZaldatraModuleAddress);
		}
		
		@Override
		public void onLoadFailed(int code, String message) {
			loadFailedJNICallBack(code, message, mZaldatraModuleAddress);
		}
		
		@Override
		public void onAdShow() {
			adShowJNICallBack(mZaldatraModuleAddress);
		}


		@Override
		public void onAdFinish() {
			adFinishJNICallBack(mZaldatraModuleAddress);
		}

		@Override
		public void onShowFailed() {
			showFailedJNICallBack(mZaldatraModuleAddress);
		}

		@Override
		public void onRewardVerify(String itemName, int itemNum) {
			rewardVerifyJNICallBack(itemName, itemNum, mZaldatraModuleAddress);
		}
	};
	
	public void createZaldatra(String unitId, long zaldatraModuleAddress) {
		// The cast throws ClassCastException unless the Cocos2dx activity is an AppActivity.
		mZaldatra = Zaldatra.initWithId(unitId, (AppActivity)Cocos2dxHelper.getActivity());
		mZaldatra.setListener(mZaldatraListener);
		
		mZaldatraModuleAddress = zaldatraModuleAddress;
		
		sZaldatras.add(mZaldatra);
	}
	
	/**
	 * Before createZaldatra or after release these methods do nothing, and isReady returns false.
	 */
	public void loadAd() {
		if (mZaldatra != null) {
			mZaldatra.loadAd();
		}
	}
	
	public void showAd() {
		if (mZaldatra != null) {
			mZaldatra.showAd();
		}
	}

	public boolean isReady() {
		if (mZaldatra != null) {
			return mZaldatra.isReady();
		}
		return false;
	}

	public void setAutoReload(boolean autoReload) {
		if (mZaldatra != null) {
			mZaldatra.setAutoReload(autoReload);
		}
	}

	public void setUserId(String userId) {
		if (mZaldatra != null) {
			mZaldatra.setUserId(userId);
	    }
	}

	public void startMediationTest() {
		if (mZaldatra != null) {
			mZaldatra.startMediationTest(Cocos2dxHelper.getActivity());
	    }
	}
	
	/**
	 * Removing from sZaldatras first keeps the lifecycle loops off a released Zaldatra. Nulling
	 * mZaldatra makes a second release a no-op.
	 */
	public void release() {
		if (mZaldatra != null) {
			sZaldatras.remove(mZaldatra);
			
			mZaldatra.release();
			mZaldatra.removeListener();
			mZaldatra = null;
		}
	}
	
	/**
	 * Passes the current Cocos2dx activity to every Zaldatra still registered.
	 */
	public static void onResume() {
		for (Zaldatra zaldatra : sZaldatras) {
			zaldatra.resume(Cocos2dxHelper.getActivity());
		}
	}
	
	public static void onStart() {
		for (Zaldatra zaldatra : sZaldatras) {
			zaldatra.start(Cocos2dxHelper.getActivity());
		}
	}

	public static void onPause() {
		for (Zaldatra zaldatra : sZaldatras) {
			zaldatra.pause(Cocos2dxHelper.getActivity());
		}
	}

	public static void onStop() {
		for (Zaldatra zaldatra : sZaldatras) {
			zaldatra.stop(Cocos2dxHelper.getActivity());
		}
	}

	public static void onDestroy() {
		for (Zaldatra zaldatra : sZaldatras) {
			zaldatra.destroy(Cocos2dxHelper.getActivity());
		}
	}

	/**
	 * Implemented in native code; each takes the address stored in createZaldatra as its last
	 * argument.
	 */
	static native void loadCompleteJNICallBack(long zaldatraModuleAddress);
	static native void loadFailedJNICallBack(int code, String message, long zaldatraModuleAddress);
	static native void adShowJNICallBack(long zaldatraModuleAddress);
	static native void adFinishJNICallBack(long zaldatraModuleAddress);
	static native void showFailedJNICallBack(long zaldatraModuleAddress);
	static native void rewardVerifyJNICallBack(String itemName, int itemNum, long zaldatraModuleAddress);
}
