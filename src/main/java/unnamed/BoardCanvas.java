/*
 * Draws the minefield into an off-screen buffer through the BaseBoardCanvas paint hooks, steered
 * by dirtyFlags shared with Minefield. Moves and opens set bit 4 so only recorded cells are
 * redrawn; showing or resizing sets bit 2 for a full redraw. paintViewport clears all flags after
 * each paint, so every change is painted once. Key moves call Minefield and repaint; pointer taps
 * are mapped to a cell by hit-testing every cell rectangle.
 */
package unnamed;

import hu.allario.mobile.games.minesweeper.Akna;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * Canvas showing the minefield board and the status line.
 * Dirty flags of the minefield: 1 repaints the status line,
 * 2 the whole board, 4 only the changed cells.
 * </p>
 *
 */
public final class BoardCanvas extends BaseBoardCanvas {

	public Akna app = null;
	
	public BoardCanvas(Akna app, Board board) {
		// Buffer size is one pixel, one cell step per column or row, plus two; with 8 columns,
		// cellSize 16 and cellGap 1 the width is 1 + 8 * 17 + 2 = 139.
		super(board, new ColorCellTheme(0),
			null,
			1 + Board.columns * (Tile.cellSize + cellGap) + 2,
			1 + Board.rows * (Tile.cellSize + cellGap) + 2);
		((Minefield) board).view = this;
		this.app = app;
		startX = 2;
		startY = 2;
		backgroundColor = 0xFFFFFF;
		borderColor = 0x000000;
	}

	/**
	 * If a user moved, paint only the changed cells on the
	 * middle image and not the whole board.
	 */
	private void paintChangedCells() {
		Graphics g = super.buffer.getGraphics();
		Tile cell = null;
		int x0 = startX;
		int y0 = startY;
		int cursorX = -1, cursorY = -1;

		Enumeration e = ((Minefield)(super.board)).moves.elements();
		while (e.hasMoreElements()) {
			MoveRecord mr = (MoveRecord)e.nextElement();
			// a cell with bit 0x200 is painted after all others
			if ((super.board.cells[mr.x][mr.y] & super.board.cursorMask) > 0) {
				cursorX = mr.x;
				cursorY = mr.y;
			} else {
				// make the border white
				g.setColor(0xFFFFFF);
				// The rectangle starts one pixel before the cell; with startX 2, cell column 2
				// begins at 2 + 2 * 17 = 36, so its border starts at 35.
				g.drawRect(x0 + mr.x * (Tile.cellSize + cellGap) - 1,
					y0 + mr.y * (Tile.cellSize + cellGap) - 1,
					Tile.cellSize + 1,
					Tile.cellSize + 1);
				cell = getCellTheme(super.board.cells[mr.x][mr.y]);
				cell.draw(g, x0 + mr.x * (Tile.cellSize + cellGap),
					y0 + mr.y * (Tile.cellSize + cellGap));
			}
		}
		if (cursorX > -1 && cursorY > -1) {
			cell = getCellTheme(super.board.cells[cursorX][cursorY]);
			cell.draw(g, x0 + cursorX * (Tile.cellSize + cellGap),
				y0 + cursorY * (Tile.cellSize + cellGap));
		}
		((Minefield)(super.board)).moves.removeAllElements();
	}

	public final void fillBackground(Graphics g) {
		g.setColor(super.backgroundColor);
		// A full redraw clears the whole canvas; a status-only change clears just the header
		// strip.
		if ((((Minefield)(super.board)).dirtyFlags & 2) > 0) {
			g.fillRect(0, 0, super.width, super.height);
		} else if ((((Minefield)(super.board)).dirtyFlags & 1) > 0) {
			g.fillRect(0, 0, super.width, super.headerHeight);
		}
	}
	
	/**
	 * Renders the board from scrap.
	 * Otherwise, paints only the changes.
	 */
	public final void renderBoard() {
		if ((((Minefield)(super.board)).dirtyFlags & 2) > 0) {
		    super.renderBoard();
		} else if ((((Minefield)(super.board)).dirtyFlags & 4) > 0) {
			paintChangedCells();
		}
	}
	
	public final void paintViewport(Graphics g) {
	    // The buffer is copied only when board pixels changed; a status-only change skips the
	    // copy.
	    if ((((Minefield)(super.board)).dirtyFlags & 2) > 0 ||
	    		(((Minefield)(super.board)).dirtyFlags & 4) > 0)
	    	super.paintViewport(g);
	    ((Minefield)(super.board)).dirtyFlags = 0;
	}
	
	/**
	 * Prints the status line with the remaining mines and
	 * the elapsed time.
	 */
	public final void paintOverlay(Graphics g) {
		g.setFont(super.font);
		g.setColor(0x000000);
		String text = Localization.minesLabel + " = " +
			String.valueOf(((Minefield)(super.board)).flagsLeft) + " " +
			Localization.timeLabel + " = " + ((Minefield)(super.board)).seconds;
		// Falls back to the abbreviated labels when the full line is wider than the canvas.
		if (super.font.stringWidth(text) > super.width) text = Localization.mineAbbrev + "=" +
			String.valueOf(((Minefield)(super.board)).flagsLeft) + " " +
			Localization.timeAbbrev + "=" + ((Minefield)(super.board)).seconds;
		g.drawString(text, super.width / 2, 1, Graphics.TOP | Graphics.HCENTER);
	}

	public final void moveUp() {
		((Minefield)(super.board)).moveUp();
		((Minefield)(super.board)).dirtyFlags |= 4;
		repaint();
	}

	public final void moveDown() {
		((Minefield)(super.board)).moveDown();
		((Minefield)(super.board)).dirtyFlags |= 4;
		repaint();
	}

	public final void moveRight() {
		((Minefield)(super.board)).moveRight();
		((Minefield)(super.board)).dirtyFlags |= 4;
		repaint();
	}

	public final void moveLeft() {
		((Minefield)(super.board)).moveLeft();
		((Minefield)(super.board)).dirtyFlags |= 4;
		repaint();
	}

	public final void selectCell() {
		((Minefield)(super.board)).openCurrent();
		((Minefield)(super.board)).dirtyFlags |= 4;
		repaint();
	}

	public final void flagCell() {
		((Minefield)(super.board)).dirtyFlags |= 4;
		((Minefield)(super.board)).dirtyFlags |= 1;
		((Minefield)(super.board)).flagCurrent();
		repaint();
	}

	public final void pointerPressed(int x, int y) {
		int p = -1, q = -1;
		int x0 = super.bufferX + startX;
		int y0 = super.bufferY + startY;
		for (int j = 0; j < Board.columns; j++) {
			for (int i = 0; i < Board.rows; i++) {
				// Strict comparisons leave the cell edges and the gaps out of the hit area; when
				// several cells match, the last one checked wins.
				if (x > x0 && x < x0 + Tile.cellSize && y > y0 && y < y0 + Tile.cellSize) {
					p = j;
					q = i;
				}
				y0 += Tile.cellSize + cellGap;
			}
			x0 += Tile.cellSize + cellGap;
			y0 = super.bufferY + startY;
		}

		if (p > -1 && q > -1) {
			// With bit 0x20 set and 0x40 clear the cell is opened; with 0x20 clear it is chorded;
			// other states are ignored.
			if (((super.board.cells[p][q] & 0x20) > 0) &&
					((super.board.cells[p][q] & 0x40) == 0)) {
				((Minefield) super.board).openCell(p, q);
			} else if ((super.board.cells[p][q] & 0x20) == 0) { 
				((Minefield) super.board).chordCell(p, q);
			}
		}
	}

	public final void showNotify() {
		((Minefield)(super.board)).dirtyFlags |= 2;
	}

	public final void hideNotify() {
	}

	/**
	 * Rebuilds the theme and buffer from the current Board column and row counts, so it must
	 * follow any Minefield resize.
	 */
	public final void sizeChanged(int w, int h) {
		Icons.scaleIcons();
		((Minefield)(super.board)).dirtyFlags |= 2;
		super.cellTheme = new ColorCellTheme(0);
		super.width = (w == 0) ? getWidth() : w;
		super.height = (h == 0) ? getHeight() : h;

		super.buffer = Image.createImage(
			1 + Board.columns * (Tile.cellSize + cellGap) + 2,
			1 + Board.rows * (Tile.cellSize + cellGap) + 2
		);
		repaint();
	}

}
