/*
 * Shows a fixed menu of entries read from a string array, each with a badge that is shown or
 * hidden according to stored preferences, and opens a different screen for each tapped position.
 * ContinueAsyncTask checks on a background thread whether the newest sized TransferInfo is an
 * unfinished role-2 transfer. It stores the answer as the "has_continue_transfer" preference and
 * then has the adapter reread its badges. The task runs again when the history screen returns, and
 * the badges are reread when the help screen returns. A setup-wizard flag from the launching
 * intent is passed on to the privacy-policy screen.
 */
package cn.dradaria.flycow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mItemsList;
    private ItemsAdapter mAdapter;
    private static final int REQUEST_CODE_START_HISTORYLIST = 0;
    private static final int REQUEST_CODE_START_HELP_NOTIFICATION = 1;
    /**
     * Read from the launching intent and false when the extra is absent; it is only forwarded when
     * the privacy-policy screen is opened.
     */
    private boolean isFromSetupWizard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_layout);
        if (getIntent() != null) {
            isFromSetupWizard = getIntent().getBooleanExtra("isFromSetupWizard", false);
        }
        initView();
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    private void initView() {
        mItemsList = (ListView) findViewById(R.id.list_view);
        mAdapter = new ItemsAdapter(MoreActivity.this);
        mItemsList.setAdapter(mAdapter);

        mItemsList.setOnItemClickListener(this);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new ContinueAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class ContinueAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            boolean hasContinueTransfer;
            // Uses the same query as the history screen, rows with a positive size with the most
            // recently updated first; only the first row decides the result.
            List<TransferInfo> infos = DataSupport.where("size > 0").order("updatetime desc").find(TransferInfo.class);
            if (null != infos && infos.size() > 0) {
                TransferInfo info = infos.get(0);
                ZLog.i("more toContinueTransfer progress:" + info.getProgress() + ",role:" + info.getRole());
                // True only for role 2 with progress below 1.0; no rows, any other role or full
                // progress all give false.
                if (null != info && info.getRole() == 2 && info.getProgress() < 1.0f) {
                    hasContinueTransfer = true;
                }else{
                    hasContinueTransfer = false;
                }
            }else{
                hasContinueTransfer = false;
            }
            // Written to preferences because setData reads every badge state from there, not from
            // this task.
            PreferenceUtils.setPrefBoolean(getApplicationContext(), "has_continue_transfer",
                    hasContinueTransfer);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the preference is written, so the badge reflects the
            // new value.
            if (null != mAdapter) {
                mAdapter.setData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.childItemClick(position);
    }

    private class ItemsAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private HashMap<String, Boolean> mItemsMap = new HashMap<String, Boolean>();
        /**
         * Filled from R.array.more_items; the order of the array must match the positions in
         * childItemClick and the indexes used in setData.
         */
        private String[] mItemNames;

        public ItemsAdapter(Context context) {
            mContext = context;
            mItemNames = mContext.getResources().getStringArray(
                    R.array.more_items);
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Badge rules: entry 0 shows when a transfer can be continued, and entry 1 shows when a
         * new version is flagged and no upgrade dialog is pending. Entry 2 shows unless the help
         * preference is false, which defaults to true. Any later entry gets no map entry and
         * therefore no badge.
         */
        public void setData() {
            boolean hasContinueTransfer = PreferenceUtils.getPrefBoolean(mContext,
                    "has_continue_transfer", false);
            boolean hasNewVersion = PreferenceUtils.getPrefBoolean(mContext, "has_new_version",
                    false);
            boolean needUpgradeDialog = PreferenceUtils.getPrefBoolean(mContext, "need_upgrade_dialog",
                    false);
            boolean hasHelpAndNotification = PreferenceUtils.getPrefBoolean(mContext, "has_help_notification",
                    true);
            mItemsMap.put(mItemNames[0], hasContinueTransfer);
            mItemsMap.put(mItemNames[1], hasNewVersion && !needUpgradeDialog);
            mItemsMap.put(mItemNames[2], hasHelpAndNotification);
            notifyDataSetChanged();
        }

        public int getCount() {
            return mItemNames != null ? mItemNames.length : 0;
        }

        public Object getItem(int position) {
            // A position past the array gives "", which has no map entry and so shows no badge.
            return mItemNames != null && mItemNames.length > position ? mItemNames[position] : "";
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and keep their looked-up views in a ViewHolder tag;
            // recycled rows reuse it.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.more_list_item, parent, false);
                holder.name = (TextView) view.findViewById(R.id.item_name);
                holder.tag = (ImageView) view.findViewById(R.id.item_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String name = (String) getItem(position);
            holder.name.setText(name);

            // A missing map entry counts as false; INVISIBLE hides the badge but keeps its space
            // in the row.
            boolean exist = false;
            Boolean tagValue =  mItemsMap.get(name);
            if (tagValue != null) {
                exist = tagValue.booleanValue();
            }
            if (exist) {
                holder.tag.setVisibility(View.VISIBLE);
            } else {
                holder.tag.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        public void childItemClick(int position) {
            // Positions beyond 3 do nothing.
            switch (position) {
                case 0:
                    startHistoryListActivity();
                    break;

                case 1:
                    startVersionUpdateActivity();
                    break;

                case 2:
                    startHelpNotificationActivity();
                    break;

                case 3:
                    startPrivatePolicyActivity();
                    break;
            }
        }

        private void startHistoryListActivity() {
            ReYunStatisticConst.onTransferHistory();
            ZLog.v("zy", "onTransferHistory");
            Intent historyListIntent = new Intent(MoreActivity.this,
                    HistoryListActivity.class);
            // Started for a result so that onActivityResult can react when the history screen
            // closes.
            MoreActivity.this.startActivityForResult(historyListIntent,
                    REQUEST_CODE_START_HISTORYLIST);
        }

        private void startVersionUpdateActivity() {
            ReYunStatisticConst.onTransferVersionUpdateMenu();
            Intent versionUpdateIntent = new Intent(MoreActivity.this, VersionUpgradeActivity.class);
            MoreActivity.this.startActivity(versionUpdateIntent);
        }

        private void startHelpNotificationActivity() {
            Intent helpNotificationIntent = new Intent(MoreActivity.this, HelpNotificationActivity.class);
            MoreActivity.this.startActivityForResult(helpNotificationIntent, REQUEST_CODE_START_HELP_NOTIFICATION);
        }

        private void startPrivatePolicyActivity() {
            Intent privatePolicyIntent = new Intent(MoreActivity.this, PrivatePolicyWebActivity.class);
            privatePolicyIntent.putExtra("isFromSetupWizard", isFromSetupWizard);
            MoreActivity.this.startActivity(privatePolicyIntent);
        }

        private class ViewHolder {
            private TextView name;
            private ImageView tag;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_START_HISTORYLIST:
                // A RESULT_OK carrying continue_transfer=true closes this menu too. In every case
                // the continue state is recomputed, because the history screen can delete the
                // transfer tables.
                if (Activity.RESULT_OK == resultCode && null != data) {
                    boolean continueTransfer = data.getBooleanExtra("continue_transfer", false);
                    if (continueTransfer) {
                        finish();
                    }
                }
                // execute() uses the default serial executor, unlike the thread pool used in
                // initView.
                new ContinueAsyncTask().execute();
                break;

            case REQUEST_CODE_START_HELP_NOTIFICATION:
                if (null != mAdapter) {
                    // Rereads every badge from preferences, for example to pick up a changed help
                    // preference.
                    mAdapter.setData();
                }
                break;

            default:
                break;
        }
    }

}
