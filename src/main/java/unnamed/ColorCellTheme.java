/*
 * Draws one cell as a scaled icon chosen by bits of value, plus a black frame one pixel outside
 * the cell when bit 0x200 is set. BaseBoardCanvas keeps one prototype instance and calls derive
 * for a new instance per cell value. With bit 0x20 set, the cell gets a flag, wrong-flag or
 * covered icon. Otherwise bit 0x10 selects the bomb icons, and the remaining cells show a wrong
 * flag or the number icon given by the low four bits.
 */
package unnamed;

import hu.allario.mobile.games.minesweeper.Akna;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ColorCellTheme extends Tile {
	private int[] cellColors = new int[9];
	public static Font cellFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private boolean colorful = true;

	public ColorCellTheme(final int cellData) {
		super(cellData);
		
		// With fewer than 8 colours, colorful turns off, and draw then crosses covered 0x200 cells
		// in white instead of framing them.
		if (Akna.colorCount >= 8) {
			cellColors[0] = 0x7dbecf;
			cellColors[1] = 0x000DD3;
			cellColors[2] = 0x0E7D3E;
			cellColors[3] = 0xf2180d;
			cellColors[4] = 0x312c5b;
			cellColors[5] = 0xf5b550;
			cellColors[6] = 0xe423e2;
			cellColors[7] = 0x8eadd0;
			cellColors[8] = 0x62320d;
		} else {
			for (int i = 0; i < cellColors.length; i++) {
				cellColors[i] = 0x000000;
			}
			colorful = false;
		}
	}
	
	public final Tile derive(int cellData) {
		return new ColorCellTheme(cellData);
	}

	public final void draw(Graphics g, int x, int y) {
		g.setFont(cellFont);
		
		if ((value & 0x20) > 0) {
			// 0x40 selects a flag icon; with 0x80 also set, it becomes the wrong-flag icon.
			if ((value & 0x40) > 0) {
				if ((value & 0x80) > 0) {
					if (colorful) {
						g.setColor(0x7dbecf);
					} else {
						g.setColor(0xffffff);	
					}
					if (colorful) {
						g.setColor(0xff0000);
					} else {
						g.setColor(0x000000);
					}
					
					g.drawImage(Icons.scaledWrongFlagIcon, x, y, Graphics.TOP | Graphics.LEFT);
				} else {
					if (colorful) {
						g.setColor(0x357789);
					} else {
						g.setColor(0x000000);
					}
					
					if (colorful) {
						g.setColor(0xff0000);	
					} else {
						g.setColor(0xffffff);
					}	
					g.drawImage(Icons.scaledFlagIcon, x, y, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				if (colorful) {
					g.setColor(0x357789);
				} else {
					g.setColor(0x000000);
				}
				g.drawImage(Icons.scaledCoveredIcon, x, y, Graphics.TOP | Graphics.LEFT);
				// Monochrome covered cells with 0x200 get a white cross from corner to corner,
				// because the frame below is skipped for them.
				if (!colorful && ((value & 0x200) > 0)) {
					g.setColor(0xffffff);
					g.drawLine(x, y, x + cellSize - 1, y + cellSize - 1);
					g.drawLine(x, y + cellSize - 1, x + cellSize - 1, y);
				}
			}
		} else {
			if ((value & 0x10) > 0) {
				// 0x100 selects the bomb-killer icon ahead of the flag and plain bomb icons.
				if ((value & 0x100) > 0) {
					if (colorful) {
						g.setColor(0xff0000);	
					} else {
						g.setColor(0xffffff);	
					}
					g.drawImage(Icons.scaledBombKillerIcon, x, y, Graphics.TOP | Graphics.LEFT);
				} else {
					if ((value & 0x40) > 0) {
						if (colorful) {
							g.setColor(0x357789);
						} else {
							g.setColor(0x000000);
						}
						if (colorful) {
							g.setColor(0xff0000);	
						} else {
							g.setColor(0xffffff);	
						}
						
						g.drawImage(Icons.scaledFlagIcon, x, y, Graphics.TOP | Graphics.LEFT);
					} else {
						if (colorful) {
							g.setColor(0x7dbecf);
						} else {
							g.setColor(0xffffff);	
						}
						g.drawImage(Icons.scaledBombIcon, x, y, Graphics.TOP | Graphics.LEFT);
					}
				}
			} else {
				if ((value & 0x80) > 0) {
					if (colorful) {
						g.setColor(0x7dbecf);
					} else {
						g.setColor(0xffffff);	
					}
					if (colorful) {
						g.setColor(0xff0000);
					} else {
						g.setColor(0x000000);
					}
					
					g.drawImage(Icons.scaledWrongFlagIcon, x, y, Graphics.TOP | Graphics.LEFT);
				} else {
					// The low four bits index scaledNumberIcons, which has 9 entries, so they must
					// stay within 0 to 8.
					int number = value & 0xf;
					if (colorful) {
						g.setColor(0x7dbecf);
					} else {
						g.setColor(0xffffff);	
					}
					g.drawImage(Icons.scaledNumberIcons[number], x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		
		if ((value & 0x200) > 0) {
			g.setColor(0x000000);
			if (colorful || (value & 0x20) == 0) {
				// A rectangle of size cellSize + 1 starting at x - 1 covers cellSize + 2 pixels,
				// reaching one pixel into the gap on each side; x 41 with cellSize 12 frames
				// pixels 40 to 53.
				g.drawRect(x - 1, y - 1, cellSize + 1, cellSize + 1);
			}
		}
	}
}
