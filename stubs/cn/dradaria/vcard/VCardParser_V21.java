// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardParser_V21, the parser for vCard 2.1.
package cn.dradaria.vcard;

import ezvcard.VCardVersion;

public class VCardParser_V21 extends VCardParser {

    public VCardParser_V21() {
    }

    /**
     * The type is not needed for reading: each property carries its own charset and encoding.
     */
    public VCardParser_V21(int vcardType) {
    }

    @Override
    boolean accepts(VCardVersion version) {
        return version == VCardVersion.V2_1;
    }
}
