// Stand-in for Urovo's android.device.ScanManager (the terminal's barcode scanner; device SDK, not served).
package android.device;

import android.device.scanner.configuration.Triggering;

/** The scanner's settings, one set for the whole terminal: power, trigger lock and trigger mode. */
public class ScanManager {
    /** setOutputParameter's parameter number for the trigger mode. */
    public static final int TRIGGER_MODE = 9;
    private static boolean powered;
    private static boolean triggerLocked = true;
    private static Triggering triggerMode = Triggering.SINGLE;

    public boolean openScanner() {
        powered = true;
        return true;
    }

    public boolean closeScanner() {
        powered = false;
        triggerLocked = true;
        return true;
    }

    public boolean getScannerState() {
        return powered;
    }

    public boolean getTriggerLockState() {
        return triggerLocked;
    }

    public boolean lockTriggler() {
        triggerLocked = true;
        return true;
    }

    public boolean unlockTriggler() {
        triggerLocked = false;
        return true;
    }

    public boolean stopDecode() {
        return powered;
    }

    /** 0: broadcast, 1: socket, 2: keyboard input. */
    public boolean switchOutputMode(int mode) {
        return mode >= 0 && mode <= 2;
    }

    public Triggering getTriggerMode() {
        return triggerMode;
    }

    public int setOutputParameter(int param, int value) {
        if (param == TRIGGER_MODE) {
            for (Triggering t : Triggering.values()) {
                if (t.value == value) {
                    triggerMode = t;
                    return 0;
                }
            }
        }
        return -1;
    }
}
