package unnamed;

import java.util.TimerTask;

/**
 * Bound to one minefield. Each scheduled run calls its tick.
 */
public final class TickTask extends TimerTask {
    
    private Minefield minefield = null;

    public TickTask(Minefield minefield) {
        super();
        this.minefield = minefield;
    }

    /**
     * Passes the timer tick on to the minefield.
     */
    public final void run() {
    	minefield.tick();
    }
}
