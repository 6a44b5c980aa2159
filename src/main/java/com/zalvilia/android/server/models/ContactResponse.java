/*
 * Models a contact record with emails and phones, built from server JSON either singly or from an
 * array via parseFromJson.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactResponse{
	private int id;
	private List<String> emails;
	/**
	 * Index into emails; it is not checked against the list size, so callers must guard the
	 * lookup.
	 */
	private int primaryEmailIndex;
	private int primaryPhoneIndex;
	private List<PhoneItem> phones;

	private ContactResponse(){}

	public ContactResponse(int id, List<String> emails, int primaryemailindex, int primaryphoneindex, List<PhoneItem> phones) {
		setId(id);
		setEmails(emails);
		setPrimaryEmailIndex(primaryemailindex);
		setPrimaryPhoneIndex(primaryphoneindex);
		setPhones(phones);
	}

	/**
	 * Any malformed element aborts the whole array with the exception.
	 */
	public static List<ContactResponse> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
		ArrayList<ContactResponse> result = new ArrayList<ContactResponse>();
		for(int i=0;i<arr.length();i++){
			result.add(ContactResponse.parseFromJson(arr.getJSONObject(i)));
		}
		return result;
	}

	/**
	 * Missing numeric keys become 0 through optInt, but a missing or non-array phones key throws
	 * JSONException, so phones is the only required field.
	 */
	public static ContactResponse parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
int id = obj.optInt("id"); 
List<String> emails = parseListOfStrings(obj, "emails"); 
int primaryemailindex = obj.optInt("primaryEmailIndex"); 
int primaryphoneindex = obj.optInt("primaryPhoneIndex"); 
List<PhoneItem> phones = PhoneItem.parseAllFromJson(obj.getJSONArray("phones")); 
		return new ContactResponse(id,emails,primaryemailindex,primaryphoneindex,phones);
	}

	public int getId() {
		return id;
	}

	private void setId(int id) {
		this.id = id;
	}

	public int getPrimaryEmailIndex() {
		return primaryEmailIndex;
	}

	public void setPrimaryEmailIndex(int primaryEmailIndex) {
		this.primaryEmailIndex = primaryEmailIndex;
	}

	public int getPrimaryPhoneIndex() {
		return primaryPhoneIndex;
	}

	public void setPrimaryPhoneIndex(int primaryPhoneIndex) {
		this.primaryPhoneIndex = primaryPhoneIndex;
	}

	public List<PhoneItem> getPhones() {
		return phones;
	}

	private void setPhones(List<PhoneItem> phones) {
		this.phones = phones;
	}

	public List<String> getEmails() {
		return emails;
	}

	/**
	 * Public setter, unlike setId and setPhones, so callers can replace the emails list.
	 */
	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	
	
        /**
         * Never throws: an absent or non-array key yields an empty list, e.g. {"emails":"x"} gives
         * [], and an error partway keeps the strings read so far.
         */
        private static List<String> parseListOfStrings(JSONObject object, String index) {
            List<String> result = new ArrayList<String>();
            try {
                if(object.has(index)) {

                    if(object.get(index) instanceof JSONArray) {
                        JSONArray arr = object.getJSONArray(index);
                        for(int i=0;i<arr.length();i++){
                            result.add(arr.getString(i));
                        }
                    }
                }
            } catch (Exception e) {
            }
            return result;
        }

}
