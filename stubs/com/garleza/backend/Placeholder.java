// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// Placeholder: the seed's images ("@img/NAME.png") are plain coloured PNGs drawn here, so screens
// show pictures without any outside host.
package com.garleza.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Placeholder {
    private Placeholder() {}

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    static byte[] png(String name) {
        return CACHE.computeIfAbsent(name, Placeholder::draw);
    }

    private static byte[] draw(String n) {
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            int w = 300, h = 300;
            if (n.startsWith("banner") || n.startsWith("ub-")) { w = 750; h = 320; }
            else if (n.startsWith("small")) { w = 240; h = 120; }
            else if (n.startsWith("menu") || n.startsWith("um-") || n.startsWith("avatar") || n.startsWith("ch-") || n.startsWith("city")) { w = 96; h = 96; }
            Color c = Color.getHSBColor((n.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.darker());
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Throwable e) {
            return ONE_PIXEL;
        }
    }

    /** A 1x1 grey PNG, used if image drawing is not available in this JVM. */
    static final byte[] ONE_PIXEL = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4ceIEAAUmAnEbGk4SAAAAAElFTkSuQmCC");
}
