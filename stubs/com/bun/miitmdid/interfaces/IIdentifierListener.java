package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier SDK's listener (not to be had here): gets the device's answer.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
