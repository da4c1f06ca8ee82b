package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Represents the visual characteristic of a board cell.
 */
public abstract class Tile {

	/**
	 * Constructor, corresponding to a logical cell value.
	 * @param v the logical cell value, from which the icon
	 * is derived.
	 */
	public Tile(int v) {
		value = v;
	}

	/**
	 * Draws this icon.
	 * @param g the graphics context to draw on.
	 * @param x x of where the icon should go.
	 * @param y y of where the icon should go.
	 */
	public abstract void draw(Graphics g, int x, int y);

	/**
	 * Makes a new tile for the given cell value.
	 * @param v defines the state of the derived cell.
	 * @return an instance of Tile.
	 */
	public abstract Tile derive(int v);

	/**
	 * The cell value this tile was built for. derive makes a tile for a different value.
	 */
	public int value;

	/**
	 * The size of a tile in pixels.
	 */
	public static int cellSize = 16;
}
