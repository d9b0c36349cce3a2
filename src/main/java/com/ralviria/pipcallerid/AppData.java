/*
 * Holds state that the app's screens share through public static fields: several string lists, a
 * selected name, promo lists and links, a camera output URI and a few keys. It also has three
 * contact helpers. setStarred and unstarContact write the starred column of every contact with a
 * given display name. deleteContact removes the first contact found for a phone number whose name
 * matches. Nothing here synchronizes access, so all callers read and change the same lists in
 * place.
 */
package com.ralviria.pipcallerid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class AppData
{
/**
 * Each list is created once at class load and shared by reference, so clearing or filling it is
 * seen by every class that reads it.
 */
public static  ArrayList<String> names = new ArrayList<String>();
public static  ArrayList<String> numbers = new ArrayList<String>();
public static  ArrayList<String> labels = new ArrayList<String>();
public static  ArrayList<String> entries = new ArrayList<String>();
public static ArrayList<String> items = new ArrayList<String>();
public static ArrayList<String> pending = new ArrayList<String>();
public static String selectedName = null;
/**
 * Promo service answers: icons, names and links of /2 for the exit grid, and of /1 with the
 * account and privacy links.
 */
public static ArrayList<String> appIcons = new ArrayList<String>();
public static ArrayList<String> appNames = new ArrayList<String>();
public static ArrayList<String> appLinks = new ArrayList<String>();
public static ArrayList<String> iconList = new ArrayList<String>();
public static ArrayList<String> nameList = new ArrayList<String>();
public static ArrayList<String> linkList = new ArrayList<String>();
public static String accountLink = null;
public static String privacyPolicy = null;
/**
 * Camera output when external storage is not mounted: PhotoProvider writes it to
 * getFilesDir()/temp_photo.jpg.
 */
public static Uri tempPhotoUri = Uri.parse("content://com.ralviria.pipcallerid.photo/temp_photo.jpg");

public static String deviceIdKey = "DEVICE_ID";

/**
 * Built once when the class initializes, from whatever the three other classes' static fields hold
 * at that moment; later changes to them do not update it, and a null field appears as the text
 * null.
 */
public static String appKey = FastScrollListView.combinedKey + DialerActivity.dialedNumber + CallLogActivity.combinedText;
public static String pendingText = "";
public static String statusCode = "409";

  /**
   * Stars every contact whose display name equals displayName exactly. Any failure is ignored.
   */
  public static void setStarred(Context context, String displayName)
  {
    try {
      ContentValues values = new ContentValues();
      // The selection binds displayName as an argument, so a quote in the name needs no escaping,
      // and every matching row is updated, not just one.
      values.put("starred", Integer.valueOf(1));
      ContentResolver resolver = context.getContentResolver();
      resolver.update(ContactsContract.Contacts.CONTENT_URI, values, "display_name= ?", new String[] { displayName });
    } catch (Exception localException) {
    }
  }

  /**
   * Returns true only after deleting a match; an empty lookup, no name match (case ignored) or an
   * exception gives false. The cursor is closed in finally, also on the early return.
   */
  public static boolean deleteContact(Context ctx, String phone, String name) {
    Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
    Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
    try {
      if (cur.moveToFirst()) {
        do {
          if (cur.getString(cur.getColumnIndex("display_name")).equalsIgnoreCase(name)) {
            String lookupKey = cur.getString(cur.getColumnIndex("lookup"));
            // The lookup-key URI addresses the whole aggregated contact, so all of its numbers go,
            // not only the one searched for.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
            ctx.getContentResolver().delete(uri, null, null);
            return true;
          }
        }
        while (cur.moveToNext());
      }

    }
    catch (Exception e)
    {
      System.out.println(e.getStackTrace());
    }
    finally
    {
      if (cur != null)
        cur.close();
    }

    return false;
  }

  public static void unstarContact(Context context, String displayName) {
    try {
      ContentValues values = new ContentValues();
      values.put("starred", Integer.valueOf(0));
      ContentResolver resolver = context.getContentResolver();
      resolver.update(ContactsContract.Contacts.CONTENT_URI, values, "display_name= ?", new String[] { displayName });
    } catch (Exception localException) {
    }
  }
}
