/*
 * Draws a code string onto an in-memory image and returns it as a JPEG byte stream. The steps are:
 * a white background, then ten noise lines in random colours, then each character in its own
 * random dark colour, then JPEG encoding into a byte buffer that the returned stream reads from.
 */
package framework.right.verification;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 验证码图片(JPEG)：字符加干扰线.
 */
public class VerificationCodeImage {

	public static InputStream getImageAsInputStream(String code) throws IOException {
		// Allows 20 pixels per character plus a 20-pixel margin; for example, a four-character
		// code gives a 100×30 image, and an empty code gives a 20×30 one.
		int width = 20 * code.length() + 20;
		int height = 30;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		Random random = new Random();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		for (int i = 0; i < 10; i++) {
			// Keeping each colour component below 200 makes every noise line visibly darker than
			// the white background.
			graphics.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			graphics.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
		}
		graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		for (int i = 0; i < code.length(); i++) {
			// Components below 120 keep the glyphs in a darker range than the noise lines, whose
			// components go up to 199.
			graphics.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// Glyph i starts at x = 10 + 20i on baseline 23, so a four-character code places its
			// glyphs at x = 10, 30, 50 and 70.
			graphics.drawString(String.valueOf(code.charAt(i)), 10 + 20 * i, 23);
		}
		// The graphics context is released before encoding, because all drawing is finished at
		// this point.
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
