// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardNotSupportedException, a vCard construct the parser does not handle.
package cn.dradaria.vcard.exception;

public class VCardNotSupportedException extends VCardException {
    public VCardNotSupportedException(String message) {
        super(message);
    }
}
