/*
 * Changes the reader's EMV CA public key list according to operation: REMOVE_ALL clears it, REMOVE
 * deletes the key given in ridData, and any other operation adds it. The outcome is posted once:
 * true after a clean run, or false together with an INPUT_INVALID error when anything throws.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.printer.sdk.CommandType;
import com.printer.sdk.device.module.emv.EmvCardSet;
import com.printer.sdk.util.ByteUtils;

/**
 * 更新RID（CA公钥）任务
 */
class ExecuteOperationTask implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.Operation operation;
    final String ridData;

    ExecuteOperationTask(final Me30Driver me30Driver, final UMSSwipeBasic.Operation operation, final String str) {
        this.driver = me30Driver;
        this.operation = operation;
        this.ridData = str;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        try {
            final EmvCardSet emvCardSet = (EmvCardSet) this.driver.deviceHub.getModule(CommandType.COMMON_EMV);
            // ridData is not read for REMOVE_ALL, so it may be null there; the other branches
            // decode it as hex, and any exception from that lands in the catch.
            if (UMSSwipeBasic.Operation.REMOVE_ALL.equals(this.operation)) {
                emvCardSet.clearRids();
            } else if (UMSSwipeBasic.Operation.REMOVE.equals(this.operation)) {
                emvCardSet.removeRid(ByteUtils.hexToBytes(this.ridData));
            } else {
                emvCardSet.addRid(ByteUtils.hexToBytes(this.ridData));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.driver.postError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新RID时出现异常");
            this.driver.postUpdateRidResult(false);
            return;
        }
        this.driver.postUpdateRidResult(true);
    }
}
