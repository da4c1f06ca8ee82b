/*
 * Implicit list for choosing the interface language; picking an entry saves it through
 * Localization and goes back.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class LanguageList extends List implements CommandListener {
    public Localization localization;

    public LanguageList(Localization localization) {
    	super("Select language!", Choice.IMPLICIT);
    	this.localization = localization;
    	append("Magyar", null);
    	append("English", null);
    	append("Deutsch", null);
    	append("\ufffde\ufffdtina", null);
    	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
    	if (c == List.SELECT_COMMAND) {
    		// Indices are saved as 1 to 4, keeping 0 free; startApp shows this list when
    		// readLanguageRecord returns 0.
    		localization.saveLanguage(getSelectedIndex() + 1);
    		DisplayManager.back(this);
    	}
    }
}
