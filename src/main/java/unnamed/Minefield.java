/*
 * Holds the state and rules of one minesweeper game on the inherited cell grid, each cell an int
 * of bit flags: low four bits count adjacent mines, bit 4 a mine, bit 5 closed, bit 6 flagged, bit
 * 7 a flag without a mine after the game, bit 8 the opened mine, bit 9 the cursor. Mines are
 * placed on the first open, so that cell never holds one. Moves, opens and flag toggles append
 * MoveRecords to moves and repaint the view. Opening the last safe cell or a mine ends the game,
 * after which actions return early.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

public final class Minefield extends Board {
	public int mines;
	public Vector moves = new Vector();
	public BoardCanvas view;
	public int flagsLeft = 0;
	public int seconds = 0;
	private TickTask clock = null;
	private Timer timer = null;
	private int openedCount = 0;
	public boolean active = true;
	private boolean won = false;
	public boolean boardGenerated = false;
	
	/**
	 * Event bits, only ever ORed in here: 0x01 on each clock tick, 0x02 on reset and game end,
	 * 0x04 when a cell is opened or a flag toggled.
	 */
	public int dirtyFlags = 0;
	
	public Minefield(int mineCount, int columns, int rows) {
		this.mines = mineCount;
		this.cursorMask = (1 << 9);
		this.resize(columns, rows);
		this.reset();
	}
	
	
	/**
	 * Run at game end: every mine loses bit 5 so it counts as open, and each flagged cell without
	 * a mine gains bit 7.
	 */
	private void updateFlags() {
		for (int x = 0; x < Board.columns; x++) {
			for (int y = 0; y < Board.rows; y++) {
				if ((cells[x][y] & (1 << 4)) > 0) {
					cells[x][y] &= ~(1 << 5);
				}
				
				if ((cells[x][y] & (1 << 6)) > 0 && ((cells[x][y] & (1 << 4)) == 0)) {
					cells[x][y] |= (1 << 7);
				}
			}
		}
	}
	
	
	private void initGrid() {
		cells = new int[Board.columns][Board.rows];
		
		for (int x = 0; x < Board.columns; x++) {
			for (int y = 0; y < Board.rows; y++) {
				cells[x][y] |= (1 << 5);
			}
		}
	}
	
	
	private void generateMines(int firstX, int firstY) {
		for (int x = 0; x < Board.columns; x++) {
			for (int y = 0; y < Board.rows; y++) {
				// Keeps only bit 6, so flags placed before the first open survive while counts,
				// mines and the cursor bit are cleared; every cell is then closed again.
				cells[x][y] &= (1 << 6);
				cells[x][y] |= (1 << 5);
			}
		}
		
		int n = mines;
		Random r = new Random();
		// Draws random cells until mines distinct ones are set, skipping cells already mined and
		// the first opened cell; mines must stay below the cell total for the loop to finish.
		while (n > 0) {
			int x = Math.abs(r.nextInt()) % Board.columns;
			int y = Math.abs(r.nextInt()) % Board.rows;
			if ((cells[x][y] & (1 << 4)) == 0 && (x != firstX || y != firstY)) {
				cells[x][y] |= (1 << 4);
				n--;
			}
		}
		
		for (int x = 0; x < Board.columns; x++) {
			for (int y = 0; y < Board.rows; y++) {
				if ((cells[x][y] & (1 << 4)) == 0) {
					// The count fits the low four bits since a cell has at most eight neighbours;
					// mine cells keep a count of 0.
					cells[x][y] |= countAdjacentMines(x, y);
				}
			}
		}
		
		// Restores the cursor bit that the masking above cleared, on the opened cell, which is the
		// cursor cell when reached through openCurrent.
		cells[firstX][firstY] |= cursorMask;
		
		boardGenerated = true;
	}
	
	
	/**
	 * Each move records both the cell left and the cell entered, then shifts the cursor bit
	 * between them; at the edge nothing happens.
	 */
	public final void moveLeft() {
		if (cursorX > 0) {
			cursorX --;
			moves.addElement(new MoveRecord(cursorX + 1, cursorY));
			moves.addElement(new MoveRecord(cursorX, cursorY));
			
			cells[cursorX + 1][cursorY] &= ~cursorMask;
			cells[cursorX][cursorY] |= cursorMask;
		}
	}
	
	public final void moveRight() {
		if (cursorX < Board.columns - 1) {
			cursorX ++;
			moves.addElement(new MoveRecord(cursorX - 1, cursorY));
			moves.addElement(new MoveRecord(cursorX, cursorY));
			
			cells[cursorX - 1][cursorY] &= ~cursorMask;
			cells[cursorX][cursorY] |= cursorMask;
		}
	}
	
	public final void moveUp() {
		if (cursorY > 0) {
			cursorY --;
			moves.addElement(new MoveRecord(cursorX, cursorY + 1));
			moves.addElement(new MoveRecord(cursorX, cursorY));
			
			cells[cursorX][cursorY + 1] &= ~cursorMask;
			cells[cursorX][cursorY] |= cursorMask;
		}
	}
	
	public final void moveDown() {
		if (cursorY < Board.rows - 1) {
			cursorY ++;
			moves.addElement(new MoveRecord(cursorX, cursorY - 1));
			moves.addElement(new MoveRecord(cursorX, cursorY));
			
			cells[cursorX][cursorY - 1] &= ~cursorMask;
			cells[cursorX][cursorY] |= cursorMask;
		}
	}
	
	
	private int countAdjacentMines(int cellX, int cellY) {
		int count = 0;
		
		if (cellX - 1 >= 0 && cellY - 1 >= 0 &&
			(cells[cellX - 1][cellY - 1] & (1 << 4)) > 0) count++;
		
		if (cellX - 1 >= 0 && (cells[cellX - 1][cellY] & (1 << 4)) > 0) count++;
		
		if (cellX - 1 >= 0 && cellY + 1 < Board.rows &&
			(cells[cellX - 1][cellY + 1] & (1 << 4)) > 0) count++;
		
		if (cellY - 1 >= 0 && (cells[cellX][cellY - 1] & (1 << 4)) > 0) count++;
		if (cellY + 1 < Board.rows && (cells[cellX][cellY + 1] & (1 << 4)) > 0) count++;
		
		if (cellX + 1 < Board.columns && cellY - 1 >= 0 &&
			(cells[cellX + 1][cellY - 1] & (1 << 4)) > 0) count++;
		
		if (cellX + 1 < Board.columns && (cells[cellX + 1][cellY] & (1 << 4)) > 0) count++;
		
		if (cellX + 1 < Board.columns && cellY + 1 < Board.rows &&
			(cells[cellX + 1][cellY + 1] & (1 << 4)) > 0) count++;
		
		return count;
	}
	
	
	
	
	/**
	 * Opens a closed unflagged cursor cell and chords an open one; a closed flagged cell is left
	 * alone.
	 */
	public final void openCurrent() {
		if (!active) {
			return;
		}
		
		if ((cells[cursorX][cursorY] & (1 << 5)) > 0 &&
			(cells[cursorX][cursorY] & (1 << 6)) == 0) {
			
			openCell(cursorX, cursorY);
		} else if ((cells[cursorX][cursorY] & (1 << 5)) == 0) {
			chordCell(cursorX, cursorY);
		}
	}
	
	
	
	public final void openCell(int cellX, int cellY) {
		// recursive procedure
		// a cell will be marked as opened,
		// if it is currently closed.
		
		if (!active) {
			return;
		}
		
		// The first open of a game places the mines, excluding this cell.
		if (!boardGenerated) {
			generateMines(cellX, cellY);
		}
		
		// An already open cell stops the recursion, so the flood fill opens each cell at most
		// once.
		if ((cells[cellX][cellY] & (1 << 5)) == 0) {
			return;
		}
		
		if ((cells[cellX][cellY] & (1 << 5)) > 0) {
			cells[cellX][cellY] &= ~(1 << 5);
		}
		
		moves.addElement(new MoveRecord(cellX, cellY));
		dirtyFlags |= 0x04;
		
		// A safe cell counts toward the win; a mine gets bit 8 and ends the game.
		if ((cells[cellX][cellY] & (1 << 4)) == 0) {
			onCellOpened();
		} else {
			if ((cells[cellX][cellY] & (1 << 4)) > 0) {
				cells[cellX][cellY] |= (1 << 8);
			}
			
			endGame();
		}
		
		// Only cells with no adjacent mines spread to their neighbours. After a mine, whose count
		// is 0, the calls below still run but return at once because active is now false.
		if ((cells[cellX][cellY] & 0x0F) != 0) {
			return;
		}
		
		if (cellX - 1 >= 0 && cellY - 1 >= 0) openCell(cellX - 1, cellY - 1);
		if (cellX - 1 >= 0) openCell(cellX - 1, cellY);
		if (cellX - 1 >= 0 && cellY + 1 < Board.rows) openCell(cellX - 1, cellY + 1);
		if (cellY - 1 >= 0) openCell(cellX, cellY - 1);
		if (cellY + 1 < Board.rows) openCell(cellX, cellY + 1);
		if (cellX + 1 < Board.columns && cellY - 1 >= 0) openCell(cellX + 1, cellY - 1);
		if (cellX + 1 < Board.columns) openCell(cellX + 1, cellY);
		if (cellX + 1 < Board.columns && cellY + 1 < Board.rows) openCell(cellX + 1, cellY + 1);
		
	}


	
	
	public final void flagCurrent() {
		if (!active) {
			return;
		}
		
		toggleFlag(cursorX, cursorY);
	}
	
	
	private void toggleFlag(int cellX, int cellY) {
		// toggle the flag of a closed cell

		if (!active) {
			return;
		}
		
		// Flags change only on closed cells; each toggle moves flagsLeft by one, so it goes
		// negative when more flags than mines are placed.
		if ((cells[cellX][cellY] & (1 << 5)) > 0 &&
			(cells[cellX][cellY] & (1 << 6)) == 0) {
			
			// click on closed cell, not flagged
			
			cells[cellX][cellY] |= (1 << 6);
			moves.addElement(new MoveRecord(cellX, cellY));
			dirtyFlags |= 0x04;
			
			view.repaint();
			decreaseFlagsLeft();
			
		} else if ((cells[cellX][cellY] & (1 << 5)) > 0 &&
				   (cells[cellX][cellY] & (1 << 6)) > 0) {
						
			// click on closed cell, flagged
			
			cells[cellX][cellY] &= ~(1 << 6);
			moves.addElement(new MoveRecord(cellX, cellY));
			dirtyFlags |= 0x04;
			
			view.repaint();
			increaseFlagsLeft();
		}
	}
	
	public final void chordCell(int cellX, int cellY) {
		// when an open cell is selected,
		// the adjacent unflagged cells will be opened,
		// if the number of adjacent flagged cells equals the value displayed
		
		int flagCount = 0;
		
		if (cellX - 1 >= 0 && cellY - 1 >= 0 &&
			(cells[cellX - 1][cellY - 1] & (1 << 6)) > 0) flagCount++;
		
		if (cellX - 1 >= 0 && (cells[cellX - 1][cellY] & (1 << 6)) > 0) flagCount++;
		
		if (cellX - 1 >= 0 && cellY + 1 < Board.rows &&
			(cells[cellX - 1][cellY + 1] & (1 << 6)) > 0) flagCount++;
		
		if (cellY - 1 >= 0 && (cells[cellX][cellY - 1] & (1 << 6)) > 0) flagCount++;
		if (cellY + 1 < Board.rows && (cells[cellX][cellY + 1] & (1 << 6)) > 0) flagCount++;
		
		if (cellX + 1 < Board.columns && cellY - 1 >= 0 &&
			(cells[cellX + 1][cellY - 1] & (1 << 6)) > 0) flagCount++;
		
		if (cellX + 1 < Board.columns && (cells[cellX + 1][cellY] & (1 << 6)) > 0) flagCount++;
		
		if (cellX + 1 < Board.columns && cellY + 1 < Board.rows &&
			(cells[cellX + 1][cellY + 1] & (1 << 6)) > 0) flagCount++;
		
		// Compares with the count in the low four bits: a 2 with exactly two flagged neighbours
		// opens the rest, and openCell skips those already open; a misplaced flag thus opens a
		// mine and ends the game.
		if (flagCount == (cells[cellX][cellY] & 0x0F)) {
			if (cellX - 1 >= 0 && cellY - 1 >= 0 &&
					(cells[cellX - 1][cellY - 1] & (1 << 6)) == 0) openCell(cellX - 1, cellY - 1);
					
			if (cellX - 1 >= 0 && (cells[cellX - 1][cellY] & (1 << 6)) == 0) openCell(cellX - 1, cellY);
				
			if (cellX - 1 >= 0 && cellY + 1 < Board.rows &&
				(cells[cellX - 1][cellY + 1] & (1 << 6)) == 0) openCell(cellX - 1, cellY + 1);
					
			if (cellY - 1 >= 0 && (cells[cellX][cellY - 1] & (1 << 6)) == 0) openCell(cellX, cellY - 1);
			if (cellY + 1 < Board.rows && (cells[cellX][cellY + 1] & (1 << 6)) == 0) openCell(cellX, cellY + 1);
				
			if (cellX + 1 < Board.columns && cellY - 1 >= 0 &&
				(cells[cellX + 1][cellY - 1] & (1 << 6)) == 0) openCell(cellX + 1, cellY - 1);
					
			if (cellX + 1 < Board.columns && (cells[cellX + 1][cellY] & (1 << 6)) == 0) openCell(cellX + 1, cellY);
				
			if (cellX + 1 < Board.columns && cellY + 1 < Board.rows &&
				(cells[cellX + 1][cellY + 1] & (1 << 6)) == 0) openCell(cellX + 1, cellY + 1);
			
			moves.addElement(new MoveRecord(cellX, cellY));
		}
	}

	
	
	
	/**
	 * Cancels any running clock, restores counters and flagsLeft to the mine count, and rebuilds
	 * an all-closed grid; the next open places a new set of mines.
	 */
	public final void reset() {
		if (clock != null) {
			clock.cancel();
			clock = null;
		}
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
		
		openedCount = 0;
		active = true;
		won = false;
		flagsLeft = mines;
		seconds = 0;
		boardGenerated = false;
		dirtyFlags |= 0x02;
		this.initGrid();
		super.resetCursor();
		
		moves.removeAllElements();
		
		if (view != null)
			view.repaint();
	}
	
	
	private void decreaseFlagsLeft() {
		flagsLeft--;
	}
	
	
	private void increaseFlagsLeft() {
		flagsLeft++;
	}
	
	
	public final void tick() {
		seconds++;
		dirtyFlags |= 0x01;
		view.repaint();
	}
	
	
	/**
	 * Does nothing for a clock that is not running; both references are dropped since a cancelled
	 * java.util.Timer cannot take new tasks.
	 */
	public final void stopTimers() {
		if (clock != null) clock.cancel();
		if (timer != null) timer.cancel();
		timer = null;
		clock = null;
	}
	
	
	/**
	 * updateFlags runs first so the cell bits already mark mines and wrong flags when onWon or
	 * onLost runs; active turns false only after they return.
	 */
	private void endGame() {
		this.stopTimers();
		
		updateFlags();
		
		if (won)
			view.app.onWon();
		else
			view.app.onLost();
		
		active = false;
		dirtyFlags |= 0x02;
	}
	
	
	private void startTimer() {
		clock = new TickTask(this);
		timer = new java.util.Timer();
		// The first tick comes one second after the first safe open, then one per second at a
		// fixed rate.
		timer.scheduleAtFixedRate(clock, 1000, 1000);
	}
	
	
	private void onCellOpened() {
		if (openedCount == 0 && active == true) {
			this.startTimer();
		}
		
		openedCount ++;
		
		// Win when every non-mine cell is open: on 9 by 9 with 10 mines that is 71 opened cells.
		if (openedCount + mines == Board.columns * Board.rows && active == true) {
			won = true;
			endGame();
		}
		
		view.repaint();
	}
	
}
