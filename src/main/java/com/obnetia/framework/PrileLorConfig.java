package com.obnetia.framework;

import org.json.JSONObject;

/**
 * The SDK's settings, taken from the settings file at JyslSDK.init, and the role state that the
 * game sets once a role has entered.
 */
public class PrileLorConfig {
    public static String Ad_Id = "";
    public static String JYSL_PLUG_APPID_Baidu = "";
    public static String JYSL_PLUG_APPEKY_Baidu = "";
    public static String JYSL_UP_Baidu = "";
    /**
     * Read with Integer.parseInt at init, so the settings file must hold a whole number here or
     * init throws.
     */
    public static int JYSL_UP_MONEY_Baidu = 0;
    public static String JYSL_PLUG_APPID_JIYAN = "";
    public static String JYSL_JY_APP_STATUS = "0";
    public static String JYSL_SERVER_URL = "";

    public static JSONObject onEnterRoleInfo;
    public static String sRoleLevel = "";
}
