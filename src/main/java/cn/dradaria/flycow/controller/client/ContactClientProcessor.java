/*
 * Runs a ContactsHelper import on mContext with a null item, reporting progress to the monitor.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.db.ContactsHelper;

public class ContactClientProcessor extends ClientProcessor {

    @Override
    void restore(IProgressMonitor monitor) {
        ContactsHelper contactHelper = new ContactsHelper(mContext);
        contactHelper.setPorgressMonitor(monitor);
        contactHelper.importData(null);
    }
}
