/*
 * Plays the whole game through the emulator the way a player would, one test per feature: start-up
 * screens, board sizes, cursor keys, taps and chords, losing, winning, toplists, help, effects,
 * new game and exit. Most tests start from a fresh board via board(level) and then read state
 * straight from the minefield's cell bits. The tests treat 0x10 as a mine, 0x20 as closed, 0x40 as
 * flagged and the low four bits as the neighbour count. The helpers at the end turn board
 * coordinates into pointer taps or cursor key presses, and find cells by bit pattern.
 */
package hu.allario.mobile.games.minesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BoardCanvas;
import unnamed.Board;
import unnamed.Localization;
import unnamed.Minefield;
import unnamed.Tile;

/** One test for each job the game offers, played through MicroEmulator. */
public class AknaTest extends Play {
	/**
	 * Raw key codes handed to keyPressed: the negative ones serve as the direction and fire keys
	 * in these tests, and key 1 toggles a flag.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, FLAG = Canvas.KEY_NUM1;

	@Test
	public void startShowsAboutDonationAndDifficulty() throws Exception {
		start();
		assertEquals("Select language!", top().getTitle());
		select(1);
		Form about = (Form) top();
		assertEquals("About", about.getTitle());
		assertNotNull(((ImageItem) about.get(0)).getImage());
		press("Ok");
		assertEquals("Please donate!", top().getTitle());
		press("Ok");
		List levels = (List) top();
		assertEquals("Select difficulty level", levels.getTitle());
		assertEquals(3, levels.size());
		assertEquals("Hard", levels.getString(2));
	}

	@Test
	public void difficultySizesTheBoardAndToplist() throws Exception {
		String[] names = {"Easy", "Medium", "Hard"};
		// Columns, rows and mines per level; the mine count is the starting flagsLeft.
		int[][] sizes = {{8, 8, 10}, {16, 16, 40}, {30, 16, 99}};
		for (int level = 0; level < 3; level++) {
			BoardCanvas b = painted(board(level));
			assertEquals(sizes[level][0], Board.columns);
			assertEquals(sizes[level][1], Board.rows);
			assertEquals(sizes[level][2], game.minefield.flagsLeft);
			assertEquals(0, game.minefield.seconds);
			assertEquals("Mines", Localization.minesLabel);
			// Only Hard's 30 columns need horizontal scrolling; vertically the board must either
			// fit the canvas or the canvas must scroll.
			assertEquals(level == 2, b.hasHorizontalScroll);
			assertTrue(Tile.cellSize * Board.rows < b.height || b.hasVerticalScroll);
			press("Toplist");
			assertEquals("Toplist " + names[level], top().getTitle());
		}
	}

	@Test
	public void keysMoveOpenAndFlag() throws Exception {
		BoardCanvas b = board(0);
		Minefield m = game.minefield;
		// The cursor is checked as cursorX*10 + cursorY, so RIGHT from (0,0) gives 10, key 6 gives
		// 20, key 8 moves down to 21, and keys 2 and 4 step back up and left.
		int[] keys = {RIGHT, Canvas.KEY_NUM6, Canvas.KEY_NUM8, DOWN, Canvas.KEY_NUM2, LEFT, Canvas.KEY_NUM4, UP};
		int[] cursor = {10, 20, 21, 22, 21, 11, 1, 0};
		b.keyPressed(FLAG);
		for (int i = 0; i < keys.length; i++) {
			b.keyPressed(keys[i]);
			assertEquals(cursor[i], m.cursorX * 10 + m.cursorY);
		}
		// Keys 8 then 5 open (0,1) as the first opening, which must be safe; the flag set on (0,0)
		// before that stays and has used one of the ten flags.
		b.keyPressed(Canvas.KEY_NUM8);
		b.keyPressed(Canvas.KEY_NUM5);
		assertEquals(0, m.cells[0][1] & 0x30);
		assertEquals(0x40, m.cells[0][0] & 0x40);
		assertEquals(9, m.flagsLeft);
		int[] c = find(m, 0x70, 0x20);
		moveTo(b, c[0], c[1]);
		b.keyPressed(FLAG);
		assertEquals(0x40, m.cells[c[0]][c[1]] & 0x40);
		assertEquals(8, m.flagsLeft);
		// Fire on a flagged cell leaves it closed; the next flag press takes the flag back,
		// returning the count to 9.
		b.keyPressed(FIRE);
		assertEquals(0x20, m.cells[c[0]][c[1]] & 0x20);
		b.keyPressed(FLAG);
		assertEquals(9, m.flagsLeft);
		Thread.sleep(1200);
		assertTrue(m.seconds >= 1);
	}

	@Test
	public void tapsOpenCellsAndChord() throws Exception {
		BoardCanvas b = painted(board(0));
		Minefield m = game.minefield;
		tap(b, 7, 7);
		assertEquals(0, m.cells[7][7] & 0x30);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				// For each opened numbered cell while the game runs, every neighbouring mine is
				// flagged by setting 0x40 directly, leaving flagsLeft untouched. The cell is then
				// tapped to chord, after which no neighbour may be closed and unflagged, which
				// (bits & 0x60) != 0x20 rules out.
				if ((m.cells[x][y] & 0x2F) > 0 && (m.cells[x][y] & 0x20) == 0 && m.active) {
					for (int i = x - 1; i <= x + 1; i++)
						for (int j = y - 1; j <= y + 1; j++)
							if (i >= 0 && j >= 0 && i < 8 && j < 8 && (m.cells[i][j] & 0x10) > 0) m.cells[i][j] |= 0x40;
					tap(b, x, y);
					for (int i = x - 1; i <= x + 1; i++)
						for (int j = y - 1; j <= y + 1; j++)
							if (i >= 0 && j >= 0 && i < 8 && j < 8) assertTrue((m.cells[i][j] & 0x60) != 0x20);
				}
			}
		}
		// Bit 0x100, which the losing test finds on the opened mine, appears on no cell, so
		// correct chords never hit a mine.
		assertNull(find(m, 0x100, 0x100));
	}

	@Test
	public void openingAMineLosesAndShowsTheBoard() throws Exception {
		BoardCanvas b = board(0);
		Minefield m = game.minefield;
		Phone.vibrated = 0;
		b.keyPressed(FIRE);
		// A closed safe cell gets a wrong flag, so that the loss can be seen marking it with 0x80.
		int[] wrong = find(m, 0x30, 0x20);
		moveTo(b, wrong[0], wrong[1]);
		b.keyPressed(FLAG);
		int[] mine = find(m, 0x30, 0x30);
		moveTo(b, mine[0], mine[1]);
		b.keyPressed(FIRE);
		assertEquals("Lost", top().getTitle());
		assertEquals(500, Phone.vibrated);
		int seconds = m.seconds;
		Thread.sleep(1200);
		assertEquals(seconds, m.seconds);
		press("Ok");
		assertSame(b, top());
		// Back on the board, the opened mine carries mine, open and 0x100: 0x110 under mask 0x130.
		assertEquals(0x110, m.cells[mine[0]][mine[1]] & 0x130);
		assertEquals(0x80, m.cells[wrong[0]][wrong[1]] & 0x80);
		int[] closed = find(m, 0x70, 0x20);
		moveTo(b, closed[0], closed[1]);
		b.keyPressed(FIRE);
		b.keyPressed(FLAG);
		assertEquals(0x20, m.cells[closed[0]][closed[1]] & 0x60);
	}

	@Test
	public void winningStoresTheNameInTheToplist() throws Exception {
		BoardCanvas b = painted(board(0));
		Minefield m = game.minefield;
		tap(b, 0, 0);
		// One pass in x-then-y order taps each still-closed safe cell; cells a flood already
		// opened fail the check and are skipped.
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				if ((m.cells[x][y] & 0x30) == 0x20) tap(b, x, y);
		assertEquals("Won", top().getTitle());
		assertFalse(m.active);
		press("Ok");
		TextBox name = (TextBox) top();
		assertEquals("Enter your name", name.getTitle());
		name.setString("Ann");
		press("Ok");
		Form toplist = (Form) top();
		assertEquals("Toplist Easy", toplist.getTitle());
		assertEquals("* Ann = " + m.seconds + "\n", ((StringItem) toplist.get(0)).getText());
		assertNotNull(record("scores1"));
	}

	@Test
	public void toplistListsFastestFirstAndResets() throws Exception {
		board(0);
		RecordStore store = RecordStore.openRecordStore("scores1", true);
		// Each record is a four-byte big-endian time, a two-byte name length, then the name's
		// bytes: Bob with 12 s, Eve with 7 s.
		store.addRecord(new byte[] {0, 0, 0, 12, 0, 3, 'B', 'o', 'b'}, 0, 9);
		store.addRecord(new byte[] {0, 0, 0, 7, 0, 3, 'E', 'v', 'e'}, 0, 9);
		store.closeRecordStore();
		press("Toplist");
		Form toplist = (Form) top();
		// Eve comes first although she was added second, so the list is ordered by time, and no
		// entry is starred.
		assertEquals("Eve = 7\n", ((StringItem) toplist.get(0)).getText());
		assertEquals("Bob = 12\n", ((StringItem) toplist.get(1)).getText());
		press("Reset");
		assertEquals("Do you really want to reset toplist?", ((StringItem) ((Form) top()).get(0)).getText());
		press("No");
		assertSame(toplist, top());
		assertNotNull(record("scores1"));
		press("Reset");
		press("Yes");
		assertEquals(0, toplist.size());
		assertNull(record("scores1"));
		press("Back");
		assertTrue(top() instanceof BoardCanvas);
	}

	@Test
	public void helpTurnsOffTheDonationScreen() throws Exception {
		board(0);
		press("Help");
		Form help = (Form) top();
		assertEquals(Localization.helpText, ((StringItem) help.get(1)).getText());
		Thread.sleep(300);
		// FIRE goes through the emulator's display instead of the canvas, so it reaches whichever
		// screen is current; the store is then polled for up to 2 s.
		MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(FIRE);
		for (int i = 0; i < 200 && record("properties") == null; i++) Thread.sleep(10);
		press("Back");
		assertTrue(top() instanceof BoardCanvas);
		assertArrayEquals(new byte[] {0}, record("properties"));
		// The stored byte 0 takes effect at the next start: after About, the donation screen is
		// skipped and its choice 0 is preselected.
		restart();
		press("Ok");
		assertEquals("Select difficulty level", top().getTitle());
		assertTrue(game.donationChoice.isSelected(0));
	}

	@Test
	public void effectsAreStoredOnApplyOnly() throws Exception {
		BoardCanvas b = board(0);
		press("Effects");
		game.effectsForm.propChoiceGroup.setSelectedIndex(0, true);
		game.effectsForm.propChoiceGroup.setSelectedIndex(1, false);
		press("Apply");
		assertSame(b, top());
		press("Effects");
		game.effectsForm.propChoiceGroup.setSelectedIndex(1, true);
		press("Back");
		assertSame(b, top());
		restart();
		assertTrue(game.effectsForm.propChoiceGroup.isSelected(0));
		assertFalse(game.effectsForm.propChoiceGroup.isSelected(1));
		press("Ok");
		press("Ok");
		select(0);
		Phone.vibrated = 0;
		b = (BoardCanvas) top();
		b.keyPressed(FIRE);
		int[] mine = find(game.minefield, 0x30, 0x30);
		moveTo(b, mine[0], mine[1]);
		b.keyPressed(FIRE);
		assertEquals("Lost", top().getTitle());
		// With option 1 off, Phone.vibrated stays 0 on a loss.
		assertEquals(0, Phone.vibrated);
	}

	@Test
	public void newGameAsksThenGivesAFreshBoard() throws Exception {
		BoardCanvas b = board(0);
		Minefield m = game.minefield;
		b.keyPressed(FIRE);
		b.keyPressed(RIGHT);
		int[][] cells = new int[8][];
		// Rows are copied one by one, because a copy of only the outer array would share the rows
		// and follow every change to them.
		for (int x = 0; x < 8; x++) cells[x] = (int[]) m.cells[x].clone();
		press("New");
		assertEquals("Do you really want to start a new game?", ((StringItem) ((Form) top()).get(0)).getText());
		press("No");
		assertSame(b, top());
		assertArrayEquals(cells, m.cells);
		press("New");
		press("Yes");
		// Picking Medium reuses the same canvas and minefield, reset to 40 flags, no generated
		// board and every cell closed; the clock stays at 0.
		select(1);
		assertSame(b, top());
		assertEquals(0, m.seconds);
		assertEquals(40, m.flagsLeft);
		assertFalse(m.boardGenerated);
		assertNull(find(m, 0x20, 0));
		Thread.sleep(1200);
		assertEquals(0, m.seconds);
	}

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception {
		BoardCanvas b = board(0);
		b.keyPressed(FIRE);
		press("Exit");
		assertEquals("Exit?", top().getTitle());
		press("No");
		assertSame(b, top());
		press("Exit");
		press("Yes");
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
		int seconds = game.minefield.seconds;
		Thread.sleep(1200);
		assertEquals(seconds, game.minefield.seconds);
	}

	/** Waits until the board has been drawn on the canvas. */
	static BoardCanvas painted(BoardCanvas b) throws Exception {
		// Polls up to 2 s (200 × 10 ms) for a nonzero bufferY, which tap adds to every pointer
		// position.
		for (int i = 0; i < 200 && b.bufferY == 0; i++) Thread.sleep(10);
		return b;
	}

	static void tap(BoardCanvas b, int x, int y) {
		// A step is one cell plus its gap, and half a step more hits the centre; for example, x =
		// 2 lands 2.5 steps past bufferX + startX.
		int step = Tile.cellSize + BoardCanvas.cellGap;
		b.pointerPressed(b.bufferX + BoardCanvas.startX + x * step + step / 2, b.bufferY + BoardCanvas.startY + y * step + step / 2);
	}

	static void moveTo(BoardCanvas b, int x, int y) {
		// Thirty presses of each, the widest board's column count, come before stepping right x
		// times and down y times.
		for (int i = 0; i < 30; i++) {
			b.keyPressed(LEFT);
			b.keyPressed(UP);
		}
		for (int i = 0; i < x; i++) b.keyPressed(RIGHT);
		for (int i = 0; i < y; i++) b.keyPressed(DOWN);
	}

	/** The first cell whose bits under the mask are the given ones. */
	static int[] find(Minefield m, int mask, int bits) {
		// Scans column by column and returns {x, y} of the first match, or null if no cell
		// matches.
		for (int x = 0; x < Board.columns; x++)
			for (int y = 0; y < Board.rows; y++)
				if ((m.cells[x][y] & mask) == bits) return new int[] {x, y};
		return null;
	}
}
