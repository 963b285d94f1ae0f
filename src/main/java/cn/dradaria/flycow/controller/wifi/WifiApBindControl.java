/*
 * Locates and binds the vendor Settings service that controls the Wi-Fi hotspot, picking one of
 * two components by device family. The constructor checks once that the component exists;
 * bindService starts an asynchronous bind, and when the connection arrives the raw binder is
 * wrapped in the matching INBWifiAp adapter and the registered callbacks are run. Callers either
 * register a callback or call waitService before getNBWifiApService, since the proxy stays null
 * until connection. destory unbinds and drops the singleton, so the next getInstance builds a
 * fresh object and checks the service again.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import com.talletia.settings.backup.INBWifiApService;

import java.util.ArrayList;
import java.util.List;

/**
 * bind service 的主要动作
 */
public class WifiApBindControl {

    public interface IServiceBindCallback {
        void onServiceBindOk();
    }

    private static WifiApBindControl sInstance;
    /**
     * Callbacks are never removed; each registration runs on every later connection.
     */
    private List<IServiceBindCallback> mCallbacks = new ArrayList<>();
    private INBWifiAp iNBWifiAp;
    private String mServicePackage = "com.android.settings";
    private ComponentName mwifiApControlComponent = new ComponentName(mServicePackage,
            "com.android.settings.wifi.nubia.NBWifiApService");
    private ComponentName mZTEWifiApControlComponent = new ComponentName(mServicePackage,
            "com.talletia.settings.backup.NBWifiApService");
    /**
     * Set only by checkService during construction; it is not updated if the package changes
     * later.
     */
    private boolean mIsNBWifiApServiceExist = false;
    private Context mContext;
    /**
     * Set on bind request and again on connection; it blocks repeated binds and decides whether
     * unbindService is called.
     */
    private boolean mIsNBWifiApServiceBind = false;
    private boolean isZTENubiaDevice;
    private boolean isNubiaDevice;

    private ServiceConnection mWifiApControlConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ZLog.i("cy wifiControlService  onServiceDisconnected");
            // Clearing the proxy makes getNBWifiApService return null until the service
            // reconnects.
            iNBWifiAp = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ZLog.i("cy wifiControlService onServiceConnected name:" + name);
            mIsNBWifiApServiceBind = true;
            // The family flags decide which AIDL stub reads the binder; on neither family the
            // proxy stays null, though callbacks still run.
            if (isZTENubiaDevice) {
                iNBWifiAp = new NBZTEWifiAp(INBWifiApService.Stub.asInterface(service));
            } else if (isNubiaDevice) {
                iNBWifiAp = new NBNubiaWifiAp(com.android.settings.wifi.nubia.INBWifiApService.Stub.asInterface(service));
            }
            notifyBindOk();
        }
    };

    private WifiApBindControl(Context context) {
        // The application context is kept so the long-lived singleton does not hold an activity.
        this.mContext = context.getApplicationContext();
        isZTENubiaDevice = DeviceManagerUtils.isZTENubiaDevice();
        isNubiaDevice = DeviceManagerUtils.isNubiaDevice();
        ZLog.i("isZTENubiaDevice:" + isZTENubiaDevice + ", isNubiaDevice:" + isNubiaDevice);
        // Runs once per instance, before any bind, so isWifiApServiceExist reflects the
        // constructor's lookup.
        checkService();
    }

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static WifiApBindControl getInstance(Context context) {
        // Creation happens under a class-object lock, so concurrent first calls build one
        // instance; the context of later calls is ignored.
        synchronized (WifiApControl.class) {
            if (sInstance == null) {
                sInstance = new WifiApBindControl(context);
            }
            return sInstance;
        }
    }

    /**
     * Service 绑定
     */
    public void bindService() {
        if (!mIsNBWifiApServiceBind) {
            ZLog.i("cy bindService");
            // The flag is set before the async connection, so a second bindService before
            // onServiceConnected does nothing; on neither family it stays false and nothing is
            // bound.
            mIsNBWifiApServiceBind = isZTENubiaDevice || isNubiaDevice;
            if (isZTENubiaDevice) {
                Intent intent = new Intent().setComponent(mZTEWifiApControlComponent);
                mContext.bindService(intent, mWifiApControlConn, Context.BIND_AUTO_CREATE);
            } else if (isNubiaDevice) {
                Intent intent = new Intent().setComponent(mwifiApControlComponent);
                mContext.bindService(intent, mWifiApControlConn, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Service 解绑定
     */
    public void unBindService() {
        // Guarding on the flag keeps unbindService from being called when no bind was requested.
        if (mIsNBWifiApServiceBind) {
            ZLog.i("cy unBindService");
            mIsNBWifiApServiceBind = false;
            mContext.unbindService(mWifiApControlConn);
        }
    }

    /**
     * 获取INBWifiAp 对象
     *
     * @return iNBWifiAp
     */
    public INBWifiAp getNBWifiApService() {
        return this.iNBWifiAp;
    }

    /**
     * 添加 ServiceBind 监听
     *
     * @param cb
     */
    public void addCallback(IServiceBindCallback cb) {
        // The list is created at field declaration, so this branch only matters if it were cleared
        // to null.
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<IServiceBindCallback>();
        }
        mCallbacks.add(cb);
    }

    /**
     * 通知 service bing
     */
    private void notifyBindOk() {
        // Runs callbacks in registration order on the thread delivering onServiceConnected; a
        // duplicate registration is called twice.
        for (IServiceBindCallback cb : mCallbacks) {
            cb.onServiceBindOk();
        }
    }

    /**
     * 判断定制的wifi ap的Service是否存在
     *
     * @return boolean
     */
    public boolean isWifiApServiceExist() {
        return mIsNBWifiApServiceExist;
    }

    /**
     * 检测定制的wifi ap的Service
     */
    private void checkService() {
        ServiceInfo serviceInfo = null;
        ComponentName nbWifiApComponentName = null;
        if (isZTENubiaDevice) {
            nbWifiApComponentName = mZTEWifiApControlComponent;
        } else if (isNubiaDevice) {
            nbWifiApComponentName = mwifiApControlComponent;
        }
        // No component is chosen on neither family, so the lookup is skipped and the flag stays
        // false.
        if (nbWifiApComponentName != null) {
            try {
                serviceInfo = mContext.getPackageManager().getServiceInfo(nbWifiApComponentName,
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                ZLog.e("getServiceInfo NameNotFoundException" + nbWifiApComponentName.toString() + " fail ..." + e);
            } catch (Exception ep) {
                ZLog.e("getServiceInfo Exception" + nbWifiApComponentName.toString() + " fail2 ..." + ep);
            }
        }
        // Any lookup failure leaves serviceInfo null, so failures read as the service being
        // absent.
        if (serviceInfo != null) {
            mIsNBWifiApServiceExist = true;
        }
    }

    /**
     * 等待 WifiApService 启动
     */
    public void waitService() {
        int k = 0;
        // Pre-increment gives at most 49 sleeps of 50 ms, about 2450 ms; it returns as soon as the
        // proxy appears, and the proxy can still be null afterwards.
        while (iNBWifiAp == null && ++k < 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt status is restored and waiting stops, so the caller can see the
                // interruption.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * 销毁该类对象
     */
    public void destory() {
        unBindService();
        iNBWifiAp = null;
        // Dropping the singleton means the next getInstance reruns device detection and
        // checkService; registered callbacks go with this instance.
        sInstance = null;
        mIsNBWifiApServiceBind = false;
    }

    /**
     * 绑定 Service
     */
    public void init() {
        bindService();
    }
}
