// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardEntry, one parsed contact and the Contacts provider rows it becomes.
package cn.dradaria.vcard;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.List;

public class VCardEntry {

    private final VCard mVCard;
    private final Account mAccount;

    VCardEntry(VCard vcard, Account account) {
        mVCard = vcard;
        mAccount = account;
    }

    /**
     * A RawContacts insert, then one Data insert (pointing back at it) for the name, each phone,
     * each email, the organization and title, each postal address and each note.
     */
    ArrayList<ContentProviderOperation> constructInsertOperations() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, mAccount == null ? null : mAccount.name)
                .withValue(RawContacts.ACCOUNT_TYPE, mAccount == null ? null : mAccount.type)
                .build());
        FormattedName fn = mVCard.getFormattedName();
        StructuredName n = mVCard.getStructuredName();
        if (fn != null || n != null) {
            ContentProviderOperation.Builder name = data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            if (fn != null) {
                name.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, fn.getValue());
            }
            if (n != null) {
                name.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, n.getGiven())
                        .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, n.getFamily())
                        .withValue(CommonDataKinds.StructuredName.PREFIX, join(n.getPrefixes()))
                        .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, join(n.getAdditionalNames()))
                        .withValue(CommonDataKinds.StructuredName.SUFFIX, join(n.getSuffixes()));
            }
            ops.add(name.build());
        }
        for (Telephone tel : mVCard.getTelephoneNumbers()) {
            ops.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, tel.getText() != null ? tel.getText() : String.valueOf(tel.getUri()))
                    .withValue(CommonDataKinds.Phone.TYPE, phoneType(tel.getTypes()))
                    .build());
        }
        for (Email email : mVCard.getEmails()) {
            List<EmailType> types = email.getTypes();
            ops.add(data(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Email.ADDRESS, email.getValue())
                    .withValue(CommonDataKinds.Email.TYPE, types.contains(EmailType.HOME) ? CommonDataKinds.Email.TYPE_HOME
                            : types.contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK : CommonDataKinds.Email.TYPE_OTHER)
                    .build());
        }
        Organization org = mVCard.getOrganization();
        if (org != null || !mVCard.getTitles().isEmpty()) {
            ops.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.COMPANY, org == null ? null : join(org.getValues()))
                    .withValue(CommonDataKinds.Organization.TITLE, mVCard.getTitles().isEmpty() ? null : mVCard.getTitles().get(0).getValue())
                    .build());
        }
        for (Address address : mVCard.getAddresses()) {
            List<AddressType> types = address.getTypes();
            ops.add(data(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredPostal.STREET, address.getStreetAddress())
                    .withValue(CommonDataKinds.StructuredPostal.CITY, address.getLocality())
                    .withValue(CommonDataKinds.StructuredPostal.REGION, address.getRegion())
                    .withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.getPostalCode())
                    .withValue(CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry())
                    .withValue(CommonDataKinds.StructuredPostal.TYPE, types.contains(AddressType.HOME) ? CommonDataKinds.StructuredPostal.TYPE_HOME
                            : types.contains(AddressType.WORK) ? CommonDataKinds.StructuredPostal.TYPE_WORK : CommonDataKinds.StructuredPostal.TYPE_OTHER)
                    .build());
        }
        for (Note note : mVCard.getNotes()) {
            ops.add(data(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Note.NOTE, note.getValue())
                    .build());
        }
        return ops;
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    private static int phoneType(List<TelephoneType> types) {
        boolean fax = types.contains(TelephoneType.FAX);
        if (types.contains(TelephoneType.CELL)) {
            return CommonDataKinds.Phone.TYPE_MOBILE;
        } else if (types.contains(TelephoneType.WORK)) {
            return fax ? CommonDataKinds.Phone.TYPE_FAX_WORK : CommonDataKinds.Phone.TYPE_WORK;
        } else if (types.contains(TelephoneType.HOME)) {
            return fax ? CommonDataKinds.Phone.TYPE_FAX_HOME : CommonDataKinds.Phone.TYPE_HOME;
        }
        return fax ? CommonDataKinds.Phone.TYPE_OTHER_FAX : CommonDataKinds.Phone.TYPE_OTHER;
    }

    /**
     * Space-joined values; null when there are none.
     */
    private static String join(List<String> values) {
        return values.isEmpty() ? null : TextUtils.join(" ", values);
    }
}
