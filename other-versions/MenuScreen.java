/*
 * Runs the game's front-end screens, choosing the work by the value of GameCanvas.state.
 * setupState prepares a state when it is entered, tickState reads input once per frame and moves
 * on through GameCanvas.requestState, and paintState draws the current state. List screens are
 * built by loadFrames and handed to ChoiceMenu. tickState then reads ChoiceMenu's cursor
 * (savedSelection), its confirmed and valueChanged flags and its selections. The other screens
 * keep their own counters in static fields that tick and paint share: text pages that slide in row
 * by row, the three-character select screen with its sliding info bars, and the five-stage score
 * table. paintLayers draws the shared backdrop pieces chosen by a bit mask, and setupState must
 * run for a state before its tick and paint use the fields it allocates.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
	/**
	 * Indexed by GameCanvas.state, with sixteen entries for states 0 to 15; loadFrames passes the
	 * entry for the current state as the third argument of ChoiceMenu.setup.
	 */
	private static byte[] stateIndexMap = { -1, -1, -1, 9, -1, 24, 6, -1, -1, -1, 25, -1, 1, 64, 65, -1 };
	/**
	 * Each list screen uses a sprites table with one byte array per row. Most also use a frame-id
	 * table and an anim-id table with one entry per row. The frame id is the state tickState
	 * requests when that row is confirmed, and the anim id indexes GameCanvas.textTable for the
	 * scrolling caption that paintState draws.
	 */
	private static byte[][] introSprites = { { 0 }, { 1 } };
	private static byte[] loadingDots = { 46, 46, 46 };
	private static byte[][] menuSprites = { { 12, 13, 14 }, { 11 } };
	private static byte[] menuText = { 37, 37 };
	/**
	 * Rows for state 4. Row 1 is listed only when useFastPath is set.
	 */
	private static byte[][] cursorSprites = { { 1 }, { 2 }, { 3 }, { 4 } };
	private static byte[] cursorFrameIds = { 12, 5, 9, 8 };
	private static byte[] cursorAnimIds = { 38, 39, 40, 41 };
	/**
	 * Rows for state 5. Frame id -1 marks rows that only change a value and lead to no other
	 * state; row 1 is listed only with GameCanvas.twoPlayers.
	 */
	private static byte[][] bossSprites = { { 11, 12, 13, 14 }, { 15, 16 }, { 17 }, { 18 } };
	private static byte[] bossFrameIds = { -1, -1, 10, 4 };
	private static byte[] bossAnimIds = { 37, 43, 46, 44 };
	private static byte[][] spriteSet2 = { { 8 }, { 7 } };
	private static byte[] spriteIds2 = { 45, 45 };
	/**
	 * Rows for state 12. Row 1 appears once unlockedCount > 0, row 2 once unlockedCount > 2, and
	 * either appears when cheatActive is set.
	 */
	private static byte[][] hudSprites = { { 63 }, { 64 }, { 66 }, { 65 } };
	private static byte[] hudFrameIds = { 11, 13, 11, 14 };
	private static byte[] hudAnimIds = { 47, 48, 67, 49 };
	private static byte[][] selectSprites = { { 54 }, { 55 }, { 56 } };
	/**
	 * Filled by loadFrames with only the rows shown, so ChoiceMenu.savedSelection indexes these
	 * arrays and not the source tables above.
	 */
	private static byte[][] activeSprites;
	private static byte[] activeFrameIds;
	private static byte[] activeAnimIds;
	/**
	 * Top of the 17-pixel black caption strip drawn under list screens.
	 */
	private static int panelY = 191 - GameCanvas.rowOffset - 6;
	/**
	 * Addition binds tighter than the shift, so this is (52 + panelY) / 2, midway between the
	 * bottom of the 52-pixel header band and the caption strip; ChoiceMenu.setup receives it as a
	 * position.
	 */
	private static short panelOffset = (short) (52 + panelY >> 1);
	/**
	 * Thirty-two entries; the shown code only uses the length, as the wrap point of
	 * GameCanvas.stepIndex on the splash screen.
	 */
	private static int[] colorRamp = { 255, 1118719, 2237183, 3355647, 4474111, 5592575, 6711039, 7829503, 8947967,
			10066431, 11184895, 12303359, 13421823, 14540287, 15658751, 16777215, 16777215, 15658751, 14540287,
			13421823, 12303359, 11184895, 10066431, 8947967, 7829503, 6711039, 5592575, 4474111, 3355647, 2237183,
			1118719, 255 };
	/**
	 * Number of times the splash screen's stepIndex has wrapped past the ramp length.
	 */
	private static int stageCounter;
	/**
	 * Each inner array is one page of rows, and each value is a GameCanvas.spriteTable index drawn
	 * on its own line. State 15 uses this table and state 8 uses pathTableAlt; both have three
	 * pages, which pathCount relies on.
	 */
	private static short[][] pathTable = { { 1, 3, 0, 2 }, { 4, 5 }, { 21, 0, 22, 23, 24, 25, 26, 27 } };
	private static short[][] pathTableAlt = { { 1, 3, 0, 6, 7 }, { 4, 5 }, { 21, 0, 22, 23, 24, 25, 26, 27 } };
	private static short[][] activePath;
	private static int pathCount = pathTable.length;
	/**
	 * Vertical pitch between rows of a path page.
	 */
	private static int rowHeight = Draw.screenSize[0];
	private static int pathIndex;
	private static int pathOriginY;
	/**
	 * Horizontal offset of each row on the current page. Row idx starts (idx + 1) * 176 pixels to
	 * the left, one screen width per row, and eases to 0.
	 */
	private static int[] pathOffsets;
	/**
	 * Pages for state 9, laid out by Draw.drawTextBlock at width 154. Page 1 is skipped when
	 * GameCanvas.pathActive is false.
	 */
	private static short[][] menuPaths = { { 8, 0, 9, 10, 11 }, { 12, 0, 13, 14, 15 }, { 16, 0, 17, 0, 18, 19 } };
	private static int menuPathCount = menuPaths.length;
	private static int menuRowHeight = Draw.screenSize[0];
	private static int menuPathIdx;
	private static int menuY;
	/**
	 * Frames since the current state-9 page appeared; paintState passes menuTick * 3 to
	 * drawTextBlock as the reveal amount.
	 */
	private static int menuTick;
	/**
	 * Codes 0 to 3 match the four touch zones tested in tickState: top, bottom, left and right.
	 * The sequence is top, bottom, left, right, three times over.
	 */
	private static int[] cheatSeq = { 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 };
	/**
	 * Inputs matched so far. It only advances, so an input that does not match leaves it where it
	 * is.
	 */
	private static int cheatPos;
	/**
	 * Counts presses of key 9 and stops at 10.
	 */
	private static int cheatCount;
	static boolean cheatActive = false;
	/**
	 * Character 0 to 2 picked in state 11. State 15 and paintLayers bit 16 use it to pick
	 * character pages and images.
	 */
	static int selectedIndex;
	/**
	 * 0 means browsing, 1 means a character was confirmed (bars slide out, then state 20 follows),
	 * and 2 means backing out (state 12 once fireHeld is set).
	 */
	private static int selectMode;
	private static int selectTick;
	private static int selectBarY;
	/**
	 * Pixels by which paintState pushes the state-11 header band up and its footer down during the
	 * enter and exit animations.
	 */
	private static int barShift;
	private static int barAlpha;
	private static int rowSpacing = Draw.screenSize[1];
	/**
	 * Distance between the tops of successive info bars: one bar height plus half of
	 * Draw.screenSize[0].
	 */
	private static int rowGap = rowSpacing + (Draw.screenSize[0] >> 1);
	/**
	 * X offsets of the three state-11 info bars. Zero means the bar is in place, and positive
	 * values put it off to the right.
	 */
	private static int[] barOffsets = new int[3];
	static final String[] characterNames = { "KAI", "GAIA", "RAIDEN" };
	/**
	 * Padded to six characters. These strings fill the default scoreLabels rows.
	 */
	static final String[] characterLabels = { "KAI   ", "GAIA  ", "RAIDEN" };
	private static String[] characterScores = { "21", "32", "64" };
	/**
	 * GameCanvas.textTable indices appended to the third info bar for each character.
	 */
	static final int[] characterIds = { 32, 33, 34 };
	private static int labelWidth;
	private static int labelHeight;
	private static int halfLabel;
	private static int scrollBase;
	/**
	 * Number of unlocked entries. Rows at or past this index are locked in states 12 and 13 unless
	 * cheatActive is set.
	 */
	static int unlockedCount;
	/**
	 * Stage 0 to 4 shown in the state-14 score table. It wraps in both directions.
	 */
	private static int selectedStage;
	/**
	 * Horizontal offset of the score rows, which eases from 176 to 0 after each stage change.
	 */
	private static int slideOffset;
	/**
	 * Indexed by stage and row. A value v draws image 18 + v, and -1 draws a rounded placeholder
	 * instead.
	 */
	static byte[][] difficultyMap;
	static int[][] scoreTable;
	static String[][] scoreLabels;
	/**
	 * Picks the score row for the state-11 footer. State 12 writes the confirmed row there, and
	 * state 13 sets it to 1.
	 */
	static int scoreFlag;
	static int lastSelected;
	/**
	 * Cursor remembered between visits to states 4 and 12 and restored into ChoiceMenu on entry.
	 */
	private static byte savedSelection;
	/**
	 * Set by the splash screen; while set, row 1 is included in the state-4 list.
	 */
	private static boolean useFastPath;
	private static int spriteSubIdx;
	private static int spriteTick;
	private static int spriteMode;
	/**
	 * Indexed by character and page. Each innermost array holds GameCanvas.textTable indices for
	 * one state-15 text page.
	 */
	private static short[][][] spriteFrames;
	/**
	 * Frames since the gradient's current palette pair began; 80 is the point where the next pair
	 * is loaded.
	 */
	private static int bgTick;
	private static int bgIndex;
	/**
	 * RGB triples with channels between 0 and 95. The gradient adds up to bandCount * bandStep
	 * (160) to each channel, so the largest result is 255 and no channel spills into the next one.
	 */
	private static short[][] bgPalettes;
	private static short colorR;
	private static short colorG;
	private static short colorB;
	private static short fromR;
	private static short fromG;
	private static short fromB;
	private static short toR;
	private static short toG;
	private static short toB;
	/**
	 * Gear colours: fillTop is the brightest band colour and fillBottom the darkest.
	 */
	private static int fillTop;
	private static int fillBottom;
	/**
	 * 10 bands of 16 or 20 bands of 8. Both give a 160-step brightness range.
	 */
	private static int bandCount;
	private static int bandStep;
	private static int bgColor;

	static {
		// labelWidth and labelHeight come from entry 18 of Draw.spriteLayouts. halfLabel is
		// labelWidth / 16, and scrollBase places the header band above the character icons.
		labelWidth = Draw.spriteLayouts[18][3];
		labelHeight = Draw.spriteLayouts[18][5];
		halfLabel = labelWidth >> 4;
		scrollBase = labelHeight + (halfLabel << 1) - Draw.fontSizes[1];
		unlockedCount = 0;
		difficultyMap = new byte[5][3];
		scoreTable = new int[5][3];
		scoreLabels = new String[5][3];
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 3; col++) {
				// (col + 3) % 3 equals col for 0 to 2. Each stage therefore starts with
				// difficulties 0, 1, 2, scores 3000, 2000, 1000 and the three character labels in
				// order.
				difficultyMap[row][col] = (byte) ((col + 3) % 3);
				scoreTable[row][col] = 3000 - col * 1000;
				scoreLabels[row][col] = characterLabels[(col + 3) % 3];
			}
		}
		spriteFrames = new short[][][] { { { 88 }, { 89 }, { 90 } }, { { 91 }, { 92 }, { 93 } }, { { 94 }, { 95 }, { 96 } } };
		// Starting at 80 makes the first layer-1 paint pass 80 and load the first palette pair at
		// once.
		bgTick = 80;
		bgPalettes = new short[][] { { 0, 50, 95 }, { 25, 25, 95 }, { 50, 0, 95 }, { 95, 0, 50 }, { 95, 25, 25 },
				{ 95, 50, 0 }, { 50, 95, 0 }, { 25, 95, 25 }, { 0, 60, 80 } };
		bandCount = GameCanvas.screenWidth == 4096 ? 10 : 20;
		bandStep = GameCanvas.screenWidth == 4096 ? 16 : 8;
	}

	/**
	 * Called when GameCanvas.state is entered. It resets the shared input flags, then loads
	 * images, lists or counters for that state.
	 */
	static void setupState() {
		GameCanvas.setFps(30);
		GameCanvas.scrollLocked = false;
		GameCanvas.selectionDone = false;
		GameCanvas.fireHeld = false;
		switch(GameCanvas.state) {
		case 1:
			Draw.clearImages();
			Draw.loadImage(5);
			Draw.loadImage(6);
			Draw.loadImage(9);
			Draw.loadImage(1);
			Draw.loadImage(3);
			Draw.finishLoading();
			GameCanvas.vibrate();
			// Entering the splash screen makes row 1 of the state-4 list available.
			useFastPath = true;
			// The splash cycle count starts halfway through the first pass, at step 16 of 32.
			GameCanvas.stepIndex = colorRamp.length >> 1;
			ResourceLoader.load(1);
			ResourceLoader.load(0);
			ResourceLoader.load(2);
			return;
		case 2:
			loadFrames(introSprites, loadingDots);
			return;
		case 3:
			loadFrames(menuSprites, menuText);
			return;
		case 4:
			if (GameCanvas.levelNumber == 11 || GameCanvas.levelNumber == 7) {
				GameCanvas.scrollLocked = true;
			}
			loadFrames(cursorSprites, cursorAnimIds);
			// Puts the cursor back on the row last confirmed in state 4.
			ChoiceMenu.savedSelection = savedSelection;
			return;
		case 5:
			loadFrames(bossSprites, bossAnimIds);
			return;
		case 6:
			loadFrames(spriteSet2, spriteIds2);
			return;
		case 7:
			Draw.cheatEnabled = true;
			Draw.loadImage(5);
			Draw.loadImage(6);
			Draw.loadImage(9);
			Draw.loadImage(2);
			Draw.loadImage(3);
			Draw.loadImage(11);
			Draw.loadImage(12);
			Draw.loadImage(13);
			Draw.loadImage(10);
			Draw.finishLoading();
			// State 7 loads the shared images, clears the remembered cursor and starts track 0
			// looping. It then moves straight on, to the score table when levelNumber is 15 or
			// more and to the state-4 list otherwise.
			savedSelection = 0;
			AudioPlayer.stop();
			AudioPlayer.play((byte) 0, true, 0);
			if (GameCanvas.levelNumber >= 15) {
				GameCanvas.requestState(14);
			} else {
				GameCanvas.requestState(4);
			}
			return;
		case 8:
			activePath = (short[][]) pathTableAlt;
			cheatPos = 0;
			pathIndex = 0;
			// Centres the page vertically on y = 130. For example, five rows of height h start at
			// 130 - 5h/2.
			pathOriginY = 130 - (activePath[pathIndex].length * rowHeight >> 1);
			pathOffsets = new int[activePath[pathIndex].length];
			for (int idx = 0; idx < pathOffsets.length; idx++) {
				pathOffsets[idx] = -((idx + 1) * 176);
			}
			return;
		case 9:
			menuPathIdx = 0;
			menuTick = 0;
			// Centres the wrapped text block on y = 104, using the number of lines Draw.countLines
			// produces at width 154.
			menuY = 104 - (Draw.countLines(menuPaths[menuPathIdx], GameCanvas.spriteTable,
					154, 0, 2) * menuRowHeight >> 1);
			return;
		case 10:
			loadFrames(introSprites, loadingDots);
			return;
		case 11:
			GameCanvas.scrollLocked = true;
			selectedIndex = 0;
			selectMode = 0;
			selectTick = 0;
			for (int idx = 0; idx < barOffsets.length; idx++) {
				// Bars start off the right edge, staggered one screen width apart: 176, 352 and
				// 528.
				barOffsets[idx] = 176 + idx * 176;
			}
			return;
		case 12:
			if (GameCanvas.levelNumber == 11) {
				GameCanvas.scrollLocked = true;
			}
			loadFrames(hudSprites, hudAnimIds);
			if (GameCanvas.levelNumber != 4) {
				ChoiceMenu.savedSelection = savedSelection;
			}
			return;
		case 13:
			loadFrames(selectSprites, null);
			return;
		case 14:
			selectedStage = 0;
			// Rows start one screen width off to the side and slide in.
			slideOffset = 176;
			// After a new record, the table opens on the stage that holds it.
			if (Ranking.touchActive) {
				selectedStage = Ranking.touchIndex;
			}
			return;
		case 15:
			activePath = pathTable;
			spriteSubIdx = 0;
			spriteTick = 0;
			spriteMode = 0;
			pathIndex = 0;
			pathOriginY = 130 - (activePath[pathIndex].length * rowHeight >> 1);
			pathOffsets = new int[activePath[pathIndex].length];
			for (int idx = 0; idx < pathOffsets.length; idx++) {
				pathOffsets[idx] = -((idx + 1) * 176);
			}
			Draw.loadImage(5);
			Draw.loadImage(6);
			Draw.loadImage(9);
			// Character art 27 + selectedIndex, which paintLayers bit 16 measures.
			Draw.loadImage(27 + selectedIndex);
			Draw.finishLoading();
			AudioPlayer.stop();
			return;
		}
	}

	/**
	 * Copies the rows to show into the active arrays and registers them with ChoiceMenu.setup
	 * along with the row count. States 4 and 12 break out of the switch to the shared setup at the
	 * end, while the other cases call setup themselves and return.
	 */
	private static void loadFrames(byte[][] sprites, byte[] animIds) {
		int length = sprites.length;
		switch(GameCanvas.state) {
		case 2:
		case 10:
			activeSprites = new byte[sprites.length][];
			activeAnimIds = new byte[animIds.length];
			// A three-entry table is cut to two rows.
			if (length == 3) {
				--length;
			}
			for (int idx = 0; idx < length; idx++) {
				activeSprites[idx] = sprites[idx];
				activeAnimIds[idx] = animIds[idx];
			}
			// Only this branch uses GameCanvas.frameIdTable and turns value cycling off.
			ChoiceMenu.setup(GameCanvas.frameIdTable, activeSprites, stateIndexMap[GameCanvas.state], (short) 11, panelOffset, 0, length, 6, 0, 0, 0, 2, 20);
			ChoiceMenu.cycleValues = false;
			return;
		case 4:
			activeSprites = new byte[sprites.length][];
			activeFrameIds = new byte[cursorFrameIds.length];
			activeAnimIds = new byte[animIds.length];
			// length is reused as the next write index. After the increments it equals the row
			// count, 3 or 4.
			length = 0;
			activeSprites[0] = sprites[0];
			activeFrameIds[0] = cursorFrameIds[0];
			activeAnimIds[0] = animIds[0];
			if (useFastPath) {
				length++;
				activeSprites[1] = sprites[1];
				activeFrameIds[1] = cursorFrameIds[1];
				activeAnimIds[1] = animIds[1];
			}
			length++;
			activeSprites[length] = sprites[2];
			activeFrameIds[length] = cursorFrameIds[2];
			activeAnimIds[length] = animIds[2];
			length++;
			activeSprites[length] = sprites[3];
			activeFrameIds[length] = cursorFrameIds[3];
			activeAnimIds[length] = animIds[3];
			length++;
			break;
		case 5:
		{
			activeSprites = new byte[sprites.length][];
			activeFrameIds = new byte[bossFrameIds.length];
			activeAnimIds = new byte[animIds.length];
			int idx = 0;
			activeSprites[0] = sprites[0];
			activeFrameIds[0] = bossFrameIds[0];
			activeAnimIds[0] = animIds[0];
			idx++;
			if (GameCanvas.twoPlayers) {
				activeSprites[1] = sprites[1];
				activeFrameIds[1] = bossFrameIds[1];
				activeAnimIds[1] = animIds[1];
				idx++;
			}
			if ("EFIGS".equals("EFIGS")) {
				activeSprites[idx] = sprites[2];
				activeFrameIds[idx] = bossFrameIds[2];
				activeAnimIds[idx] = animIds[2];
				idx++;
			}
			activeSprites[idx] = sprites[3];
			activeFrameIds[idx] = bossFrameIds[3];
			activeAnimIds[idx] = animIds[3];
			idx++;
			ChoiceMenu.setup(GameCanvas.textTable, activeSprites, stateIndexMap[GameCanvas.state], (short) 11, panelOffset, 0, idx, 6, 0, 0, 0, 2, 20);
			ChoiceMenu.cycleValues = true;
			// Option row 0 starts at the current AudioPlayer.effectId. Row 1 shows 0 when
			// lastChoiceNo is set and 1 otherwise.
			ChoiceMenu.setOption(0, AudioPlayer.effectId);
			if (GameCanvas.twoPlayers) {
				ChoiceMenu.setOption(1, GameCanvas.lastChoiceNo ? 0 : 1);
			}
			return;
		}
		case 12:
			activeSprites = new byte[sprites.length][];
			activeFrameIds = new byte[hudFrameIds.length];
			activeAnimIds = new byte[animIds.length];
			length = 0;
			activeSprites[0] = sprites[0];
			activeFrameIds[0] = hudFrameIds[0];
			activeAnimIds[0] = animIds[0];
			length++;
			if (unlockedCount > 0 || cheatActive) {
				activeSprites[1] = sprites[1];
				activeFrameIds[1] = hudFrameIds[1];
				activeAnimIds[1] = animIds[1];
				length++;
			}
			if (unlockedCount > 2 || cheatActive) {
				activeSprites[length] = sprites[2];
				activeFrameIds[length] = hudFrameIds[2];
				activeAnimIds[length] = animIds[2];
				length++;
			}
			activeSprites[length] = sprites[3];
			activeFrameIds[length] = hudFrameIds[3];
			activeAnimIds[length] = animIds[3];
			length++;
			break;
		case 13:
			// All three rows are listed, including locked ones, each with frame id 11, so
			// confirming an unlocked row requests state 11.
			activeSprites = new byte[3][];
			activeFrameIds = new byte[3];
			for (int idx = 0; idx < length; idx++) {
				activeSprites[idx] = sprites[idx];
				activeFrameIds[idx] = 11;
			}
			ChoiceMenu.setup(GameCanvas.textTable, activeSprites, stateIndexMap[GameCanvas.state], (short) 11, panelOffset, 0, length, 6, 0, 0, 0, 2, 20);
			ChoiceMenu.cycleValues = true;
			return;
		// Covers states 3 and 6, which copy every row unchanged.
		default:
			activeSprites = new byte[sprites.length][];
			activeAnimIds = new byte[animIds.length];
			for (int idx = 0; idx < length; idx++) {
				activeSprites[idx] = sprites[idx];
				activeAnimIds[idx] = animIds[idx];
			}
		}
		ChoiceMenu.setup(GameCanvas.textTable, activeSprites, stateIndexMap[GameCanvas.state], (short) 11, panelOffset, 0, length, 6, 0, 0, 0, 2, 20);
		ChoiceMenu.cycleValues = true;
	}

	/**
	 * Advances the current state by one frame. Most branches return. Only the state-15 break after
	 * its last page reaches the state-7 request at the end.
	 */
	static void tickState() {
		switch(GameCanvas.state) {
		case 1:
			// Splash screen: leaves after the colour ramp has cycled more than three times or on confirm
			if (GameCanvas.stepIndex >= colorRamp.length) {
				// Each pass over all 32 ramp steps adds one to the cycle count.
				stageCounter++;
				GameCanvas.stepIndex = 0;
			}
			if (stageCounter <= 3 && !GameCanvas.consumeKey((byte) 5, true) && !GameCanvas.consumeKey((byte) 4, true)
					&& !GameCanvas.consumeKey((byte) 14, true) && !GameCanvas.isSoftKeyPressed(0, true)) {
				return;
			}
			// When GameCanvas.selectedStage is -1, state 2 is shown first to pick a value.
			// Otherwise the text tables for the stored value load directly.
			if ("EFIGS".equals("EFIGS") && GameCanvas.selectedStage == -1) {
				GameCanvas.requestState(2);
				return;
			}
			ResourceLoader.loadTexts(GameCanvas.selectedStage, 0, GameCanvas.textTable, null);
			ResourceLoader.loadTexts(GameCanvas.selectedStage, 1, GameCanvas.spriteTable, null);
			GameCanvas.requestState(3);
			return;
		case 2:
			ChoiceMenu.update();
			if (ChoiceMenu.confirmed) {
				// The picked row becomes GameCanvas.selectedStage, both text tables are reloaded
				// for it, and the choice is stored through ResourceLoader.save(1).
				ResourceLoader.loadTexts(GameCanvas.selectedStage = ChoiceMenu.savedSelection, 0, GameCanvas.textTable, null);
				ResourceLoader.loadTexts(GameCanvas.selectedStage, 1, GameCanvas.spriteTable, null);
				ResourceLoader.save(1);
				GameCanvas.requestState(3);
			}
			return;
		case 3:
			// This runs before ChoiceMenu.update, so a confirm key on row 0 turns effects on with
			// effectId = selection + 1 and leaves for state 7.
			if (ChoiceMenu.savedSelection == 0 && (GameCanvas.consumeKey((byte) 5, true) || GameCanvas.consumeKey((byte) 4, true) || GameCanvas.consumeKey((byte) 14, true) || GameCanvas.isSoftKeyPressed(0, true))) {
				AudioPlayer.effectOn = true;
				AudioPlayer.effectId = ChoiceMenu.selections[ChoiceMenu.savedSelection] + 1;
				GameCanvas.requestState(7);
			}
			ChoiceMenu.update();
			if (ChoiceMenu.confirmed) {
				if (ChoiceMenu.savedSelection != 0) {
					AudioPlayer.effectOn = false;
					AudioPlayer.effectId = 0;
					GameCanvas.requestState(7);
				} else {
					AudioPlayer.effectOn = true;
					// Confirming row 0 through ChoiceMenu wraps the value in the range 0 to 3 and
					// stays on the screen. For example, selection 3 gives effectId 0.
					AudioPlayer.effectId = (ChoiceMenu.selections[ChoiceMenu.savedSelection] + 1) % 4;
				}
			}
			return;
		case 4:
			// There are two phases. Before selectionDone, the menu is live. After it, the screen
			// waits for GameCanvas.fireHeld and then requests the stored row's state.
			if (!GameCanvas.selectionDone) {
				if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
					GameCanvas.requestState(6);
					return;
				}
				ChoiceMenu.update();
				if (ChoiceMenu.confirmed) {
					savedSelection = ChoiceMenu.savedSelection;
					// Frame id 11 starts a transition first, and the state is requested later,
					// once fireHeld is set.
					if (activeFrameIds[ChoiceMenu.savedSelection] == 11) {
						GameCanvas.selectionDone = true;
					} else {
						GameCanvas.requestState(activeFrameIds[ChoiceMenu.savedSelection]);
					}
				}
				return;
			}
			if (GameCanvas.fireHeld) {
				GameCanvas.requestState(activeFrameIds[ChoiceMenu.savedSelection]);
			}
			return;
		case 5:
		case 12:
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				savedSelection = 0;
				GameCanvas.requestState(4);
				return;
			}
			ChoiceMenu.update();
			// Only state 12 tracks the cursor live, so it is restored on the next visit.
			if (GameCanvas.state == 12) {
				savedSelection = ChoiceMenu.savedSelection;
			}
			if (ChoiceMenu.confirmed) {
				// Rows with frame id -1 only change values, so confirming them does nothing.
				if (activeFrameIds[ChoiceMenu.savedSelection] != -1) {
					GameCanvas.requestState(activeFrameIds[ChoiceMenu.savedSelection]);
					if (GameCanvas.state == 12) {
						scoreFlag = ChoiceMenu.savedSelection;
					}
				}
			} else if (ChoiceMenu.valueChanged) {
				// idx follows the row layout that loadFrames case 5 builds: row 0 is the effect
				// option, row 1 exists only with twoPlayers, and the next row comes after them.
				int idx = 0;
				if (ChoiceMenu.savedSelection == 0) {
					AudioPlayer.effectOn = ChoiceMenu.selections[ChoiceMenu.savedSelection] != 0;
					AudioPlayer.effectId = ChoiceMenu.selections[ChoiceMenu.savedSelection];
					AudioPlayer.stop();
					// Restarts track 0 so the new effect setting is heard at once.
					AudioPlayer.play((byte) 0, true, 2000);
				}
				idx++;
				if (GameCanvas.twoPlayers) {
					if (ChoiceMenu.savedSelection == 1) {
						GameCanvas.lastChoiceNo = ChoiceMenu.selections[1] == 0;
						if (GameCanvas.lastChoiceNo) {
							GameCanvas.vibrateFor(150);
						}
						ResourceLoader.save(1);
					}
					idx++;
				}
				if ("EFIGS".equals("EFIGS")) {
					if (ChoiceMenu.savedSelection == idx) {
						GameCanvas.lastChoiceNo = ChoiceMenu.selections[idx] == 0;
						if (GameCanvas.lastChoiceNo) {
							GameCanvas.vibrateFor(150);
						}
						ResourceLoader.save(1);
					}
				}
			}
			return;
		case 6:
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				GameCanvas.requestState(4);
				return;
			}
			ChoiceMenu.update();
			if (ChoiceMenu.confirmed) {
				// Row 0 returns to the state-4 list, and row 1 sets the quit and loading flags.
				switch(ChoiceMenu.savedSelection) {
				case 0:
					GameCanvas.requestState(4);
					return;
				case 1:
					GameCanvas.quit = true;
					GameCanvas.loading = true;
					return;
				}
			}
			return;
		case 8:
			// Entering the direction sequence in cheatSeq unlocks the cheat options
			if (!cheatActive) {
				if (GameCanvas.consumeKey((byte) 9, true) && cheatCount < 10) {
					++cheatCount;
				}
				// The input counts only if it matches the next expected code, whether it comes
				// from a key, a direction or a press inside that code's screen zone.
				if ((GameCanvas.consumeKey((byte) 0, true) || GameCanvas.consumeDirection(4) || GameCanvas.isPointerInRect(44, 0, 132, 52, true, false)) && cheatSeq[cheatPos] == 0 || (GameCanvas.consumeKey((byte) 1, true) || GameCanvas.consumeDirection(8) || GameCanvas.isPointerInRect(44, 156, 132, 208, true, false)) && cheatSeq[cheatPos] == 1 || (GameCanvas.consumeKey((byte) 2, true) || GameCanvas.consumeDirection(1) || GameCanvas.isPointerInRect(0, 52, 44, 156, true, false)) && cheatSeq[cheatPos] == 2 || (GameCanvas.consumeKey((byte) 3, true) || GameCanvas.consumeDirection(2) || GameCanvas.isPointerInRect(132, 52, 176, 156, true, false)) && cheatSeq[cheatPos] == 3) {
					++cheatPos;
				}
				if (cheatPos == cheatSeq.length) {
					cheatActive = true;
				}
			}
			for (int idx = 0; idx < pathOffsets.length; idx++) {
				if (pathOffsets[idx] < 0) {
					// Each row moves right by min(44, |offset| / 3 + 1) and lands exactly on 0
					// without overshooting. From -176 the offsets run -132, -88, -58, -38, -25,
					// -16, -10, -6, -3, -1 and 0.
					pathOffsets[idx] += Math.min(44, Math.abs(pathOffsets[idx]) / 3 + 1);
				}
			}
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				GameCanvas.requestState(4);
				return;
			}
			if (!GameCanvas.consumeKey((byte) 5, true) && !GameCanvas.consumeKey((byte) 4, true) && !GameCanvas.consumeKey((byte) 14, true) && !GameCanvas.isSoftKeyPressed(0, true)) {
				return;
			}
			// Confirm shows the next page with fresh offsets. After the last page it returns to
			// state 4.
			if (pathIndex + 1 < pathCount) {
				pathIndex++;
				pathOriginY = 130 - (activePath[pathIndex].length * rowHeight >> 1);
				pathOffsets = new int[activePath[pathIndex].length];
				for (int idx = 0; idx < pathOffsets.length; idx++) {
					pathOffsets[idx] = -((idx + 1) * 176);
				}
			} else {
				GameCanvas.requestState(4);
			}
			return;
		case 9:
			menuTick++;
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				GameCanvas.requestState(4);
				return;
			}
			if (!GameCanvas.consumeKey((byte) 5, true) && !GameCanvas.consumeKey((byte) 4, true) && !GameCanvas.consumeKey((byte) 14, true) && !GameCanvas.isSoftKeyPressed(0, true)) {
				return;
			}
			// A confirm before fastTicks / 3 frames only jumps the reveal to that point. The next
			// confirm turns the page.
			if (menuTick < Draw.fastTicks / 3) {
				menuTick = Draw.fastTicks / 3;
				return;
			}
			if (menuPathIdx + 1 < menuPathCount) {
				menuPathIdx++;
				// When pathActive is false, page 1 is skipped, going from page 0 straight to page
				// 2.
				if (!GameCanvas.pathActive && menuPathIdx == 1) {
					menuPathIdx++;
				}
				menuTick = 0;
				menuY = 104 - (Draw.countLines(menuPaths[menuPathIdx], GameCanvas.spriteTable,
						154, 0, 2) * menuRowHeight >> 1);
			} else {
				GameCanvas.requestState(4);
			}
			return;
		case 10:
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				GameCanvas.requestState(5);
				return;
			}
			ChoiceMenu.update();
			if (ChoiceMenu.confirmed) {
				ResourceLoader.loadTexts(GameCanvas.selectedStage = ChoiceMenu.savedSelection, 0, GameCanvas.textTable, null);
				ResourceLoader.loadTexts(GameCanvas.selectedStage, 1, GameCanvas.spriteTable, null);
				GameCanvas.requestState(5);
			}
			return;
		case 11:
			selectTick++;
			if (selectMode == 1) {
				for (int idx = 0; idx < barOffsets.length; idx++) {
					if (selectTick > idx * 5) {
						// Slide-out: each bar starts 5 ticks after the previous one and moves
						// right by min(44, offset / 2 + 1) per frame.
						barOffsets[idx] += Math.min(44, (barOffsets[idx] >> 1) + 1);
					}
				}
			} else {
				for (int idx = 0; idx < barOffsets.length; idx++) {
					if (barOffsets[idx] > 0) {
						// Slide-in: each bar moves left by min(44, offset / 3 + 1) until it
						// reaches 0.
						barOffsets[idx] -= Math.min(44, barOffsets[idx] / 3 + 1);
					}
				}
			}
			if (!GameCanvas.scrollLocked && selectMode == 0) {
				if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
					GameCanvas.selectionDone = true;
					GameCanvas.transitionFrame = 0;
					GameCanvas.fireHeld = false;
					selectMode = 2;
					selectTick = 0;
				} else if (GameCanvas.consumeKey((byte) 5, true) || GameCanvas.consumeKey((byte) 4, true) || GameCanvas.consumeKey((byte) 14, true) || GameCanvas.isSoftKeyPressed(0, true)) {
					selectMode = 1;
					selectTick = 0;
				} else if (GameCanvas.consumeKey((byte) 3, true) || GameCanvas.consumeKey((byte) 15, true) || GameCanvas.consumeDirection(2)) {
					// Adding 3 keeps the value non-negative before the modulo. For example, 0 - 1
					// becomes (0 + 3 - 1) % 3 = 2.
					selectedIndex = (selectedIndex + 3 + 1) % 3;
					selectTick = 0;
				} else if (GameCanvas.consumeKey((byte) 2, true) || GameCanvas.consumeKey((byte) 13, true) || GameCanvas.consumeDirection(1)) {
					selectedIndex = (selectedIndex + 3 - 1) % 3;
					selectTick = 0;
				}
				int rowBaseY = labelHeight + (halfLabel << 1);
				for (int row = 0; row < 3; row++) {
					// The three icons line up from the right edge, each labelWidth + halfLabel
					// apart, with row 2 nearest the right. Touching an icon selects it.
					int rowX = 176 + labelHeight - halfLabel - (labelWidth + halfLabel) * (3 - row);
					if (GameCanvas.isPointerInRect(rowX - labelHeight, rowBaseY - labelHeight, rowX + labelHeight, rowBaseY + labelHeight, true, true)) {
						if (selectedIndex != row) {
							selectedIndex = row;
							selectTick = 0;
						}
						break;
					}
				}
			}
			if (selectMode == 2 && GameCanvas.fireHeld) {
				GameCanvas.requestState(12);
			}
			if (selectMode == 1) {
				// Twenty ticks after a confirm the transition starts. From tick 30 on, fireHeld
				// leads to state 20.
				if (selectTick == 20) {
					GameCanvas.selectionDone = true;
					GameCanvas.transitionFrame = 0;
				}
				if (selectTick >= 30 && GameCanvas.fireHeld) {
					GameCanvas.requestState(20);
				}
			}
			return;
		case 13:
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				GameCanvas.requestState(12);
				return;
			}
			ChoiceMenu.update();
			// Locked rows, at or past unlockedCount, cannot be confirmed unless cheatActive is
			// set.
			if (ChoiceMenu.savedSelection >= unlockedCount && !cheatActive) {
				ChoiceMenu.confirmed = false;
			}
			if (ChoiceMenu.confirmed && activeFrameIds[ChoiceMenu.savedSelection] != -1) {
				GameCanvas.requestState(activeFrameIds[ChoiceMenu.savedSelection]);
				// With scoreFlag 1, the state-11 footer shows scoreTable[lastSelected + 1][0].
				scoreFlag = 1;
				lastSelected = ChoiceMenu.savedSelection;
			}
			return;
		case 14:
			selectTick++;
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.isSoftKeyPressed(1, true)) {
				Ranking.touchActive = false;
				GameCanvas.requestState(12);
			} else if (GameCanvas.consumeKey((byte) 3, true) || GameCanvas.consumeKey((byte) 15, true)
					|| GameCanvas.consumeDirection(2) || GameCanvas.isPointerInRect(88, 0, 176, 52, true, false)) {
				// Wraps over the five stages. The rows restart their slide-in from 176.
				selectedStage = (selectedStage + 5 + 1) % 5;
				slideOffset = 176;
				selectTick = 0;
			} else if (GameCanvas.consumeKey((byte) 2, true) || GameCanvas.consumeKey((byte) 13, true)
					|| GameCanvas.consumeDirection(1) || GameCanvas.isPointerInRect(0, 0, 88, 52, true, false)) {
				selectedStage = (selectedStage + 5 - 1) % 5;
				slideOffset = 176;
				selectTick = 0;
			}
			if (slideOffset > 0) {
				// Eases by slideOffset / 10 + 1 per frame. For example, 176 becomes 158, then 142,
				// and so on until it reaches 0.
				slideOffset -= slideOffset / 10 + 1;
			}
			return;
		case 15:
			spriteTick++;
			if (spriteMode == 0) {
				if (!GameCanvas.consumeKey((byte) 5, true) && !GameCanvas.consumeKey((byte) 4, true) && !GameCanvas.consumeKey((byte) 14, true) && !GameCanvas.isSoftKeyPressed(0, true)) {
					return;
				}
				// The first confirm before fastTicks frames completes the text reveal; a later one
				// turns the page.
				if (spriteTick < Draw.fastTicks) {
					spriteTick = Draw.fastTicks;
					return;
				}
				// After the character's last page, mode 1 shows the pathTable pages.
				if (spriteSubIdx + 1 < spriteFrames[selectedIndex].length) {
					spriteTick = 0;
					spriteSubIdx++;
					spriteMode = 0;
				} else {
					spriteTick = 0;
					spriteSubIdx = 0;
					spriteMode = 1;
				}
			} else if (spriteMode == 1) {
				for (int idx = 0; idx < pathOffsets.length; idx++) {
					if (pathOffsets[idx] < 0) {
						pathOffsets[idx] += Math.min(44, Math.abs(pathOffsets[idx]) / 3 + 1);
					}
				}
				if (!GameCanvas.consumeKey((byte) 5, true) && !GameCanvas.consumeKey((byte) 4, true) && !GameCanvas.consumeKey((byte) 14, true) && !GameCanvas.isSoftKeyPressed(0, true)) {
					return;
				}
				if (pathIndex + 1 < pathCount) {
					pathIndex++;
					pathOriginY = 130 - (activePath[pathIndex].length * rowHeight >> 1);
					pathOffsets = new int[activePath[pathIndex].length];
					for (int idx = 0; idx < pathOffsets.length; idx++) {
						pathOffsets[idx] = -((idx + 1) * 176);
					}
				} else {
					// Leaving the switch here requests state 7 below.
					break;
				}
			}
			return;
		default:
			return;
		}
		GameCanvas.requestState(7);
	}

	/**
	 * Sets the colour and bgColor to the high-bit flag plus each channel as 205 minus the current
	 * gradient channel. For example, colorR 0 gives a red of 205.
	 */
	static void updateBackgroundColor() {
		Draw.setColor(bgColor = 0x80000000 | (205 - colorR) << 16 | (205 - colorG) << 8 | (205 - colorB));
	}

	/**
	 * Draws in this order: bit 1 the gradient with two gears, bit 4 image 5 in the bottom-right
	 * corner, bit 16 the selected character's art in the same corner, and bit 2 the black 52-pixel
	 * header band with a gear and centred image 2.
	 */
	static void paintLayers(Graphics graphics, int layers) {
		if ((layers & 1) != 0) {
			// Banded gradient that fades from one palette entry to the next
			if (++bgTick > 80) {
				fromR = bgPalettes[bgIndex][0];
				fromG = bgPalettes[bgIndex][1];
				fromB = bgPalettes[bgIndex][2];
				if (++bgIndex >= bgPalettes.length) {
					bgIndex = 0;
				}
				toR = bgPalettes[bgIndex][0];
				toG = bgPalettes[bgIndex][1];
				toB = bgPalettes[bgIndex][2];
				bgTick = 0;
			} else if (bgTick < 80) {
				// Linear blend. For example, fromR 0, toR 95 and bgTick 40 give colorR 47.
				colorR = (short) (fromR + (toR - fromR) * bgTick / 80);
				colorG = (short) (fromG + (toG - fromG) * bgTick / 80);
				colorB = (short) (fromB + (toB - fromB) * bgTick / 80);
				fillTop = (colorR + bandCount * bandStep) << 16
						| (colorG + bandCount * bandStep) << 8
						| colorB + bandCount * bandStep;
				fillBottom = colorR << 16 | colorG << 8 | colorB;
			}
			for (int band = 0; band < bandCount; band++) {
				int color;
				Draw.setColor(color = (colorR + band * bandStep) << 16
						| (colorG + band * bandStep) << 8
						| colorB + band * bandStep);
				// Each band is 208 / bandCount + 1 tall, 21 or 11 pixels, so the bands together
				// reach past the 208-pixel screen.
				graphics.fillRect(0, band * (208 / bandCount + 1), 176, 208 / bandCount + 1);
			}
			Draw.drawGear(22, 22, 22, 11, 5, GameCanvas.frameCounter << 1, fillTop);
			// This gear turns the opposite way to the top-left one.
			Draw.drawGear(154, 186, 22, 11, 5, 512 - GameCanvas.frameCounter % 512 << 1, fillBottom);
		}
		if ((layers & 4) != 0) {
			Draw.drawImage(5, 176 - Draw.imageSizes[3][0], 208 - Draw.imageSizes[3][1]);
		}
		if ((layers & 16) != 0) {
			Draw.drawImage(202 + selectedIndex, 176 - Draw.imageSizes[27 + selectedIndex][0], 208 - Draw.imageSizes[27 + selectedIndex][1]);
		}
		if ((layers & 2) != 0) {
			Draw.setColor(0);
			Draw.setClip(0, 0, 176, 52);
			graphics.fillRect(0, 0, 176, 52);
			Draw.drawGear(22, 22, 22, 11, 5, GameCanvas.frameCounter << 1, 4473924);
			Draw.setClip(0, 0, 176, 208);
			Draw.drawImageAnchored(2, 176 - Draw.imageSizes[2][0] >> 1, 26 - (Draw.imageSizes[2][1] >> 1), 0, 0);
		}
	}

	static void paintState(Graphics graphics) {
		switch(GameCanvas.state) {
		case 1:
			// The splash screen is white with image 1 centred.
			Draw.setColor(16777215);
			graphics.fillRect(0, 0, 176, 208);
			Draw.drawImageAnchored(1, 88, 104, 0, 0);
			return;
		case 2:
		case 3:
			paintLayers(graphics, 5);
			ChoiceMenu.render(graphics);
			GameCanvas.drawSoftKeys(11, -1);
			return;
		case 4:
		case 5:
		case 6:
		case 10:
		case 12:
		{
			paintLayers(graphics, 7);
			ChoiceMenu.render(graphics);
			Draw.setColorRgb(0, 0, 0);
			Draw.fillRect(0, panelY, 176, 17);
			// The caption scrolls left one pixel per frame. It draws 176 / width + 2 copies so the
			// strip stays covered; for example, a 60-pixel caption is drawn 4 times.
			int textWidth = Draw.stringWidth(0, GameCanvas.textTable[activeAnimIds[ChoiceMenu.savedSelection]], 2);
			int count = 176 / textWidth + 2;
			int textX = 0 - GameCanvas.frameCounter % textWidth;
			for (int i = 0; i < count; i++) {
				Draw.drawString(graphics, 0, GameCanvas.textTable[activeAnimIds[ChoiceMenu.savedSelection]], textX, panelY + 8, 2, 2, -1);
				textX += textWidth;
			}
			if (GameCanvas.state == 4) {
				GameCanvas.drawSoftKeys(11, 15);
			} else {
				GameCanvas.drawSoftKeys(11, 12);
			}
			return;
		}
		case 8:
			paintLayers(graphics, 5);
			for (int idx = 0; idx < activePath[pathIndex].length; idx++) {
				Draw.drawString(graphics, 0, GameCanvas.spriteTable[activePath[pathIndex][idx]],
						22 + pathOffsets[idx], pathOriginY + idx * rowHeight, 2, 20, -1);
			}
			GameCanvas.drawSoftKeys(13, 12);
			// Help text for the cheat controls, shown once the sequence is complete.
			if (cheatActive) {
				Draw.drawString(graphics, 1, "CHEAT OK!!!", 1, 1, 1, 20, -1);
				Draw.drawString(graphics, 0, "-Press 0 to powerup", 1, 16, 1, 20, -1);
				Draw.drawString(graphics, 0, "-Press LSK to switch fire", 1, 31, 1, 20, -1);
				Draw.drawString(graphics, 0, "-Press STAR to clear stg", 1, 46, 1, 20, -1);
				Draw.drawString(graphics, 1, "TOUCH SCREEN", 1, 61, 1, 20, -1);
				Draw.drawString(graphics, 0, "-Push UP/RIGHT corner to powerup", 1, 76, 1, 20, -1);
				Draw.drawString(graphics, 0, "-Push DONW/LEFT corner to switch fire", 1, 91, 1, 20, -1);
				Draw.drawString(graphics, 0, "-Push UP/LEFT corner to clear stg", 1, 106, 1, 20, -1);
			}
			return;
		case 9:
			paintLayers(graphics, 5);
			Draw.drawTextBlock(graphics, menuPaths[menuPathIdx], GameCanvas.spriteTable, 11,
					menuY, 154, 0, 2, menuRowHeight, 20, menuTick * 3, false);
			GameCanvas.drawSoftKeys(13, 12);
			return;
		case 11:
		{
			paintLayers(graphics, 1);
			if (selectMode == 0) {
				// While stepIndex is under 10, the header and footer slide in by 5 pixels per tick
				// from 52 pixels away.
				if (GameCanvas.stepIndex < 10) {
					barShift = 52 - 5 * selectTick;
				} else {
					barShift = 0;
				}
				if (selectTick == 0) {
					for (int idx = 0; idx < barOffsets.length; idx++) {
						barOffsets[idx] = 176 + idx * 176;
					}
				}
				if (selectTick < 10) {
					selectBarY = 88 + 2 * selectTick;
					barAlpha = 25 * selectTick;
				} else {
					selectBarY = 110;
					barAlpha = 255;
				}
			} else {
				// After a confirm, the bands hold for 10 ticks and then slide outward by 5 pixels
				// per paint.
				if (selectTick < 10) {
					selectBarY = 110;
					barAlpha = 255;
					barShift = 0;
				} else {
					barShift += 5;
					selectBarY -= 2;
					barAlpha -= 25;
					if (barAlpha < 0) {
						barAlpha = 0;
					}
				}
			}
			int titleY = 208 - GameCanvas.rowOffset - Draw.fontImages[11 + selectedIndex][0].getHeight();
			Draw.drawImageAnchored(25 + selectedIndex, 0, titleY, 0, 0);
			// For the first 10 ticks after a confirm the screen flashes white on even frames.
			if (selectMode == 1 && selectTick < 10 && GameCanvas.frameCounter % 2 == 0) {
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, 176, 208);
			}
			Draw.setColor(0);
			// The header band is two font heights tall and is clipped so the gear draws only
			// inside it.
			Draw.setClip(0, scrollBase - barShift, 176, Draw.fontSizes[1] << 1);
			graphics.fillRect(0, scrollBase - barShift, 176, Draw.fontSizes[1] << 1);
			Draw.drawGear(22, 22, 22, 11, 5, GameCanvas.frameCounter << 1, 4473924);
			Draw.setClip(0, 0, 176, 208);
			Draw.drawString(graphics, 0, GameCanvas.textTable[23], 3, labelHeight + (halfLabel << 1) + 1 - barShift, 1, 6, -1);
			int rowY = labelHeight + (halfLabel << 1) - barShift;
			for (int row = 0; row < 3; row++) {
				int rowX = 176 + labelHeight - halfLabel - (labelWidth + halfLabel) * (3 - row);
				Draw.drawImageAnchored(row + 18, rowX, rowY, 0, 0);
				if (row == selectedIndex) {
					// The selected icon's highlight cycles through images 21 to 23, changing every
					// two frames.
					Draw.drawImageAnchored(21 + GameCanvas.frameCounter / 2 % 3, rowX, rowY, 0, 0);
				}
			}
			// Three bars stack upward from the footer, rowGap apart. They are 74, 88 and 102
			// pixels wide, and each has a 14-pixel triangular tip on the left.
			int bar1Y = 208 - GameCanvas.rowOffset - rowGap * 3;
			graphics.setColor(0);
			graphics.fillRect(102 + barOffsets[0], bar1Y, 74, rowSpacing);
			Draw.fillTriangle(102 + barOffsets[0], bar1Y, 102 + barOffsets[0], bar1Y + rowSpacing,
					102 + barOffsets[0] - 14, bar1Y + (rowSpacing >> 1));
			Draw.drawString(graphics, 0, characterNames[selectedIndex], 116 + barOffsets[0], bar1Y + (rowSpacing >> 1), 2, 6, -1);
			int bar2Y = bar1Y + rowGap;
			graphics.setColor(0);
			graphics.fillRect(88 + barOffsets[1], bar2Y, 88, rowSpacing);
			Draw.fillTriangle(88 + barOffsets[1], bar2Y, 88 + barOffsets[1], bar2Y + rowSpacing,
					88 + barOffsets[1] - 14, bar2Y + (rowSpacing >> 1));
			Draw.drawString(graphics, 0, new StringBuffer().append(GameCanvas.textTable[30]).append(characterScores[selectedIndex]).toString(), 102 + barOffsets[1], bar2Y + (rowSpacing >> 1), 2, 6, -1);
			int bar3Y = bar2Y + rowGap;
			graphics.setColor(0);
			graphics.fillRect(74 + barOffsets[2], bar3Y, 102, rowSpacing);
			Draw.fillTriangle(74 + barOffsets[2], bar3Y, 74 + barOffsets[2], bar3Y + rowSpacing,
					74 + barOffsets[2] - 14, bar3Y + (rowSpacing >> 1));
			Draw.drawString(graphics, 0, new StringBuffer().append(GameCanvas.textTable[31]).append(GameCanvas.textTable[characterIds[selectedIndex]]).toString(), 88 + barOffsets[2], bar3Y + (rowSpacing >> 1), 2, 6, -1);
			Draw.setColor(0);
			Draw.setClip(0, 208 - GameCanvas.rowOffset - 3 + barShift, 176, GameCanvas.rowOffset + 3);
			graphics.fillRect(0, 208 - GameCanvas.rowOffset - 3 + barShift, 176, GameCanvas.rowOffset + 3);
			Draw.drawGear(154, 186, 22, 11, 5, 512 - GameCanvas.frameCounter % 512 << 1, 4473924);
			Draw.setClip(0, 0, 176, 208);
			// scoreFlag 0 picks row 0 and scoreFlag 2 row 4. Otherwise the row is lastSelected + 1, at most 3
			// because lastSelected comes from a three-entry menu.
			int scoreRow = scoreFlag == 0 ? 0 : scoreFlag == 2 ? 4 : lastSelected + 1;
			Draw.drawString(graphics, 0, new StringBuffer().append(GameCanvas.textTable[22]).append(scoreTable[scoreRow][0]).toString(), 88, 208 - (GameCanvas.rowOffset >> 1) + barShift, 2, 3, -1);
			GameCanvas.drawSoftKeys(13, 12);
			return;
		}
		case 13:
		{
			paintLayers(graphics, 7);
			ChoiceMenu.render(graphics);
			Draw.setColorRgb(0, 0, 0);
			Draw.fillRect(0, panelY, 176, 17);
			// Locked rows show textTable[36]. Unlocked rows show the score stored in scoreTable
			// row 1 + the cursor.
			String label = ChoiceMenu.savedSelection >= unlockedCount && !cheatActive
					? new StringBuffer().append(GameCanvas.textTable[36]).append("  ").toString()
					: new StringBuffer().append(GameCanvas.textTable[22]).append(scoreTable[1 + ChoiceMenu.savedSelection][0]).append(";  ").toString();
			int textWidth = Draw.stringWidth(0, label, 2);
			int count = 176 / textWidth + 2;
			int textX = 0 - GameCanvas.frameCounter % textWidth;
			for (int i = 0; i < count; i++) {
				Draw.drawString(graphics, 0, label, textX, panelY + 8, 2, 2, -1);
				textX += textWidth;
			}
			GameCanvas.drawSoftKeys(11, 12);
			return;
		}
		case 14:
		{
			paintLayers(graphics, 5);
			int rowY = 63;
			Draw.setColor(0);
			Draw.fillRect(44, 0, 88, 13);
			Draw.fillTriangle(33, 0, 44, 0, 44, 13);
			Draw.fillTriangle(143, 0, 132, 0, 132, 13);
			Draw.drawString(graphics, 0, GameCanvas.textTable[65], 88, 6, 2, 3, -1);
			String stageLabel;
			// Stages 0 and 4 have their own labels. Stages 1 to 3 show textTable[53] followed by
			// the stage number.
			if (selectedStage == 0) {
				stageLabel = GameCanvas.textTable[63];
			} else if (selectedStage == 4) {
				stageLabel = GameCanvas.textTable[66];
			} else {
				stageLabel = new StringBuffer().append(GameCanvas.textTable[53]).append(" ").append(selectedStage).toString();
			}
			int textWidth = Draw.stringWidth(1, stageLabel, 0);
			Draw.drawString(graphics, 1, stageLabel, 88, 33, 0, 3, -1);
			// The arrows on either side of the label are hidden one frame in four.
			if ((GameCanvas.frameCounter & 3) > 0) {
				Draw.drawImageAnchored(16, 88 - (textWidth >> 1) - 7, 33, 0, 0);
				Draw.drawImageAnchored(17, 88 + (textWidth >> 1) + 7, 33, 0, 0);
			}
			int nameX = 22 + labelWidth + 5;
			int slideX = slideOffset;
			// Rows sit at y 63, 104 and 145. slideX flips sign after each row, so alternate rows
			// slide in from opposite sides.
			for (int row = 0; row < 3; row++) {
				Draw.setColor(0);
				Draw.fillRect(0, rowY - 6, 176, 13);
				if (difficultyMap[selectedStage][row] != -1) {
					Draw.drawImageAnchored(18 + difficultyMap[selectedStage][row], slideX + 22, rowY, 0, 0);
				} else {
					Draw.setColor(-13619036);
					Draw.fillRoundRect(22 - labelHeight + slideX, rowY - labelHeight,
							labelWidth, labelWidth, labelWidth, labelWidth);
					Draw.setColor(0);
					Draw.fillRoundRect(-10, -10, 4, 4, 4, 4);
				}
				boolean show = true;
				// The freshly entered record blinks
				if (Ranking.touchActive && Ranking.touchIndex == selectedStage && Ranking.touchRow == row && GameCanvas.stepIndex % 30 < 10) {
					show = false;
				}
				if (show) {
					Draw.drawString(graphics, 0, scoreLabels[selectedStage][row], nameX + slideX, rowY, 2, 6, -1);
					Draw.drawString(graphics, 0, String.valueOf(scoreTable[selectedStage][row]), slideX + 154, rowY, 2, 10, -1);
				}
				rowY += 41;
				slideX = -slideX;
			}
			GameCanvas.drawSoftKeys(-1, 12);
			return;
		}
		case 15:
			paintLayers(graphics, 17);
			if (spriteMode == 0) {
				// The last argument is true only on the first tick of a page.
				Draw.drawTextBlock(graphics, spriteFrames[selectedIndex][spriteSubIdx],
						GameCanvas.textTable, 88, 52, 132, 0, 2, menuRowHeight, 17, spriteTick, spriteTick == 1);
			} else {
				for (int idx = 0; idx < activePath[pathIndex].length; idx++) {
					Draw.drawString(graphics, 0, GameCanvas.spriteTable[activePath[pathIndex][idx]],
							22 + pathOffsets[idx], pathOriginY + idx * rowHeight, 2, 20, -1);
				}
			}
			GameCanvas.drawSoftKeys(13, -1);
			return;
		}
	}
}
