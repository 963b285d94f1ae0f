// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardEntryConstructor, turns parsed cards into VCardEntry contacts for its handlers.
package cn.dradaria.vcard;

import android.accounts.Account;

import ezvcard.VCard;

import java.util.ArrayList;
import java.util.List;

public class VCardEntryConstructor implements VCardInterpreter {

    private final Account mAccount;
    private final List<VCardEntryHandler> mHandlers = new ArrayList<VCardEntryHandler>();

    /**
     * Entries are created in the given account. The type and charset are not needed: ez-vcard has
     * already decoded each property.
     */
    public VCardEntryConstructor(int vcardType, Account account, String charset) {
        mAccount = account;
    }

    public void addEntryHandler(VCardEntryHandler handler) {
        mHandlers.add(handler);
    }

    /**
     * Each card is handed on as soon as it is read, so no half-built entry is kept to drop.
     */
    public void clear() {
    }

    @Override
    public void onVCardStarted() {
        for (VCardEntryHandler handler : mHandlers) {
            handler.onStart();
        }
    }

    @Override
    public void onEntry(VCard vcard) {
        VCardEntry entry = new VCardEntry(vcard, mAccount);
        for (VCardEntryHandler handler : mHandlers) {
            handler.onEntryCreated(entry);
        }
    }

    @Override
    public void onVCardEnded() {
        for (VCardEntryHandler handler : mHandlers) {
            handler.onEnd();
        }
    }
}
