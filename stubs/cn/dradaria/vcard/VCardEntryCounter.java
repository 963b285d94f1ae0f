// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardEntryCounter, counts the cards parsed.
package cn.dradaria.vcard;

import ezvcard.VCard;

public class VCardEntryCounter implements VCardInterpreter {

    private int mCount;

    public int getCount() {
        return mCount;
    }

    @Override
    public void onVCardStarted() {
    }

    @Override
    public void onEntry(VCard vcard) {
        mCount++;
    }

    @Override
    public void onVCardEnded() {
    }
}
