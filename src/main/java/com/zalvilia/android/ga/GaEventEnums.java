/*
 * Event type names for analytics; AsString returns each constant's reported string, for example
 * UI_EVENT gives "ui_event".
 */
package com.zalvilia.android.ga;

public enum GaEventEnums {
	AD_EVENT,
	UI_EVENT,
	ERROR_EVENT,
	ACTION;
	
    public String AsString() {
	    String s = "";
	    switch(this){
	    case AD_EVENT: s = "ad_event";break;
	    case UI_EVENT: s = "ui_event";break;
	    case ERROR_EVENT: s = "error_event";break;
	    case ACTION: s = "action";break;
	    }
	    return s;
    }
}
