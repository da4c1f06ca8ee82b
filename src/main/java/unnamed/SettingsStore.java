/*
 * Persists the donation-screen preference as a single byte, 1 or 0, in record 1 of the properties
 * store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
	
	public static void saveDonationFlag(boolean don) {
		try {
			byte[] data = new byte[1];
			if (don) data[0] = 1;
			else data[0] = 0;

			RecordStore store = RecordStore.openRecordStore("properties", true);
			if (store.getNumRecords() > 0) store.setRecord(1, data, 0, 1);
			else store.addRecord(data, 0, 1);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean loadDonationFlag() {
		byte[] data = null;
		try {
			RecordStore store = RecordStore.openRecordStore("properties", true);
			if (store.getNumRecords() > 0) data = store.getRecord(1);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		// A stored 0 means disabled; a missing record or a failed read gives true, so donation is
		// enabled by default.
		if (data != null) if (data[0] == 0) return false; else return true;
		return true;
	}
}
