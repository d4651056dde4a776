package com.fensalor.myeclipse.fensalor;

/**
 * Bundle base name, looked up on the classpath by ResourceBundle.getBundle.
 */
public interface FensalorConstant {

	/**
	 * The <code>PROPERTY_FILENAME_ROOT</code> constant defines the root name of
	 * the properties file holding the plugin's resource strings.
	 */
	public static final String PROPERTY_FILENAME_ROOT = "com.fensalor.myeclipse.fensalor.configuration";

}
