// Stub server: the small working replacement of the app's backend, for tests and local runs; not
// the real service. This class draws its PNG pictures: the captcha image and the ad images.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Pictures {

    private Pictures() {
    }

    /** The code's characters, turned a little each, over a few noise lines. */
    static byte[] captcha(String code, Random rnd) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, new Color(235, 240, 250));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(160), rnd.nextInt(160), rnd.nextInt(160)));
            g.drawLine(rnd.nextInt(120), rnd.nextInt(44), rnd.nextInt(120), rnd.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            double turn = (rnd.nextDouble() - 0.5) * 0.6;
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), 80 + rnd.nextInt(120)));
            g.rotate(turn, 18 + i * 26, 22);
            g.drawString(code.substring(i, i + 1), 8 + i * 26, 33);
            g.rotate(-turn, 18 + i * 26, 22);
        }
        return png(img, g);
    }

    /** A banner of the ad's text on a colour of its own. */
    static byte[] ad(int no, String text) {
        BufferedImage img = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, Color.getHSBColor((no * 0.17f) % 1f, 0.45f, 0.85f));
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(6));
        g.drawRect(12, 12, 576, 276);
        g.setFont(font(text));
        g.drawString(text, Math.max(24, 300 - g.getFontMetrics().stringWidth(text) / 2), 165);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
        g.drawString("AD " + no, 30, 270);
        return png(img, g);
    }

    /** The plain sans-serif font, or else the first font of this machine that can show the text. */
    private static Font font(String text) {
        Font plain = new Font(Font.SANS_SERIF, Font.BOLD, 36);
        for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (plain.canDisplayUpTo(text) >= 0 && f.canDisplayUpTo(text) < 0) {
                return f.deriveFont(Font.BOLD, 36f);
            }
        }
        return plain;
    }

    private static Graphics2D start(BufferedImage img, Color background) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    private static byte[] png(BufferedImage img, Graphics2D g) {
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
