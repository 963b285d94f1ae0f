// Stand-in for the maker's vCard library (cn.dradaria.vcard): VCardEntryHandler, receives the contacts a VCardEntryConstructor builds.
package cn.dradaria.vcard;

public interface VCardEntryHandler {
    void onStart();

    void onEntryCreated(VCardEntry entry);

    void onEnd();
}
