// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardComposer, writes contacts from the Contacts provider as vCard text (through ez-vcard).
package cn.dradaria.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.RawContactsEntity;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.StructuredName;

import java.util.List;

/**
 * Walks a cursor of contacts; for each it reads the contact's rows from the raw-contacts entity
 * table and writes one vCard of the configured version.
 */
public class VCardComposer {

    private final ContentResolver mResolver;
    private final int mVCardType;
    private Cursor mCursor;
    private Uri mRawContactsEntityUri;
    private String mErrorReason = "No error";

    /**
     * careHandlerErrors has no effect: the composer has no handlers.
     */
    public VCardComposer(Context context, int vcardType, boolean careHandlerErrors) {
        mResolver = context.getContentResolver();
        mVCardType = vcardType;
    }

    /**
     * Queries the contacts to export (the projection must include _id). False when the query
     * fails.
     */
    public boolean init(Uri contentUri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, Uri rawContactsEntityUri) {
        mRawContactsEntityUri = rawContactsEntityUri;
        mCursor = mResolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
        if (mCursor == null) {
            mErrorReason = "Failed to query " + contentUri;
            return false;
        }
        mCursor.moveToFirst();
        return true;
    }

    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public boolean isAfterLast() {
        return mCursor == null || mCursor.isAfterLast();
    }

    /**
     * Returns the vCard of the current contact and moves to the next one.
     */
    public String createOneEntry() {
        long contactId = mCursor.getLong(mCursor.getColumnIndexOrThrow("_id"));
        mCursor.moveToNext();
        VCard vcard = new VCard();
        Cursor rows = mResolver.query(mRawContactsEntityUri, null, RawContactsEntity.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null);
        if (rows == null) {
            mErrorReason = "No data rows for contact " + contactId;
        } else {
            try {
                while (rows.moveToNext()) {
                    addRow(vcard, rows);
                }
            } finally {
                rows.close();
            }
        }
        return Ezvcard.write(vcard).version(VCardConfig.toVersion(mVCardType)).go();
    }

    public String getErrorReason() {
        return mErrorReason;
    }

    public void terminate() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Adds the property of one data row: name, phone, email, organization, postal address or
     * note. Rows of other kinds are left out.
     */
    private static void addRow(VCard vcard, Cursor row) {
        String mimeType = value(row, RawContactsEntity.MIMETYPE);
        if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String displayName = value(row, CommonDataKinds.StructuredName.DISPLAY_NAME);
            if (displayName != null) {
                vcard.setFormattedName(displayName);
            }
            StructuredName n = new StructuredName();
            n.setGiven(value(row, CommonDataKinds.StructuredName.GIVEN_NAME));
            n.setFamily(value(row, CommonDataKinds.StructuredName.FAMILY_NAME));
            addIfSet(n.getPrefixes(), value(row, CommonDataKinds.StructuredName.PREFIX));
            addIfSet(n.getAdditionalNames(), value(row, CommonDataKinds.StructuredName.MIDDLE_NAME));
            addIfSet(n.getSuffixes(), value(row, CommonDataKinds.StructuredName.SUFFIX));
            vcard.setStructuredName(n);
        } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            vcard.addTelephoneNumber(value(row, CommonDataKinds.Phone.NUMBER),
                    phoneTypes(intValue(row, CommonDataKinds.Phone.TYPE)));
        } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int type = intValue(row, CommonDataKinds.Email.TYPE);
            vcard.addEmail(value(row, CommonDataKinds.Email.ADDRESS),
                    type == CommonDataKinds.Email.TYPE_HOME ? new EmailType[]{EmailType.HOME}
                            : type == CommonDataKinds.Email.TYPE_WORK ? new EmailType[]{EmailType.WORK} : new EmailType[0]);
        } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String company = value(row, CommonDataKinds.Organization.COMPANY);
            String title = value(row, CommonDataKinds.Organization.TITLE);
            if (company != null) {
                vcard.setOrganization(company);
            }
            if (title != null) {
                vcard.addTitle(title);
            }
        } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            Address address = new Address();
            address.setStreetAddress(value(row, CommonDataKinds.StructuredPostal.STREET));
            address.setLocality(value(row, CommonDataKinds.StructuredPostal.CITY));
            address.setRegion(value(row, CommonDataKinds.StructuredPostal.REGION));
            address.setPostalCode(value(row, CommonDataKinds.StructuredPostal.POSTCODE));
            address.setCountry(value(row, CommonDataKinds.StructuredPostal.COUNTRY));
            int type = intValue(row, CommonDataKinds.StructuredPostal.TYPE);
            if (type == CommonDataKinds.StructuredPostal.TYPE_HOME) {
                address.getTypes().add(AddressType.HOME);
            } else if (type == CommonDataKinds.StructuredPostal.TYPE_WORK) {
                address.getTypes().add(AddressType.WORK);
            }
            vcard.addAddress(address);
        } else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
            vcard.addNote(value(row, CommonDataKinds.Note.NOTE));
        }
    }

    private static TelephoneType[] phoneTypes(int type) {
        switch (type) {
            case CommonDataKinds.Phone.TYPE_MOBILE:
                return new TelephoneType[]{TelephoneType.CELL};
            case CommonDataKinds.Phone.TYPE_HOME:
                return new TelephoneType[]{TelephoneType.HOME};
            case CommonDataKinds.Phone.TYPE_WORK:
                return new TelephoneType[]{TelephoneType.WORK};
            case CommonDataKinds.Phone.TYPE_FAX_HOME:
                return new TelephoneType[]{TelephoneType.FAX, TelephoneType.HOME};
            case CommonDataKinds.Phone.TYPE_FAX_WORK:
                return new TelephoneType[]{TelephoneType.FAX, TelephoneType.WORK};
            case CommonDataKinds.Phone.TYPE_OTHER_FAX:
                return new TelephoneType[]{TelephoneType.FAX};
            default:
                return new TelephoneType[0];
        }
    }

    private static void addIfSet(List<String> list, String value) {
        if (value != null) {
            list.add(value);
        }
    }

    /**
     * The column's text, or null when the cursor lacks the column or the value.
     */
    private static String value(Cursor row, String column) {
        int index = row.getColumnIndex(column);
        return index < 0 ? null : row.getString(index);
    }

    private static int intValue(Cursor row, String column) {
        int index = row.getColumnIndex(column);
        return index < 0 || row.isNull(index) ? 0 : row.getInt(index);
    }
}
