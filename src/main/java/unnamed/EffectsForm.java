/*
 * Lets the user set backlight and vibration through a two-item checkbox group and keeps four
 * booleans in record 1 of the EffectsProperties record store. The constructor loads stored values
 * before selecting the checkboxes. Apply reads the checkboxes, saves and goes back; Back goes back
 * without saving. relaxOn and reserved have no checkbox and are written back with whatever value
 * they hold, keeping the four-byte layout.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class EffectsForm extends Form implements CommandListener {
    
	public boolean backlightOn = false;
	public boolean relaxOn = false;
	/**
	 * Defaults used when no record exists yet; vibration starts enabled.
	 */
	public boolean vibraOn = true;
	public boolean reserved = false;
	
	public Command applyCommand = new Command("Apply", Command.OK, 1);
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public String[] props = {"Backlight", "Vibra"};
    /**
     * ChoiceGroup for the effect settings.
     */
    public ChoiceGroup propChoiceGroup = null;
        
    private RecordStore recordStore = null;
    private String storeName = "EffectsProperties";
    
	public EffectsForm(String title) {
		super(title);
		propChoiceGroup = new ChoiceGroup("Global properties", ChoiceGroup.MULTIPLE, props, null);
		loadSettings();
		syncSelection();
        append(propChoiceGroup);
    	addCommand(applyCommand);
    	addCommand(backCommand);
    	setCommandListener(this);
	}
	
	/**
	 * Apply falls through to the shared back call; commands other than Apply and Back are ignored.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == applyCommand) {
    		readSelection();
    		saveSettings();
    	} else if (c != backCommand) return;
		DisplayManager.back(this);
	}
	
	/**
	 * Checks the state of the choice group. Saves the result into
	 * the flags.
	 */
	private void readSelection() {
		// Indices follow the order of props: 0 is Backlight, 1 is Vibra.
		boolean[] flags = new boolean[2];
		propChoiceGroup.getSelectedFlags(flags);
		backlightOn = flags[0];
		vibraOn = flags[1];
	}
	
	/**
	 * Saves the settings.
	 */
	private void saveSettings() {		
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			
			byte[] data = serializeFlags();
			System.out.println("save" + data.length);
			// The first save adds the record, which gets id 1 in a new store; later saves
			// overwrite id 1.
			if (recordStore.getNumRecords() == 0) recordStore.addRecord(data, 0, data.length);
			else recordStore.setRecord(1, data, 0, data.length);

		    recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			LogForm.logMessage(ex.toString());
		    ex.printStackTrace();
		}
	}
	
	/**
	 * Loads the settings.
	 */
	private void loadSettings() {
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			
			if (recordStore.getNumRecords() == 0) return;
			byte[] data = recordStore.getRecord(1);
			restoreFlags(data);

			recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			LogForm.logMessage(ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * If the record is shorter than four bytes, the read fails partway and the fields not yet read
	 * keep their current values.
	 */
	private void restoreFlags(byte[] data) {
		System.out.println("load" + data.length);
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(bin);
		try {
			backlightOn = in.readBoolean();
			relaxOn = in.readBoolean();
			vibraOn = in.readBoolean();
			reserved = in.readBoolean();
		} catch (IOException ex) {
			LogForm.logMessage(ex.toString());
		    ex.printStackTrace();
		}
	}
	
	/**
	 * Serializes the flags.
	 * @return the serialized data.
	 */
	private byte[] serializeFlags() {
    	// writeBoolean emits one byte per flag, so the record is four bytes in the same order
    	// restoreFlags reads them.
    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	DataOutputStream dout = new DataOutputStream(bout);
    	
    	try {
			dout.writeBoolean(backlightOn);
			dout.writeBoolean(relaxOn);
			dout.writeBoolean(vibraOn);
			dout.writeBoolean(reserved);
		} catch (IOException ex) {
			LogForm.logMessage(ex.toString());
			ex.printStackTrace();
		}
    	
		return bout.toByteArray();
	}
	
	/**
	 * Sets the choice group according to the flags.
	 */
	private void syncSelection() {
	    propChoiceGroup.setSelectedIndex(0, backlightOn);
	    propChoiceGroup.setSelectedIndex(1, vibraOn);
	}
}
