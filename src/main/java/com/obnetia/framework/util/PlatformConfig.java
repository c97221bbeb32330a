/*
 * Loads the SDK's key=value settings from the app's assets into a Properties object once, and
 * serves lookups with a fallback value. The file is read through the Application held by x, so
 * x.init must run before the first getInstance. JyslSDK.init does this in that order.
 */
package com.obnetia.framework.util;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings: key=value lines of assets/jysl_config.properties, read once.
 */
public class PlatformConfig {
    private static final String CONFIG_FILE = "jysl_config.properties";
    private static PlatformConfig instance;
    private final Properties data = new Properties();

    private PlatformConfig() {
        // If x has no Application yet, or the asset is missing, the exception is caught and only
        // logged. The instance is still cached with no settings, so every later lookup returns its
        // default for the rest of the process.
        try (Reader reader = new InputStreamReader(x.app().getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            data.load(reader);
        } catch (Exception e) {
            DcLogUtil.e("PlatformConfig: " + CONFIG_FILE + " not read: " + e);
        }
    }

    /**
     * synchronized ensures only one instance is built, and the file is read at most once.
     */
    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /**
     * Returns defValue only when the key is absent. A key present with an empty value returns "".
     */
    public String getData(String key, String defValue) {
        return data.getProperty(key, defValue);
    }
}
