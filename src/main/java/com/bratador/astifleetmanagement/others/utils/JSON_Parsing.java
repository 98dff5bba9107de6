/*
 * Creates one device contact from a JSON description. parseJSON builds a list of contact-provider
 * insert operations: a raw contact first, then email, structured-name, phone and photo rows that
 * each point back to it. It applies them as one batch through the context's content resolver. A
 * JSONException stops the work before the batch is applied, so nothing is written, and provider
 * failures are logged. The input string is returned unchanged either way.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Base64;

import com.bratador.astifleetmanagement.others.application.LoggerManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content resolver comes from the context passed to the constructor, not from this Activity.
 */
public class JSON_Parsing extends Activity {



	Context context;
	/**
	 * Holds the per-operation results of the last applied batch; it keeps its old value when the
	 * batch fails or the resolver is null.
	 */
	ContentProviderResult [] contentProviderResults;
	public JSON_Parsing(Context context) {
		this.context = context;
	}

	/**
	 * Parsed values live in fields, so a name part or image whose key is null or absent keeps
	 * whatever an earlier call on the same instance stored.
	 */
	String numberType;
	String phoneNo;
	String emailType;
	String emailId;
	String LastName;
	String FirstName;
	String MiddleName;
	String Image;

	public String parseJSON(String jsonData){

		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// Read before anything is added, so it is 0, the index of the raw-contact insert;
			// every back reference below uses it to fill in the new raw contact's id.
			int rawContactInsertIndex = operations.size();
			JSONObject jsonObject = new JSONObject(jsonData);


		/*	Email Id */
			JSONArray jsonArrayEmailId =  jsonObject.getJSONArray("Email_Id");

		// Inserting the Contact Info without Values ...
			operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.build()
			);


			if (jsonArrayEmailId!=null) {
				if(jsonArrayEmailId.length()>0){
					// Email_Id is an array of arrays of objects; each object adds one email row,
					// and null entries in the outer array are skipped.
					for(int i=0;i<jsonArrayEmailId.length();i++){
						JSONArray jsonArrayEmailIdVal = null;
						if(jsonArrayEmailId != null && jsonArrayEmailId.get(i) != null && !jsonArrayEmailId.isNull(i)){
							jsonArrayEmailIdVal = jsonArrayEmailId.getJSONArray(i);
						}
						if (jsonArrayEmailIdVal!=null) {
							if (jsonArrayEmailIdVal.length()>0) {
								for(int j=0;j<jsonArrayEmailIdVal.length();j++){

									JSONObject jsonObjectEmailIdVal = jsonArrayEmailIdVal.getJSONObject(j);
									emailId = jsonObjectEmailIdVal.getString("Email");
									emailType = jsonObjectEmailIdVal.getString("Email_Type");

									operations.add(
											ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
													// inserting In Raw Table.
													.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactInsertIndex)
													// For Adding the email id.
													.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
													.withValue(ContactsContract.CommonDataKinds.Email.DATA1, emailId)
													.build()
									);

								}

							}

						}

					}

				}

			}
		/*	Name */
			JSONObject jsonObjectName = jsonObject.getJSONObject("Name");
			// isNull is true for an absent key or a JSON null, so only real values are read.
			if (!jsonObjectName.isNull("LastName")) {
				LastName = jsonObjectName.getString("LastName");
			}
			if (!jsonObjectName.isNull("FirstName")) {
				FirstName  = jsonObjectName.getString("FirstName");
			}
			if (!jsonObjectName.isNull("MiddleName")) {
				MiddleName = jsonObjectName.getString("MiddleName");
			}

			operations.add(
					ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							// inserting In Raw Table.
							.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
							.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, LastName)
							.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, FirstName)
							.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, MiddleName)
							.build()
			);


		/*	Phone Number */
			JSONArray jsonArrayContactNo = null;
			// Contact_No is optional, unlike the other sections, but its inner entries must still
			// be arrays, or getJSONArray throws and the batch is skipped.
			if (!jsonObject.isNull("Contact_No")) {
				jsonArrayContactNo = jsonObject.getJSONArray("Contact_No");
			}

			if (jsonArrayContactNo!=null) {
				for(int i=0;i<jsonArrayContactNo.length();i++){

					JSONArray jsonArrayContactNoVal = jsonArrayContactNo.getJSONArray(i);

					if (jsonArrayContactNoVal!=null) {
						for(int j=0;j<jsonArrayContactNoVal.length();j++){
							JSONObject jsonObjectContactNoVal = jsonArrayContactNoVal.getJSONObject(j);
							phoneNo = jsonObjectContactNoVal.getString("Phone_No");
							numberType = jsonObjectContactNoVal.getString("Number_Type");

							operations.add(
									ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
											// inserting In Raw Table.
											.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
											.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
											// For phone Number
											.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo)
											.build()
							);
						}
					}
				}
			}



			/*	ProfilePic */

			JSONObject jsonObjectProfilePic = jsonObject.getJSONObject("Profile_Pic");
			if (!jsonObjectProfilePic.isNull("Image")) {
				Image = jsonObjectProfilePic.getString("Image");
			}

			if (Image!=null) {
				byte[] imageBytes = null;
				try {
					// Invalid Base64 is logged and yields no bytes, and bytes BitmapFactory cannot
					// decode yield no bitmap; in both cases the contact is saved without a photo.
					imageBytes = Base64.decode(Image, Base64.DEFAULT);
				} catch (IllegalArgumentException e) {
					LoggerManager.getLoggerManager().error(e);
				}
				Bitmap bitmap = imageBytes == null ? null : BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

				if (bitmap != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Re-encodes the decoded image as JPEG at full quality, so the photo row holds
				// JPEG bytes whatever format was sent.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				operations.add(
						ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								// inserting In Raw Table.
								.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
								.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
								.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray())
								.build()
				);
				}
			}

			try {
				if (context.getContentResolver() != null) {
					// applyBatch runs all operations together; the back reference to index 0
					// resolves only because the raw-contact insert is first in the list.
					contentProviderResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				}

			} catch (RemoteException e) {
				LoggerManager.getLoggerManager().error(e);
			} catch (OperationApplicationException e) {
				LoggerManager.getLoggerManager().error(e);
			}

		} catch (JSONException e) {
			LoggerManager.getLoggerManager().error(e);
		}


		return jsonData;
	}
}
