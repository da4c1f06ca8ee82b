/*
 * Chooses German at the first start and checks that the choice is stored, changes the labels at
 * once and is applied again after a restart.
 */
package hu.allario.mobile.games.minesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.Localization;

/** The language chosen at the first start, stored and applied. */
public class LanguageTest extends Play {

	@Test
	public void chosenLanguageIsStoredAndAppliedFromTheNextStartOn() throws Exception {
		start();
		assertEquals("Select language!", top().getTitle());
		select(2);
		// List index 2 is stored as byte 3.
		assertArrayEquals(new byte[] {3}, record("language"));
		assertEquals("About", top().getTitle());
		press("Ok");
		press("Ok");
		select(0);
		assertEquals("Minen", Localization.minesLabel);
		assertEquals("Zeit", Localization.timeLabel);
		restart();
		// With a language stored, the language list is skipped and About comes first.
		assertEquals("About", top().getTitle());
		assertEquals(Localization.helpText, ((StringItem) game.helpForm.get(1)).getText());
		assertEquals("Unser Ziel", Localization.helpText.substring(0, 10));
		press("Ok");
		press("Ok");
		select(0);
		press("Ergebnisse");
		// The toplist title stays in English.
		assertEquals("Toplist Easy", ((Form) top()).getTitle());
	}
}
