package elnelor.mysolarcityv3.tasks;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elnelor.mysolarcityv3.ContactResponse;

/**
 * Background contacts parser task.
 * 
 * It's main task is to get contacts from Android device and
 * parse to json string.
 * 
 *
 */
public class ContactsJsonTask extends
		AsyncTask<Cursor, Void, String> {

	/**
	 * Interface to interact with background thread
	 */
	private ContactResponse delegate=null;
	
	private final String TAG = "ContactTask";
	/**
	 * Keyed by raw_contact_id: several rows share an id, one per mimetype, and all fill the same
	 * inner map.
	 */
	private HashMap<String, HashMap> contactsMap = new HashMap<String, HashMap>();

	public ContactsJsonTask(ContactResponse delegate){
		this.delegate = delegate;
	}
	
	/**
	 * Converts raw photo bytes into a base64 PNG data URI.
	 */
	private String getProfilePicture(byte[] bytes){
		
		// get input stream
		InputStream iStream = new ByteArrayInputStream(bytes);
		// decode to bitmap
		Bitmap bm = BitmapFactory.decodeStream(iStream);
		// setup output stream
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		// compress bitmap to png
		bm.compress(Bitmap.CompressFormat.PNG, 100, oStream);
		byte[] byteArray = oStream.toByteArray();
		String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
		// append 64 data tag at start
		encoded = "data:image/png;base64," + encoded;
		Log.d("Photo", encoded);
		try{
			assert iStream != null;
			iStream.close();
		}
		catch(IOException e){
			
		}
		return encoded;
	}

	/**
	 * Expects a cursor with one row per contact detail, positioned before its first row; only
	 * cursors[0] is read.
	 */
	protected String doInBackground(Cursor... cursors) {
		

		Cursor people = cursors[0];

		int columnIndexDisplayName = people.getColumnIndex("display_name");
		int columnIndexEmail = people.getColumnIndex("data1");
		// Email and phone both read data1; the row's mimetype decides which meaning it has.
		int columnIndexPhone = people.getColumnIndex("data1");
		int columnIndexPhoto = people.getColumnIndex("data15");
		int columnIndexContactId = people
				.getColumnIndex("raw_contact_id");
		int columnIndexMimeType = people.getColumnIndex("mimetype");

		Set<String> contactsWithGroupSet = new HashSet<String>();

		// iterate through the contacts
		while (people.moveToNext()) {

			String key = null;
			try {

				key = people.getString(columnIndexContactId);
				String type = people.getString(columnIndexMimeType);
				String displayName = people
						.getString(columnIndexDisplayName);
				
				// create a hashmap if it doesn't exist yet
				HashMap<String, Object> newContactDetail = contactsMap.get(key);

				if (newContactDetail == null) {
					newContactDetail = new HashMap<String, Object>();
					newContactDetail.put(
							"firstName",
							displayName);
					newContactDetail.put("id", key);
					contactsMap.put(key, newContactDetail);
					
				}

				// A null mimetype makes this switch throw NullPointerException, so the row is
				// skipped, though the entry created above stays.
				switch (type) {
				case "vnd.android.cursor.item/phone_v2":
					String number = people.getString(columnIndexPhone);
					List<HashMap> phoneList = newContactDetail.containsKey("phones") ? (List<HashMap>) newContactDetail.get("phones") : new ArrayList<HashMap>();
					HashMap<String, String> numberMap = new HashMap<String, String>();
					numberMap.put("number", number);
					phoneList.add(numberMap);
					// Each phone row adds to the contact's list; emails do the same.
					newContactDetail.put("phones", phoneList);
					break;
				case "vnd.android.cursor.item/email_v2":

					String email = people.getString(columnIndexEmail);
					List<HashMap> emailList = newContactDetail.containsKey("emails") ? (List<HashMap>) newContactDetail.get("emails") : new ArrayList<HashMap>();
					HashMap<String, String> emailMap = new HashMap<String, String>();
					emailMap.put("id", email);
					emailList.add(emailMap);
					newContactDetail.put("emails", emailList);
					break;

				case "vnd.android.cursor.item/photo":

					byte[] blob = people.getBlob(columnIndexPhoto);

					if (blob != null) {
						// If the blob does not decode, decodeStream returns null and compress
						// throws NullPointerException; the catch below skips the row and no image
						// is set.
						String imagebase64 = getProfilePicture(blob);
						newContactDetail.put("image", imagebase64);
					}

					break;

				case "vnd.android.cursor.item/group_membership":
					// Only ids recorded here survive the retainAll after the loop, which drops
					// whole entries from contactsMap.
					contactsWithGroupSet.add(key);
					break;

				default:
					break;

				}

			} catch (NullPointerException e) {
				// Just continue on
				Log.d("Exception", people.getString(columnIndexDisplayName));
				continue;
			} catch (IndexOutOfBoundsException e) {
				// Just continue on
				Log.d("IndexOB Exception",
						people.getString(columnIndexDisplayName));
				continue;
			}
		}

        // keep only contacts that belong to a group
        contactsMap.keySet().retainAll(contactsWithGroupSet);

		// convert to contact list
		List<Map> contactList = new ArrayList<Map>(contactsMap.values());

		// sort by first name
		Collections.sort(contactList, new Comparator<Map>() {

			// Same as name1.compareTo(name2): ascending by UTF-16 value, so "Zoe" sorts before
			// "adam"; a missing name counts as empty and sorts first.
			public int compare(Map contact1, Map contact2) {

				String name1 = (String)contact1.get("firstName");
				String name2 = (String)contact2.get("firstName");

				if (name1 == null)
					name1 = "";

				if (name2 == null)
					name2 = "";
				// have it alphabetically sorted
				return name2.compareTo(name1) * -1;
			}
		});

		String contactsJsonString = "";

		// With no contacts the result is "javascript:window.nativeApp.addContacts()", a call with
		// no argument.
		if (contactList.size() > 0) {

			Gson gson = new GsonBuilder().create();

			try {
				contactsJsonString = gson.toJson(contactList);
			} catch (IllegalArgumentException e) {
				// The string stays empty here too, giving the same argument-less call.
				Log.e(TAG, "Unable to serialize JSON");
				Log.e(TAG, contactList.toString());
			}
		}

		// using webview javascript bridge to send contacts array
		// as json to the web application
		return String.format("javascript:window.nativeApp.addContacts(%s)",
				contactsJsonString);
	}

	/**
	 * Returns built javascript string to client application.
	 */
	@Override
	protected void onPostExecute(String result){
		delegate.addContactsToWebview(result);
	}

}
