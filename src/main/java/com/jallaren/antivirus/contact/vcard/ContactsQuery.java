/*
 * Shared constants for contact export: two provider URIs, static raw HashMaps, and column
 * projections for ContactsContract queries. ContactDataLoader runs its Data query with
 * DATA_COLUMNS. Most per-kind projections open with _ID, DISPLAY_NAME, a contact-id column and
 * IS_PRIMARY; PHONE_COLUMNS and IM_COLUMNS put another column second, and GROUP_COLUMNS has only
 * three columns.
 */
package com.jallaren.antivirus.contact.vcard;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import java.util.HashMap;
import java.util.Map;

public class ContactsQuery {
	public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	public static final Uri PHONE_URI = Phone.CONTENT_URI;

	/**
	 * Raw maps, one per data kind. Only dataCache is used: VCardComposer loads the rows of the contact
	 * it exports into it (keyed by mimetype), and VCardComposer.prepare clears it.
	 */
	public static final Map phoneCache = new HashMap();
	/**
	 * Like phoneCache, each map is a static final field, so one instance is shared process-wide
	 * and keeps its entries until cleared; only the reference is final, and HashMap does no
	 * locking of its own.
	 */
	public static final Map emailCache = new HashMap();
	public static final Map addressCache = new HashMap();
	public static final Map imCache = new HashMap();
	public static final Map websiteCache = new HashMap();
	public static final Map eventCache = new HashMap();
	public static final Map organizationCache = new HashMap();
	public static final Map photoCache = new HashMap();
	public static final Map noteCache = new HashMap();
	public static final Map nicknameCache = new HashMap();
	public static final Map nameCache = new HashMap();
	public static final Map dataCache = new HashMap();

	public static final String[] CONTACT_COLUMNS = { Data._ID,
					Data.DISPLAY_NAME, Data.CONTACT_ID,
					Data.IS_PRIMARY, Data.RAW_CONTACT_ID, };

	/**
	 * Column positions are relied on: ContactDataLoader takes column 0 as the row's mimetype and
	 * reads column 20, DATA15, as a blob for photo rows, so inserting or moving entries shifts
	 * those indexes. All 21 columns are fetched for every row, since DATA1 to DATA15 mean
	 * different things per mimetype.
	 */
	public static final String[] DATA_COLUMNS = {
					Data.MIMETYPE, Data.DISPLAY_NAME, Data._ID,
					Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.IS_PRIMARY,
					Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
					Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9,	Data.DATA10,
					Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14,	Data.DATA15 };

	/**
	 * Phone.NUMBER, Phone.TYPE and Phone.LABEL are the platform aliases of DATA1, DATA2 and DATA3,
	 * so this reads DATA1 to DATA6 of phone rows, with the number placed second instead of
	 * DISPLAY_NAME.
	 */
	public static final String[] PHONE_COLUMNS = { Data._ID,
					Phone.NUMBER, Phone.CONTACT_ID, 
					Data.IS_PRIMARY, Phone.TYPE,
					Phone.LABEL, Data.DATA4, Data.DATA5, 
					Data.DATA6, };

	/**
	 * GIVEN_NAME and FAMILY_NAME alias DATA2 and DATA3; the trailing DATA1 is the structured
	 * name's display-name column.
	 */
	public static final String[] NAME_COLUMNS = new String[] {
					Data._ID,
					Data.DISPLAY_NAME, StructuredName.CONTACT_ID, 
					Data.IS_PRIMARY,
					StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME,
					Data.DATA1,
	};
	
	public static final String[] NOTE_COLUMNS = new String[] { Data._ID,
					Data.DISPLAY_NAME, Note.CONTACT_ID,
					Data.IS_PRIMARY, Data.DATA2, Data.DATA3, Note.NOTE };

	public static final String[] ADDRESS_COLUMNS = new String[] {
					Data._ID,
					Data.DISPLAY_NAME,
					StructuredPostal.CONTACT_ID,
					Data.IS_PRIMARY,
					StructuredPostal.TYPE,
					StructuredPostal.LABEL,
					StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.STREET,
					StructuredPostal.POBOX, StructuredPostal.NEIGHBORHOOD,
					StructuredPostal.CITY, StructuredPostal.REGION,
					StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, };

	/**
	 * Position 1 holds DATA4 instead of DISPLAY_NAME; StructuredPostal.CONTACT_ID names the same
	 * contact_id column as the other kinds' aliases.
	 */
	public static final String[] IM_COLUMNS = new String[] { Data._ID,
					Data.DATA4, StructuredPostal.CONTACT_ID,
					Data.IS_PRIMARY, Im.TYPE,
					Im.LABEL, Im.DATA, };
	
	public static final String[] EMAIL_COLUMNS = new String[] { Data._ID,
		Data.DISPLAY_NAME, StructuredName.CONTACT_ID, 
		Data.IS_PRIMARY, Email.TYPE, Email.LABEL, 
		Email.DATA, Data.DATA5, Data.DATA6, 
	};
	
	public static final String[] EVENT_COLUMNS = new String[] { Data._ID,
					Data.DISPLAY_NAME, StructuredName.CONTACT_ID, 
					Data.IS_PRIMARY,
					Event.TYPE, Event.LABEL,
					Event.START_DATE, };

	public static final String[] WEBSITE_COLUMNS = new String[] { Data._ID,
					Data.DISPLAY_NAME, StructuredName.CONTACT_ID, 
					Data.IS_PRIMARY,
					Website.TYPE, Website.LABEL, Website.URL, };

	public static final String[] ORGANIZATION_COLUMNS = new String[] {
					Data._ID,
					Data.DISPLAY_NAME, StructuredName.CONTACT_ID, 
					Data.IS_PRIMARY,
					Organization.TYPE,
					Organization.LABEL,
					Organization.COMPANY,
					Organization.TITLE,
					Organization.DEPARTMENT,
					Organization.JOB_DESCRIPTION,
					Organization.SYMBOL,
					Organization.PHONETIC_NAME,
					Organization.OFFICE_LOCATION, };

	/**
	 * Photo.PHOTO is DATA15, the blob column.
	 */
	public static final String[] PHOTO_COLUMNS = new String[] { Data._ID,
					Data.DISPLAY_NAME,
					StructuredPostal.CONTACT_ID,
					Data.IS_PRIMARY, Photo.PHOTO, };

	public static final String[] NICKNAME_COLUMNS = new String[] { Data._ID,
					Data.DISPLAY_NAME, Nickname.CONTACT_ID,
					Data.IS_PRIMARY, Nickname.NAME, };

	/**
	 * GROUP_ROW_ID aliases DATA1 of group-membership rows and is the only data column fetched.
	 */
	public static final String[] GROUP_COLUMNS = new String[] { GroupMembership._ID,
					Data.DISPLAY_NAME, 
					GroupMembership.GROUP_ROW_ID, };

}
