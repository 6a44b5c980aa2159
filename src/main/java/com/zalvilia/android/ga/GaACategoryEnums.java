/*
 * Category names for analytics events: AsString maps each constant to the fixed lowercase string
 * that is reported, for example BUTTON gives "button_tap".
 */
package com.zalvilia.android.ga;

public enum GaACategoryEnums {
	BUTTON,
	DISPLAY,
	OPEN_EXTERNAL,
	OPEN_INTERNALLY,
	SERVER_REQUEST_FAILED,
	EXTERNAL_CANCELLATION;

	public String AsString() {
	    String s = "";
	    switch(this){
		    case BUTTON: s = "button_tap";break;
		    case DISPLAY: s = "display_on_screen";break;
		    case OPEN_EXTERNAL: s = "open_externally";break;
		    case OPEN_INTERNALLY: s = "open_internally";break;
		    case SERVER_REQUEST_FAILED: s = "server_request_failed";break;
		    case EXTERNAL_CANCELLATION: s = "external_cancellation";break;
	    }
	    return s;
	}
}
