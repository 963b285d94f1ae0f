/*
 * Lists nearby Wi-Fi hotspots and lets the user pick one to match with. The host passes scan
 * results to updateUI; showWifiList turns each SSID into a display name and binds a single-choice
 * list. Tapping the search bar switches to the searching state and posts 312. Tapping a row
 * records its position and enables the confirm button. Confirm asks the host for MATCHSUCESSED,
 * then posts 311 with the chosen ScanResult under key 1 and the list under key 2.
 */
package cn.dradaria.flycow.ui.wifi;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.NearDeviceslistAdapter;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class NearDevicesListFragment extends BaseFragment implements
                                                    AdapterView.OnItemClickListener {
    private Button mBtnEnsureMatch;

    private View mFragView;

    private TextView mTvSearchDevices;

    private RelativeLayout mWifiSearchBar;

    private ProgressBar mPbSearching;

    private TextView mTvNoContent;

    /**
     * The index of the last tapped row. It starts at 0 and is read only when confirm is pressed.
     */
    private int mPosition;

    private Handler mResetScanWifiHotHandler;

    private Resources mRes;

    private ImageView mImRestartScan;

    /**
     * Set by updateUI and read by displayDevicesList; it is the caller's list object, not a copy.
     */
    List<ScanResult> mWifiList;

    private boolean isStop = false;

    public NearDevicesListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mFragView = inflater.inflate(R.layout.fragment_wifi_near_devices_list, container, false);
        initView();
        return mFragView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    private void initView() {
        // Taken while attached and used later for the search text colors.
        mRes = getActivity().getResources();
        mTvNoContent = (TextView)mFragView.findViewById(R.id.tv_no_content);
        mImRestartScan = (ImageView)mFragView.findViewById(R.id.im_restart_scan);
        mPbSearching = (ProgressBar)mFragView.findViewById(R.id.pb_wifi_searching);
        mTvSearchDevices = (TextView)mFragView.findViewById(R.id.tv_search);
        mWifiSearchBar = (RelativeLayout)mFragView.findViewById(R.id.wifi_search_bar);
        mWifiSearchBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The UI changes to the searching state before 312 is posted; MatchActivity
                // answers 312 with startWifiConnection.
                newThreadShowScanwifi();
                EventBus.getDefault().post(new NMessage(312));
            }
        });

        View twoDimensionCodeView = mFragView.findViewById(R.id.two_dimension_code);
        twoDimensionCodeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mFragmentCallback != null) {
                    mFragmentCallback.handleFragment(FragmentEnum.STARTSCANACTIVITY);
                }
            }
        });

        mBtnEnsureMatch = (Button)mFragView.findViewById(R.id.bt_ensure_match);
        mBtnEnsureMatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                displayDevicesList(mPosition);

            }
        });
    }

    private void newThreadShowScanwifi() {
        ZLog.i("bh", "newThreadShowScanwifi");
        // Confirm is disabled until a row is tapped again, so a selection from an earlier scan
        // cannot be confirmed while searching.
        mBtnEnsureMatch.setEnabled(false);
        mTvSearchDevices.setTextColor(mRes.getColor(R.color.nubia_secondary_text_material_light));
        mTvSearchDevices.setText(R.string.str_search);
        mImRestartScan.setVisibility(View.INVISIBLE);
        mPbSearching.setVisibility(View.VISIBLE);
        mTvNoContent.setVisibility(View.INVISIBLE);
    }

    private void showWifiList(List<ScanResult> wifiList) {
        List<String> data = new ArrayList<>();
        mTvSearchDevices.setTextColor(mRes.getColor(R.color.text_color_activated));
        mTvSearchDevices.setText(R.string.str_restart_scan);

        // Both branches show the restart icon and hide the progress bar. Only an empty list also
        // shows the no-content text, which stays hidden from the search start when results exist.
        if (wifiList.size() > 0) {
            mImRestartScan.setVisibility(View.VISIBLE);
            mPbSearching.setVisibility(View.INVISIBLE);
        } else {
            mImRestartScan.setVisibility(View.VISIBLE);
            mPbSearching.setVisibility(View.INVISIBLE);
            mTvNoContent.setVisibility(View.VISIBLE);
        }
        // show the device name part of each SSID in the list
        for (int i = 0; i < wifiList.size(); i++) {
            String ssid = wifiList.get(i).SSID;
            // String.split treats NAME_TYPE as a regular expression, and only the text before the
            // first match is shown. An SSID without the separator is shown whole.
            String[] wifiSsid = ssid.split(Global.NAME_TYPE);
            data.add(wifiSsid[0]);
        }

        // A new adapter is built on every update, so the list is fully rebuilt rather than changed
        // in place.
        NearDeviceslistAdapter adapter = new NearDeviceslistAdapter(getActivity(), data);
        ListView shareFileslistView = (ListView)mFragView.findViewById(R.id.lv_match_devices_list);
        shareFileslistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        shareFileslistView.setOnItemClickListener(this);
        shareFileslistView.setAdapter(adapter);
    }

    public void updateUI(List<ScanResult> list) {
        if (this.mWifiList != null) {
            mWifiList.clear();
        }
        this.mWifiList = list;
        showWifiList(mWifiList);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mBtnEnsureMatch.setEnabled(true);
        ZLog.i("onItemClick" + parent.getId());

        // The position is stored only for the matches list; clicks from any other list only enable
        // the button.
        switch (parent.getId()) {

            case R.id.lv_match_devices_list:
                mPosition = position;
                break;

            default:
                break;
        }
    }

    private void displayDevicesList(int position) {
        ZLog.e("NearDevicesListFragment displayDevicesList : " + position);
        // A null or empty list, or a negative position, does nothing. Position 2 with three
        // results sends the third ScanResult.
        if (mWifiList != null && position >= 0) {
            if (mWifiList.size() > 0) {
                ScanResult wifiInfo = mWifiList.get(position);
                HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                map.put(1, wifiInfo);
                map.put(2, mWifiList);
                ZLog.i("bh", "displayDevicesList");
                if (mFragmentCallback != null) {
                    // The host replaces this fragment synchronously before 311 is posted, so
                    // DeviceMatchSucessedFragment is in place while the connection starts.
                    mFragmentCallback.handleFragment(FragmentEnum.MATCHSUCESSED);
                }
                EventBus.getDefault().post(new NMessage(311, map));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This empties the very list object that updateUI received.
        if (mWifiList != null) {
            mWifiList.clear();
        }
        if (mFragmentCallback != null) {
            mFragmentCallback = null;
        }

        if (mBackHandledInterface != null) {
            mBackHandledInterface = null;
        }
    }
}
