/*
 * Lets the player pick a difficulty from an implicit list, stores the choice in the static
 * selectedLevel, asks the game to apply it, then returns to the previous screen.
 */
package unnamed;

import hu.allario.mobile.games.minesweeper.Akna;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final public class DifficultyList extends List implements CommandListener {
	public Akna game;
	
	public String[] levels = {"Easy", "Medium", "Hard", "Very hard"};
	/**
	 * Static, so the last choice outlives this list and is shared by all instances; values 0 to 3
	 * match the index in levels.
	 */
	public static int selectedLevel = 0;
	public DifficultyList(Akna minesweeper, int upToLevel) {
		super("Select difficulty level", List.IMPLICIT);
		this.game = minesweeper;
		
		// Lists only the first upToLevel names, capped at the array length: upToLevel 2 gives Easy
		// and Medium, 9 gives all four.
		for (int i = 0; i < Math.min(upToLevel, levels.length); i++) {
			this.append(levels[i], null);
		}
		
		setCommandListener(this);
	}
	
	
	
	public final void commandAction(Command c, Displayable d) {
    	// An implicit list fires SELECT_COMMAND when an entry is chosen.
    	if (c == List.SELECT_COMMAND) {
    		if (this.getSelectedIndex() == 0) {
    			selectedLevel = 0;
    		} else if (this.getSelectedIndex() == 1) {
    			selectedLevel = 1;
    		} else if (this.getSelectedIndex() == 2) {
    			selectedLevel = 2;
    		} else if (this.getSelectedIndex() == 3) {
    			selectedLevel = 3;
    		}
    		
    		game.applyDifficulty();
    		DisplayManager.back(this);
    	}
    }
}
