/*
 * Paints nothing; Icons.scaleIcons creates one just to read the screen's width and height.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BlankCanvas extends Canvas {

	public final void paint(Graphics g) {
	}
}
