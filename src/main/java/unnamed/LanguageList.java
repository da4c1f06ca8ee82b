package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

public final class LanguageList extends List {

    public LanguageList() {
    	super("Select language!", Choice.IMPLICIT);
    	append("Magyar", null);
    	append("English", null);
    	append("Deutsch", null);
    	append("\ufffde\ufffdtina", null);
    }
}
