package com.obnetia.framework.util;

import android.content.Context;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.httpcontroller.EventController;

public class EventetcUtils {

    /**
     * Reports a registration made through a third party's channel; the method goes as the type.
     */
    public static void BeginThird_reg_event(Context context, String method, String extra) {
        // context is not used. The ad id is whatever init read, or empty before init.
        EventController.sendEvent("third_reg_event", method, PrileLorConfig.Ad_Id, extra);
    }
}
