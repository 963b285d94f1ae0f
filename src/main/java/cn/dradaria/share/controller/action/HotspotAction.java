/*
 * Handles a connection request from a peer device. exectue reads appstatus from the query and the
 * peer's DeviceInfo from the JSON body field postData. It returns at once when Wi-Fi is connected,
 * the peer's id is "wifi" and neither side's share status is 3. Otherwise it records the peer's
 * name, phone name, device id, IP, version code and status in WifiStateUtils and
 * SystemShareStatus. It then passes the peer to systemShareParseRequest when either share status
 * is 3, and to ApkSyncManager when neither is.
 */
package cn.dradaria.share.controller.action;

import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.NanoHTTPD.IHTTPSession;
import cn.dradaria.flycow.http.NanoHTTPD.Response;
import cn.dradaria.flycow.http.NanoHTTPD.Response.Status;
import cn.dradaria.flycow.http.NanoHTTPD.ResponseException;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.ConnectHotspotClient;
import cn.dradaria.share.model.DeviceInfo;
import cn.dradaria.system.share.SystemShareStatus;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HotspotAction implements Action {

    private static final String TAG = "HotspotAction";

    private Context mContext;

    @Override
    public Response exectue() {
        return null;
    }

    @Override
    public Response exectue(IHTTPSession session) {
        // The success reply is the default; only a caught exception replaces it.
        Response r = new Response(Status.OK, "text/html", "connect successfully!");
        Map<String, String> files = new HashMap<String, String>();
        try {
            Map<String, String> parms = new HashMap<String, String>();
            parms = session.getParms();
            String oppostatus = parms.get("appstatus");
            // parseBody fills files, so it has to run before postData is read from that map.
            session.parseBody(files);
            String chatData = files.get("postData");

            DeviceInfo deviceInfo = JSON.parseObject(chatData, DeviceInfo.class);
            ZLog.i(TAG,
                    deviceInfo.getName() + ",ip:" + session.getHeaders().get("http-client-ip") + ",imei:" + deviceInfo.getImei());
            int remote_shareStatus = deviceInfo.getShareStatus();
            int local_shareStatus = SystemShareStatus.getCurrentStatus();
            // The peer is processed when any of these holds: either share status is 3, the id is
            // missing or not "wifi", or Wi-Fi is not connected.
            if ((deviceInfo.getShareStatus() == 3) || (local_shareStatus == 3)
                    || (deviceInfo.getId() == null) || !deviceInfo.getId().equals("wifi")
                    || !WifiStateUtils.isConnected()) {
                WifiStateUtils.setOpposite(deviceInfo.getName());
                WifiStateUtils.setOppositePhoneName(deviceInfo.getPhoneName());
                WifiStateUtils.setOppositeDeviceId(deviceInfo.getImei());
                WifiStateUtils.setOppositeIp(session.getHeaders().get("http-client-ip"));
                oppositeVerCode(deviceInfo.getOSVersion());
                opposizeStatus(oppostatus);
                ZLog.i("compare remoteStatus =" + remote_shareStatus + ";localStatus = " + local_shareStatus);
                if ((deviceInfo.getShareStatus() == 3) || (local_shareStatus == 3)) {
                    systemShareParseRequest(deviceInfo);
                } else {
                    ApkSyncManager.getInstance(mContext).ParseRequest(deviceInfo);
                }

            } else {
                ZLog.i(">>>>>>Wifi is connected now so return!");
                return r;
            }
        } catch (IOException ioe) {
            ZLog.e(TAG, "IOException : " + ioe.toString());
            r = new Response(Status.INTERNAL_ERROR, "text/html", "connect failed!");
        } catch (ResponseException re) {
            ZLog.e(TAG, "ResponseException : " + re.toString());
            r = new Response(Status.BAD_REQUEST, "text/html", "connect failed!");
        } catch (Exception e) {
            // Anything else thrown, such as reading fields of a DeviceInfo that failed to parse,
            // answers 400.
            ZLog.e(TAG, "Exception : " + e.toString());
            r = new Response(Status.BAD_REQUEST, "text/html", "connect failed!");
        }

        return r;
    }

    private void systemShareParseRequest(DeviceInfo chatMsgEntity) {
        // Replies through ConnectHotspotClient to the peer's local IP only when the peer's id is
        // "wifi". The reply describes this device with id "wifiap" and the current share status.
        // The two events below are posted in every case.
        if ((chatMsgEntity.getId() != null) && (chatMsgEntity.getId().equals("wifi"))) {
            DeviceInfo chatMsg = new DeviceInfo();
            chatMsg.setName(DeviceManagerUtils.getMobileModel());
            chatMsg.setPhoneName(DeviceManagerUtils.getPhoneName());
            chatMsg.setPhoneName(chatMsg.getPhoneName());
            chatMsg.setId("wifiap");
            chatMsg.setOSVersion(DeviceManagerUtils.getVerCode(mContext));
            chatMsg.setImei(DeviceManagerUtils.getDeviceId(mContext));
            int shareStatus = SystemShareStatus.getCurrentStatus();
            chatMsg.setShareStatus(shareStatus);
            ConnectHotspotClient connectClient = new ConnectHotspotClient(chatMsgEntity.getLocalIp(), chatMsg);
            connectClient.sendRequest();
        }

        EventBus.getDefault().post(new LocalMessage(325));
        EventBus.getDefault().post(new LocalMessage(322));

    }

    private void oppositeVerCode(int i) {
        WifiStateUtils.setOpposizeVerCode(i);
    }

    private void opposizeStatus(String oppoStatus) {

        // Unknown or null values leave the opposite status unchanged; calling equals on the
        // literal keeps a null value from throwing.
        if ("systemshare".equals(oppoStatus)) {
            SystemShareStatus.setOppositeStatus(3);
        } else if ("transfer".equals(oppoStatus)) {
            SystemShareStatus.setOppositeStatus(2);
        } else if ("exchange".equals(oppoStatus)) {
            SystemShareStatus.setOppositeStatus(1);
        }
    }

    @Override
    public void setContext(Context context) {
        // mContext is passed to ApkSyncManager and DeviceManagerUtils, so it must be set before a
        // request is handled.
        this.mContext = context;

    }
}
