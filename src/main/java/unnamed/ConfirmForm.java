/*
 * Shows a titled form with a question and Yes and No commands, and passes the answer to the
 * listener's handleAlert along with the form itself.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class ConfirmForm extends Form implements CommandListener {

	public Command yesCommand = new Command("Yes", Command.SCREEN, 1);
	public Command noCommand = new Command("No", Command.CANCEL, 1);
	public BaseMidlet listener;
	public StringItem messageItem = new StringItem("", "");
	
	public ConfirmForm(String message, String question, BaseMidlet listener) {
		super(message);
		this.listener = listener;
		append(this.messageItem);
		this.messageItem.setText(question);
		addCommand(yesCommand);
		addCommand(noCommand);
		setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		// Any command other than yesCommand, including noCommand, reports false.
		if (command == yesCommand) {
			listener.handleAlert(true, this);
		} else {
			listener.handleAlert(false, this);
		}
	}

}
