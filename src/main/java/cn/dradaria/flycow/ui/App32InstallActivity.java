/*
 * Lists the downloaded APKs whose package names appear in a list passed in by the caller, and lets
 * the user decide what to do with them. onCreate reads a map from the intent extras. loadData then
 * builds two parallel lists from the download directory: the parsed APK items and their package
 * names. InstallApp32ListAdapter renders the first list, and its row buttons read the second list
 * at the same index. The mInstallApp64 button switches the screen to a second mode: rows show a
 * button that opens the app's store page, the directory's files are deleted, and downloads are
 * paused.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.share.ui.list.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class App32InstallActivity extends BaseActivity implements View.OnClickListener{
    private final static String CN_NUBIA_NEOSTORE = "cn.dradaria.neostore";
    /**
     * Extras key under which callers pass a HashMap<Integer, List<String>>; only the list stored
     * at key 1 is read.
     */
    public static final String CODE_NEED_INSTALL_32CPU_LIST = "123";
    /**
     * The store details URI is built as PAGE1 + package name + PAGE2 + this app's package.
     */
    private final static String INTENT_NEOSTORE_APPINFO_PAGE1 = "market://details?id=";
    private final static String INTENT_NEOSTORE_APPINFO_PAGE2 = "&startDownload=false&refer=";
    
    private TextView mTitle;
    private TextView mApp32Count;
    private LinearLayout mContinueInstall;
    private LinearLayout mGotoApp64Page;
    private Button mInstallApp64;
    private Button mCompletedTransfer;
    private ListView mListView;
    private InstallApp32ListAdapter mAdapter;
    /**
     * Index i here matches index i of mInstallPackageNames, because loadData appends to both lists
     * together.
     */
    private List<AppFileItem> mApp32CpuList = new CopyOnWriteArrayList<AppFileItem>();
    private List<String> mInstallPackageNames;
    
    private List<String> mApp32CpuPackageNames;
    private Context mContext;
    private LinearLayout mOperateApp32Layout;
    private LinearLayout mOperateApp64Layout;
    private RelativeLayout mRemindApp32Layout;
    private RelativeLayout mRemindApp64Layout;
    private TextView mRemindApp32Tips;
    private TextView mRemindApp64Tips;;
    
    protected void onCreate(Bundle savedInstanceState) {
    	// Must come before setContentView, which requires window features to be set before content
    	// is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_install_app32);
    	
    	mContext = getApplicationContext();
    	
    	@SuppressWarnings("unchecked")
        HashMap<Integer,List<String>> hashmap = (HashMap<Integer,List<String>>)  this.getIntent().getExtras().get(CODE_NEED_INSTALL_32CPU_LIST);
        if(hashmap != null){
            mApp32CpuPackageNames = hashmap.get(1);
        }
        // Created before loadData, which appends to it.
        mInstallPackageNames = new ArrayList<String>();
        loadData();
        ZLog.i("app 32cpu count="+mApp32CpuList.size());
        // Built after loadData, so its constructor logs the final count, and before initView,
        // which attaches it to the list view.
        mAdapter = new InstallApp32ListAdapter(this);
    	initView();
    	
    }
    
    /**
     * Keeps a directory entry only when its APK info can be parsed and DownloadManager holds an
     * item keyed by the same absolute path. It then compares the download item's package name, not
     * the parsed one, with each allowed name. Each match appends to both lists, so a name listed
     * twice adds the file twice. For files a.apk (package p) and b.apk (package q) with allowed
     * list [q], the result is items [b] and names [q].
     */
    private void loadData(){
        ZLog.i("start doLoadAppData app data for 32cpu!----");
        final String apkFileDirPath = FileManager.getTypeDirPath(4);
        final File apkFileDir = new File(apkFileDirPath);
        if (apkFileDir.isDirectory() && apkFileDir.exists()) {
            if(mApp32CpuList != null){
                mApp32CpuList.clear();
            }else{
                mApp32CpuList = new CopyOnWriteArrayList<AppFileItem>();
            }
            //get paths of the apk files.
            final File[] apkFilePaths = apkFileDir.listFiles();
            if(apkFilePaths != null) {
                PackageManager pm = getPackageManager();
                ZLog.i("apk32CpuFilePaths size :" + apkFilePaths.length);
                // get all the app file items from the given app file paths.
                for (File file : apkFilePaths) {
                    AppFileItem fileItem = ApplicationHelper.getAppInfoFromApk(pm, file.getAbsolutePath());
                    DownloadItem downloadItem = (DownloadItem) DownloadManager.getInstance(mContext).getFileDownloadMap().get(file.getAbsolutePath());
                    if ( fileItem != null  && downloadItem != null) {
                        for (String maps: mApp32CpuPackageNames){
                            String inPut = downloadItem.getFileitem().getAppPackageName();
                            if (maps.equals(inPut)){
                                mApp32CpuList.add(fileItem);
                                mInstallPackageNames.add(inPut);
                            }
                        }
                    }
                }
                ZLog.i( "mInstallPackageNames.size()="+mInstallPackageNames.size());
            }
        } else {
            // The lists keep their previous contents, which are empty on first load, so the screen
            // shows no apps.
            ZLog.e("apkFileDir is not directory nor exitsts so take care!!!");
        }
    	
    }
    
    private void initView(){
    	mTitle = (TextView) findViewById(R.id.title);
    	mTitle.setText(getString(R.string.title_restore_app32));
    	
    	mRemindApp32Tips = (TextView) findViewById(R.id.continue_app32_remind_tips);
    	String remind1 = getString(R.string.app32_not_install_remind);
    	String remind2 = getString(R.string.app32_not_install_suggest);
    	Spannable tips = new SpannableString(remind1+remind2);
    	// Only the first sentence is orange: the span runs from 0 to remind1.length(), exclusive
    	// at both ends.
    	tips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), 0, remind1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    	mRemindApp32Tips.setText(tips);
    	
    	mRemindApp64Tips = (TextView) findViewById(R.id.continue_app64_remind_tips);
    	
    	mApp32Count = (TextView) findViewById(R.id.app32_install_count);
    	mApp32Count.setText(getString(R.string.str_application)+" ("+mApp32CpuList.size()+")");
    	
    	mListView  = (ListView) findViewById(R.id.files_list);
        mListView.setAdapter(mAdapter);
        
        mContinueInstall = (LinearLayout) findViewById(R.id.restore_install_32cpu_layout);
        mContinueInstall.setOnClickListener(this);
        mGotoApp64Page = (LinearLayout) findViewById(R.id.restore_install_64cpu_layout);
        mGotoApp64Page.setOnClickListener(this);
        mOperateApp32Layout = (LinearLayout) findViewById(R.id.ok32_button_container);
        mOperateApp64Layout = (LinearLayout) findViewById(R.id.ok64_button_container);
        mRemindApp32Layout = (RelativeLayout) findViewById(R.id.continue_app32_remind_layout);
        mRemindApp64Layout = (RelativeLayout) findViewById(R.id.continue_app64_remind_layout);
        
        mInstallApp64 = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
        mInstallApp64.setOnClickListener(this);
        mCompletedTransfer = (Button) findViewById(R.id.nubia_completed_transfer);
        mCompletedTransfer.setOnClickListener(this);
    }
    
    private void updateInstallApp64UI(){
    	String remind1 = getString(R.string.app64_install_risk_remind1);
    	String remind2 = getString(R.string.app64_install_risk_remind2);
    	String remind3 = getString(R.string.app64_install_risk_remind3);
    	Spannable tips = new SpannableString(remind1+remind2+remind3);
    	// Colors only the middle part: with remind1 of 5 chars and remind2 of 8, the span covers 5
    	// to 13 and leaves remind3 uncolored.
    	tips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), remind1.length(), remind1.length()+remind2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    	mRemindApp64Tips.setText(tips);
    	
    	// Replaces the first mode's reminder and buttons with the second mode's.
    	mRemindApp32Layout.setVisibility(RelativeLayout.GONE);
    	mRemindApp64Layout.setVisibility(RelativeLayout.VISIBLE);
    	mOperateApp32Layout.setVisibility(RelativeLayout.GONE);
    	mOperateApp64Layout.setVisibility(RelativeLayout.VISIBLE);
    	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Rebinds the rows on return, for example from the store page, so each row reflects the
    	// current mDownloadVisible.
    	mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
    		case R.id.nubia_bottom_bar_mid_btn:
    		    ZLog.i("click go to install app64");
    		    // The flag is set before notifying, so rebound rows show their download layouts.
    		    mAdapter.visibleDownload();
    		    mAdapter.notifyDataSetChanged();
    		    updateInstallApp64UI();
    		    // Sets result code 1064 with an empty intent for the activity that started this
    		    // screen.
    		    setResult(1064,new Intent());
    		    // Removes the files on disk only; mApp32CpuList keeps its items, so the rows stay
    		    // visible with their store buttons.
    		    deleteApkFiles();
    		    //pause the installing task on 32CPU 
    		    DownloadManager.getInstance(this).pause(); 
    		    break;
    		case R.id.restore_install_32cpu_layout:
    		    ZLog.i("continue install app32");
    		    // Closes the screen without setting a result.
    		    finish();
    		    break;
    		case R.id.restore_install_64cpu_layout:
    		    ZLog.i("click and will go to cpu64Part");
    		    // Opens a store topic deep link with ACTION_VIEW and no package set, so the system
    		    // picks the handler; this screen stays open.
    		    Intent i64cpu_page = new Intent(Intent.ACTION_VIEW);
    		    i64cpu_page.setData(Uri.parse("ndl://cn.dradaria.neostore/topic/6/100119/64位应用"));
    		    i64cpu_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		    this.startActivity(i64cpu_page);
    		    break;
    		case R.id.nubia_completed_transfer:
    		    // Starts the success screen with isremind set to true, then closes this one.
    		    startReceiveDataSuccessActivity();
    		    finish();
    		    break;
    		default:
    		    break;
		}
	}
	
	private void startReceiveDataSuccessActivity() {
        Intent intent = new Intent();
        intent.putExtra("isremind", true);
        intent.setClass(this, ReceiveDataSuccessActivity.class);
        startActivity(intent);
    }
	
	@Override
    protected boolean hasActionBar() {
        return false;
    }
    
    /**
     * Back is swallowed; the only finish calls are in the continue and completed click cases.
     */
    @Override
    public void onBackPressed(){
        // do nothing
    }
    
    /**
     * Reads the activity's mApp32CpuList directly rather than holding its own copy, so the rows
     * always follow that list.
     */
    class  InstallApp32ListAdapter extends  FileListAdapter{
        private static final String TAG="RestoreApp32CpuAdapter";
        /**
         * Starts false, so download layouts stay hidden until visibleDownload is called.
         */
        private boolean mDownloadVisible = false;
        
        public InstallApp32ListAdapter(Context context) {
            super(context);
            ZLog.i("app size:" + mApp32CpuList.size());
        }
        @Override
        public int getCount() {
            return mApp32CpuList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ZLog.i("getView position="+position+",convertView="+convertView+",parent="+parent);
            // For a null item, convertView is returned unchanged, which is null for a fresh row.
            AppFileItem appItem = mApp32CpuList.get(position);
            if (appItem != null) {
                ViewHolder holder;
                // A fresh row inflates the layout and caches its views in a ViewHolder tag; a
                // recycled row reuses them. Both paths set the name, icon, listener and layout
                // visibility, so nothing from the row's previous position is left behind.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.list_item_install_application_with_intent,
                            parent, false);
                    holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                    holder.icon = (ImageView) convertView.findViewById(R.id.img_floder);
                    holder.icon.setImageResource(R.drawable.icon_video);
                    
                    ZLog.i("set downloadLayout VISIBLE: "+mDownloadVisible);
                    holder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.app32_go_install_page_layout);
                    holder.downloadLayout.setVisibility(mDownloadVisible ? View.VISIBLE : View.GONE );
                    holder.downloadButton = (Button) convertView.findViewById(R.id.click_go_to_download_app64);
                    holder.downloadButton.setOnClickListener(new DownloadButtonListener(position));
                    
                    
                    holder.fileName.setText(appItem.getName());
                    holder.icon.setImageDrawable(appItem.getIcon());
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    holder.fileName.setText(appItem.getName());
                    holder.icon.setImageDrawable(appItem.getIcon());
                    // a recycled row must open the app of its new position
                    holder.downloadButton.setOnClickListener(new DownloadButtonListener(position));
                    
                    ZLog.i("set downloadLayout VISIBLE: "+mDownloadVisible);
                    holder.downloadLayout.setVisibility(mDownloadVisible ? View.VISIBLE : View.GONE );
                }
            }
            return convertView;
        }
        
        /**
         * Captures the row position at bind time and reads both parallel lists at that index.
         */
        private class DownloadButtonListener implements View.OnClickListener{
            int position;
            protected DownloadButtonListener(int pos){
                position = pos;
            }
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.click_go_to_download_app64:
                        ZLog.i("click the item appItem:"+mApp32CpuList.get(position));
                        if (mApp32CpuList.get(position) != null) {
                            mApp32CpuList.get(position).getName();
                            // Takes the name from mInstallPackageNames, which relies on that list
                            // matching mApp32CpuList index for index.
                            String  packageName = (String) mInstallPackageNames.get(position);
                            if (packageName != null) {
                               Intent intent = new Intent(Intent.ACTION_VIEW);
                               
                                // Limits the view intent to the store package held in the
                                // constant.
                                intent.setPackage(CN_NUBIA_NEOSTORE);
                                Uri uri = Uri.parse(INTENT_NEOSTORE_APPINFO_PAGE1 +packageName+INTENT_NEOSTORE_APPINFO_PAGE2+InstallApp32ListAdapter.this.mContext.getPackageName());
                                ZLog.i("click intent uri="+uri);
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App32InstallActivity.this.startActivity(intent);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        /**
         * One-way switch: nothing in this class sets the flag back to false.
         */
        protected void visibleDownload(){
            mDownloadVisible = true;
        }

        private class ViewHolder {
            TextView fileName;
            ImageView icon;
            RelativeLayout downloadLayout;
            Button downloadButton;
        }
    }
    
    
    /**
     * Deletes every entry of the directory that loadData reads, not only the files shown in the
     * list, passing each one to FileUtils.delete.
     */
    private void deleteApkFiles(){
        final String apkFileDirPath = FileManager.getTypeDirPath(4);
        final File apkFileDir = new File(apkFileDirPath);
        if (apkFileDir.isDirectory() && apkFileDir.exists()) {
             final  File[] apkFilePaths =  apkFileDir.listFiles();
            if(apkFilePaths != null) {
                ZLog.i( "uninstall app size :" + apkFilePaths.length);
                for (File file : apkFilePaths){
                    if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                        FileUtils.delete(new File(file.getAbsolutePath()));
                    }
                }
            }
        }else {
            ZLog.e("apkFileDir is not directory nor exitsts so return!!!");
        }
   
    }
    
}
