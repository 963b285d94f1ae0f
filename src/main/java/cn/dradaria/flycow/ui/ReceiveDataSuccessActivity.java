/*
 * Shows the screen that ends a receive session: a success state by default, switched to a failure
 * state when the download queue reports failed items. onCreate binds the views, shows the install
 * reminder when the "isremind" extra is true, then checks the queue, posts a success notification
 * and updates the app running status. Tapping the failure text opens a dialog built from
 * mFailFileItems, and the finish button closes the activity.
 */
package cn.dradaria.flycow.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.ui.widget.DismissListener;
import cn.dradaria.flycow.ui.widget.FailItemDialog;
import cn.dradaria.flycow.utils.AppRunningStatusProviderUpdater;

import java.util.List;

/**
 * 负责展示接收数据成功之后的页面
 */

public class ReceiveDataSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button mFinishButton = null;

    private TextView mReceiveCompletedTv = null;
    private ImageView mReceiveCompletedImg = null;

    private TextView mFailItemTv = null;
    /**
     * Null until judgeIsNeedToShowFailInfo finds a queue. It is also null when no queue is found,
     * and showshowFailItemDialog treats null and empty the same way.
     */
    private List<FileItem> mFailFileItems = null;

    private DialogInterface.OnClickListener cancelListener = new DismissListener();

    private RelativeLayout mViewFailItemLayout;

    /**
     * 获取是否需要显示安装提示标识的key
     */
    public static final String CODE_IS_NEED_REMIND_APP32 = "isremind";
    /**
     * 应用恢复完成后的安装提示文字
     */
    private TextView mRemindApp32Tips;
    /**
     * 应用恢复完成后的安装提示布局
     */
    private RelativeLayout mRmindApp32Layout;
    /**
     * 是否需要显示应用恢复完成后的安装提示
     */
    private boolean mIsNeedRemindApp32 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_success);

        mFinishButton = (Button) findViewById(R.id.finish_button);
        mReceiveCompletedTv = (TextView) findViewById(R.id.restore_success_tv);
        mReceiveCompletedImg = (ImageView) findViewById(R.id.receive_completed_img);
        // Hidden for the success case and made visible only when failures are found.
        mReceiveCompletedImg.setVisibility(View.GONE);
        mViewFailItemLayout = (RelativeLayout) findViewById(R.id.restore_fail_layout);
        mFailItemTv = (TextView) findViewById(R.id.restore_fail_tv);
        mFailItemTv.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
        // Defaults to false when the extra is missing, so the reminder layout keeps the visibility
        // given by its XML.
        mIsNeedRemindApp32 = getIntent().getBooleanExtra(CODE_IS_NEED_REMIND_APP32, false);
        mRmindApp32Layout = (RelativeLayout) findViewById(R.id.completed_remind_app32_layout);
        ZLog.i("remind risk in success:" + mIsNeedRemindApp32);
        if (mIsNeedRemindApp32) {
            mRmindApp32Layout.setVisibility(View.VISIBLE);
        }
        mRemindApp32Tips = (TextView) findViewById(R.id.completed_remind_app32_tips);
        mRemindApp32Tips.setText(getString(R.string.completed_install_app32_remind));
        judgeIsNeedToShowFailInfo();
        FlycowNotification.getInstance(getApplicationContext()).showReceiveDataSuccessNotif(this);
        // Passes false as cannotBeKilled, telling the status updater that the app no longer has to
        // be kept running once this screen is up.
        notifyAppCannotBeKilled(false);
    }

    private void notifyAppCannotBeKilled(boolean cannotBeKilled) {
        new AppRunningStatusProviderUpdater(this, cannotBeKilled).update();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Reads the shared DownloadManager's queue. If the queue is null, or its failure list is
     * empty, the success views are left untouched. For example, two failed items switch the title
     * to str_received_fail and the button to receive_end, show the failure icon and reveal the
     * failure layout.
     */
    private void judgeIsNeedToShowFailInfo() {
        DownloadQueue q = DownloadManager.getInstance(ReceiveDataSuccessActivity.this)
                .getDownloadQueue();
        // Empties any list held from an earlier call before the field is reassigned.
        if (mFailFileItems != null) {
            mFailFileItems.clear();
        }
        if (q != null) {
            mFailFileItems = q.getFailItems();
            if (mFailFileItems.size() != 0) {
                mReceiveCompletedTv.setText(R.string.str_received_fail);
                mFinishButton.setText(R.string.receive_end);
                mReceiveCompletedImg.setImageResource(R.drawable.new_transfer_failed);
                mReceiveCompletedImg.setVisibility(View.VISIBLE);
                // Only changes visibility when the layout is not already visible.
                if (mViewFailItemLayout.getVisibility() != View.VISIBLE) {
                    mViewFailItemLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Left empty, so the navigation bar state does not change this layout.
     */
    @Override
    protected void adjustLayout(int isEnableNaviBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_button) {
            finish();
        } else if (v.getId() == R.id.restore_fail_tv) {
            showshowFailItemDialog();
        }
    }

    private void showshowFailItemDialog() {
        // Nothing to list when no failures were recorded, so no dialog is shown.
        if (mFailFileItems == null || mFailFileItems.size() == 0) {
            return;
        }

        // The dialog lists the failed items and gets a title plus a single negative button wired
        // to the shared cancel listener.
        AlertDialog dialog = FailItemDialog.makeDialog(this, mFailFileItems);
        dialog.setTitle(R.string.str_transfer_fail_title);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_cancel), cancelListener);
        dialog.show();
    }

}
