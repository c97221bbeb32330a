/*
 * Stand-in for the MSA identifier SDK's listener (not to be had here): gets the device's answer.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
