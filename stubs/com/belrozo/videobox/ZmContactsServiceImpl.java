// Stand-in for a Zoom SDK service provider (us.zoom.module.api.contacts.IContactsService), not
// served: only named as the target of route /videbox/IContactsService (group videobox); nothing of
// it is used.
package com.belrozo.videobox;

public class ZmContactsServiceImpl {
}
