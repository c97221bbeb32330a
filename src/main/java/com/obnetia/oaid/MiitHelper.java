/*
 * Wraps MdidSdkHelper.InitSdk. getDeviceIds starts the SDK with this object as the listener and
 * returns a status code. OnSupport later packs the supplier's OAID, VAID and AAID and a support
 * flag into a sorted map for the AppIdsUpdater given to the constructor.
 */
package com.obnetia.oaid;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.x;

import java.util.SortedMap;
import java.util.TreeMap;

public class MiitHelper implements IIdentifierListener {
    private MiitHelper.AppIdsUpdater _listener;

    public MiitHelper(MiitHelper.AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * 获取设备厂商OAID
     */
    public int getDeviceIds() {
        int nres = callInitSdk();

        DcLogUtil.d("MiitHelper return value: " + nres);
        // The five listed codes pass through unchanged, and every other result, including
        // unexpected ones, becomes 1.
        if (nres == 1008612) {
            return 1008612;
        } else if (nres == 1008613) {
            return 1008613;
        } else if (nres == 1008611) {
            return 1008611;
        } else if (nres == 1008614) {
            return 1008614;
        } else if (nres == 1008615) {
            return 1008615;
        }
        return 1;
    }

    private int callInitSdk() {
        return MdidSdkHelper.InitSdk(x.app(), true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        DcLogUtil.d("isSupport=" + isSupport +" _supplier="+_supplier);
        // A null supplier ends the call here without notifying the updater, so that attempt
        // produces no callback at all.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        // The map holds only strings, so support is stored as "true" or "false", and DcOaidPlug
        // compares it with "true".
        SortedMap<String, String> paramObj = new TreeMap<>();
        paramObj.put("support", isSupport ? "true" : "false");
        paramObj.put("OAID", oaid);
        paramObj.put("VAID", vaid);
        paramObj.put("AAID", aaid);
        if (_listener != null) {
            _listener.OnIdsAvalid(paramObj);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(SortedMap<String, String> ids);
    }
}
