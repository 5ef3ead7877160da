/*
 * Reads contacts from the Android contacts provider's Data table and maps each data row into
 * numbered slots of a ContactDetail. searchContacts finds matching contact ids with one LIKE
 * query, calls getContactDetail for each id, and copies the detail's fields into a ContactSummary
 * along with the display name the search found. getContactDetail walks every data row of one
 * contact and picks slots by MIME type and by the numeric type in DATA2. It stores values through
 * put, which keeps the first value written to a slot. getContactImage reads a single photo blob by
 * data row id.
 */
package com.galvetia.hsmart.util.contact.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.util.Base64;

import androidx.appcompat.ContactDetail;
import androidx.appcompat.ContactSummary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the device's contacts (ContactsContract data rows) into the app's contact records.
 */
public final class ContactQuery {

	/**
	 * Contacts whose name (or, for search_type "phone", a phone number) contains searchText.
	 */
	public static ArrayList<ContactSummary> searchContacts(Context context, String searchType, String searchText) {
		// Any searchType other than "phone" searches structured-name rows by display name.
		boolean byPhone = "phone".equals(searchType);
		// Keyed by contact id, so a contact that matches on several rows appears once, at its
		// first position, with the display name of its last matching row.
		Map<String, String> names = new LinkedHashMap<String, String>();
		Cursor cur = context.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME },
				Data.MIMETYPE + "=? AND " + (byPhone ? Phone.NUMBER : Data.DISPLAY_NAME) + " LIKE ?",
				new String[] { byPhone ? Phone.CONTENT_ITEM_TYPE : StructuredName.CONTENT_ITEM_TYPE,
						"%" + searchText + "%" }, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				names.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		ArrayList<ContactSummary> list = new ArrayList<ContactSummary>();
		for (Map.Entry<String, String> entry : names.entrySet()) {
			// getContactDetail returns at most one record, so each contact adds at most one
			// summary, and a contact with no data rows adds none.
			for (ContactDetail d : getContactDetail(context, entry.getKey())) {
				list.add(new ContactSummary(d.getCompanyTelephone(), d.getDepartment(), d.getContactBoxId(),
						d.getContactUid(), entry.getValue(), d.getMobileNumber(), d.getEmail(), d.getCompanyName(),
						d.getCompanyFax()));
			}
		}
		return list;
	}

	/**
	 * The contact's detail record, or an empty list when the contact has no data rows.
	 */
	public static ArrayList<ContactDetail> getContactDetail(Context context, String contactUid) {
		ArrayList<ContactDetail> list = new ArrayList<ContactDetail>();
		Cursor cur = context.getContentResolver().query(Data.CONTENT_URI, null,
				Data.CONTACT_ID + "=?", new String[] { contactUid }, null);
		if (cur == null) {
			return list;
		}
		ContactDetail d = new ContactDetail();
		// Slot 0 takes the requested id. Because put keeps first values, slots 1 and 2 end up with
		// the raw contact id and photo id of the first row that has them.
		put(d, contactUid, 0);
		while (cur.moveToNext()) {
			String mime = column(cur, Data.MIMETYPE);
			String data2 = column(cur, Data.DATA2);
			// A missing or non-numeric DATA2 gives type 0, which none of the phone branches below
			// accept; "2", for example, gives 2, which is Phone.TYPE_MOBILE.
			int type = data2 != null && data2.matches("\\d+") ? Integer.parseInt(data2) : 0;
			String value = column(cur, Data.DATA1);
			put(d, column(cur, Data.RAW_CONTACT_ID), 1);
			put(d, column(cur, Data.PHOTO_ID), 2);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, column(cur, StructuredName.GIVEN_NAME), 3);
				put(d, column(cur, StructuredName.FAMILY_NAME), 4);
			} else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, value, 5);
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, value, 6);
				put(d, column(cur, Organization.DEPARTMENT), 7);
				put(d, column(cur, Organization.TITLE), 8);
				put(d, column(cur, Organization.OFFICE_LOCATION), 25);
			} else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
				if (type == Phone.TYPE_WORK) {
					// Several slots hold several values: the first work number goes to slot 9, the
					// second to slot 10, and any further ones are dropped.
					put(d, value, 9, 10);
				} else if (type == Phone.TYPE_FAX_WORK) {
					put(d, value, 11);
				} else if (type == Phone.TYPE_MOBILE) {
					put(d, value, 23);
				} else if (type == Phone.TYPE_HOME) {
					put(d, value, 26, 27);
				} else if (type == Phone.TYPE_ASSISTANT) {
					put(d, value, 39);
				}
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
				// Each address kind owns five consecutive slots: work 12 to 16, home 28 to 32, any
				// other type 33 to 37. A home address, for example, puts its postcode in 28 and
				// its country in 32.
				int slot = type == StructuredPostal.TYPE_WORK ? 12 : type == StructuredPostal.TYPE_HOME ? 28 : 33;
				put(d, column(cur, StructuredPostal.POSTCODE), slot);
				put(d, column(cur, StructuredPostal.CITY), slot + 1);
				put(d, column(cur, StructuredPostal.REGION), slot + 2);
				put(d, column(cur, StructuredPostal.STREET), slot + 3);
				put(d, column(cur, StructuredPostal.COUNTRY), slot + 4);
			} else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, value, 17, 18, 19);
			} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, value, 20, 21, 22);
			} else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, value, 24);
			} else if (Relation.CONTENT_ITEM_TYPE.equals(mime) && type == Relation.TYPE_ASSISTANT) {
				put(d, value, 38);
			} else if (Event.CONTENT_ITEM_TYPE.equals(mime) && type == Event.TYPE_BIRTHDAY) {
				put(d, value, 40);
			} else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
				put(d, value, 41);
			}
		}
		// Only a contact that returned at least one row is reported, so an unknown id yields an
		// empty list.
		if (cur.getCount() > 0) {
			list.add(d);
		}
		cur.close();
		return list;
	}

	/**
	 * The photo of the data row imageId (a contact's photo_id) as a JSON string of its Base64, "" when
	 * there is none, so that the page's callback can take it.
	 */
	public static String getContactImage(Context context, String imageId) {
		String image = "";
		Cursor cur = context.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Photo.PHOTO }, Data._ID + "=?", new String[] { imageId }, null);
		if (cur != null) {
			if (cur.moveToFirst() && cur.getBlob(0) != null) {
				image = Base64.encodeToString(cur.getBlob(0), Base64.NO_WRAP);
			}
			cur.close();
		}
		// quote wraps the Base64 text in JSON string quotes, so the result is a ready string
		// literal even when no photo was found.
		return JSONObject.quote(image);
	}

	private static String column(Cursor cur, String name) {
		int index = cur.getColumnIndex(name);
		// Columns missing from the cursor read as null, and put ignores null.
		return index < 0 ? null : cur.getString(index);
	}

	// The value goes to the first of the slots still empty.
	private static void put(ContactDetail d, String value, int... slots) {
		// A slot counts as empty only while it equals the empty string, so put never overwrites a
		// value; a null value, or slots that are all filled, leave the record unchanged.
		if (value == null) {
			return;
		}
		for (int slot : slots) {
			if (d.values[slot].equals("")) {
				d.values[slot] = value;
				return;
			}
		}
	}
}
