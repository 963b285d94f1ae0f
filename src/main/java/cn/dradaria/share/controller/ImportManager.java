/*
 * Keeps one process-wide instance that sends an import request to a helper chosen by numeric type:
 * 1 for SMS, 2 for call log and 5 for contacts. Each helper is built on first use with the
 * application context and is reused until a clean method drops it. Both switches ignore any other
 * type. Resetting status writes the helpers' static fields directly, so it works whether or not a
 * helper was ever created.
 */
package cn.dradaria.share.controller;

import android.content.Context;

import cn.dradaria.flycow.db.CallLogHelper;
import cn.dradaria.flycow.db.ContactsHelper;
import cn.dradaria.flycow.db.SmsHelper;

public class ImportManager {

    private static ImportManager sInstance;
    private Context mAppContext;
    private SmsHelper mSmsHelper;
    private CallLogHelper mCallLogHelper;
    private ContactsHelper mContactsHelper;

    /**
     * The class lock means concurrent first calls build only one instance. Later calls ignore the
     * context they pass in.
     */
    public static ImportManager getInstance(Context context) {
        synchronized (ImportManager.class) {
            if (sInstance == null) {
                sInstance = new ImportManager(context);
            }
        }
        return sInstance;
    }

    private ImportManager(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds on to a
        // caller's shorter-lived context.
        mAppContext = context.getApplicationContext();
    }

    /**
     * use the method to import data. only support import sms/calllog/contacts.
     * @param type the deserialized object item type
     * @param uri import file path
     */
    public void startImort(int type, String uri) {
        // A helper, once created, is reused by later calls of the same type. It is rebuilt only
        // after cleanSmsData, cleanCallLogData or cleanContactData sets it back to null.
        switch (type) {
            case 1:
                if (mSmsHelper == null) {
                    mSmsHelper = new SmsHelper(mAppContext);
                }
                mSmsHelper.importTransferData(uri);
                break;
            case 2:
                if (mCallLogHelper == null) {
                    mCallLogHelper = new CallLogHelper(mAppContext);
                }
                mCallLogHelper.importTransferData(uri);
                break;
            case 5:
                if (mContactsHelper == null) {
                    mContactsHelper = new ContactsHelper(mAppContext);
                }
                mContactsHelper.importTransferData(uri);
                break;
            default:
                break;
        }
    }

    /**
     * reset the import status of the given type to 0.
     * @param type sms/calllog/contact object
     */
    public void resetImportStatus(int type) {
        switch (type) {
            case 1:
                SmsHelper.sSmsImportStatus = 0;
                break;
            case 2:
                CallLogHelper.sCallLogImportStatus = 0;
                break;
            case 5:
                ContactsHelper.sContactImportStatus = 0;
                break;
            default:
                break;
        }
    }

    public void cleanContactData() {
        if (mContactsHelper != null) {
            mContactsHelper = null;
        }
    }

    public void cleanSmsData() {
        if (mSmsHelper != null) {
            mSmsHelper = null;
        }
    }

    public void cleanCallLogData() {
        if (mCallLogHelper != null) {
            mCallLogHelper = null;
        }
    }

    /**
     * Drops all three helpers, so the next import of any type builds a fresh one.
     */
    public void clean() {
        cleanContactData();
        cleanSmsData();
        cleanCallLogData();
    }
}
