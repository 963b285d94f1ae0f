// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardParser_V30, the parser for vCard 3.0 (and 4.0).
package cn.dradaria.vcard;

import ezvcard.VCardVersion;

public class VCardParser_V30 extends VCardParser {

    public VCardParser_V30() {
    }

    /**
     * The type is not needed for reading: each property carries its own charset and encoding.
     */
    public VCardParser_V30(int vcardType) {
    }

    @Override
    boolean accepts(VCardVersion version) {
        return version != VCardVersion.V2_1;
    }
}
