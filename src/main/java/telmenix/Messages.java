package telmenix;

import telmenix.app.UserPreferences;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class, which hold the used messages for a language. Default is German.
 */
public class Messages {

	// Default bundle name
	private static String BUNDLE_NAME = "telmenix.de"; //$NON-NLS-1$

	/**
	 * loaded resource bundle
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Marker, if properties has been already loaded
	 */
	private static boolean loaded = false;

	/**
	 * File path to user properties file 
	 */
	private static String pref_path = "." + File.separator +"user.prf";

	/**
	 * private constructor: NO instances of this class, only static members!
	 */
	private Messages() {
	}


	/**
	 * Set the setting file
	 * @param path
	 */
	public static void setPrefPath(String path){
	    // Takes effect only before the first getString, because the preference file is read once.
	    if(path != pref_path)
		pref_path = path;
	}
	
	/**
	 * Get a message from a given key
	 * @param key
	 * @return message, or the key enclosed in '!' if it is missing
	 */
	public static String getString(String key) {

		// At the first start we need to get our language setting from our user
		// pref file
		if (!loaded) {
			// Runs once per JVM. Later changes to the language or the preference path are not
			// picked up.
			UserPreferences.getInstance();
			UserPreferences.setFilePath(pref_path);
			try {
				// Get our language setting
				String tmp = (String) UserPreferences.getInstance().getPreferedValue("LANGUAGE");
				
				// Append the value of our preferences to the bundle 
				// prefix and than load this file
				BUNDLE_NAME = "telmenix." + tmp;
				// For example, LANGUAGE "en" loads bundle telmenix.en.
				RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
			} catch (MissingResourceException e) {
				/*
				 * Language resource bundle not exist for selected language.
				 * Change it to default bundle
				 */
				if (BUNDLE_NAME.equals("telmenix.")) {
					BUNDLE_NAME = "telmenix.de";
					System.out.println(BUNDLE_NAME + "." + key);
				}
			}
			loaded = true;
		}

		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns "!key!" instead of throwing.
			return '!' + key + '!';
		}
	}
}
