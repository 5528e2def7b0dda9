// Stand-in for the app's own server (which can't be had): draws the store identification code as
// a PNG barcode (EAN left-hand digit patterns between guard bars) for the "qr" field.
package il.co.calrivia.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

final class Barcode {
    private static final String[] DIGITS = {"0001101", "0011001", "0010011", "0111101", "0100011",
            "0110001", "0101111", "0111011", "0110111", "0001011"};
    private static final int MODULE = 3, HEIGHT = 60, QUIET = 10;

    private Barcode() {
    }

    /** Base64 of a PNG that encodes the digits of code. */
    static String png(String code) {
        StringBuilder bits = new StringBuilder("101");
        for (char c : code.toCharArray()) bits.append(DIGITS[c - '0']);
        bits.append("101");
        int width = (bits.length() + 2 * QUIET) * MODULE;
        BufferedImage img = new BufferedImage(width, HEIGHT, BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < width; x++) {
            int m = x / MODULE - QUIET;
            boolean black = m >= 0 && m < bits.length() && bits.charAt(m) == '1';
            for (int y = 0; y < HEIGHT; y++) img.setRGB(x, y, black ? 0xFF000000 : 0xFFFFFFFF);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
