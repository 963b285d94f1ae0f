// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardVersionException, a vCard of a version the parser does not read.
package cn.dradaria.vcard.exception;

public class VCardVersionException extends VCardException {
    public VCardVersionException(String message) {
        super(message);
    }
}
