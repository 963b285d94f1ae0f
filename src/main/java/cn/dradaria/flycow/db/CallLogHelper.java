package cn.dradaria.flycow.db;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Process;
import android.os.RemoteException;
import android.provider.CallLog;
import android.util.Log;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.model.CallHistory;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.permission.PermissionUtil;
import cn.dradaria.flycow.utils.StringUtils;

import com.litesuits.orm.LiteOrm;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves call-log records between the system CallLog provider and a LiteOrm database file. Records
 * go in batches of 20 to 100 rows, and progress is reported to an optional monitor.
 */
public class CallLogHelper extends CommunicateHelper implements IProgressWorker {

    private final String TAG = "CallLogHelper";

    public static final String TABLE_NAME = "calllog";

    private static final int MAX_IMPORT_COUNT_PER_BATCH = 100;

    private static final int MIN_IMPORT_COUNT_PER_BATCH = 20;

    private final Context mContext;

    private IProgressMonitor mProgressMonitor;

    private float currentProgress = 0f;

    private String currentInfoString;

    private int callLogCountToExport = 0;

    public static final int IMPORT_STATUS_START = 0;
    public static final int IMPORT_STATUS_IMPORTING = 1;
    public static final int IMPORT_STATUS_COMPLETE = 2;
    /**
     * Static, so every instance shares it. importTransferData sets it to IMPORTING, and every
     * notifyComplete call sets it to COMPLETE whatever the result.
     */
    public static int sCallLogImportStatus = IMPORT_STATUS_START;

    public CallLogHelper(Context context) {
        mContext = context;
    }

    private void notifyPorgressChanged() {
        if (mProgressMonitor != null) {
            mProgressMonitor.onProgressChanged(this, progress(), currentInfoString);
        }
    }

    /**
     * The status flag and the event are posted even when no monitor is set.
     */
    private void notifyComplete(boolean result) {
        if (mProgressMonitor != null) {
            mProgressMonitor.onComplete(this, result, null);
        }
        sCallLogImportStatus = IMPORT_STATUS_COMPLETE;
        LocalMessage mes = new LocalMessage(242);
        EventBus.getDefault().post(mes);
    }

    @Override
    public float progress() {
        return currentProgress;
    }

    public void setPorgressMonitor(IProgressMonitor monitor) {
        this.mProgressMonitor = monitor;
    }

    /**
     * Imports every row with no duplicate check and no progress updates. Missing permission or an
     * empty source database ends with a false result.
     */
    public void importTransferData(String dbFilePath) {
        sCallLogImportStatus = IMPORT_STATUS_IMPORTING;
        boolean hasPermission = PermissionUtil.isAllowPermissionForType(mContext, 2);
        ZLog.i("the callLog permission passed:" + hasPermission);
        if (!hasPermission) {
            notifyComplete(false);
            return;
        }
        LiteOrm lite = null;
        try {
            lite = LiteOrm2.newSingleInstance(mContext, dbFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            if (lite != null) {
                lite.close();
            }
            return;
        }
        lite.setDebugged(true);
        ArrayList<CallHistory> callLogList = lite.query(CallHistory.class);
        if (callLogList.size() == 0) {
            lite.close();
            notifyComplete(false);
            return;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int index = 0;
        int callLogDataCount = callLogList.size();
        // Batch size is a hundredth of the record count, kept between 20 and 100. For example,
        // 1,500 records give 15, raised to 20; 5,000 give 50; 20,000 give 200, capped at 100.
        int importCountPerBatch = callLogDataCount / MAX_IMPORT_COUNT_PER_BATCH > MAX_IMPORT_COUNT_PER_BATCH ? MAX_IMPORT_COUNT_PER_BATCH : callLogDataCount / MAX_IMPORT_COUNT_PER_BATCH;
        importCountPerBatch = importCountPerBatch < MIN_IMPORT_COUNT_PER_BATCH ? MIN_IMPORT_COUNT_PER_BATCH : importCountPerBatch;
        while (index < callLogDataCount) {
            ops.clear();
            int batchIndex = 0;
            while ((batchIndex < importCountPerBatch) && (index < callLogDataCount)) {
                CallHistory cl = callLogList.get(index);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.CACHED_NAME, cl.getCACHED_NAME());
                values.put(CallLog.Calls.NUMBER, cl.getNUMBER());
                values.put(CallLog.Calls.DATE, cl.getDATE());
                values.put(CallLog.Calls.DURATION, cl.getDURATION());
                values.put(CallLog.Calls.GEOCODED_LOCATION, cl.getGEOCODED_LOCATION());
                values.put(CallLog.Calls.TYPE, cl.getTYPE());
                values.put(CallLog.Calls.NEW, cl.getNEW());
                ContentProviderOperation operation = ContentProviderOperation.newInsert(
                        CallLog.Calls.CONTENT_URI).withValues(values).build();
                ops.add(operation);
                index++;
                batchIndex++;
            }
            // A failed batch is only logged and the loop moves on, so its rows are neither
            // inserted nor retried.
            try {
                contentResolver.applyBatch(CallLog.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lite.close();
        notifyComplete(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void importData(FileItem file) {
        currentProgress = 0f;
        this.notifyPorgressChanged();
        boolean permissionPassed = PermissionUtil.isAllowPermissionForType(mContext, 2);
        ZLog.i("the callLog permission passed:" + permissionPassed);
        // Without permission the run is reported as finished with a true result, whereas an empty
        // or unreadable backup below reports false.
        if (!permissionPassed) {
            currentProgress = 1f;
            currentInfoString = mContext.getString(R.string.send_done);
            notifyPorgressChanged();
            notifyComplete(true);
            return;
        }
        LiteOrm lite = null;
        try {
            lite = LiteOrm2.newSingleInstance(mContext, FileManager.getCallLogFilePath(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            if (lite != null) {
                lite.close();
            }
            return;
        }
        lite.setDebugged(true);
        ArrayList<CallHistory> callLogList = null;
        // An unreadable database file surfaces here as SQLiteException and is then handled like an
        // empty backup.
        try {
            callLogList = lite.query(CallHistory.class);
        } catch (SQLiteException e) {
            e.printStackTrace();
            ZLog.e(">>>>>>Query calllog DB and SQLiteException e = " + Log.getStackTraceString(e));
        }
        if ((callLogList == null) || (callLogList.size() == 0)) {
            lite.close();
            currentProgress = 1f;
            currentInfoString = mContext.getString(R.string.send_done);
            notifyPorgressChanged();
            notifyComplete(false);
            return;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int index = 0;
        int callLogDataCount = callLogList.size();
        int importCountPerBatch = callLogDataCount / MAX_IMPORT_COUNT_PER_BATCH > MAX_IMPORT_COUNT_PER_BATCH ? MAX_IMPORT_COUNT_PER_BATCH : callLogDataCount / MAX_IMPORT_COUNT_PER_BATCH;
        importCountPerBatch = importCountPerBatch < MIN_IMPORT_COUNT_PER_BATCH ? MIN_IMPORT_COUNT_PER_BATCH : importCountPerBatch;
        ZLog.d(TAG, "import callog number:" + callLogList.size() + "importCountPerBatch:" + importCountPerBatch);
        // Records already present on the device are skipped
        Map<String, CallHistory> existCallLog = queryExistCalllog();
        while (index < callLogDataCount) {
            ops.clear();
            int batchIndex = 0;
            while ((batchIndex < importCountPerBatch) && (index < callLogDataCount)) {
                CallHistory cl = callLogList.get(index);
                // Counters advance before the duplicate check, so skipped records still use up
                // batch slots and count toward progress.
                index++;
                batchIndex++;
                if (existCallLog != null && existCallLog.containsKey(getKey(cl))) {
                    ZLog.d(TAG, "exist calllog = " + getKey(cl));
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.CACHED_NAME, cl.getCACHED_NAME());
                values.put(CallLog.Calls.NUMBER, cl.getNUMBER());
                values.put(CallLog.Calls.DATE, cl.getDATE());
                values.put(CallLog.Calls.DURATION, cl.getDURATION());
                values.put(CallLog.Calls.GEOCODED_LOCATION, cl.getGEOCODED_LOCATION());
                values.put(CallLog.Calls.TYPE, cl.getTYPE());
                values.put(CallLog.Calls.NEW, cl.getNEW());
                ContentProviderOperation operation = ContentProviderOperation.newInsert(
                        CallLog.Calls.CONTENT_URI).withValues(values).build();
                ops.add(operation);
            }
            try {
                // applyBatch is not called when every record in the batch was already present.
                if (!ops.isEmpty()) {
                    contentResolver.applyBatch(CallLog.AUTHORITY, ops);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This is the number of records advanced since the previous update. For example,
                // with 100 records in batches of 20 the first pass gives (0.2 - 0) * 100 = 20. It
                // sits in finally so progress moves on even when the batch fails.
                int pieceCount = (int) ((((float) index / callLogDataCount) - currentProgress) * callLogDataCount);
                TimeCounter.getInstance().workDone(2, 1, pieceCount);
                currentProgress = (float) index / callLogDataCount;
                currentInfoString = StringUtils.genRestoreProgressString(mContext, index, callLogDataCount);
                notifyPorgressChanged();
            }
        }
        if (null != existCallLog) {
            existCallLog.clear();
        }
        lite.close();
        currentProgress = 1f;
        currentInfoString = mContext.getString(R.string.send_done);
        notifyPorgressChanged();
        notifyComplete(true);
    }

    /**
     * Returns the keys of rows already in the device log; the map values are always null. Returns
     * null when the provider gives no cursor or no rows. A cancel stops the scan and returns the
     * keys read so far.
     */
    private Map<String, CallHistory> queryExistCalllog() {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            String querycols[] = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE};
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, querycols, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.getCount() != 0) {
                Map<String, CallHistory> existCalllog = new HashMap<>();
                while (cursor.moveToNext() && !isCancel()) {
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    existCalllog.put(getKey(number, type, date), null);
                }
                return existCalllog;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Two records match only when number, type and date are all equal, e.g. "123_2_1000". A null
     * number becomes the text "null" inside the key.
     */
    private String getKey(String number, int type, long date) {
        return (number + "_" + type + "_" + date);
    }

    private String getKey(CallHistory cl) {
        return getKey(cl.getNUMBER(), cl.getTYPE(), cl.getDATE());
    }

    /**
     * Writes the whole device call log into the calllog table of the backup file. The finally
     * block runs on every return path, including permission denial and cancel, and always ends
     * with progress 1 and a true completion.
     */
    @Override
    @SuppressLint("NewApi")
    public void exportData() {
        Cursor cursor = null;
        ContentResolver resolver = mContext.getContentResolver();
        LiteOrm lite = null;
        try {
            lite = LiteOrm2.newSingleInstance(mContext, FileManager.getCallLogFilePath(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            if (lite != null) {
                lite.close();
            }
            return;
        }
        try {
            String querycols[] = new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NEW, CallLog.Calls.GEOCODED_LOCATION};
            // Check the permission before reading the call log provider
            if (mContext != null && (mContext.checkPermission(
                    Manifest.permission.READ_CALL_LOG, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
                ZLog.e(">>>>>>Has no permission to read call log provider so return!");
                currentProgress = 1f;
                notifyPorgressChanged();
                notifyComplete(true);
                return;
            }
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, querycols, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor == null || cursor.getCount() == 0) {
                currentProgress = 1f;
                notifyPorgressChanged();
                notifyComplete(true);
                return;
            }
            List<CallHistory> mRecordList = new ArrayList<CallHistory>();
            int index = 0;
            callLogCountToExport = cursor.getCount();
            int callLogDataCount = callLogCountToExport;
            ZLog.i("callLogCountToExport:" + callLogDataCount);
            int exportCountPerBatch = callLogDataCount / MAX_IMPORT_COUNT_PER_BATCH > MAX_IMPORT_COUNT_PER_BATCH ? MAX_IMPORT_COUNT_PER_BATCH : callLogDataCount / MAX_IMPORT_COUNT_PER_BATCH;
            exportCountPerBatch = exportCountPerBatch < MIN_IMPORT_COUNT_PER_BATCH ? MIN_IMPORT_COUNT_PER_BATCH : exportCountPerBatch;
            // Dropping the old table keeps a rerun from appending rows to a previous export.
            if (FileManager.isExistCallLog(mContext)) {
                ZLog.d(TAG, "drop table before export calllog data!");
                lite.dropTable(TABLE_NAME);
            }
            while (index < callLogDataCount) {
                // Cancel is checked once per batch; batches already inserted stay in the file.
                if (isCancel()) {
                    return;
                }
                mRecordList.clear();
                int batchIndex = 0;
                // moveToNext bounds the last batch, which may be shorter than exportCountPerBatch.
                while ((batchIndex < exportCountPerBatch) && cursor.moveToNext()) {
                    CallHistory cl = new CallHistory();
                    cl.CACHED_NAME = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    cl.NUMBER = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    cl.TYPE = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    cl.DATE = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    cl.DURATION = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    cl.NEW = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.NEW));
                    cl.GEOCODED_LOCATION = cursor.getString(cursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION));
                    mRecordList.add(cl);
                    index++;
                    batchIndex++;
                }
                lite.insert(mRecordList);
                currentProgress = (float) index / callLogDataCount;
                notifyPorgressChanged();
                notifyComplete(false);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (lite != null) {
                lite.close();
            }
            currentProgress = 1f;
            notifyPorgressChanged();
            notifyComplete(true);
        }
    }

    @Override
    public List<FileItem> getAllData(Context context) {
        return null;
    }

    /**
     * Returns the row count found by the last exportData on this instance, or 0 before any export.
     */
    @Override
    public int dataCountToImport() {
        return callLogCountToExport;
    }

    /**
     * Needs both read and write call-log permission; without them, or with no cursor, the count is
     * 0.
     */
    @Override
    public int dataCountToExport(Context context) {
        int count = 0;
        String[] permission = new String[]{Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG};
        boolean allowed = PermissionUtil.isPermissionGranted(context, permission);
        if (allowed) {
            ContentResolver resolver = context.getContentResolver();
            String querycols[] = new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NEW, CallLog.Calls.GEOCODED_LOCATION};
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, querycols, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        }
        return count;
    }

}
