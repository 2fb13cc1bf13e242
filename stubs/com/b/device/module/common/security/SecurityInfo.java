// Stand-in for the vendor's com.b.device SecurityInfo (ME30 device SDK, not served): the reader's identity and capabilities.
package com.b.device.module.common.security;

public class SecurityInfo {
    private final String deviceId;
    private final String[] versions;
    private final int capabilities;
    private final byte[] manufacturerCode;
    private final byte[] modelCode;

    /** versions: boot loader, firmware, hardware. */
    public SecurityInfo(String deviceId, String[] versions, int capabilities, byte[] manufacturerCode, byte[] modelCode) {
        this.deviceId = deviceId;
        this.versions = versions;
        this.capabilities = capabilities;
        this.manufacturerCode = manufacturerCode;
        this.modelCode = modelCode;
    }

    public String getDeviceId() { return deviceId; }
    public String getBootLoaderVersion() { return versions[0]; }
    public String getFirmwareVersion() { return versions[1]; }
    public String getHardwareVersion() { return versions[2]; }
    public int getCapabilities() { return capabilities; }
    public Integer getSupportedFeatures() { return capabilities; }
    public byte[] getManufacturerCode() { return manufacturerCode; }
    public byte[] getModelCode() { return modelCode; }
}
