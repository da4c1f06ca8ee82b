/*
 * Checks that DisplayManager.back removes the named screen from the stack, even when another
 * screen lies above it.
 */
package hu.allario.mobile.games.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.DisplayManager;

/** Going back returns to the screen shown before, whichever screen leaves. */
public class DisplayManagerTest extends Play {

	@Test
	public void backReturnsToThePreviousScreen() throws Exception {
		start();
		DisplayManager.screenStack.removeAllElements();
		Form a = new Form("a"), b = new Form("b"), c = new Form("c");
		DisplayManager.show(a);
		DisplayManager.show(b);
		DisplayManager.show(c);
		DisplayManager.back(b);
		assertSame(c, top());
		DisplayManager.show(a);
		DisplayManager.back(a);
		assertSame(c, top());
		// Removing only c empties the stack, so no copy of a remained, whether show moved a or
		// back dropped every copy.
		DisplayManager.back(c);
		assertEquals(0, DisplayManager.screenStack.size());
	}
}
