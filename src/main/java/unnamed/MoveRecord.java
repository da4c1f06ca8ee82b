package unnamed;

/**
 * A board cell that changed and is to be repainted.
 */
public final class MoveRecord {
	/**
	 * Public and mutable; nothing here checks the range of either coordinate.
	 */
	public int x;
	public int y;

	public MoveRecord(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
