/*
 * Drives the minefield directly: random first openings check mine placement, counts and flooding,
 * and a hand-built one-mine board checks flags and chords.
 */
package hu.allario.mobile.games.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import unnamed.Minefield;

/** The rules of the board: mines, counts, flood opening, flags and chords. */
public class MinefieldTest extends Play {

	@Test
	public void firstOpeningIsSafeCountsAreRightAndEmptyCellsFlood() throws Exception {
		board(0);
		Minefield m = game.minefield;
		Random random = new Random();
		int minesInLine = 0;
		for (int round = 0; round < 30; round++) {
			m.reset();
			int fx = random.nextInt(8), fy = random.nextInt(8);
			m.openCell(fx, fy);
			assertEquals(0, m.cells[fx][fy] & 0x30);
			int mines = 0;
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					int around = 0, closed = 0;
					for (int i = Math.max(0, x - 1); i <= Math.min(7, x + 1); i++) {
						for (int j = Math.max(0, y - 1); j <= Math.min(7, y + 1); j++) {
							around += (m.cells[i][j] >> 4) & 1;
							closed += (m.cells[i][j] >> 5) & 1;
						}
					}
					if ((m.cells[x][y] & 0x10) > 0) {
						mines++;
						if (x == fx || y == fy) minesInLine++;
					} else {
						assertEquals(around, m.cells[x][y] & 0x0F);
						if ((m.cells[x][y] & 0x2F) == 0) assertEquals(0, closed);
					}
				}
			}
			assertEquals(10, mines);
		}
		// Across 30 rounds, some mine must share the first cell's row or column, so generation
		// does not keep that whole cross clear.
		assertTrue(minesInLine > 0);
	}

	@Test
	public void flagsCountAndChordOpensOnlyWhenTheyMatch() throws Exception {
		board(0);
		Minefield m = game.minefield;
		m.mines = 1;
		m.reset();
		// Marking the board generated keeps openCell from placing mines, leaving one mine at (0,1)
		// and count 1 on its five neighbours.
		m.boardGenerated = true;
		m.cells[0][1] |= 0x10;
		for (int x = 0; x < 2; x++)
			for (int y = 0; y < 3; y++)
				if (x + y * 2 != 2) m.cells[x][y] |= 1;
		m.openCell(1, 1);
		m.chordCell(1, 1);
		assertEquals(0x20, m.cells[1][2] & 0x20);
		// Two presses at (0,0) flag and unflag; flagging the opened (1,1) must not use the one
		// flag left after flagging the mine.
		m.flagCurrent();
		m.flagCurrent();
		m.cursorY = 1;
		m.flagCurrent();
		m.cursorX = 1;
		m.flagCurrent();
		assertEquals(0, m.flagsLeft);
		// One flag now matches the count, so the chord opens (1,2), and the zero cells flood out
		// to (7,7) for the win.
		m.chordCell(1, 1);
		assertEquals(0, m.cells[1][2] & 0x20);
		assertEquals(0, m.cells[7][7] & 0x20);
		assertEquals("Won", top().getTitle());
		assertFalse(m.active);
	}
}
