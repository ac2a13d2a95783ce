/*
 * Reads every ContactsContract.Data row of one contact and files each row, as a ContentValues
 * keyed by column name, into a caller-supplied map from mimetype to list. The method first makes
 * sure the map holds an empty list for each of eleven data kinds, reusing and clearing any list
 * already there. It then queries with ContactsQuery.DATA_COLUMNS and routes each row to the list
 * for its mimetype. The returned number counts the rows read, including rows whose mimetype
 * matches none of the kinds.
 */
package com.jallaren.antivirus.contact.vcard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no state besides the resolver; each call's results live only in the map passed to it, so
 * one instance can serve many contacts.
 */
public class ContactDataLoader {
	private final ContentResolver resolver;

	public ContactDataLoader(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Returns 0 when the query yields no cursor or no rows. The eleven kind lists are emptied
	 * before the query runs, so even an early return leaves none of a previous contact's rows in
	 * them.
	 */
	@SuppressWarnings("unchecked")
	public int loadContactData(Map contactData, String contactId) {

		int dataCount = 0;
		List names;
		List nicknames;
		List phones;
		List postals;
		List emails;
		List ims;
		List websites;
		List events;
		List organizations;
		List photos;
		List notes;
		Cursor cursor = null;
		try {
			// the first column of ContactsQuery.DATA_COLUMNS is the mimetype
			final String[] projection = ContactsQuery.DATA_COLUMNS;
			final int count = projection.length;
			final String selection = ContactsContract.Data.CONTACT_ID + "=?";
			final String[] selectionArgs = new String[] { contactId };

			// Reusing a list already in the map keeps any reference the caller holds to it valid;
			// the same get-or-create-then-clear step repeats for each kind below.
			names = (List) contactData.get(StructuredName.CONTENT_ITEM_TYPE);
			if (names == null) {
				names = new ArrayList();
				contactData.put(StructuredName.CONTENT_ITEM_TYPE, names);
			} else {
				names.clear();
			}
			nicknames = (List) contactData
							.get(Nickname.CONTENT_ITEM_TYPE);
			if (nicknames == null) {
				nicknames = new ArrayList();
				contactData.put(Nickname.CONTENT_ITEM_TYPE, nicknames);
			} else {
				nicknames.clear();
			}
			phones = (List) contactData.get(Phone.CONTENT_ITEM_TYPE);
			if (phones == null) {
				phones = new ArrayList();
				contactData.put(Phone.CONTENT_ITEM_TYPE, phones);
			} else {
				phones.clear();
			}

			postals = (List) contactData
							.get(StructuredPostal.CONTENT_ITEM_TYPE);
			if (postals == null) {
				postals = new ArrayList();
				contactData.put(StructuredPostal.CONTENT_ITEM_TYPE, postals);
			} else {
				postals.clear();
			}

			emails = (List) contactData.get(Email.CONTENT_ITEM_TYPE);
			if (emails == null) {
				emails = new ArrayList();
				contactData.put(Email.CONTENT_ITEM_TYPE, emails);
			} else {
				emails.clear();
			}
			ims = (List) contactData.get(Im.CONTENT_ITEM_TYPE);
			if (ims == null) {
				ims = new ArrayList();
				contactData.put(Im.CONTENT_ITEM_TYPE, ims);
			} else {
				ims.clear();
			}

			websites = (List) contactData.get(Website.CONTENT_ITEM_TYPE);
			if (websites == null) {
				websites = new ArrayList();
				contactData.put(Website.CONTENT_ITEM_TYPE, websites);
			} else {
				websites.clear();
			}

			events = (List) contactData.get(Event.CONTENT_ITEM_TYPE);
			if (events == null) {
				events = new ArrayList();
				contactData.put(Event.CONTENT_ITEM_TYPE, events);
			} else {
				events.clear();
			}

			organizations = (List) contactData
							.get(Organization.CONTENT_ITEM_TYPE);
			if (organizations == null) {
				organizations = new ArrayList();
				contactData.put(Organization.CONTENT_ITEM_TYPE, organizations);
			} else {
				organizations.clear();
			}

			photos = (List) contactData.get(Photo.CONTENT_ITEM_TYPE);
			if (photos == null) {
				photos = new ArrayList();
				contactData.put(Photo.CONTENT_ITEM_TYPE, photos);
			} else {
				photos.clear();
			}

			// notes
			notes = (List) contactData.get(Note.CONTENT_ITEM_TYPE);
			if (notes == null) {
				notes = new ArrayList();
				contactData.put(Note.CONTENT_ITEM_TYPE, notes);
			} else {
				notes.clear();
			}

			// No sort order is given, so each list keeps its rows in the order the provider
			// returns them.
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
					projection, selection, selectionArgs, null);

			if (cursor == null) {
				return 0;
			}

			int size = cursor.getCount();
			if (size > 0) {
				// mimetype is reset from column 0 at the start of each row, so the checks on later
				// columns always see the current row's type.
				String mimetype = "";
				cursor.moveToFirst();
				for (int i = 0; i < size; i++) {
					ContentValues cv = new ContentValues();

					for (int j = 0; j < count; j++) {

						if (j == 0) {
							mimetype = cursor.getString(j);
							cv.put(projection[j], mimetype);
						} else if (!TextUtils.isEmpty(mimetype)
										&& (mimetype
														.equalsIgnoreCase(Photo.CONTENT_ITEM_TYPE))
										&& j == 20) {
							// the photo is stored as a blob in data15
							cv.put(projection[j], cursor.getBlob(j));
						} else {
							// Every column other than the photo blob is read with getString, so
							// numeric columns such as _ID and IS_PRIMARY are stored as text.
							cv.put(projection[j], cursor.getString(j));
						}
					}
					// Matching is case-insensitive; a row with an empty mimetype, or one outside
					// the eleven kinds, is built but added nowhere, yet it is still counted in
					// dataCount.
					if (!TextUtils.isEmpty(mimetype)) {
						if (mimetype
										.equalsIgnoreCase(StructuredName.CONTENT_ITEM_TYPE)) {
							names.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Nickname.CONTENT_ITEM_TYPE)) {
							nicknames.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Phone.CONTENT_ITEM_TYPE)) {
							phones.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(StructuredPostal.CONTENT_ITEM_TYPE)) {
							postals.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Email.CONTENT_ITEM_TYPE)) {
							emails.add(cv);
						} else if (mimetype.equalsIgnoreCase(Im.CONTENT_ITEM_TYPE)) {
							ims.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Website.CONTENT_ITEM_TYPE)) {
							websites.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Event.CONTENT_ITEM_TYPE)) {
							events.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Organization.CONTENT_ITEM_TYPE)) {
							organizations.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Photo.CONTENT_ITEM_TYPE)) {
							photos.add(cv);
						} else if (mimetype
										.equalsIgnoreCase(Note.CONTENT_ITEM_TYPE)) {
							notes.add(cv);
						}
					}

					cursor.moveToNext();
					// dataCount rises only after the row is filed and the cursor advanced, so when
					// an OutOfMemoryError ends the loop, the returned count leaves out the row in
					// progress.
					dataCount++;
				}
			}
		} catch (OutOfMemoryError oom) {
			// return the rows read so far
		} finally {
			// The cursor is closed on every exit, including the early return and a caught
			// OutOfMemoryError; an OutOfMemoryError thrown by close is swallowed too, so the count
			// is still returned.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (OutOfMemoryError oom) {
				// return the rows read so far
			}
		}

		return dataCount;
	}
}
