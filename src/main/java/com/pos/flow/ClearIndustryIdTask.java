/*
 * Runnable that writes an empty string to the driver field identified by industryId, then reports
 * success to the driver's main-thread listener, or on any exception a failure message with code 0.
 */
package com.pos.flow;

class ClearIndustryIdTask implements Runnable {
    final DeviceDriver outer;
    private final int industryId;

    ClearIndustryIdTask(DeviceDriver driver, int i) {
        this.outer = driver;
        this.industryId = i;
    }

    @Override
    public void run() {
        try {
            outer.writeFieldValue(this.industryId, 2, "");
            outer.mainThreadListener.onFinishSucc();
        } catch (Exception e) {
            e.printStackTrace();
            outer.mainThreadListener.onError(0, "清除行业ID失败");
        }
    }
}
