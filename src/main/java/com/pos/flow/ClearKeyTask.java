/*
 * Clears the EMV public keys held by the card reader's common EMV module, then reports either
 * success or failure to the owning driver's store.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.EmvCardSet;

class ClearKeyTask implements Runnable {
    final DeviceDriver owner;

    ClearKeyTask(DeviceDriver deviceDriver) {
        this.owner = deviceDriver;
    }

    @Override
    public void run() {
        try {
            EmvCardSet emvCardSet = (EmvCardSet) owner.cardReaderClient.getModule(CommandType.COMMON_EMV);
            emvCardSet.clearPublicKey(null);
            // Reached only after the clear call returns without throwing.
            owner.pbocStore.onPublicKeysCleared();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed cast of the module, is reported with code 0.
            owner.pbocStore.onKeyError(0,"清除公钥失败");
        }
    }
}
