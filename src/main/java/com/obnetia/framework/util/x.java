package com.obnetia.framework.util;

import android.app.Application;

/**
 * Holds the game's Application, handed in by JyslSDK.init.
 */
public class x {
    private static Application app;

    /**
     * A later call replaces the held Application.
     */
    public static void init(Application application) {
        app = application;
    }

    /**
     * Null until init has been called.
     */
    public static Application app() {
        return app;
    }
}
