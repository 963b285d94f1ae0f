/*
 * Shows scanned share hotspots as head icons, eight per page, in a ViewPager. refreshLayout
 * inflates one page for every eight scan results. It keeps only SSIDs that contain "_nubia" and
 * end in "_S", moves the last connected one to the front, and fills the slots listed in resID in
 * order. The filled heads are kept in mHeadPortraitLayouts so a caller can attach a click
 * listener. headOnclick then animates the tapped head, passes its SSID to the registered
 * IStartWifiConnect and saves it as the last connected name.
 */
package cn.dradaria.system.share.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.share.ui.anim.HeadPortraitLayout;

import java.util.ArrayList;
import java.util.List;

public final class HeadsDisplayLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private List<LinearLayout> mLayouts;
    private Context mContext;
    /**
     * Slots per page; must equal the length of resID, because a head's slot is its index modulo
     * this value.
     */
    private static final int HEAD_SIZE_PER_PAGE = 8;
    private ViewPager mViewPager;
    private List<HeadPortraitLayout> mHeadPortraitLayouts = new ArrayList<>();

    /**
     * Ids of the eight head slots inside each page layout, in fill order.
     */
    int[] resID = {
            R.id.layout_a, R.id.layout_b, R.id.layout_c, R.id.layout_d, R.id.layout_e,
            R.id.layout_f, R.id.layout_g, R.id.layout_h
    };
    private SystemSendActivity.IStartWifiConnect iStartConnect;

    public HeadsDisplayLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeadsDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadsDisplayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        mLayouts = new ArrayList<LinearLayout>();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.heads_display_layout, this, true);
        View view = findViewById(R.id.viewpager);
        mViewPager = (ViewPager) view;
        mViewPager.setOnPageChangeListener(this);
    }

    public void refreshLayout(List<ScanResult> scanResultList) {
        // The default "null" contains no "_nubia", so when nothing is saved no filtered hotspot is
        // promoted or tinted.
        String lastConnectWifiName = PreferenceUtils.getPrefString(mContext, "lastConnectWifiName",
                "null");
        // Ceiling division: 17 results give 2 full pages plus 1, so 3 pages. Pages are counted
        // before filtering, so the filtered list never needs more pages than exist.
        int pageCount = scanResultList.size() / HEAD_SIZE_PER_PAGE;
        if (scanResultList.size() % HEAD_SIZE_PER_PAGE > 0) {
            pageCount++;
        }
        mLayouts = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.heads_layout, null, false);
            mLayouts.add(linearLayout);
        }
        // A new adapter is set on each refresh. Its items are the pre-inflated pages themselves,
        // which is why isViewFromObject compares identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mLayouts.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (getCount() != 0) {
                    container.removeView((View) object);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mLayouts.get(position));
                return mLayouts.get(position);
            }
        });
        // Keep only share hotspots, with the last connected one first
        List<ScanResult> sortList = new ArrayList<>();
        for (int i = 0; i < scanResultList.size(); i++) {
            if (scanResultList.get(i).SSID == null) {
                continue;
            }
            if (scanResultList.get(i).SSID.contains("_nubia")
                    && scanResultList.get(i).SSID.endsWith("_S")) {
                // A match for the saved name goes to index 0; the others keep their scan order.
                if (scanResultList.get(i).SSID.equals(lastConnectWifiName)) {
                    sortList.add(0, scanResultList.get(i));
                } else {
                    sortList.add(scanResultList.get(i));
                }
            }
        }
        mHeadPortraitLayouts.clear();
        for (int i = 0; i < sortList.size(); i++) {
            // Index i goes to page i / 8, slot resID[i % 8]; for example, item 10 lands on page 1
            // in layout_c.
            HeadPortraitLayout hpl = (HeadPortraitLayout) mLayouts.get(i / HEAD_SIZE_PER_PAGE)
                    .findViewById(resID[i % HEAD_SIZE_PER_PAGE]);
            hpl.setPhoneNameString(sortList.get(i).SSID);
            // The label is the text before the first underscore, e.g. "Phone_nubia_S" shows
            // "Phone"; the full SSID is kept for connecting.
            String[] ss = sortList.get(i).SSID.split("_");
            hpl.getPhoneNameText().setText(ss[0]);
            hpl.getPhoneNameText().setAlpha(255f);
            hpl.getPhoneNameText().setVisibility(VISIBLE);
            hpl.setVisibility(VISIBLE);
            // Only the last connected hotspot shows the tint text.
            if (lastConnectWifiName.equals(sortList.get(i).SSID)) {
                hpl.getTintTextView().setVisibility(VISIBLE);
                mHeadPortraitLayouts.add(hpl);
            } else {
                hpl.getTintTextView().setVisibility(View.INVISIBLE);
                mHeadPortraitLayouts.add(hpl);
            }
        }
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    public List<HeadPortraitLayout> getHeadPortraitLayouts() {
        return mHeadPortraitLayouts;
    }

    public void setHeadPortraitLayouts(List<HeadPortraitLayout> mHeadPortraitLayouts) {
        this.mHeadPortraitLayouts = mHeadPortraitLayouts;
    }

    public void notifyDataSetChange() {
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setHeadOnClickListener(View.OnClickListener onClickListener) {
        // Covers only the heads filled by the latest refreshLayout, so call it after each refresh.
        for (int i = 0; i < mHeadPortraitLayouts.size(); i++) {
            mHeadPortraitLayouts.get(i).setOnClickListener(onClickListener);
        }
    }

    public void headOnclick(View v) {
        int index = mViewPager.getCurrentItem();
        // Looks up the head by the clicked view's id on the page now shown, since the same slot
        // ids repeat on every page.
        HeadPortraitLayout comHead = (HeadPortraitLayout) mLayouts.get(index)
                .findViewById(v.getId());
        comHead.startCircleViewAnim();
        if (iStartConnect != null) {
            iStartConnect.startConnect(comHead.getPhoneNameString());
        }
        // Saving the name makes this head first and tinted on the next refresh.
        PreferenceUtils.setPrefString(mContext, "lastConnectWifiName",
                comHead.getPhoneNameString());
    }

    public void registerIStartConnect(SystemSendActivity.IStartWifiConnect connect) {
        iStartConnect = connect;
    }

    public void unregisterIstartConnect() {
        iStartConnect = null;
    }
}
