/*
 * Builds toplists from hand-written records and checks the order, the star on the newly entered
 * time, and that a reset clears only its own level's store.
 */
package hu.allario.mobile.games.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.DisplayManager;
import unnamed.ScoreForm;

/** The toplists: their order, the new entry's mark, and a reset of one level. */
public class ScoreFormTest extends Play {

	@Test
	public void newEntryIsMarkedOnceAmongEqualOnes() throws Exception {
		board(0);
		add("scores2", 9, "Ann");
		add("scores2", 5, "Ann");
		ScoreForm toplist = new ScoreForm(true, 1);
		toplist.slot = 2;
		// Entering Ann again with 5 s gives two equal Ann = 5 entries; exactly one of them carries
		// the star, and the 9 s entry comes last.
		toplist.promptName(5);
		((TextBox) top()).setString("Ann");
		press("Ok");
		assertSame(toplist, top());
		assertEquals(3, toplist.size());
		String text = "";
		for (int i = 0; i < 3; i++) text += ((StringItem) toplist.get(i)).getText();
		assertTrue(text, text.endsWith("\nAnn = 9\n") && text.indexOf("* ") >= 0
			&& text.indexOf("* Ann = 5") == text.lastIndexOf("* "));
	}

	@Test
	public void resetEmptiesOnlyThatLevel() throws Exception {
		board(0);
		add("scores1", 30, "Bob");
		add("scores2", 60, "Eve");
		ScoreForm toplist = new ScoreForm(true, 1);
		// Slot 1 uses scores1, which the reset empties while scores2 keeps its record.
		toplist.slot = 1;
		toplist.loadRecords();
		DisplayManager.show(toplist);
		press("Reset");
		press("Yes");
		assertNull(record("scores1"));
		assertNotNull(record("scores2"));
	}

	static void add(String store, int seconds, String name) throws Exception {
		// Only the low byte of the time is written, and the length byte counts chars, so each name
		// char must encode as one byte.
		byte[] data = new byte[6 + name.length()];
		data[3] = (byte) seconds;
		data[5] = (byte) name.length();
		System.arraycopy(name.getBytes(), 0, data, 6, name.length());
		RecordStore rs = RecordStore.openRecordStore(store, true);
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}
}
