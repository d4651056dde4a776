package com.fensalor.myeclipse.fensalor9;

/**
 * Interface to hold constants for Fensalor plugin.
 */
public interface FensalorConstant
{
    /** prefence constant to determine if the server is enabled. */
    static final String SERVER_ENABLEMENT_KEY = "SERVER_ENABLEMENT";
    
    /** preference constant for vm arguments */
    static final String OPTIONAL_VM_ARGS_KEY = "OPT_VM_ARGS";
    
    /** preference constant for program arguments */
    static final String OPTIONAL_PROGRAM_ARGS_KEY = "OPT_PROGRAM_ARGS";
    
    /** Name of the java installation (not the home dir). */
    static final String JDK_INSTALLATION_NAME_KEY = "JDK_INSTALLATION_NAME";
    
    /** preference constant for user specified optional library path elements */
    static final String OPTIONAL_LIBRARYPATH_KEY = "OPT_LIBRARYPATH";
    
    /** preference constant for prepended classpath elements */
    static final String PREPEND_CLASSPATH_KEY = "PREPEND_CLASSPATH";
    
    /** preference constant for optional classpath elements */
    static final String OPTIONAL_CLASSPATH_KEY = "OPT_CLASSPATH";
    
    /** preference constant to determine the library path for java. */
    static final String LIBRARY_PATH_KEY = "LIBRARY_PATH";
    
    /** preference key to determine whether the server should be started in debug mode. */
    static final String START_IS_DEBUG_KEY = "START_IS_DEBUG";
    
    /** ResourceBundle key for enablement prompt */
    static final String SERVER_ENABLEMENT_PROMPT_KEY = "prompt.serverenablement";
    
    /** ResourceBundle key for enable enablement button label prompt */
    static final String SERVER_ENABLE_PROMPT_KEY = "prompt.serverenablement.enable";    
    
    /** ResourceBundle key for disable enablement button label prompt */
    static final String SERVER_DISABLE_PROMPT_KEY = "prompt.serverenablement.disable";
    
    /** ResourceBundle key for JDK Installation name preference page label. */
    static final String JDK_INSTALLATION_NAME_PROMPT_KEY = "prompt.jdkInstallationName";
    
    /** ResourceBundle key resolving to the label for the button to add a new JDK (launch JRE_Preferences). */
    static final String ADD_JDK_PROMPT_KEY = "prompt.addjdk";
    
    /** ResourceBundle key for preference value prompt */
    static final String OPTIONAL_CLASSPATH_PROMPT_KEY = "prompt.optclasspath";
    
    /** ResourceBundle key resolving to prepend-classpath prompt. */
    static final String PREPEND_CLASSPATH_PROMPT_KEY = "prompt.preclasspath";
    
    /** ResourceBundle key for preference value prompt */
    static final String OPTIONAL_LIBRARYPATH_PROMPT_KEY = "prompt.optlibrarypath";
    
    /** ResourceBundle key for jvmconfig page label */
    static final String JVMCONFIG_LABEL_MSG_KEY = "msg.user.jmvconfig.label";
    
    /** ResourceBundle key for jvmconfig page content */
    static final String JVMCONFIG_TEXT_MSG_KEY = "msg.user.jvmconfig.text";
    
    /** ResourceBundle key for preference value prompt */
    static final String START_IS_WHAT_PROMPT_KEY = "prompt.startiswhat";
    
    /** ResourceBundle key for preference value prompt */
    static final String START_IS_DEBUG_PROMPT_KEY = "prompt.startisdebug";
    
    /** ResourceBundle key for preference value prompt */
    static final String START_IS_RUN_PROMPT_KEY = "prompt.startisrun";
    
    /** resource bundle key to match to filename root */
    static final String PROPERTY_FILENAME_ROOT = "com.fensalor.myeclipse.fensalor9.configuration";
    
    /** resource bundle key to find prompts for preference pages */
    static final String PREFERENCE_ROOT = "com.fensalor.myeclipse.fensalor9.preferences.PreferencePage";
    
    /** preference key for path of installation root for Fensalor. */
    static final String FENSALOR_HOME_KEY = "FENSALOR_HOME";
    
    
    /**
     * The default admin user for the Fensalor process.
     * This information is hard coded.
     */
    static final String ADMIN_USER = "admin";
    
    /** preference key for password for administration. */
    static final String ADMIN_PASSWORD_KEY = "ADMIN_PASSWORD";
    
    /** preference key for location of JDK home directory. */
    static final String JDK_HOME_KEY = "JDK_HOME";
    
    /** resource bundle key to determine empty prompt */
    static final String FENSALOR_HOME_PROMPT_KEY = "prompt.apusichome";
    
    /** resource bundle key to determine empty prompt */
    static final String ADMIN_PASSWORD_PROMPT_KEY = "prompt.adminpassword";
    
    /** resource bundle key to determine empty prompt */
    static final String DEBUG_PROMPT_KEY = "prompt.debug";
    
    /** resource bundle key to determine empty prompt */
    static final String JDK_HOME_PROMPT_KEY = "prompt.jdkhome";
    
    /** resource bundle key to determine empty prompt */
    static final String OPTIONAL_VM_ARGS_PROMPT_KEY = "prompt.optvmargs";
    
    /** resource bundle key to determine empty prompt */
    static final String OPTIONAL_PROGRAM_ARGS_PROMPT_KEY = "prompt.optprogramargs";
    
    /** resource bundle key to determine common prompt */
    static final String OPTIONAL_PROMPT_KEY = "prompt.optional";
    
    /** resource bundle key for update config wizard prompt */
    static final String CREATECONFIG_PROMPT_KEY = "prompt.createconfig";    
    
    /** resource bundle key for enablement error message title */
    static final String MSG_ENABLEMENTERRORTITLE_PROMPT_KEY = "msg.enablementerrortitle";
    
    /** resource bundle key for enablement error message */
    static final String MSG_ENABLEMENTERRORMESSAGE_PROMPT_KEY = "msg.enablementerrormessage";
    
    /** resource bundle key for enablement warning prompt */
    static final String MSG_APPLYWARNING_PROMPT_KEY = "msg.applywarning";
    
    /** resource bundle key for creating launch configuration title */
    static final String DIALOG_ERRORCREATINGLAUNCHCONFIG_TITLE_PROMPT_KEY = "FensalorLauncherModesPreferencePage_dialog_errorcreatinglaunchconfig_title";
    
    /** resource bundle key for creating launch configuration error message */
    static final String DIALOG_ERRORCREATINGLAUNCHCONFIG_MESSAGE_PROMPT_KEY = "FensalorLauncherModesPreferencePage_dialog_errorcreatinglaunchconfig_message";
    
    /** resource bundle key for configuration error title */
    static final String MSG_CONFIGURATIONERRORTITLE_PROMPT_KEY = "msg.configurationerrortitle";
    
    /** resource bundle key for configuration error message */
    static final String MSG_CONFIGURATIONERRORMESSAGE_PROMPT_KEY = "msg.configurationerrormessage";    
    
    /** resource bundle key for invalid jdk path error message */
    static final String FULLJDKNEEDED_PROMPT_KEY = "FensalorLauncherJVMPreferencePage_error_fulljdkneeded";
    
    /** resource bundle key for adding jvm title */
    static final String DIALOG_ADDJVM_TITLE_PROMPT_KEY = "FensalorLauncherJVMPreferencePage_dialog_addjvm_title";
    
    /** preference key for domain name in aps. */
    static final String DOMAIN_NAME_KEY = "DOMAIN_NAME";
    
    /** resource bundle key to determine empty prompt. */
    static final String DOMAIN_NAME_PROMPT_KEY = "prompt.domainname";
}
