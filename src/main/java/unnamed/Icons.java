/*
 * Loads the source icons once when the class initialises. scaleIcons then fits one square cell
 * size to the screen and rebuilds every scaled icon at that size. The scaled fields stay null
 * until scaleIcons runs. It reads Board.columns, Board.rows and BaseBoardCanvas.headerHeight, so
 * the board size must be set first, and the scaled size follows whichever board size was current
 * at that call.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Icons {

	/**
	 * The index equals the digit drawn, with the empty icon at 0; loadImage leaves an entry null
	 * if its resource fails to load.
	 */
	public static Image[] numberIcons = new Image[] {
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/empty.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/1.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/2.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/3.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/4.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/5.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/6.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/7.png"),
		ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/8.png")
	};
	public static Image[] scaledNumberIcons = new Image[9];
	public static Image coveredIcon = ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/covered.png");
	public static Image scaledCoveredIcon;
	public static Image flagIcon = ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/flag.png");
	public static Image scaledFlagIcon;
	public static Image wrongFlagIcon = ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/wrongflag.png");
	public static Image scaledWrongFlagIcon;
	public static Image bombIcon = ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/bomb.png");
	public static Image scaledBombIcon;
	public static Image bombKillerIcon = ImageUtil.loadImage("/hu/allario/mobile/games/minesweeper/icons/bomb_killer.png");
	public static Image scaledBombKillerIcon;

	public static void scaleIcons() {
		int width;
		int height;
		int cellSize = 0;
		BlankCanvas blankCanvas = new BlankCanvas();
		
		width = blankCanvas.getWidth();
		height = blankCanvas.getHeight();
		// Per axis, the usable pixels are divided among the cells, minus a 1-pixel gap. On a
		// 176x208 screen with a 14-pixel header and a 9x9 board, the width gives 173 / 9 - 1 = 18
		// and the height gives 190 / 9 - 1 = 20, so the cell size is 18.
		cellSize = Math.min(((width - 3) / Board.columns) - 1, 
				((height - BaseBoardCanvas.headerHeight - 1 - 3) / Board.rows) - 1);
		
		// A floor of 9 pixels; boards too large for it overflow the screen, and paintViewport
		// scrolls them.
		if (cellSize < 9) {
			cellSize = 9;
		}
		
		// Shared size read by renderBoard, paintViewport and ColorCellTheme.draw.
		Tile.cellSize = cellSize;
							
		for (int i = 0; i < Icons.scaledNumberIcons.length; i++) {
			// Type 0 selects nearest-neighbour scaling.
			Icons.scaledNumberIcons[i] = ImageUtil.scaleImage(Icons.numberIcons[i], Tile.cellSize, 
					Tile.cellSize, 0);
		}
		Icons.scaledCoveredIcon = ImageUtil.scaleImage(Icons.coveredIcon, Tile.cellSize, 
				Tile.cellSize , 0);
		Icons.scaledBombIcon = ImageUtil.scaleImage(Icons.bombIcon, Tile.cellSize, Tile.cellSize
				, 0);
		Icons.scaledBombKillerIcon = ImageUtil.scaleImage(Icons.bombKillerIcon, Tile.cellSize, 
				Tile.cellSize, 0);
		Icons.scaledFlagIcon = ImageUtil.scaleImage(Icons.flagIcon, Tile.cellSize, Tile.cellSize, 
				0);
		Icons.scaledWrongFlagIcon = ImageUtil.scaleImage(Icons.wrongFlagIcon, Tile.cellSize, 
				Tile.cellSize, 0);
	}
}
