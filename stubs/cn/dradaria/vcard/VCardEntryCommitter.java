// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardEntryCommitter, inserts each VCardEntry into the Contacts provider.
package cn.dradaria.vcard;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

public class VCardEntryCommitter implements VCardEntryHandler {

    private final ContentResolver mResolver;

    public VCardEntryCommitter(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public void onStart() {
    }

    /**
     * One batch per contact; a failed contact is logged and skipped.
     */
    @Override
    public void onEntryCreated(VCardEntry entry) {
        try {
            mResolver.applyBatch(ContactsContract.AUTHORITY, entry.constructInsertOperations());
        } catch (RemoteException | OperationApplicationException e) {
            Log.e("VCardEntryCommitter", "failed to insert a contact", e);
        }
    }

    @Override
    public void onEnd() {
    }
}
