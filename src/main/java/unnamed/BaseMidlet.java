/*
 * Shared MIDlet shell: holds the common commands and the exit, new-game, about, help, donation and
 * effects screens. Navigation runs through DisplayManager show and back calls. Closing the about
 * form with OK leads to onStart, either directly or after the donation form, when donation is
 * enabled. Subclasses supply onStart and onNewGame and must set aboutForm and helpForm before
 * calling setupScreens. The donation preference is read from and written to SettingsStore.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public abstract class BaseMidlet extends MIDlet implements CommandListener, ItemStateListener {
    
    /**
     * Commands are public so subclasses can add them to their own screens and compare them in
     * commandAction.
     */
    public Command exitCommand = new Command("Exit", Command.SCREEN, 15);
    public Command okCommand = new Command("Ok", Command.OK, 1);
    public Command logCommand = new Command("Log", Command.HELP, 1);
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public Command helpCommand = new Command("Help", Command.HELP, 1);
    public Command newCommand = new Command("New", Command.SCREEN, 3);
    public Command effectsCommand = new Command("Effects", Command.SCREEN, 14);
    
    //alerts
    public ConfirmForm exitAlert = new ConfirmForm("Exit?", "Do you really want to quit?", this);
    
    public EffectsForm effectsForm = new EffectsForm("Effects properties");
    public InfoForm aboutForm;
    public InfoForm helpForm;
    public ChoiceGroup donationChoice = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
    public InfoForm donationForm = new InfoForm("Please donate!", null, "If you like the game, please donate on http://games.example\nTHANK YOU!\n\nYou can disable this screen on the help screen!");
    /**
     * True means the donation form is shown after the about form; setupScreens replaces it with
     * the stored value.
     */
    public boolean donationEnabled = true;
    public Localization localization;
    
    public ConfirmForm newGameAlert = new ConfirmForm("New Game?", "Do you really want to start a new game?", this);

    /**
     * Instantiates base class variables.
     */
    public BaseMidlet() {
        super();    
        DisplayManager.initDisplay(this);
        localization = new Localization();
    }
    
    /**
     * This method should be called after setting the
     * helpForm and aboutForm.
     */
    public final void setupScreens() {
    	aboutForm.addCommand(okCommand);
    	aboutForm.setCommandListener(this);

        // The checkbox means the opposite of donationEnabled: checked hides the donation screen.
        donationChoice.append("don't show donation screen", null);
    	helpForm.setItemStateListener(this);
        helpForm.append(donationChoice);
    	helpForm.addCommand(backCommand);
    	helpForm.setCommandListener(this);
    	
        boolean[] flags = new boolean[1];
        // With no stored record loadDonationFlag returns true, so a first run leaves the box
        // unchecked and shows the donation form.
        donationEnabled = SettingsStore.loadDonationFlag();
        flags[0] = !donationEnabled;
        donationChoice.setSelectedFlags(flags);
        
    	donationForm.addCommand(okCommand);
    	donationForm.setCommandListener(this);
    }
    
    public void startApp() {
    	DisplayManager.show(aboutForm);
    	// The language list is shown over the about form only when readLanguageRecord returns 0.
    	if (localization.readLanguageRecord() == 0) DisplayManager.show(localization.languageList);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    	notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {		
       	if (c == exitCommand) {
       	    DisplayManager.show(exitAlert);
        } else if (c == logCommand) {
            DisplayManager.show(LogForm.logScreen);
        } else if (c == helpCommand) {
            DisplayManager.show(helpForm);
        } else if (c == backCommand && d == helpForm) {
        	DisplayManager.back(helpForm);
        } else if (c == okCommand) {
        	// Either OK path, about with donation disabled or the donation form, reaches onStart.
        	if (d == aboutForm) {
        		DisplayManager.back(aboutForm);
        		if (!donationEnabled) {
        			onStart();
        		} else {
        			DisplayManager.show(donationForm);
        		}
        	} else if (d == donationForm) {
        		DisplayManager.back(donationForm);
        		onStart();
        	}
       	} else if (c == newCommand) {
            DisplayManager.show(newGameAlert);
        }
    }
    
    public abstract void onStart();
    public abstract void onNewGame();
    
	/**
	 * Handles the user choice after a confirmation alert.
	 * @param yes true when the user selected yes answer.
	 * @param d alert which caused this method to get
	 * executed.
	 */
	public final boolean handleAlert(boolean yes, ConfirmForm d) {
	    // The alert is dismissed before acting, so onNewGame or destroyApp runs with the alert
	    // already closed.
	    DisplayManager.back(d);
	    if (yes) {
	       	if (d == exitAlert) {
	       	    // Goes through the overridable destroyApp, so a subclass can release resources
	       	    // first.
	       	    destroyApp(false);
	       	    return true;
	       	} else if (d == newGameAlert) {
	       	    onNewGame();
	       	    return true;
	       	}
	    } else {
	        if (d == exitAlert) {
	        	return true;
	        } else if (d == newGameAlert) {
	        	return true;
	        }
	    }
	    // Returns true for the two known alerts whatever the answer; false tells the caller the
	    // alert is not one of these.
	    return false;
    }

    public void itemStateChanged(Item item) {
    	if (item == donationChoice) {
    		boolean[] flags = new boolean[1];
            donationChoice.getSelectedFlags(flags);
            // Inverted again: a checked box stores donation as disabled.
            setDonationEnabled(!flags[0]);
    	}
    }
    
    public final void setDonationEnabled(boolean enabled) {
    	donationEnabled = enabled;
    	// Persists at once, so the choice survives without a separate save step.
    	SettingsStore.saveDonationFlag(donationEnabled);
    }
    
}
