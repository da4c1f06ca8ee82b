/*
 * Keeps the interface strings in static fields, starting with English defaults, and switches them
 * to a language stored as one byte in the "language" record store. The constructor builds the
 * language list and applies the stored choice. saveLanguage writes the byte and reapplies it, and
 * applyLanguage reads it back through readLanguageRecord before overwriting the strings. A missing
 * record or an unknown value leaves the current strings as they are.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Localization {

	/**
	 * Opened and closed inside each method, so between calls it holds only a closed store.
	 */
	private RecordStore recordStore = null;
	public static String okLabel = "OK";
	public static String minesLabel = "Mines";
	public static String timeLabel = "Time";
	public static String mineAbbrev = "M";
	public static String timeAbbrev = "T";
	public static String helpText = "The goal is to discover the fields and avoid the mines.\nThe number in a box indicates how many mines are on the neighbouring boxes.\n\nKeys:\nleft(4),\nright(6),\nup(2),\ndown(8),\nflag a mine(7),\ndiscover a box(5)\n\nHave fun and send me feedback via e-mail: feedback@games.example, visit http://mobile.games.example with web browser or http://www.games.example/games.wml with wap browser for more games.\n\nIf you have problems with the game please report them or check the web site for solution.\n\nThe games are for free, but if you like them please donate through the web page to help developing other games and you can get a dedicated version for yourself!;-)\nTHANK YOU!";
	public static String toplistTitle = "Toplist";
	/**
	 * Built with this Localization before the first applyLanguage runs.
	 */
	public LanguageList languageList;
	
	public Localization() {
		languageList = new LanguageList(this);
		applyLanguage();
	}
	
	/**
	 * Stores the chosen language and applies it.
	 * @param language 1 Magyar, 2 English, 3 Deutsch, 4 Cestina.
	 */
	public final void saveLanguage(int language) {
		try {
			byte[] data = {(byte) language};
			this.recordStore = RecordStore.openRecordStore("language", true);
			// RMS numbers records from 1, so the first save adds record 1 and later saves
			// overwrite that same byte.
			if (this.recordStore.getNumRecords() > 0) this.recordStore.setRecord(1, data, 0, 1);
			else this.recordStore.addRecord(data, 0, 1);
			this.recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			// A store error is only printed; applyLanguage still runs and reads whatever is
			// stored.
			e.printStackTrace();
		}
		applyLanguage();
	}
	
	private void applyLanguage() {
		byte language = readLanguageRecord();
		String title;
		
		// Each case from 1 to 4 sets the labels, abbreviations and help text, and a local title
		// that becomes toplistTitle after the switch.
		switch (language) {
		case 1:
			okLabel = "OK";
			minesLabel = "Akn\ufffdk";
			timeLabel = "Id\ufffd";
			mineAbbrev = "A";
			timeAbbrev = "I";
			helpText = "A j\ufffdt\ufffdk l\ufffdnyege, hogy a p\ufffdly\ufffdt felder\ufffdts\ufffdk az akn\ufffdkat elker\ufffdlve. Egy felder\ufffdtett fel\ufffdleten lev\ufffd sz\ufffdm azt mutatja, hogy h\ufffdny szomsz\ufffddja akna. Haszn\ufffdlhat\ufffd gombok: balra(4), jobbra(6), fel(2), le(8), akna bejel\ufffdl\ufffdse(7), felder\ufffdt\ufffds(5)";
			title = "Eredm\ufffdnyek";
			break;
		case 2:
			okLabel = "OK";
			minesLabel = "Mines";
			timeLabel = "Time";
			mineAbbrev = "M";
			timeAbbrev = "T";
			helpText = "The goal is to discover the field and avoid the mines. The number in a box indicates how many mines are on the neighbouring boxes. Keys: left(4), right(6), up(2), down(8), flag a mine(7), discover a box(5)";
			title = "Toplist";
			break;
		case 3:
			okLabel = "OK";
			minesLabel = "Minen";
			timeLabel = "Zeit";
			mineAbbrev = "M";
			timeAbbrev = "Z";
			helpText = "Unser Ziel ist das ganze Gebiet so aufzukl\ufffdren, dass wir die Minen vermeiden. Die Zahl auf einem Gebiet bedeutet, wieviele Nachbarn von diesem Gebiet Minen sind. Tasten zum Benutzen: nach links(4), nach rechts(6), nach oben(2), nach unten(8), als Mine markieren(7), aufkl\ufffdren(5)";
			title = "Ergebnisse";
			break;
		case 4:
			okLabel = "OK";
			minesLabel = "Min";
			timeLabel = "\ufffdas";
			mineAbbrev = "M";
			timeAbbrev = "\ufffd";
			helpText = "C\ufffdlem je objevit celou plochu a vyhnout se min\ufffdm. \ufffd\ufffdslo v pol\ufffd\ufffdku ukazuje kolik min je v sousedn\ufffdch pol\ufffd\ufffdc\ufffdch. Ovl\ufffdd\ufffdn\ufffd: vlevo(4), vpravo(6), nahoru(2), dol\ufffd(8), ozna\ufffd\ufffd minu(1), odhal\ufffd pol\ufffd\ufffdko(5).";
			title = "Nejvy\ufffd\ufffd\ufffd sk\ufffdre";
			break;
		// Values outside 1 to 4 also return here, keeping the strings from the defaults or from an
		// earlier call.
		default:
			// no stored language: keep the defaults
			return;
		}
		
		toplistTitle = title;
	}
	
	final byte readLanguageRecord() {
		byte[] data = null;
		
		try {
			// Opening with create set to true makes the store exist after the first read, so a
			// fresh install reads an empty store rather than failing.
			this.recordStore = RecordStore.openRecordStore("language", true);
			if (this.recordStore.getNumRecords() > 0) {
				data = this.recordStore.getRecord(1);
			}
			this.recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		
		if (data != null) {
			return data[0];
		}

		// 0 stands for no stored choice, which also covers a store error, and applyLanguage then
		// keeps its strings.
		return 0;
	}
}
