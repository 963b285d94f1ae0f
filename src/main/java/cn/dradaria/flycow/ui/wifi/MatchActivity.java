/*
 * Hosts the Wi-Fi device matching flow. It starts with NearDevicesListFragment in the container,
 * swaps in DeviceMatchSucessedFragment on request, and starts or finishes activities when
 * fragments call back. Event-bus messages that arrive on the main thread are routed by type. Code
 * 311 hands the chosen scan result and the list to WifiPresenter.scanWifiConnection, 312 calls
 * startWifiConnection, and 310 passes a scan list to the list fragment. A back press goes first to
 * the fragment registered through setSelectedFragment, and the activity finishes only if one of
 * the two matching fragments does not consume it.
 */
package cn.dradaria.flycow.ui.wifi;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.controller.wifi.WifiPresenter;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.BackHandlerFragment;
import cn.dradaria.flycow.ui.BackHandlerInterface;
import cn.dradaria.flycow.ui.ScanActivity;
import cn.dradaria.flycow.ui.SelectDataActivity;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.utils.Global;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import java.util.HashMap;
import java.util.List;

public class MatchActivity extends BaseActivity implements BaseFragment.Callback,
                                                                  BackHandlerInterface {

    private TextView mTitle;

    /**
     * Set by fragments through setSelectedFragment; while it is null, onBackPressed does nothing
     * beyond setting the global flag.
     */
    private BackHandlerFragment mBackHandlerFragment;
    
    /**
     * Kept so that 310 scan-result messages can be passed straight to the list fragment.
     */
    private NearDevicesListFragment mNearDevicesListFragment;

    /**
     * Fetched once when the activity is constructed, then reused for both the first add and later
     * replacements.
     */
    private final FragmentManager mFragmentManager = getFragmentManager();

    private WifiPresenter mWifiApPresenter;

    private Resources res;

    private View mTitleBar;

    /**
     * Written only in onBackPressed, from the class of the current back-handler fragment.
     */
    private String mCurrentFragmentName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_main);

        // res must be set before the setFragmentTitle call with false below, because that branch
        // reads the title string through it.
        res = getResources();

        // This binds mTitleBar and mTitle; every setFragmentTitle call dereferences them, so it
        // has to run first.
        initView();

        mWifiApPresenter = new WifiPresenter(this);

        setmFragmentContainer(R.id.fragment_container);// the fragment container id

        // This shows the title bar again with the search title, replacing the hidden state that
        // handleTitleBar left.
        setFragmentTitle(R.string.title_find_new_devices, false);

        mNearDevicesListFragment = new NearDevicesListFragment();

        addFristFragment(mNearDevicesListFragment, mFragmentManager);

        startBackupTask();
        // This stores noDialog as true under the same key that MatchSuccessedAnimationActivity
        // reads.
        PreferenceUtils.setPrefBoolean(this, "noDialog", true);
    }

    private void startBackupTask() {
        BackupManager.getInstance(this).start();
    }

    private void initView() {
        handleTitleBar();
    }

    private void handleTitleBar() {
        mTitleBar = findViewById(R.id.include_title_bar);
        mTitle = (TextView)mTitleBar.findViewById(R.id.title);
        // With firstFragment true the bar is only hidden, so the title resource passed here is
        // never read.
        setFragmentTitle(R.string.title_main, true);
        mTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The global flag is set on every back press, even when the fragment handles it.
        Global.WIFI_CONNECTION = true;
        ZLog.i("mCurrentFragmentName:"+mCurrentFragmentName);
        if (mBackHandlerFragment != null) {
            mCurrentFragmentName = mBackHandlerFragment.getClass().getName();
            // A false return means the fragment did not handle the press. In that case only the
            // list and matching fragments finish the activity; any other fragment's unhandled
            // press is ignored.
            if (!mBackHandlerFragment.onBackPressed()) {
                if (mCurrentFragmentName.equals(NearDevicesListFragment.class.getName())
                        || mCurrentFragmentName.equals(DeviceMatchSucessedFragment.class.getName())) {
                    ZLog.i("mCurrentFragmentName 11:"+mCurrentFragmentName);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        mNearDevicesListFragment = null;

        mWifiApPresenter = null;

        super.onDestroy();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onEventMainThread(NMessage message) {
        super.onEventMainThread(message);

        ZLog.i("FlyCow updateUI" + message);
        // For 311, keys 1 and 2 are copied into a fresh map; NearDevicesListFragment posts the
        // selected ScanResult and the whole list under those keys.
        if (message.getmMessageType() == 311) {
            HashMap<Integer, Object> map = new HashMap<Integer, Object>();
            map.put(1, message.getData().get(1));
            map.put(2, message.getData().get(2));
            // The presenter is null after onDestroy, so messages that arrive late are dropped.
            if (mWifiApPresenter != null) {
                mWifiApPresenter.scanWifiConnection(map);
            }
        } else if (message.getmMessageType() == 312) {
            if (mWifiApPresenter != null) {
                mWifiApPresenter.startWifiConnection();
            }
        } else if (message.getmMessageType() == 310) {
            // The data under key 1 must be a List<ScanResult>, or the cast fails at run time.
            List<ScanResult> wifiList = (List<ScanResult>)message.getData().get(1);
            mNearDevicesListFragment.updateUI(wifiList);
        }
    }

    // for callback from fragment for create fragment
    @Override
    public void handleFragment(FragmentEnum fragmentEnum, Object object) {
        // This overload ignores every value, including the object argument.
        switch (fragmentEnum) {
        default:
            break;
        }
    }

    @Override
    public void handleFragment(FragmentEnum fragmentEnum) {
        switch (fragmentEnum) {
            // This activity finishes after starting SelectDataActivity, so pressing back there
            // does not return to matching.
            case SECONDACTIVITY: {

                Intent intent = new Intent();
                intent.setClass(this, SelectDataActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            // The scan activity opens on top, and this activity stays in the back stack.
            case STARTSCANACTIVITY: {
                Intent scanActivtiyintent=new Intent(this,ScanActivity.class);
                startActivity(scanActivtiyintent );
                break;
            }
            // The title is switched to the matching text before the new fragment replaces the
            // list.
            case MATCHSUCESSED:{
                setFragmentTitle(R.string.title_devices_matching, false);
                DeviceMatchSucessedFragment deviceMatchSucessedFragment = new DeviceMatchSucessedFragment();
                replaseFragment(deviceMatchSucessedFragment, mFragmentManager);
                break;
            }
            // The flag is set before finishing, the same as on a back press.
            case CREATEHOTSPOT:{
                Global.WIFI_CONNECTION = true;
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * true hides the bar and ignores resourceId; false shows the bar with that string.
     */
    private void setFragmentTitle(int resourceId, boolean firstFragment) {
        if (firstFragment) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitle.setText(res.getString(resourceId));
        }
    }

    @Override
    public void setSelectedFragment(BackHandlerFragment selectedFragment) {
        // Each fragment that registers replaces the previous one, and only the latest one gets
        // back presses.
        this.mBackHandlerFragment = selectedFragment;
    }
}
