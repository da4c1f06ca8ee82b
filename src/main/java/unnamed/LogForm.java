/*
 * Keeps one shared log screen: logMessage prints each message to standard output and also inserts
 * it at the top of that form, newest first, while Back returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final public class LogForm extends Form implements CommandListener {
	
	public Command backCommand = new Command("Back", Command.BACK, 1);
	public static LogForm logScreen = new LogForm("Log");
	public static boolean loggingEnabled = true;
	
	private LogForm(String title) {
		super(title);
		
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}
	
	
	
	public static void logMessage(String msg) {
		if (loggingEnabled) {
			System.out.println(msg);
			logScreen.insert(0, new StringItem("", msg+"\n"));
			// Caps the form at 50 entries by dropping the oldest, which sits at the bottom.
			if (logScreen.size() > 50) {
				logScreen.delete(logScreen.size() - 1);
			}
		}
	}
	
	
	
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			DisplayManager.back(this);
		}
	}	
}
