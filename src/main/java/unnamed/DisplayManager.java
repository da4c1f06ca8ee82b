/*
 * Keeps a stack of shown screens over one Display so a screen can return to whichever was shown
 * before it; initDisplay must run before show or back, since both use display.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

final public class DisplayManager {
	public static Display display;
	public static Stack screenStack;
	
	static {
		screenStack = new Stack();
	}
	
	
	public static void initDisplay(MIDlet midlet) {
		display = Display.getDisplay(midlet);
	}
	
	
	public static void show(Displayable screen) {
		// Removing first keeps each screen on the stack at most once and moves a reshown screen to
		// the top.
		screenStack.removeElement(screen);
		screenStack.push(screen);
		
		display.setCurrent(screen);
	}
	
	
	public static void back(Displayable currentScreen) {
		screenStack.removeElement(currentScreen);
		
		// If the stack is now empty, the current screen stays on display.
		if (!screenStack.empty()) {
			Displayable previousScreen = (Displayable) screenStack.peek();
			
			display.setCurrent(previousScreen);
		}
	}
	
}
