package com.taldario.androidegret;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds a message either as raw text or as a parsed JSONObject.
 */
public class JSONMessage {

	public String message;
	public JSONObject jsonObject;

	//-------------------------------------------------------------------------
	// constructor
	//-------------------------------------------------------------------------
	public JSONMessage( JSONObject json )  { this.jsonObject = json;  }
	public JSONMessage( String msg )       { this.message = msg;      }

	//-------------------------------------------------------------------------
	// convert method
	//-------------------------------------------------------------------------
	public JSONObject toJSON() 
	{
		// With only a JSONObject given, that object is returned.
		if( message != null ) {
			JSONTokener jsonParser = new JSONTokener(message);
			JSONObject jsonObject = null;
			try {
				// A top-level value that is not an object, such as an array, counts as a parse failure.
				jsonObject = (JSONObject) jsonParser.nextValue();
				this.jsonObject = jsonObject;
			} catch (JSONException | ClassCastException e) {
				e.printStackTrace();
			}
			// Returns null when parsing fails, and the stored jsonObject keeps its previous value.
			return jsonObject;
		}
		else {
			return jsonObject; 
		}
	}

	@Override public String toString() {
		// Text given only as a string yields null here until toJSON has parsed it.
		if( jsonObject != null ) {
			return this.jsonObject.toString();
		}
		else {
			return null;
		}
	}
}
