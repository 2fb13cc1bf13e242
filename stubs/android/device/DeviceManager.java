// Stand-in for Urovo's android.device.DeviceManager (terminal system service; device SDK, not served).
package android.device;

import android.os.Build;

/** The terminal's identity: its serial number is the system property {@code urovo.device.id}, else the build's serial. */
public class DeviceManager {

    public String getDeviceId() {
        return System.getProperty("urovo.device.id", Build.SERIAL);
    }
}
