/*
 * Imports contacts from a vCard file into the contacts provider and exports all contacts to a
 * vCard file, reporting progress to an optional IProgressMonitor. Import (restore) makes two
 * passes over the file. The first pass counts entries and detects the vCard type and charset,
 * trying version 2.1 and then 3.0. The second pass builds entries and hands each one to a
 * committer and to this object, which counts them for progress. Export (backup) streams one vCard
 * 3.0 entry at a time from a VCardComposer into the contact file. Both directions share the
 * vcardCount and vcardProcessed counters, which are reset at the start of each run.
 */
package cn.dradaria.flycow.db;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.permission.PermissionUtil;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.vcard.VCardComposer;
import cn.dradaria.vcard.VCardConfig;
import cn.dradaria.vcard.VCardEntry;
import cn.dradaria.vcard.VCardEntryCommitter;
import cn.dradaria.vcard.VCardEntryConstructor;
import cn.dradaria.vcard.VCardEntryCounter;
import cn.dradaria.vcard.VCardEntryHandler;
import cn.dradaria.vcard.VCardInterpreter;
import cn.dradaria.vcard.VCardParser;
import cn.dradaria.vcard.VCardParser_V21;
import cn.dradaria.vcard.VCardParser_V30;
import cn.dradaria.vcard.VCardSourceDetector;
import cn.dradaria.vcard.exception.VCardException;
import cn.dradaria.vcard.exception.VCardNestedException;
import cn.dradaria.vcard.exception.VCardNotSupportedException;
import cn.dradaria.vcard.exception.VCardVersionException;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * @description 联系人读写
 */
public class ContactsHelper extends CommunicateHelper implements VCardEntryHandler, IProgressWorker {
    private final String TAG = "ContactsHelper";

    /**
     * Total entries for the current run: entries counted in the file on import, or the composer's
     * contact count on export.
     */
    private int vcardCount = 0;
    /**
     * Entries handled so far, which progress() divides by vcardCount.
     */
    private int vcardProcessed = 0;

    private final Context mContext;
    private IProgressMonitor mProgressMonitor;
    private boolean mCanceled = false;

    public static final int IMPORT_STATUS_START = 0;
    public static final int IMPORT_STATUS_IMPORTING = 1;
    public static final int IMPORT_STATUS_COMPLETE = 2;
    /**
     * Set when restore() ends after a file was opened, so that a later cancel() returns false.
     */
    private boolean mDone = false;

    /**
     * Parser of the running import; written and cancelled only while holding this object's lock so
     * that a cancel is not lost between creation and parse.
     */
    private VCardParser mVCardParser;

    /**
     * Static, so the import state is shared by every instance; only importTransferData() changes
     * it.
     */
    public static int sContactImportStatus = IMPORT_STATUS_START;
    /**
     * Number of non-deleted raw contacts found by the last backup(); dataCountToImport() reports
     * it.
     */
    private int vcardCountToExport = 0;

    public ContactsHelper(Context ctx) {
        this.mContext = ctx;
    }


    /**
     * Returns a fraction between 0 and 1, e.g. 3 of 12 entries gives 0.25, and returns 0 while the
     * count is still 0 so it never divides by zero.
     */
    @Override
    public float progress() {
        return vcardCount == 0 ? 0 : ((float) vcardProcessed / vcardCount);
    }




    /**
     * Called when parsing ends; sends a final progress update and then reports success to the
     * monitor.
     */
    @Override
    public void onEnd() {
        ZLog.d("vcard end");
        notifyPorgressChanged();
        notifyComplete(true);
    }

    @Override
    public void onStart() {
        ZLog.d("onStart");
        notifyPorgressChanged();
    }


    /**
     * Called once for each entry the constructor builds during the second import pass, so
     * vcardProcessed rises by one per contact.
     */
    @Override
    public void onEntryCreated(VCardEntry entry) {
        ZLog.d("onEntryCreated");
        vcardProcessed++;
        notifyPorgressChanged();
        TimeCounter.getInstance().workDone(5, 1, 1);

    }

    /**
     * Builds the progress text from the two counters, and uses the done text once they are equal;
     * a file with zero entries therefore shows the done text straight away.
     */
    private void notifyPorgressChanged() {
        if (mProgressMonitor != null) {
            String info = StringUtils.genRestoreProgressString(mContext, vcardProcessed, vcardCount);
            if (vcardCount == vcardProcessed) {
                info = mContext.getString(R.string.send_done);
            }
            ZLog.d("contactHelp progress = " + progress());
            mProgressMonitor.onProgressChanged(this, progress(), info);
        }
    }

    private void notifyComplete(boolean result) {
        if (mProgressMonitor != null) {
            mProgressMonitor.onComplete(this, result, null);
        }
    }

    public void setPorgressMonitor(IProgressMonitor pm) {
        mProgressMonitor = pm;
    }

    /**
     * Returns false if the import has already finished or was already cancelled; otherwise marks
     * it cancelled and stops any parser that is running.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            ZLog.i("ImportProcessor received cancel request");
            if (mDone || mCanceled) {
                return false;
            }
            mCanceled = true;
            synchronized (this) {
                if (mVCardParser != null) {
                    mVCardParser.cancel();
                }
            }
            return true;
        }
    }

    private void initProgressParam(){
        vcardCount = 0;
        vcardProcessed = 0;
    }
    /**
     * Returns 0 on success, -3 if the import was cancelled but parsing still returned normally,
     * and -1 if the file could not be opened, contacts permission is missing, or no version
     * parsed.
     */
    private int restore() {
        initProgressParam();
        boolean permission = PermissionUtil.isAllowPermissionForType(mContext, 5);
        ZLog.i("the contact permission passed:" + permission);
        ContentResolver resolver = mContext.getContentResolver();

        // 检查导入的数据
        VCardEntryCounter counter = null;
        VCardSourceDetector detector = null;
        int possibleVersion = 1;

        // Uses the app's default contact file unless importTransferData() has set a path; that
        // path stays set for later imports on this instance.
        Uri uri = Uri.parse(new File(FileManager.getContactFilePath(mContext)).toURI().toString());
        if (!TextUtils.isEmpty(mContactFilePath)) {
            uri = Uri.parse(new File(mContactFilePath).toURI().toString());
        }
        boolean shouldUseV30 = false;
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            // The first pass only counts entries and detects the source type; nothing is written
            // to the contacts provider.
            VCardParser mVCardParser = new VCardParser_V21();
            counter = new VCardEntryCounter();
            detector = new VCardSourceDetector();
            try {
                mVCardParser.addInterpreter(counter);
                mVCardParser.addInterpreter(detector);
                mVCardParser.parse(is);
            } catch (VCardVersionException e1) {
                // 按 vCard 2.1 解析失败，改用 3.0 重新解析
                try {
                    is.close();
                } catch (IOException e2) {
                }
                // Marks that the file is 3.0, and reopens it because the failed 2.1 pass has
                // already consumed the stream.
                shouldUseV30 = true;
                is = resolver.openInputStream(uri);
                VCardParser parserV30 = new VCardParser_V30();
                counter = new VCardEntryCounter();
                detector = new VCardSourceDetector();
                try {
                    parserV30.addInterpreter(counter);
                    parserV30.addInterpreter(detector);
                    parserV30.parse(is);
                } catch (VCardVersionException e2) {
                    // 版本仍不匹配时沿用已有的检测结果
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (VCardException e2) {
                    e2.printStackTrace();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (VCardException e1) {
                e1.printStackTrace();
            }
            // 1 selects the 2.1 parser and 2 the 3.0 parser in readOneVCard().
            if (shouldUseV30) {
                possibleVersion = 2;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    // Do nothing
                }
            }
        }

        // The detector is non-null only when the file opened, even if the counting pass later
        // threw.
        if (detector != null) {
            // Imported contacts are attached to this fixed local account.
            Account account = new Account("local_contact", "com.local.contacts");

            int[] possibleVCardVersions;
            if (possibleVersion == 0) {
                possibleVCardVersions = new int[]{
                        1, 2
                };
            } else {
                possibleVCardVersions = new int[]{possibleVersion};
            }
            // The total is published before the permission check, so the monitor sees the count
            // even when the import is refused.
            vcardCount = counter.getCount();
            notifyPorgressChanged();
            if (!permission) {
                notifyComplete(false);
                return -1;
            }
            ZLog.i(TAG, "restore vcardCount is:" + vcardCount + ", vcardVersion " + possibleVersion);
            // The second pass builds entries with the type and charset detected in the first pass.
            VCardEntryConstructor builder = new VCardEntryConstructor(detector.getEstimatedType(), account, detector.getEstimatedCharset());
            VCardEntryCommitter committer = new VCardEntryCommitter(mContext.getContentResolver());

            // Both handlers receive each built entry: the committer writes it to the provider and
            // this object updates the progress.
            builder.addEntryHandler(committer);
            builder.addEntryHandler(this);

            boolean successful = false;
            InputStream input = null;
            try {
                input = mContext.getContentResolver().openInputStream(uri);
                if (input != null) {
                    successful = readOneVCard(input, detector.getEstimatedType(), detector.getEstimatedCharset(), builder, possibleVCardVersions);
                }
            } catch (IOException e) {
                successful = false;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
            }
            mDone = true;
            return successful ? (isCancelled() ? -3 : 0)
                    : -1;
        }
        mDone = true;
        return -1;
    }

    private boolean isCancelled() {
        return mCanceled;
    }

    /**
     * Tries each version in order and stops at the first parse that returns without an exception;
     * on an exception it logs and moves on, and returns false if no version succeeded.
     */
    private boolean readOneVCard(InputStream is, int vcardType, String charset, VCardInterpreter builder, int[] possibleVCardVersions) {
        boolean successful = false;
        final int length = possibleVCardVersions.length;
        for (int i = 0; i < length; i++) {
            final int possibleVersion = possibleVCardVersions[i];
            try {
                // Resets the constructor before a retry so that state from a failed attempt is not
                // carried into the next one.
                if (i > 0 && builder instanceof VCardEntryConstructor) {
                    ((VCardEntryConstructor) builder).clear();
                }
                // Uses the same lock as cancel(), so a cancel that arrived before the parser
                // existed is passed on to the new parser at once.
                synchronized (this) {
                    if (possibleVersion == 2) {
                        mVCardParser = new VCardParser_V30(vcardType);
                    } else {
                        mVCardParser = new VCardParser_V21(vcardType);
                    }
                    if (isCancelled()) {
                        ZLog.i("ImportProcessor already recieves cancel request, so send cancel request to vCard parser too.");
                        mVCardParser.cancel();
                    }
                }

                if (mVCardParser != null) {
                    mVCardParser.parse(is, builder);
                }
                successful = true;
                break;
            } catch (IOException e) {
                ZLog.i("IOException was emitted: " + e.getMessage());
            } catch (VCardNestedException e) {
                ZLog.e("Nested Exception is found.");
            } catch (VCardNotSupportedException e) {
                ZLog.e(e.toString());
            } catch (VCardVersionException e) {
                // A version mismatch is only logged on the last candidate, because earlier ones
                // still have a version left to try.
                if (i == length - 1) {
                    ZLog.e("Appropriate version for this vCard is not found.");
                }
            } catch (VCardException e) {
                ZLog.e(e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return successful;
    }

    @Override
    public void importData(FileItem fm) {
        // 检查导入的数据
        restore();
        NMessage contactMsg = new NMessage(102);
        EventBus.getDefault().post(contactMsg);
    }


    private String mContactFilePath;

    public void importTransferData(String filePath) {
        mContactFilePath = filePath;
        sContactImportStatus = IMPORT_STATUS_IMPORTING;
        restore();
        sContactImportStatus = IMPORT_STATUS_COMPLETE;
        LocalMessage lm = new LocalMessage(240);
        EventBus.getDefault().post(lm);
    }

    @Override
    public void exportData() {
        backup();
    }

    /**
     * 备份过程
     */
    private int backup() {
        initProgressParam();
        VCardComposer composer = null;
        Writer writer = null;

        long start = System.currentTimeMillis();

        try {
            // 删除之前的vcard
            String rawVcardPath = FileManager.getRawContactFilePath(mContext);
            File rawPathFile = new File(rawVcardPath);
            // Removes the old raw vCard file before a new export.
            if (rawPathFile.isFile() && rawPathFile.exists()) {
                boolean mDeleteFile = rawPathFile.delete();
                ZLog.i("Delete the previous vcard file :" + mDeleteFile);
            }
            Uri uri = Uri.fromFile(new File(FileManager.getContactFilePath(mContext)));

            OutputStream outputStream = null;
            try {
                outputStream = mContext.getContentResolver().openOutputStream(uri);
            } catch (FileNotFoundException e1) {
                ZLog.e("FileNotFoundException thrown:" + e1.getMessage());
                return 0;
            }
            Uri mUri = ContactsContract.RawContacts.CONTENT_URI;
            Cursor mContactsCursor = null;
            int rawContactCnt = 0;
            try {
                // Counts only raw contacts that are not flagged deleted; this count is kept for
                // dataCountToImport().
                mContactsCursor = mContext.getContentResolver().query(mUri, new String[]{"_id"}, "deleted <> 1", null, "_id");
            } catch (SQLiteException e) {
                e.fillInStackTrace();
            }
            if (mContactsCursor != null) {
                rawContactCnt = mContactsCursor.getCount();
                vcardCountToExport = rawContactCnt;
                ZLog.i(TAG, "backup contacts rawContactCnt is:" + vcardCountToExport);
                mContactsCursor.close();
            }
            // With nothing to export, the stream is closed here because no writer has been created
            // yet to close it in the finally block.
            if (rawContactCnt < 1) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        ZLog.e(TAG, "IOException is thrown during close(). Ignored. " + e);
                    }
                }
                return 1;
            } else {
                int vcardType = VCardConfig.getVCardTypeFromString("v30_generic");
                composer = new VCardComposer(mContext, vcardType, true);
                // Closing this writer in the finally block also closes the output stream.
                writer = new BufferedWriter(new OutputStreamWriter(outputStream));

                Uri entityUri = ContactsContract.RawContactsEntity.CONTENT_URI.buildUpon()
                        .build();

                // Iterates over aggregated contacts by _id and reads their data from the
                // raw-contact entity view.
                if (!composer.init(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null, entityUri)) {
                    final String errorReason = composer.getErrorReason();
                    ZLog.e(TAG, "initialization of vCard composer failed: " + errorReason);
                    return 0;
                } else {
                    vcardCount = composer.getCount();
                    ZLog.i(TAG, "backup vcardCount is:" + vcardCount);
                    if (vcardCount == 0) {
                        return 1;
                    }
                    int index = 1;
                    while (!composer.isAfterLast()) {
                        if (isCancel()) {
                            break;
                        }
                        try {
                            writer.write(composer.createOneEntry());
                        } catch (IOException e) {
                            final String errorReason = composer.getErrorReason();
                            ZLog.e(TAG, "Failed to read a contact: " + errorReason);
                            return 0;
                        }

                        // Reports on the 1st, 16th, 31st and every 15th entry after that, and on
                        // the last one; with 40 contacts, updates go out at 1, 16, 31 and 40.
                        if (index % 15 == 1 || index == vcardCount) {
                            vcardProcessed = index;
                            notifyPorgressChanged();
                        }
                        index++;
                    }
                }
                return 0;
            }
        } finally {
            // Runs on every return path, so the composer is released and the file is flushed and
            // closed even after an early return.
            if (composer != null) {
                composer.terminate();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    ZLog.e(TAG, "IOException is thrown during close(). Ignored. " + e);
                }
            }
        }
    }


    @Override
    public int dataCountToImport() {
        return vcardCountToExport;
    }

    @Override
    public int dataCountToExport(Context ctx) {
        Uri mUri = ContactsContract.Contacts.CONTENT_URI;
        int rawContactCnt = 0;
        Cursor mContactsCursor = null;
        boolean permission = PermissionUtil.isPermissionGranted(ctx,
                new String[]{
                        "android.permission.READ_CONTACTS",
                        "android.permission.WRITE_CONTACTS"
                });
        ZLog.i("dataCountToExport", "granted " + permission);
        if (permission) {
            try {
                mContactsCursor = ctx.getContentResolver().query(mUri, new String[]{"_id"}, null, null, "_id");
                if (mContactsCursor != null) {
                    rawContactCnt = mContactsCursor.getCount();
                    mContactsCursor.close();
                    ZLog.i(TAG, "contacts count to export is:" + rawContactCnt);
                }
            } catch (SQLiteException e) {
                e.fillInStackTrace();
            }
        }
        return rawContactCnt;
    }

    @Override
    public List<FileItem> getAllData(Context context) {
        return null;
    }
}
