package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier SDK's IdSupplier (not to be had here): the device's ids.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
