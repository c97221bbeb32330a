/*
 * Stand-in for the MSA identifier SDK (a device service, not to be had here). A device is
 * supported when it has an ANDROID_ID; the OAID, VAID and AAID are derived from it. The answer
 * comes later on the main looper, as a device service's would: InitSdk returns 1008614 (answer
 * to follow), or 1008612 for an unsupported device, which gets OnSupport(false, null).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /**
     * isLogOn is ignored here; the real SDK uses it to switch its own logging on.
     */
    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean supported = !TextUtils.isEmpty(androidId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(supported, supported ? new DerivedIds(androidId) : null);
            }
        });
        return supported ? 1008614 : 1008612;
    }

    private static class DerivedIds implements IdSupplier {
        private final String androidId;

        DerivedIds(String androidId) {
            this.androidId = androidId;
        }

        private String derive(String kind) {
            return UUID.nameUUIDFromBytes((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        }

        @Override
        public String getOAID() {
            return derive("OAID");
        }

        @Override
        public String getVAID() {
            return derive("VAID");
        }

        @Override
        public String getAAID() {
            return derive("AAID");
        }
    }
}
