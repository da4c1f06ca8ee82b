/*
 * Runs the Minesweeper MIDlet: the constructor builds the about, help, won and lost forms, a
 * default 8x8 minefield with 10 mines and the board canvas. After the about and optional donation
 * screens, onStart opens the difficulty list. applyDifficulty resizes and resets the shared
 * minefield, then shows the board. A win leads through its form to a toplist name prompt; a loss
 * can vibrate first.
 */
package hu.allario.mobile.games.minesweeper;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import unnamed.BaseMidlet;
import unnamed.BoardCanvas;
import unnamed.DifficultyList;
import unnamed.DisplayManager;
import unnamed.Icons;
import unnamed.ImageUtil;
import unnamed.InfoForm;
import unnamed.LogForm;
import unnamed.Localization;
import unnamed.Minefield;
import unnamed.ScoreForm;

public class Akna extends BaseMidlet implements CommandListener
{
    /**
     * Set from Display.numColors once onStart runs; stays 0 before that.
     */
    public static int colorCount = 0;

    //UI
    private BoardCanvas boardCanvas = null;
    public Minefield minefield;
    private Command toplistCommand = new Command(Localization.toplistTitle, Command.SCREEN, 1);

    //toplist
    private ScoreForm toplistScreen = null;

    private Image bombIcon = ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/bomba.png");

    //alerts
    public InfoForm wonForm, lostForm;

    public DifficultyList difficultyMenu = new DifficultyList(this, 3);

    public Akna() {
    	LogForm.loggingEnabled = false;
    	
    	aboutForm = new InfoForm("About", bombIcon, "Minesweeper\nWritten by\nAlex Sample\ne-mail: alex.sample@mail.example");
    	helpForm = new InfoForm("Help", bombIcon, Localization.helpText);

    	wonForm = new InfoForm("Won", bombIcon, "You have won the match!");
    	wonForm.addCommand(okCommand);
    	wonForm.setCommandListener(this);

    	lostForm = new InfoForm("Lost", bombIcon, "You have lost the match!");
    	lostForm.addCommand(okCommand);
    	lostForm.setCommandListener(this);

    	// Placeholder size; applyDifficulty resizes it before any game is shown.
    	minefield = new Minefield(10, 8, 8);

    	// These static layout values must be set before the BoardCanvas constructor, which uses
    	// cellGap to size its off-screen buffer.
    	BoardCanvas.startX = 2;
    	BoardCanvas.startY = 2;
    	BoardCanvas.cellGap = 1;
    	BoardCanvas.headerHeight = BoardCanvas.font.getHeight() + 2;
    	Icons.scaleIcons();

    	boardCanvas = new BoardCanvas(this, minefield);

    	// Called only after aboutForm and helpForm are assigned, since setupScreens adds commands
    	// to both.
    	setupScreens();

    	toplistScreen = new ScoreForm(true, 1);

        boardCanvas.addCommand(exitCommand);
        boardCanvas.addCommand(newCommand);
        boardCanvas.addCommand(toplistCommand);
        boardCanvas.addCommand(helpCommand);
        boardCanvas.addCommand(effectsCommand);
        boardCanvas.setCommandListener(this);
    }

    public final void onStart() {
    	Display disp = Display.getDisplay(this);

        colorCount = disp.numColors();
        showDifficulty();
    }

    public final void onWon() {
    	DisplayManager.show(wonForm);
    }

    public final void onLost() {
	    if (effectsForm.vibraOn) {
	    	Display disp = Display.getDisplay(this);
		    // Vibrates for 500 ms, only when the effects form has vibration enabled.
		    disp.vibrate(500);
	    }
	    DisplayManager.show(lostForm);
    }

    private void showDifficulty() {
    	DisplayManager.show(difficultyMenu);
    }


    /**
     * Maps levels 0, 1 and 2 to a board size, mine count and toplist slot; level 2, for example,
     * gives 30 columns, 16 rows, 99 mines and slot 3. Any other level keeps the 8x8, 10-mine
     * values and leaves the toplist slot and title unchanged.
     */
    public final void applyDifficulty() {
    	int columns = 8;
    	int rows = 8;
    	int mines = 10;

    	if (DifficultyList.selectedLevel == 0) {
	    	columns = 8;
	    	rows = 8;
	    	mines = 10;
	    	toplistScreen.slot = 1;
	    	toplistScreen.setTitle("Toplist Easy");
	    } else if (DifficultyList.selectedLevel == 1) {
	    	columns = 16;
	    	rows = 16;
	    	mines = 40;
	    	toplistScreen.slot = 2;
	    	toplistScreen.setTitle("Toplist Medium");
	    } else if (DifficultyList.selectedLevel == 2) {
	    	columns = 30;
	    	rows = 16;
	    	mines = 99;
	    	toplistScreen.slot = 3;
	    	toplistScreen.setTitle("Toplist Hard");
	    }

	    // Resize comes first and the mine count is set before reset, so reset works on the new
	    // size and count.
	    minefield.resize(columns, rows);
	    minefield.mines = mines;
	    minefield.reset();
	    // Zero sizes make the canvas read its own width and height and rebuild its buffer for the
	    // new column and row counts.
	    boardCanvas.sizeChanged(0, 0);

    	DisplayManager.show(boardCanvas);
    	boardCanvas.repaint();
    }

	public void destroyApp(boolean unconditional) {
		// Timers are stopped before notifyDestroyed.
		minefield.stopTimers();
		notifyDestroyed();
	}

	public final void onNewGame() {
		DisplayManager.show(difficultyMenu);
	}

	public void commandAction(Command c, Displayable d) {
		// Shared commands are handled by the base class first; okCommand reaches both handlers,
		// but each acts only on its own forms.
		super.commandAction(c, d);

	    if (c == toplistCommand) {
	    	toplistScreen.loadRecords();
	    	DisplayManager.show(toplistScreen);
	    	// Bit 2 makes the board repaint in full when it is shown again.
	    	minefield.dirtyFlags |= 2;
		} else if (c == okCommand) {
	    	if (d == wonForm) {
	    		DisplayManager.back(wonForm);
	    		// The elapsed seconds of the won game become the score for the name prompt.
	    		toplistScreen.promptName(minefield.seconds);
	    	} else if (d == lostForm) {
	    		DisplayManager.back(lostForm);
	    	}
	    } else if (c == effectsCommand) {
        	DisplayManager.show(effectsForm);
        }
	}
}
