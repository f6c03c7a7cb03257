import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextUtil {

	static Font mainFont;

	static Font altFont;

	static Font smallFont;

	/**
	 * The fonts stay null until this runs.
	 */
	static void init() {
		mainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		altFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int color, Font font) {
		g.setColor(color);
		g.setFont(font);
		// The callers give TOP | LEFT for text centred on x, and 0 for text that starts at x.
		g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT
				: Graphics.TOP | Graphics.HCENTER);
	}
}
