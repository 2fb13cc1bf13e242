// Stand-in for the vendor's com.printer.sdk EmvCardSet (device SDK, not served): the AIDs and RIDs (CA keys) the reader holds.
package com.printer.sdk.device.module.emv;

public interface EmvCardSet {
    void addAid(byte[] aid);
    void removeAid(byte[] aid);
    void clearAids();
    boolean isAidLoaded();
    void addRid(byte[] rid);
    void removeRid(byte[] rid);
    void clearRids();
    boolean isRidLoaded();
}
