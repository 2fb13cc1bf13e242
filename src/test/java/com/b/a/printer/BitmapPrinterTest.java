/*
 * Checks BitmapPrinter through a DeviceChannel on a BridgeDriver terminal, reading back what that
 * terminal's printer module recorded. It covers bitmaps turned into rows of '#' and '.', plain
 * text, raw text split into pieces, and the printer status.
 */
package com.b.a.printer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pos.channel.DeviceChannel;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.printer.Printer;
import com.pos.sdk.module.device.printer.PrinterState;
import com.pos.sdk.module.device.printer.PrinterStatus;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BitmapPrinter on the stand-in terminal's printer. Its caller brings its own Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapPrinterTest {
    private final BridgeDriver terminal = new BridgeDriver("00:11:22:33:44:BB");
    private final BitmapPrinter printer = new BitmapPrinter(new DeviceChannel(terminal));
    /**
     * Taken from the terminal's printer module; printed() lists what reached the paper, in print
     * order.
     */
    private final Printer paper = (Printer) terminal.getModule(CommandType.COMMON_PRINTER);

    @Test
    public void bitmapIsBinarizedAndPrintedRowByRow() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        // Light grey at (5,0) prints as '.', while dark grey at (9,1) prints as '#', like the
        // black pixel at (0,0).
        bitmap.setPixel(5, 0, 0xFFC0C0C0);
        bitmap.setPixel(9, 1, 0xFF202020);
        assertEquals(PrinterStatus.NORMAL, printer.printBitmap(0, bitmap, 5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("#.........\n.........#\n"), paper.printed());
    }

    @Test
    public void textIsPrintedAndRawTextInPiecesOfAHundred() {
        // The 150 raw characters arrive as one 100-character piece and one of 50, after the text
        // line, which is printed whole.
        char[] raw = new char[150];
        Arrays.fill(raw, '=');
        assertEquals(PrinterStatus.NORMAL, printer.printText("合计 12.34", 5, TimeUnit.SECONDS));
        printer.printRawText(new String(raw), 5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("合计 12.34", new String(raw, 0, 100), new String(raw, 0, 50)), paper.printed());
        assertEquals(PrinterState.NORMAL, printer.queryStatus());
    }
}
