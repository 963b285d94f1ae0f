/*
 * Provides a client for a native service reached over a local socket, sending text commands that
 * copy app data directories, restore directory permissions, delete or rename directories, and
 * query transfer progress and sizes. Every public command method builds a space-separated command
 * string and passes it to transaction, which connects lazily and writes a length-prefixed frame.
 * It then reads one length-prefixed reply into the shared buffer. Most query methods read their
 * result from the second space-separated token of the reply and fall back to a default when it is
 * missing. getAppDataSelectSize adds a MediaStore total over external storage to the native size.
 */
package cn.dradaria.flycow.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.FileSelectItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppDataTransferControl {
    private static final String TAG="Tobin";
    /**
     * Single shared instance created on first getInstance call; all callers share one socket and
     * one buffer through it.
     */
    private static AppDataTransferControl mControl = null;
    private static final boolean DBUG = false;
    private static final String SOCKET_NAME = "flycow";
    private static final String START_TRANSFER_CMD = "start_transfer_dir";
    private static final String START_RECV_THREAD_CMD = "start_recv_thread";
    private static final String STOP_RECV_THREAD_CMD = "stop_recv_thread";
    private static final String DELETE_DIR_CMD = "delete_dir";
    private static final String RENAME_DIR_CMD = "rename_dir";
    private static final String GET_SERVER_VERSION="get_version";
    private static final String RESTORE_DIR_PERMISSION_CMD = "restore_dir";
    private static final String GET_TRANSFER_STATUS="get_transfer_status_ext";
    private static final String GET_FLYCOW_NATIVE_SERVER_STATUS="get_flycow_native_server_status";
    private static final String GET_FLYCOW_NATIVE_STATUS_CMD = "get_flycow_native_status";
    private static final String SET_REMOTE_FLYCOW_VERSION_CMD = "set_remote_version";
    private static final String SET_FLYCOW_TRANSFER_STATUS_CMD = "set_flycow_transfer_status";
    private static final String GET_CURRENT_PATH_CMD = "get_current_path";
    private static final String GET_SEND_TOTAL_SIZE_CMD = "get_send_totalsize";
    private static final String GET_RECV_TOTAL_SIZE_CMD = "get_recv_totalsize";
    private static final String GET_DOWNLOADED_SIZE_CMD = "get_downloaded_size";
    private static final String GET_FLYCOW_NATIVE_VERSION = "get_version";
    private LocalSocket mSocket;
    private InputStream mIn;
    private OutputStream mOut;
    /**
     * Holds the 2-byte length header on write and the reply payload on read; 1024 bytes matches
     * the largest length writeCommand and readReply accept.
     */
    byte[] buf = new byte[1024];
    /**
     * Number of valid bytes in buf from the last successful readReply; reset to 0 at the start of
     * every read.
     */
    int buflen = 0;

    private AppDataTransferControl(){
    }

    /**
     * Returns the shared instance, constructing it only when mControl is still null.
     */
    public static AppDataTransferControl getInstance(){
        if(mControl == null)
            mControl = new AppDataTransferControl();
        return mControl;
    }

    /**
     * Opens the socket only when none is held, so a true result may come from an earlier
     * connection whose health is not rechecked here.
     */
    public boolean connect(){
        boolean r=true;
        // Make sure the socket is valid
        if (mSocket == null) {
            try {
                mSocket = new LocalSocket();
                // Connects to the socket named by SOCKET_NAME in the RESERVED namespace.
                LocalSocketAddress address = new LocalSocketAddress(SOCKET_NAME,
                        LocalSocketAddress.Namespace.RESERVED);

                mSocket.connect(address);
                mIn = mSocket.getInputStream();
                mOut = mSocket.getOutputStream();
            } catch (IOException ex) {
                r = false;
                // Clears the partly opened socket and streams so the next connect call starts
                // again from a null socket.
                disconnect();
                ZLog.e(TAG,"connect e = "+ex.toString());
                ex.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Closes the socket and both streams independently, so a failure on one does not stop the
     * others from closing. The fields are then set to null so connect will open a fresh socket.
     */
    public void disconnect(){
        try {
            if (mSocket != null) mSocket.close();
        } catch (IOException e) { e.printStackTrace();}

        try {
            if (mIn != null) mIn.close();
        } catch (IOException e) { e.printStackTrace();}

        try {
            if (mOut != null) mOut.close();
        } catch (IOException e) { e.printStackTrace();}

        mSocket = null;
        mIn = null;
        mOut = null;
    }

    /**
     * Sends one command and returns the reply text, or "-1" when connecting, writing or reading
     * fails. Being synchronized keeps concurrent callers from mixing frames in the shared buf and
     * streams.
     */
    private synchronized String transaction(String cmd){
        String r = "-1";
        if(!connect()){
            ZLog.e(TAG,"connection failed");
            return r;
        }
        if (!writeCommand(cmd)) {
            // Try a second time if the first fails
            if (!connect() || !writeCommand(cmd)) {
                return r;
            }
        }
        if(readReply()){
            r = new String(buf, 0, buflen);
        }
        return r;
    }

    /**
     * Frames the command as a 2-byte little-endian length followed by the bytes in the platform
     * default charset. For example, "delete_dir /a/b" is 15 bytes and is sent as 0x0F 0x00 and
     * then the text. Empty commands and commands longer than 1024 bytes are rejected without
     * writing.
     */
    private boolean writeCommand(String _cmd){
        boolean r = true;
        byte[] cmd = _cmd.getBytes();
        int len = cmd.length;
        if ((len < 1) || (len > 1024)) return false;
        buf[0] = (byte) (len & 0xff);
        buf[1] = (byte) ((len >> 8) & 0xff);
        try {
            mOut.write(buf, 0, 2);
            mOut.write(cmd, 0, len);
        } catch (IOException ex) {
            r = false;
            disconnect();
        }
        return r;
    }

    /**
     * Reads a 2-byte little-endian length, then exactly that many payload bytes into buf. For
     * example, header bytes 0x2C 0x01 give 44 | (1 << 8) = 300. A length outside 1..1024 drops the
     * connection, since the stream position can no longer be trusted.
     */
    private boolean readReply(){
        boolean r = false;
        buflen = 0;
        if (readBytes(buf, 2)) {
            int len = (buf[0] & 0xff) | ((buf[1] & 0xff) << 8);
            if ((len < 1) || (len > 1024)) {
                ZLog.e(TAG, "invalid reply length (" + len + ")");
                disconnect();
            } else if (readBytes(buf, len)) {
                buflen = len;
                r = true;
            }
        }
        return r;
    }

    /**
     * Loops because a single read may return fewer bytes than requested. End of stream (count <=
     * 0) or an IOException stops the loop, and any short read disconnects and returns false. A len
     * of 0 succeeds without reading.
     */
    private boolean readBytes(byte[] buffer, int len) {
        if (len < 0)  return false;
        int off = 0, count;
        while (off != len) {
            try {
                count = mIn.read(buffer, off, len - off);
                if (count <= 0)  break;
                off += count;
            } catch (IOException ex) {
                break;
            }
        }
        if (off != len) {
            disconnect();
            return false;
        }
        return true;
    }

    public void startTransactionAppData(String fromDataPath, String toDataDir,String packageName,String remoteIp,String pathToTar){

        ZLog.d(TAG,"startTransactionAppData fromDataPath:["+fromDataPath+"] toDataDir:["+toDataDir+"]");

        // The arguments are joined with single spaces, so each one reaches the service as a
        // separate token. The reply is ignored.
        transaction(START_TRANSFER_CMD+" "+fromDataPath+" "+toDataDir +" "+packageName+" "+ remoteIp+" "+pathToTar);
    }

    public void startRecvThread(){
        ZLog.d(TAG,"startRecvThread");

        StringBuilder stringBuilder = new StringBuilder(START_RECV_THREAD_CMD);
        transaction(stringBuilder.toString());
    }

    public void stopRecvThread(){
        ZLog.d(TAG,"stopRecvThread");

        StringBuilder stringBuilder = new StringBuilder(STOP_RECV_THREAD_CMD);
        transaction(stringBuilder.toString());
    }

    public int getCurrDirTransferStatus(){
        ZLog.d(TAG,"getTransferStatus");

        int ret = -1;

        StringBuilder stringBuilder = new StringBuilder(GET_TRANSFER_STATUS);
        String s = transaction(stringBuilder.toString());
        // A failed transaction yields "-1", which splits into one token, so ret stays -1. For a
        // reply such as "0 2", res[1] gives 2. Integer.parseInt throws NumberFormatException if
        // that token is not a decimal integer.
        String res[] = s.split(" ");

        if((res != null) && (res.length > 1)){
            int value = Integer.parseInt(res[1]);
            ZLog.d(TAG,"getSendAppDataTotalSize return :"+value);
            ret = value;
        }else {
            ZLog.d(TAG,"return :"+ret);
        }

        return ret;
    }

    public int getNativeServerStatus(){
        ZLog.d(TAG,"getNativeHasStartStatus");

        StringBuilder stringBuilder = new StringBuilder(GET_FLYCOW_NATIVE_SERVER_STATUS);
        String s = transaction(stringBuilder.toString());
        int ret = -1;
        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            int value = Integer.parseInt(res[1]);
            ZLog.d(TAG,"getNativeHasStartStatus return :"+value);
            ret = value;
        }else {
            ZLog.d(TAG,"return :-1");
        }
        return ret;
    }

    public int getNativeVersion(){
       int ret = -1;
       // When DeviceManagerUtils.getSdkVersion() reports 26 or higher, no command is sent and -1
       // is returned.
       if (DeviceManagerUtils.getSdkVersion() >= 26){
           return ret;
       }
        ZLog.d(TAG,"getNativeVersion");

        // GET_FLYCOW_NATIVE_VERSION carries the same "get_version" text as GET_SERVER_VERSION.
        StringBuilder stringBuilder = new StringBuilder(GET_FLYCOW_NATIVE_VERSION);
        String s = transaction(stringBuilder.toString());

        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            int value = Integer.parseInt(res[1]);
            ZLog.d(TAG,"getNativeHasStartStatus return :"+value);
            ret = value;
        }else {
            ZLog.d(TAG,"return :-1");
        }

        return ret;
    }

    public int getNativeHasStartStatus(){
        ZLog.d(TAG,"getNativeHasStartStatus");

        StringBuilder stringBuilder = new StringBuilder(GET_FLYCOW_NATIVE_STATUS_CMD);
        String s = transaction(stringBuilder.toString());
        int ret = -1;
        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            int value = Integer.parseInt(res[1]);
            ZLog.d(TAG,"getNativeHasStartStatus return :"+value);
            ret = value;
        }else {
            ZLog.d(TAG,"return :-1");
        }
        return ret;
    }

    public int setNativeTransferStatus(String value) {

        ZLog.d(TAG, "setNativeTransferStatus");

        // value is appended after a single space. The result comes from the second reply token, or
        // -1 when there is none.
        String s = transaction(SET_FLYCOW_TRANSFER_STATUS_CMD + " " + value);
        int ret = -1;
        String res[] = s.split(" ");
        ZLog.d(TAG, "setNativeTransferStatus s :"+s+";res[0] = "+res[0]);
        if ((res != null) && (res.length > 1)) {
            int resultValue = Integer.parseInt(res[1]);
            ZLog.d(TAG, "setNativeTransferStatus return :" + resultValue);
            ret = resultValue;
        } else {
            ZLog.d(TAG, "return :-1");
        }

        return ret;
    }

    public int setRemoteFlycowVersion(String version){

        ZLog.d(TAG,"setRemoteFlycowVersion :" + version);

        // The reply is only logged. The method returns 0 whether or not the service answered.
        String s = transaction(SET_REMOTE_FLYCOW_VERSION_CMD + " " + version);
        ZLog.d(TAG, "s :"+s);
        return 0;
    }

    public long getSendAppDataTotalSize(String appDataPath){
        long ret = 0;
        // Returns 0 without contacting the service when the reported SDK version is 26 or higher.
        // getAppDataSelectSize then counts only the MediaStore part.
        if(DeviceManagerUtils.getSdkVersion() >= 26){
            return ret;
        }

        StringBuilder stringBuilder = new StringBuilder(GET_SEND_TOTAL_SIZE_CMD);
        stringBuilder.append(" ");
        stringBuilder.append(appDataPath);

        String s = transaction(stringBuilder.toString());


        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            // Parsed as long, so sizes above the int range are kept. A reply such as "0 5242880"
            // yields 5242880.
            long value = Long.parseLong(res[1]);
            ret = value;

        }else {
            ZLog.d(TAG,"return :0");
        }

        return ret;
    }

    /**
     * Unlike the send size, this always queries the service. It returns -1 rather than 0 when the
     * reply has no second token.
     */
    public long getRecvAppDataTotalSize(String appDataPath){

        StringBuilder stringBuilder = new StringBuilder(GET_RECV_TOTAL_SIZE_CMD);
        stringBuilder.append(" ");
        stringBuilder.append(appDataPath);

        String s = transaction(stringBuilder.toString());
        long ret = -1;

        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            long value = Long.parseLong(res[1]);
            ZLog.d(TAG,"appDataPath:["+appDataPath+"] getRecvAppDataTotalSize return :"+value);

            ret = value;

        }else {
            ZLog.d(TAG,"getRecvAppDataTotalSize return :-1");
        }

        return ret;
    }

    public long getAppDataDownLoadedSize(){

        StringBuilder stringBuilder = new StringBuilder(GET_DOWNLOADED_SIZE_CMD);

        String s = transaction(stringBuilder.toString());
        long ret = -1;

        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            long value = Long.parseLong(res[1]);
            ZLog.d(TAG,"getAppDataDownLoadedSize return :"+value);

            ret = value;

        }else {
            ZLog.d(TAG,"return :-1");
        }

        return ret;
    }

    /**
     * Returns the second reply token, or an empty string when the reply has none, including after
     * a failed transaction.
     */
    public String getCurrentDownLoadPath(){

        StringBuilder stringBuilder = new StringBuilder(GET_CURRENT_PATH_CMD);

        String s = transaction(stringBuilder.toString());
        String packageName = "";

        String res[] = s.split(" ");
        if((res != null) && (res.length > 1)){
            packageName = res[1];
            ZLog.d(TAG,"getCurrentDownLoadPackageName return :"+packageName);

        }

        return packageName;
    }


    /**
     * Sends the path and numeric uid as separate tokens. Success is read from the first reply
     * token, not the second.
     */
    public boolean restoreDirPermission(String restoreDirPath,int uId){

        StringBuilder stringBuilder = new StringBuilder(RESTORE_DIR_PERMISSION_CMD);
        stringBuilder.append(" ");
        stringBuilder.append(restoreDirPath);
        stringBuilder.append(" ");
        stringBuilder.append(uId);
        String s = transaction(stringBuilder.toString());

        String res[] = s.split(" ");
        if(res != null){
            // A failed transaction returns "-1", which parses to -1 here, so it is reported as a
            // failure. Only a first token of 0 counts as success.
            int ret = Integer.parseInt(res[0]);
            if(ret == 0 ) {
                ZLog.d(TAG,"restoreDirPath :["+restoreDirPath+"] successed!");
                return true;
            }

            ZLog.d(TAG,"restoreDirPath restore failed:["+restoreDirPath+"] failed!");
        }else {
            ZLog.d(TAG,"restoreDirPath res == null:["+restoreDirPath+"] failed!");
        }

        return false;
    }

    /**
     * Fire-and-forget. The reply is discarded, so the caller cannot tell whether the delete
     * happened.
     */
    public void deleteDir(String deleteDirPath){

        StringBuilder stringBuilder = new StringBuilder(DELETE_DIR_CMD);
        stringBuilder.append(" ");
        stringBuilder.append(deleteDirPath);

        transaction(stringBuilder.toString());
        ZLog.d(TAG,"deleteDirPath :["+deleteDirPath+"]");
    }

    /**
     * Like deleteDir, the result of the rename is not returned.
     */
    public void renameDir(String from,String to){
        StringBuilder stringBuilder = new StringBuilder(RENAME_DIR_CMD);
        stringBuilder.append(" ");
        stringBuilder.append(from);
        stringBuilder.append(" ");
        stringBuilder.append(to);

        transaction(stringBuilder.toString());
        ZLog.d(TAG,"renameDir from:["+from+"] to ["+to+"]");
    }

    /**
     * Sums the SIZE column of MediaStore file rows whose DATA path starts with the external
     * storage root followed by sdPath. Rows of size 0 are excluded by the selection.
     */
    public long queryFilesFromMediaStore(Context context,String sdPath) {
        ZLog.d(TAG, "queryFilesFromMediaStore() ---> sdPath = " + sdPath);
        Uri docUri = MediaStore.Files.getContentUri("external");
        String[] mCursorCols = {
                MediaStore.Files.FileColumns.SIZE};

        // The trailing "%" makes the LIKE a prefix match. For example, root + "/x" also matches
        // "/x/a.txt" and "/xy/b.txt", since no separator is required after the prefix.
        String mSelectionArgs[] = {Environment.getExternalStorageDirectory().toString() + sdPath + "%" };
        // Non-empty files under the given external storage path
        String docSelection = MediaStore.Files.FileColumns.DATA + " like ?" + " AND (" + MediaStore.Files.FileColumns.SIZE +
                " > 0)";
        final ContentResolver resolver = context.getContentResolver();
        // The MIME_TYPE sort order has no effect on the sum.
        Cursor cursor = resolver.query(docUri, mCursorCols, docSelection, mSelectionArgs,
                MediaStore.Files.FileColumns.MIME_TYPE);
        long size = 0;
        if(cursor != null) {
            // The count check is needed because moveToFirst on an empty cursor would leave
            // colIndex reads invalid. With no rows the size stays 0.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                int colIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                do {
                    // The size is read as a string and parsed, so each row's text value must be a
                    // decimal number for Long.valueOf to succeed.
                    String temp = cursor.getString(colIndex);
                    Long lsize = Long.valueOf(temp);
                    size += lsize.longValue();
                } while(cursor.moveToNext());
            }
            // The cursor is closed after summing. A null cursor from the resolver simply yields 0.
            cursor.close();
        }
        return size;
    }

    /**
     * Combines the native app data size with the MediaStore size of the external data path. Both
     * parts are stored on the item before returning their sum, for example 4096 + 1000 = 5096.
     */
    public long getAppDataSelectSize(Context context,FileSelectItem fileSelectItem){
        String appDataPath = fileSelectItem.getAppDataPath();
        String sdAppDataPath = fileSelectItem.getSdAppDataPath();

        // On devices where getSendAppDataTotalSize short-circuits this is 0, so the total equals
        // the MediaStore size alone.
        long dataSize = getSendAppDataTotalSize(appDataPath);
        long sdAppDataSize = queryFilesFromMediaStore(context,sdAppDataPath);

        fileSelectItem.setAppDataSize(dataSize);
        fileSelectItem.setSdAppDataSize(sdAppDataSize);

        return dataSize+sdAppDataSize;
    }

}
