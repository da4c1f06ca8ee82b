/*
 * Draws a board into an off-screen image and copies the visible part onto the screen below a
 * header strip, scrolling so the cursor stays in view. paint clears the screen, lets subclasses
 * draw an overlay, rebuilds the image cell by cell from cached tiles returned by getCellTheme,
 * then paintViewport either centres the image or scrolls it and draws scroll bars. Key presses map
 * to movement and action hooks that are empty here, as are the pointer and visibility callbacks.
 * The tile theme, background image and tile cache are static, so every instance shares them.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseBoardCanvas extends Canvas {
	
	public Board board;
	public int width = 0;
	public int height = 0;
	public Image buffer = null;
	/**
	 * Pixels kept free at the right and bottom edges for scroll bars; paintViewport shrinks the
	 * visible area by this much on a scrolling axis.
	 */
	public int margin = 4;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Maps each cell value, boxed as an Integer, to its Tile; getCellTheme fills it lazily.
	 */
	public static Hashtable rendererCache = new Hashtable();
	public int backgroundColor = 0xffffff;
	public int borderColor = 0x000000;
	public static Image background = null;
	/**
	 * Height of the top strip the board never covers: one line of the small font plus 2 pixels.
	 */
	public static int headerHeight = font.getHeight() + 2; 
	public static Tile cellTheme;
	public static int startX = 2;
	public static int startY = 2;
	public static int cellGap = 1;
	/**
	 * Both flags are recomputed on every paintViewport call and decide which scroll bars get
	 * drawn.
	 */
	public boolean hasHorizontalScroll = false;
	public boolean hasVerticalScroll = false;
	// where the buffer was last drawn on the canvas
	public int bufferX = 0;
	public int bufferY = 0;
	
	/**
	 * The theme and background go into static fields so the static getCellTheme can reach them,
	 * and a later canvas replaces them for all instances. Width and height are read once here, and
	 * the caller chooses the buffer size.
	 */
	public BaseBoardCanvas(Board board, Tile cellTheme, Image background, int fieldWidth, int fieldHeight) {
		this.board = board;
		BaseBoardCanvas.cellTheme = cellTheme;
		BaseBoardCanvas.background = background;
		this.width = this.getWidth();
		this.height = this.getHeight();
		this.buffer = Image.createImage(fieldWidth, fieldHeight);
	}
	
	public void renderBoard() {
		Graphics g = buffer.getGraphics();
		g.setColor(this.backgroundColor);
		g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		
		if (background != null) {
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		g.setColor(this.borderColor);
		g.drawRect(0, 0, buffer.getWidth() - 1, buffer.getHeight() - 1);
		Tile currentCell = null;
		int x = BaseBoardCanvas.startX;
		int y = BaseBoardCanvas.startY;
		// -1 means no cursor cell has been seen; if several cells carry the mask, the last one in
		// row-major order wins.
		int markCursorX = -1;
		int markCursorY = -1;
		
		for (int j = 0; j < Board.rows; j++) {
			for (int i = 0; i < Board.columns; i++) {
				// cells is indexed [column][row], so i walks across the columns of row j.
				boolean isCursorCell = (board.cells[i][j] & board.cursorMask) > 0;
				
				if (isCursorCell) {
					markCursorX = i;
					markCursorY = j;
				} else {
					currentCell = BaseBoardCanvas.getCellTheme(board.cells[i][j]);
					currentCell.draw(g, x, y);
				}
				
				x += Tile.cellSize;
				x += BaseBoardCanvas.cellGap;
			}
			y += Tile.cellSize;
			y += BaseBoardCanvas.cellGap;
			x = BaseBoardCanvas.startX;
		}
		
		// the cursor cell is drawn last so its frame lies on top of its neighbours
		if (markCursorX > -1 && markCursorY > -1) {
			currentCell = BaseBoardCanvas.getCellTheme(board.cells[markCursorX][markCursorY]);
			// The position is recomputed from the indices: with cellSize 12, cellGap 1 and startX
			// 2, column 3 starts at 2 + 3 * 13 = 41.
			currentCell.draw(g, 
					BaseBoardCanvas.startX + markCursorX * (Tile.cellSize + BaseBoardCanvas.cellGap),
					BaseBoardCanvas.startY + markCursorY * (Tile.cellSize + BaseBoardCanvas.cellGap));
		}
	}
	
	public void fillBackground(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
	}
	
	public void paintViewport(Graphics g) {
		// These locals hide the static startX and startY, which only offset cells inside the
		// buffer.
		int startX;
		int startY;
		int centerX;
		int centerY;
		hasHorizontalScroll = false;
		hasVerticalScroll = false;
		
		if (buffer.getWidth() > width) {
			hasHorizontalScroll = true;
		}
		if (buffer.getHeight() > height - headerHeight) {
			hasVerticalScroll = true;
		}
		// Second pass: a bar on one axis takes margin pixels from the other axis, which can make
		// that one overflow too. For example, with width 176 and margin 4, a 174-pixel buffer fits
		// on its own but not in the 172 pixels left beside a vertical bar.
		if (!hasHorizontalScroll && hasVerticalScroll && (buffer.getWidth() > width - margin)) {
			hasHorizontalScroll = true;
		}
		if (!hasVerticalScroll && hasHorizontalScroll && 
				(buffer.getHeight() > height - headerHeight - margin)) {
			hasVerticalScroll = true;
		}
		
		paintScrollBarBackground(g);
		
		if (!hasHorizontalScroll && !hasVerticalScroll) {
			g.setClip(0, headerHeight, width, height - headerHeight);
			// The centre anchor puts the top-left corner at the centre minus half the buffer size,
			// e.g. bufferX = 88 - 50 = 38 for a 100-pixel buffer on a 176-pixel screen.
			g.drawImage(buffer, width / 2, 
					headerHeight + (height - headerHeight) / 2, Graphics.VCENTER | Graphics.HCENTER);
			bufferX = width / 2 - buffer.getWidth() / 2;
			bufferY = headerHeight + (height - headerHeight) / 2 - buffer.getHeight() / 2;
		} else if (hasHorizontalScroll && hasVerticalScroll) {
			centerX = (width - margin) / 2;
			centerY = (height - margin - headerHeight) / 2;
			// Centres the cursor's column; the offset counts cellSize per cell without the gap.
			// Example: width 176, margin 4, cellSize 12 and cursorX 10 give 86 - 120 = -34.
			startX = centerX - board.cursorX * Tile.cellSize;
			startY = centerY - board.cursorY * Tile.cellSize;
			// The clamps keep the buffer edges against the view edges so no empty band opens on
			// either side; the far-edge clamp runs last and wins.
			if (startX > 0) {
				startX = 0;
			}
			if (startY > headerHeight) {
				startY = headerHeight;
			}
			if (startX + buffer.getWidth() < width - margin) {
				startX = width - buffer.getWidth() - margin;
			}
			if (startY + buffer.getHeight() < height - margin) {
				startY = height - buffer.getHeight() - margin;
			}
			g.setClip(0, headerHeight, width - margin, height - headerHeight - margin);
			g.drawImage(buffer, startX, startY, Graphics.TOP | Graphics.LEFT);
			bufferX = startX;
			bufferY = startY;
			// The bars draw in whatever colour g holds, which is the borderColor left selected by
			// paintScrollBarBackground.
			drawVerticalScrollBar(g, startY);
			drawHorizontalScrollBar(g, startX);
		} else if (hasHorizontalScroll) {
			centerX = width / 2;
			startX = centerX - board.cursorX * Tile.cellSize;
			if (startX > 0) {
				startX = 0;
			}
			if (startX + buffer.getWidth() < width) {
				startX = width - buffer.getWidth();
			}
			g.setClip(0, headerHeight, width, height - headerHeight - margin);
			g.drawImage(buffer, startX, 
					headerHeight + (height - headerHeight - buffer.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			bufferX = startX;
			bufferY = headerHeight + (height - headerHeight - buffer.getHeight()) / 2;
			drawHorizontalScrollBar(g, startX);
		} else if (hasVerticalScroll) {
			centerY = (height - headerHeight) / 2;
			startY = centerY - board.cursorY * Tile.cellSize;
			if (startY > headerHeight) {
				startY = headerHeight;
			}
			if (startY + buffer.getHeight() < height) {
				startY = height - buffer.getHeight();
			}
			g.setClip(0, headerHeight, width - margin, height - headerHeight);
			g.drawImage(buffer, width / 2, startY, Graphics.HCENTER | Graphics.TOP);
			bufferX = width / 2 - buffer.getWidth() / 2;
			bufferY = startY;
			drawVerticalScrollBar(g, startY);
		}
	}
	
	public void paint(Graphics g) {
		fillBackground(g);
		paintOverlay(g);
		// The buffer is rebuilt on every paint, so a change to a cell only needs a repaint.
		renderBoard();
		paintViewport(g);
	}
	
	/**
	 * Clears 3-pixel strips along the right and bottom edges and leaves borderColor selected for
	 * the bar drawing that follows.
	 */
	private void paintScrollBarBackground(Graphics g) {
		if (hasVerticalScroll) {
			g.setClip(0, headerHeight, width, height - headerHeight);
			g.setColor(this.backgroundColor);
			g.fillRect(width - 3, headerHeight, 3, height - headerHeight - 1);
			g.setColor(this.borderColor);
		}
		if (hasHorizontalScroll) {
			g.setClip(0, headerHeight, width, height - headerHeight);
			g.setColor(this.backgroundColor);
			g.fillRect(0, height - 3, width - 1, 3);
			g.setColor(this.borderColor);
		}
	}
	
	private void drawVerticalScrollBar(Graphics g, int startY) {
		int marginV = height - headerHeight - margin;
		
		if (!hasHorizontalScroll) {
			marginV += margin;
		}
		// The local height is the thumb length, proportional to the visible share: 150 visible
		// pixels of a 300-pixel buffer give 150 * 150 / 300 = 75. The field is reached as
		// this.height.
		int height = marginV * marginV / buffer.getHeight();
		// Scales the scrolled distance over the scroll range (buffer minus visible) onto the track
		// length minus the thumb, so when the view is scrolled halfway, the thumb sits halfway
		// down the track.
		int posY = headerHeight + 
		Math.abs(headerHeight - startY) * (this.height - 1 - headerHeight - height) / (buffer.getHeight() - marginV);
		g.setClip(0, BaseBoardCanvas.headerHeight, width, this.height - BaseBoardCanvas.headerHeight);
		g.drawLine(width - 2, BaseBoardCanvas.headerHeight, width - 2, this.height - 1);
		g.fillRect(width - 3, posY, 3, height);
	}
	
	private void drawHorizontalScrollBar(Graphics g, int startX) {
		int marginH = width - margin;
		
		if (!hasVerticalScroll) {
			marginH += margin;
		}
		
		// Same proportional thumb as the vertical bar; this local width hides the field.
		int width = marginH * marginH / buffer.getWidth();
		int posX = Math.abs(startX) * (this.width - 1 - width) / (buffer.getWidth() - marginH);
		g.setClip(0, headerHeight, this.width, height - headerHeight);
		g.drawLine(0, height - 2, this.width - 1, height - 2);
		g.fillRect(posX, height - 3, width, 3);
	}
	
	public void paintOverlay(Graphics g) {

	}
	
	/**
	 * Treats a held key as repeated presses, so holding a direction keeps moving the cursor.
	 */
	public void keyRepeated(int keyCode) {
		this.keyPressed(keyCode);
	}
	
	/**
	 * Empty hooks that keyPressed calls.
	 */
	public void moveDown() {
		
	}
	
	public void moveUp() {
		
	}
	
	public void moveLeft() {
		
	}
	
	public void moveRight() {
		
	}
	
	public void selectCell() {
		
	}
	
	public void flagCell() {
		
	}
	
	public void keyPressed(int keyCode) {
		// getGameAction returns 0 for keys without a game action. The game-action codes and the
		// KEY_NUM codes (48 to 57) do not collide, so one switch handles both.
		int action = getGameAction(keyCode);
		
		// the number keys steer too where the device gives them no game action
		switch (action == 0 ? keyCode : action) {
		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			moveLeft();
			break;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			moveRight();
			break;
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			moveUp();
			break;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			moveDown();
			break;
		case Canvas.FIRE:
		case Canvas.KEY_NUM5:
			selectCell();
			break;
		// GAME_A has no number-key fallback here.
		case Canvas.GAME_A:
			flagCell();
			break;
		default:
			break;
		}
	}
	
	public void pointerReleased(int x, int y) {
		
	}
	
	public void pointerDragged(int x, int y) {
		
	}
	
	public void pointerPressed(int x, int y) {
		
	}
	
	public void showNotify() {
		
	}
	
	public void hideNotify() {
		
	}
	
	/**
	 * Returns one shared Tile per distinct cell value, deriving it from the static cellTheme the
	 * first time; a constructor must have set cellTheme before the first call.
	 */
	public static Tile getCellTheme(int cellData) {
		Tile currentCell = (Tile)rendererCache.get(new Integer(cellData));
		
		if (currentCell == null) {
			currentCell = cellTheme.derive(cellData);
			rendererCache.put(new Integer(cellData), currentCell);
		}
		
		return currentCell;
	}

}
