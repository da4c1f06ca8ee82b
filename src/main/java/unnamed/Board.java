/*
 * Holds the cell values in cells[column][row], the static board size shared by every instance, and
 * the cursor position and marker bit.
 */
package unnamed;

public class Board {
	
	public static int columns = 7;
	public static int rows = 7;
	public int[][] cells;
	public int cursorX = 0;
	public int cursorY = 0;
	public int cursorMask;
	
	public final void resize(int columns, int rows) {
		Board.columns = columns;
		Board.rows = rows;
		cells = new int[Board.columns][Board.rows];
	}
	
	public void resetCursor() {
		cursorX = 0;
		cursorY = 0;
		cells[cursorX][cursorY] |= this.cursorMask;
	}
	
}
