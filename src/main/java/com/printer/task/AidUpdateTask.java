/*
 * Applies one AID change to the device's EMV module and reports whether it worked. The task first
 * checks the connection, then requires non-empty hex data for every operation except REMOVE_ALL,
 * then dispatches on the operation, and finally posts a true or false flag through the driver.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.printer.sdk.CommandType;
import com.printer.sdk.device.module.emv.EmvCardSet;
import com.printer.sdk.util.ByteUtils;
import com.chinaums.umsswipe.api.UMSSwipeBasic;

/**
 * 更新Aid任务
 */
public class AidUpdateTask implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.Operation operation;
    final String aidData;

    public AidUpdateTask(final Me30Driver me30Driver, final UMSSwipeBasic.Operation operation, final String aidData) {
        this.driver = me30Driver;
        this.operation = operation;
        this.aidData = aidData;
    }

    @Override
    public void run() {
        try {
            if (!this.driver.isDeviceConnected()) {
                this.driver.notifyDisconnected();
                return;
            }

            // If the module is null, the later call on it throws, and the catch turns that into
            // INPUT_INVALID plus a false flag.
            EmvCardSet emvCardSet = (EmvCardSet) this.driver.deviceHub.getModule(CommandType.COMMON_EMV);
            if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(this.operation)) {
                // Null and empty data post INPUT_INVALID and return before any flag is posted;
                // REMOVE_ALL skips this check because it uses no data.
                if (this.aidData == null || "".equals(this.aidData)) {
                    this.driver.postError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "W4W'更新AID时，传入的aid数据为空");
                    return;
                }
            }

            switch (this.operation) {
            // 删除所有的AID
            case REMOVE_ALL:
                emvCardSet.clearAids();
                break;
            //删除AID
            case REMOVE:
                emvCardSet.removeAid(ByteUtils.hexToBytes(this.aidData));
                break;
            //增加AID
            case ADD:
                emvCardSet.addAid(ByteUtils.hexToBytes(this.aidData));
                break;
            // Any other operation changes nothing, yet still falls through to postFlag(true).
            default:
                break;
            }
        } catch (Exception e) {
            // Any exception, whether from hex conversion or from the module, is reported as
            // INPUT_INVALID followed by a false flag.
            this.driver.postError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时出现异常");
            this.driver.postFlag(false);
            return;
        }
        this.driver.postFlag(true);
    }
}
