// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardSourceDetector, works out the vCard type and charset of the cards parsed.
package cn.dradaria.vcard;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.VCardProperty;

public class VCardSourceDetector implements VCardInterpreter {

    private int mType = VCardConfig.VCARD_TYPE_V21_GENERIC;
    private String mCharset;

    /**
     * The 3.0 type once any card is not 2.1, else the 2.1 type.
     */
    public int getEstimatedType() {
        return mType;
    }

    /**
     * The first CHARSET parameter met, else UTF-8.
     */
    public String getEstimatedCharset() {
        return mCharset != null ? mCharset : "UTF-8";
    }

    @Override
    public void onVCardStarted() {
    }

    @Override
    public void onEntry(VCard vcard) {
        if (vcard.getVersion() != VCardVersion.V2_1) {
            mType = VCardConfig.VCARD_TYPE_V30_GENERIC;
        }
        for (VCardProperty property : vcard.getProperties()) {
            if (mCharset == null) {
                mCharset = property.getParameters().getCharset();
            }
        }
    }

    @Override
    public void onVCardEnded() {
    }
}
