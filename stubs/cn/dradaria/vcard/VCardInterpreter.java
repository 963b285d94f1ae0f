// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardInterpreter, receives the cards a VCardParser reads.
package cn.dradaria.vcard;

import ezvcard.VCard;

public interface VCardInterpreter {
    void onVCardStarted();

    /**
     * One card read from the stream.
     */
    void onEntry(VCard vcard);

    void onVCardEnded();
}
