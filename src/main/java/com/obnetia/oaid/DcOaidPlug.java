/*
 * Starts a device-identifier lookup through MiitHelper and caches the reported OAID and support
 * flag for getOaid and getSupport. startRun returns before any ids arrive, so the getters give ""
 * and false until the callback has run.
 */
package com.obnetia.oaid;

import android.content.Context;

import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.plugin.IOaidPlugin;
import com.obnetia.framework.util.DcLogUtil;

import java.util.SortedMap;

public class DcOaidPlug extends IOaidPlugin {
    /**
     * Volatile so that a value written by the callback is visible to getters on any thread.
     */
    private volatile String oaid = "";
    private volatile boolean isOaidSupport;

    @Override
    public void initSdk(Context context) {

    }

    @Override
    public int startRun() {
        MiitHelper helper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(SortedMap<String, String> ids) {
                DcLogUtil.d("MiitHelper ids\n" + "support=" + ids.get("support") + " \n" +
                        "OAID=" + ids.get("OAID") + " \n" +
                        "VAID=" + ids.get("VAID") + " \n" +
                        "AAID=" + ids.get("AAID"));
                if (ids.get("support").equals("true")) {
                    oaid = ids.get("OAID");
                    isOaidSupport = true;
                } else {
                    // oaid is left unchanged here, so an earlier stored OAID survives a later
                    // unsupported report.
                    isOaidSupport = false;
                }

                // This event is sent on both branches, so it means ids arrived, not that an OAID
                // was stored.
                EventController.sendEvent("write_OAID_success", "event","","");
            }
        });
        // getDeviceIds turns any unlisted SDK code into 1, which startRun treats as success.
        // Example: an unlisted code returns 1, while 1008612 returns 0.
        int errorcode = helper.getDeviceIds();
        // Only 1 and 1008614 count as a successful start
        if (errorcode == 1 || errorcode == 1008614) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    public boolean getSupport() {
        return isOaidSupport;
    }
}
