package com.melralia.flashtalk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

// The phone's contacts (com.android.contacts), which Robolectric does not have: every query answers
// all the contacts added here, one mobile number each, in the columns asked for (selections ignored);
// a phone lookup answers those of its number.
public class FakeContactsProvider extends ContentProvider
{
	/**
	 * Each entry is {name, number}. Insertion order gives every row its id.
	 */
	private final List<String[]> mContacts = new ArrayList<String[]>();

	public void add(String name, String number)
	{
		mContacts.add(new String[] { name, number });
	}

	@Override
	public boolean onCreate()
	{
		// Returning true reports the provider as loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The cursor has exactly the columns asked for, in the order asked for.
		MatrixCursor cursor = new MatrixCursor(projection);
		// Only a PhoneLookup filter URI is filtered. Every other URI lists all contacts, whatever
		// the selection.
		boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
		for (int i = 0; i < mContacts.size(); i++)
		{
			// A phone lookup finds the contacts of the number it ends with.
			if (lookup && !PhoneNumberUtils.compare(mContacts.get(i)[1], uri.getLastPathSegment()))
			{
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++)
			{
				String column = projection[c];
				row[c] = column.equals(ContactsContract.Contacts.DISPLAY_NAME) ? mContacts.get(i)[0]
						: column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? mContacts.get(i)[1]
						: column.equals(ContactsContract.CommonDataKinds.Phone.TYPE) ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
						: column.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER) ? 1
						: column.equals(ContactsContract.Contacts.PHOTO_ID) ? 0 : i + 1;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	/**
	 * The provider is read-only: inserts return null, and delete and update change no rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
