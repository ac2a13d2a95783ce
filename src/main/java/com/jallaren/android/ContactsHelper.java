/*
 * Reads and changes the device contacts and call log through the content resolver. Most methods
 * run one query and turn the cursor into a value: counts, phone numbers, first ids, photo
 * drawables, or a list of recent callers as MessageRecord objects. loadPhotoIds must run before
 * loadPhotoByName, since it fills the name-to-photo-id map that method reads. Cursors returned by
 * the query methods stay open for the caller, while cursors opened inside a method are closed
 * there.
 */
package com.jallaren.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.privacyspace.ContactComparator;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ContactsHelper {
  
  private static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
  private static final Uri PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
  /**
   * Null until loadPhotoIds runs, then maps each display name to a photo id.
   */
  private Map photoIdByName;
  private Map recentCallers;
  private Context context;
  private ContentResolver resolver;
  
  public ContactsHelper(Context context) {
    this.recentCallers = new HashMap();
    this.context = context;
    this.resolver = context.getContentResolver();
  }
  
  /**
   * Opens the system contact picker, and the chosen contact comes back to the activity's
   * onActivityResult with the given request code.
   */
  public static void pickContact(Activity activity, int requestCode) {
    Intent pickerIntent = new Intent(Intent.ACTION_PICK);
    pickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
    activity.startActivityForResult(pickerIntent, requestCode);
  }
  
  /**
   * Counts contacts that have at least one phone number, using the cursor only for its row count.
   */
  public int getContactCount() {
    Cursor ids = resolver.query(CONTACTS_URI, new String[] { ContactsContract.Contacts._ID },
      ContactsContract.Contacts.HAS_PHONE_NUMBER + "= 1",
      null,
      null);
    int count = ids.getCount();
    ids.close();
    return count;
  }
  
  /**
   * Stars every contact whose display name equals caller exactly, so two contacts sharing a name
   * are both starred. Returns the number of rows updated.
   */
  public int starContact(String caller) {
    ContentValues values = new ContentValues();
    values.put(ContactsContract.Contacts.STARRED, 1);
    return resolver.update(CONTACTS_URI,
      values,
      ContactsContract.Contacts.DISPLAY_NAME + "=?",
      new String[] { caller });
  }
  
  /**
   * 
   * @param id
   * @return Cursor: ID, Display Name, Number, Contact ID
   */
  public Cursor queryPhoneById(long id) {
    // The cursor comes back already on its first row, or empty when no phone row has that id, and
    // the caller must close it.
    Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        new String[] {
          ContactsContract.CommonDataKinds.Phone._ID,
          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
          ContactsContract.CommonDataKinds.Phone.NUMBER,
          ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        },
        ContactsContract.CommonDataKinds.Phone._ID + "=" + id,
        null,
        null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }
  
  public Cursor queryPhonesByContact(long contactId) {
    // Returns all columns of every phone row for the contact, not yet positioned, as
    // readPhoneNumbers and readFirstId expect.
    return resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
      null,
      ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+contactId,
      null,
      null);
  }
  
  /**
   * Returns null when the name was not loaded by loadPhotoIds, when no data row has the stored id,
   * or when the row has no photo bytes. Throws NullPointerException if loadPhotoIds has not run,
   * because the map is still null.
   */
  public Drawable loadPhotoByName(String displayName) {
    Drawable drawable = null;
    if (this.photoIdByName.containsKey(displayName))
    {
      String where = "_id=?";
      String[] selectionArgs = {this.photoIdByName.get(displayName)+""};
      Cursor concactPhotoCursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where,
          selectionArgs, null);
      if (concactPhotoCursor != null) {
        if (concactPhotoCursor.getCount() > 0) {
          concactPhotoCursor.moveToFirst();
          byte[] b = concactPhotoCursor.getBlob(concactPhotoCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
          if (b != null) {
            drawable = Drawable.createFromStream(new ByteArrayInputStream(b), null);
          }
        }
        concactPhotoCursor.close();
      }
    }
    return drawable;
  }
  
  /**
   * Starts from a bundled default drawable and replaces it only when photoId is positive and the
   * matching data row carries photo bytes.
   */
  public Drawable loadContactPhoto(int photoId) {
    Drawable drawable = this.context.getResources().getDrawable(R.drawable.contacts_helper_0139);
    if (photoId > 0) {
      String where = "_id=?";
      String[] selectionArgs = {photoId+""};
      Cursor concactPhotoCursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where,
          selectionArgs, null);
      if (concactPhotoCursor != null) {
        if (concactPhotoCursor.getCount() > 0) {
          concactPhotoCursor.moveToFirst();
          byte[] b = concactPhotoCursor.getBlob(concactPhotoCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
          if (b != null) {
            drawable = Drawable.createFromStream(new ByteArrayInputStream(b), null);
          }
        }
        concactPhotoCursor.close();
      }
    }
    return drawable;
  }
  
  /**
   * Reads NUMBER from every row in order and leaves the cursor on its last row without closing it.
   */
  public Vector readPhoneNumbers(Cursor cursor) {
    Vector numbers = new Vector(2);
    if (cursor.getCount() > 0) {
      for(int i = 0; i < cursor.getCount(); i++){
        cursor.moveToPosition(i);
        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        numbers.add(phoneNumber);
      }
    }
    return numbers;
  }
  
  /**
   * Returns -1 for an empty cursor; otherwise the id is read as an int and widened to long.
   */
  public long readFirstId(Cursor cursor) {
    int id = -1;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
    }
    return id;
  }

  /**
   * Builds one MessageRecord per distinct number from the call log, each holding that number's
   * latest call, then sorts the list with ContactComparator.
   */
  public List getRecentCallers() {
    List recentCallerList = new ArrayList();
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    String date_key;
    
    // Below SDK 14 the database groups the rows, so each number appears once with its latest date
    // under the lastdate alias.
    if (NetworkHelper.getSdkVersion() < 14) {
      // the selection closes the WHERE clause so that rows are grouped by number
      cursor = resolver.query(CallLog.Calls.CONTENT_URI,
        new String[] { CallLog.Calls.NUMBER,
          "max(" + CallLog.Calls.DATE + ") as " + "lastdate", CallLog.Calls.TYPE },
        CallLog.Calls.NUMBER + " is not null) group by number;--",
        null,
        null);
      date_key = "lastdate";
    } else {
      // From SDK 14 every call row comes back newest first, and the loop below keeps the first row
      // for each number.
      cursor = resolver.query(CallLog.Calls.CONTENT_URI,
        new String[] {
          CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE
        },
        CallLog.Calls.NUMBER + " is not null",
        null,
        CallLog.Calls.DATE + " DESC"); // DESC is used to sort
      date_key = CallLog.Calls.DATE;
    }

    if (cursor != null) {
      while (cursor.moveToNext()) {
        String number = cursor.getString(cursor
            .getColumnIndex("number"));
        if(number == null || number.length() <= 3){
        	continue;
        }
        int calltype = cursor.getInt(cursor.getColumnIndex("type"));
        // Only rows typed MISSED_TYPE or OUTGOING_TYPE pass, so incoming calls are skipped.
        if (calltype != CallLog.Calls.MISSED_TYPE
            && calltype != CallLog.Calls.MISSED_TYPE
            && calltype != CallLog.Calls.OUTGOING_TYPE) {
          continue;
        }
        if (NetworkHelper.getSdkVersion() >= 14) {
          boolean isSame = false;
          // Linear scan over the records built so far. Because rows arrive newest first, a
          // repeated number is an older call and is dropped.
          for (int i = 0; i < recentCallerList.size(); i++) {
            MessageRecord rc = (MessageRecord) recentCallerList
                .get(i);
            if (rc.phone.equals(number)) {
              isSame = true;
              break;
            }
          }
          if (isSame) {
            continue;
          }
        }
        String display_name = null;
        {
          // Matches phone rows whose data1, with dashes removed, ends with the last eight digits
          // of the number. For "+86 138-1234-5678", last8Digits gives "12345678", and the first
          // matching row's name is used.
          String sqlSelection = "replace(data1,'-','') like '%'||?";
          String[] args = new String[] {
            StringUtils.last8Digits(number)
          };
          Cursor nameCursor = resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            new String[] { ContactsContract.Contacts.DISPLAY_NAME },
            sqlSelection,
            args,
            null);
          if (nameCursor != null) {
            if (nameCursor.getCount() > 0) {
              nameCursor.moveToFirst();
              //获取联系人name
              display_name = nameCursor.getString(nameCursor
                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
            nameCursor.close();
          }
        }
        long callTime = cursor.getLong(cursor
            .getColumnIndex(date_key));
        String uid = null;
        int uname = 0;
        // A named caller gets, as uname, the _id of the data row with the photo mimetype and the
        // same display name. An unnamed caller shows its number as the name and keeps uname 0, and
        // uid is null in every record.
        if (display_name != null) {
          uname = 0;

          String whereClause = "mimetype=? and display_name=?";
          String[] whereParameters = new String[] {
            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
            display_name
          };
          Cursor nameCursor = resolver.query(ContactsContract.Data.CONTENT_URI,
            null,
            whereClause,
            whereParameters,
            null);
          if (nameCursor != null) {
            if (nameCursor.getCount() > 0) {
              nameCursor.moveToFirst();
              //获取照片id
              uname = nameCursor.getInt(nameCursor
                  .getColumnIndex("_id"));
            }
            nameCursor.close();
            nameCursor = null;
          }
        } else {
          display_name = number;
        }
        recentCallerList.add(new MessageRecord(display_name,
                                               calltype,
                                               number,
                                               uname,
                                               uid,
                                               callTime,
                                               0));
      }
      cursor.close();
    }
    Collections.sort(recentCallerList, new ContactComparator(1));
    return recentCallerList;
  }

  /**
   * Rebuilds the map from every data row with a positive photo_id; when several rows share a
   * display name, the last one read wins.
   */
  public void loadPhotoIds() {
    this.photoIdByName = new HashMap();
    Cursor cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "photo_id>0", null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        int photoId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID));
        String displayname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        this.photoIdByName.put(displayname, photoId);
      }
      cursor.close();
    }
  }
  
  /**
   * Deletes every raw contact with a positive id and returns the count. The caller_is_syncadapter
   * parameter makes the provider remove the rows outright rather than only mark them deleted.
   */
  public int deleteRawContacts() {
    return resolver.delete(
      Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString()+"?caller_is_syncadapter=true"),
      ContactsContract.RawContacts._ID + " > 0",
      null);
  }
}
