/*
 * Stand-in for the app's web service: the pictures it draws.
 *
 * The check code image of a registration, the pictures of the seed data and the thumbnails of the
 * pictures it holds, written as JPEG. Digits are drawn as seven segments with lines, so no font is
 * needed and it runs headless.
 */
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

final class Images {
    /** Segments a..g (top, upper right, lower right, bottom, lower left, upper left, middle) of 0..9. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private Images() {
    }

    /** Draws one digit in the box x, y, w, h. */
    private static void digit(Graphics2D g, int d, int x, int y, int w, int h) {
        int s = SEGMENTS[d], m = y + h / 2;
        if ((s & 0x01) != 0) g.drawLine(x, y, x + w, y);
        if ((s & 0x02) != 0) g.drawLine(x + w, y, x + w, m);
        if ((s & 0x04) != 0) g.drawLine(x + w, m, x + w, y + h);
        if ((s & 0x08) != 0) g.drawLine(x, y + h, x + w, y + h);
        if ((s & 0x10) != 0) g.drawLine(x, m, x, y + h);
        if ((s & 0x20) != 0) g.drawLine(x, y, x, m);
        if ((s & 0x40) != 0) g.drawLine(x, m, x + w, m);
    }

    /** Draws the digits of a text from x, y, each w wide and h high; other characters are skipped. */
    private static void digits(Graphics2D g, String text, int x, int y, int w, int h, Random jitter) {
        for (char c : text.toCharArray()) {
            if (c < '0' || c > '9')
                continue;
            int dy = jitter == null ? 0 : jitter.nextInt(7) - 3;
            digit(g, c - '0', x, y + dy, w, h);
            x += w + w / 2 + 2;
        }
    }

    private static Graphics2D open(BufferedImage img, Color background) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    /** The image of a check code: its digits, dark on light, among a few noise lines. */
    static BufferedImage checkCode(String code, Random random) {
        BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = open(img, new Color(0xF4F0E0));
        for (int i = 0; i < 6; ++i) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(100), random.nextInt(36), random.nextInt(100), random.nextInt(36));
        }
        g.setColor(new Color(0x203060));
        g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        digits(g, code, 12, 8, 12, 20, random);
        g.dispose();
        return img;
    }

    /** A picture of a community for the seed data: sky, ground, a house, and the picture's id. */
    static BufferedImage scene(String id) {
        Random r = new Random(id.hashCode());
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = open(img, new Color(0x9CC8F0));
        g.setColor(new Color(0x7BA05B));
        g.fillRect(0, 170, 320, 70);
        int x = 40 + r.nextInt(120), w = 90 + r.nextInt(60);
        g.setColor(new Color(0xC0A080 + r.nextInt(0x2020)));
        g.fillRect(x, 80, w, 90);
        g.setColor(new Color(0xA04030));
        g.fillPolygon(new int[] {x - 10, x + w / 2, x + w + 10}, new int[] {80, 40, 80}, 3);
        g.setColor(new Color(0x405070));
        for (int wx = x + 12; wx + 14 < x + w; wx += 28)
            g.fillRect(wx, 100, 14, 18);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2f));
        digits(g, id, 10, 10, 8, 14, null);
        g.dispose();
        return img;
    }

    /** The image scaled to fit within w x h. */
    static BufferedImage thumbnail(BufferedImage src, int w, int h) {
        double f = Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
        int tw = Math.max(1, (int) Math.round(src.getWidth() * f)), th = Math.max(1, (int) Math.round(src.getHeight() * f));
        BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, tw, th, null);
        g.dispose();
        return img;
    }

    static byte[] jpeg(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "jpg", out))
            throw new IOException("no JPEG writer");
        return out.toByteArray();
    }

    static void writeJpeg(BufferedImage img, File file) throws IOException {
        java.nio.file.Files.write(file.toPath(), jpeg(img));
    }
}
