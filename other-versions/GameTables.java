/*
 * Runs the screens numbered 1 to 15 in MainCanvas.state. These are a timed splash, list menus
 * built on Menu, scrolling text pages, a three-ship chooser, five score tables and per-ship banner
 * pages. enterState runs once when a state is entered and builds that screen's data, mostly
 * through setupSpriteRows and Menu.init. updateState runs per frame, reads keys and the pointer,
 * and moves on through MainCanvas.requestState. paintState draws the same state and uses
 * paintEffects for the shared background layers. The three share static fields, and rowOffsets and
 * menuSprites stay null until enterState has run for state 8 or 15.
 */
import javax.microedition.lcdui.Graphics;

public final class GameTables {
	/**
	 * Indexed by MainCanvas.state for states 0 to 15 and passed as the third argument of every
	 * Menu.init call here; states 2 and 4 pass -1 even though they build a menu.
	 */
	private static byte[] stateSpriteIndex = {
		-1, -1, -1, 9, -1, 24, 6, -1, -1, -1, 25, -1, 1, 64, 65, -1
	};
	/**
	 * Rows for the state 2 and 10 menu; with only two rows, the count == 3 trim in setupSpriteRows
	 * does not apply.
	 */
	private static byte[][] sectionA = {
		{ 0 }, { 1 }
	};
	/**
	 * Ticker text indices for states 2 and 10; since count is 2, only the first two are copied, so
	 * state 10 shows text 46 for either row.
	 */
	private static byte[] dotPattern = new byte[] {
		46, 46, 46
	};
	private static byte[][] spriteSetA = new byte[][] {
		{ 12, 13, 14 }, { 11 }
	};
	private static byte[] blinkPattern = new byte[] {
		37, 37
	};
	/**
	 * Rows of the state 4 menu; spriteOrderB holds the state each row requests when picked and
	 * spriteIdsB the texts index its ticker shows; row 1 is included only when rowsFlag is set.
	 */
	private static byte[][] spriteSetB = new byte[][] {
		{ 1 }, { 2 }, { 3 }, { 4 }
	};
	private static byte[] spriteOrderB = new byte[] {
		12, 5, 9, 8
	};
	private static byte[] spriteIdsB = new byte[] {
		38, 39, 40, 41
	};
	/**
	 * Rows of the state 5 menu; an order of -1 marks a row that changes a setting instead of
	 * leaving, and row 1 is included only when vibrateSupported.
	 */
	private static byte[][] spriteSetC = new byte[][] {
		{ 11, 12, 13, 14 }, { 15, 16 }, { 17 }, { 18 }
	};
	private static byte[] spriteOrderC = new byte[] {
		-1, -1, 10, 4
	};
	private static byte[] spriteIdsC = new byte[] {
		37, 43, 46, 44
	};
	/**
	 * Rows of the state 6 menu, both with ticker text 45; updateState sends row 0 back to state 4
	 * and makes row 1 set quit.
	 */
	private static byte[][] spriteSetD = new byte[][] {
		{ 8 }, { 7 }
	};
	private static byte[] spriteIdsD = new byte[] {
		45, 45
	};
	/**
	 * Rows of the state 12 menu: rows 0 and 2 lead to state 11, row 1 to state 13 and row 3 to
	 * state 14; row 1 needs unlockedLevels > 0 and row 2 needs unlockedLevels > 2, unless
	 * cheatEnabled.
	 */
	private static byte[][] spriteSetE = new byte[][] {
		{ 63 }, { 64 }, { 66 }, { 65 }
	};
	private static byte[] spriteOrderE = new byte[] {
		11, 13, 11, 14
	};
	private static byte[] spriteIdsE = new byte[] {
		47, 48, 67, 49
	};
	/**
	 * Rows of the state 13 level menu; setupSpriteRows gives each one order 11, so every allowed
	 * pick requests state 11.
	 */
	private static byte[][] spriteSetF = new byte[][] {
		{ 54 }, { 55 }, { 56 }
	};
	/**
	 * Filtered copies of the current menu's rows, orders and ticker ids, indexed by
	 * Menu.currentIndex; because hidden rows are left out, a position here can differ from the
	 * same row's position in the source arrays.
	 */
	private static byte[][] activeSprites;
	private static byte[] activeOrder;
	private static byte[] activeIds;
	/**
	 * Top of the 20-pixel ticker bar; its bottom, hudTop + 20 = 233 - softKeyHeight, sits 7 pixels
	 * above the soft-key strip that starts at 240 - softKeyHeight.
	 */
	private static int hudTop = 220 - MainCanvas.softKeyHeight - 7;
	/**
	 * Addition binds before the shift, so this is (60 + hudTop) / 2; for example softKeyHeight 20
	 * gives hudTop 193 and hudX 126, the fifth argument of every Menu.init call here.
	 */
	private static short hudX = (short)(60 + hudTop >> 1);
	/**
	 * 32 values, rising in 16 steps from 255 to 16777215 and then mirrored; the splash state uses
	 * its length, 32, as the frameCount period.
	 */
	private static int[] colorTable = {
		255, 1118719, 2237183, 3355647, 4474111, 5592575, 6711039, 7829503, 8947967, 10066431, 11184895, 12303359, 13421823, 14540287, 15658751, 16777215, 16777215, 15658751, 14540287, 13421823, 12303359, 11184895, 10066431, 8947967, 7829503, 6711039, 5592575, 4474111, 3355647, 2237183, 1118719, 255
	};
	/**
	 * Counts completed splash periods; once it passes 3 the splash moves on without a key press.
	 */
	private static int roundCounter;
	/**
	 * Each row is a page of secondaryTexts indices, drawn one per line; state 15 uses menuLinks
	 * and state 8 menuLinksAlt, which differs only in its first row. menuLinkCount is taken from
	 * menuLinks, and both tables have 3 rows.
	 */
	private static short[][] menuLinks = new short[][] {
		{ 1, 3, 0, 2 }, { 4, 5 }, { 21, 0, 22, 23, 24, 25, 26, 27 }
	};
	private static short[][] menuLinksAlt = new short[][] {
		{ 1, 3, 0, 6, 7 }, { 4, 5 }, { 21, 0, 22, 23, 24, 25, 26, 27 }
	};
	private static short[][] menuSprites;
	private static int menuLinkCount = menuLinks.length;
	/**
	 * Vertical distance between page lines; paintState draws line i at y = rowX + i * rowWidth.
	 */
	private static int rowWidth = Renderer.fontHeights[0];
	private static int rowIndex;
	private static int rowX;
	/**
	 * Per-line horizontal offset added to x 40; each starts off-screen to the left and is eased up
	 * to 0.
	 */
	private static int[] rowOffsets;
	/**
	 * Help pages for state 9, drawn by Renderer.drawGrid with secondaryTexts; page 1 is skipped
	 * when the pointer is not supported.
	 */
	private static short[][] gridSprites = new short[][] {
		{ 8, 0, 9, 10, 11 }, { 12, 0, 13, 14, 15 }, { 16, 0, 17, 0, 18, 19 }
	};
	private static int gridRows = gridSprites.length;
	private static int gridCellWidth = Renderer.fontHeights[0];
	private static int gridRow;
	private static int gridY;
	/**
	 * Frames since the current help page opened; paintState passes gridCol * 3 to drawGrid.
	 */
	private static int gridCol;
	// Direction sequence (0 up, 1 down, 2 left, 3 right) that unlocks the cheat menu
	private static int[] cheatPattern = {
		0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3
	};
	/**
	 * How far into cheatPattern the player has got; a wrong direction does not reset it, it just
	 * fails to advance.
	 */
	private static int cheatStep;
	private static int cheatCount;
	/**
	 * Once set, makes every row of states 12 and 13 selectable and shows the cheat help text in
	 * state 8.
	 */
	static boolean cheatEnabled = false;
	/**
	 * Chosen ship, 0 to 2; also selects the banner set, sprite group 27 + cursorIndex in state 15
	 * and the ship image in paintEffects.
	 */
	static int cursorIndex;
	/**
	 * 0 while choosing a ship, 1 after confirming (bars slide out, then state 20), 2 after backing
	 * out (slide, then state 12).
	 */
	private static int selectMode;
	private static int selectTimer;
	private static int titleAlpha;
	/**
	 * Vertical shift applied to the ship screen's header and footer bands as they leave or enter.
	 */
	private static int titleOffset;
	private static int titleFade;
	private static int barHeight = Renderer.fontHeights[1];
	/**
	 * Bar pitch is one bar height plus half a line of font 0, leaving a small gap between the
	 * three info bars.
	 */
	private static int barSpacing = barHeight + (Renderer.fontHeights[0] >> 1);
	private static int[] barXOffsets = new int[3];
	static final String[] shipNames;
	static final String[] shipNamesPadded;
	private static String[] shipCodes;
	static final int[] shipStateIds;
	private static int cursorX;
	private static int cursorSpacing;
	private static int cursorHalf;
	private static int cursorBaseY;
	/**
	 * Number of level rows in state 13 that may be picked; it also gates rows 1 and 2 of state 12.
	 */
	static int unlockedLevels;
	private static int starSelect;
	/**
	 * Horizontal offset of the score rows, reset to 320 on each table change and eased to 0.
	 */
	private static int starScroll;
	/**
	 * Five tables of three entries each; starSlots holds a ship index or -1 for an empty slot,
	 * with the matching score and label.
	 */
	static byte[][] starSlots;
	static int[][] starScores;
	static String[][] starLabels;
	/**
	 * Position picked in state 12, or 1 after a level pick in state 13, where lastPickedIndex then
	 * holds the level; state 11 uses both to choose a starScores row.
	 */
	static int lastPicked;
	static int lastPickedIndex;
	/**
	 * Highlighted row restored when states 4 and 12 are re-entered; it is shared by both menus.
	 */
	private static byte selectedIndex;
	/**
	 * Set on entering state 1; while true, main-menu row 1 is included.
	 */
	private static boolean rowsFlag;
	private static int bannerStep;
	private static int bannerTimer;
	/**
	 * 0 while banner pages are shown, 1 once the text pages take over.
	 */
	private static int bannerPhase;
	private static short[][][] bannerFrames;
	/**
	 * Frames into the current background fade; each fade runs from bgFrom* to bgTo* over 80
	 * frames.
	 */
	private static int bgTimer;
	private static int bgIndex;
	private static short[][] bgPalettes;
	private static short bgR;
	private static short bgG;
	private static short bgB;
	private static short bgFromR;
	private static short bgFromG;
	private static short bgFromB;
	private static short bgToR;
	private static short bgToG;
	private static short bgToB;
	/**
	 * hudColorA is the stripe colour one step past the last layer and hudColorB the base colour;
	 * they colour the two spinning arcs.
	 */
	private static int hudColorA;
	private static int hudColorB;
	private static int bgLayers;
	private static int bgStep;
	private static int bgColorPacked;

	/**
	 * Sets up a state when it is entered, reading previousState to decide where it slid in from or
	 * where it leads next.
	 */
	static void enterState() {
		MainCanvas.setFps(30);
		// Slide flags are cleared on every entry, so only states that set them afterwards (4, 11
		// and 12) start with a slide.
		MainCanvas.slideRight = MainCanvas.slideLeft = MainCanvas.slideDone = false;
		switch(MainCanvas.state) {
		case 2:
		case 10:
			setupSpriteRows(sectionA, dotPattern);
			break;
		case 3:
			setupSpriteRows(spriteSetA, blinkPattern);
			break;
		case 4:
			// Arriving from the ship screen (11) or state 7 makes the main menu slide in from the
			// right.
			if(MainCanvas.previousState == 11 || MainCanvas.previousState == 7) {
				MainCanvas.slideRight = true;
			}

			setupSpriteRows(spriteSetB, spriteIdsB);
			// Runs after Menu.init, so the previously picked row is highlighted again.
			Menu.currentIndex = selectedIndex;
			break;
		case 5:
			setupSpriteRows(spriteSetC, spriteIdsC);
			break;
		case 6:
			setupSpriteRows(spriteSetD, spriteIdsD);
			break;
		case 7:
			Renderer.dirty = true;
			Renderer.enableGroup(5);
			Renderer.enableGroup(6);
			Renderer.enableGroup(9);
			Renderer.enableGroup(2);
			Renderer.enableGroup(3);
			Renderer.enableGroup(11);
			Renderer.enableGroup(12);
			Renderer.enableGroup(13);
			Renderer.enableGroup(10);
			Renderer.refresh();
			selectedIndex = 0;
			Sound.stopTrack();
			Sound.requestTrack((byte)0, true, 0);
			// After state 15 or above, state 7 leads on to the score tables (14); otherwise it
			// leads to the main menu.
			if(MainCanvas.previousState >= 15) {
				MainCanvas.requestState(14);
			} else {
				MainCanvas.requestState(4);
			}
			break;
		case 8:
			menuSprites = menuLinksAlt;
			cheatStep = 0;
			rowIndex = 0;
			// rowX is the y of the first line, centring the page on y 150; for example, 8 lines at
			// rowWidth 16 give 150 - 64 = 86.
			rowX = 150 - (menuSprites[rowIndex].length * rowWidth >> 1);
			rowOffsets = new int[menuSprites[rowIndex].length];

			for(int i = 0; i < rowOffsets.length; ++i) {
				// Line i starts (i + 1) screen widths to the left (-320, -640, ...), so lower
				// lines arrive later.
				rowOffsets[i] = -((i + 1) * 320);
			}
			break;
		case 9:
			gridRow = 0;
			gridCol = 0;
			// Centres the measured page height on y 120.
			gridY = 120 - (Renderer.measureRow(gridSprites[gridRow], MainCanvas.secondaryTexts, 280, 0, 2) * gridCellWidth >> 1);
			break;
		case 11:
			MainCanvas.slideRight = true;
			cursorIndex = 0;
			selectMode = 0;
			selectTimer = 0;

			for(int i = 0; i < barXOffsets.length; ++i) {
				// Bars start off-screen at 320, 640 and 960, so they reach x 0 one after another.
				barXOffsets[i] = 320 + i * 320;
			}
			break;
		case 1:
			Renderer.reset();
			Renderer.enableGroup(5);
			Renderer.enableGroup(6);
			Renderer.enableGroup(9);
			Renderer.enableGroup(1);
			Renderer.enableGroup(3);
			Renderer.refresh();
			MainCanvas.vibrate();
			rowsFlag = true;
			// Starting at 16, half the table length, makes the first splash period shorter than
			// the later ones.
			MainCanvas.frameCount = colorTable.length >> 1;
			Storage.load(1);
			Storage.load(0);
			Storage.load(2);
			break;
		case 12:
			if(MainCanvas.previousState == 11) {
				MainCanvas.slideRight = true;
			}

			setupSpriteRows(spriteSetE, spriteIdsE);
			// Coming from state 4, selectedIndex still holds the main-menu pick, so the index set
			// by Menu.init is kept instead.
			if(MainCanvas.previousState != 4) {
				Menu.currentIndex = selectedIndex;
			}
			break;
		case 13:
			setupSpriteRows(spriteSetF, null);
			break;
		case 14:
			starSelect = 0;
			starScroll = 320;
			if(HighScores.muted) {
				// When HighScores.muted is set, the screen opens on the table given by inputMask.
				starSelect = HighScores.inputMask;
			}
			break;
		case 15:
			menuSprites = menuLinks;
			bannerStep = 0;
			bannerTimer = 0;
			bannerPhase = 0;
			rowIndex = 0;
			rowX = 150 - (menuSprites[rowIndex].length * rowWidth >> 1);
			rowOffsets = new int[menuSprites[rowIndex].length];

			for(int i = 0; i < rowOffsets.length; ++i) {
				rowOffsets[i] = -((i + 1) * 320);
			}

			Renderer.enableGroup(5);
			Renderer.enableGroup(6);
			Renderer.enableGroup(9);
			// Enables one group per ship, 27 to 29.
			Renderer.enableGroup(27 + cursorIndex);
			Renderer.refresh();
			Sound.stopTrack();
		}

	}

	/**
	 * Copies the rows to show for the current state into activeSprites, activeOrder and activeIds,
	 * skipping rows that are hidden, and then calls Menu.init with the number of rows actually
	 * copied.
	 */
	private static void setupSpriteRows(byte[][] spriteRows, byte[] spriteIds) {
		int count = spriteRows.length;
		switch(MainCanvas.state) {
		case 2:
		case 10:
			activeSprites = new byte[spriteRows.length][];
			activeIds = new byte[spriteIds.length];
			// Only a three-row input is trimmed to two; sectionA has two rows, so its count stays
			// 2.
			if(count == 3) {
				--count;
			}

			for(int i = 0; i < count; ++i) {
				activeSprites[i] = spriteRows[i];
				activeIds[i] = spriteIds[i];
			}

			// This is the only menu built on languageNames, and it does not wrap.
			Menu.init(MainCanvas.languageNames, activeSprites, stateSpriteIndex[MainCanvas.state], (short)20, hudX, 0, count, 6, 0, 0, 0, 2, 24);
			Menu.wrap = false;
			return;
		case 4:
			activeSprites = new byte[spriteRows.length][];
			activeOrder = new byte[spriteOrderB.length];
			activeIds = new byte[spriteIds.length];
			count = 0;
			activeSprites[count] = spriteRows[0];
			activeOrder[count] = spriteOrderB[0];
			activeIds[count] = spriteIds[0];
			// Row 1 is copied only when rowsFlag is set; count is incremented before each later
			// row, so it ends at 3 or 4, the number of rows written.
			if(rowsFlag) {
				++count;
				activeSprites[count] = spriteRows[1];
				activeOrder[count] = spriteOrderB[1];
				activeIds[count] = spriteIds[1];
			}

			++count;
			activeSprites[count] = spriteRows[2];
			activeOrder[count] = spriteOrderB[2];
			activeIds[count] = spriteIds[2];
			++count;
			activeSprites[count] = spriteRows[3];
			activeOrder[count] = spriteOrderB[3];
			activeIds[count] = spriteIds[3];
			++count;
			break;
		case 5:
			activeSprites = new byte[spriteRows.length][];
			activeOrder = new byte[spriteOrderC.length];
			activeIds = new byte[spriteIds.length];
			count = 0;
			activeSprites[0] = spriteRows[0];
			activeOrder[0] = spriteOrderC[0];
			activeIds[0] = spriteIds[0];
			++count;
			if(MainCanvas.vibrateSupported) {
				activeSprites[count] = spriteRows[1];
				activeOrder[count] = spriteOrderC[1];
				activeIds[count] = spriteIds[1];
				++count;
			}

			// Both operands are the same literal, so this row is always added and count ends at 3
			// or 4.
			if("EFIGS".equals("EFIGS")) {
				activeSprites[count] = spriteRows[2];
				activeOrder[count] = spriteOrderC[2];
				activeIds[count] = spriteIds[2];
				++count;
			}

			activeSprites[count] = spriteRows[3];
			activeOrder[count] = spriteOrderC[3];
			activeIds[count] = spriteIds[3];
			++count;
			Menu.init(MainCanvas.texts, activeSprites, stateSpriteIndex[MainCanvas.state], (short)20, hudX, 0, count, 6, 0, 0, 0, 2, 24);
			Menu.wrap = true;
			// Shows the current volume on row 0 and, when vibration is supported, 0 on row 1 if it
			// is enabled and 1 if not.
			Menu.setSelection(0, Sound.maxVolumeIndex);
			if(MainCanvas.vibrateSupported) {
				Menu.setSelection(1, MainCanvas.vibrateEnabled?0:1);
			}
			return;
		case 12:
			activeSprites = new byte[spriteRows.length][];
			activeOrder = new byte[spriteOrderE.length];
			activeIds = new byte[spriteIds.length];
			count = 0;
			activeSprites[count] = spriteRows[0];
			activeOrder[count] = spriteOrderE[0];
			activeIds[count] = spriteIds[0];
			++count;
			// Rows 1 and 2 unlock with unlockedLevels above 0 and above 2; row 3 is always last,
			// at position 1, 2 or 3.
			if(unlockedLevels > 0 || cheatEnabled) {
				activeSprites[count] = spriteRows[1];
				activeOrder[count] = spriteOrderE[1];
				activeIds[count] = spriteIds[1];
				++count;
			}

			if(unlockedLevels > 2 || cheatEnabled) {
				activeSprites[count] = spriteRows[2];
				activeOrder[count] = spriteOrderE[2];
				activeIds[count] = spriteIds[2];
				++count;
			}

			activeSprites[count] = spriteRows[3];
			activeOrder[count] = spriteOrderE[3];
			activeIds[count] = spriteIds[3];
			++count;
			break;
		case 13:
			// The fixed size of 3 matches spriteSetF; state 13 is called with null ids, and this
			// branch never reads them.
			activeSprites = new byte[3][];
			activeOrder = new byte[3];

			for(int i = 0; i < count; ++i) {
				activeSprites[i] = spriteRows[i];
				activeOrder[i] = 11;
			}

			Menu.init(MainCanvas.texts, activeSprites, stateSpriteIndex[MainCanvas.state], (short)20, hudX, 0, count, 6, 0, 0, 0, 2, 24);
			Menu.wrap = true;
			return;
		default:
			activeSprites = new byte[spriteRows.length][];
			activeIds = new byte[spriteIds.length];

			for(int i = 0; i < count; ++i) {
				activeSprites[i] = spriteRows[i];
				activeIds[i] = spriteIds[i];
			}
		}

		Menu.init(MainCanvas.texts, activeSprites, stateSpriteIndex[MainCanvas.state], (short)20, hudX, 0, count, 6, 0, 0, 0, 2, 24);
		Menu.wrap = true;
	}

	/**
	 * Per-frame input handling for the current state; each branch ends by leaving state changes to
	 * MainCanvas.requestState.
	 */
	static void updateState() {
		int index;
		switch(MainCanvas.state) {
		case 1:
			// If frameCount rises by one per frame, roundCounter passes 3 after 16 + 3 * 32 = 112
			// frames.
			if(MainCanvas.frameCount >= colorTable.length) {
				++roundCounter;
				MainCanvas.frameCount = 0;
			}

			if(roundCounter > 3 || MainCanvas.consumeGameKey((byte)5, true) || MainCanvas.consumeGameKey((byte)4, true) || MainCanvas.consumeGameKey((byte)14, true) || MainCanvas.isSoftKeyPressed(0, true)) {
				// lastSoftKey of -1 means no stored pick, so the choice menu in state 2 is shown;
				// otherwise both string tables are loaded for the stored index and state 3
				// follows.
				if("EFIGS".equals("EFIGS") && MainCanvas.lastSoftKey == -1) {
					MainCanvas.requestState(2);
				} else {
					Storage.loadStrings(MainCanvas.lastSoftKey, 0, MainCanvas.texts, null);
					Storage.loadStrings(MainCanvas.lastSoftKey, 1, MainCanvas.secondaryTexts, null);
					MainCanvas.requestState(3);
				}
			}
			break;
		case 2:
			Menu.update();
			if(Menu.finished) {
				// Stores the picked index in lastSoftKey, loads texts and secondaryTexts for it,
				// and saves record 1 before moving on.
				Storage.loadStrings(MainCanvas.lastSoftKey = Menu.currentIndex, 0, MainCanvas.texts, null);
				Storage.loadStrings(MainCanvas.lastSoftKey, 1, MainCanvas.secondaryTexts, null);
				Storage.save(1);
				MainCanvas.requestState(3);
			}
			break;
		case 3:
			// Confirming on row 0 takes the shown selection + 1 as the volume and leaves at once;
			// Menu.update still runs in the same frame.
			if(Menu.currentIndex == 0 && (MainCanvas.consumeGameKey((byte)5, true) || MainCanvas.consumeGameKey((byte)4, true) || MainCanvas.consumeGameKey((byte)14, true) || MainCanvas.isSoftKeyPressed(0, true))) {
				Sound.musicEnabled = true;
				Sound.maxVolumeIndex = Menu.selections[Menu.currentIndex] + 1;
				MainCanvas.requestState(7);
			}

			Menu.update();
			if(Menu.finished) {
				if(Menu.currentIndex == 0) {
					Sound.musicEnabled = true;
					// The + 1 wraps through % 4, so selection 3 gives volume 0; no state is
					// requested on this path.
					Sound.maxVolumeIndex = (Menu.selections[Menu.currentIndex] + 1) % 4;
				} else {
					Sound.musicEnabled = false;
					Sound.maxVolumeIndex = 0;
					MainCanvas.requestState(7);
				}
			}
			break;
		case 4:
			// While the menu slides out, input is ignored until slideDone, and then the stored
			// order is requested.
			if(!MainCanvas.slideLeft) {
				if(MainCanvas.consumeGameKey((byte)6, true) || MainCanvas.isSoftKeyPressed(1, true)) {
					MainCanvas.requestState(6);
					return;
				}

				Menu.update();
				if(Menu.finished) {
					selectedIndex = Menu.currentIndex;
					// Order 11 starts the slide first; that state is requested on a later frame,
					// once slideDone is set.
					if(activeOrder[Menu.currentIndex] == 11) {
						MainCanvas.slideLeft = true;
					} else {
						MainCanvas.requestState(activeOrder[Menu.currentIndex]);
					}
				}
			} else if(MainCanvas.slideDone) {
				MainCanvas.requestState(activeOrder[Menu.currentIndex]);
			}
			break;
		case 5:
		case 12:
			// The back key (game key 6 or soft key 1) returns to the main menu with row 0
			// highlighted.
			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				Menu.update();
				if(MainCanvas.state == 12) {
					selectedIndex = Menu.currentIndex;
				}

				if(Menu.finished) {
					// Rows whose order is -1 only change settings, so finishing on them does
					// nothing.
					if(activeOrder[Menu.currentIndex] != -1) {
						MainCanvas.requestState(activeOrder[Menu.currentIndex]);
						if(MainCanvas.state == 12) {
							lastPicked = Menu.currentIndex;
						}
					}
					break;
				}

				// Settings are applied only in a frame where Menu reports a change.
				if(!Menu.changed) {
					break;
				}

				// Option rows: volume, optional vibration, then the last toggle
				index = 0;
				// Selection 0 on the volume row turns music off; otherwise it sets the volume and
				// restarts track 0 so the new level can be heard.
				if(Menu.currentIndex == 0) {
					Sound.musicEnabled = Menu.selections[Menu.currentIndex] != 0;
					Sound.maxVolumeIndex = Menu.selections[Menu.currentIndex];
					Sound.stopTrack();
					Sound.requestTrack((byte)0, true, 2000);
				}

				// index tracks the position of the next optional row: the vibration row occupies
				// position 1 only when supported, so the row after it is at 1 or 2.
				++index;
				if(MainCanvas.vibrateSupported) {
					if(Menu.currentIndex == 1) {
						// Selection 0 means vibration on; a 150 ms pulse confirms it, and record 1
						// is saved.
						MainCanvas.vibrateEnabled = Menu.selections[1] == 0;
						if(MainCanvas.vibrateEnabled) {
							MainCanvas.vibrateFor(150);
						}

						Storage.save(1);
					}

					++index;
				}

				if(!"EFIGS".equals("EFIGS")) {
					break;
				}

				if(Menu.currentIndex == index) {
					MainCanvas.vibrateEnabled = Menu.selections[index] == 0;
					if(MainCanvas.vibrateEnabled) {
						MainCanvas.vibrateFor(150);
					}

					Storage.save(1);
				}
			} else {
				selectedIndex = 0;
				MainCanvas.requestState(4);
				return;
			}
			break;
		case 6:
			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				Menu.update();
				if(Menu.finished) {
					switch(Menu.currentIndex) {
					case 0:
						MainCanvas.requestState(4);
						break;
					case 1:
						MainCanvas.quit = true;
						MainCanvas.loading = true;
						break;
					default:
						break;
					}
				}
			} else {
				MainCanvas.requestState(4);
			}
			break;
		case 8:
			if(!cheatEnabled) {
				// Each press of game key 9 counts, up to a cap of 10.
				if(MainCanvas.consumeGameKey((byte)9, true) && cheatCount < 10) {
					++cheatCount;
				}

				// && binds tighter than ||, so each group means "this direction pressed while it
				// is the expected one". Up, down, left and right also come from key codes 4, 8, 1
				// and 2, or from touches in the top, bottom, left and right screen zones.
				if((MainCanvas.consumeGameKey((byte)0, true) || MainCanvas.consumeKey(4) || MainCanvas.isPointerInRect(80, 0, 240, 60, true, false)) && cheatPattern[cheatStep] == 0 || (MainCanvas.consumeGameKey((byte)1, true) || MainCanvas.consumeKey(8) || MainCanvas.isPointerInRect(80, 180, 240, 240, true, false)) && cheatPattern[cheatStep] == 1 || (MainCanvas.consumeGameKey((byte)2, true) || MainCanvas.consumeKey(1) || MainCanvas.isPointerInRect(0, 60, 80, 180, true, false)) && cheatPattern[cheatStep] == 2 || (MainCanvas.consumeGameKey((byte)3, true) || MainCanvas.consumeKey(2) || MainCanvas.isPointerInRect(240, 60, 320, 180, true, false)) && cheatPattern[cheatStep] == 3) {
					++cheatStep;
				}

				// cheatEnabled is set in the same frame cheatStep reaches 12, so on later frames
				// the outer guard skips the cheatPattern[cheatStep] lookup that would run past the
				// end.
				if(cheatStep == cheatPattern.length) {
					cheatEnabled = true;
				}
			}

			// Each line eases toward 0 by min(80, |offset| / 3 + 1) per frame: -320, -240, -160,
			// -106, -70, ... ; the step never exceeds the distance left, so it stops exactly at 0.
			for(index = 0; index < rowOffsets.length; ++index) {
				if(rowOffsets[index] < 0) {
					rowOffsets[index] += Math.min(80, Math.abs(rowOffsets[index]) / 3 + 1);
				}
			}

			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				if(MainCanvas.consumeGameKey((byte)5, true) || MainCanvas.consumeGameKey((byte)4, true) || MainCanvas.consumeGameKey((byte)14, true) || MainCanvas.isSoftKeyPressed(0, true)) {
					// Confirm shows the next page, rebuilding rowX and rowOffsets; after the last
					// page it returns to the main menu.
					if(rowIndex + 1 < menuLinkCount) {
						++rowIndex;
						rowX = 150 - (menuSprites[rowIndex].length * rowWidth >> 1);
						rowOffsets = new int[menuSprites[rowIndex].length];

						for(index = 0; index < rowOffsets.length; ++index) {
							rowOffsets[index] = -((index + 1) * 320);
						}
					} else {
						MainCanvas.requestState(4);
					}
				}
			} else {
				MainCanvas.requestState(4);
			}
			break;
		case 9:
			// Counts frames on the current page before input is checked.
			++gridCol;
			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				if(MainCanvas.consumeGameKey((byte)5, true) || MainCanvas.consumeGameKey((byte)4, true) || MainCanvas.consumeGameKey((byte)14, true) || MainCanvas.isSoftKeyPressed(0, true)) {
					// A confirm before gridCol reaches minDelay / 3 jumps it forward to that
					// value; only a later confirm turns the page.
					if(gridCol < Renderer.minDelay / 3) {
						gridCol = Renderer.minDelay / 3;
					} else {
						if(gridRow + 1 < gridRows) {
							++gridRow;
							// Page 1 is skipped on devices without pointer support.
							if(!MainCanvas.pointerSupported && gridRow == 1) {
								++gridRow;
							}

							gridCol = 0;
							gridY = 120 - (Renderer.measureRow(gridSprites[gridRow], MainCanvas.secondaryTexts, 280, 0, 2) * gridCellWidth >> 1);
						} else {
							MainCanvas.requestState(4);
						}

					}
				}
			} else {
				MainCanvas.requestState(4);
			}
			break;
		case 10:
			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				Menu.update();
				if(Menu.finished) {
					// Same as state 2, except both a pick and the back key return to state 5, and
					// back loads nothing.
					Storage.loadStrings(MainCanvas.lastSoftKey = Menu.currentIndex, 0, MainCanvas.texts, null);
					Storage.loadStrings(MainCanvas.lastSoftKey, 1, MainCanvas.secondaryTexts, null);
					MainCanvas.requestState(5);
				}
			} else {
				MainCanvas.requestState(5);
			}
			break;
		case 11:
			++selectTimer;
			// y of the ship icon row, the same value paintState uses to draw the icons.
			index = cursorSpacing + (cursorHalf << 1);
			if(selectMode == 1) {
				// On confirm, bar b starts leaving once selectTimer passes 5 * b, and its step
				// grows with its offset: 0, 1, 2, 4, 7, 11, ..., capped at 80.
				for(int bar = 0; bar < barXOffsets.length; ++bar) {
					if(selectTimer > bar * 5) {
						barXOffsets[bar] += Math.min(80, (barXOffsets[bar] >> 1) + 1);
					}
				}
			} else {
				// Entering bars ease toward 0 by min(80, x / 3 + 1): 320, 240, 160, 106, 70, ...
				// and stop exactly at 0.
				for(int bar = 0; bar < barXOffsets.length; ++bar) {
					if(barXOffsets[bar] > 0) {
						barXOffsets[bar] -= Math.min(80, barXOffsets[bar] / 3 + 1);
					}
				}
			}

			if(!MainCanvas.slideRight && selectMode == 0) {
				if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
					if(!MainCanvas.consumeGameKey((byte)5, true) && !MainCanvas.consumeGameKey((byte)4, true) && !MainCanvas.consumeGameKey((byte)14, true) && !MainCanvas.isSoftKeyPressed(0, true)) {
						if(!MainCanvas.consumeGameKey((byte)3, true) && !MainCanvas.consumeGameKey((byte)15, true) && !MainCanvas.consumeKey(2)) {
							if(MainCanvas.consumeGameKey((byte)2, true) || MainCanvas.consumeGameKey((byte)13, true) || MainCanvas.consumeKey(1)) {
								// Adding 3 keeps the value positive before the modulo, so moving
								// left from 0 gives 2.
								cursorIndex = (cursorIndex + 3 - 1) % 3;
								selectTimer = 0;
							}
						} else {
							cursorIndex = (cursorIndex + 3 + 1) % 3;
							selectTimer = 0;
						}
					} else {
						selectMode = 1;
						selectTimer = 0;
					}
				} else {
					// Backing out starts the left slide and sets mode 2; state 12 is requested
					// once slideDone is set.
					MainCanvas.slideLeft = true;
					MainCanvas.slideStep = 0;
					MainCanvas.slideDone = false;
					selectMode = 2;
					selectTimer = 0;
				}

				// Pick a ship by touching its icon
				for(int ship = 0; ship < 3; ++ship) {
					// Icons are laid out from the right edge; ship 2 sits at 320 + cursorSpacing -
					// cursorHalf - (cursorX + cursorHalf), and each lower index sits one cursorX +
					// cursorHalf further left.
					int iconX = 320 + cursorSpacing - cursorHalf - (cursorX + cursorHalf) * (3 - ship);
					if(MainCanvas.isPointerInRect(iconX - cursorSpacing, index - cursorSpacing, iconX + cursorSpacing, index + cursorSpacing, true, true)) {
						// Touching the ship already chosen leaves selectTimer alone, so the info
						// bars do not replay.
						if(cursorIndex != ship) {
							cursorIndex = ship;
							selectTimer = 0;
						}
						break;
					}
				}
			}

			if(selectMode == 2 && MainCanvas.slideDone) {
				MainCanvas.requestState(12);
			}

			if(selectMode == 1) {
				// The slide starts 20 frames after confirming; state 20 follows once 30 frames
				// have passed and the slide is done.
				if(selectTimer == 20) {
					MainCanvas.slideLeft = true;
					MainCanvas.slideStep = 0;
				}

				if(selectTimer >= 30 && MainCanvas.slideDone) {
					MainCanvas.requestState(20);
				}
			}
			break;
		case 13:
			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				Menu.update();
				// A locked level row cannot finish the menu unless the cheat is on.
				if(Menu.currentIndex >= unlockedLevels && !cheatEnabled) {
					Menu.finished = false;
				}

				if(Menu.finished && activeOrder[Menu.currentIndex] != -1) {
					MainCanvas.requestState(activeOrder[Menu.currentIndex]);
					// lastPicked 1 marks a level pick, and lastPickedIndex records which level.
					lastPicked = 1;
					lastPickedIndex = Menu.currentIndex;
				}
			} else {
				MainCanvas.requestState(12);
			}
			break;
		case 14:
			++selectTimer;
			if(!MainCanvas.consumeGameKey((byte)6, true) && !MainCanvas.isSoftKeyPressed(1, true)) {
				if(!MainCanvas.consumeGameKey((byte)3, true) && !MainCanvas.consumeGameKey((byte)15, true) && !MainCanvas.consumeKey(2) && !MainCanvas.isPointerInRect(160, 0, 320, 60, true, false)) {
					if(MainCanvas.consumeGameKey((byte)2, true) || MainCanvas.consumeGameKey((byte)13, true) || MainCanvas.consumeKey(1) || MainCanvas.isPointerInRect(0, 0, 160, 60, true, false)) {
						// Cycles through the 5 tables; touching the left or right half of the top
						// 60-pixel band works like left or right, and starScroll is reset so the
						// rows slide in again.
						starSelect = (starSelect + 5 - 1) % 5;
						starScroll = 320;
						selectTimer = 0;
					}
				} else {
					starSelect = (starSelect + 5 + 1) % 5;
					starScroll = 320;
					selectTimer = 0;
				}
			} else {
				// Leaving clears HighScores.muted, so the entry blink and the table preset stop.
				HighScores.muted = false;
				MainCanvas.requestState(12);
			}

			if(starScroll > 0) {
				// Eases the rows in: 320, 287, 258, 232, ... down to exactly 0.
				starScroll -= starScroll / 10 + 1;
			}
			break;
		case 15:
			++bannerTimer;
			if(bannerPhase == 0) {
				if(!MainCanvas.consumeGameKey((byte)5, true) && !MainCanvas.consumeGameKey((byte)4, true) && !MainCanvas.consumeGameKey((byte)14, true) && !MainCanvas.isSoftKeyPressed(0, true)) {
					break;
				}

				// A confirm before minDelay frames jumps bannerTimer to minDelay instead of
				// turning the page.
				if(bannerTimer < Renderer.minDelay) {
					bannerTimer = Renderer.minDelay;
					break;
				}

				// Shows the next banner page for the chosen ship; after its last page the text
				// pages (phase 1) begin.
				if(bannerStep + 1 < bannerFrames[cursorIndex].length) {
					bannerTimer = 0;
					++bannerStep;
					bannerPhase = 0;
					break;
				}

				bannerTimer = 0;
				bannerStep = 0;
				bannerPhase = 1;
			} else if(bannerPhase == 1) {
				for(index = 0; index < rowOffsets.length; ++index) {
					if(rowOffsets[index] < 0) {
						rowOffsets[index] += Math.min(80, Math.abs(rowOffsets[index]) / 3 + 1);
					}
				}

				if(!MainCanvas.consumeGameKey((byte)5, true) && !MainCanvas.consumeGameKey((byte)4, true) && !MainCanvas.consumeGameKey((byte)14, true) && !MainCanvas.isSoftKeyPressed(0, true)) {
					break;
				}

				if(rowIndex + 1 < menuLinkCount) {
					++rowIndex;
					rowX = 150 - (menuSprites[rowIndex].length * rowWidth >> 1);
					rowOffsets = new int[menuSprites[rowIndex].length];

					for(index = 0; index < rowOffsets.length; ++index) {
						rowOffsets[index] = -((index + 1) * 320);
					}
				} else {
					// After the last text page, state 7 runs, and because the previous state is 15
					// it leads on to the score tables.
					MainCanvas.requestState(7);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Subtraction binds before the shifts, so each channel is 205 minus the current fade colour;
	 * for example, bgR 0 gives 205. The top bit is also set, and only the renderer colour is
	 * changed.
	 */
	static void updateBackdrop() {
		bgColorPacked = 0x80000000 | 205 - bgR << 16 | 205 - bgG << 8 | 205 - bgB;
		Renderer.setColor(bgColorPacked);
	}

	/**
	 * size is a bit mask: 1 draws the fading stripes and two arcs, 2 a black top band with sprite
	 * 2, 4 image 5 at the bottom right, and 16 the chosen ship's image. The callers here pass 5,
	 * 7, 17 and 1.
	 */
	static void paintEffects(Graphics g, int size) {
		if((size & 1) != 0) {
			// Fade the striped background between consecutive palette entries
			++bgTimer;
			// bgTimer starts at 80, so the first call moves from palette 0 to palette 1. At 80 the
			// colour holds for one frame, and the step to 81 starts the next fade.
			if(bgTimer > 80) {
				bgFromR = bgPalettes[bgIndex][0];
				bgFromG = bgPalettes[bgIndex][1];
				bgFromB = bgPalettes[bgIndex][2];
				++bgIndex;
				if(bgIndex >= bgPalettes.length) {
					bgIndex = 0;
				}

				bgToR = bgPalettes[bgIndex][0];
				bgToG = bgPalettes[bgIndex][1];
				bgToB = bgPalettes[bgIndex][2];
				bgTimer = 0;
			} else if(bgTimer < 80) {
				// For example, fading from {0, 50, 95} to {25, 25, 95} at bgTimer 40 gives R = 12,
				// G = 50 - 1000 / 80 = 38 (division truncates toward 0) and B = 95.
				bgR = (short)(bgFromR + (bgToR - bgFromR) * bgTimer / 80);
				bgG = (short)(bgFromG + (bgToG - bgFromG) * bgTimer / 80);
				bgB = (short)(bgFromB + (bgToB - bgFromB) * bgTimer / 80);
				// The palette never exceeds 95 and bgLayers * bgStep is 160 either way, so no
				// channel goes past 255 into its neighbour.
				hudColorA = bgR + bgLayers * bgStep << 16 | bgG + bgLayers * bgStep << 8 | bgB + bgLayers * bgStep;
				hudColorB = bgR << 16 | bgG << 8 | bgB;
			}

			for(int layer = 0; layer < bgLayers; ++layer) {
				Renderer.setColor(bgR + layer * bgStep << 16 | bgG + layer * bgStep << 8 | bgB + layer * bgStep);
				// Each band is 240 / bgLayers + 1 pixels high (25 or 13), so the bands cover the
				// full 240 rows, and each is one bgStep brighter than the one above.
				g.fillRect(0, layer * (240 / bgLayers + 1), 320, 240 / bgLayers + 1);
			}

			Renderer.drawArc(40, 40, 40, 20, 5, MainCanvas.animFrame << 1, hudColorA);
			// The second arc uses 512 - animFrame % 512, so the two arcs turn in opposite
			// directions.
			Renderer.drawArc(280, 200, 40, 20, 5, 512 - MainCanvas.animFrame % 512 << 1, hudColorB);
		}

		if((size & 4) != 0) {
			// Image 5 is drawn so that its bounds end at the bottom-right corner of the 320 x 240
			// screen.
			Renderer.drawImageAt(5, 320 - Renderer.spriteBounds[3][0], 240 - Renderer.spriteBounds[3][1]);
		}

		if((size & 16) != 0) {
			Renderer.drawImageAt(202 + cursorIndex, 320 - Renderer.spriteBounds[27 + cursorIndex][0], 240 - Renderer.spriteBounds[27 + cursorIndex][1]);
		}

		if((size & 2) != 0) {
			Renderer.setColor(0);
			// The clip keeps the arc inside the 60-pixel band and is restored to the full screen
			// before the sprite is drawn.
			Renderer.setClip(0, 0, 320, 60);
			g.fillRect(0, 0, 320, 60);
			Renderer.drawArc(40, 40, 40, 20, 5, MainCanvas.animFrame << 1, 4473924);
			Renderer.setClip(0, 0, 320, 240);
			Renderer.drawSpriteAnchored(2, 320 - Renderer.spriteBounds[2][0] >> 1, 30 - (Renderer.spriteBounds[2][1] >> 1), 0, 0);
		}

	}

	/**
	 * Draws the current state from the fields that enterState and updateState maintain; states
	 * without a case draw nothing here.
	 */
	static void paintState(Graphics g) {
		int textWidth;
		int count;
		int index;
		int x;
		int y;
		int labelX;
		int visible;
		String text;
		switch(MainCanvas.state) {
		case 1:
			Renderer.setColor(16777215);
			g.fillRect(0, 0, 320, 240);
			Renderer.drawSpriteAnchored(1, 160, 120, 0, 0);
			break;
		case 2:
		case 3:
			paintEffects(g, 5);
			Menu.paint(g);
			MainCanvas.drawSoftKeys(11, -1);
			break;
		case 4:
		case 5:
		case 6:
		case 10:
		case 12:
			paintEffects(g, 7);
			Menu.paint(g);
			Renderer.setColorRgb(0, 0, 0);
			Renderer.fillRect(0, hudTop, 320, 20);
			// Scrolling ticker with the description of the selected entry
			textWidth = Renderer.measureText(0, MainCanvas.texts[activeIds[Menu.currentIndex]], 2);
			// For a ticker, x starts at -(animFrame % textWidth), and 320 / textWidth + 2 copies
			// cover the width; for example, width 100 at animFrame 250 draws copies at -50, 50,
			// 150, 250 and 350.
			count = 320 / textWidth + 2;
			x = 0 - MainCanvas.animFrame % textWidth;

			for(index = 0; index < count; ++index) {
				Renderer.drawText(g, 0, MainCanvas.texts[activeIds[Menu.currentIndex]], x, hudTop + 10, 2, 2, -1);
				x += textWidth;
			}

			if(MainCanvas.state == 4) {
				MainCanvas.drawSoftKeys(11, 15);
			} else {
				MainCanvas.drawSoftKeys(11, 12);
			}
			break;
		case 8:
			paintEffects(g, 5);

			for(index = 0; index < menuSprites[rowIndex].length; ++index) {
				Renderer.drawText(g, 0, MainCanvas.secondaryTexts[menuSprites[rowIndex][index]], 40 + rowOffsets[index], rowX + index * rowWidth, 2, 20, -1);
			}

			MainCanvas.drawSoftKeys(13, 12);
			if(cheatEnabled) {
				// Help text shown only after the cheat sequence has been entered.
				Renderer.drawText(g, 1, "CHEAT OK!!!", 1, 1, 1, 20, -1);
				Renderer.drawText(g, 0, "-Press 0 to powerup", 1, 16, 1, 20, -1);
				Renderer.drawText(g, 0, "-Press LSK to switch fire", 1, 31, 1, 20, -1);
				Renderer.drawText(g, 0, "-Press STAR to clear stg", 1, 46, 1, 20, -1);
				Renderer.drawText(g, 1, "TOUCH SCREEN", 1, 61, 1, 20, -1);
				Renderer.drawText(g, 0, "-Push UP/RIGHT corner to powerup", 1, 76, 1, 20, -1);
				Renderer.drawText(g, 0, "-Push DONW/LEFT corner to switch fire", 1, 91, 1, 20, -1);
				Renderer.drawText(g, 0, "-Push UP/LEFT corner to clear stg", 1, 106, 1, 20, -1);
			}
			break;
		case 9:
			paintEffects(g, 5);
			Renderer.drawGrid(g, gridSprites[gridRow], MainCanvas.secondaryTexts, 20, gridY, 280, 0, 2, gridCellWidth, 20, gridCol * 3, false);
			MainCanvas.drawSoftKeys(13, 12);
			break;
		case 11:
			paintEffects(g, 1);
			if(selectMode == 0) {
				// While frameCount is below 10, the header moves 6 pixels per selectTimer step,
				// starting 60 pixels down; after that it stays at 0.
				if(MainCanvas.frameCount < 10) {
					titleOffset = 60 - 6 * selectTimer;
				} else {
					titleOffset = 0;
				}

				// updateState sets selectTimer to 0 whenever the ship changes, so the bars jump
				// back off-screen here and slide in again.
				if(selectTimer == 0) {
					for(index = 0; index < barXOffsets.length; ++index) {
						barXOffsets[index] = 320 + index * 320;
					}
				}

				// Both values ramp over the first 10 frames (alpha 160 to 196, fade 0 to 225) and
				// then hold at 200 and 255.
				if(selectTimer < 10) {
					titleAlpha = 160 + 4 * selectTimer;
					titleFade = 25 * selectTimer;
				} else {
					titleAlpha = 200;
					titleFade = 255;
				}
			} else if(selectTimer < 10) {
				titleAlpha = 200;
				titleFade = 255;
				titleOffset = 0;
			} else {
				titleOffset += 6;
				titleAlpha -= 4;
				titleFade -= 25;
				if(titleFade < 0) {
					titleFade = 0;
				}
			}

			y = 240 - MainCanvas.softKeyHeight - Renderer.spriteImages[11 + cursorIndex][0].getHeight();
			Renderer.drawSpriteAnchored(25 + cursorIndex, 0, y, 0, 0);
			// For 10 frames after confirming, the screen flashes white on every even animFrame.
			if(selectMode == 1 && selectTimer < 10 && MainCanvas.animFrame % 2 == 0) {
				g.setColor(16777215);
				g.fillRect(0, 0, 320, 240);
			}

			Renderer.setColor(0);
			// Black header band, 2 * spacings[1] high, starting at cursorBaseY and moved up by
			// titleOffset.
			Renderer.setClip(0, cursorBaseY - titleOffset, 320, Renderer.spacings[1] << 1);
			g.fillRect(0, cursorBaseY - titleOffset, 320, Renderer.spacings[1] << 1);
			Renderer.drawArc(40, 40, 40, 20, 5, MainCanvas.animFrame << 1, 4473924);
			Renderer.setClip(0, 0, 320, 240);
			Renderer.drawText(g, 1, MainCanvas.texts[23], 3, cursorSpacing + (cursorHalf << 1) + 1 - titleOffset, 0, 6, -1);
			y = cursorSpacing + (cursorHalf << 1) - titleOffset;

			for(index = 0; index < 3; ++index) {
				x = 320 + cursorSpacing - cursorHalf - (cursorX + cursorHalf) * (3 - index);
				Renderer.drawSpriteAnchored(index + 18, x, y, 0, 0);
				if(index == cursorIndex) {
					Renderer.drawSpriteAnchored(21 + MainCanvas.animFrame / 2 % 3, x, y, 0, 0);
				}
			}

			// Three sliding info bars: name, code and description of the ship
			y = 240 - MainCanvas.softKeyHeight - barSpacing * 3;
			// At offset 0 all three bars end at x 320 (widths 134, 160 and 186), each with a
			// 26-pixel triangle tip pointing left.
			g.setColor(0);
			g.fillRect(186 + barXOffsets[0], y, 134, barHeight);
			Renderer.drawTriangle(186 + barXOffsets[0], y, 186 + barXOffsets[0], y + barHeight, 186 + barXOffsets[0] - 26, y + (barHeight >> 1));
			Renderer.drawText(g, 0, shipNames[cursorIndex], 212 + barXOffsets[0], y + (barHeight >> 1), 2, 6, -1);
			y += barSpacing;
			g.setColor(0);
			g.fillRect(160 + barXOffsets[1], y, 160, barHeight);
			Renderer.drawTriangle(160 + barXOffsets[1], y, 160 + barXOffsets[1], y + barHeight, 160 + barXOffsets[1] - 26, y + (barHeight >> 1));
			Renderer.drawText(g, 0, (new StringBuffer()).append(MainCanvas.texts[30]).append(shipCodes[cursorIndex]).toString(), 186 + barXOffsets[1], y + (barHeight >> 1), 2, 6, -1);
			y += barSpacing;
			g.setColor(0);
			g.fillRect(134 + barXOffsets[2], y, 186, barHeight);
			Renderer.drawTriangle(134 + barXOffsets[2], y, 134 + barXOffsets[2], y + barHeight, 134 + barXOffsets[2] - 26, y + (barHeight >> 1));
			Renderer.drawText(g, 0, (new StringBuffer()).append(MainCanvas.texts[31]).append(MainCanvas.texts[shipStateIds[cursorIndex]]).toString(), 160 + barXOffsets[2], y + (barHeight >> 1), 2, 6, -1);
			Renderer.setColor(0);
			// The footer band moves down by the same titleOffset.
			Renderer.setClip(0, 240 - MainCanvas.softKeyHeight - 3 + titleOffset, 320, MainCanvas.softKeyHeight + 3);
			g.fillRect(0, 240 - MainCanvas.softKeyHeight - 3 + titleOffset, 320, MainCanvas.softKeyHeight + 3);
			Renderer.drawArc(280, 200, 40, 20, 5, 512 - MainCanvas.animFrame % 512 << 1, 4473924);
			Renderer.setClip(0, 0, 320, 240);
			// Row 0 of starScores is used when lastPicked is 0, row 4 when it is 2. Level picks use row
			// lastPickedIndex + 1, matching the 1 + Menu.currentIndex lookup in state 13.
			index = lastPicked == 0?0:lastPicked == 2?4:lastPickedIndex + 1;
			Renderer.drawText(g, 0, (new StringBuffer()).append(MainCanvas.texts[22]).append(starScores[index][0]).toString(), 160, 240 - (MainCanvas.softKeyHeight >> 1) + titleOffset, 2, 3, -1);
			MainCanvas.drawSoftKeys(13, 12);
			break;
		case 13:
			paintEffects(g, 7);
			Menu.paint(g);
			Renderer.setColorRgb(0, 0, 0);
			Renderer.fillRect(0, hudTop, 320, 20);
			// A locked level shows text 36; otherwise the ticker shows text 22 with the top score
			// from table 1 + level.
			if(Menu.currentIndex >= unlockedLevels && !cheatEnabled) {
				text = (new StringBuffer()).append(MainCanvas.texts[36]).append("  ").toString();
			} else {
				text = (new StringBuffer()).append(MainCanvas.texts[22]).append(starScores[1 + Menu.currentIndex][0]).append(";  ").toString();
			}

			textWidth = Renderer.measureText(0, text, 2);
			count = 320 / textWidth + 2;
			x = 0 - MainCanvas.animFrame % textWidth;

			for(index = 0; index < count; ++index) {
				Renderer.drawText(g, 0, text, x, hudTop + 10, 2, 2, -1);
				x += textWidth;
			}

			MainCanvas.drawSoftKeys(11, 12);
			break;
		case 14:
			paintEffects(g, 5);
			// The three score rows are drawn at y 72, 120 and 168.
			y = 72;
			Renderer.setColor(0);
			Renderer.fillRect(80, 0, 160, 15);
			Renderer.drawTriangle(60, 0, 80, 0, 80, 15);
			Renderer.drawTriangle(260, 0, 240, 0, 240, 15);
			Renderer.drawText(g, 0, MainCanvas.texts[65], 160, 7, 2, 3, -1);
			if(starSelect == 0) {
				text = MainCanvas.texts[63];
			} else if(starSelect == 4) {
				text = MainCanvas.texts[66];
			} else {
				text = (new StringBuffer()).append(MainCanvas.texts[53]).append(" ").append(starSelect).toString();
			}

			textWidth = Renderer.measureText(1, text, 0);
			Renderer.drawText(g, 1, text, 160, 39, 0, 3, -1);
			// The side arrows are hidden on every fourth animFrame, which makes them blink.
			if((MainCanvas.animFrame & 3) > 0) {
				Renderer.drawSpriteAnchored(16, 160 - (textWidth >> 1) - 13, 39, 0, 0);
				Renderer.drawSpriteAnchored(17, 160 + (textWidth >> 1) + 13, 39, 0, 0);
			}

			labelX = 40 + cursorX + 10;
			x = starScroll;

			// Rows slide in from alternating sides
			for(index = 0; index < 3; ++index) {
				Renderer.setColor(0);
				Renderer.fillRect(0, y - 7, 320, 15);
				// A slot holding -1 draws a rounded placeholder instead of a ship sprite.
				if(starSlots[starSelect][index] != -1) {
					Renderer.drawSpriteAnchored(18 + starSlots[starSelect][index], x + 40, y, 0, 0);
				} else {
					Renderer.setColor(-13619036);
					Renderer.fillRoundRect(40 - cursorSpacing + x, y - cursorSpacing, cursorX, cursorX, cursorX, cursorX);
					Renderer.setColor(0);
					Renderer.fillRoundRect(-10, -10, 4, 4, 4, 4);
				}

				// Blink the entry that is being filled in
				visible = 1;
				// The row being entered is hidden for 10 of every 30 frames.
				if(HighScores.muted && HighScores.inputMask == starSelect && HighScores.insertIndex == index && MainCanvas.frameCount % 30 < 10) {
					visible = 0;
				}

				if(visible != 0) {
					Renderer.drawText(g, 0, starLabels[starSelect][index], labelX + x, y, 2, 6, -1);
					Renderer.drawText(g, 0, String.valueOf(starScores[starSelect][index]), x + 280, y, 2, 10, -1);
				}

				y += 48;
				// Flipping the sign makes rows 0 and 2 slide in from the right and row 1 from the
				// left.
				x = -x;
			}

			MainCanvas.drawSoftKeys(-1, 12);
			break;
		case 15:
			paintEffects(g, 17);
			if(bannerPhase == 0) {
				// The last argument is true only on the first frame of each page.
				Renderer.drawGrid(g, bannerFrames[cursorIndex][bannerStep], MainCanvas.texts, 160, 60, 240, 0, 2, gridCellWidth, 17, bannerTimer, bannerTimer == 1);
			} else {
				for(index = 0; index < menuSprites[rowIndex].length; ++index) {
					Renderer.drawText(g, 0, MainCanvas.secondaryTexts[menuSprites[rowIndex][index]], 40 + rowOffsets[index], rowX + index * rowWidth, 2, 20, -1);
				}
			}

			MainCanvas.drawSoftKeys(13, -1);
			break;
		default:
			break;
		}

	}

	static 
	{
		// Per-ship strings and ids indexed by cursorIndex; shipStateIds holds texts indices for
		// the third info bar.
		shipNames = new String[] {"KAI", "GAIA", "RAIDEN"};
		shipNamesPadded = new String[] {"KAI   ", "GAIA  ", "RAIDEN"};
		shipCodes = new String[] {"21", "32", "64"};
		shipStateIds = new int[] {32, 33, 34};
		cursorX = Renderer.metrics[18][3];
		cursorSpacing = Renderer.metrics[18][5];
		// cursorHalf is cursorX / 16, rounded down.
		cursorHalf = cursorX >> 4;
		// Places the header band one spacings[1] above the icon row at cursorSpacing + 2 *
		// cursorHalf.
		cursorBaseY = cursorSpacing + (cursorHalf << 1) - Renderer.spacings[1];
		unlockedLevels = 0;
		starSlots = new byte[5][3];
		starScores = new int[5][3];
		starLabels = new String[5][3];

		for(int row = 0; row < 5; ++row) {
			for(int slot = 0; slot < 3; ++slot) {
				// For slots 0 to 2, (slot + 3) % 3 equals slot, so every table starts with ships
				// 0, 1 and 2 scoring 3000, 2000 and 1000.
				starSlots[row][slot] = (byte)((slot + 3) % 3);
				starScores[row][slot] = 3000 - slot * 1000;
				starLabels[row][slot] = shipNamesPadded[(slot + 3) % 3];
			}
		}

		bannerFrames = new short[][][] {{{88}, {89}, {90}}, {{91}, {92}, {93}}, {{94}, {95}, {96}}};
		// Starting at 80 makes the first paint load a fade instead of interpolating between zeros.
		bgTimer = 80;
		bgIndex = 0;
		bgPalettes = new short[][] {
			{ 0, 50, 95 }, { 25, 25, 95 }, { 50, 0, 95 }, { 95, 0, 50 }, { 95, 25, 25 }, { 95, 50, 0 }, { 50, 95, 0 }, { 25, 95, 25 }, { 0, 60, 80 }
		};
		// 4096-colour displays get 10 bands with step 16, others 20 bands with step 8; both span
		// 160 in brightness.
		bgLayers = MainCanvas.numColors == 4096?10:20;
		bgStep = MainCanvas.numColors == 4096?16:8;
	}
}
