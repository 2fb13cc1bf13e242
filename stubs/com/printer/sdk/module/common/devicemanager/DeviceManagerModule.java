// Stand-in for the vendor's com.printer.sdk DeviceManagerModule (device SDK, not served).
package com.printer.sdk.module.common.devicemanager;

public interface DeviceManagerModule {
    void reset();

    UpdateResult updateFirmware(FirmwareUpdateStep step, byte[] data);

    class UpdateResult {
        private final UpdateResultCode resultCode;

        public UpdateResult(UpdateResultCode resultCode) {
            this.resultCode = resultCode;
        }

        public UpdateResultCode getResultCode() {
            return resultCode;
        }
    }
}
