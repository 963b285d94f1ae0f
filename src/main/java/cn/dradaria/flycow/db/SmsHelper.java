/*
 * Backs up the device's text messages from the Android telephony providers into an XML file and
 * restores them from a file in the same format. Export first caches canonical address ids in
 * backupAddressMap, then writes the message and thread counts, a threads section whose recipient
 * ids are turned into comma-joined numbers, and an smses section with Base64 bodies. Import
 * pull-parses that layout and maps each old thread id to a thread id the provider returns for the
 * recipients. It drops messages whose address|date|body key repeats in the file or already exists
 * on the device, then inserts the rest in batches. Progress flows through the instance-wide total
 * monitor to the optional IProgressMonitor, and the end of an import is signalled by the static
 * sSmsImportStatus and an EventBus LocalMessage.
 */
package cn.dradaria.flycow.db;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DataProcessListener;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.permission.PermissionUtil;
import cn.dradaria.flycow.utils.DBUtils;
import cn.dradaria.flycow.utils.Item;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.utils.XmlDataDealWith;
import cn.dradaria.flycow.utils.XmlTagNameBase;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instances keep per-run state in backupAddressMap, exportMsmCount and the total monitor, so
 * export and import calls on one instance share that state.
 */
public class SmsHelper extends CommunicateHelper implements XmlTagNameBase,IProgressWorker {

    private final String TAG="SmsHelper";

    private static final String FLYCOW_PACKAGENAME = "cn.dradaria.flycow";

    /**
     * Import phases for sSmsImportStatus; the shown code moves it to IMPORTING and then COMPLETE,
     * and never back to START.
     */
    public static final int IMPORT_STATUS_START = 0;
    public static final int IMPORT_STATUS_IMPORTING= 1;
    public static final int IMPORT_STATUS_COMPLETE = 2;
    /**
     * Static, so every instance reads and writes the same status; importData(InputStream) sets it
     * to COMPLETE on both the permission-denied path and the normal finally path.
     */
    public static int sSmsImportStatus = IMPORT_STATUS_START;

    /**
     * May stay null; both notify helpers check it before calling, so progress reporting is
     * optional.
     */
    private IProgressMonitor mProgressMonitor;
    // Thread
    private final Map<Long, String> backupAddressMap = new HashMap<Long, String>();
    /**
     * Rows of this table pair an address _id with the number that thread recipient_ids refer to.
     */
    private final Uri addressUri = Uri.parse("content://mms-sms/canonical-addresses");
    private final Uri conversationsUri = Uri.parse("content://mms-sms/conversations");
    /**
     * Queried with a recipient parameter by createThreadId to get a thread id for an address.
     */
    private final Uri threadUri = Uri.parse("content://mms-sms/threadID");

    /**
     * Thread listing used twice by export: once only for its row count, and again in backupThread
     * to write the threads section.
     */
    private final Uri sAllThreadsUri = conversationsUri.buildUpon()
            .appendQueryParameter("simple", "true")
            .appendQueryParameter("type", "0")
            .build();

    private final Context mContext;
    private static final Uri URI_SCHEDULE_NEW = Uri.parse("content://mms-sms/schedule/new");
    /**
     * Queried in exportData only to add its row count to msgCount; a failing query here is caught
     * on its own so the export continues.
     */
    private static final Uri SCHEDULE_MSGS = Uri.parse("content://mms-sms/schedule/messages");

    /**
     * The pdu table is only counted during export; part and addr rows are read by backupMms and
     * backupMmsAddr.
     */
    private static final Uri MMS_PDU = Uri.parse("content://mms");
    private static final Uri MMS_PART = Uri.parse("content://mms/part");
    private static final Uri MMS_ADDR = Uri.parse("content://mms/addr");

    private static final Uri SMSURI = Uri.parse("content://sms");
    private static final String ADDRESS = "address";

    /**
     * Columns written for each thread on export; on import the same names pick which child tags of
     * a thread element are stored in the Item.
     */
    private static final String[] THREAD_PROJECTION_COLUMNS = new String[]{
            Telephony.Mms._ID, Telephony.Mms.DATE, "recipient_ids"
    };

    /**
     * Column order used for each exported sms element; findPhoneItem reads the same columns from
     * existing messages to build their duplicate keys.
     */
    private static final String[] SMS_PROJECTION_COLUMNS = new String[]{
            Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.PERSON,
            Telephony.Sms.DATE, Telephony.Sms.PROTOCOL, Telephony.Sms.READ, Telephony.Sms.STATUS,
            Telephony.Sms.TYPE, Telephony.Sms.REPLY_PATH_PRESENT, Telephony.Sms.SUBJECT, Telephony.Sms.BODY,
            Telephony.Sms.SERVICE_CENTER, Telephony.Sms.LOCKED, Telephony.Sms.ERROR_CODE, Telephony.Sms.SEEN
    };

    /**
     * Tag names copied into ContentValues on import via StringUtils.stringContainsOf; it lists id,
     * phone_id and sub_id where the export projection has _id.
     */
    private static final String[] SMS_XML_TAGNAMES = new String[]{
            "id", Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.PERSON,
            Telephony.Sms.DATE, Telephony.Sms.PROTOCOL, Telephony.Sms.READ, Telephony.Sms.STATUS,
            Telephony.Sms.TYPE, Telephony.Sms.REPLY_PATH_PRESENT, Telephony.Sms.SUBJECT, Telephony.Sms.BODY,
            Telephony.Sms.SERVICE_CENTER, Telephony.Sms.LOCKED, "phone_id", "sub_id", Telephony.Sms.ERROR_CODE, Telephony.Sms.SEEN
    };

    public static final String[] SMS_IGNORE_COLUMNS = {Telephony.Sms._ID};

    public static final String[] SMS_COMPARE_COLUMNS_WHEN_RESTORE = new String[] {Telephony.Sms.ADDRESS, Telephony.Sms.DATE};

    /**
     * Bounds for the batch size in bulkInsertV2, which takes a fiftieth of the item count and
     * clamps it to this range, so 500 items give 10 raised to 20, 3000 give 60 and 10000 give 200
     * lowered to 100.
     */
    private static final int MIN_IMPORT_COUNT_PER_BATCH = 20;
    private static final int MAX_IMPORT_COUNT_PER_BATCH = 100;
    /**
     * Export and count filter: rows with a non-negative _id, a non-null address and a positive
     * thread_id.
     */
    private static final String SELECTION_BELOW_R = "_id>=0 AND " + ADDRESS + " NOT NULL AND " +
            Telephony.Sms.THREAD_ID + ">0 ";
    /** Define for >= R**/
    private static final int MMS_5G_PROTOCOL = 100;
    /**
     * Used from API level R on; adds to the base filter a condition that keeps rows whose protocol
     * is null and drops rows whose protocol equals MMS_5G_PROTOCOL.
     */
    private static final String SELECTION_ABOVE_R = SELECTION_BELOW_R +
            " AND ((" + Telephony.Sms.PROTOCOL + " is null) OR (" + Telephony.Sms.PROTOCOL +
            " != " + MMS_5G_PROTOCOL + "))";

    // MMS
    private static final String[] PART_COLUMNS = new String[]{"seq", "ct", "name", "chset", "fn", "cd",
            "cid", "cl", "ctt_s", "ctt_t", "_data", "text"};
    /**
     * Column lists read only by the MMS backup helpers; each value that is present becomes a child
     * tag of the same name.
     */
    private static final String[] ADDR_COLUMNS = new String[]{"contact_id", "address", "type", "charset"};
    private static final String[] PDU_COLUMNS = new String[]{"thread_id", "date", "date_sent", "msg_box", "read",
            "m_id", "sub", "sub_cs", "ct_t", "ct_l", "exp", "m_cls", "m_type", "v", "m_size", "pri", "rr", "rpt_a",
            "resp_st", "resp_st", "tr_id", "retr_st", "restr_txt", "retr_txt_cs", "read_status", "ct_cls", "resp_txt",
            "d_tm", "d_rpt", "locked", "seen", "phone_id"};

    /**
     * Number of SMS rows found by the last exportData run, returned by dataCountToImport; it stays
     * 0 until an export reaches the counting step.
     */
    private int exportMsmCount = 0;

    /**
     * The context supplies the content resolver, the file paths from FileManager and the string
     * resources for progress text.
     */
    public SmsHelper(Context context) {
        mContext = context;
    }

    /**
     * Reports the aggregate total.progress() with an optional text; does nothing when no monitor
     * is set.
     */
    private void notifyPorgressChanged(String info) {
        if(mProgressMonitor != null){
            mProgressMonitor.onProgressChanged(this, progress(), info);
        }
    }

    /**
     * Called only from bulkInsertV2 when a batch fails, passing the error info collected so far.
     */
    private void notifyComplete(boolean isCancel, DataProcessListener.ErrorInfo errInfo) {
        if (mProgressMonitor != null) {
            mProgressMonitor.onComplete(this, isCancel, errInfo);
        }
    }

    public void setPorgressMonitor(IProgressMonitor monitor) {
        mProgressMonitor = monitor;
    }

    /**
     * Delegates to total, which combines the weighted thread, sms and insert sub-monitors that
     * importData attaches.
     */
    @Override
    public float progress() {
        return total.progress();
    }

    /**
     * The FileItem argument is not read; the file always comes from FileManager.getSmsFilePath,
     * the same path exportData writes. A missing file only prints a stack trace, so no monitor,
     * status or event update happens.
     */
    @Override
    public void importData(FileItem fileItem) {
        String filePath = FileManager.getSmsFilePath(mContext);
        try {
            InputStream inStream=new FileInputStream(filePath);
            importData(inStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the FileItem variant but for a caller-given path; a missing file again skips every
     * completion signal.
     */
    public void importTransferData(String filePath){
        try {
            InputStream inStream=new FileInputStream(filePath);
            importData(inStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole restore on the calling thread: it sets up progress, scans messages already on
     * the device, then parses the stream and inserts each smses section. The finally block closes
     * the stream and always reports completion.
     */
    public void importData(InputStream inStream) {
        // The permission result is only acted on after the existing-message scan, at the
        // early-return branch below.
        boolean isHasPermission = PermissionUtil.isAllowPermissionForType(mContext, 1);
        ZLog.i("the sms permission passed:" + isHasPermission);
        sSmsImportStatus = IMPORT_STATUS_IMPORTING;
        ContentResolver cResolver = mContext.getContentResolver();
        DownloadProgressMonitor threadMonitor = new DownloadProgressMonitor("thread");
        DownloadProgressMonitor smsMonitor = new DownloadProgressMonitor("sms");
        DownloadProgressMonitor insertMonitor = new DownloadProgressMonitor("insert");
        // Splits the total: threads get 14% and parsing 16% of getChildMonitorFactorSumMax, and
        // inserting gets whatever is left after the children already attached. With a maximum of
        // 1000 and no earlier children that is 140, 160 and 700; repeated imports on one instance
        // add more children to the same total.
        total.addSubMonitor(threadMonitor, (int) (0.14f * total.getChildMonitorFactorSumMax()));
        total.addSubMonitor(smsMonitor, (int) (0.16f * total.getChildMonitorFactorSumMax()));
        total.addSubMonitor(insertMonitor, total.getChildMonitorFactorSumMax() - total.getChildMonitorFactorSum());

        notifyPorgressChanged(null);

        // Caches thread ids per trimmed address for messages whose thread is not in
        // restoreAddressMap, so createThreadId runs once per distinct address.
        Map<String, Integer> tIdMap = new HashMap<>();
        // Probe the MMS tables; the results are not used
        Cursor tNewPduCursor = null;
        Cursor tNewPartCursor = null;
        Cursor tNewAddrCursor = null;
        try {
            // Each query only has its column names read and is then closed; an exception here is
            // printed and the import goes on.
            tNewPduCursor = cResolver.query(MMS_PDU, null, null, null, null);
            if (tNewPduCursor != null) {
                tNewPduCursor.getColumnNames();
            }
            tNewPartCursor = cResolver.query(MMS_PART, null, null, null, null);
            if (tNewPartCursor != null) {
                tNewPartCursor.getColumnNames();
            }
            tNewAddrCursor = cResolver.query(MMS_ADDR, null, null, null, null);
            if (tNewAddrCursor != null) {
                tNewAddrCursor.getColumnNames();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tNewPduCursor != null) {
                tNewPduCursor.close();
            }
            if (tNewPartCursor != null) {
                tNewPartCursor.close();
            }
            if (tNewAddrCursor != null) {
                tNewAddrCursor.close();
            }
        }

        ContentValues valuesSms = null;
        List<ContentValues> smsList = new ArrayList<>();
        Map<String, ContentValues> smsMap = new HashMap<>();
        // Progress denominators default to Integer.MAX_VALUE until sms_count or thread_count is
        // read, keeping early fractions near 0: 50 parsed messages give about 0.00000002.
        int baseCount = Integer.MAX_VALUE;
        int smsCount = baseCount;
        int threadCount = baseCount;

        XmlPullParser parser = Xml.newPullParser();

        // Maps a thread _id as written in the file to the thread id obtained on this device.
        Map<String, Long> restoreAddressMap = new HashMap<>();
        Set<String> existThreadsSet = new HashSet<>();
        // Existing thread ids feed findPhoneItem, which collects duplicate keys of every message
        // in those threads for filterDuplicate.
        findExistThreads(existThreadsSet);
        ZLog.d("====> existThreadsSet : " + existThreadsSet);
        Set<String> existItemSet = new HashSet<>();
        findPhoneItem(existItemSet, existThreadsSet);

        // Without permission the method sends the same signals as a finished import: all three
        // monitors complete, done text, COMPLETE status, the LocalMessage event and a closed
        // stream, so listeners need no separate path.
        if(!isHasPermission) {
            ZLog.i("do finally and notify completed");
            insertMonitor.onComplete(this, false, null);
            smsMonitor.onComplete(this, false, null);
            threadMonitor.onComplete(this, false, null);
            notifyPorgressChanged(mContext.getString(R.string.send_done));
            sSmsImportStatus = IMPORT_STATUS_COMPLETE;
            LocalMessage message = new LocalMessage(241);
            EventBus.getDefault().post(message);

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e1) {
                }
            }
            return;
        }

        try {
            // UTF-8 matches the encoding exportData passes to the serializer.
            parser.setInput(inStream, "utf-8");

            int type = parser.getEventType();
            Item thread = null;
            ZLog.d("smstime", "xml start: " + System.currentTimeMillis());
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // Container and unused header tags carry nothing to read.
                        if ("root".equals(tagName) || "data".equals(tagName) || "request_count".equals(tagName)) {
                            // nothing to read from these tags
                        } else if ("sms_count".equals(tagName)) {
                            // A non-numeric count throws NumberFormatException, which the outer
                            // catch turns into an early, but still reported, end of the import.
                            smsCount = Integer.valueOf(parser.nextText());
                            ZLog.i(">>>>>>>>>>>>>>>>importData smsCount = " + smsCount);
                        } else if ("thread_count".equals(tagName)) {
                            threadCount = Integer.valueOf(parser.nextText());
                        } else if ("action".equals(tagName)) {
                            // The action value is consumed and discarded.
                            parser.nextText();
                        } else if ("threads".equals(tagName)) {//parse threads
                            thread = null;
                            // Walks events until the closing threads tag, starting on the threads
                            // start tag itself; the outer loop then advances past that end tag.
                            while (type != XmlPullParser.END_TAG || !"threads".equals(parser.getName())) {
                                switch (type) {
                                    case XmlPullParser.START_TAG:
                                        if (!parser.isEmptyElementTag()) {
                                            String name = parser.getName();
                                            if ("thread".equals(parser.getName())) {
                                                // A new Item is started for each thread element, so
                                                // its fields never carry over to the next thread.
                                                thread = new Item();
                                            } else {
                                                if (StringUtils.stringContainsOf(name, THREAD_PROJECTION_COLUMNS)) {
                                                    // nextText moves the parser to this element's end
                                                    // tag, so the END_TAG case below sees only the
                                                    // thread closing tag among the tags this branch
                                                    // reads.
                                                    String text = parser.nextText();
                                                    thread.setItemData(name, text);
                                                }
                                            }
                                        }
                                        break;

                                    case XmlPullParser.END_TAG:
                                        // Depth 4 matches the root, data, threads, thread nesting
                                        // that exportData writes.
                                        if ("thread".equals(parser.getName()) && parser.getDepth() == 4) {
                                            String id = thread.getItemData(Telephony.Mms._ID);
                                            String address = thread.getItemData("recipient_ids");
                                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(address)) {
                                                // The recipient_ids text is the comma-joined address
                                                // list from export; a negative result means the
                                                // lookup failed, no mapping is stored, and that
                                                // thread's messages fall back to per-address lookup.
                                                long newThreadId = createThreadId(address);
                                                if (newThreadId >= 0) {
                                                    restoreAddressMap.put(id, newThreadId);
                                                }
                                            }
                                            // Counts only threads that received a mapping: 30
                                            // mapped out of a thread_count of 120 gives 0.25.
                                            float progress = (float) restoreAddressMap.size() / threadCount;
                                            threadMonitor.onProgressChanged(this, progress, null);
                                            notifyPorgressChanged(null);
                                        }
                                        break;
                                }
                                type = parser.next();
                            }

                        } else if ("smses".equals(tagName)) {

                            // Thread parsing is treated as finished once the smses section starts.
                            threadMonitor.onComplete(this, false, null);

                            // Per-section buffers are reset so each smses section is inserted on
                            // its own.
                            valuesSms = null;
                            smsList.clear();
                            smsMap.clear();
                            while (type != XmlPullParser.END_TAG || !"smses".equals(parser.getName())) {
                                switch (type) {
                                    case XmlPullParser.START_TAG:
                                        if (!parser.isEmptyElementTag()) {
                                            String name = parser.getName();
                                            if ("sms".equals(parser.getName())) {
                                                valuesSms = new ContentValues();
                                            } else {
                                                if (valuesSms != null) {
                                                    if (StringUtils.stringContainsOf(name, SMS_XML_TAGNAMES)) {
                                                        String text = parser.nextText();
                                                        if (Telephony.Sms.BODY.equals(name)) {
                                                            // Bodies were Base64-encoded on export; new String
                                                            // and the export's getBytes both use the platform
                                                            // default charset.
                                                            valuesSms.put(name, new String(Base64.decode(text, Base64.DEFAULT)));
                                                        } else {
                                                            valuesSms.put(name, text);
                                                        }
                                                    }
                                                    // Runs for every child tag, so any person value from
                                                    // the file is overwritten with -1.
                                                    valuesSms.put(Telephony.Sms.PERSON, "-1");
                                                }
                                            }
                                        }
                                        break;

                                    case XmlPullParser.END_TAG:
                                        // Depth 4 matches the root, data, smses, sms nesting
                                        // written by export.
                                        if ("sms".equals(parser.getName()) && parser.getDepth() == 4) {
                                            String id = valuesSms.getAsString(Telephony.Sms.THREAD_ID);
                                            // Example: a message with thread_id "7" and
                                            // restoreAddressMap holding "7" mapped to 42 is stored
                                            // with thread_id 42.
                                            if (restoreAddressMap != null && restoreAddressMap.containsKey(id)) {
                                                valuesSms.put(Telephony.Sms.THREAD_ID, restoreAddressMap.get(id));
                                            } else {
                                                String address = valuesSms.getAsString(ADDRESS);
                                                if (address != null) {
                                                    if (tIdMap.containsKey(address.trim())) {
                                                        valuesSms.put(Telephony.Sms.THREAD_ID, tIdMap.get(address.trim()));
                                                    } else {
                                                        int tId = createThreadId(address);
                                                        valuesSms.put(Telephony.Sms.THREAD_ID, tId);
                                                        tIdMap.put(address.trim(), tId);
                                                    }
                                                }
                                            }
                                            // Dropping _id lets the provider assign new row ids
                                            // instead of using the ids from the source device.
                                            valuesSms.remove(Telephony.Sms._ID);
                                            // The first message with a given address|date|body key
                                            // wins; later ones in the file are only logged.
                                            if(!smsMap.containsKey(getItemKey(valuesSms))) {
                                                smsMap.put(getItemKey(valuesSms), valuesSms);
                                            } else {
                                                ZLog.e(">>>>>>>>>>>>>>>>Find same sms by getItemKey(valuesSms)");
                                            }
                                            // Fraction of unique messages parsed so far against
                                            // sms_count, e.g. 200 of 800 gives 0.25.
                                            float progress = (float) smsMap.size() / smsCount;
                                            smsMonitor.onProgressChanged(this, progress, null);
                                            notifyPorgressChanged(null);
                                        }
                                        break;
                                }
                                type = parser.next();
                            }

                            // HashMap iteration order, so messages are inserted in no particular
                            // order relative to the file.
                            for(Map.Entry<String,ContentValues> value:smsMap.entrySet()) {
                                if(value.getValue() != null) {
                                    smsList.add(value.getValue());
                                }
                            }
                            // Removes messages already on the device; this call also empties
                            // existItemSet.
                            filterDuplicate(smsList, existItemSet);
                            smsMonitor.onComplete(this, false, null);
                            notifyPorgressChanged(null);
                            // Returning here still runs the finally block with its completion
                            // signals, but skips the conversation delete that follows the parse
                            // loop.
                            if (smsList.size() == 0) {
                                insertMonitor.onComplete(this, false, null);
                                notifyPorgressChanged(null);
                                return;
                            }
                            // Inserts the section in batches, updating insertMonitor after each
                            // batch.
                            bulkInsertV2(smsList, insertMonitor);
                            smsList.clear();

                        } else if ("mms".equals(tagName)) {

                            // MMS elements are only logged; nothing is restored from them.
                            ZLog.i("SmsHelper", "test by tester---------->> parse item & getDepth is "
                                    + parser.getDepth());
                        }
                        break;
                }

                type = parser.next();
            }

            // clean when import sms finished
            mContext.getContentResolver().delete(conversationsUri, "1<>1", null);
        } catch (Exception e) {
            // Any parse or provider failure ends the loop; whatever was inserted before stays in
            // place.
            e.printStackTrace();
        } finally {
            ZLog.i("do finally and notify completed");
            // Completing every monitor again is harmless if a phase already finished and covers
            // phases an exception skipped.
            insertMonitor.onComplete(this, false, null);
            smsMonitor.onComplete(this, false, null);
            threadMonitor.onComplete(this, false, null);
            notifyPorgressChanged(mContext.getString(R.string.send_done));
            sSmsImportStatus = IMPORT_STATUS_COMPLETE;
            LocalMessage message = new LocalMessage(241);
            EventBus.getDefault().post(message);
            // close input stream
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Queries the threadID URI with the address as the recipient parameter and returns the first
     * column of the first row. It returns -1 when there is no row or when anything throws, which
     * includes a null cursor failing on moveToFirst.
     */
    private int createThreadId(String address){
        Uri.Builder builder = threadUri.buildUpon();
        builder.appendQueryParameter("recipient", address);
        final Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if(!cursor.moveToFirst()){
                return -1;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Builds the duplicate key address|date|body and turns CRLF into LF. Example: address 123,
     * date 1600 and body "hi\r\nyo" give "123|1600|hi\nyo"; a missing field appends the text null.
     */
    protected String getItemKey(ContentValues item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.getAsString(ADDRESS));
        sb.append("|");
        sb.append(item.getAsString(Telephony.Sms.DATE));
        sb.append("|");
        sb.append(item.getAsString(Telephony.Sms.BODY));
        return sb.toString().replaceAll("\r\n", "\n");
    }

    /**
     * Collects matches first and removes them in a second pass so the list is not changed while it
     * is iterated; List.remove drops the first element whose ContentValues compare equal.
     */
    private void filterDuplicate(List<ContentValues> smsList, Set<String> existItemSet) {
        List<ContentValues> alreadyExsitItems = new ArrayList<>();
        for (ContentValues item : smsList) {
            if (existItemSet.contains(getItemKey(item))) {
                alreadyExsitItems.add(item);
            }
        }
        ZLog.i(TAG, "existItemSet.size:" + existItemSet.size() + "alreadyExsitItems" + alreadyExsitItems.size() + " restoreItems.size:" + smsList.size());
        for (ContentValues item : alreadyExsitItems) {
            smsList.remove(item);
        }
        ZLog.i(TAG, "restoreItemsLast.size:" + smsList.size());
        // Clearing releases the key set once this section is filtered.
        existItemSet.clear();
    }

    /**
     * Builds an IN list from the thread ids, e.g. {3, 9} gives "thread_id in (3, 9)". It adds
     * every matching message's key to existItemSet and does nothing when there are no threads.
     * Values are read back as strings, so a key matches an imported one only if the text is
     * identical.
     */
    private void findPhoneItem(Set<String> existItemSet, Set<String> existThreadsSet) {
        if (existThreadsSet == null || existThreadsSet.size() == 0) {
            return;
        }
        StringBuilder strBuilder = new StringBuilder();
        Iterator<String> threadIterator = existThreadsSet.iterator();
        while(threadIterator.hasNext()) {
            strBuilder.append(threadIterator.next());
            if (threadIterator.hasNext()) {
                strBuilder.append(", ");
            }
        }
        Cursor cs = mContext.getContentResolver().query(SMSURI, SMS_PROJECTION_COLUMNS, Telephony.Sms.THREAD_ID + " in (" + strBuilder.toString() + ")", null, null);
        if (cs != null && cs.getCount() > 0) {
            cs.moveToFirst();
            do {
                ContentValues tItem = new ContentValues();
                for(String aColumn : SMS_PROJECTION_COLUMNS){
                    String value = DBUtils.getCursorString(cs, aColumn);
                    tItem.put(aColumn, value);
                }
                existItemSet.add(getItemKey(tItem));
            } while (cs.moveToNext());
        }
        if (cs != null) {
            cs.close();
        }
    }

    /**
     * Collects the _id of each conversation from the simple conversations listing; a failing query
     * leaves the set as far as it got and is only printed.
     */
    private void findExistThreads(Set<String> existThreadsSet) {
        Uri.Builder builder = conversationsUri.buildUpon();
        builder.appendQueryParameter("simple", "true");
        final Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ZLog.i(TAG, "cursor.getCount() : " + cursor.getCount());
                do {
                    String threadId = DBUtils.getCursorString(cursor, "_id");
                    existThreadsSet.add(threadId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Inserts items in applyBatch groups through the sms authority, reporting progress after every
     * batch. A failed batch adds a FailItem, calls notifyComplete with the errors so far, and the
     * loop carries on with the next batch.
     */
    public void bulkInsertV2(List<ContentValues> allRestoreItems, IProgressMonitor insertMonitor) {
        ZLog.d("smstime", "bulkInsertV2 start: " + System.currentTimeMillis());
        DataProcessListener.ErrorInfo errInfo = new DataProcessListener.ErrorInfo();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        int i = 0;
        int all_count = allRestoreItems.size();
        // Since i is 0 here this is all_count / 50 capped at 100; the next line lifts it to at
        // least 20, so 250 items give 5 raised to 20, making 13 batches.
        int count = (i + (all_count / 50) > MAX_IMPORT_COUNT_PER_BATCH ? MAX_IMPORT_COUNT_PER_BATCH : all_count / 50);
        count = (count < MIN_IMPORT_COUNT_PER_BATCH ? MIN_IMPORT_COUNT_PER_BATCH : count);
        while (i < all_count) {
            operations.clear();
            for (int k = 0; k < count && i < all_count; i++, k++) {
                ContentValues contentValues = allRestoreItems.get(i);
                ContentProviderOperation cpo = ContentProviderOperation.newInsert(SMSURI).withValues(contentValues).build();
                operations.add(cpo);
            }
            // save new data
            try {
                ContentProviderResult[] results = cr.applyBatch("sms", operations);
                ZLog.i("sms result: " + results);
            } catch (Exception e) {
                e.printStackTrace();
                DataProcessListener.FailItem item = new DataProcessListener.FailItem();
                item.item = new FileItem(1, 0L, "", "");
                errInfo.failFiles.add(item);
                notifyComplete(false, errInfo);
            }finally {
                // Runs after each batch whether it succeeded or not: with 250 items in batches of
                // 20 the first report is 20/250 = 0.08.
                float progress =  (i / (float)all_count);
                insertMonitor.onProgressChanged(this, progress, null);
                String info = StringUtils.genRestoreProgressString(mContext, i, all_count);
                notifyPorgressChanged(info);
            }
        }

        insertMonitor.onComplete(this, false, null);
        notifyPorgressChanged(mContext.getString(R.string.send_done));
        ZLog.d("smstime", "sms end: " + System.currentTimeMillis());
    }

    private int getBulkIsertCount() {
        return 60;
    }

    /**
     * Splits a comma-separated list and keeps entries that pass StringUtils.isValid; a null or
     * empty input gives an empty set.
     */
    private Set<String> recipientAddrsToSet(String paddrs) {
        Set<String> addrs = new HashSet<>();
        if(!TextUtils.isEmpty(paddrs)){
            String[] ads = paddrs.split(",");
            for(String ad:ads){
                if(StringUtils.isValid(ad)){
                    addrs.add(ad);
                }
            }
        }
        return addrs;
    }

    /**
     * Declared after the constructor but, being a field initializer, still created before the
     * constructor body runs.
     */
    private final DownloadProgressMonitor total = new DownloadProgressMonitor("import");

    /**
     * Writes the counts, threads and SMS rows to the sms file under FileManager's base path. It
     * returns without a file when every message source is null or the total count is 0, and every
     * cursor is closed in the outer finally block.
     */
    @Override
    public void exportData() {
        Cursor addressCursor = null;
        Cursor threadCursor = null;
        Cursor smsCursor = null;
        Cursor pduCursor = null;
        Cursor tmpCursor = null;
        Cursor scheduleCursor = null;

        // The R-and-later filter adds the protocol condition; older releases use the base filter.
        String sSmsQuerySelection = SELECTION_ABOVE_R;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            sSmsQuerySelection = SELECTION_BELOW_R;
        }
        ZLog.i(TAG, "sms:selection" + sSmsQuerySelection);
        try {
            // This first thread query is only for thread_count; it is closed after the count is
            // written and backupThread queries again.
            threadCursor = mContext.getContentResolver().query(sAllThreadsUri, THREAD_PROJECTION_COLUMNS, null, null, null);
            int threadCount = threadCursor.getCount();
            smsCursor = mContext.getContentResolver().query(SMSURI, SMS_PROJECTION_COLUMNS, sSmsQuerySelection, null, null);
            // Only the row count of this query is used, for msgCount.
            pduCursor = mContext.getContentResolver().query(MMS_PDU, null, Telephony.Sms.THREAD_ID + ">0", null, null);
            try {
                scheduleCursor = mContext.getContentResolver().query(SCHEDULE_MSGS, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                if (scheduleCursor != null) {
                    scheduleCursor.close();
                    scheduleCursor = null;
                }
            }

            if (smsCursor == null && pduCursor == null && scheduleCursor == null) {
                ZLog.i(TAG, "[onBackup] sms is null");
                return;
            }

            int smsCount = smsCursor.getCount();
            int mmsCount = pduCursor == null ? 0 : pduCursor.getCount();
            // msgCount decides whether anything is written, while exportMsmCount records only the
            // SMS rows.
            int msgCount = smsCount + mmsCount + (scheduleCursor == null ? 0 : scheduleCursor.getCount());
            exportMsmCount = smsCount;
            ZLog.i(TAG, "[onBackup] msgCount=" + msgCount);
            if (msgCount == 0) {
                ZLog.i(TAG, "[onBackup] msg is empty");
                return;
            }
            // Creates the mms subfolder before the output file is opened.
            FileUtils.createDir(FileManager.getBasePath(mContext) + "/sms/mms");
            FileOutputStream outStream = null;
            XmlSerializer serializer = Xml.newSerializer();
            try {
                // Overwrites the file that importData(FileItem) later reads.
                outStream = new FileOutputStream(FileManager.getSmsFilePath(mContext));
                serializer.setOutput(outStream, "utf-8");
                // Writes the document preamble; the data and root elements it leaves open are
                // closed after the smses section.
                XmlDataDealWith.createPre("1", "UploadSMS", "0", serializer);

                serializer.startTag("", "sms_count");
                serializer.text(String.valueOf(smsCount));
                serializer.endTag("", "sms_count");

                serializer.startTag("", "thread_count");
                serializer.text(String.valueOf(threadCount));
                serializer.endTag("", "thread_count");
                threadCursor.close();

                // backupAddr must run before backupThread because recipientIdsToAddrs reads
                // backupAddressMap while the threads section is written.
                addressCursor = backupAddr();
                threadCursor = backupThread(serializer);

                //back sms
                serializer.startTag("", "smses");
                // Stops early when isCancel() becomes true; the closing tags after the loop are
                // still written.
                while (smsCursor.moveToNext() && !isCancel()) {
                    serializer.startTag("", "sms");
                    for(String aColumn : SMS_PROJECTION_COLUMNS){
                        String tItemValue = DBUtils.getCursorString(smsCursor, aColumn);
                        // Values that fail StringUtils.isValid are left out, so import sees only
                        // tags for fields that were present.
                        if(StringUtils.isValid(tItemValue)){
                            serializer.startTag(null, aColumn);
                            if (Telephony.Sms.BODY.equals(aColumn)) {
                                // Base64 keeps the body text intact inside the XML; the DEFAULT
                                // flag adds line breaks, which Base64.decode on import accepts.
                                serializer.text(Base64.encodeToString(tItemValue.getBytes(), Base64.DEFAULT));
                            } else {
                                serializer.text(tItemValue);
                            }
                            serializer.endTag(null, aColumn);
                        }
                    }
                    serializer.endTag("", "sms");
                }
                serializer.endTag("", "smses");
                if (smsCursor != null) {
                    smsCursor.close();
                    smsCursor = null;
                }

                serializer.endTag("", "data");
                serializer.endTag("", "root");
                serializer.endDocument();
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                        outStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the address cache keeps numbers from this run out of the next export.
            backupAddressMap.clear();
            if (addressCursor != null) {
                addressCursor.close();
            }
            if (threadCursor != null) {
                threadCursor.close();
            }
            if (smsCursor != null) {
                smsCursor.close();
            }
            if (pduCursor != null) {
                pduCursor.close();
            }
            if (tmpCursor != null) {
                tmpCursor.close();
            }
            if (scheduleCursor != null) {
                scheduleCursor.close();
            }

        }
    }

    /**
     * Writes one thread element per row, translating recipient_ids to addresses. It returns null
     * after closing the cursor, or returns the still-open cursor when it is empty so the caller
     * closes it; with no rows no threads element is written.
     */
    private Cursor backupThread(XmlSerializer serializer) throws IOException {
        Cursor threadCursor;
        threadCursor = mContext.getContentResolver().query(sAllThreadsUri, THREAD_PROJECTION_COLUMNS,
                null, null, null);
        if (threadCursor != null && threadCursor.getCount() > 0) {
            serializer.startTag("", "threads");
            threadCursor.moveToFirst();
            do {
                serializer.startTag("", "thread");
                for(String aColumn : THREAD_PROJECTION_COLUMNS){
                    String itemValue = DBUtils.getCursorString(threadCursor, aColumn);
                    if(StringUtils.isValid(itemValue)){
                        serializer.startTag("", aColumn);
                        if("recipient_ids".equals(aColumn)){
                            serializer.text(recipientIdsToAddrs(itemValue));
                        } else{
                            serializer.text(itemValue);
                        }
                        serializer.endTag("", aColumn);
                    }
                }
                serializer.endTag("", "thread");
            } while (threadCursor.moveToNext());
            serializer.endTag("", "threads");
            if (threadCursor != null) {
                threadCursor.close();
                threadCursor = null;
            }
        }
        return threadCursor;
    }

    /**
     * Fills backupAddressMap with each row whose _id is non-negative and whose address is
     * non-empty. It returns null after closing, or the open cursor when the table is empty.
     */
    private Cursor backupAddr() {
        Cursor addressCursor;
        addressCursor = mContext.getContentResolver().query(addressUri, null, null, null, null);
        if (addressCursor != null && addressCursor.getCount() > 0) {
            addressCursor.moveToFirst();
            do {
                Long addrId = DBUtils.getCursorLong(addressCursor, BaseColumns._ID);
                String addrValue = DBUtils.getCursorString(addressCursor, ADDRESS);
                if (addrId != null && addrId >= 0 && !TextUtils.isEmpty(addrValue)) {
                    backupAddressMap.put(addrId, addrValue);
                }

            } while (addressCursor.moveToNext());

            if (addressCursor != null) {
                addressCursor.close();
                addressCursor = null;
            }
        }
        return addressCursor;
    }

    /**
     * Writes one MMS as a pdu item, its part items and its addr items, copying each part's data
     * into the sms/mms folder. It returns false on a copy or serializer failure, which leaves the
     * pdu, part or addr element unclosed.
     */
    private boolean backupMms(Cursor cs, XmlSerializer serializer) {
        int tPduId;
        File tMmsFile;
        InputStream is = null;
        Cursor tmpCursor = null;
        try {
            tPduId = DBUtils.getCursorInt(cs, Telephony.Mms._ID);

            serializer.startTag(null, "pdu");
            serializer.startTag(null, "item");
            for(String aColumn : PDU_COLUMNS){
                String tItemValue = DBUtils.getCursorString(cs, aColumn);
                if(StringUtils.isValid(tItemValue)){
                    serializer.startTag(null, aColumn);
                    serializer.text(tItemValue);
                    serializer.endTag(null, aColumn);
                }
            }
            serializer.endTag(null, "item");
            serializer.endTag(null, "pdu");

            serializer.startTag(null, "part");
            tmpCursor = mContext.getContentResolver().query(MMS_PART,
                    null, "mid=" + Integer.toString(tPduId), null, null);
            if (tmpCursor != null && tmpCursor.moveToFirst()) {
                do {
                    serializer.startTag(null, "item");
                    for(String aColumn : PART_COLUMNS){
                        String tItemValue = DBUtils.getCursorString(tmpCursor, aColumn);
                        if (TextUtils.isEmpty(tItemValue)) {
                            continue;
                        }

                        serializer.startTag(null, aColumn);
                        serializer.text(tItemValue);
                        serializer.endTag(null, aColumn);

                        // The part content is copied under the file name that follows the last
                        // slash of _data, e.g. PART_12 from a path ending in /PART_12; a value
                        // with no slash is only written as text.
                        if ("_data".equals(aColumn)) {
                            int pos = tItemValue.lastIndexOf("/");
                            if (pos == -1) {
                                continue;
                            }
                            tMmsFile = new File(FileManager.getBasePath(mContext) + "/sms/mms" + tItemValue.substring(pos + 1));
                            if (!tMmsFile.exists()) {
                                try {
                                    tMmsFile.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }
                            FileOutputStream outStream = new FileOutputStream(tMmsFile);
                            int tPartId = tmpCursor.getInt(tmpCursor.getColumnIndex("_id"));
                            // Reads the part bytes through the provider's per-part URI and copies
                            // them in 8192-byte chunks.
                            Uri tDataUri = Uri.parse(MMS_PART + "/" + tPartId);
                            try {
                                is = mContext.getContentResolver().openInputStream(tDataUri);
                                byte[] buffer = new byte[8192];
                                int len = 0;
                                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                                    outStream.write(buffer, 0, len);
                                }
                                outStream.flush();
                                outStream.close();
                                ZLog.i(TAG, "[" + tItemValue.substring(pos + 1) + "] is saved successfully!");
                            } catch (IOException e) {
                                ZLog.i(TAG, "IOException...");
                                return false;
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                    serializer.endTag(null, "item");
                } while (tmpCursor.moveToNext());
            }
            serializer.endTag(null, "part");
            if (tmpCursor != null) {
                tmpCursor.close();
                tmpCursor = null;
            }

            tmpCursor = backupMmsAddr(serializer, tPduId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (tmpCursor != null) {
                tmpCursor.close();
            }
        }
        return true;
    }


    private Cursor backupMmsAddr(XmlSerializer serializer, int tPduId) throws IOException {
        serializer.startTag(null, "addr");
        Uri tUriAddr = Uri.parse(MMS_PDU + "/" + tPduId + "/addr");
        Cursor tmpCursor = mContext.getContentResolver().query(tUriAddr, null, null, null, null);
        if (tmpCursor != null && tmpCursor.moveToFirst()) {
            do {
                serializer.startTag(null, "item");
                for(String aColumn : ADDR_COLUMNS){
                    String tItemValue = DBUtils.getCursorString(tmpCursor, aColumn);
                    if(!TextUtils.isEmpty(tItemValue)){
                        serializer.startTag(null, aColumn);
                        serializer.text(tItemValue);
                        serializer.endTag(null, aColumn);
                    }
                }
                serializer.endTag(null, "item");
            } while (tmpCursor.moveToNext());
        }
        serializer.endTag(null, "addr");
        if (tmpCursor != null) {
            tmpCursor.close();
            tmpCursor = null;
        }
        return tmpCursor;
    }


    /**
     * Maps space-separated ids to a comma-joined number list, skipping ids that don't parse or
     * aren't cached. Example: "3 5 x 9" with 3 mapped to 111 and 5 to 222 gives "111,222"; null or
     * empty input gives "".
     */
    private String recipientIdsToAddrs(String spaceSepIds) {
        String addrs = "";
        if (spaceSepIds != null && spaceSepIds.length() > 0) {
            String[] ids = spaceSepIds.split(" ");
            boolean isStart = true;
            for (String id : ids) {
                long longId;
                try {
                    longId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    continue;
                }
                String number = backupAddressMap.get(longId);
                if (TextUtils.isEmpty(number)) {
                    ZLog.i(TAG, "[recipientIdsToAddrs] RecipientId " + longId + " not in cache!");
                    continue;
                }
                if (!isStart) {
                    addrs += ",";
                }
                addrs += number;
                isStart = false;
            }
        }
        return addrs;
    }


    @Override
    public int dataCountToImport() {
        // Returns the SMS row count of the most recent exportData on this instance, or 0 before
        // any export.
        return exportMsmCount;
    }

    /**
     * Counts the rows the export would read, using the same SDK-dependent filter; without READ_SMS
     * or with a null cursor the count is 0.
     */
    @Override
    public int dataCountToExport(Context ctx) {
        int count = 0;
        boolean hasPermission = PermissionUtil.isPermissionGranted(ctx, new String[]{Manifest.permission.READ_SMS});
        if (hasPermission) {
            String sSmsQuerySelection = SELECTION_ABOVE_R;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                sSmsQuerySelection = SELECTION_BELOW_R;
            }
            ZLog.i(TAG, "sms:selection" + sSmsQuerySelection);
            Cursor smsCursor = ctx.getContentResolver().query(SMSURI, SMS_PROJECTION_COLUMNS,
                    sSmsQuerySelection, null, null);
            if (smsCursor != null) {
                count = smsCursor.getCount();
                smsCursor.close();
            }
        }
        return count;
    }

    /**
     * Returns a single FileItem of type 1 as the placeholder entry for this data kind.
     */
    @Override
    public List<FileItem> getAllData(Context ctx) {
        List<FileItem> ret = new ArrayList<>();
        FileItem item = new FileItem();
        item.setType(1);
        ret.add(item);
        return ret;
    }


}
