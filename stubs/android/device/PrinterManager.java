// Stand-in for Urovo's android.device.PrinterManager (the terminal's thermal printer; device SDK, not served).
package android.device;

import android.graphics.Bitmap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Lays out a page of text and images; printPage "prints" it as page-N.txt (its text lines, top to bottom) and
 * page-N.png in the folder named by the system property {@code urovo.printer.dir} (default: urovo-printer under
 * java.io.tmpdir).
 */
public class PrinterManager {
    private boolean open;
    private int width;
    private int height;
    private final List<Item> items = new ArrayList<Item>();

    private static class Item {
        int x, y, size, style;
        String text, font;
        BufferedImage image;
    }

    public void prn_open() {
        open = true;
    }

    public void prn_close() {
        open = false;
        items.clear();
    }

    /** Page width in dots; height -1 lets the page grow with what is drawn. */
    public void prn_setupPage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void prn_clearPage() {
        items.clear();
    }

    public void clearPage() {
        items.clear();
    }

    /**
     * Draws text (its lines split at '\n') with its top left at (x, y); fontSize is the line height in dots, and a tab
     * moves on to the next stop, every fontSize dots.
     */
    public int prn_drawText(String text, int x, int y, String fontName, int fontSize, boolean bold, boolean italic, int rotate) {
        if (!open || width <= 0) {
            return -1;
        }
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i == lines.length - 1 && lines[i].isEmpty() && i > 0) {
                break;
            }
            Item it = new Item();
            it.x = x;
            it.y = y + i * fontSize;
            it.size = fontSize;
            it.style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
            it.text = lines[i];
            it.font = fontName;
            items.add(it);
        }
        return 0;
    }

    public int prn_drawBitmap(Bitmap bitmap, int x, int y) {
        if (!open || width <= 0 || bitmap == null) {
            return -1;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Item it = new Item();
        it.x = x;
        it.y = y;
        it.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        it.image.setRGB(0, 0, w, h, px, 0, w);
        items.add(it);
        return 0;
    }

    /** Prints the page: 0 when written, -1 when the printer is not open or set up, -2 when the output can't be written. */
    public int prn_printPage(int feed) {
        if (!open || width <= 0) {
            return -1;
        }
        List<Item> page = new ArrayList<Item>(items);
        Collections.sort(page, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return a.y != b.y ? Integer.compare(a.y, b.y) : Integer.compare(a.x, b.x);
            }
        });
        int h = height;
        for (Item it : page) {
            h = Math.max(h, it.y + (it.image != null ? it.image.getHeight() : it.size));
        }
        BufferedImage img = new BufferedImage(width, Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, img.getHeight());
        StringBuilder text = new StringBuilder();
        for (Item it : page) {
            if (it.image != null) {
                g.drawImage(it.image, it.x, it.y, null);
                continue;
            }
            g.setColor(Color.BLACK);
            g.setFont(new Font(it.font, it.style, it.size));
            String[] parts = it.text.split("\t", -1);
            int x = it.x;
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    x = it.x + ((x - it.x) / it.size + 1) * it.size;
                }
                g.drawString(parts[i], x, it.y + g.getFontMetrics().getAscent());
                x += g.getFontMetrics().stringWidth(parts[i]);
            }
            text.append(it.text).append('\n');
        }
        g.dispose();
        File dir = new File(System.getProperty("urovo.printer.dir", new File(System.getProperty("java.io.tmpdir"), "urovo-printer").getPath()));
        synchronized (PrinterManager.class) {
            int n = 1;
            while (new File(dir, "page-" + n + ".txt").exists()) {
                n++;
            }
            try {
                dir.mkdirs();
                Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "page-" + n + ".txt")), "UTF-8");
                try {
                    w.write(text.toString());
                } finally {
                    w.close();
                }
                return ImageIO.write(img, "png", new File(dir, "page-" + n + ".png")) ? 0 : -2;
            } catch (IOException e) {
                return -2;
            }
        }
    }
}
