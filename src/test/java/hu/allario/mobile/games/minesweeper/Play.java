package hu.allario.mobile.games.minesweeper;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDevice;

import unnamed.BoardCanvas;
import unnamed.DisplayManager;

/**
 * Starts Akna in MicroEmulator's headless mode and plays it as a player does:
 * commands through the listener of the screen on top, list entries through SELECT_COMMAND.
 */
public abstract class Play {
	protected Akna game;

	/** The default phone, noting how long it was asked to vibrate. */
	public static class Phone extends J2SEDevice {
		/**
		 * Static because the emulator creates the device instance itself.
		 */
		public static int vibrated;

		public boolean vibrate(int duration) {
			vibrated = duration;
			return true;
		}
	}

	/** A new phone, with empty record stores. */
	protected void start() {
		// DisplayManager's stack is static and outlives earlier tests in the same JVM.
		DisplayManager.screenStack.removeAllElements();
		// The system class loader lets the tests and the MIDlet share one set of classes, so their
		// static fields are the same.
		Headless.main(new String[] {"--usesystemclassloader", "--device", Phone.class.getName(), Akna.class.getName()});
		game = (Akna) MIDletBridge.getCurrentMIDlet();
	}

	/** The next start on the same phone, whose record stores are kept. */
	protected void restart() {
		DisplayManager.screenStack.removeAllElements();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		game = (Akna) MIDletBridge.getCurrentMIDlet();
	}

	/** From a new start, through English, About and the donation screen, to a board of that level. */
	protected BoardCanvas board(int level) throws Exception {
		start();
		select(1);
		press("Ok");
		press("Ok");
		select(level);
		return (BoardCanvas) top();
	}

	protected static Displayable top() {
		return (Displayable) DisplayManager.screenStack.peek();
	}

	protected static void press(String label) throws Exception {
		Displayable d = top();
		// getCommands and getCommandListener are not public API, so they are reached by
		// reflection.
		Vector commands = (Vector) call(d, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
				return;
			}
		}
		fail("no " + label + " on " + d.getTitle());
	}

	protected static void select(int index) throws Exception {
		List list = (List) top();
		list.setSelectedIndex(index, true);
		((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
	}

	protected static byte[] record(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		// Record 1 is the first one added to a store. Opening with true creates an empty store,
		// which gives null.
		byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
		rs.closeRecordStore();
		return data;
	}

	private static Object call(Displayable d, String name) throws Exception {
		// Looked up on Displayable itself, so the method must be declared there.
		Method m = Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(d);
	}
}
