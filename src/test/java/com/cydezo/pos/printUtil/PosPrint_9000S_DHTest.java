/*
 * Prints the settlement summary (print type 15) through PosPrint_9000S_DH into a temporary folder
 * named by the urovo.printer.dir property. It then reads back the first page: its text must carry
 * the summary title and a 0.00 total, and its image must be 384 pixels wide. tearDown clears the
 * property so later tests don't print into this folder.
 */
package com.cydezo.pos.printUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PosPrint_9000S_DHTest {
    @Rule
    public TemporaryFolder out = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("urovo.printer.dir");
    }

    @Test
    public void settlementSummaryIsPrinted() throws Exception {
        System.setProperty("urovo.printer.dir", out.getRoot().getPath());

        assertEquals(0, new PosPrint_9000S_DH().printManager(15, RuntimeEnvironment.getApplication(), null, 1, null, 1, null));

        String page = new String(Files.readAllBytes(new File(out.getRoot(), "page-1.txt").toPath()), "UTF-8");
        assertTrue(page, page.contains("【结算总计单】"));
        // The tabs between the label and the amount are matched exactly as the page text lays them
        // out.
        assertTrue(page, page.contains("总计  \t\t\t\t\t0.00"));
        BufferedImage png = ImageIO.read(new File(out.getRoot(), "page-1.png"));
        assertEquals(384, png.getWidth());
    }
}
