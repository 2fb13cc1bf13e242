// Stand-in for Urovo's android.device.scanner.configuration.Triggering (barcode scanner trigger modes; device SDK, not served).
package android.device.scanner.configuration;

/** How the scanner's trigger decodes, with the value that ScanManager.setOutputParameter(9, value) sets it by. */
public enum Triggering {
    SINGLE(8), CONTINUOUS(4);

    public final int value;

    Triggering(int value) {
        this.value = value;
    }
}
