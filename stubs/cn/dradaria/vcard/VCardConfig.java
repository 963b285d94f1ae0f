// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardConfig, the vCard type values.
package cn.dradaria.vcard;

import ezvcard.VCardVersion;

public class VCardConfig {
    public static final int VCARD_TYPE_V21_GENERIC = 0;
    public static final int VCARD_TYPE_V30_GENERIC = 1;

    /**
     * "v30_generic" (any name starting "v30") gives the vCard 3.0 type; other names give 2.1.
     */
    public static int getVCardTypeFromString(String name) {
        return name != null && name.startsWith("v30") ? VCARD_TYPE_V30_GENERIC : VCARD_TYPE_V21_GENERIC;
    }

    static VCardVersion toVersion(int vcardType) {
        return vcardType == VCARD_TYPE_V30_GENERIC ? VCardVersion.V3_0 : VCardVersion.V2_1;
    }
}
