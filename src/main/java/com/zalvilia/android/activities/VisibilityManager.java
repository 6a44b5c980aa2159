package com.zalvilia.android.activities;

/**
 * One process-wide flag, false until the first activity resumes.
 */
public class VisibilityManager {
	//sets the hide and display of the application
	private static boolean isVisible = false;
	public static void SetVisible(boolean is){
		isVisible = is;
	}
	public static boolean getVisible(){
		return isVisible;
	}
}
