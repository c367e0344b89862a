/*
 * Queries the phone-number rows of the contacts provider on a new thread and builds one Contact
 * per row. A person with two numbers therefore yields two Contacts with the same name. The whole
 * list goes to the listener on that same thread, so a caller must switch to the UI thread before
 * touching views.
 */
package com.syvobex.expresscoming.component.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/** Reads the phone's contacts (one Contact per phone number) on a background thread. */
public class ContactFetcher {

	public interface OnFetchCompleteListener {
		/** Called on the fetch thread, with an empty list when there are no contacts. */
		void onFetcherContactsComplete(List<Contact> list);
	}

	public void start(Context context, final OnFetchCompleteListener listener) {
		final ContentResolver resolver = context.getContentResolver();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Contact> list = new ArrayList<Contact>();
				// The projection order fixes the column indexes read below: 0 is the display name
				// and 1 is the number.
				Cursor c = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
				if (c != null) {
					while (c.moveToNext()) {
						Contact contact = new Contact();
						contact.setName(c.getString(0));
						contact.setPhoneNumber(c.getString(1));
						list.add(contact);
					}
					c.close();
				}
				// This is reached even when the cursor was null, so in that case the listener gets
				// an empty list.
				listener.onFetcherContactsComplete(list);
			}
		}).start();
	}
}
