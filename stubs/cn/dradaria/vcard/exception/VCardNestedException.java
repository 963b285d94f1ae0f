// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardNestedException, a vCard nested in another that cannot be read.
package cn.dradaria.vcard.exception;

public class VCardNestedException extends VCardNotSupportedException {
    public VCardNestedException(String message) {
        super(message);
    }
}
