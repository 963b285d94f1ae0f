/*
 * Backs up the device's saved Wi‑Fi network configurations to a single file on external storage
 * and restores them from it. Backup runs through getAllData, which has backupWifiData empty the
 * folder, fetch the configuration bytes through WifiReflectUtils and write them to SAVE_PATH, then
 * wraps that file as one FileItem. Restore runs through importData: it registers an AP-state
 * listener, turns Wi‑Fi on, polls until it is enabled, reads the file back (which also schedules
 * deletion of its folder), pushes the bytes to the WifiManager, turns Wi‑Fi off and reports
 * progress and completion to the monitor. setPorgressMonitor must be called before importData,
 * because the monitor is used without a null check.
 */
package cn.dradaria.flycow.db;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import cn.dradaria.flycow.backup.engine.LMessage;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.controller.wifi.WiFiAPListener;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.utils.WifiReflectUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WifiHelper implements DataHelper, IProgressWorker {

    private WifiManager mWifiManager;
    private Context mContext;
    private IProgressMonitor mProgressMonitor;
    /**
     * Created by observeWifiApstate during an import and unregistered in destory.
     */
    protected WiFiAPListener mWiFiAPListener = null;
    private final int mType;
    private static final int WIFI_BACKUP_FAIL = -1;
    private static final int WIFI_BACKUP_DATA_NULL = 0;
    private static final int WIFI_BACKUP_OK = 1;
    /**
     * Backup and restore both use this one fixed path, so a new backup replaces the previous one.
     */
    private static final String SAVE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/flycow/appdata/wifi/wifi.xml";

    /**
     * Compared with WifiManager.getWifiState(); openWifi treats only this value as "enabled".
     */
    private static final int WIFI_OPEN_SUCCESS = 3;

    public WifiHelper(Context context, int type) {
        mContext = context;
        mType = type;
        mWifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public void setPorgressMonitor(IProgressMonitor progressMonitor) {
        mProgressMonitor = progressMonitor;
    }

    /**
     * Unregisters the listener and drops the context, so the instance cannot run another import
     * after this.
     */
    public void destory() {
        if (mWiFiAPListener != null)
            WiFiAPListenerService.removeWiFiAPListener(mWiFiAPListener);
        mContext = null;
    }

    /**
     * Progress goes 0 at start, 0.4 if the AP listener sees code 11, 0.8 once Wi‑Fi is on, then 1
     * just before onComplete.
     */
    @Override
    public void importData(FileItem fileItem) {
        mProgressMonitor.onProgressChanged(this, 0, null);

        // Registered before Wi‑Fi is switched on so that AP state changes caused by the switch are
        // seen.
        observeWifiApstate();

        boolean wifiState = false;
        if (mWifiManager.getWifiState() != WIFI_OPEN_SUCCESS) {
            WifiCommonStateUtils.setWifiEnabled(mContext, true);
        }

        // Blocks the calling thread for up to about 10 seconds while waiting for Wi‑Fi.
        wifiState = openWifi();
        ZLog.i("flycowwifi", "e: wifi opened wifiStatus = "
                + wifiState);
        if (wifiState) {
            byte[] wifiArray = getWifiData();
            int result = ((Integer) WifiReflectUtils
                    .wifiManagerSetConfiguredNetworks(mWifiManager, wifiArray))
                    .intValue();
            // Wi‑Fi is turned off again whatever the result, once the configurations have been
            // handed over.
            closeWifi();
            ZLog.i("flycowwifi", "f: set wifi array ok result ="
                    + result);
            mProgressMonitor.onProgressChanged(this, 1, null);
            // A non-negative result from the reflected call counts as success; a negative one as
            // failure.
            if (result >= 0) {
                mProgressMonitor.onComplete(this, true, null);
            } else {
                mProgressMonitor.onComplete(this, false, null);
            }
        } else {
            mProgressMonitor.onProgressChanged(this, 1, null);
            mProgressMonitor.onComplete(this, false, null);
        }
        // Posted and followed by destory on both the success and the failure path.
        EventBus.getDefault().post(new LMessage(905));
        destory();
    }

    @Override
    public void exportData() {
    }

    /**
     * Returns 1 if a backup file is already at SAVE_PATH and 0 otherwise; the context is not used.
     */
    @Override
    public int dataCountToExport(Context context) {
        int count = 0;
        File targetFile = new File(SAVE_PATH);
        if (targetFile != null && targetFile.exists()) {
            count = 1;
        }
        return count;
    }

    /**
     * File.length() gives 0 when the file does not exist, so this returns 0 with no backup.
     */
    public long dataSizeToExport() {
        long count = 0;
        File targetFile = new File(SAVE_PATH);
        if (targetFile != null) {
            count = targetFile.length();
        }
        return count;
    }

    @Override
    public int dataCountToImport() {
        return 1;
    }

    @Override
    public List<FileItem> getAllData(Context context) {
        // Runs a fresh backup on every call, deleting and rewriting the previous file.
        int backupState = backupWifiData();

        List<FileItem> wifiFiles = new ArrayList<FileItem>();
        if (backupState == WIFI_BACKUP_OK) {
            FileItem file = new FileItem();
            file.setType(18);
            String backupWPath = null;
            try {
                // The path is URL-encoded as a whole, so each "/" becomes "%2F"; if encoding
                // failed the path would stay null.
                backupWPath = URLEncoder.encode(SAVE_PATH, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            file.setPath(backupWPath);
            File saveFils = new File(SAVE_PATH);
            file.setSize(saveFils.length());
            wifiFiles.add(file);
        }
        return wifiFiles;
    }

    /**
     * Returns WIFI_BACKUP_DATA_NULL when the reflected call yields null, WIFI_BACKUP_FAIL when
     * writing throws, and WIFI_BACKUP_OK after a full write.
     */
    private int backupWifiData() {
        // 由于每次只备份一个wifi.xml文件，所以在每次备份前将旧的wifi.xml删除
        File targetFolder = new File(SAVE_PATH).getParentFile();
        // Deletes the whole wifi folder, not only wifi.xml; mkdirs below recreates it.
        FileUtils.deleteFile(targetFolder);

        int result = WIFI_BACKUP_DATA_NULL;
        Object wifiDataObject = WifiReflectUtils
                .wifiManagerAchieveConfiguredNetworks(mWifiManager);
        byte[] wifiArray = null;
        if (wifiDataObject != null) {
            wifiArray = (byte[]) wifiDataObject;
        } else {
            return result;
        }

        ZLog.i("flycowwifi", "d:get array by api Array = "
                + wifiArray.toString() + ", length= " + wifiArray.length);

        // A failed mkdirs is only logged; opening the stream then throws and the method returns
        // WIFI_BACKUP_FAIL.
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            ZLog.e("failed to create the dir: " + SAVE_PATH + "!");
        }
        ZLog.i("flycowwifi", "e: save array to file = " + SAVE_PATH);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(SAVE_PATH);

            outputStream.write(wifiArray);

            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return WIFI_BACKUP_FAIL;
        } catch (Exception e) {
            e.printStackTrace();
            return WIFI_BACKUP_FAIL;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        result = WIFI_BACKUP_OK;
        ZLog.i("Successfully backup the wifi data");
        return result;
    }

    /**
     * Returns the whole backup file as bytes, or null if it cannot be opened or read.
     */
    private byte[] getWifiData() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(SAVE_PATH);
            // The buffer is sized from available() on a freshly opened local file, which is used
            // here as the file length.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the backup folder is scheduled for deletion after every read
            // attempt, successful or not.
            deleteFile(SAVE_PATH);
        }
        return null;
    }

    /**
     * Deletes the parent folder of filePath on a new background thread, so the caller returns
     * before deletion is finished.
     */
    private void deleteFile(final String filePath) {
        Thread deleteThread = new Thread() {
            @Override
            public void run() {
                File fileItem = new File(filePath);
                if (fileItem != null) {
                    String folderPath = fileItem.getParent();
                    FileUtils.deleteFile(folderPath);
                }
            }
        };
        deleteThread.start();
    }

    @Override
    public float progress() {
        return 0;
    }

    /**
     * Polls the Wi‑Fi state up to 100 times, 100 ms apart; reports 0.8 and returns true as soon as
     * it is enabled, otherwise falls back to isWifiEnabled() after the loop.
     */
    private boolean openWifi() {
        int i = 100;
        while (i > 0) {
            if (mWifiManager.getWifiState() == WIFI_OPEN_SUCCESS) {
                mProgressMonitor.onProgressChanged(this, 0.8f, null);
                return true;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            i--;
        }
        return mWifiManager.isWifiEnabled();
    }

    private void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            WifiCommonStateUtils.setWifiEnabled(mContext, false);
        }
    }

    private void observeWifiApstate() {
        mWiFiAPListener = new WiFiAPListener() {

            @Override
            public void stateChanged(int state_code) {
                ZLog.i("WifiApService", "state= " + state_code);
                switch (state_code) {
                // Logged as AP close success: reports 0.4 and asks again for Wi‑Fi to be enabled.
                case 11:
                    ZLog.i("WifiApService WIFI_AP_CLOSE_SUCCESS:");
                    mProgressMonitor.onProgressChanged(WifiHelper.this, 0.4f,
                            null);
                    WifiCommonStateUtils.setWifiEnabled(mContext, true);
                    break;

                // Only logged; the import keeps going and its result depends on openWifi.
                case 14:
                    ZLog.i("WifiApService STATE FAILED!");
                    break;

                default:
                    break;

                }
            }
        };
        WiFiAPListenerService.addWiFiAPListener(mWiFiAPListener);
    }
}
