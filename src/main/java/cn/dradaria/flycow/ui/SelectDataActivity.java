/*
 * Sending-side screen where the user picks what to send, and the gate that decides whether the
 * transfer can start. On creation it either resumes an interrupted transfer, shows a dialog that
 * ends the session, or hosts SelectDataForSendFragment and starts BackupManager. When the fragment
 * reports a finished selection, CommonAsyncTask gathers local and peer sizes off the main thread.
 * forwardToSendDataActivity then checks them and either opens SendDataActivity or shows an
 * insufficient-space dialog. After socket reconnect failures it restarts ClientService and the
 * Wi-Fi connection, gated by two volatile flags that the fragment sets through
 * IContinueConnectCallback.
 */
package cn.dradaria.flycow.ui;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.ClientService;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.list.SelectDataForSendFragment;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDataActivity extends BaseActivity 
	implements BaseFragment.Callback, BackHandlerInterface ,SelectDataForSendFragment.IContinueConnectCallback{
	
	private final FragmentManager mFragmentManagers = getFragmentManager();
	private BackHandlerFragment mBackHandlerFragment;
	private String mCurrentFragmentName;
	/**
	 * Filled by onActivityResult and handed out by getDocumentCacheList as this same list object.
	 */
	protected List<FileItem> mDocumentCacheList = new ArrayList<FileItem>();
	private static final int WIFI_SSID_PREFERENCE_KEY = 1;
	private final String mNewDevicesImei = "";
	private long mSize;
	private float mAvailableDataSizeOfNewDevice;
	/**
	 * When true, a space shortfall opens SendDataActivity with its space-dialog flag set instead
	 * of showing the local dialog.
	 */
	private boolean mHasStartedSendUI = false;
	private float mDataNeedUnload;
	/**
	 * Volatile because the polling thread in eventSocketReconnectFailed reads it; onDestroy sets
	 * it to null, which both reconnect paths check before posting.
	 */
	private volatile Handler mMainHandler = null;   
	/**
	 * False makes a reconnect failure wait on a polling thread instead of scheduling the restart
	 * directly.
	 */
	private volatile boolean isContinueConn = true;
	/**
	 * Once false, the waiting thread exits without restarting the client service.
	 */
	private volatile boolean isReContinueConn = true;
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Role 2 and transfer type 0 are set before the layout; the break-point path below changes
		// the transfer type to 2.
		mModel.setRole(2);
		mModel.setTransferType(0);
		setContentView(R.layout.activity_select_data);
		
		mMainHandler = new Handler();
		mHasStartedSendUI = false;
		// A stored break point skips selection: a matching stored AP name goes straight to
		// SendDataActivity, otherwise the user can only acknowledge and exit.
		if(WifiStateUtils.getHasBreakPoint()){
			if(hasTransferDeviceName()){
				mModel.setTransferType(2);
				Intent intent = new Intent(this,SendDataActivity.class);
				startActivity(intent);
				finish();
			}else{
				showContinueTransferDlg();
			}
		}else{
			setmFragmentContainer(R.id.list_fragment_container);
			mainFragment = new SelectDataForSendFragment();
			replaceFragment(mainFragment, mFragmentManagers, false);
			// Registered after the fragment is attached so its continue and re-continue flag
			// updates reach this activity.
			mainFragment.setContinueConnCallback(this);
			ZLog.i("myan", "SelectDataActivity BackupManager start!");
			BackupManager.getInstance(getApplicationContext()).start();
		}
			
	}

	/**
	 * The dialog cannot be cancelled, so its single button, which calls exitActivity, is the only
	 * way out.
	 */
	private void showContinueTransferDlg() {
		ZLog.d("goon showContinueFransferDlg");
		NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.str_continue_transfer_newdevice_match_failed));
		builder.setPositiveButton(R.string.str_continue_know,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitActivity();
					}
		});
		builder.setCancelable(false);
		NubiaCenterAlertDialog dlg = builder.create();
		dlg.show();
		return;
	}
	
	@Override
	protected boolean hasActionBar() {
        return false;
	}
	
	private SelectDataForSendFragment  mainFragment;
	/**
	 * Does not call super, so nothing, including fragment state, is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * True when the saved NEW_WIFI_AP_NAME equals the saved AP_MAC_ADDRESS, ignoring case; both
	 * values are also logged.
	 */
	public boolean hasTransferDeviceName() {
		ZLog.i("NEW_WIFI_AP_NAME:" + PreferenceUtils.getPrefString(getApplicationContext(), "NEW_WIFI_AP_NAME",""));
		ZLog.i("AP_MAC_ADDRESS:" + PreferenceUtils.getPrefString(getApplicationContext(), "AP_MAC_ADDRESS",""));
		return (PreferenceUtils.getPrefString(getApplicationContext(), "NEW_WIFI_AP_NAME","")
				.equalsIgnoreCase(PreferenceUtils.getPrefString(getApplicationContext(), "AP_MAC_ADDRESS","")));
				
	}

	@Override
	protected void eventConnectStart(LocalMessage obj) {
		HashMap<Integer,Object> hashmap=obj.getData();
		wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START,hashmap);
		
	}
	

	/**
	 * The title chooses between the new-device and old-device wording; the only button posts an
	 * event on the default EventBus and dismisses.
	 */
	private void showInsufficientSpaceDialog(boolean isNewDevice) {
		NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(
				this);
		if (isNewDevice) {
			builder.setTitle(getString(R.string.str_insufficient_space_ui));

		} else {
			builder.setTitle(getString(R.string.str_insufficient_space_ui_old));
		}
		builder.setPositiveButton(R.string.str_insufficient_reselect,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EventBus.getDefault().post(new NMessage(714));
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		NubiaCenterAlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	@Override
	public void handleFragment(FragmentEnum fragment) {
		switch (fragment) {
		case THIRDACTIVITY:
			// The selection size comes from the task queue; the new device's reported size is
			// stored as a string preference.
			long size = mModel.getDataCaculateWorker().caculateSize(mModel.getTaskQueue());
			String newsize = PreferenceUtils.getPrefString(getApplicationContext(), "NEWDEVICESIZE", "");
			ZLog.d("bh mDataNeedUnload size:" + newsize);
			// This local shadows the field of the same name, so this path leaves the field as it
			// was.
			float mDataNeedUnload;

			// An unparsable value becomes 0, and a zero value skips the space check below.
			// Example: "500" against a selection formatted to 800 MB shows the new-device dialog;
			// "1000" starts sending.
			try {
				mDataNeedUnload = Float.parseFloat(newsize);
			} catch (Exception e) {
				ZLog.e("bh parse float exception: newDeviceSize : " +newsize);
				mDataNeedUnload = 0f;
			}
			ZLog.d("bh mDataNeedUnload size:" + mDataNeedUnload);
			ZLog.d("bh mDataNeedUnload:" + DeviceManagerUtils.formatSizeMB(size));
			// the new device's free space does not exceed the selected data size
			if (0f != mDataNeedUnload
					&& !(mDataNeedUnload > DeviceManagerUtils.formatSizeMB(size))){
				showInsufficientSpaceDialog(true);
			} else {
				startSendDataActivity(false, false);
			}
			break;
			case BACKTOABOVE:
				onBackPressed();
				break;
			default:
				break;
			}
		
	}

	@Override
	public void handleFragment(FragmentEnum fragment, Object obj1, Object obj2,Object obj3,boolean isStartSendData) {
		switch (fragment) {
		case THIRDACTIVITY:
			mMaxSizePerAppdata = Long.valueOf(String.valueOf(obj1));
			mMaxSizePerAppSd = Long.valueOf(String.valueOf(obj2));
			selectAppPartDataSize = Long.valueOf(String.valueOf(obj3));
			mHasStartedSendUI = isStartSendData;
			// Runs on the thread-pool executor; forwardToSendDataActivity runs later on the main
			// thread from onPostExecute.
			new CommonAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case BACKTOABOVE:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Old-device data and external storage sizes, filled by CommonAsyncTask and compared against
	 * formatSizeMB values.
	 */
	private float mDataAvailableSize,mExternalSize;
	/**
	 * Raw per-app maxima and selected app-data size from the fragment; the two maxima pass through
	 * formatSizeMB before any comparison.
	 */
	private long mMaxSizePerAppdata = 0;
	private long mMaxSizePerAppSd = 0;
	private long selectAppPartDataSize = 0;
	/**
	 * Reads sizes and preferences in the background into activity fields; AsyncTask makes those
	 * writes visible to onPostExecute.
	 */
	private class CommonAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mSize = mModel.getDataCaculateWorker().caculateSize(mModel.getTaskQueue());
			// The peer's data size defaults to 0, which later disables the data-partition check.
			mAvailableDataSizeOfNewDevice = PreferenceUtils.getPrefFloat(getApplicationContext(), "remoteDataSize", 0f);
			String newsize = PreferenceUtils.getPrefString(getApplicationContext(), "NEWDEVICESIZE", "");
			ZLog.d("mDataNeedUnload size:" + newsize);
			try {
				// Writes the field, unlike the local in handleFragment; a parse failure gives 0.
				mDataNeedUnload = Float.parseFloat(newsize);
			} catch (Exception e) {
				ZLog.e("bh parse float exception: newDeviceSize : " +newsize);
				mDataNeedUnload = 0f;
			}
			mExternalSize = DeviceManagerUtils.getExternalStorageSize();
			mDataAvailableSize = DeviceManagerUtils.getDataAvailableSize();
			ZLog.i("huoph","mSize:" + mSize + "\nmAvailableDataSizeOfNewDevice:"
					+ mAvailableDataSizeOfNewDevice + "\nmDataNeedUnload:"
					+ mDataNeedUnload + "\nmExternalSize:" + mExternalSize
					+ "\nmDataAvailableSize:" + mDataAvailableSize + "\n");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			forwardToSendDataActivity();
		}

	}

	/**
	 * Checks run in a fixed order and the first shortfall wins: old device low space, old device
	 * partitions smaller than the largest per-app sizes, new-device storage, then new-device data
	 * space. Each shortfall opens SendDataActivity in delayed mode if the send UI already started;
	 * otherwise it shows a dialog.
	 */
	private void forwardToSendDataActivity() {
		String previousExSdPath = Environment.getExternalStorageDirectory().toString();
		// Storage is treated as emulated when the external storage path contains "emulated", which
		// selects the stricter new-device rule below.
		boolean isEmulatedStorage = previousExSdPath.contains("emulated");
		float maxSizeMbPerAppdata = DeviceManagerUtils.formatSizeMB(mMaxSizePerAppdata);
		float maxSizeMbPerAppSd = DeviceManagerUtils.formatSizeMB(mMaxSizePerAppSd);
		
		if (CommonUtils.isDeviceLeftSpaceNotEnough()) {
			ZLog.i("Old device left space is less than 200M so return!");
			if (mHasStartedSendUI) {
				startSendDataActivity(true, false);
			} else {
				showInsufficientSpaceDialog(false);
			}
		}else if(mDataAvailableSize > 0 &&  (mDataAvailableSize < maxSizeMbPerAppdata)
				|| (mExternalSize > 0 && (mExternalSize < maxSizeMbPerAppSd))){
			ZLog.i("huoph","there is no enough data space on old device to make a tar");
			if (mHasStartedSendUI) {
				startSendDataActivity(true, false);
			} else {
				showInsufficientSpaceDialog(false);
			}
		} else {
			ZLog.i("huoph mDataNeedUnload size:" + mDataNeedUnload	+ ",mAvailableDataSizeOfNewDevice:"+ mAvailableDataSizeOfNewDevice);
			ZLog.i("huoph size:" + DeviceManagerUtils.formatSizeMB(mSize));
			// Emulated storage needs more than the selection plus the larger per-app maximum.
			// Example: 1000 MB selected, maxima 300 and 200, so more than 1300 is required. A zero
			// new-device size counts as insufficient here, while the next branch skips the check
			// for zero.
			if (isEmulatedStorage) {
				if (mDataNeedUnload > DeviceManagerUtils.formatSizeMB(mSize)
						+ (maxSizeMbPerAppSd > maxSizeMbPerAppdata ? maxSizeMbPerAppSd : maxSizeMbPerAppdata)){
					startSendDataActivity(false, false);
				}else {
					ZLog.e("huoph","no enough  sdcard space on new device111");
					if (mHasStartedSendUI) {
						startSendDataActivity(true, true);
					} else {
						showInsufficientSpaceDialog(true);
					}
				}
			}else if(( 0 != mDataNeedUnload) && !(mDataNeedUnload > DeviceManagerUtils.formatSizeMB(mSize)  + (maxSizeMbPerAppSd))){
				ZLog.e("huoph","no enough sdcard space on new device");
				if (mHasStartedSendUI) {
					startSendDataActivity(true, true);
				} else {
					showInsufficientSpaceDialog(true);
				}
        }else if(selectAppPartDataSize > 0){
			ZLog.i("huoph","availableDataSizeOfNewDevice is "+mAvailableDataSizeOfNewDevice+"     selectAppPartDataSize is "+selectAppPartDataSize+",maxSizeMbPerAppdata:"+ maxSizeMbPerAppdata);
			if (WifiStateUtils.getOpposizeVerCode() >= 55) {
				if (0f != mAvailableDataSizeOfNewDevice
						&& mAvailableDataSizeOfNewDevice <= selectAppPartDataSize + maxSizeMbPerAppdata) {
					ZLog.e("huoph","no enough data space on new device");
					if (mHasStartedSendUI) {
						startSendDataActivity(true, true);

					} else {
						showInsufficientSpaceDialog(true);
					}
				} else {
					startSendDataActivity(false, false);
				}

			} else {
				startSendDataActivity(false, false);
			}
		} else {
			startSendDataActivity(false, false);
		}
		}
	}

	/**
	 * With isUIdelay false, the task queue is split and this activity finishes. With true, the
	 * queue is left unchanged and this activity stays open beneath SendDataActivity.
	 */
	private void startSendDataActivity(boolean isUIdelay ,boolean isNewDeviceShow) {
		if(!isUIdelay && (mModel != null)){
			modifyTaskQueue(mModel.getTaskQueue());
		}
		Intent intent = new Intent();
		intent.setClass(this, SendDataActivity.class);
		intent.putExtra("isRedayForSendData", 1);
		intent.putExtra("needShowSpaceDialog", isUIdelay);
		intent.putExtra("isNewDeviceShow", isNewDeviceShow);
		startActivity(intent);
		if(!isUIdelay){
			finish();
		}
	}
	
	// splits the combined task of type 100 into one task per contained item
	private void modifyTaskQueue(DownloadTaskQueue taskQueue){
		// The combined entry is removed before its items are re-added one by one, each in a new
		// list of its own type with a resource count of 1; an empty combined list simply
		// disappears.
		if( taskQueue!= null && taskQueue.containsTask(100)){
			DownloadTypeList type = taskQueue.get(100);
			taskQueue.removeTask(100);
			if(type != null && !type.getList().isEmpty()){
				for(FileItem item : type.getList()){
					DownloadTypeList t = DownloadTypeList.Factory.create(item.getType());
					t.add(item);
					t.getInfo().setResourceCount(1);
					taskQueue.addTask(item.getType(), t);
				}
			}
		 }
		
	}
		
	/**
	 * Maps the app, music and video fragments to their file-type codes; any other fragment throws
	 * a RuntimeException.
	 */
	public int getFileTypeOfFragment(FragmentEnum fragment) {
		int fileType = 0;
		switch (fragment) {
		case TOAPP:
			fileType = 4;
			break;
		case TOMUSIC:
			fileType = 32;
			break;
		case TOVIDEO:
			fileType = 33;
			break;
		default:
			throw new RuntimeException("[flycow] no such fragment type");
		}
		return fileType;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void setSelectedFragment(BackHandlerFragment selectedFragment) {
		mBackHandlerFragment = selectedFragment;
	}
	
	@Override
	public void onBackPressed() {
		
		if(mBackHandlerFragment != null){
			mCurrentFragmentName = mBackHandlerFragment.getClass().getName();
		}
		
		// With an empty back stack, Back asks for confirmation to disconnect instead of leaving.
		// Otherwise the current fragment may consume it before the default pop.
		if (mFragmentManagers.getBackStackEntryCount() < 1) {
			showDiconnectDialog();
		} else {
			if (mBackHandlerFragment == null
					|| !mBackHandlerFragment.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void oppositeVersionTooOld() {
		super.oppositeVersionTooOld();
		exitActivity();
	}

	@Override
	protected void eventCancelReceive(boolean isWifiBad,boolean isCancelTransfer) {
		finish();
	}
	
	@Override
	protected void eventSocketReconnectFailed() {
		// A null handler means onDestroy has already run, so no restart is scheduled.
		if(mMainHandler == null){
			return;
		}
		ZLog.i("myan", "eventSocketReconnectFailed so we start restart WiFi and ClientService!");
		// The service is stopped and the pending connection cancelled before any restart, so the
		// restart begins from a stopped state.
		stopWifiClientService();
		wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_CANCEL,null);
		if(isContinueConn)
		{  
			mMainHandler.postDelayed(new Runnable() {
				@SuppressLint("UseSparseArrays")
				@Override
				public void run() {
					startWifiClientService();
					HashMap<Integer,String> map = new HashMap<Integer,String>();
					// The reconnect target is the saved AP_MAC_ADDRESS preference, passed under
					// key 1.
					map.put(WIFI_SSID_PREFERENCE_KEY, PreferenceUtils.getPrefString(getApplicationContext(), "AP_MAC_ADDRESS",""));
					wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START,map);
					ZLog.i("myan", "eventSocketReconnectFailed real start WIFI_CONNTECTION_START!");
				}  
			}, RESTART_SERVICE_DELAY_TIME);
		}
		else
		{
			ZLog.i("eventSocketReconnectFailed pause!");
			Thread thread = new Thread(new Runnable(){ 

				@Override
				public void run() {
					// wait until reconnecting is resumed or given up
					while(true)  
					{
					// Polls once a second while paused and re-continuing is still allowed. It
					// leaves when either flag changes or the activity is destroyed, and restarts
					// only if isReContinueConn is still true.
					if(!isContinueConn && isReContinueConn && mMainHandler != null)
					{
					 try { 
						    Thread.sleep(1000);
						}catch (InterruptedException e) {
			
						// An interrupted sleep is logged and the loop keeps polling.
						e.printStackTrace();
						}
					}else  
					{
						break;
					}
					}
					// Copied once from the volatile field so that the null check and postDelayed
					// use the same handler, even if onDestroy clears the field in between.
					Handler handler = mMainHandler;
					if(isReContinueConn && handler != null){
					handler.postDelayed(new Runnable() {
						@SuppressLint("UseSparseArrays")
						@Override
						public void run() {
							startWifiClientService();
							HashMap<Integer,String> map = new HashMap<Integer,String>();
							map.put(WIFI_SSID_PREFERENCE_KEY,PreferenceUtils.getPrefString(getApplicationContext(), "AP_MAC_ADDRESS",""));
							wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START,map);
							ZLog.i("eventSocketReconnectFailed real start WIFI_CONNTECTION_START!");
						}
					}, RESTART_SERVICE_DELAY_TIME);
						ZLog.i("eventSocketReconnectFailed pause ContinueConn="+isContinueConn);
					}
				}
				
			});
			thread.start();
		}
	}
	
	private void stopWifiClientService(){
		Intent intent = new Intent();
		intent.setClass(this, ClientService.class);
		stopService(intent);
	}
	
	private void startWifiClientService(){
		Intent intent = new Intent();
		intent.setClass(this, ClientService.class);
		startService(intent);
	}
	
	/**
	 * Posts an exit event on the default EventBus, then calls circle(false).
	 */
	private void exitActivity(){
		EventBus.getDefault().post(new NMessage(711));
        circle(false);
	}
	
	/**
	 * Cancel only dismisses; the stop button exits first and then dismisses.
	 */
	private void showDiconnectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.str_is_disconnect_link);
		builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.str_stop_send, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				exitActivity();
				dialogInterface.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the break point makes the next launch start a fresh selection.
		WifiStateUtils.clearBreakPoint();
		if(mMainHandler != null){
			// Drops any pending delayed restarts; the null that follows stops the polling thread
			// from posting new ones.
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}
	}

	/**
	 * Delay in milliseconds before ClientService is restarted after a reconnect failure.
	 */
	private static final long RESTART_SERVICE_DELAY_TIME = 3000L;
	
	public List<FileItem> getDocumentCacheList() {
		return mDocumentCacheList;
	}
	
	private static final int REQUEST_CODE_DOCUMENT_SELECTED = 1;
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_DOCUMENT_SELECTED:
			if (data != null) {
				List<String> selectedImagesPath = data.getStringArrayListExtra("selectedImagesPath");
				for(String currentImagePath : selectedImagesPath){
					File f = new File(currentImagePath);
					mDocumentCacheList.add(new FileItem(31, 0, currentImagePath, f.getName()));
					ZLog.d("add image path:" + currentImagePath); 
				}
			}
			break;
		default:
			break;
		}
	}

	@Override 
	public void updateContinueConnectFlag(boolean isContinue) {
		isContinueConn = isContinue;
	}
	
	@Override
	public void updateReContinueConnFlag(boolean isReContinue) {
		isReContinueConn = isReContinue; 
	}
	
}
