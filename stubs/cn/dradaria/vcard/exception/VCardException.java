// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardException, the base of the vCard parse errors.
package cn.dradaria.vcard.exception;

public class VCardException extends Exception {
    public VCardException(String message) {
        super(message);
    }
}
