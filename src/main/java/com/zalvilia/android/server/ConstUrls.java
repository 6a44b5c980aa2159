/*
 * Builds absolute URLs for server-hosted app content pages. Each one reads the shared base URL at
 * call time and appends a fixed path plus a lang query parameter, so "de" gives base +
 * "appcontent/news?lang=de".
 */
package com.zalvilia.android.server;

import com.zalvilia.android.server.internals.ServerSettings;

public class ConstUrls {
	
	public static String getNewsUrl(String langCode){
		String base = ServerSettings.serverBaseUrl;
        return base + "appcontent/news?lang=" + langCode;
	}

	public static String getLatestVersionUrl(String langCode){
		String base = ServerSettings.serverBaseUrl;
        return base + "appcontent/latestversion?lang=" + langCode;
	}
	
	public static String getFaqUrl(String langId){
		String base = ServerSettings.serverBaseUrl;
        return base + "appcontent/faq?lang=" + langId;
	}
	
	public static String getTermsUrl(String langId){
		String base = ServerSettings.serverBaseUrl;
        return base + "appcontent/terms?lang=" + langId;
	}

}
