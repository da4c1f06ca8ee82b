/*
 * Shows and stores one score list in a record store named "scores", or "scores" plus slot when
 * slot is set (slot 2 gives "scores2"). Each record is an int score then a UTF name; loadRecords
 * lists them in the order compare sets. promptName asks for a name, and OK saves it, reloads and
 * shows this form. Reset asks for confirmation in a second form and deletes the whole store; one
 * commandAction serves all three screens.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final public class ScoreForm extends Form implements RecordComparator, CommandListener {
	
	/**
	 * Opened and closed inside each load or save; showRecords reads through it while loadRecords
	 * holds it open.
	 */
	private RecordStore store = null;
	private Command resetCommand = new Command("Reset", Command.SCREEN, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Form confirmForm;
	private Command yesCommand, noCommand;
	private TextBox nameBox;
	private Command okCommand;
	private int score;
	private boolean isToplist;
	private String playerName;
	private boolean empty = true;
	public int slot = -1;
	
	
	public ScoreForm(boolean toplist, int score) {
		super("");
		
		// The score argument only feeds the title, e.g. "Toplist 120"; the stored score comes from
		// promptName.
		setTitle((toplist)?("Toplist "+score):("High Score "+score));
		
		this.isToplist = toplist;
		
		this.addCommand(backCommand);
		this.addCommand(resetCommand);

		
		this.setCommandListener(this);
	}
	
	
	
	
	/**
	 * Compares the leading int of each record: -1 puts rec1 first, so a toplist lists lower scores
	 * first and a high score list higher ones first. If a read fails, unread values stay 0.
	 */
	public final int compare(byte[] rec1, byte[] rec2) {
		ByteArrayInputStream bais = new ByteArrayInputStream(rec1);
		DataInputStream dis = new DataInputStream(bais);
		ByteArrayInputStream bais_ = new ByteArrayInputStream(rec2);
		DataInputStream dis_ = new DataInputStream(bais_);
		int score = 0;
		int score_ = 0;

		try {
			score = dis.readInt();
			score_ = dis_.readInt();
		} catch (IOException e) {
			LogForm.logMessage(e.toString());
		}

		if (score < score_ ) {
			return (isToplist) ? -1 : 1;
		}

		if (score > score_ ) {
			return (isToplist) ? 1 : -1;
		}
		return 0;
	}
	
	
	
	
	public final void promptName(int score) {
		this.score = score;
		
		if (nameBox == null) {
			// Built once and reused; names are limited to 10 characters.
			nameBox = new TextBox("Enter your name", null, 10, TextField.ANY);
			okCommand = new Command("Ok", Command.OK, 1);
			
			nameBox.addCommand(okCommand);
			nameBox.setCommandListener(this);
		}
		
		DisplayManager.show(nameBox);
	}
	
	
	
	private void saveRecord(int score, String playerName) {
		this.playerName = playerName;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			dos.writeInt(score);
			// Same layout that compare and showRecords read back: the int first, then the name.
			dos.writeUTF(playerName);
		} catch (IOException e) {
			LogForm.logMessage(e.toString());
		}
		
		byte[] rec = baos.toByteArray();
		
		try {
			String storeName = "scores";
			if (slot != -1) storeName += slot;
			
			store = RecordStore.openRecordStore(storeName, true);
			store.addRecord(rec, 0, rec.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			LogForm.logMessage(e.toString());
		}
	}
	
	
	
	
	private void showRecords(RecordEnumeration e) {
		boolean found = false;
		
		// Deletes index 0 size times, emptying the form before listing.
		for (int x = 0, n = this.size(); x < n; x++) {
			this.delete(0);
		}
		
		try {
			empty = true;
			while (e.hasNextElement()) {
				empty = false;
				int id = e.nextRecordId();
				byte[] rec = store.getRecord(id);
				
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				DataInputStream dis = new DataInputStream(bais);
				
				try {
					int score = dis.readInt();
					String playerName = dis.readUTF();
					
					// Marks only the first entry matching the name and score just saved; later
					// equal entries stay unmarked.
					if ((this.playerName != null) &&
						(this.playerName.equals(playerName)) &&
						(this.score == score) &&
						(!found))
					{
						found = true;
						playerName = "* " + playerName;
					}
					
					this.append(playerName + " = " + score + "\n");
				} catch (EOFException ee) {
					LogForm.logMessage(ee.toString());
				}
			}			
		} catch (RecordStoreException ex) {
			LogForm.logMessage(ex.toString());
		} catch (IOException ee) {
			LogForm.logMessage(ee.toString());
		}
		
		// Reset is offered only when there are records to delete.
		if (empty) {
			this.removeCommand(resetCommand);
		} else {
			this.addCommand(resetCommand);
		}
	}
	
	
	
	public final void loadRecords() {
		try {
			String storeName = "scores";
			if (slot != -1) storeName += slot;
			
			store = RecordStore.openRecordStore(storeName, true);
			// Passing this as comparator sorts through compare; no filter, and true keeps the
			// enumeration updated.
			RecordEnumeration e = store.enumerateRecords(null, this, true);
			showRecords(e);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			LogForm.logMessage(e.toString());
		}
	}
	
	
	
	private void resetRecords() {
		try {
			String storeName = "scores";
			if (slot != -1) storeName += slot;
			// Deleting drops every record; the next save or load recreates the store empty.
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreException e) {
			LogForm.logMessage(e.toString());
		}
		
		this.removeCommand(resetCommand);
		empty = true;
		
		for (int x = 0, n = this.size(); x < n; x++) {
			this.delete(0);
		}
	}
	
	
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			DisplayManager.back(this);
			return;
		}
		
		// Saves and reloads before leaving the name box, then show moves this form to the top of
		// the screen stack.
		if (c == okCommand) {
			saveRecord(this.score, nameBox.getString());
			loadRecords();
			DisplayManager.back(nameBox);
			DisplayManager.show(this);
			return;
		}
		
		if (c == resetCommand) {		
			if (confirmForm == null) {
				confirmForm = new Form("");
				
				confirmForm.append("Do you really want to reset toplist?");
				
				yesCommand = new Command("Yes", Command.OK, 2);
				noCommand = new Command("No", Command.CANCEL, 1);
				
				confirmForm.addCommand(yesCommand);
				confirmForm.addCommand(noCommand);
				
				confirmForm.setCommandListener(this);
			}
			
			DisplayManager.show(confirmForm);
			
			return;
		}
		
		// Yes and No both return from the confirm form to this list; any other command is ignored.
		if (c == yesCommand) {
			resetRecords();
		} else {
			if (c != noCommand) return;
		}
		
		DisplayManager.back(confirmForm);
		DisplayManager.show(this);
	}
}
