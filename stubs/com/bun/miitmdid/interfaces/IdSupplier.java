/*
 * Stand-in for the MSA identifier SDK's IdSupplier (not to be had here): the device's ids.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
