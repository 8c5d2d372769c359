/*
 * Runs the playing screens of a vertical shooter through shared static fields. init prepares
 * whichever of GameCanvas states 20 to 27 is current, update advances one frame of game logic, and
 * paint draws the picture for that state. Each frame update moves the ship, its shots, the enemy
 * units in updateEnemies, the enemy shots, pickups, bursts and score popups, and then tests hits
 * between them. Enemies leave spawnTable as scrollPos passes the first column of each row. Each
 * kind runs a small state machine whose next state takes effect at the end of its tick. A nonzero
 * menuMode hands both update and paint over to the pause or quit menu.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds only static members, so init, update and paint all read and write one shared copy of the
 * session, and a value one of them leaves behind is what the next one sees.
 */
public final class ConfigTables {
	/**
	 * Copied from GameState.playMode only when state 20 follows state 11. It picks the high-score
	 * page (0, selectedStage + 1 or 4), whether a stage is 12 to 16 tiles long or only 4, and
	 * whether enemies come from spawnTable or only the boss from bossRushSpawns.
	 */
	private static int playMode;
    /**
     * Index 0 to 2 into every per-stage table: bgTiles, stageMapHeights, spawnTable,
     * bossRushSpawns, bossNames, bossPortraits and dialogLines. State 20 sets it from
     * GameState.selectedStage for a new run and adds one for each following stage, so it must not
     * pass 2 before init reads those tables.
     */
    static byte stage;
    /**
     * 0 during play, 1 while the pause menu is open and 2 for the quit confirmation. In this class
     * it changes in init and at the top of update, where nextMenuMode is copied in.
     */
    static int menuMode;
	private static int nextMenuMode;
	/**
	 * Set by setScene and consumed by the next update, which copies nextMenuMode into menuMode and
	 * builds the menu for modes 1 and 2 before reading any input.
	 */
	private static boolean menuModeChanged;
    /**
     * init clears this on every call and sets it again for states 21, 22, 23 and 24, so results,
     * game over and stage loading start with it off.
     */
    static boolean pausable;
    // Layout positions derived from sprite dimensions
    /**
     * These layout fields are computed once, at class initialization, from Renderer.frameData.
     * That table must be filled before ConfigTables is first touched, and later changes to it do
     * not move the layout.
     */
    private static int portraitHeight = Renderer.frameData[196][4];
    /**
     * Top edge of the grey panel that paint fills behind Menu.draw: the 53 px strip above the
     * portrait, the portrait itself and a 40 px gap below it.
     */
    private static int panelTop = 53 + portraitHeight + 40;

  private static final int LEFT_WIDTH = 80;
  private static final int BACK_WIDTH = 40;
    /**
     * Whatever is left of the 640 height below panelTop and a 120 margin. With portraitHeight 128
     * that is 640 - 221 - 120 = 299. It stays positive only while portraitHeight is below 427.
     */
    private static int panelHeight = 640 - panelTop - 80 - 40;
    /**
     * The halving shift rounds down. With panelTop 221 and panelHeight 299 this gives 221 + 149 =
     * 370.
     */
    private static short panelCenterY = (short)(panelTop + (panelHeight >> 1));
    /**
     * Top of the player's dialog banner in state 23, placed so that the banner ends at y 534
     * whatever the portrait height; a 128 px portrait puts it at 406.
     */
    private static int panelY = 534 - portraitHeight;
    /**
     * One of the two 53 px warning bands drawn in state 22. It is centred on the middle of the
     * boss banner that paint draws at y 106, so with portraitHeight 128 the band runs from 144 to
     * 197 around that banner's middle at 170.
     */
    private static int upperBandY = 106 + (portraitHeight >> 1) - 26;
    /**
     * This uses the same half-height minus 26 formula as upperBandY, measured from panelY.
     */
    private static int lowerBandY = panelY + (portraitHeight >> 1) - 26;
    /**
     * Label indexes for the pause menu, one row per item. update copies rows 0, 1 and 3 into
     * pauseMenuItems, and row 2 only when vibration is supported. Row 1 holds four choices whose
     * selection update seeds from MusicPlayer.maxVolumeIndex.
     */
    private static byte[][] pauseItems = {{20}, {11, 12, 13, 14}, {15,16},
      {19}};
    /**
     * quitItems holds two rows of one byte each, so only quitItems[0][0] (8) and
     * quitItems[1][0] (7) exist, and any other index throws ArrayIndexOutOfBoundsException.
     * spawnTable below has three groups, so a group index of 2 is valid there but not here. This
     * initializer reads neither tileHeight nor scrollSpeed, so its position among the static fields
     * does not change any value. The field is not final, and its inner arrays can be changed in place
     * by any code in this class that reaches them.
     */
    private static byte[][] quitItems = {{8},{7}};
    /**
     * Built again each time the pause menu opens. Its length is that of pauseItems, and update
     * passes the real item count to Menu.setup separately, so an unused last row is never shown.
     */
    private static byte[][] pauseMenuItems;
    // scroll position of the background, in 1/256 pixel
	private static int scrollPos;
	/**
	 * Static fields initialise in textual order, and scrollSpeed, stageMapHeights and the spawn
	 * tables read tileHeight, so this line must stay above them.
	 */
    private static int tileHeight = Renderer.frameData[85][4];
    /**
     * Rescales 341 by tileHeight / 192; the multiply happens before the division so that less is
     * lost to truncation. A tileHeight of 192 gives 341, about 1.33 px of scroll per frame in
     * 1/256-px units, and 96 gives 170.
     */
    private static int scrollSpeed = 341 * tileHeight / 192;
    /**
     * Two background sprite ids per stage. For each tile row paint picks the first id while the
     * row lies inside mapHeight and the second beyond it.
     */
    private static int[][] bgTiles = {{85, 86}, {87, 88}, {89, 90}};
	/**
	 * Stage length in px, set by state 20 from stageMapHeights or, in play mode 2, four tiles.
	 * With tileHeight 192, stage 0 is 2304 px long and play mode 2 is 768 px.
	 */
	private static int mapHeight;
	/**
	 * Map heights of 12, 14 and 16 background tiles, one per stage. init indexes it by stage, so
	 * stage must stay 0 to 2 outside play mode 2.
	 */
	private static int[] stageMapHeights = { 12 * tileHeight, 14 * tileHeight, tileHeight << 4 };
    /**
     * Base sprite id per character. drawShip adds 1 for states 1 and 2, 2 for state 3, 3 to 10 for
     * the loop drawn in states 1 and 2, and 11 to 18 for the loop drawn twice in states 0, 3 and
     * 5.
     */
    private static int[] shipSpriteIds = {28, 47, 66};
    /**
     * Indexed by characterIndex 0..2. Row 0 is key movement speed and row 1 the drag-speed cap, both
     * in 1/256 px per frame; 2560 is 10 px.
     */
    private static int[][] moveSpeeds = {{2560, 3072, 2048}, {5120, 6144, 4096}};
	/**
	 * Drawing and control phase of the ship: 0 still, 1 moving towards lower x, 2 towards higher
	 * x, 3 firing the beam, 4 hit and 5 flying in. Pickups are collected only below 4, and while
	 * the ship is controllable the value is taken again every frame from the sign of playerVX, or
	 * 3 while beaming.
	 */
	private static int shipState;
	/**
	 * Frame clock with 8 fraction bits, advanced by 341 on each gameplay update, so animTimer >> 8
	 * gains about 4 every 3 frames. A hit resets it to 0, and the burst, the respawn and the
	 * game-over delay are all timed from it.
	 */
	private static int animTimer;
	/**
	 * Shot strength 0 to 4, used as the last index of bulletDamage and bulletHalfWidths and chosen
	 * by the fire patterns. A hit drops one power pickup per level and sets it to 0; collecting a
	 * pickup at 4 keeps it at 4 and pays 1000 points instead.
	 */
	private static int powerLevel;
	/**
	 * Shot family 0 to 2, copied from GameState.characterIndex at the start of a run. It picks the
	 * fire pattern, the bulletColors row, the beam style and the colours of the hit burst in
	 * drawShip.
	 */
	private static int weapon;
	/**
	 * Movement added to playerX and playerY on each controllable frame, in the same 1/256 px
	 * units; drag steering and the keys both write it before the move.
	 */
	private static int playerVX;
	private static int playerVY;
    // fixed point, 8 fractional bits
	private static int playerX;
	private static int playerY;
	/**
	 * Enemy shots only hit while this is set, and spawnSpinner fires nothing unless hittable and
	 * controllable are both set, so enemies hold their fire while the ship is flying in or
	 * exploding.
	 */
	private static boolean hittable;
	/**
	 * Gates key and drag input, the fire logic, the move and the field clamp. A hit clears it, and
	 * the end of the fly-in sets it again.
	 */
	private static boolean controllable;
	private static boolean fireEnabled;
	/**
	 * True from a pointer press until its release. While it is set the ship follows the pointer
	 * and the direction keys are ignored.
	 */
	private static boolean dragging;
	/**
	 * Set when a new press comes while cooldown is still running, which is a tap within two frames
	 * of releasing a drag. It then acts like a held fire key for the beam until the drag ends,
	 * energy runs out or the ship is hit.
	 */
	private static boolean doubleShot;
    /**
     * Anchor of the drag in 1/256 px. It moves with the ship every frame, so pointer minus anchor
     * is the distance the ship still has to cover.
     */
    private static int dragAnchorX;
    private static int dragAnchorY;
    private static int dragX;
    private static int dragY;
    /**
     * Held at 2 on every dragging frame and counted down after release, but only while the ship is
     * controllable. While it is above 0 a fresh press turns on doubleShot and the pause soft key
     * is ignored.
     */
    private static int cooldown;
    /**
     * Extra-life scores, checked in order through extraLifeIndex.
     */
    private static int[] scoreThresholds = {25000, 80000, 180000};
	/**
	 * Next entry of scoreThresholds to pass. It moves at most one step per update, so a score that
	 * jumps past two thresholds at once gets the second life one frame later.
	 */
	private static int extraLifeIndex;
    /**
     * Counts down for 30 frames after an extra life. While it runs, the last life icon, or the
     * lives count above three, is hidden on two frames out of every four.
     */
    private static int lifeBlinkTimer;
	private static int score;
    /**
     * Loaded from the high-score page at the start of a run and raised to score at the end of
     * every update that does not return through the menu branch.
     */
    private static int bestScore;
    /**
     * Starts at 3, or 99 with GameState.cheatUnlocked. The extra-life award caps it at 99, and a
     * value above 3 switches the HUD from one icon per life to one icon with a count.
     */
    private static int lives;
	/**
	 * Set by state 26 from peakMultiplier and paid into score 100 per frame during result step 2,
	 * so paint shows it falling as the score rises.
	 */
	private static int chainBonus;
	/**
	 * Reset to 5000 for every stage. Each lost life that leads to a respawn steps it to 2000, then
	 * 500, then 0, and result step 3 pays whatever is left.
	 */
	private static int noMissBonus;
	/**
	 * Score multiplier in hundredths, from 100 (x1.00) to 500 (x5.00). Each shot hit adds 1, a
	 * respawn resets it to 100, and kill points are base points times multiplier / 100.
	 */
	private static int multiplier;
	/**
	 * Reset only when a run starts from state 11, so it keeps its highest value across all the
	 * stages of one run and feeds every stage's chain bonus.
	 */
	private static int peakMultiplier;
	/**
	 * Frames since the last shot or beam hit. It is set to 30 at stage start and after a respawn,
	 * so the multiplier's decay check passes on the very next frame.
	 */
	private static int idleTimer;
    // Triples of x offset, y offset and size
    private static int[][] particleOffsets = {{-4, -4, 2}, {-8, 0, 2}, {-10, 2, 2}, {4, 4, 3}, {8, -2, 2}, {1, 4, 2}, {-1, 4, 3}, {2, -6, 3}};
    /**
     * True from state 20 until both intro captions have been erased. paint, not update, advances
     * introTimer, so the intro moves once per painted frame.
     */
    private static boolean introShowing;
    private static int introTimer;
    /**
     * Vertical spread of the two captions: the left one is drawn at y 340 - introOffset and the
     * right one at 300 + introOffset, so they drift apart as it grows.
     */
    private static int introOffset;
    /**
     * introStep and introRampFrames are filled on the first intro frame by the summation loop in
     * paint.
     */
    private static int introStep;
    private static int introRampFrames;
    /**
     * Set by state 20 to label 53 followed by the 1-based stage number; introTextRight gets label
     * 54 + stage. paint types both in and erases them one character per frame.
     */
    private static String introTextLeft;
    private static String introTextRight;
    /**
     * Column 3 of frame 93 plus 3 px. The top and bottom HUD bars, their slanted ends and hpBarY
     * are all derived from it.
     */
    private static int barHeight = Renderer.frameData[93][3] + 3;
	/**
	 * Horizontal slide of the result rows, set to 360 px by state 26 and shrunk towards 0 in
	 * update. paint draws each label at 30 - offset and each value at 330 + offset, so a row
	 * closes in from both sides; only entries 0 to 2 are drawn.
	 */
	private static int[] rowOffsets = new int[5];
    /**
     * Cap on the height of the black result rows, taken from the height of font 0 so a row just
     * fits its text.
     */
    private static int resultRowMaxHeight = Renderer.fontHeights[0];
	/**
	 * Result phase: 0 the ship flies off, 1 the rows slide in, 2 the chain bonus counts up, 3 the
	 * no-miss bonus counts up, 4 a wait before leaving. resultTimer times phases 0 and 4.
	 */
	private static int resultStep;
	private static int resultTimer;
    /**
     * Enemy rows: [0] kind (row of unitDefinitions), [1]/[2] position, [3]/[4] velocity, [5]
     * state, [6] next state, [7] ticks in state, [8] health, [9] sprite drawn, [10] hit-flash
     * flag, [11] facing.
     */
	private static int[][] enemies = new int[25][12];
    /**
     * Angle in radians per slot from angleTo, kept between ticks so that a volley can spread
     * around one aim or turn it step by step over several volleys.
     */
    private static double[] aimAngles = new double[25];

    /**
     * Set from column 8 of the unit's row. drawEntities draws a shadow sprite 106 screen px below
     * these units before it draws any unit.
     */
    private static boolean[] hasShadow = new boolean[25];
    /**
     * Marks a slot in use. It is cleared when a unit leaves the field or dies, and allocateSlot
     * reuses cleared slots, so an index like leaderIndex means that unit only while its slot is
     * active.
     */
    private static boolean[] activeFlags = new boolean[25];
    /**
     * Set on every allocation. Shot hits, beam hits and the nearest, lowest and closest searches
     * all require it together with activeFlags.
     */
    private static boolean[] targetable = new boolean[25];
    /**
     * nearestIndex, lowestIndex and closestIndex are rebuilt on every updateEnemies call and stay
     * -1 when no targetable unit is active. nearestIndex compares x distance to the ship,
     * lowestIndex looks for the largest y and closestIndex uses Manhattan distance; the weapon 0
     * beam locks onto closestIndex.
     */
    private static int nearestIndex;
    private static int lowestIndex;
    private static int closestIndex;
	/**
	 * Slot of the stage boss, filled in state 22. Escort kinds 12 and 21 follow its x and lose
	 * their health once its slot is inactive, the health bar reads its field 8, and state 24 takes
	 * barMax from its kind.
	 */
	private static int leaderIndex;
    /**
     * One row per unit kind. Columns: [0] half width and [1] half height in 1/256 px, [2] and [3]
     * shot origin offset in whole px, [4] starting health, [5] base points, [6] first sprite id,
     * [7] explosionTable row, and [8] 1 to draw a shadow and fill slots from the front. Kind 5,
     * for example, has 4800 health and 300 points, and a 4096 half width is 16 px.
     */
    private static int[][] unitDefinitions = {{4096, 4096, 0, 16, 40, 100, 103, 0, 1}, {4096, 4096, 0, 16, 80, 200, 104, 0, 1},
            {4096, 4096, 0, 16, 20, 100, 112, 1, 1}, {8192, 8192, 0, 16, 240, 200, 105, 4, 1},
            {4096, 4096, 0, 16, 80, 200, 108, 1, 1}, {4096, 4096, 0, 16, 4800, 300, 121, 2, 1},
            {4096, 4096, 0, 16, 80, 100, 133, 0, 0}, {4096, 4096, 0, 16, 120, 200, 134, 0, 0},
            {8192, 8192, 0, 16, 240, 200, 135, 4, 1}, {4096, 4096, 0, 16, 40, 200, 138, 1, 1},
            {4096, 4096, 0, 16, 40, 200, 140, 1, 1}, {4096, 4096, 0, 16, 6000, 300, 150, 2, 1},
            {4096, 4096, 0, 16, 2000, 400, 150, 2, 1}, {4096, 4096, 0, 16, 40, 100, 167, 0, 1},
            {4096, 4096, 0, 16, 80, 200, 168, 0, 1}, {4096, 4096, 0, 16, 20, 200, 175, 1, 1},
            {8192, 8192, 0, 16, 240, 200, 169, 4, 1}, {8192, 8192, 0, 16, 320, 200, 169, 4, 1},
            {4096, 4096, 0, 16, 60, 200, 172, 1, 1}, {4096, 4096, 0, 16, 20, 300, 173, 1, 1},
            {4096, 4096, 0, 16, 9000, 400, 184, 2, 1}, {4096, 4096, 0, 16, 3600, 400, 184, 2, 1}};
	/**
	 * Next row of spawnTable[stage] to release. State 21 resets it to 0, and updateEnemies moves
	 * it past every row whose scroll value has been reached.
	 */
	private static int spawnIndex;
    // Spawn schedule per stage: scroll position, x, y, vx, vy, unit type and facing.
    // The first value of each row is scaled by tileHeight / 192 and shifted left by 8.
    private static int[][][] spawnTable = {
            {{(100 * tileHeight / 192) << 8, 7680, -3840, 0, 2728, 0, 0},
            {(100 * tileHeight / 192) << 8, 15360, -7680, 0, 2728, 0, 0},
            {(100 * tileHeight / 192) << 8, 23040, -3840, 0, 2728, 0, 0},
            {(200 * tileHeight / 192) << 8, 30720, -3840, 0, 2728, 4, 0},
            {(300 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 0, 0},
            {(300 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 0, 0},
            {(300 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 0, 0},
            {(300 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 0, 0},
            {(400 * tileHeight / 192) << 8, 30720, -6656, 0, 2728, 1, 0},
            {(480 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 3, 0},
            {(510 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 3, 0},
            {(600 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 0, 0},
            {(600 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 0, 0},
            {(600 * tileHeight / 192) << 8, 15360, -19968, 0, 4092, 0, 0},
            {(600 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 0, 0},
            {(600 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 0, 0},
            {(600 * tileHeight / 192) << 8, 46080, -19968, 0, 4092, 0, 0},
            {(700 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(700 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(710 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(710 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(720 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(720 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(730 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(730 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(740 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(740 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(760 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(760 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(770 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(770 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(780 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(780 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(790 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(790 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(800 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(800 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(820 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(820 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(830 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(830 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(840 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(840 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(850 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(850 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(860 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(860 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(900 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 4, 0},
            {(900 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 4, 0},
            {(900 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 4, 0},
            {(900 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 4, 0},
            {(1080 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 3, 0},
            {(1100 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 3, 0},
            {(1120 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 3, 0},
            {(1200 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 0, 0},
            {(1200 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 0, 0},
            {(1200 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 0, 0},
            {(1200 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 0, 0},
            {(1320 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 4, 0},
            {(1320 * tileHeight / 192) << 8, 30720, -13312, 0, 4092, 4, 0},
            {(1320 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 4, 0},
            {(1420 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1420 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1420 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 2, 0},
            {(1430 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1430 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1430 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 2, 0},
            {(1440 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1440 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1440 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 2, 0},
            {(1450 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1450 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1450 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 2, 0},
            {(1460 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1460 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1460 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 2, 0},
            {(1480 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1480 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1480 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 2, 2},
            {(1490 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1490 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1490 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 2, 2},
            {(1500 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1500 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1500 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 2, 2},
            {(1510 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1510 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1510 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 2, 2},
            {(1520 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1520 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1520 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 2, 2},
            {(1570 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 4, 0},
            {(1570 * tileHeight / 192) << 8, 46080, -19968, 0, 4092, 4, 0},
            {(1570 * tileHeight / 192) << 8, 30720, -13312, 0, 4092, 4, 0},
            {(1600 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1600 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1600 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1600 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1610 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1610 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1610 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1610 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1620 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1620 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1620 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1620 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1630 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1630 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1630 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1630 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1640 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 2, 0},
            {(1640 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 2, 0},
            {(1640 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 2, 2},
            {(1640 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 2, 2},
            {(1760 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 3, 0},
            {(1780 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 3, 0},
            {(1800 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 3, 0},
            {(1820 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 3, 0},
            {(1840 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 3, 0},
            {(2060 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 5, 0}},
            {{(100 * tileHeight / 192) << 8, 23040, -3840, 0, 682, 6, 0},
                    {(100 * tileHeight / 192) << 8, 30720, -7680, 0, 682, 6, 0},
                    {(100 * tileHeight / 192) << 8, 38400, -3840, 0, 682, 6, 0},
                    {(200 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 6, 0},
                    {(200 * tileHeight / 192) << 8, 15360, -20480, 0, 682, 6, 0},
                    {(200 * tileHeight / 192) << 8, 15360, -30720, 0, 682, 6, 0},
                    {(300 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 6, 0},
                    {(300 * tileHeight / 192) << 8, 46080, -20480, 0, 682, 6, 0},
                    {(300 * tileHeight / 192) << 8, 46080, -30720, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 15360, -20480, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 15360, -30720, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 46080, -20480, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 46080, -30720, 0, 682, 6, 0},
                    {(400 * tileHeight / 192) << 8, 30720, -30720, 0, 682, 7, 0},
                    {(480 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 8, 0},
                    {(600 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 6, 0},
                    {(600 * tileHeight / 192) << 8, 23040, -20480, 0, 682, 6, 0},
                    {(600 * tileHeight / 192) << 8, 15360, -30720, 0, 682, 6, 0},
                    {(600 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 6, 0},
                    {(600 * tileHeight / 192) << 8, 38400, -20480, 0, 682, 6, 0},
                    {(600 * tileHeight / 192) << 8, 46080, -30720, 0, 682, 6, 0},
                    {(700 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(710 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(720 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(750 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(760 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(770 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(820 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 9, 0},
                    {(820 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 9, 0},
                    {(820 * tileHeight / 192) << 8, 30720, 81920, -1364, -1364, 10, 0},
                    {(830 * tileHeight / 192) << 8, 30720, 81920, 1364, -1364, 10, 2},
                    {(840 * tileHeight / 192) << 8, 30720, 81920, -1364, -1364, 10, 0},
                    {(850 * tileHeight / 192) << 8, 30720, 81920, 1364, -1364, 10, 2},
                    {(900 * tileHeight / 192) << 8, 15360, -6656, 0, 682, 6, 0},
                    {(900 * tileHeight / 192) << 8, 20480, -13312, 0, 682, 6, 0},
                    {(900 * tileHeight / 192) << 8, 46080, -6656, 0, 682, 6, 0},
                    {(900 * tileHeight / 192) << 8, 40960, -13312, 0, 682, 6, 0},
                    {(1080 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 8, 0},
                    {(1100 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 8, 0},
                    {(1120 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 8, 0},
                    {(1150 * tileHeight / 192) << 8, 15360, -13312, 0, 682, 6, 0},
                    {(1150 * tileHeight / 192) << 8, 20480, -6656, 0, 682, 6, 0},
                    {(1150 * tileHeight / 192) << 8, 46080, -13312, 0, 682, 6, 0},
                    {(1150 * tileHeight / 192) << 8, 40960, -6656, 0, 682, 6, 0},
                    {(1200 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 9, 0},
                    {(1200 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 9, 0},
                    {(1250 * tileHeight / 192) << 8, 7680, -6656, 0, 4092, 9, 0},
                    {(1250 * tileHeight / 192) << 8, 53760, -6656, 0, 4092, 9, 0},
                    {(1400 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 6, 0},
                    {(1400 * tileHeight / 192) << 8, 15360, -20480, 0, 682, 6, 0},
                    {(1400 * tileHeight / 192) << 8, 15360, -30720, 0, 682, 6, 0},
                    {(1440 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 9, 0},
                    {(1500 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 6, 0},
                    {(1500 * tileHeight / 192) << 8, 46080, -20480, 0, 682, 6, 0},
                    {(1500 * tileHeight / 192) << 8, 46080, -30720, 0, 682, 6, 0},
                    {(1540 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 9, 0},
                    {(1600 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 6, 0},
                    {(1600 * tileHeight / 192) << 8, 15360, -20480, 0, 682, 6, 0},
                    {(1600 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 6, 0},
                    {(1600 * tileHeight / 192) << 8, 46080, -20480, 0, 682, 6, 0},
                    {(1640 * tileHeight / 192) << 8, 30720, -6656, 0, 4092, 9, 0},
                    {(1700 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 6, 0},
                    {(1700 * tileHeight / 192) << 8, 23040, -20480, 0, 682, 6, 0},
                    {(1700 * tileHeight / 192) << 8, 15360, -30720, 0, 682, 6, 0},
                    {(1700 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 6, 0},
                    {(1700 * tileHeight / 192) << 8, 38400, -20480, 0, 682, 6, 0},
                    {(1700 * tileHeight / 192) << 8, 46080, -30720, 0, 682, 6, 0},
                    {(1850 * tileHeight / 192) << 8, 7680, -10240, 0, 682, 8, 0},
                    {(1850 * tileHeight / 192) << 8, 53760, -10240, 0, 682, 8, 0},
                    {(1900 * tileHeight / 192) << 8, 23040, -20480, 0, 682, 6, 0},
                    {(1900 * tileHeight / 192) << 8, 38400, -20480, 0, 682, 6, 0},
                    {(1900 * tileHeight / 192) << 8, 30720, -30720, 0, 682, 6, 0},
                    {(2100 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(2110 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(2120 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(2130 * tileHeight / 192) << 8, 15360, 81920, -682, -1364, 10, 0},
                    {(2150 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(2160 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(2170 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(2180 * tileHeight / 192) << 8, 46080, 81920, 682, -1364, 10, 2},
                    {(2220 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 9, 0},
                    {(2220 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 9, 0},
                    {(2220 * tileHeight / 192) << 8, 30720, 81920, -1364, -1364, 10, 0},
                    {(2230 * tileHeight / 192) << 8, 30720, 81920, 1364, -1364, 10, 2},
                    {(2240 * tileHeight / 192) << 8, 30720, 81920, -1364, -1364, 10, 0},
                    {(2250 * tileHeight / 192) << 8, 30720, 81920, 1364, -1364, 10, 2},
                    {(2260 * tileHeight / 192) << 8, 30720, 81920, -1364, -1364, 10, 0},
                    {(2270 * tileHeight / 192) << 8, 30720, 81920, 1364, -1364, 10, 2},
                    {(2500 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 11, 0}},
            {{(100 * tileHeight / 192) << 8, 7680, -3840, 0, 2728, 13, 0},
                    {(100 * tileHeight / 192) << 8, 15360, -7680, 0, 2728, 13, 0},
                    {(100 * tileHeight / 192) << 8, 23040, -3840, 0, 2728, 13, 0},
                    {(190 * tileHeight / 192) << 8, 38400, -7680, 0, 2728, 18, 0},
                    {(210 * tileHeight / 192) << 8, 30720, -3840, 0, 2728, 18, 0},
                    {(300 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 13, 0},
                    {(300 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 13, 0},
                    {(300 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 13, 0},
                    {(300 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 13, 0},
                    {(400 * tileHeight / 192) << 8, 30720, -6656, 0, 2728, 14, 0},
                    {(480 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 16, 0},
                    {(510 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 16, 0},
                    {(600 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 13, 0},
                    {(600 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 13, 0},
                    {(600 * tileHeight / 192) << 8, 15360, -19968, 0, 4092, 13, 0},
                    {(600 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 13, 0},
                    {(600 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 13, 0},
                    {(600 * tileHeight / 192) << 8, 46080, -19968, 0, 4092, 13, 0},
                    {(700 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 15, 0},
                    {(700 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 15, 0},
                    {(700 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(710 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 15, 0},
                    {(710 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 15, 0},
                    {(710 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(720 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 15, 0},
                    {(720 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 15, 0},
                    {(720 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(730 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 15, 0},
                    {(730 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 15, 0},
                    {(730 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(740 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 15, 0},
                    {(740 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 15, 0},
                    {(740 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(760 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(760 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 15, 2},
                    {(760 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 15, 2},
                    {(770 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(770 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 15, 2},
                    {(770 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 15, 2},
                    {(780 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(780 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 15, 2},
                    {(780 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 15, 2},
                    {(790 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(790 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 15, 2},
                    {(790 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 15, 2},
                    {(800 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(800 * tileHeight / 192) << 8, 69120, 15360, -4092, -1364, 15, 2},
                    {(800 * tileHeight / 192) << 8, 76800, 10240, -4092, -1364, 15, 2},
                    {(800 * tileHeight / 192) << 8, 11520, -10240, 1364, 1364, 19, 0},
                    {(803 * tileHeight / 192) << 8, 15360, -15360, 1364, 1364, 19, 0},
                    {(806 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(810 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(813 * tileHeight / 192) << 8, 23040, -15360, 1364, 1364, 19, 0},
                    {(816 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(820 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(823 * tileHeight / 192) << 8, 30720, -15360, 1364, 1364, 19, 0},
                    {(826 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(900 * tileHeight / 192) << 8, 15360, -6656, 0, 4092, 18, 0},
                    {(900 * tileHeight / 192) << 8, 7680, -13312, 0, 4092, 18, 0},
                    {(900 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 18, 0},
                    {(900 * tileHeight / 192) << 8, 53760, -13312, 0, 4092, 18, 0},
                    {(950 * tileHeight / 192) << 8, 30720, -3840, 0, 2728, 13, 0},
                    {(960 * tileHeight / 192) << 8, 38400, -7680, 0, 2728, 13, 0},
                    {(970 * tileHeight / 192) << 8, 46080, -3840, 0, 2728, 13, 0},
                    {(1000 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1010 * tileHeight / 192) << 8, 76800, 15360, -4092, -1364, 15, 2},
                    {(1020 * tileHeight / 192) << 8, 76800, 25600, -4092, -1364, 15, 2},
                    {(1000 * tileHeight / 192) << 8, -15360, 25600, 4092, -1364, 15, 0},
                    {(1010 * tileHeight / 192) << 8, -7680, 15360, 4092, -1364, 15, 0},
                    {(1020 * tileHeight / 192) << 8, -15360, 20480, 4092, -1364, 15, 0},
                    {(1030 * tileHeight / 192) << 8, 15360, -3840, 0, 2728, 13, 0},
                    {(1040 * tileHeight / 192) << 8, 23040, -7680, 0, 2728, 13, 0},
                    {(1050 * tileHeight / 192) << 8, 30720, -3840, 0, 2728, 13, 0},
                    {(1080 * tileHeight / 192) << 8, 46080, -10240, 0, 682, 16, 0},
                    {(1100 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 16, 0},
                    {(1120 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 16, 0},
                    {(1160 * tileHeight / 192) << 8, 30720, -6656, 0, 4092, 18, 0},
                    {(1170 * tileHeight / 192) << 8, 38400, -13312, 0, 4092, 18, 0},
                    {(1180 * tileHeight / 192) << 8, 46080, -6656, 0, 4092, 18, 0},
                    {(1200 * tileHeight / 192) << 8, 11520, -10240, 1364, 1364, 19, 0},
                    {(1202 * tileHeight / 192) << 8, 15360, -15360, 1364, 1364, 19, 0},
                    {(1204 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(1210 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(1212 * tileHeight / 192) << 8, 23040, -15360, 1364, 1364, 19, 0},
                    {(1214 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(1220 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(1222 * tileHeight / 192) << 8, 30720, -15360, 1364, 1364, 19, 0},
                    {(1224 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(1230 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(1232 * tileHeight / 192) << 8, 38400, -15360, 1364, 1364, 19, 0},
                    {(1234 * tileHeight / 192) << 8, 42240, -10240, 1364, 1364, 19, 0},
                    {(1300 * tileHeight / 192) << 8, 49920, -10240, -1364, 1364, 19, 2},
                    {(1302 * tileHeight / 192) << 8, 46080, -15360, -1364, 1364, 19, 2},
                    {(1304 * tileHeight / 192) << 8, 42240, -10240, -1364, 1364, 19, 2},
                    {(1310 * tileHeight / 192) << 8, 42240, -10240, -1364, 1364, 19, 2},
                    {(1312 * tileHeight / 192) << 8, 38400, -15360, -1364, 1364, 19, 2},
                    {(1314 * tileHeight / 192) << 8, 34560, -10240, -1364, 1364, 19, 2},
                    {(1320 * tileHeight / 192) << 8, 34560, -10240, -1364, 1364, 19, 2},
                    {(1322 * tileHeight / 192) << 8, 30720, -15360, -1364, 1364, 19, 2},
                    {(1324 * tileHeight / 192) << 8, 26880, -10240, -1364, 1364, 19, 2},
                    {(1330 * tileHeight / 192) << 8, 26880, -10240, -1364, 1364, 19, 2},
                    {(1332 * tileHeight / 192) << 8, 23040, -15360, -1364, 1364, 19, 2},
                    {(1334 * tileHeight / 192) << 8, 19200, -10240, -1364, 1364, 19, 2},
                    {(1400 * tileHeight / 192) << 8, 61440, -10240, 1364, 1364, 19, 0},
                    {(1400 * tileHeight / 192) << 8, 0, -10240, -1364, 1364, 19, 2},
                    {(1402 * tileHeight / 192) << 8, 57600, -15360, 1364, 1364, 19, 0},
                    {(1402 * tileHeight / 192) << 8, 3840, -15360, -1364, 1364, 19, 2},
                    {(1410 * tileHeight / 192) << 8, 53760, -10240, 1364, 1364, 19, 0},
                    {(1410 * tileHeight / 192) << 8, 7680, -10240, -1364, 1364, 19, 2},
                    {(1412 * tileHeight / 192) << 8, 49920, -15360, 1364, 1364, 19, 0},
                    {(1412 * tileHeight / 192) << 8, 11520, -15360, -1364, 1364, 19, 2},
                    {(1420 * tileHeight / 192) << 8, 46080, -10240, 1364, 1364, 19, 0},
                    {(1420 * tileHeight / 192) << 8, 15360, -10240, -1364, 1364, 19, 2},
                    {(1422 * tileHeight / 192) << 8, 42240, -15360, 1364, 1364, 19, 0},
                    {(1422 * tileHeight / 192) << 8, 19200, -15360, -1364, 1364, 19, 2},
                    {(1480 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(1490 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1500 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(1510 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1520 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(1530 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1540 * tileHeight / 192) << 8, -15360, 10240, 4092, -1364, 15, 0},
                    {(1550 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1580 * tileHeight / 192) << 8, 15360, -7680, 0, 2728, 18, 0},
                    {(1580 * tileHeight / 192) << 8, 30720, -3840, 0, 2728, 18, 0},
                    {(1580 * tileHeight / 192) << 8, 46080, -7680, 0, 2728, 18, 0},
                    {(1600 * tileHeight / 192) << 8, -15360, 30720, 4092, -1364, 15, 0},
                    {(1610 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1620 * tileHeight / 192) << 8, -15360, 30720, 4092, -1364, 15, 0},
                    {(1630 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1640 * tileHeight / 192) << 8, -15360, 30720, 4092, -1364, 15, 0},
                    {(1650 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1660 * tileHeight / 192) << 8, -15360, 30720, 4092, -1364, 15, 0},
                    {(1670 * tileHeight / 192) << 8, 76800, 20480, -4092, -1364, 15, 2},
                    {(1700 * tileHeight / 192) << 8, 38400, -3840, 0, 2728, 13, 0},
                    {(1700 * tileHeight / 192) << 8, 46080, -7680, 0, 2728, 13, 0},
                    {(1700 * tileHeight / 192) << 8, 53760, -3840, 0, 2728, 13, 0},
                    {(1700 * tileHeight / 192) << 8, 11520, -10240, 1364, 1364, 19, 0},
                    {(1702 * tileHeight / 192) << 8, 15360, -15360, 1364, 1364, 19, 0},
                    {(1704 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(1710 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(1712 * tileHeight / 192) << 8, 23040, -15360, 1364, 1364, 19, 0},
                    {(1714 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(1720 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(1722 * tileHeight / 192) << 8, 30720, -15360, 1364, 1364, 19, 0},
                    {(1724 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(1730 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(1732 * tileHeight / 192) << 8, 38400, -15360, 1364, 1364, 19, 0},
                    {(1734 * tileHeight / 192) << 8, 42240, -10240, 1364, 1364, 19, 0},
                    {(1800 * tileHeight / 192) << 8, 15360, -10240, 0, 682, 16, 0},
                    {(1800 * tileHeight / 192) << 8, 49920, -10240, -1364, 1364, 19, 2},
                    {(1802 * tileHeight / 192) << 8, 46080, -15360, -1364, 1364, 19, 2},
                    {(1804 * tileHeight / 192) << 8, 42240, -10240, -1364, 1364, 19, 2},
                    {(1810 * tileHeight / 192) << 8, 42240, -10240, -1364, 1364, 19, 2},
                    {(1812 * tileHeight / 192) << 8, 38400, -15360, -1364, 1364, 19, 2},
                    {(1814 * tileHeight / 192) << 8, 34560, -10240, -1364, 1364, 19, 2},
                    {(1820 * tileHeight / 192) << 8, 34560, -10240, -1364, 1364, 19, 2},
                    {(1822 * tileHeight / 192) << 8, 30720, -15360, -1364, 1364, 19, 2},
                    {(1824 * tileHeight / 192) << 8, 26880, -10240, -1364, 1364, 19, 2},
                    {(1830 * tileHeight / 192) << 8, 26880, -10240, -1364, 1364, 19, 2},
                    {(1832 * tileHeight / 192) << 8, 23040, -15360, -1364, 1364, 19, 2},
                    {(1834 * tileHeight / 192) << 8, 19200, -10240, -1364, 1364, 19, 2},
                    {(1910 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 16, 0},
                    {(1910 * tileHeight / 192) << 8, 49920, -10240, -1364, 1364, 19, 2},
                    {(1912 * tileHeight / 192) << 8, 46080, -15360, -1364, 1364, 19, 2},
                    {(1914 * tileHeight / 192) << 8, 42240, -10240, -1364, 1364, 19, 2},
                    {(1920 * tileHeight / 192) << 8, 42240, -10240, -1364, 1364, 19, 2},
                    {(1922 * tileHeight / 192) << 8, 38400, -15360, -1364, 1364, 19, 2},
                    {(1924 * tileHeight / 192) << 8, 34560, -10240, -1364, 1364, 19, 2},
                    {(1930 * tileHeight / 192) << 8, 34560, -10240, -1364, 1364, 19, 2},
                    {(1932 * tileHeight / 192) << 8, 30720, -15360, -1364, 1364, 19, 2},
                    {(1934 * tileHeight / 192) << 8, 26880, -10240, -1364, 1364, 19, 2},
                    {(1940 * tileHeight / 192) << 8, 26880, -10240, -1364, 1364, 19, 2},
                    {(1942 * tileHeight / 192) << 8, 23040, -15360, -1364, 1364, 19, 2},
                    {(1944 * tileHeight / 192) << 8, 19200, -10240, -1364, 1364, 19, 2},
                    {(2000 * tileHeight / 192) << 8, 30720, -10240, 0, 682, 16, 0},
                    {(2040 * tileHeight / 192) << 8, 11520, -10240, 1364, 1364, 19, 0},
                    {(2042 * tileHeight / 192) << 8, 15360, -15360, 1364, 1364, 19, 0},
                    {(2044 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(2050 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(2052 * tileHeight / 192) << 8, 23040, -15360, 1364, 1364, 19, 0},
                    {(2054 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(2060 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(2062 * tileHeight / 192) << 8, 30720, -15360, 1364, 1364, 19, 0},
                    {(2064 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(2080 * tileHeight / 192) << 8, 15360, -7680, 0, 2728, 18, 0},
                    {(2080 * tileHeight / 192) << 8, 30720, -3840, 0, 2728, 18, 0},
                    {(2080 * tileHeight / 192) << 8, 46080, -7680, 0, 2728, 18, 0},
                    {(2090 * tileHeight / 192) << 8, 34560, -10240, 1364, 1364, 19, 0},
                    {(2092 * tileHeight / 192) << 8, 38400, -15360, 1364, 1364, 19, 0},
                    {(2094 * tileHeight / 192) << 8, 42240, -10240, 1364, 1364, 19, 0},
                    {(2120 * tileHeight / 192) << 8, 46080, -10240, 0, 2046, 17, 0},
                    {(2150 * tileHeight / 192) << 8, 15360, -10240, 0, 2046, 17, 0},
                    {(2280 * tileHeight / 192) << 8, 46080, -10240, 0, 2046, 17, 0},
                    {(2280 * tileHeight / 192) << 8, 15360, -10240, 0, 2046, 17, 0},
                    {(2320 * tileHeight / 192) << 8, 30720, -10240, 0, 2728, 17, 0},
                    {(2380 * tileHeight / 192) << 8, 11520, -10240, 1364, 1364, 19, 0},
                    {(2382 * tileHeight / 192) << 8, 15360, -15360, 1364, 1364, 19, 0},
                    {(2384 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(2420 * tileHeight / 192) << 8, 19200, -10240, 1364, 1364, 19, 0},
                    {(2422 * tileHeight / 192) << 8, 23040, -15360, 1364, 1364, 19, 0},
                    {(2424 * tileHeight / 192) << 8, 26880, -10240, 1364, 1364, 19, 0},
                    {(2490 * tileHeight / 192) << 8, 53760, -10240, 0, 2046, 17, 0},
                    {(2490 * tileHeight / 192) << 8, 7680, -10240, 0, 2046, 17, 0},
                    {(2490 * tileHeight / 192) << 8, 30720, -5120, 0, 2046, 17, 0},
                    {(2580 * tileHeight / 192) << 8, 30720, -10240, 0, scrollSpeed, 20, 0}}};
	/**
	 * Shift binds looser than multiply and divide, so the first entry is (400 * tileHeight / 192)
	 * << 8, which is 102400 when tileHeight is 192.
	 */
	private static int[][][] bossRushSpawns =

			{
					{
							{ 400 * tileHeight / 192 << 8, 30 * 1024, -10 * 1024, 0, scrollSpeed, 5, 0 },
					},
					{
							{ 400 * tileHeight / 192 << 8, 30 * 1024, -10 * 1024, 0, scrollSpeed, 11, 0 },
					},
					{
							{ 400 * tileHeight / 192 << 8, 30 * 1024, -10 * 1024, 0, scrollSpeed, 20, 0 },
					}
			};

	/**
	 * Drawn on the boss banner in state 23, indexed by stage.
	 */
	private static String[] bossNames = { "MANGALA", "SAN", "GATSU" };
	/**
	 * Sprite ids for the portrait on the boss banner, indexed by stage.
	 */
	private static int[] bossPortraits = { 132, 161, 195 };
    /**
     * Frames the current dialog line has been shown. paint adds one each frame and passes
     * lineTicks << 1 to Renderer.drawRows, and update resets it when the line advances.
     */
    private static int lineTicks;
	/**
	 * Position in dialogLines[stage][GameState.characterIndex]. State 23 starts it at 0, and once
	 * it reaches the row length update asks for state 24.
	 */
	private static int lineIndex;
	/**
	 * Indexed [stage][GameState.characterIndex][line]. Each line is {label index, banner}: banner
	 * 0 draws the text on the boss banner at y 106 and 1 on the player banner at panelY.
	 */
	private static short[][][][] dialogLines = {
			{ { { 69, 0 }, { 70, 0 }, { 71, 1 } }, { { 72, 0 }, { 73, 1 } }, { { 74, 0 }, { 75, 1 } } },
			{ { { 76, 0 }, { 77, 0 }, { 78, 1 } }, { { 79, 0 }, { 80, 1 } }, { { 79, 0 }, { 81, 1 } } },
			{ { { 82, 0 }, { 83, 1 } }, { { 84, 0 }, { 85, 1 } }, { { 86, 0 }, { 87, 1 } } } };
    /**
     * One RGB colour per row of the boss health bar, top to bottom; paint fills each row
     * separately with its colour.
     */
    private static int[] hpBarColors;
    /**
     * hpBarRows is the bar thickness in rows, one row per entry of hpBarColors, so 11 rows.
     */
    private static int hpBarRows = (hpBarColors = new int[]{16561152, 16309248, 16579764, 16309248, 16561152, 16540672,
            15740928, 12582912, 7340032, 7340032, 12582912}).length;
    /**
     * Top row of the health bar, 3 px below the top HUD bar so the two do not overlap.
     */
    private static int hpBarY = barHeight + 3;

    /**
     * Starting health of the leader, read when state 24 begins. Bosses change phase at two thirds
     * and one third of it, and paint divides by it, so it must be set before the bar is first
     * drawn.
     */
    private static int barMax;
    private static int barFill;

    /**
     * Rows: [0] weapon, [1] x, [2] y, [3] vx, [4] vy, [5] age, [6] level, [7] 0 for a normal shot
     * or 1 for a beam.
     */
	private static int[][] bullets = new int[50][8];
	/**
	 * Free-slot flags for the 50 player shots. spawnBullet takes the first free one and drops the
	 * shot when none is left.
	 */
	private static boolean[] bulletActive = new boolean[50];
	/**
	 * Six RGB shades per weapon, lightest first. Column 0 is the core of a shot and column 2 its
	 * body; the beams pick shifting columns by adding GameCanvas.frameCount % 3.
	 */
	private static int[][] bulletColors = new int[][] {
			{ 0xFFFFFF, 0xEECCFF, 0xAA88FF, 0x7755FF, 0x4422CC, 0x99 },
			{ 0xFFFFFF, 0xBBFFCC, 0x66EEAA, 0x33BB88, 0x008855, 0x5522 },
			{ 0xFFFFFF, 0xFFFF22, 0xFF7711, 0xFF1100, 0x660000, 0x330000 } };
    /**
     * Indexed [weapon][0 for shots, 1 for beams][powerLevel]. A shot subtracts its value once on
     * contact, while a beam subtracts its value on every frame it touches a unit.
     */
    private static int[][][]  bulletDamage = {
            {{6,8,7,8,7},{4,5,6,7,8}},
            {{6,8,7,8,7},{6,7,8,9,10}},
            {{8,9,10,12,10},{8,9,10,11,12}}};

	/**
	 * Same indexing as bulletDamage, in 1/256 px, so 256 is 1 px. Shot hit tests read column 0 of
	 * the weapon's row and beam hit tests read column 1.
	 */
	private static int[][][] bulletHalfWidths = new int[][][] {
			{ { 512, 768, 1024, 1280, 1536 }, { 256, 256, 256, 256, 256 } }, { { 1536, 1792, 2048, 2304,
			2560 }, { 2560, 3072, 3584, 4096, 4608 } }, { { 256, 512, 1024, 1280, 1280 }, { 2048, 2560,
			3072, 3584, 4096 } } };
	/**
	 * A 30-entry loop of x offsets in px that rises to 12, falls to -12 and comes back. The weapon
	 * 1 beam shifts each of its 32 px segments by the entry at (frameCount + segment) % 30, which
	 * makes it sway.
	 */
	private static int[] waveOffsets = new int[] { 0, 3, 4, 6, 9, 10, 12, 12,
			12, 12, 10, 9, 6, 4, 3, 0, -3, -4, -6, -9, -10, -12, -12, -12, -12,
			-10, -9, -6, -4, -3 };
	/**
	 * Width of each weapon 0 strip in screen px: scaleX(15) is 22, and 22 / 10 gives 2.
	 * stripHalfGap and stripGap below work the same way and come to 3 and 6.
	 */
	private static int stripWidth = Math.max(1, scaleX(15) / 10);
	private static int stripHalfGap = Math.max(1, scaleX(20) / 10);
	private static int stripGap = Math.max(1, scaleX(40) / 10);
	/**
	 * Frames the beam has been held. The beam bullet is spawned on the frame this becomes 1, and
	 * every beam bullet ends on the first update that finds it at 0.
	 */
	private static int chargeTicks;
	/**
	 * Beam energy in 1/256 units, full at 46080. Beaming drains 511 a frame, so a full bar lasts
	 * about 90 frames. Once it empties, energyFull drops, and refilling at 170 a frame takes about
	 * 272 frames before the beam works again.
	 */
	private static int energy;
	/**
	 * While true the beam may fire and refilling runs at 682 a frame; false locks the beam until
	 * energy climbs past 46080 again.
	 */
	private static boolean energyFull;

  private static final int SPINNER_COUNT = 128;
  private static final int SPINNER_SHAPE_TRIANGLE = 0;
  private static final int SPINNER_SHAPE_ORB = 1;
  /**
   * Pool of enemy shots of either shape. Fields 1 to 4 are in 1/256 px, and field 5 counts frames
   * since the shot was spawned, or since it started dying.
   */
  private static int[][] spinners = new int[SPINNER_COUNT][6];// 0:shape,1:x,2:y,3:dx,4:dy,5:pulse
  private static double[] spinnerAngle = new double[SPINNER_COUNT];
  /**
   * Three triangle corners per shot in screen px, relative to the shot's centre: one along the
   * heading and two at 145 and 215 degrees from it.
   */
  private static int[][] spinnerWingOffsets = new int[SPINNER_COUNT][6];
    private static boolean[] spinnerActive = new boolean[SPINNER_COUNT];
    /**
     * Set for every slot when a boss dies. Dying shots stop moving and cannot hit, and
     * drawSpinners shows them shrinking until field 5 reaches SPINNER_SIZE and update frees them.
     */
    private static boolean[] spinnerDying = new boolean[SPINNER_COUNT];
  /**
   * Pairs of a light and a strong colour; drawSpinners reads row 2 only.
   */
  private static int[][] spinnerPalette = { { 0xFFDDDD, 0xFF2222 }, { 0xFFDDEE, 0xFF0088 }, { 0xFFDDFF, 0xEE00EE }, { 0xEEDDFF, 0x8800FF } };

  /**
   * Shot diameter in screen px, a quarter of column 3 of frame 103. SPINNER_CORE_SIZE is half of
   * it, and dying shots last SPINNER_SIZE frames.
   */
  private static int SPINNER_SIZE = Renderer.frameData[103][3] >> 2;
  private static int SPINNER_CORE_SIZE = SPINNER_SIZE >> 1;
	/**
	 * Scratch bounds of the unit being tested, in 1/256 px. They are only meaningful inside the
	 * hit loops of update.
	 */
	private static int hitMinX;
	private static int hitMaxX;
	private static int hitMinY;
	private static int hitMaxY;
	/**
	 * Scratch half-width of the shot or beam under test, read from bulletHalfWidths inside the hit
	 * loops.
	 */
	private static int shotHalfWidth = 1;
  /**
   * Pickups spawned so far; its low two bits choose the next pickup's diagonal.
   */
  private static int pickupCount;

  private static final int MAX_PICKUPS = 3;
  private static final int PICKUP_FIELDS = 7;
    /**
     * Pickup fields: [0] x and [1] y in 1/256 px, [2] and [3] velocity, [4] kind, [5] 0 while
     * floating or 1 once collected, [6] frames since collection.
     */
    private static int[][] pickups = new int[MAX_PICKUPS][PICKUP_FIELDS];
  private static boolean[] pickupActive = new boolean[MAX_PICKUPS];
	private static int stateIdle = 0;
    /**
     * Kind passed to spawnPickup when types 1, 7 or 14 die.
     */
    private static int powerKind = 1;
	private static int stateActive = 2;
    /**
     * Kind given to a power pickup collected at full power, so drawPickups shows sprite 102 while
     * it rises away instead of the power sprite.
     */
    private static int bonusTarget = 3;
    /**
     * Set by startShake. paint moves only the background tiles by shakeX and shakeY, while
     * shakeAmount counts down to end it.
     */
    private static boolean shaking;
    private static int shakeX;
    private static int shakeY;
    private static int shakeAmount;

  private static final int MAX_BURSTS = 32;
  private static final int BURST_FIELDS = 10;

	/**
	 * Burst fields: [0] and [1] position and [2] and [3] velocity in 1/256 px, [4] age 1 to 20,
	 * [5] starting size, [6] current size, [7] colour, [8] frames of delay, and [9] 1 to keep the
	 * starting red.
	 */
	private static int[][] bursts = new int[MAX_BURSTS][BURST_FIELDS];
	private static boolean[] burstActive = new boolean[MAX_BURSTS];
	/**
	 * One row per value of column 7 of unitDefinitions: [0] position spread in 1/256 px, [1] speed
	 * spread in px per frame, [2] and [3] size range, [4] number of bursts, [5] delay step between
	 * bursts and [6] the fixedColor flag. Row 4 gives 12 bursts sized 90 to 180, each 2 frames
	 * later than the one before.
	 */
	private static int[][] explosionTable = {
			{ 1000, 2, 30, 90, 8, 1, 0 },
			{ 1000, 2, 22, 45, 8, 1, 1 },
			{ 1500, 4, 60, 135, 12, 2, 0 },
			{ 1500, 4, 45, 90, 12, 2, 1 },
			{ 2000, 8, 90, 180, 12, 2, 0 }
	};

  private static final int MAX_POPUPS = 32;
  private static final int POPUP_FIELDS = 4;

	/**
	 * Popup fields: [0] and [1] position in 1/256 px, [2] age counted from 1, and [3] the points
	 * shown.
	 */
	private static int[][] popups = new int[MAX_POPUPS][POPUP_FIELDS];
	private static boolean[] popupActive = new boolean[MAX_POPUPS];

  /**
   * Set by insertScore when the score placed in the table; newHighScoreSlot and newHighScorePage
   * say where it went.
   */
  static boolean newHighScore;
  static int newHighScoreSlot;
  static int newHighScorePage;

	/**
	 * Sets menuModeChanged as well; entering state 21 clears both.
	 */
	static void setScene(int scene) {
		// The switch lands at the top of the next update, which copies nextMenuMode and builds the
		// pause or quit menu, so the update that called this finishes with the old mode.
		nextMenuMode = scene;
		menuModeChanged = true;
	}

	/**
	 * Clears the transition flags and pausable before the state switch, so a state without a case
	 * only gets this reset.
	 */
	static void init() {
		// These three flags drive the screen slide, and clearing them here means a state does not
		// inherit the previous one's slide; state 20 turns slideOutActive back on below.
		GameCanvas.slideOutActive = false;
		GameCanvas.slideInActive = false;
		GameCanvas.transitionDone = false;
		pausable = false;

		switch (GameCanvas.state) {
		// State 20 prepares a stage and then asks for state 21. Coming from state 11 it starts a
		// new run; otherwise it moves on to the next stage of the run in progress.
		case 20:
			nextMenuMode = 0;
			menuMode = 0;
			// prevState 11 marks a fresh run, so mode, stage, power, score, lives and the peak
			// multiplier are all set up here and nowhere else.
			if (GameCanvas.prevState == 11) {
				playMode = GameState.playMode;
				stage = 0;
				// A run starts at power 1, or, in play mode 1, one level higher for each stage
				// skipped: selectedStage 2 starts at power 3.
				powerLevel = 1;
				if (playMode == 0) {
					bestScore = GameState.scores[0][0];
				} else if (playMode == 1) {
					// Resumes at the cleared stage, so GameState.scores needs at least selectedStage + 2
					// rows.
					bestScore = GameState.scores[GameState.selectedStage + 1][0];
					stage = (byte) GameState.selectedStage;
					powerLevel = GameState.selectedStage + 1;
				} else if (playMode == 2) {
					bestScore = GameState.scores[4][0];
				}
				score = 0;
				extraLifeIndex = 0;
				lifeBlinkTimer = 0;
				// The weapon follows the chosen character, so the cheat keys are the only other
				// way it changes.
				weapon = GameState.characterIndex;
				lives = GameState.cheatUnlocked ? 99 : 3;
				pickupCount = 0;
				peakMultiplier = 0;
			} else {
				stage++;
				// Short-circuit: powerLevel grows only in play mode 2, and is capped at 4.
				if (playMode == 2 && ++powerLevel > 4)
					powerLevel = 4;
			}
			// Every stage starts with the full no-miss bonus, even when the run continues from an
			// earlier stage.
			noMissBonus = 5000;
			// Play mode 2 has no waves, so its map is only four tiles long. With tileHeight 192
			// the switch to state 22 comes at a scroll of 128 px, about 96 frames in.
			mapHeight = playMode == 2 ? tileHeight << 2 : stageMapHeights[stage];
			// Sprites are cleared and reloaded for every stage: sets 21 + stage and 24 + stage for
			// the stage, 14 + and 17 + characterIndex for the character, and flush runs after all
			// loads.
			Renderer.clearLayers();
			Renderer.reset();
			Renderer.keepGameAssets = true;
			Renderer.loadSprite(5);
			Renderer.loadSprite(6);
			Renderer.loadSprite(9);
			Renderer.loadSprite(21 + stage);
			Renderer.loadSprite(24 + stage);
			Renderer.loadSprite(20);
			Renderer.loadSprite(14 + GameState.characterIndex);
			Renderer.loadSprite(17 + GameState.characterIndex);
			Renderer.flush();
			GameCanvas.slideOutActive = true;
			introShowing = true;
			introTimer = 0;
			// The caption number is 1-based, so stage 0 shows label 53 followed by 1.
			introTextLeft = GameCanvas.labels[53] + (stage + 1);
			introTextRight = GameCanvas.labels[54 + stage];
			// multiplier 100 shows as x1.00, and idleTimer 30 lets the multiplier start decaying
			// straight away.
			multiplier = 100;
			idleTimer = 30;
			MusicPlayer.stopTrack();
			// Each stage has its own track, 1 + stage; the pause menu restarts this same track
			// when music is switched back on.
			MusicPlayer.requestTrack((byte) (1 + stage), true, 0);
			GameCanvas.requestState(21);
			break;
		case 21:
			// State 21 is the scrolling part of a stage. It resets the ship, the energy bar and
			// the shot, unit and pickup pools before scrolling starts from 0.
			pausable = true;
			// The slide-out set by state 20 survives only on that direct path, because init
			// cleared it above.
			if (GameCanvas.prevState == 20)
				GameCanvas.slideOutActive = true;
			dragging = false;
			doubleShot = false;
			menuModeChanged = false;
			nextMenuMode = 0;
			menuMode = 0;
			GameCanvas.setFrameRate(15);
			GameCanvas.loading = true;
			scrollPos = 0;
			spawnIndex = 0;
			animTimer = 0;
			// shipState 5 flies the ship in from playerY 320 px, the bottom of the field; update
			// raises it 2 px per frame and hands over control once it is above 240 px.
			shipState = 5;
			// Positions carry 8 fraction bits, so 20 * 1024 = 20480 stands for 80 px.
			playerX = 20 * 1024;
			playerY = 80 * 1024;
			playerVX = 0;
			playerVY = 0;
			hittable = false;
			controllable = false;
			fireEnabled = false;
			chargeTicks = 0;
			// Energy starts full at 45 * 1024 = 46080, the same cap update refills to, so the
			// charge bar is hidden at the start.
			energy = 45 * 1024;
			energyFull = true;
			for (int i = 0; i < 50; i++)
				bulletActive[i] = false;
			for (int i = 0; i < SPINNER_COUNT; i++)
				spinnerActive[i] = false;
			for (int i = 0; i < 25; i++)
				activeFlags[i] = false;
			for (int i = 0; i < MAX_PICKUPS; i++)
				pickupActive[i] = false;
			shaking = false;
			break;
		// State 22 brings in the boss. A ship in the middle of a hit or the fly-in keeps moving,
		// fire is turned off, and the boss slot is allocated once.
		case 22:
			pausable = true;
			// From shipState 4 upward, shipState and both velocities are left as they are.
			if (shipState < 4) {
				shipState = 0;
				playerVX = 0;
				playerVY = 0;
				chargeTicks = 0;
			}
			fireEnabled = false;
			if (playMode == 2) {
				// The leader comes from the last row of the stage's table; its third argument is
				// (80 - tileHeight) << 8, because addition binds tighter than shift.
				leaderIndex = allocateSlot(bossRushSpawns[stage][(bossRushSpawns[stage].length - 1)][5],
						bossRushSpawns[stage][(bossRushSpawns[stage].length - 1)][1], -tileHeight + 80 << 8,
						bossRushSpawns[stage][(bossRushSpawns[stage].length - 1)][3],
						bossRushSpawns[stage][(bossRushSpawns[stage].length - 1)][4],
						bossRushSpawns[stage][(bossRushSpawns[stage].length - 1)][6]);
			} else {
				// The regular spawn loop in updateEnemies stops one row short of the end, so the
				// last row of each stage table is released only here. With tileHeight 192 the boss
				// starts at y (80 - 192) << 8, 112 px above the top edge.
				leaderIndex = allocateSlot(spawnTable[stage][(spawnTable[stage].length - 1)][5],
						spawnTable[stage][(spawnTable[stage].length - 1)][1], -tileHeight + 80 << 8,
						spawnTable[stage][(spawnTable[stage].length - 1)][3],
						spawnTable[stage][(spawnTable[stage].length - 1)][4],
						spawnTable[stage][(spawnTable[stage].length - 1)][6]);
			}
			break;
		// The dialog starts again from its first line each time this state is entered.
		case 23:
			pausable = true;
			lineIndex = 0;
			lineTicks = 0;
			break;
		// The boss fight: barMax is taken from the leader's kind and player fire is switched back
		// on.
		case 24:
			pausable = true;
			barMax = unitDefinitions[enemies[leaderIndex][0]][4];
			fireEnabled = true;
			break;
		// State 26 opens the results: stage progress is saved, the ship is stopped and the bonuses
		// are set up for counting.
		case 26:
			// Progress is recorded only when it beats the stored stage, and never in play mode 2.
			if (GameState.unlockedStages < (stage + 1) && (playMode != 2)) {
				GameState.unlockedStages = stage + 1;
				SaveData.save(0);
			}
			// The ship is stopped because result step 0 drives its flight through playerVY alone.
			shipState = 0;
			playerVX = 0;
			playerVY = 0;
			chargeTicks = 0;
			// For example, a peakMultiplier of 7 gives a pending bonus of 70.
			chainBonus = peakMultiplier * 10;
			resultTimer = 0;
			resultStep = 0;
			controllable = false;
			// 360 px puts every result row fully off the screen before it slides in.
			for (int i = 0; i < rowOffsets.length; i++)
				rowOffsets[i] = 360;
			break;
		}
	}

    static void update() {
        // A pending setScene is applied before any input is read, so the new menu handles keys
        // starting this frame.
        if (menuModeChanged) {
            menuModeChanged = false;
            menuMode = nextMenuMode;

            // Without vibration, slot 2 takes group 3 and the last slot stays null. i ends as the
            // item count passed to setup, 3 or 4, so the last item is always group 3 and the
            // vibration item is Menu.itemCount - 2.
            if (menuMode == 1) {
                pauseMenuItems = new byte[pauseItems.length][];
                int i = 0;
                pauseMenuItems[0] = pauseItems[i];
                i++;
                pauseMenuItems[1] = pauseItems[i];
                i++;
                if (GameCanvas.vibrateSupported) {
                    pauseMenuItems[2] = pauseItems[i];
                    i++;
                }

                pauseMenuItems[i] = pauseItems[3];
                i++;
                Menu.setup(GameCanvas.labels, pauseMenuItems, (byte) -1,
                                  (short) 22, panelCenterY, 0, i, 6, 0, 0, 0, 4, 64);

                Menu.wrapEnabled = true;
                // Row 1 shows the music volume; its selection is seeded from the current setting,
                // and a change to it is handled under Menu.changed below.
                Menu.selections[1] = (byte) MusicPlayer.maxVolumeIndex;
                // In the vibration row choice 0 means on and 1 off, matching how Menu.changed
                // reads it back.
                if (GameCanvas.vibrateSupported)
                    Menu.setSelection(2, (GameCanvas.vibrateEnabled) ? 0 : 1);

            } else if (menuMode == 2) {
                // The quit confirmation lists the two rows of quitItems without wrap-around.
                Menu.setup(GameCanvas.labels, quitItems, (byte) 21,
                                  (short) 22, panelCenterY, 0, quitItems.length, 6, 0, 0, 0, 2, 64);

                Menu.wrapEnabled = false;
            }
        }


        // While a menu is open update handles only menu input and returns before the game logic,
        // so nothing in play moves.
        if (menuMode != 0) {
            GameCanvas.stateFrames--;

            // Key 6 or soft key 1 closes whichever menu is open, straight back to play, and saves
            // the settings.
            if (GameCanvas.checkKey((byte) 6, true) || GameCanvas.isSoftKeyTapped(1, true)) {
                setScene(0);
                SaveData.save(1);

                return;
            }

            Menu.update();
            if (Menu.finished) {
                switch (menuMode) {
                case 1:
                    // In the pause menu item 0 resumes play and the last item, whatever the count,
                    // opens the quit confirmation.
                    if (Menu.selected == 0) {
                        setScene(0);
                        SaveData.save(1);
                    }

                    if (Menu.selected == Menu.itemCount - 1) {
                        setScene(2);
                        SaveData.save(1);
                    }
                    break;

                case 2:
                    // In the quit confirmation item 0 goes back to the pause menu and item 1 ends
                    // the run: the score is entered on the page for the current mode before state
                    // 7.
                    if (Menu.selected == 0)
                        setScene(1);

                    if (Menu.selected == 1) {
                        GameCanvas.requestState(7);
                        SaveData.save(0);
                        // The insertScore page follows playMode: 1 uses selectedStage + 1, 2 uses 4,
                        // and anything else uses 0. The same mapping appears at game over and at
                        // level end.
                        if (playMode == 1) {
                            insertScore(GameState.selectedStage + 1, score);
                        } else if (playMode == 2) {
                            insertScore(4, score);
                        } else {
                            insertScore(0, score);
                        }
                        GameCanvas.requestState(7);
                    }
                    break;
                }
                return;
            }

            if (Menu.changed) {
                // Volume index 0 turns music off; any other index stores the volume, stops the
                // track and restarts the stage track.
                if (Menu.selected == 1) {
                    MusicPlayer.musicEnabled = (Menu.selections[Menu.selected] != 0);
                    MusicPlayer.maxVolumeIndex = Menu.selections[Menu.selected];
                    MusicPlayer.stopTrack();
                    if (MusicPlayer.musicEnabled)
                        MusicPlayer.requestTrack((byte) (1 + stage), true, 0);
                }

                // The vibration item is second from last, so its index depends on itemCount;
                // turning it on gives a vibrateFor(150) test pulse.
                if ((GameCanvas.vibrateSupported) &&
                    (Menu.selected == Menu.itemCount - 2)) {
                    GameCanvas.vibrateEnabled = (Menu.selections[Menu.itemCount - 2] == 0);
                    if (GameCanvas.vibrateEnabled)
                        GameCanvas.vibrateFor(150);
                }
            }
            return;
        }

        // states 21 to 25 continue into the in-game update below the switch
        gameplay: {
            // States 21, 22, 24 and 25 go on to the shared play logic after the switch, and 23
            // also does after reading dialog input, so units keep moving under the dialog. States
            // 26 and 27 leave the labelled block.
            switch (GameCanvas.state) {
            case 21:
            case 22:
            case 24:
            case 25:
                break;

            case 23:
                // A confirm key or soft key 0 either finishes the line or moves to the next one,
                // with half of Renderer.stepDelay as the cut-off.
                if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) ||
                    GameCanvas.isSoftKeyTapped(0, true)) {
                    if (lineTicks > Renderer.stepDelay >> 1) {
                        lineTicks = 0;
                        lineIndex++;
                        // A press before the half period only jumps the timer to it; a later press
                        // advances lineIndex. Passing the last dialogLines entry for this stage
                        // and level moves to state 24.
                        if (lineIndex == dialogLines[stage][GameState.characterIndex].length) {
                            GameCanvas.requestState(24);
                        }
                    } else {
                        lineTicks = Renderer.stepDelay >> 1;
                    }
                }
                break;

            case 26:
                resultTimer++;
                // Step 0 launches the ship upward. Its speed grows by 341 per frame up to 100 px
                // per frame, and it stops at y -200 px, well off the top.
                if (resultStep == 0) {
                    animTimer += 341;
                    playerVY -= 341;
                    if (playerVY < -25600) {
                        playerVY = -25600;
                    }
                    playerY += playerVY;
                    if (playerY < -51200) {
                        playerY = -51200;
                    }
                    if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) ||
                        GameCanvas.isSoftKeyTapped(0, true)) {
                        // Setting both counters to 15 lets the next frame's increment push
                        // resultTimer past 15. It also lines up the row stagger below.
                        GameCanvas.stateFrames = 15;
                        resultTimer = 15;
                    }
                    if (resultTimer > 15) {
                        resultStep = 1;
                        resultTimer = 0;
                    }
                } else if (resultStep == 1) {
                    // Step 1 waits for row 0 alone; the later rows may still be sliding when the
                    // counting starts.
                    if (rowOffsets[0] <= 0) {
                        resultStep = 2;
                        resultTimer = 0;
                    }
                } else if (resultStep == 2) {
                    // Counting pays 100 per frame and pays a remainder under 100 at once. A
                    // pending 70 first adds 100 and leaves -30, and the finishing branch then adds
                    // -30, so the score still gains exactly 70.
                    score += 100;
                    chainBonus -= 100;
                    if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) ||
                        GameCanvas.isSoftKeyTapped(0, true) || chainBonus < 100) {
                        score += chainBonus;
                        chainBonus = 0;
                        resultTimer = 0;
                        resultStep = 3;
                    }
                } else if (resultStep == 3) {
                    // The same counting for the no-miss bonus; 5000 takes 50 frames unless a key
                    // skips it.
                    score += 100;
                    noMissBonus -= 100;
                    if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) ||
                        GameCanvas.isSoftKeyTapped(0, true) || noMissBonus < 100) {
                        score += noMissBonus;
                        noMissBonus = 0;
                        resultTimer = 0;
                        resultStep = 4;
                    }
                } else if (resultStep == 4) {
                    // resultTimer is also incremented at the top of case 26, so here it climbs by 2
                    // per frame and passes 120 after 61 frames.
                    resultTimer++;
                    if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) ||
                        GameCanvas.isSoftKeyTapped(0, true) || resultTimer > 120) {
                        // Stage-select play ends after one stage. Other modes go through state 20
                        // until stage 2 is cleared, and then mode 0 goes to state 15 and mode 2 to
                        // state 7.
                        if (playMode == 1) {
                            insertScore(GameState.selectedStage + 1, score);
                            GameCanvas.requestState(7);
                        } else {
                            // Outside play mode 1, only stage 2 ends the run here; other stages
                            // go on through state 20.
                            if (stage == 2) {
                                insertScore((playMode == 2) ? 4 : 0, score);
                                GameCanvas.requestState((playMode == 0) ? 15 : 7);
                            } else {
                                GameCanvas.requestState(20);
                            }
                        }
                    }
                }

                if (resultStep > 0) {
                    // Row i starts sliding once stateFrames passes 15 + 5 * i, and each frame it
                    // loses a tenth of its offset plus 1: 360 becomes 323, then 290.
                    for (int i = 0; i < rowOffsets.length; i++) {
                        if (GameCanvas.stateFrames - 15 > i * 5 && rowOffsets[i] > 0) {
                            rowOffsets[i] -= rowOffsets[i] / 10 + 1;
                        }
                    }
                }
                break gameplay;

            case 27:
                // On the game-over screen a confirm records the score on the page for the current
                // mode and moves to state 7.
                if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) ||
                    GameCanvas.isSoftKeyTapped(0, true)) {
                    if (playMode == 1) {
                        insertScore(GameState.selectedStage + 1, score);
                    } else if (playMode == 2) {
                        insertScore(4, score);
                    } else {
                        insertScore(0, score);
                    }
                    GameCanvas.requestState(7);
                }
                break gameplay;


            default:
                break gameplay;
            }

            // The map scrolls only in states 21 and 22; in every other state the background stays
            // where it stopped.
            if (GameCanvas.state == 21 || GameCanvas.state == 22) {
                scrollPos += scrollSpeed;
                if (GameCanvas.state == 22 && playerY >> 8 < 320) {
                    playerVY = moveSpeeds[0][GameState.characterIndex] / 2;
                }
                // The boss is called one tile before the scroll limit, and only while lives
                // remain. With mapHeight 2304 and tileHeight 192, state 22 starts at a scroll of
                // 1664 px and scrolling stops at 1856 px, where state 22 moves on to 23.
                if (GameCanvas.state == 21 && lives > 0 &&
                    scrollPos > ((mapHeight - (640 - tileHeight) - tileHeight) << 8)) {
                    GameCanvas.requestState(22);
                }

                if (scrollPos > (mapHeight - (640 - tileHeight)) << 8) {
                    scrollPos = (mapHeight - (640 - tileHeight)) << 8;

                    if (GameCanvas.state == 22)
                        GameCanvas.requestState(23);
                }
            }
            // State 25 follows a boss death; after 60 frames of it the results begin.
            if (GameCanvas.state == 25 && GameCanvas.stateFrames == 60) {
                GameCanvas.requestState(26);
            }

            animTimer += 341;
            // The fly-in ignores input until the ship is above 240 px and then gives back control
            // and the hit box, with fire as well outside the boss entry and the dialog.
            if (shipState == 5) {
                playerY -= 512;
                if (playerY >> 8 < 240) {
                    shipState = 0;
                    controllable = true;
                    hittable = true;
                    // fireEnabled is set true only outside states 22 and 23.
                    if (GameCanvas.state != 22 && GameCanvas.state != 23) {
                        fireEnabled = true;
                    }
                }
            } else if (shipState == 4) {
                // shipState 4 is the hit sequence, timed by animTimer from 0.
                if (GameCanvas.state == 21) {
                    // animTimer gains 341 per frame from 0, so this holds for the first 11 frames
                    // after the hit. The clearing radius, animTimer << 5, grows about 42 px per
                    // frame in Manhattan distance, and health is zeroed inside it.
                    if (animTimer >> 8 < 15) {
                        for (int i = 0; i < 25; i++) {
                            if (activeFlags[i] && manhattan(playerX, enemies[i][1], playerY, enemies[i][2]) < (animTimer << 5)) {
                                enemies[i][8] = 0;
                            }
                        }
                    }
                }
                // With lives left the ship comes back once animTimer >> 8 reaches 20, about 15
                // frames after the hit; with none, state 27 follows at 60, about 45 frames.
                if (lives > 0) {
                    if (animTimer >> 8 >= 20) {
                        if (noMissBonus == 5000) {
                            noMissBonus = 2000;
                        } else if (noMissBonus == 2000) {
                            noMissBonus = 500;
                        } else if (noMissBonus == 500) {
                            noMissBonus = 0;
                        }
                        multiplier = 100;
                        idleTimer = 30;
                        // Each respawn also drops the multiplier back to x1.00 and restarts its
                        // idle count at 30.
                        shipState = 5;
                        // The respawn point is 80 px across and 320 px down, below the 304 px
                        // clamp. Clamping only runs while controllable is set, so the ship can start
                        // there. In phase 5 it rises 2 px per frame and passes 240 px after 41
                        // frames.
                        playerX = 20480;
                        playerY = 81920;
                    }
                } else if (animTimer >> 8 >= 60) {
                    GameCanvas.requestState(27);
                }
            }
            if (controllable) {
                // Drag steering: a press records the anchor, each held frame turns the pointer's
                // offset from the anchor into velocity, and a release hands steering back to the
                // keys.
                if (!dragging) {
                    if (cooldown > 0) {
                        cooldown--;
                    }
                    if ((GameCanvas.isPointerTap(false, false)) || (GameCanvas.isPointerTap(false, true))) {
                        dragAnchorX = GameCanvas.pointerX << 8;
                        dragAnchorY = GameCanvas.pointerY << 8;
                        dragging = true;
                        if (cooldown > 0) {
                            doubleShot = true;
                        }
                    }
                } else if (GameCanvas.isPointerTap(false, true)) {
                    // Held drag frames keep cooldown at 2, and it starts counting down only after
                    // release.
                    cooldown = 2;

                    dragX = GameCanvas.pointerX << 8;
                    // Together the two branches give dragX - dragAnchorX clamped to the drag cap.
                    // With a cap of 5120, a pointer 8 px right of the anchor gives 2048, and one
                    // 30 px left gives -5120.
                    if (dragX < dragAnchorX + moveSpeeds[1][GameState.characterIndex]) {
                        playerVX = -Math.min(moveSpeeds[1][GameState.characterIndex], dragAnchorX - dragX);
                    } else if (dragX > dragAnchorX - moveSpeeds[1][GameState.characterIndex]) {
                        playerVX = Math.min(moveSpeeds[1][GameState.characterIndex], dragX - dragAnchorX);
                    }
                    dragY = GameCanvas.pointerY << 8;
                    if (dragY < dragAnchorY + moveSpeeds[1][GameState.characterIndex]) {
                        playerVY = -Math.min(moveSpeeds[1][GameState.characterIndex], dragAnchorY - dragY);
                    } else if (dragY > dragAnchorY - moveSpeeds[1][GameState.characterIndex]) {
                        playerVY = Math.min(moveSpeeds[1][GameState.characterIndex], dragY - dragAnchorY);
                    }
                } else {
                    // Releasing the pointer ends the drag and any double-tap beam together.
                    dragging = false;
                    doubleShot = false;
                }
                // Keys steer only without a drag. Keys 3 or 15 move towards higher x and 2 or 13
                // towards lower x, 0 or 11 move up and 1 or 17 down, and keys 10, 12, 16 and 18
                // are diagonals that set both axes.
                if (!dragging) {
                    if ((GameCanvas.checkKey((byte) 3, false)) || (GameCanvas.checkKey((byte) 15, false))) {
                        playerVX = moveSpeeds[0][GameState.characterIndex];
                        shipState = 2;
                    } else if ((GameCanvas.checkKey((byte) 2, false)) || (GameCanvas.checkKey((byte) 13, false))) {
                        playerVX = -moveSpeeds[0][GameState.characterIndex];
                        shipState = 1;
                    } else {
                        playerVX = 0;
                        shipState = 0;
                    }
                    if ((GameCanvas.checkKey((byte) 0, false)) || (GameCanvas.checkKey((byte) 11, false))) {
                        playerVY = -moveSpeeds[0][GameState.characterIndex];
                    } else if ((GameCanvas.checkKey((byte) 1, false)) || (GameCanvas.checkKey((byte) 17, false))) {
                        playerVY = moveSpeeds[0][GameState.characterIndex];
                    } else {
                        playerVY = 0;
                    }
                    if (GameCanvas.checkKey((byte) 10, false)) {
                        playerVY = -moveSpeeds[0][GameState.characterIndex];
                        playerVX = -moveSpeeds[0][GameState.characterIndex];
                        shipState = 1;
                    } else if (GameCanvas.checkKey((byte) 12, false)) {
                        playerVY = -moveSpeeds[0][GameState.characterIndex];
                        playerVX = moveSpeeds[0][GameState.characterIndex];
                        shipState = 2;
                    } else if (GameCanvas.checkKey((byte) 16, false)) {
                        playerVY = moveSpeeds[0][GameState.characterIndex];
                        playerVX = -moveSpeeds[0][GameState.characterIndex];
                        shipState = 1;
                    } else if (GameCanvas.checkKey((byte) 18, false)) {
                        playerVY = moveSpeeds[0][GameState.characterIndex];
                        playerVX = moveSpeeds[0][GameState.characterIndex];
                        shipState = 2;
                    }
                }
                // shipState is recomputed from the sign of playerVX alone, overriding the key branches
                // above; diagonal keys and drags end up the same as horizontal ones.
                if (playerVX > 0) {
                    shipState = 2;
                } else if (playerVX < 0) {
                    shipState = 1;
                } else {
                    shipState = 0;
                }
                if (fireEnabled) {
                    // The beam needs a fire key or doubleShot, and full energy. It halves the
                    // ship's speed and spends 511 energy a frame, and only its first frame spawns
                    // the beam bullet, which then follows the ship.
                    if (((GameCanvas.checkKey((byte) 4, false)) || (GameCanvas.checkKey((byte) 14, false)) || (doubleShot)) && (energyFull)) {
                        shipState = 3;
                        // The shift rounds towards negative infinity, so 2560 halves to 1280 while
                        // -2561 becomes -1281.
                        playerVX >>= 1;
                        playerVY >>= 1;
                        chargeTicks++;
                        energy -= 511;
                        if (energy < 0) {
                            energy = 0;
                            chargeTicks = 0;
                            energyFull = false;
                            doubleShot = false;
                        }
                        // Later frames only keep the beam alive through chargeTicks; a second beam
                        // bullet is never spawned while the key stays held.
                        if (chargeTicks == 1) {
                            spawnBullet(1, weapon, powerLevel, playerX, playerY, 0, 0);
                        }
                    } else {
                        // Without the beam, energy refills and ordinary shots come out on two
                        // frames of every three.
                        chargeTicks = 0;
                        // Refilling runs at 682 a frame after partial use and 170 once the bar has
                        // emptied. The cap sets energyFull, which also ends the lock after a hit.
                        energy += ((energyFull) ? 682 : 170);
                        if (energy > 46080) {
                            energy = 46080;
                            energyFull = true;
                        }
                        if ((GameCanvas.frameCount % 3 == 0) || (GameCanvas.frameCount % 3 == 1)) {
                            // The weapon picks the pattern: 0 fires straight shots in pairs,
                            // threes or fours; 1 sends its outer shots sideways from power 2; 2
                            // stays a pair until power 4 adds a centre shot. spawnBullet doubles
                            // vy, so -3072 becomes 24 px up per frame.
                            switch (weapon) {
                            case 0:
                                switch (powerLevel) {
                                case 0:
                                case 1:
                                    // Offsets of 2560 put the shots 10 px either side of the ship
                                    // and 13 px above it.
                                    spawnBullet(0, weapon, powerLevel, playerX - 2560, playerY - 3328, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX + 2560, playerY - 3328, 0, -3072);
                                    break;

                                case 2:
                                case 3:
                                    // Side shots use a lower power index. powerLevel - 2 occurs
                                    // only at power 4, so the index never goes below 0.
                                    spawnBullet(0, weapon, powerLevel - 1, playerX - 4096, playerY - 3328, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel - 1, playerX + 4096, playerY - 3328, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX, playerY - 4096, 0, -3072);
                                    break;

                                case 4:
                                    spawnBullet(0, weapon, powerLevel - 2, playerX - 6656, playerY - 3328, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel - 2, playerX + 6656, playerY - 3328, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX - 2560, playerY - 4096, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX + 2560, playerY - 4096, 0, -3072);
                                    break;
                                }
                                break;


                            case 1:
                                switch (powerLevel) {
                                case 0:
                                case 1:
                                    spawnBullet(0, weapon, powerLevel, playerX - 3840, playerY - 3328, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX + 3840, playerY - 3328, 0, -3072);
                                    break;

                                case 2:
                                case 3:
                                    // vx of ±256 makes the outer shots drift 1 px a frame outward.
                                    spawnBullet(0, weapon, powerLevel, playerX - 5120, playerY - 3328, -256, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX + 5120, playerY - 3328, 256, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX, playerY - 8960, 0, -3072);
                                    break;

                                case 4:
                                    spawnBullet(0, weapon, powerLevel - 1, playerX - 7680, playerY - 3328, -512, -3072);
                                    spawnBullet(0, weapon, powerLevel - 1, playerX + 7680, playerY - 3328, 512, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX - 3840, playerY - 4352, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX + 3840, playerY - 4352, 0, -3072);
                                    break;
                                }
                                break;


                            case 2:
                                switch (powerLevel) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    spawnBullet(0, weapon, powerLevel, playerX - 2048, playerY - 5120, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX + 2048, playerY - 5120, 0, -3072);
                                    break;

                                case 4:
                                    spawnBullet(0, weapon, powerLevel - 1, playerX - 3328, playerY - 5120, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel - 1, playerX + 3328, playerY - 5120, 0, -3072);
                                    spawnBullet(0, weapon, powerLevel, playerX, playerY - 6656, 0, -3072);
                                    break;

                                }
                                break;

                            }
                        }
                    }
                }
                // The anchor moves with the ship, so pointer minus anchor stays the distance still
                // to go. The ship therefore copies the pointer's movement since the press, limited
                // per frame by moveSpeeds[1].
                playerX += playerVX;
                playerY += playerVY;
                if (dragging) {
                    dragAnchorX += playerVX;
                    dragAnchorY += playerVY;
                }

                // The clamp runs after the move and keeps the ship inside x 8 to 232 px and y 16
                // to 304 px of the 240 by 320 field.
                if (playerX < 2048) {
                    playerX = 2048;
                }
                if (playerX > 59392) {
                    playerX = 59392;
                }
                if (playerY < 4096) {
                    playerY = 4096;
                }
                if (playerY > 77824) {
                    playerY = 77824;
                }

                // Cheat keys: key 9 or a tap at the top right cycles power 0 to 4, key 5 or soft
                // key 0 cycles the weapon, and key 8 or a tap at the top left jumps straight to
                // the results.
                if (GameState.cheatUnlocked) {
                    if ((GameCanvas.checkKey((byte) 9, true)) ||
                        (GameCanvas.isPointerInRect(315, 0, 360, 80, true, false))) {
                        powerLevel = (powerLevel + 1) % 5;
                        chargeTicks = 0;
                    }

                    if ((GameCanvas.checkKey((byte) 5, true)) ||
                        (GameCanvas.isSoftKeyTapped(0, true))) {
                        weapon = (weapon + 1) % 3;
                        chargeTicks = 0;
                    }

                    if ((GameCanvas.checkKey((byte) 8, true)) ||
                        (GameCanvas.isPointerInRect(0, 0, 45, 80, true, false))) {
                        GameCanvas.initState(26);
                    }
                }
            }
            // Enemies move and fire before the pools below are updated, so the shots they spawn
            // this frame also move in this same frame.
            updateEnemies();

            // A burst first waits out its delay. It then shrinks in step with its age over 20
            // steps and, unless field 9 is set, fades from near white: at age 10 its colour is red
            // 155, green 130 and blue 105.
            for (int i = 0; i < MAX_BURSTS; i++) {
                if (burstActive[i]) {
                    if (bursts[i][8] > 0) {
                        bursts[i][8]--;
                    } else {
                        bursts[i][6] = bursts[i][5] - bursts[i][5] * bursts[i][4] / 20;
                        if (bursts[i][9] == 0) {
                            bursts[i][7] = 255 - 200 * bursts[i][4] / 20 << 16 | 255 - 250 * bursts[i][4] / 20 << 8 | 200 - 190 * bursts[i][4] / 20;
                        }

                        bursts[i][0] += bursts[i][2];
                        bursts[i][1] += bursts[i][3];
                        bursts[i][4]++;
                        if (bursts[i][4] >= 20) {
                            burstActive[i] = false;
                        }
                    }
                }
            }
            // Popups drift right and up by 80/256 px a frame and are freed after 39 frames.
            for (int i = 0; i < MAX_POPUPS; i++) {
                if (popupActive[i]) {
                    popups[i][0] += 80;
                    popups[i][1] -= 80;
                    popups[i][2]++;
                    if (popups[i][2] >= 40) {
                        popupActive[i] = false;
                    }
                }
            }

            for (int i = 0; i < MAX_PICKUPS; i++) {
                if (pickupActive[i]) {
                    // A floating pickup bounces off the same edges that bound the ship, by
                    // reversing the matching velocity.
                    if (pickups[i][5] == 0) {
                        pickups[i][0] += pickups[i][2];
                        pickups[i][1] += pickups[i][3];
                        if (pickups[i][0] > 59392) {
                            pickups[i][0] = 59392;
                            pickups[i][2] = -pickups[i][2];
                        }
                        if (pickups[i][0] < 2048) {
                            pickups[i][0] = 2048;
                            pickups[i][2] = -pickups[i][2];
                        }
                        if (pickups[i][1] > 77824) {
                            pickups[i][1] = 77824;
                            pickups[i][3] = -pickups[i][3];
                        }
                        if (pickups[i][1] < 4096) {
                            pickups[i][1] = 4096;
                            pickups[i][3] = -pickups[i][3];
                        }
                        // Pickup radius is 9 px. shipState < 4 stops collection while dying or
                        // respawning.
                        if ((shipState < 4) && (pickups[i][0] - playerX < 2304) && (pickups[i][0] - playerX > -2304) && (pickups[i][1] - playerY < 2304) &&
                            (pickups[i][1] - playerY > -2304)) {
                            // Kind 0 adds a life and powerKind raises power; at the cap it pays
                            // 1000 points and turns the pickup into bonusTarget for drawing.
                            if (pickups[i][4] == 0) {
                                lives++;
                            } else if (pickups[i][4] == powerKind) {
                                powerLevel++;
                                if (powerLevel > 4) {
                                    powerLevel = 4;
                                    score += 1000;
                                    pickups[i][4] = bonusTarget;
                                }
                            }
                            pickups[i][5] = 1;
                        }
                    } else if (pickups[i][5] == 1) {
                        // A collected pickup rises a quarter px per frame and is freed on its 62nd
                        // frame.
                        pickups[i][1] -= 64;
                        if (pickups[i][6]++ > 60) {
                            pickupActive[i] = false;
                        }
                    }
                }
            }
            for (int i = 0; i < 50; i++) {
                if (bulletActive[i]) {
                    // Ordinary shots fly straight and are freed once they pass above y 0.
                    if (bullets[i][7] == 0) {
                        bullets[i][2] += bullets[i][4];
                        bullets[i][1] += bullets[i][3];
                        if (bullets[i][2] < 0) {
                            bulletActive[i] = false;
                        }
                    } else if (bullets[i][7] == 1) {
                        // A beam lives only while the beam is held and the ship is not flying in.
                        // Weapons 1 and 2 track the ship's x and raise their top by a step that
                        // grows 1 px each frame, stopping at y 0; the weapon 0 beam keeps its
                        // spawn point.
                        bullets[i][5]++;
                        if ((chargeTicks != 0) && (shipState != 5)) {
                            if ((bullets[i][0] == 2) || (bullets[i][0] == 1)) {
                                bullets[i][1] = playerX;
                                bullets[i][4] += 256;
                                bullets[i][2] -= bullets[i][4];
                                if (bullets[i][2] < 0) {
                                    bullets[i][2] = 0;
                                }
                            }
                        } else {
                            bulletActive[i] = false;
                        }
                    }
                }
            }


            for (int i = 0; i < SPINNER_COUNT; i++) {
                if (spinnerActive[i]) {
                    spinners[i][5]++;
                    if (!spinnerDying[i]) {
                        spinners[i][1] += spinners[i][3];
                        spinners[i][2] += spinners[i][4];
                        // A shot is freed once it leaves y 0 to 320 px or x -32 to 272 px of the
                        // field.
                        if (spinners[i][2] >> 8 < 0 || spinners[i][2] >> 8 > 320 ||
                            spinners[i][1] >> 8 < -32 || spinners[i][1] >> 8 > 272)
                            spinnerActive[i] = false;
                    } else {
                        // Dying shots do not move and last until their age equals SPINNER_SIZE.
                        if (spinners[i][5] == SPINNER_SIZE) {
                            spinnerActive[i] = false;
                        }
                    }
                }
            }
            for (int i = 0; i < SPINNER_COUNT; i++) {
                // The contact box is 4 px either side of the ship centre, and contact only counts
                // while hittable is set, so the ship cannot be hit while dying or respawning.
                if ((spinnerActive[i]) && (!spinnerDying[i]) && (hittable) &&
                    (spinners[i][1] - playerX < 1024) && (spinners[i][1] - playerX > -1024) &&
                    (spinners[i][2] - playerY < 1024) && (spinners[i][2] - playerY > -1024)) {
                    // A hit starts shipState 4: control, the hit box and the beam stop and a life
                    // is lost. Energy is set to the cap with energyFull off, so the bar unlocks on
                    // the first non-beam fire frame after control returns.
                    shipState = 4;
                    animTimer = 0;
                    playerVX = 0;
                    playerVY = 0;
                    controllable = false;
                    hittable = false;
                    lives--;
                    chargeTicks = 0;
                    energy = 46080;
                    energyFull = false;
                    doubleShot = false;
                    GameCanvas.vibrateFor(500);
                    // One power pickup per level lost, but only as many as there are free pickup
                    // slots, three at most.
                    for (int j = 0; j < powerLevel; j++) {
                        spawnPickup(powerKind, playerX, playerY);
                    }
                    powerLevel = 0;
                    spinnerActive[i] = false;
                }
            }
            for (int i = 0; i < 50; i++) {
                if (bulletActive[i]) {
                    if (bullets[i][7] == 0) {
                        // bulletHalfWidths is used here as the shot's half-width.
                        shotHalfWidth = bulletHalfWidths[bullets[i][0]][bullets[i][7]][powerLevel];
                        for (int j = 0; j < 25; j++) {
                            if ((activeFlags[j]) && (targetable[j])) {
                                hitMinX = enemies[j][1] - unitDefinitions[enemies[j][0]][0];
                                hitMaxX = enemies[j][1] + unitDefinitions[enemies[j][0]][0];
                                // A shot hits when either of its edges lies strictly inside the
                                // unit's x range and its centre y lies inside the y range. The
                                // first unit in slot order takes the shot and the loop stops.
                                if ((bullets[i][1] + shotHalfWidth > hitMinX) && (bullets[i][1] + shotHalfWidth < hitMaxX) ||
                                    (bullets[i][1] - shotHalfWidth > hitMinX) && (bullets[i][1] - shotHalfWidth < hitMaxX)) {
                                    hitMinY = enemies[j][2] - unitDefinitions[enemies[j][0]][1];
                                    hitMaxY = enemies[j][2] + unitDefinitions[enemies[j][0]][1];
                                    if ((bullets[i][2] > hitMinY) && (bullets[i][2] < hitMaxY)) {
                                        // Damage and half-width use the current powerLevel, not
                                        // the level stored in field 6 at spawn.
                                        enemies[j][8] -= bulletDamage[bullets[i][0]][0][powerLevel];
                                        bulletActive[i] = false;
                                        score += 10;
                                        idleTimer = 0;
                                        multiplier++;
                                        if (multiplier > 500) {
                                            multiplier = 500;
                                        }

                                        // Three sparks start near the impact; their positions are
                                        // in screen units with 8 fraction bits, since scaleX keeps
                                        // the fraction.
                                        int offX = -1280 + GameCanvas.randomBelow(2560);
                                        int offY = GameCanvas.randomBelow(2560);

                                        for (int p = 0; p < 3; p++) {
                                            int vx = -512 + GameCanvas.randomBelow(1024);
                                            int vy = 256 + GameCanvas.randomBelow(512);
                                            int spreadX = GameCanvas.randomRange(512, 1024);

                                            Renderer.addParticle(scaleX(bullets[i][1] + offX), scaleY(bullets[i][2] + offY), vx, vy, 0, 0, spreadX, spreadX, (byte) 10, bulletColors[bullets[i][0]][GameCanvas.randomBelow(4)], (byte) 0);
                                        }
                                        // Field 10 asks drawEntities for a white flash on the next
                                        // paint.
                                        enemies[j][10] = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (bullets[i][7] == 1) {
                        switch (bullets[i][0]) {
                        case 0:
                            // The weapon 0 beam starts doing damage at age 7 and then hits
                            // closestIndex every frame, wherever that unit is on the field.
                            if ((closestIndex != -1) && (bullets[i][5] >= 7)) {
                                enemies[closestIndex][8] -= bulletDamage[bullets[i][0]][1][powerLevel];
                                score += 5;
                                idleTimer = 0;
                                int spreadX = GameCanvas.randomRange(-1280, 1280);
                                int spreadY = GameCanvas.randomBelow(2560);
                                for (int j = 0; j < 3; j++) {
                                    int vx = GameCanvas.randomRange(-512, 512);
                                    int vy = 256 + GameCanvas.randomBelow(512);
                                    int size = GameCanvas.randomRange(512, 768);

                                    Renderer.addParticle(scaleX(enemies[closestIndex][1] + spreadX), scaleY(enemies[closestIndex][2] + spreadY), vx, vy, 0, 0, size, size, (byte) 10, bulletColors[bullets[i][0]][GameCanvas.randomBelow(4)], (byte) 0);
                                }
                                // The flash is asked for on two frames of every four, so a held
                                // beam makes the unit flicker.
                                if (GameCanvas.frameCount % 4 < 2) {
                                    enemies[closestIndex][10] = 1;
                                }
                            }
                            break;

                        case 1:
                        case 2: {
                            int hit = -1;
                            // For weapons 1 and 2 each matching unit lowers the beam's top to its
                            // own bottom edge, so later slots have to reach lower to match and
                            // only the last match takes damage. The vertical test keeps to units
                            // between the beam top and the ship.
                            for (int cand = 0; cand < 25; cand++) {
                                if ((activeFlags[cand]) && (targetable[cand]) &&
                                    (enemies[cand][2] + unitDefinitions[enemies[cand][0]][1] > bullets[i][2]) &&
                                    (enemies[cand][2] - unitDefinitions[enemies[cand][0]][1] < playerY)) {
                                    hitMinX = enemies[cand][1] - unitDefinitions[enemies[cand][0]][0];
                                    hitMaxX = enemies[cand][1] + unitDefinitions[enemies[cand][0]][0];
                                    shotHalfWidth = bulletHalfWidths[bullets[i][0]][1][powerLevel];
                                    if ((bullets[i][1] + shotHalfWidth > hitMinX) && (bullets[i][1] + shotHalfWidth < hitMaxX) ||
                                        (bullets[i][1] - shotHalfWidth > hitMinX) && (bullets[i][1] - shotHalfWidth < hitMaxX) ||
                                        (bullets[i][1] - shotHalfWidth < hitMinX) && (bullets[i][1] + shotHalfWidth > hitMaxX)) {
                                        bullets[i][2] = enemies[cand][2] + unitDefinitions[enemies[cand][0]][1];
                                        hit = cand;
                                    }
                                }
                            }

                            if (hit != -1) {
                                enemies[hit][8] -= bulletDamage[bullets[i][0]][1][powerLevel];
                                score += 5;
                                idleTimer = 0;
                                int spreadX = GameCanvas.randomRange(-unitDefinitions[enemies[hit][0]][0] >> 1, unitDefinitions[enemies[hit][0]][0] >> 1);
                                // Sparks appear halfway between the unit and the ship in x, at the
                                // unit's bottom edge where the beam now ends.
                                int spawnX = (enemies[hit][1] + playerX >> 1) + spreadX;
                                for (int p = 0; p < 5; p++) {
                                    int vx = -768 + GameCanvas.randomBelow(1536);
                                    int vy = -256 + GameCanvas.randomBelow(768);
                                    int size = GameCanvas.randomRange(768, 1536);

                                    Renderer.addParticle(scaleX(spawnX), scaleY(enemies[hit][2] + unitDefinitions[enemies[hit][0]][1]), vx, vy, 0, 0, size, size, (byte) 10, bulletColors[bullets[i][0]][GameCanvas.randomBelow(4)], (byte) 0);
                                }
                                if (GameCanvas.frameCount % 4 < 2) {
                                    enemies[hit][10] = 1;
                                }
                            }

                        }
                        break;


                        }
                    }
                }
            }
            idleTimer++;
            // After 30 frames without a hit, multiplier drains by 1 per frame to its floor of 100.
            // peakMultiplier records the peak once the decay starts.
            if (idleTimer > 30) {
                if (multiplier > 100) {
                    multiplier--;
                }
                if (multiplier < 100) {
                    multiplier = 100;
                }
                if (multiplier > peakMultiplier) {
                    peakMultiplier = multiplier;
                }
            }

            boolean pauseRequested = false;
            // Key 6 asks for the pause menu at any time, while soft key 1 does so only when
            // cooldown is 0, so it stays quiet just after a drag.
            if (GameCanvas.checkKey((byte) 6, true)) {
                pauseRequested = true;
            }
            if ((cooldown == 0) &&
                (GameCanvas.isSoftKeyTapped(1, true))) {
                pauseRequested = true;
            }
            if (pauseRequested)
                setScene(1);
        }
        // Runs on every update that does not return in the menu branch, the results and game over
        // included. The test is strict, so exactly 25000 does not yet earn a life.
        if ((extraLifeIndex < scoreThresholds.length) && (score > scoreThresholds[extraLifeIndex])) {
            lives = Math.min(99, lives + 1);
            extraLifeIndex++;
            lifeBlinkTimer = 30;
        }
        if (lifeBlinkTimer > 0) {
            lifeBlinkTimer--;
        }
        if (score > bestScore) {
            bestScore = score;
        }
    }



    /**
     * A nonzero menuMode selects the pause or quit menu, which returns before the state switch.
     * Otherwise the picture depends on GameCanvas.state, and states without a case draw nothing.
     */
    static void paint(Graphics graphics) {
        if (menuMode != 0) {
            // The pause screen draws its own HUD over GameState.paintEffects: the multiplier, the
            // best-score box, the portrait with score, weapon and lives rows, the menu panel and
            // the mode name.
            GameState.paintEffects(graphics, 1);
            int hw = Renderer.textWidth(0, GameCanvas.labels[22] + String.valueOf(bestScore)) >> 1;
            // The top box is at least 180 px wide and grows with the width of the best-score text.
            int boxHalfWidth = Math.max(hw, 90);
            // multiplier holds hundredths, so 250 is shown as "x2.50". The same text is drawn twice
            // one pixel apart, and the first call ends up underneath the second.
            Renderer.drawText(graphics, 0, "x" + (multiplier / 100) + "." + (multiplier % 100 + 100 + "").substring(1), 360, 3, 4, 280, -1);
            Renderer.drawText(graphics, 0, "x" + (multiplier / 100) + "." + (multiplier % 100 + 100 + "").substring(1), 359, 2, 4, 24, -1);
            Renderer.setTint(255, 0, 0, 0);
            Renderer.fillRect(180 - boxHalfWidth, 0, boxHalfWidth << 1, barHeight);
            Renderer.fillTriangle(180 - boxHalfWidth, barHeight, 180 - boxHalfWidth, 0, 180 - boxHalfWidth - barHeight, 0);
            Renderer.fillTriangle(boxHalfWidth + 180, barHeight, boxHalfWidth + 180, 0, boxHalfWidth + 180 + barHeight, 0);
            Renderer.drawText(graphics, 0, GameCanvas.labels[22] + bestScore, 180, 2, 4, 17, -1);
            Renderer.setColor(0);
            // The portrait strip starts at 53 px, and the score, weapon and lives rows sit a
            // quarter of its height apart: with 128 px at y 85, 117 and 149.
            graphics.fillRect(0, 53, 360, portraitHeight);
            Renderer.drawSprite(196 + GameState.characterIndex, 0, 53, 0, 0);
            Renderer.drawText(graphics, 1, GameState.characterNames[GameState.characterIndex], 1, 52, 1, 68, -1);
            int scoreY = 53 + (portraitHeight >> 2);
            Renderer.drawText(graphics, 0, GameCanvas.labels[27], 202, scoreY, 2, 6, -1);
            Renderer.drawText(graphics, 0, String.valueOf(score), 338, scoreY, 2, 10, -1);
            int weaponY = scoreY + (portraitHeight >> 2);
            Renderer.drawText(graphics, 0, GameCanvas.labels[GameState.characterWeaponLabels[weapon]] + " x", 202, weaponY, 2, 6, -1);
            Renderer.drawText(graphics, 0, String.valueOf(powerLevel), 338, weaponY, 2, 10, -1);
            int livesY = weaponY + (portraitHeight >> 2);
            Renderer.drawText(graphics, 0, GameCanvas.labels[28], 202, livesY, 2, 6, -1);
            // Above three lives the count is shown as text beside one icon; otherwise the icons
            // run leftward from x 338, one per life.
            if (lives > 3) {
                if (lifeBlinkTimer % 4 < 2) {
                    Renderer.drawText(graphics, 0, "x" + lives, 338, livesY, 4, 10, -1);
                }
                Renderer.drawSprite(96, 338 - Renderer.frameData[96][5] - Renderer.textWidth(0, "x" + lives) - 2, livesY, 0, 0);
            } else {
                for (int i = 0; i < lives; ++i) {
                    // Every life but the last is drawn steadily; the last one blinks.
                    if (i < lives - 1 || lifeBlinkTimer % 4 < 2) {
                        Renderer.drawSprite(96, 338 - Renderer.frameData[96][5] - (Renderer.frameData[96][4] + 1) * i, livesY, 0, 0);
                    }
                }
            }
            Renderer.setColor(64);
            // The grey panel fills from panelTop down panelHeight px, behind the menu items.
            graphics.fillRect(0, panelTop, 360, panelHeight);
            Menu.draw(graphics);
            Renderer.setTint(255, 0, 0, 0);
            Renderer.fillRect(180 - boxHalfWidth, 640 - barHeight, boxHalfWidth << 1, barHeight);
            Renderer.fillTriangle(180 - boxHalfWidth, 640 - barHeight, 180 - boxHalfWidth, 640, 180 - boxHalfWidth - barHeight, 640);
            Renderer.fillTriangle(boxHalfWidth + 180, 640 - barHeight, boxHalfWidth + 180, 640, boxHalfWidth + 180 + barHeight, 640);
            String modeName;
            // The bottom bar names the mode: label 63 for mode 0, 66 for mode 2 and 64 for any
            // other.
            if (playMode == 0) {
                modeName = GameCanvas.labels[63];
            } else if (playMode == 2) {
                modeName = GameCanvas.labels[66];
            } else {
                modeName = GameCanvas.labels[64];
            }
            Renderer.drawText(graphics, 0, modeName, 180, 640 - barHeight + 2, 4, 17, -1);
            GameCanvas.drawSoftKeys(11, 12);
            return;
        }
        switch (GameCanvas.state) {
            // Nothing is drawn in state 20, which only loads the stage and hands over to 21.
            case 20:
                return;
            case 21:
            case 22:
            case 24:
            case 25:
                // screen shake, fading out over time
                if (shaking) {
                    // Each frame picks a fresh offset within ±shakeAmount >> 8 px. startShake sets
                    // 3072, so the first offsets reach 12 px and the shake ends after about 10
                    // frames.
                    shakeX = GameCanvas.randomRange(-shakeAmount >> 8, shakeAmount >> 8);
                    shakeY = GameCanvas.randomRange(-shakeAmount >> 8, shakeAmount >> 8);
                    shakeAmount -= 341;
                    if (shakeAmount < 0) {
                        shaking = false;
                        shakeX = 0;
                        shakeY = 0;
                    }
                }
                // Tiles are laid from the bottom edge upward. Going one tile past 640 covers the
                // gap that the sub-tile scroll offset opens at the top. Rows below mapHeight use the
                // first tile of the pair, and rows past it use the second.
                for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                    if (i + (scrollPos >> 8) < mapHeight) {
                        Renderer.drawSprite(bgTiles[stage][0], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                    } else {
                        Renderer.drawSprite(bgTiles[stage][1], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                    }
                }
                if (GameCanvas.state == 22) {
                    // In state 22 two dark bands open from their centre lines over 15 frames; at
                    // frame 6 each is 21 px tall.
                    Renderer.setTint(200, 0, 0, 0);
                    if (GameCanvas.stateFrames < 15) {
                        Renderer.fillRect(0, lowerBandY + 26 - 26 * GameCanvas.stateFrames / 15, 360,
                                53 * GameCanvas.stateFrames / 15);
                        Renderer.fillRect(0, upperBandY + 26 - 26 * GameCanvas.stateFrames / 15, 360,
                                53 * GameCanvas.stateFrames / 15);
                    } else {
                        Renderer.fillRect(0, lowerBandY, 360, 53);
                        Renderer.fillRect(0, upperBandY, 360, 53);
                        int warningWidth = Renderer.textWidth(0, GameCanvas.labels[52]);
                        // copies covers the 360 px width with room to spare, so the scrolled text
                        // never leaves a gap at either end.
                        int copies = 360 / warningWidth + 2;
                        // The lower band scrolls left one pixel per frame and wraps every warningWidth
                        // pixels. The upper band is mirrored and runs the other way.
                        int sx = 0 - GameCanvas.frameCount % warningWidth;
                        for (int q = 0; q < copies; q++) {
                            Renderer.drawText(graphics, 0, GameCanvas.labels[52], sx, lowerBandY + 26, 4, 2, -1);
                            Renderer.drawText(graphics, 0, GameCanvas.labels[52], 360 - sx - warningWidth, upperBandY + 26, 4, 2, -1);
                            sx += warningWidth;
                        }
                    }
                } else {
                    // Outside state 22 the HUD shows the weapon and power at bottom left, the
                    // charge bar above it, lives in the middle, the multiplier at top right and
                    // the best score in the top box.
                    Renderer.setTint(200, 0, 0, 0);
                    Renderer.fillRect(0, 640 - barHeight, 72, barHeight);
                    Renderer.fillTriangle(72, 640 - barHeight, 72, 640, barHeight + 72, 640);
                    Renderer.drawSprite(93 + weapon, 1, 640 - Renderer.frameData[93][6], 0, 0);
                    Renderer.drawText(graphics, 0, " x " + powerLevel, Renderer.frameData[93][3] + 2, 640 - barHeight / 2 + 1, 4, 6, -1);
                    // The charge bar is hidden at 46080 and above. Below that, its length is 90 *
                    // energy / 46080, so 23040 gives 45 px.
                    if (energy < 46080) {
                        Renderer.setColor(0);
                        Renderer.fillRect(2, 640 - barHeight - 3, 90, 2);
                        Renderer.setColor(energyFull ? 16776960 : 12303291);
                        // blink when the power is about to run out
                        if (energy < 11520 && energyFull) {
                            Renderer.setColor(GameCanvas.frameCount % 4 < 2 ? 16777215 : 16711680);
                        }
                        Renderer.fillRect(1, 640 - barHeight - 4, 90 * energy / 46080, 2);
                    }
                    // The lives box is wide enough for three icons with 2 px of padding each.
                    int hw = (Renderer.frameData[96][3] + 2) * 3 >> 1;
                    Renderer.setTint(200, 0, 0, 0);
                    Renderer.fillRect(180 - hw, 640 - barHeight, hw << 1, barHeight);
                    Renderer.fillTriangle(180 - hw, 640 - barHeight, 180 - hw, 640, 180 - hw - barHeight, 640 - barHeight);
                    Renderer.fillTriangle(hw + 180, 640 - barHeight, hw + 180, 640, hw + 180 + barHeight, 640);
                    if (lives > 3) {
                        Renderer.drawSprite(96, 180 - Renderer.frameData[96][5], 640 - Renderer.frameData[96][6] - 1, 0, 0);
                        if (lifeBlinkTimer % 4 < 2) {
                            Renderer.drawText(graphics, 0, " x " + lives, 179, 640 - (barHeight >> 1) + 1, 4, 6, -1);
                        }
                    } else {
                        // Starts the row so that lives icons, spaced Renderer.frameData[96][3] + 1
                        // apart, sit roughly centred on x = 180.
                        int iconX = 180 + Renderer.frameData[96][5] - (Renderer.frameData[96][3] * lives >> 1);
                        for (int q = 0; q < lives; q++) {
                            if (q < lives - 1 || lifeBlinkTimer % 4 < 2) {
                                Renderer.drawSprite(96, iconX, 640 - Renderer.frameData[96][6] - 1, 0, 0);
                            }
                            iconX += Renderer.frameData[96][3] + 1;
                        }
                    }
                    int textHW = Renderer.textWidth(0, GameCanvas.labels[22] + String.valueOf(bestScore)) >> 1;
                    int boxHalfWidth = Math.max(textHW, 90);
                    // Two-digit padding: 105 % 100 + 100 is 105, and dropping its first character
                    // gives x1.05.
                    Renderer.drawText(graphics, 0, "x" + (multiplier / 100) + "." + (multiplier % 100 + 100 + "").substring(1), 360, 3, 4, 280, -1);
                    Renderer.drawText(graphics, 0, "x" + (multiplier / 100) + "." + (multiplier % 100 + 100 + "").substring(1), 359, 2, 4, 24, -1);
                    Renderer.setTint(200, 0, 0, 0);
                    Renderer.fillRect(180 - boxHalfWidth, 0, boxHalfWidth << 1, barHeight);
                    Renderer.fillTriangle(180 - boxHalfWidth, barHeight, 180 - boxHalfWidth, 0, 180 - boxHalfWidth - barHeight, 0);
                    Renderer.fillTriangle(boxHalfWidth + 180, barHeight, boxHalfWidth + 180, 0, boxHalfWidth + 180 + barHeight, 0);
                    Renderer.drawText(graphics, 0, GameCanvas.labels[22] + bestScore, 180, 2, 4, 17, -1);
                    if (GameCanvas.state == 21) {
                        // scroll bar on the right edge
                        int sliderY = 187 - 187 * scrollPos / (mapHeight - (640 - tileHeight) - tileHeight << 8);
                        Renderer.setTint(200, 255, 255, 255);
                        Renderer.drawRect(347, 238, 8, 216);
                        Renderer.fillRect(349, sliderY + 240, 5, 26);
                    }
                }
                // && binds tighter than ||, so this means all of state 24 or the first 15 frames
                // of state 25. The bar grows 18 px a frame to 270 in state 24 and shrinks at the
                // same rate in state 25.
                if (GameCanvas.state == 24 || GameCanvas.state == 25 && GameCanvas.stateFrames < 15) {
                    int barWidth = 270;
                    if (GameCanvas.state == 24 && GameCanvas.stateFrames < 15) {
                        barWidth = 18 * GameCanvas.stateFrames;
                    }
                    if (GameCanvas.state == 25) {
                        barWidth = 270 - 18 * GameCanvas.stateFrames;
                    }
                    Renderer.setColor(0);
                    Renderer.drawRect(43, hpBarY - 2, barWidth + 3, hpBarRows + 3);
                    Renderer.fillTriangle(43, hpBarY - 2, 43, hpBarY + hpBarRows + 2, 41 - (hpBarRows >> 1), hpBarY + (hpBarRows >> 1));
                    Renderer.fillTriangle(barWidth + 45 + 2, hpBarY - 2, barWidth + 45 + 2, hpBarY + hpBarRows + 2, barWidth + 45 + 4 + (hpBarRows >> 1),
                            hpBarY + (hpBarRows >> 1));
                    // The fill is enemies[leaderIndex][8] scaled against barMax to the bar's current
                    // width; barMax must be nonzero.
                    barFill = barWidth * enemies[leaderIndex][8] / barMax;
                    for (int q = 0; q < hpBarColors.length; q++) {
                        Renderer.setColor(hpBarColors[q]);
                        Renderer.fillRect(45, hpBarY + q, barFill, 1);
                    }
                    Renderer.setColor(0);
                    // The marks at x 135 and 225 sit at one third and two thirds of a full 270 px
                    // bar, the health levels where bosses change phase.
                    if (barWidth > 90) {
                        Renderer.fillRect(135, hpBarY - 4, 2, hpBarRows + 8);
                    }
                    if (barWidth > 180) {
                        Renderer.fillRect(225, hpBarY - 4, 2, hpBarRows + 8);
                    }
                }
                // Later calls draw on top: units, particles, pickups, shots, bursts, popups, the
                // ship and, last, the enemy shots.
                drawEntities();
                Renderer.drawParticles(graphics, menuMode == 0);
                drawPickups();
                drawBullets(graphics);
                drawBursts();
                drawPopups(graphics);
                drawShip();
                drawSpinners();
                if (introShowing) {
                    // introTimer is counted in paint. During the first 90 frames two white lines
                    // sweep across the screen 16 px a frame, and from frame 10 the captions show.
                    if (++introTimer < 90) {
                        Renderer.setColor(16777215);
                        Renderer.fillRect(-360 + (introTimer << 4), 280, 180, 1);
                        Renderer.fillRect(540 - (introTimer << 4), 360, 180, 1);
                        // On the first frame the loop finds the smallest n whose sum 1 + 2 + ... +
                        // n reaches 320: n is 25 and the sum is 325.
                        if (introTimer == 1) {
                            introOffset = 0;
                            introRampFrames = 0;
                            int step = 0;
                            int sum;
                            for (sum = 0; sum < 320; sum += step) {
                                step++;
                            }
                            introRampFrames = step;
                            introStep = sum;
                        }
                        if (introTimer < introRampFrames && introTimer > 90 - introRampFrames) {
                            introOffset += introStep;
                            introStep++;
                        } else if (introTimer % 12 == 0) {
                            // The captions drift apart by 1 px every 12 frames.
                            introOffset++;
                        }
                        if (introTimer > 9) {
                            // From frame 10 the captions type in; (introTimer - 10) / 2 is passed
                            // in the same drawText argument that later carries the count still
                            // shown.
                            Renderer.drawText(graphics, 0, introTextLeft, 90, 340 - introOffset, 4, 3, (introTimer - 10) / 2);
                            Renderer.drawText(graphics, 0, introTextRight, 240, 300 + introOffset, 4, 3, (introTimer - 10) / 2);
                        }
                    }
                    // After frame 90 each caption loses one character per frame from the right,
                    // shedding a particle at the moving cut, and the intro ends once both are
                    // empty.
                    if (introTimer > 90) {
                        int cnt1 = introTextLeft.length() - (introTimer - 90);
                        int cnt2 = introTextRight.length() - (introTimer - 90);
                        int width1 = Renderer.textWidth(0, introTextLeft);
                        int width2 = Renderer.textWidth(0, introTextRight);
                        int offset1 = 90 + (width1 >> 1) - width1 * (introTimer - 90) / introTextLeft.length();
                        int offset2 = 240 + (width2 >> 1) - width2 * (introTimer - 90) / introTextRight.length();
                        if (cnt1 <= 0 && cnt2 <= 0) {
                            introShowing = false;
                        }
                        if (cnt1 > 0) {
                            Renderer.drawText(graphics, 0, introTextLeft, 90, 340 - introOffset, 4, 3, cnt1);
                            Renderer.addParticle(offset1 << 8, 340 - introOffset << 8, GameCanvas.randomRange(512, 768),
                                    GameCanvas.randomRange(-512, -768), 36, 36, GameCanvas.randomRange(1536, 2560),
                                    GameCanvas.randomRange(1536, 2560), (byte) 15, 16777215, (byte) 2);
                        }
                        if (cnt2 > 0) {
                            Renderer.drawText(graphics, 0, introTextRight, 240, 300 + introOffset, 4, 3, cnt2);
                            Renderer.addParticle(offset2 << 8, 300 + introOffset << 8, GameCanvas.randomRange(512, 768),
                                    GameCanvas.randomRange(-512, -768), 36, 36, GameCanvas.randomRange(1536, 2560),
                                    GameCanvas.randomRange(1536, 2560), (byte) 15, 16777215, (byte) 2);
                        }
                    }
                }
                GameCanvas.drawSoftKeys(-1, 14);
                return;
            case 23:
                // Once lineIndex is past the last line of the dialog, nothing is drawn for this
                // state.
                if (lineIndex < dialogLines[stage][GameState.characterIndex].length) {
                    for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                        if (i + (scrollPos >> 8) < mapHeight) {
                            Renderer.drawSprite(bgTiles[stage][0], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                        } else {
                            Renderer.drawSprite(bgTiles[stage][1], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                        }
                    }
                    drawEntities();
                    drawPickups();
                    drawShip();
                    // The boss banner at y 106 carries its portrait and name, and the player's
                    // banner at panelY carries the character portrait aligned to the right edge.
                    Renderer.drawBanner(graphics, 0, 106, 360, portraitHeight, 0, 128);
                    Renderer.drawSprite(bossPortraits[stage], 0, 106, 0, 0);
                    Renderer.drawText(graphics, 1, bossNames[stage], 1, 105, 1, 68, -1);
                    Renderer.drawBanner(graphics, 0, panelY, 360, portraitHeight, 0, 128);
                    Renderer.drawSprite(196 + GameState.characterIndex,
                            360 - Renderer.frameData[196 + GameState.characterIndex][3], panelY, 0, 0);
                    Renderer.drawText(graphics, 1, GameState.characterNames[GameState.characterIndex], 359, panelY - 1, 1,
                            72, -1);
                    lineTicks++;
                    // the second entry tells on which banner the line is shown
                    if (dialogLines[stage][GameState.characterIndex][lineIndex][1] == 0) {
                        // The text block is centred vertically on its banner using
                        // Renderer.glyphRows rows of font 0, and drawn twice, the first copy 1 px
                        // right and 1 px down.
                        int textY = 106 + (portraitHeight >> 1) - ((Renderer.glyphRows - 1) * (Renderer.fontHeights[0] + 1) >> 1);
                        Renderer.drawRows(graphics, new short[]{dialogLines[stage][GameState.characterIndex][lineIndex][0]},
                                GameCanvas.labels, 159, textY + 1, 180, 0, 1, Renderer.fontHeights[0] + 1, 262,
                                lineTicks << 1, lineTicks == 1);
                        Renderer.drawRows(graphics, new short[]{dialogLines[stage][GameState.characterIndex][lineIndex][0]},
                                GameCanvas.labels, 158, textY, 180, 0, 1, Renderer.fontHeights[0] + 1, 6,
                                lineTicks << 1, lineTicks == 1);
                    } else {
                        int textY = panelY + (portraitHeight >> 1) - ((Renderer.glyphRows - 1) * (Renderer.fontHeights[0] + 1) >> 1);
                        Renderer.drawRows(graphics, new short[]{dialogLines[stage][GameState.characterIndex][lineIndex][0]},
                                GameCanvas.labels, 12, textY + 1, 180, 0, 1, Renderer.fontHeights[0] + 1, 262,
                                lineTicks << 1, lineTicks == 1);
                        Renderer.drawRows(graphics, new short[]{dialogLines[stage][GameState.characterIndex][lineIndex][0]},
                                GameCanvas.labels, 11, textY, 180, 0, 1, Renderer.fontHeights[0] + 1, 6,
                                lineTicks << 1, lineTicks == 1);
                    }
                    // Soft key label 13 shows until lineTicks reaches half the length of the
                    // line's text, and label 11 from then on.
                    GameCanvas.drawSoftKeys(lineTicks < GameCanvas.labels[dialogLines[stage][GameState.characterIndex][lineIndex][0]]
                            .length() >> 1 ? 13 : 11, 14);
                    return;
                }
                break;
            case 26: {
                // While the ship flies off, eight 81 px stripes fill the screen: stripe i starts
                // two frames after the one above it, grows by 81/7 px a frame and is full 7 frames
                // after it starts.
                if (resultStep == 0) {
                    for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                        if (i + (scrollPos >> 8) < mapHeight) {
                            Renderer.drawSprite(bgTiles[stage][0], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                        } else {
                            Renderer.drawSprite(bgTiles[stage][1], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                        }
                    }
                    drawPickups();
                    drawShip();
                    Renderer.setColor(15658632);
                    for (int i = 0; i < 8; i++) {
                        Renderer.fillRect(0, i * 81, 360, 81 * (GameCanvas.stateFrames - (i << 1)) / 7);
                    }
                } else {
                    Renderer.setColor(15658632);
                    Renderer.fillRect(0, 0, 360, 640);
                    // From frame 15 the result rows open by half a pixel per frame, up to
                    // resultRowMaxHeight. The title text types in over the same frames.
                    int h = Math.min((GameCanvas.stateFrames - 15) / 2, resultRowMaxHeight);
                    int halfH = h >> 1;
                    Renderer.setColor(0);
                    // The rows sit at y 214 for the title, then 320, 373 and 426 for the chain
                    // bonus, the no-miss bonus and the score.
                    Renderer.fillRect(0, 214 - halfH, 360, h);
                    Renderer.drawText(graphics, 0, GameCanvas.labels[58], 180, 214, 2, 3, GameCanvas.stateFrames - 15);
                    Renderer.setColor(0);
                    Renderer.fillRect(0, 320 - halfH, 360, h);
                    Renderer.drawText(graphics, 0, GameCanvas.labels[59], 30 - rowOffsets[0], 320, 2, 6, -1);
                    Renderer.drawText(graphics, 0, String.valueOf(chainBonus), 330 + rowOffsets[0], 320, 2, 10, -1);
                    Renderer.setColor(0);
                    Renderer.fillRect(0, 373 - halfH, 360, h);
                    Renderer.drawText(graphics, 0, GameCanvas.labels[60], 30 - rowOffsets[1], 373, 2, 6, -1);
                    Renderer.drawText(graphics, 0, String.valueOf(noMissBonus), 330 + rowOffsets[1], 373, 2, 10, -1);
                    Renderer.setColor(0);
                    Renderer.fillRect(0, 426 - halfH, 360, h);
                    Renderer.drawText(graphics, 0, GameCanvas.labels[27], 30 - rowOffsets[2], 426, 2, 6, -1);
                    Renderer.drawText(graphics, 0, String.valueOf(score), 330 + rowOffsets[2], 426, 2, 10, -1);
                }
                // The lives box and the best-score box repeat the play HUD so they stay on screen
                // over the results.
                int hw = (Renderer.frameData[96][3] + 2) * 3 >> 1;
                Renderer.setTint(200, 0, 0, 0);
                Renderer.fillRect(180 - hw, 640 - barHeight, hw << 1, barHeight);
                Renderer.fillTriangle(180 - hw, 640 - barHeight, 180 - hw, 640, 180 - hw - barHeight, 640 - barHeight);
                Renderer.fillTriangle(hw + 180, 640 - barHeight, hw + 180, 640, hw + 180 + barHeight, 640);
                if (lives > 3) {
                    Renderer.drawSprite(96, 180 - Renderer.frameData[96][5], 640 - Renderer.frameData[96][6] - 1, 0, 0);
                    if (lifeBlinkTimer % 4 < 2) {
                        Renderer.drawText(graphics, 0, " x " + lives, 179, 640 - (barHeight >> 1) + 1, 4, 6, -1);
                    }
                } else {
                    int iconX = 180 + Renderer.frameData[96][5] - (Renderer.frameData[96][3] * lives >> 1);
                    for (int q = 0; q < lives; q++) {
                        if (q < lives - 1 || lifeBlinkTimer % 4 < 2) {
                            Renderer.drawSprite(96, iconX, 640 - Renderer.frameData[96][6] - 1, 0, 0);
                        }
                        iconX += Renderer.frameData[96][3] + 1;
                    }
                }
                int textHW = Renderer.textWidth(0, GameCanvas.labels[22] + String.valueOf(bestScore)) >> 1;
                int boxHalfWidth = Math.max(textHW, 90);
                Renderer.setTint(200, 0, 0, 0);
                Renderer.fillRect(180 - boxHalfWidth, 0, boxHalfWidth << 1, barHeight);
                Renderer.fillTriangle(180 - boxHalfWidth, barHeight, 180 - boxHalfWidth, 0, 180 - boxHalfWidth - barHeight, 0);
                Renderer.fillTriangle(boxHalfWidth + 180, barHeight, boxHalfWidth + 180, 0, boxHalfWidth + 180 + barHeight, 0);
                Renderer.drawText(graphics, 0, GameCanvas.labels[22] + bestScore, 180, 2, 4, 17, -1);
                GameCanvas.drawSoftKeys(11, -1);
                return;
            }
            case 27:
                // Game over shows the last play picture without the ship or player shots, under a
                // full-screen banner with label 35.
                for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                    if (i + (scrollPos >> 8) < mapHeight) {
                        Renderer.drawSprite(bgTiles[stage][0], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                    } else {
                        Renderer.drawSprite(bgTiles[stage][1], shakeX, 640 - i + (scrollPos >> 8) % tileHeight + shakeY, 0, 0);
                    }
                }
                drawEntities();
                drawPickups();
                drawSpinners();
                Renderer.drawBanner(graphics, 0, 0, 360, 640, 15658496, 100);
                Renderer.drawText(graphics, 1, GameCanvas.labels[35], 180, 320, 0, 3, -1);
                GameCanvas.drawSoftKeys(13, -1);
                break;
            default:
                break;
        }
    }

    private static void drawShip() {

        // Positions and animTimer carry 8 fraction bits; >> 8 keeps the whole part, e.g. 4864 >> 8
        // = 19.
        int scrX = scaleX(playerX >> 8);
        int scrY = scaleY(playerY >> 8);
        int t = animTimer >> 8;
        // The last drawSprite argument takes 0 or 2, the same values the enemy facing field feeds;
        // state 1 passes 2 where state 2 passes 0 for the same frames.
        switch (shipState) {
            case 0:
                // shipSpriteIds has three entries, so GameState.characterIndex must be 0 to 2.
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex], scrX, scrY, 0, 0);
                // (t >> 1) % 8 steps the eight-frame loop about every 1.5 frames.
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 11 + (t >> 1) % 8, scrX, scrY, 0, 0);
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 11 + (t >> 1) % 8, scrX, scrY, 0, 2);
                break;

            case 1:
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 1, scrX, scrY, 0, 2);
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 3 + (t >> 1) % 8, scrX, scrY, 0, 2);
                break;

            case 2:
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 1, scrX, scrY, 0, 0);
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 3 + (t >> 1) % 8, scrX, scrY, 0, 0);
                break;

            case 3:
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 2, scrX, scrY, 0, 0);
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 11 + (t >> 1) % 8, scrX, scrY, 0, 0);
                Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 11 + (t >> 1) % 8, scrX, scrY, 0, 2);
                break;

            case 4:
                // The burst draws only for t 0 to 9, growing before t = 5 and shrinking after;
                // from t = 10 on, shipState 4 draws nothing.
                if (t < 10) {
                    Renderer.setColor(bulletColors[weapon][2]);
                    // The outline ring grows by 48 px of diameter for each step of t.
                    Renderer.drawRoundRect(scrX - t * 24, scrY - t * 24, t * 48, t * 48, t * 48, t * 48);
                    if (t < 5) {
                        Renderer.setColor(bulletColors[weapon][2]);
                        Renderer.fillRoundRect(scrX - (t << 2), scrY - (t << 2), t << 3, t << 3, t << 3, t << 3);
                        // weapon picks one of the three color rows, so it must stay 0 to 2; weapon
                        // 2 fills its core with its second color instead of the first.
                        Renderer.setColor(bulletColors[weapon][weapon == 2 ? 1 : 0]);
                        Renderer.fillRoundRect(scrX - t * 3, scrY - t * 3, t * 6, t * 6, t * 6, t * 6);
                    } else {
                        Renderer.setColor(bulletColors[weapon][2]);
                        Renderer.fillRoundRect(scrX - (10 - t << 2), scrY - (10 - t << 2), 10 - t << 3, 10 - t << 3, 10 - t << 3, 10 - t << 3);
                        Renderer.fillRoundRect(scrX - (t - 4) * 40, scrY - (10 - t << 1) - 3, (t - 4) * 80, (10 - t << 2) + 6, (t - 4) * 80, (10 - t << 2) + 6);
                        Renderer.setColor(bulletColors[weapon][weapon == 2 ? 1 : 0]);
                        Renderer.fillRoundRect(scrX - (10 - t) * 3, scrY - (10 - t) * 3, (10 - t) * 6, (10 - t) * 6, (10 - t) * 6, (10 - t) * 6);
                        Renderer.fillRoundRect(scrX - (t - 4 << 5), scrY - (10 - t << 1), t - 4 << 6, 10 - t << 2, t - 4 << 6, 10 - t << 2);
                    }
                    Renderer.setColor(16711680);
                    for (int i = 0; i < particleOffsets.length; i++) {
                        Renderer.fillRoundRect(scrX + t / 2 * particleOffsets[i][0], scrY + t / 2 * particleOffsets[i][1], (10 - t << 1) / particleOffsets[i][2], (10 - t << 1) / particleOffsets[i][2], (10 - t << 1) / particleOffsets[i][2], (10 - t << 1) / particleOffsets[i][2]);
                    }
                }
                break;

            case 5:
                // The ship blinks while flying in: it is hidden on 2 frames of every 8.
                if (GameCanvas.frameCount % 8 < 6) {
                    Renderer.drawSprite(shipSpriteIds[GameState.characterIndex], scrX, scrY, 0, 0);
                    Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 11 + (t >> 1) % 8, scrX, scrY, 0, 0);
                    Renderer.drawSprite(shipSpriteIds[GameState.characterIndex] + 11 + (t >> 1) % 8, scrX, scrY, 0, 2);
                }
                break;
        }
    }

    private static int allocateSlot(int unitIdx, int x, int y, int vx, int vy, int facing) {
        // Returns the slot used, or -1 when all 25 are busy. The unit is then lost, and a
        // spawn-table row still counts as released.
        int slot = -1;
        // Units without a shadow ([8] 0) fill slots from the end, all others from the start
        if (unitDefinitions[unitIdx][8] == 0) {

            for (int i = 24; i >= 0; i--) {

                if (!activeFlags[i]) {
                    slot = i;
                    break;
                }
            }
        } else {

            for (int i = 0; i < 25; i++) {

                if (!activeFlags[i]) {
                    slot = i;
                    break;
                }
            }
        }
        if (slot != -1) {
            enemies[slot][1] = x;
            enemies[slot][2] = y;
            enemies[slot][3] = vx;
            enemies[slot][4] = vy;
            // Field 10 is not written here; drawEntities clears it after showing a flash.
            enemies[slot][7] = 0;
            enemies[slot][5] = 0;
            enemies[slot][6] = 0;
            enemies[slot][0] = unitIdx;
            enemies[slot][8] = unitDefinitions[unitIdx][4];
            enemies[slot][9] = unitDefinitions[unitIdx][6];
            enemies[slot][11] = facing;

            hasShadow[slot] = unitDefinitions[unitIdx][8] == 1;
            targetable[slot] = true;
            activeFlags[slot] = true;
            return slot;
        }
        return -1;
    }

    private static void updateEnemies() {
        // Only slots with targetable set are tracked.
        nearestIndex = -1;
        lowestIndex = -1;
        closestIndex = -1;
        boolean thresholdCrossed = false;
        for (int i = 0; i < 25; i++) {
            if (activeFlags[i]) {
                // Field 7 counts ticks in the current state. It was set to 0 when the state
                // changed, so the first tick in a state reads 1.
                enemies[i][7]++;
                switch (enemies[i][0]) {
                    case 9:
                    case 18:
                    // Kinds 0, 1, 4, 9 and 18 brake to a stop, fire and then leave upward. vy
                    // drops 1364 every 6 ticks until it is under 2 px a frame: 2728 becomes 1364
                    // at tick 6 and 0 at tick 12, where state 1 begins.
                    case 0:
                    case 1:
                    case 4:
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] -= 1364;
                            }
                            if ((enemies[i][4] >> 8) < 2) {
                                enemies[i][6] = 1;
                                enemies[i][3] = 0;
                                enemies[i][4] = 0;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            // Kinds 0 and 1 fire one aimed shot at ticks 10, 12 and 14. Kinds 4, 9
                            // and 18 fire three shots 16 degrees apart at ticks 1, 3, 4, 16, 18
                            // and 19, aiming again at 1 and 16.
                            if (enemies[i][0] != 4 && enemies[i][0] != 9 && enemies[i][0] != 18) {
                                if (enemies[i][7] == 10 || enemies[i][7] == 12 || enemies[i][7] == 14) {
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, true, 0);
                                }
                            } else {
                                if (enemies[i][7] == 1 || enemies[i][7] == 16) {
                                    aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                }
                                if (enemies[i][7] == 1 || enemies[i][7] == 3 || enemies[i][7] == 4
                                        || enemies[i][7] == 16|| enemies[i][7] == 18 || enemies[i][7] == 19) {
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i] + degreesToRadians(16));
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i] - degreesToRadians(16));
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i]);
                                }
                            }
                            // At tick 24 the unit leaves.
                            if (enemies[i][7] == 24) {
                                if (enemies[i][0] == 14) {
                                    enemies[i][7] = 0;
                                } else {
                                    enemies[i][6] = 2;
                                }
                            }
                        }
                        if (enemies[i][5] == 2) {
                            // While leaving, every 6 ticks it climbs 1364 faster and drifts 1364
                            // sideways, even slots one way and odd slots the other, and it is
                            // freed above -32 px.
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] -= 1364;
                                enemies[i][3] += (i % 2 == 0 ? 1364 : -1364);
                            }
                            if ((enemies[i][2] >> 8) < -32) {
                                activeFlags[i] = false;
                            }
                        }
                        break;
                    case 2:
                    case 15:
                        // Kinds 2 and 15 enter with negative vy and lose 682 of it every 6 ticks,
                        // so a spawn vy of -1364 reaches 0 at tick 12. They fire one orb at the
                        // ship at tick 12 and are freed once past the side they are heading for.
                        if (enemies[i][4] < 0) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] += 682;
                            }
                        }
                        if (enemies[i][7] == 12) {
                            spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8), 3410, true, 0);
                        }
                        if (enemies[i][3] > 0 && (enemies[i][1] >> 8) > 272) {
                            activeFlags[i] = false;
                        }
                        if (enemies[i][3] < 0 && (enemies[i][1] >> 8) < -32) {
                            activeFlags[i] = false;
                        }
                        break;
                    case 3:
                    case 16:
                        // Kinds 3 and 16 keep their spawn speed and fire a ring of 12 orbs, 30
                        // degrees apart, every 15 ticks.
                        if (enemies[i][7] % 15 == 0) {
                            for (int deg = 0; deg < 360; deg += 30) {
                                spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, degreesToRadians(deg));
                            }
                        }
                        break;
                    case 5:
                        // The boss waits in state 0 on GameCanvas state 23 holds its vertical
                        // speed at 0, and state 24 starts the attack.
                        if (enemies[i][5] == 0) {
                            // Boss kind 5 states: 0 waiting, 1 first pattern, 2 a burst pause, 3
                            // second pattern, 4 another burst pause, 5 final rings. Each state
                            // sets its own sprite in field 9.
                            enemies[i][9] = 121;
                            if (GameCanvas.state == 23) {
                                enemies[i][4] = 0;
                            }
                            if (GameCanvas.state == 24) {
                                enemies[i][6] = 1;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            enemies[i][9] = 122;
                            // During the first 5 ticks or while left of 80 px it speeds up towards
                            // higher x, and right of 160 px towards lower x, by 85 every other
                            // tick up to 682. In between it keeps its speed, so it sweeps back and
                            // forth.
                            if (enemies[i][7] < 5 || (enemies[i][1] >> 8) < 80) {
                                if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] += 85;
                                }
                            } else if ((enemies[i][1] >> 8) > 160 && enemies[i][3] > -682
                                    && enemies[i][7] % 2 == 0) {
                                enemies[i][3] -= 85;
                            }
                            // Each 90-tick cycle spends 45 ticks on 12-orb rings every 15 ticks,
                            // then 45 ticks on aimed orbs on 5 of every 15 ticks.
                            if (enemies[i][7] % 90 < 45) {
                                if (enemies[i][7] % 15 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg));
                                    }
                                }
                            } else {
                                if (enemies[i][7] % 15 < 5) {
                                    spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            3410, true, 0);
                                }
                            }
                            // Below two thirds of barMax it moves to pause state 2; with barMax
                            // 4800 that is health under 3200.
                            if (enemies[i][8] < (barMax / 3) << 1) {
                                thresholdCrossed = true;
                                enemies[i][6] = 2;
                            }
                            // Facing follows the sign of vx: 0 while moving towards higher x and 2
                            // otherwise.
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        if (enemies[i][5] == 2 || enemies[i][5] == 4) {
                            enemies[i][9] = 123;
                            spawnBurst(enemies[i][1] + GameCanvas.randomRange(-1000, 1000), enemies[i][2] + GameCanvas.randomRange(-1000, 1000),
                                    GameCanvas.randomRange(-1, 1), GameCanvas.randomRange(-1, 1), GameCanvas.randomRange(22, 45), 1, 1);
                            // After 15 ticks the pause hands over to the next state. Field 6 is
                            // raised only once, because the switch at the end of this tick resets
                            // field 7.
                            if (enemies[i][7] > 15) {
                                enemies[i][6] += 1;
                            }
                        }
                        if (enemies[i][5] == 3) {
                            enemies[i][9] = 122;
                            if ((enemies[i][1] >> 8) < 80) {
                                if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] += 85;
                                }
                            } else if ((enemies[i][1] >> 8) > 160) {
                                if (enemies[i][3] > -682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] -= 85;
                                }
                            }
                            if (enemies[i][7] % 90 < 45) {
                                // The second pattern's rings come every 7 ticks and are turned by
                                // the tick count, so each ring is rotated from the one before.
                                if (enemies[i][7] % 7 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg + enemies[i][7]));
                                    }
                                }
                            } else {
                                if (enemies[i][7] % 10 < 5) {
                                    spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            3410, true, 0);
                                }
                            }
                            // Below one third of barMax, 1600 for 4800, the boss moves to pause
                            // state 4 and from there to state 5.
                            if (enemies[i][8] < (barMax / 3)) {
                                enemies[i][6] = 4;
                                thresholdCrossed = true;
                            }
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        if (enemies[i][5] == 5) {
                            enemies[i][9] = 123;
                            // State 5 stands still and fires 15 orbs, 24 degrees apart, every 5
                            // ticks, turned by the tick count, until its health runs out.
                            enemies[i][4] = enemies[i][3] = 0;
                            if (enemies[i][7] % 5 == 0) {
                                for (int deg = 0; deg < 360; deg += (360 / 15)) {
                                    spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2387, false, degreesToRadians(deg + enemies[i][7]));
                                }
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        // Kinds 6 and 7 keep their spawn speed, fire an aimed shot every 16 ticks
                        // while above 320 px, and are freed once below it.
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 16 == 0 && (enemies[i][2] >> 8) < 320) {
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, true, 0);
                            }
                            if ((enemies[i][2] >> 8) > 320) {
                                activeFlags[i] = false;
                            }
                        }
                        break;
                    case 8:
                        // Kind 8 fires aimed shots turned +32 degrees on ticks where tick % 5 is 0
                        // and -32 degrees where it is 2. It aims once at tick 1, fires aimed orbs
                        // at ticks 2, 4, 16 and 18, and starts its cycle again after tick 30.
                        if (enemies[i][7] % 5 == 0) {
                            spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, true, degreesToRadians(32));
                        }
                        if (enemies[i][7] % 5 == 2) {
                            spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, true, -degreesToRadians(32));
                        }
                        if (enemies[i][7] == 1) {
                            aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                        }
                        // At ticks 2 and 4 the orbs go 14 and 18 degrees to one side of the aim;
                        // at 16 and 18 they go 8 and 4 degrees to the other.
                        if (enemies[i][7] > 1 && enemies[i][7] < 5 && enemies[i][7] % 2 == 0) {
                            spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, false, aimAngles[i] - degreesToRadians(10 + (enemies[i][7] % 5 << 1)));
                        }
                        if (enemies[i][7] > 15 && enemies[i][7] < 20 && enemies[i][7] % 2 == 0) {
                            spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, false, aimAngles[i] + degreesToRadians(10 - (enemies[i][7] % 5 << 1)));
                        }
                        if (enemies[i][7] > 30) {
                            enemies[i][7] = 0;
                        }
                        break;
                    case 14:
                    case 13:
                        // Kinds 13 and 14 brake like kind 0 but also fire aimed shots at ticks 5,
                        // 10 and 15 while braking.
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] -= 1364;
                            }
                            if ((enemies[i][4] >> 8) < 2) {
                                enemies[i][6] = 1;
                                enemies[i][3] = 0;
                                enemies[i][4] = 0;
                            }
                            if (enemies[i][7] == 5 || enemies[i][7] == 10 || enemies[i][7] == 15) {
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, true, 0);
                            }
                        }
                        if (enemies[i][5] == 1) {
                            // In state 1 they aim again and fire one shot at ticks 5, 10 and 15.
                            // At tick 25 kind 14 repeats the state and kind 13 leaves.
                            if (enemies[i][7] == 5 || enemies[i][7] == 10 || enemies[i][7] == 15) {
                                if (enemies[i][7] % 5 == 0) {
                                    aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                }
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, false, aimAngles[i]);
                            }
                            if (enemies[i][7] == 25) {
                                if (enemies[i][0] == 14) {
                                    enemies[i][7] = 0;
                                } else {
                                    enemies[i][6] = 2;
                                }
                            }
                        }
                        if (enemies[i][5] == 2) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] -= 1364;
                                enemies[i][3] += (i % 2 == 0 ? 1364 : -1364);
                            }
                            if ((enemies[i][2] >> 8) < -32) {
                                activeFlags[i] = false;
                            }
                        }
                        break;
                    case 10:
                        // Kind 10's sideways speed falls by 341 every 6 ticks and stops at exactly
                        // 0: 1364 reaches 0 at tick 24.
                        if (enemies[i][7] % 6 == 0) {
                            if (enemies[i][3] > 0) {
                                if (enemies[i][3] < 341) {
                                    enemies[i][3] = 0;
                                } else {
                                    enemies[i][3] -= 341;
                                }
                            } else if (enemies[i][3] < 0) {
                                if (enemies[i][3] > -341) {
                                    enemies[i][3] = 0;
                                } else {
                                    enemies[i][3] += 341;
                                }
                            }
                        }
                        // It rises until it is less than about 5 px below the ship. Then it turns
                        // towards the ship, fires orbs from 13 px above its centre at ticks 1 and
                        // 6, and leaves upward from tick 15.
                        if (enemies[i][5] == 0) {
                            enemies[i][9] = 140;
                            if (enemies[i][2] - 1364 < playerY) {
                                enemies[i][6] = 1;
                                enemies[i][9] = 141;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            if (enemies[i][7] == 1 || enemies[i][7] == 6) {
                                if (enemies[i][1] > playerX) {
                                    enemies[i][11] = 2;
                                } else {
                                    enemies[i][11] = 0;
                                }
                                spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] - 3410, 1364, true, 0);
                            }
                            if (enemies[i][7] == 15) {
                                enemies[i][6] = 2;
                            }
                        }
                        if (enemies[i][5] == 2) {
                            enemies[i][9] = 140;
                            // While leaving it climbs 682 faster every 8 ticks.
                            if (enemies[i][7] % 8 == 0) {
                                enemies[i][4] -= 682;
                            }
                        }
                        if ((enemies[i][2] >> 8) < -32) {
                            activeFlags[i] = false;
                        }
                        break;
                    case 11:
                        // Boss kind 11 states: 0 waiting, 1 escorts out, 2 first pattern, 3 pause,
                        // 4 second pattern, 5 pause, 6 final rings.
                        if (enemies[i][5] == 0) {
                            enemies[i][9] = 151;
                            if (GameCanvas.state == 23) {
                                enemies[i][4] = 0;
                            }
                            if (GameCanvas.state == 24) {
                                enemies[i][6] = 1;
                                enemies[i][9] = 151;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            if (enemies[i][7] == 1) {
                                // Two kind 12 escorts start at the boss's position and drift apart
                                // at 341 each way.
                                allocateSlot(12, enemies[i][1], enemies[i][2], -341, 0, 0);
                                allocateSlot(12, enemies[i][1], enemies[i][2], 341, 0, 0);
                            }
                            if (enemies[i][7] == 25) { 
                                enemies[i][6] = 2;
                            }
                        }
                        if (enemies[i][5] == 2) {
                            enemies[i][9] = 151;
                            if (enemies[i][7] < 10 || (enemies[i][1] >> 8) < 80) {
                                if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] += 85;
                                }
                            } else if ((enemies[i][1] >> 8) > 160) {
                                if (enemies[i][3] > -682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] -= 85;
                                }
                            }
                            // In the second half of each cycle the aim is taken at tick 45 and
                            // turned 40 degrees. Every 10 ticks a three-shot fan goes out and the
                            // aim turns back 20 degrees, so the fans at ticks 50, 60, 70 and 80
                            // centre on +40, +20, 0 and -20 degrees.
                            if (enemies[i][7] % 90 < 45) {
                                if (enemies[i][7] % 15 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg));
                                    }
                                }
                            } else {
                                if (enemies[i][7] % 90 == 45) {
                                    aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                    aimAngles[i] += degreesToRadians(40);
                                }
                                if (enemies[i][7] % 10 == 0) {
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i] + degreesToRadians(24));
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i] - degreesToRadians(24));
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i]);
                                    aimAngles[i] -= degreesToRadians(20);
                                }
                            }
                            // Below two thirds of barMax the boss pauses in state 3; kind 11's
                            // 6000 health gives 4000.
                            if (enemies[i][8] < (barMax / 3) << 1) {
                                enemies[i][6] = 3;
                                thresholdCrossed = true;
                            }
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        // States 3 and 5 are burst pauses that last 15 ticks and then step to the
                        // next state.
                        if (enemies[i][5] == 3 || enemies[i][5] == 5) {
                            enemies[i][9] = 152;
                            spawnBurst(enemies[i][1] + (1000 - GameCanvas.randomBelow(2000)), enemies[i][2] + (1000 - GameCanvas.randomBelow(2000)),
                                    1 - GameCanvas.randomBelow(2), 1 - GameCanvas.randomBelow(2), GameCanvas.randomRange(22, 45), 1, 1);
                            if (enemies[i][7] > 15) {
                                enemies[i][6] += 1;
                            }
                        }
                        if (enemies[i][5] == 4) {
                            enemies[i][9] = 151;
                            if ((enemies[i][1] >> 8) < 80) {
                                if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] += 85;
                                }
                            } else if ((enemies[i][1] >> 8) > 160) {
                                if (enemies[i][3] > -682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] -= 85;
                                }
                            }
                            if (enemies[i][7] % 90 < 45) {
                                if (enemies[i][7] % 7 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg + enemies[i][7]));
                                    }
                                }
                            } else {
                                // The second pattern aims 40 degrees the other way and turns 10
                                // degrees per volley, every 5 ticks, so the volleys at ticks 45 to
                                // 85 sweep from -40 to +40 degrees.
                                if (enemies[i][7] % 90 == 45) {
                                    aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                    aimAngles[i] -= degreesToRadians(40);
                                }
                                if (enemies[i][7] % 5 == 0) {
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i] + degreesToRadians(24));
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i] - degreesToRadians(24));
                                    spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, aimAngles[i]);
                                    aimAngles[i] += degreesToRadians(10);
                                }
                            }
                            // Below one third, 2000 for 6000, it goes to the pause in state 5 and
                            // from there to state 6.
                            if (enemies[i][8] < (barMax / 3)) {
                                enemies[i][6] = 5;
                                thresholdCrossed = true;
                            }
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        if (enemies[i][5] == 6) {
                            enemies[i][9] = 151;
                            enemies[i][4] = enemies[i][3] = 0;
                            if (enemies[i][7] % 5 == 0) {
                                for (int deg = 0; deg < 360; deg += (360 / 15)) {
                                    spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2387, false, degreesToRadians(deg + enemies[i][7]));
                                }
                            }
                        }
                        break;
                    case 12:
                        // Kind 12 escorts drift for 25 ticks, about 33 px, then store their offset
                        // from the leader in field 9 and follow its x from then on. Field 9 is
                        // free for this because drawEntities draws escorts in state 1 as shapes,
                        // not sprites.
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] == 25) {
                                enemies[i][3] = 0;
                                enemies[i][6] = 1;
                                enemies[i][9] = enemies[i][1] - enemies[leaderIndex][1];
                            }
                        }
                        if (enemies[i][5] == 1) {
                            enemies[i][1] = enemies[leaderIndex][1] + enemies[i][9];
                            // The escort with a negative offset aims at tick 20 and fires orbs on
                            // ticks 21 to 26; the other aims at 45 and fires on 46 to 51. Both
                            // loop at tick 52, so their volleys take turns.
                            if ((enemies[i][9] < 0 && enemies[i][7] == 20) || (enemies[i][9] > 0 && enemies[i][7] == 45)) {
                                aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                            }
                            if ((enemies[i][9] < 0 && enemies[i][7] > 20 && enemies[i][7] < 27)
                                    || (enemies[i][9] > 0 && enemies[i][7] > 45 && enemies[i][7] < 52)) {
                                spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        3410, false, aimAngles[i]);
                            }
                            if (enemies[i][7] == 52) {
                                enemies[i][7] = 0;
                            }
                        }
                        if (enemies[i][7] % 5 == 0) {
                            Renderer.addParticle(scaleX(enemies[i][1] + GameCanvas.randomRange(-4 * 256, 4 * 256)),
                                    scaleY(enemies[i][2] + GameCanvas.randomRange(-4 * 256, 4 * 256)), 0, GameCanvas.randomRange(0, 256),
                                    0, 0x0024, GameCanvas.randomRange(6 * 256, 10 * 256), GameCanvas.randomRange(6 * 256, 10 * 256),
                                    (byte) 15, 0x00FFFFFF, (byte) 2);
                        }
                        // Escorts lose all their health once the leader's slot is inactive, so
                        // they die with the boss within a tick and pay their points.
                        if (!activeFlags[leaderIndex]) {
                            enemies[i][8] = 0;
                        }
                        break;
                    case 21:
                        // Kind 21, spawned by kind 20, drifts and locks like kind 12, then fires
                        // one shot every 20 ticks, at tick 10, aimed 75 to 105 degrees, which
                        // points down the screen because y grows downward.
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] == 25) {
                                enemies[i][3] = 0;
                                enemies[i][6] = 1;
                                enemies[i][9] = enemies[i][1] - enemies[leaderIndex][1];
                            }
                        }
                        if (enemies[i][5] == 1) {
                            enemies[i][1] = enemies[leaderIndex][1] + enemies[i][9];
                            if (enemies[i][7] == 10) {
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        1364, false, degreesToRadians(GameCanvas.randomRange(75, 105)));
                            }
                            if (enemies[i][7] == 20) {
                                enemies[i][7] = 0;
                            }
                        }
                        if (enemies[i][7] % 5 == 0) {
                            Renderer.addParticle(scaleX(enemies[i][1] + GameCanvas.randomRange(-4 * 256, 4 * 256)),
                                    scaleY(enemies[i][2] + GameCanvas.randomRange(-4 * 256, 4 * 256)), 0, GameCanvas.randomRange(0, 256),
                                    0, 0x0024, GameCanvas.randomRange(6 * 256, 10 * 256), GameCanvas.randomRange(6 * 256, 10 * 256),
                                    (byte) 15, 0x00FFFFFF, (byte) 2);
                        }
                        if (!activeFlags[leaderIndex]) {
                            enemies[i][8] = 0;
                        }
                        break;
                    case 17:
                        // Kind 17 brakes by 908 every 10 ticks: 2046 becomes 1138 and then 230,
                        // under 2 px, so it stops at tick 20.
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 10 == 0) {
                                enemies[i][4] -= 908;
                            }
                            if ((enemies[i][4] >> 8) < 2) {
                                enemies[i][6] = 1;
                                enemies[i][3] = 0;
                                enemies[i][4] = 0;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            if (enemies[i][7] == 1) {
                                aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                            }
                            // Fans of five triangles go out at ticks 2, 7, 12, 17, 35, 40, 45 and
                            // 50, all on the aim taken at tick 1: the centre shot fastest, the ±12
                            // degree pair slower and the ±24 degree pair slowest. Orb pairs at ±12
                            // degrees fill the gaps, and at tick 60 it leaves.
                            if (enemies[i][7] == 2 || enemies[i][7] == 7 || enemies[i][7] == 12
                                    || enemies[i][7] == 17 || enemies[i][7] == 35 || enemies[i][7] == 40
                                    || enemies[i][7] == 45 || enemies[i][7] == 50) {
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, false, aimAngles[i]);
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, aimAngles[i] + degreesToRadians(12));
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, aimAngles[i] - degreesToRadians(12));
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        1364, false, aimAngles[i] + degreesToRadians(24));
                                spawnSpinner(SPINNER_SHAPE_TRIANGLE, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        1364, false, aimAngles[i] - degreesToRadians(24));
                            }
                            if (enemies[i][7] == 5 || enemies[i][7] == 10 || enemies[i][7] == 15
                                    || enemies[i][7] == 37 || enemies[i][7] == 42 || enemies[i][7] == 47) {
                                spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, aimAngles[i] + degreesToRadians(12));
                                spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, aimAngles[i] - degreesToRadians(12));
                            }
                            if (enemies[i][7] == 60) {
                                enemies[i][6] = 2;
                            }
                        }
                        if (enemies[i][5] == 2) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] -= 1364;
                                enemies[i][3] += (i % 2 == 0 ? 1364 : -1364);
                            }
                            if ((enemies[i][2] >> 8) < -32) {
                                activeFlags[i] = false;
                            }
                        }
                        break;
                    case 19:
                        // Kind 19 shows sprite 174 while its sideways speed is under 682 either
                        // way and sprite 173 otherwise.
                        if (enemies[i][3] > -682 && enemies[i][3] < 682) {
                            enemies[i][9] = 174;
                        } else {
                            enemies[i][9] = 173;
                        }
                        // State 0 swings the sideways speed against the facing by 42 a tick, then
                        // flips the facing and dashes in state 1, gaining 85 a tick up to 2046. A
                        // spawn at 1364 facing 0 reaches about -694 after 49 ticks, then dashes
                        // towards lower x with facing 2.
                        if (enemies[i][5] == 0) {
                            if (enemies[i][11] == 0) {
                                if (enemies[i][3] > -682) {
                                    enemies[i][3] -= 42;
                                } else {
                                    enemies[i][11] = 2;
                                    enemies[i][6] = 1;
                                }
                            } else if (enemies[i][11] == 2) {
                                if (enemies[i][3] < 682) {
                                    enemies[i][3] += 42;
                                } else {
                                    enemies[i][11] = 0;
                                    enemies[i][6] = 1;
                                }
                            }
                        } else if (enemies[i][5] == 1) {
                            if (enemies[i][11] == 2 && enemies[i][3] > -2046) {
                                enemies[i][3] -= 85;
                            }
                            if (enemies[i][11] == 0 && enemies[i][3] < 2046) {
                                enemies[i][3] += 85;
                            }
                        }
                        // It shoots at tick 5 of each state, angled 65 or 115 degrees by facing,
                        // and at tick 15 straight down, each with up to 5 degrees of random error.
                        if (enemies[i][7] == 5 || enemies[i][7] == 15) {
                            int shootAngle = 90;
                            if (enemies[i][7] == 5) {
                                shootAngle = (enemies[i][11] == 2 ? 115 : 65);
                            }
                            shootAngle += GameCanvas.randomRange(-5, 5);
                            spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1], enemies[i][2], 3410, false, degreesToRadians(shootAngle));
                        }
                        break;
                    case 20:
                // Boss kind 20 follows kind 11's layout: 0 waiting, 1 escorts, 2 first pattern, 3
                // pause, 4 second pattern, 5 pause, 6 final double rings.
                if (enemies[i][5] == 0) {
                    enemies[i][9] = 184;
                    if (GameCanvas.state == 23) {
                    enemies[i][4] = 0;
                    }
                    if (GameCanvas.state == 24) {
                    enemies[i][6] = 1;
                    }
                }
                if (enemies[i][5] == 1) {
                    if (enemies[i][7] == 1) {
                    // Two kind 21 escorts drift apart from the boss's position.
                    allocateSlot(21, enemies[i][1], enemies[i][2], -341, 0, 0);
                    allocateSlot(21, enemies[i][1], enemies[i][2], 341, 0, 0);
                    }
                    if (enemies[i][7] == 25) { // 25 ticks
                    enemies[i][6] = 2;
                    }
                }
                if (enemies[i][5] == 2) {
                    enemies[i][9] = 184;
                    if (enemies[i][7] < 5 || (enemies[i][1] >> 8) < 80) {
                    if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                        enemies[i][3] += 85;
                    }
                    } else if ((enemies[i][1] >> 8) > 160) {
                    if (enemies[i][3] > -682 && enemies[i][7] % 2 == 0) {
                        enemies[i][3] -= 85;
                    }
                    }
                    if (enemies[i][7] % 90 < 45) {
                    if (enemies[i][7] % 15 == 0) {
                        for (int deg = 0; deg < 360; deg += 30) {
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg));
                        }
                    }
                    } else {
                    enemies[i][9] = 185;
                    // sweepTick runs 0 to 44 over the second half of the 90-tick cycle, and deg is
                    // twice sweepTick. Shots come at ticks 0-3 (deg 0, 2, 4, 6, offsets -10, -6, -2,
                    // +2 degrees), at ticks 8-10 (deg 16, 18, 20, offsets +8, +4, 0) and at ticks
                    // 16-18 (deg 32, 34, 36, offsets -6, -2, +2). Each window sets its own facing.
                    int sweepTick = (enemies[i][7] % 90) - 45;
                    int deg = sweepTick * 30 / 15;
                    // The aim taken at sweepTick 0 serves the first two windows, and the one taken at
                    // sweepTick 15 serves the window at sweepTick 16-18.
                    if (enemies[i][7] % 90 == 45
                        || enemies[i][7] % 90 == 45 + 15
                        || enemies[i][7] % 90 == 45 + 30) {
                        aimAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                    }
                    if (deg < 7) {
                        enemies[i][9] = 186;
                        enemies[i][11] = 0;
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, aimAngles[i] + degreesToRadians((deg << 1) - 10));
                    } else if (deg > 15 && deg < 22) {
                        int offset = deg - 15;
                        enemies[i][9] = 186;
                        enemies[i][11] = 2;
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, aimAngles[i] + degreesToRadians(10 - (offset << 1)));
                    } else if (deg > 30 && deg < 37) {
                        int offset = deg - 30;
                        enemies[i][9] = 186;
                        enemies[i][11] = 0;
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, aimAngles[i] + degreesToRadians((offset << 1) - 10));
                    }
                    }
                    // Below two thirds of barMax, 6000 for 9000, it moves to pause state 3.
                    if (enemies[i][8] < (barMax / 3) << 1) {
                    enemies[i][6] = 3;
                    thresholdCrossed = true;
                    }
                }
                if (enemies[i][5] == 3 || enemies[i][5] == 5) {
                    enemies[i][9] = 186;
                    spawnBurst(enemies[i][1] + GameCanvas.randomRange(-1000, 1000),
                        enemies[i][2] + GameCanvas.randomRange(-1000, 1000),
                        GameCanvas.randomRange(-1, 1), GameCanvas.randomRange(-1, 1),
                        GameCanvas.randomRange(22, 45), 1, 1);
                    if (enemies[i][7] > 15) {
                    enemies[i][6] += 1;
                    }
                }
                if (enemies[i][5] == 4) {
                    enemies[i][9] = 185;
                    if ((enemies[i][1] >> 8) < 80) {
                    if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                        enemies[i][3] += 85;
                    }
                    } else if ((enemies[i][1] >> 8) > 160) {
                    if (enemies[i][3] > -682 && enemies[i][7] % 2 == 0) {
                        enemies[i][3] -= 85;
                    }
                    }
                    if (enemies[i][7] % 90 < 45) {
                    if (enemies[i][7] % 7 == 0) {
                        for (int deg = 0; deg < 360; deg += 30) {
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg + enemies[i][7]));
                        }
                    }
                    } else {
                    if (enemies[i][7] % 10 < 5) {
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            3410, true, 0);
                    }
                    }
                    // Below one third, 3000 for 9000, it moves to pause state 5 and from there to
                    // state 6.
                    if (enemies[i][8] < barMax / 3) {
                    enemies[i][6] = 5;
                    thresholdCrossed = true;
                    }
                    enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                }
                if (enemies[i][5] == 6) {
                    enemies[i][9] = 186;
                    enemies[i][4] = enemies[i][3] = 0;
                    // Every 5 ticks two 15-orb rings go out, turning in opposite directions as the
                    // tick count grows.
                    if (enemies[i][7] % 5 == 0) {
                    for (int deg = 0; deg < 360; deg += (360 / 15)) {
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg + enemies[i][7]));
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg + 360 - enemies[i][7]));
                    }
                    }
                }
                break;
                    default:
                        break;
                }
                // The move comes after the kind logic, so a velocity set this tick takes effect at
                // once; a unit more than 352 px down is freed.
                enemies[i][1] += enemies[i][3];
                enemies[i][2] += enemies[i][4];
                if ((enemies[i][2] >> 8) > 352) {
                    activeFlags[i] = false;
                }
                if (enemies[i][8] <= 0) {
                    // Integer arithmetic with multiplier as a percentage multiplier. 150 base
                    // points at multiplier 120 give 150 * 120 / 100 = 180, and a multiplier of 0
                    // gives 0.
                    int points = (unitDefinitions[enemies[i][0]][5] * multiplier) / 100;
                    score += points;
                    spawnPopup(enemies[i][1], enemies[i][2], points);
                    // The bursts are scattered around the unit and delayed by j times column 5 of
                    // the explosionTable row: row 2 gives 12 bursts delayed 0, 2, 4, up to 22
                    // frames.
                    int explosion = unitDefinitions[enemies[i][0]][7];
                    for (int j = 0; j < explosionTable[explosion][4]; j++) {
                        spawnBurst(enemies[i][1] + (explosionTable[explosion][0] - GameCanvas.randomBelow(explosionTable[explosion][0] << 1)),
                                enemies[i][2] + (explosionTable[explosion][0] - GameCanvas.randomBelow(explosionTable[explosion][0] << 1)),
                                explosionTable[explosion][1] - GameCanvas.randomBelow(explosionTable[explosion][1] << 1),
                                explosionTable[explosion][1] - GameCanvas.randomBelow(explosionTable[explosion][1] << 1),
                                GameCanvas.randomRange(explosionTable[explosion][2], explosionTable[explosion][3]),
                                j * explosionTable[explosion][5], explosionTable[explosion][6]);
                    }
                    // Kinds 2 and 15 fire one last orb at the ship as they die.
                    if (enemies[i][0] == 2 || enemies[i][0] == 15) {
                        spawnSpinner(SPINNER_SHAPE_ORB, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                3410, true, 0);
                    }
                    activeFlags[i] = false;
                    // Kinds 1, 7 and 14 drop a power pickup where they die.
                    if (enemies[i][0] == 1
                            || enemies[i][0] == 7
                            || enemies[i][0] == 14) {
                        spawnPickup(powerKind, enemies[i][1], enemies[i][2]);
                    }
                    if (enemies[i][0] == 3
                            || enemies[i][0] == 8
                            || enemies[i][0] == 16
                            || enemies[i][0] == 17
                            || enemies[i][0] == 5
                            || enemies[i][0] == 11
                            || enemies[i][0] == 20) {
                        startShake(8, true);
                    }
                    if(enemies[i][0] == 5
                        || enemies[i][0] == 11
                            || enemies[i][0] == 20){
                        // Only types 5, 11 and 20 request GameCanvas state 25 when destroyed.
                        GameCanvas.requestState(25);
                        // That same death also sets every spinnerDying entry and clears field
                        // [5] of every spinners row.
                        for(int j = 0; j < SPINNER_COUNT; j++){
                            spinnerDying[j] = true;
                            spinners[j][5] = 0;
                        }
                    }
                }
                // A boss crossing a phase threshold shakes the screen and pays its base points
                // again, scaled like a kill: kind 5 at multiplier 100 gives 300.
                if (thresholdCrossed) {
                    thresholdCrossed = false;
                    startShake(8, true);
                    int points = (unitDefinitions[enemies[i][0]][5] * multiplier) / 100;
                    score += points;
                    spawnPopup(enemies[i][1], enemies[i][2], points);
                }
                // The next state takes effect here and field 7 restarts, so every test above saw
                // the state as it was when the tick began.
                if (enemies[i][5] != enemies[i][6]) {
                    enemies[i][5] = enemies[i][6];
                    enemies[i][7] = 0;
                }
                // The first targetable unit seeds all three indexes, and later units replace them
                // only when strictly nearer, lower or closer, so a tie keeps the lower slot.
                if (targetable[i]) {
                    if (nearestIndex == -1) {
                        nearestIndex = i;
                        lowestIndex = i;
                        closestIndex = i;
                    }
                    if (Math.abs(enemies[i][1] - playerX) < Math.abs(enemies[nearestIndex][1] - playerX)) {
                        nearestIndex = i;
                    }
                    if (enemies[i][2] > enemies[lowestIndex][2]) {
                        lowestIndex = i;
                    }
                    if (manhattan(playerX, enemies[i][1], playerY, enemies[i][2]) < manhattan(playerX, enemies[closestIndex][1], playerY, enemies[closestIndex][2])) {
                        closestIndex = i;
                    }
                }
            }
        }
        // Mode 2 has no regular waves; its only unit comes from bossRushSpawns in state 22.
        if (playMode != 2) {
            // spawn the stage's scheduled entries that are due
            for (int i = spawnIndex; i < spawnTable[stage].length - 1 && spawnTable[stage][spawnIndex][0] <= scrollPos; i++) {
                allocateSlot(spawnTable[stage][spawnIndex][5], spawnTable[stage][spawnIndex][1], spawnTable[stage][spawnIndex][2],
                        spawnTable[stage][spawnIndex][3], spawnTable[stage][spawnIndex][4], spawnTable[stage][spawnIndex][6]);
                spawnIndex++;
            }
        }
    }

	private static void drawEntities() {
		// Two passes over the slots from 24 down to 0: first every shadow, so no unit is covered
		// by one, then the units, so lower slots end up on top. allocateSlot fills shadowed kinds
		// from slot 0, so they tend to be drawn above shadowless ones.
		int idx;
		for (idx = 24; idx >= 0; idx--) {
			if ((activeFlags[idx]) && (hasShadow[idx])) {
				// Sprite 200 or 201 is picked by whether the kind's scaled half width is 32.
				Renderer.drawSprite(
						200 + (scaleX(unitDefinitions[enemies[idx][(0)]][0] >> 8) != 32 ? 1 : 0),
						scaleX(enemies[idx][(1)] >> 8), scaleY(
								enemies[idx][(2)] >> 8) + 106,
						0, 0);
			}
		}
		int x;
		for (idx = 24; idx >= 0; idx--) {
			if (!(activeFlags[idx]))
				continue;

			x = scaleX(
					enemies[idx][(1)] >> 8);
			int y = scaleY(enemies[idx][(2)] >> 8);

			// Kinds 3, 8, 16 and 17 take the last branch: two extra frames at ±8 px and 16 px up,
			// switching every frame, and then the body.
			if ((enemies[idx][(0)] != 3)
					&& (enemies[idx][(0)] != 8)
					&& (enemies[idx][(0)] != 16)
					&& (enemies[idx][(0)] != 17)) {
				// Bosses and kinds 4, 9 and 18 draw a looping pair of side frames at ±3 px, one
				// mirrored, under the body; n is the first frame of that kind's loop.
				if ((enemies[idx][(0)] == 5)
						|| (enemies[idx][(0)] == 11)
						|| (enemies[idx][(0)] == 20)
						|| (enemies[idx][(0)] == 4)
						|| (enemies[idx][(0)] == 18)
						|| (enemies[idx][(0)] == 9)) {
					int m = (animTimer >> 8) - 4;
					int n = 113;

					if (enemies[idx][(0)] == 9){
						n = 142;
					} else if (enemies[idx][(0)] == 18){
						n = 176;
					} else if (enemies[idx][(0)] == 5){
						n = 124;
					} else if (enemies[idx][(0)] == 11){
						n = 153;
					} else if (enemies[idx][(0)] == 20){
						n = 187;
					}

					Renderer.drawSprite(n + (m / 2) % 8, x - 3, y, 0, 2);
					Renderer.drawSprite(n + (m / 2) % 8, x + 3, y, 0, 0);
					Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
				} else if (enemies[idx][(0)] == 10) {
					Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
					// Kind 10 shows its side frames only in states 0 and 2, while it is moving.
					if ((enemies[idx][(5)] == 0) || (enemies[idx][(5)] == 2)) {
						int m = (animTimer >> 8) - 4;
						Renderer.drawSprite(142 + (m / 2) % 8, x + 3, y, 0, 0);
						Renderer.drawSprite(142 + (m / 2) % 8, x - 3, y, 0, 2);
					}
				} else if (enemies[idx][(0)] == 12) {
					// Escort kinds 12 and 21 show their tinted sprite on even ticks while
					// drifting, then become a pulsing circle that turns white for one frame when
					// hit.
					if ((enemies[idx][(5)] == 0) && (enemies[idx][(7)] % 2 == 0))
						Renderer.drawSpriteTinted(enemies[idx][(9)], x, y, enemies[idx][(11)],
								0xffccccff);

					if (enemies[idx][(5)] == 1) {
						// The circle's diameter is the scaled half width plus a 0 to 4 step from
						// the tick count; a 16 px half width gives 24 to 30 px.
						int m = scaleX((unitDefinitions[enemies[idx][(0)]][0]
								>> 8)
								+ enemies[idx][(7)] % 5);

						Renderer.setColorRgb(100 + enemies[idx][(7)] % 5 * 20, 100 + enemies[idx][(7)] % 5
								* 20, 255);

						if (enemies[idx][(10)] == 1) {
							Renderer.setColorRgb(255, 255, 255);
							enemies[idx][(10)] = 0;
						}

						Renderer.fillRoundRect(x - (m >> 1), y - (m >> 1), m, m, m,
								m);
					}
				} else if (enemies[idx][(0)] == 21) {
					if ((enemies[idx][(5)] == 0) && (enemies[idx][(7)] % 2 == 0))
						Renderer.drawSpriteTinted(enemies[idx][(9)], x, y, enemies[idx][(11)],
								0xffffcccc);

					if (enemies[idx][(5)] == 1) {
						int m = scaleX((unitDefinitions[enemies[idx][(0)]][0]
								>> 8)
								+ enemies[idx][(7)] % 5);

						Renderer.setColorRgb(255, 100 + enemies[idx][(7)] % 5 * 20, 100 + enemies[idx][(7)] % 5
								* 20);

						if (enemies[idx][(10)] == 1) {
							Renderer.setColorRgb(255, 255, 255);
							enemies[idx][(10)] = 0;
						}

						Renderer.fillRoundRect(x - (m >> 1), y - (m >> 1), m, m, m,
								m);
					}
				} else {
					Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
				}
			} else {
				Renderer.drawSprite(enemies[idx][(9)] + 1 + (GameCanvas.frameCount % 4) % 2,
						x - 8, y - 16, 0, 0);
				Renderer.drawSprite(enemies[idx][(9)] + 1 + (GameCanvas.frameCount % 4) % 2,
						x + 8, y - 16, 0, 0);
				Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
			}

			// Every other kind flashes by redrawing its sprite tinted white, and clearing the flag
			// here keeps the flash to one painted frame.
			if ((enemies[idx][(10)] == 1)
					&& (enemies[idx][(0)] != 12) && (enemies[idx][(0)] != 21)) {
				Renderer.drawSpriteTinted(enemies[idx][(9)], x, y, enemies[idx][(11)],
						0xffffffff);
				enemies[idx][(10)] = 0;
			}
		}
	}

	private static void spawnBullet(int mode, int type, int level, int x, int y, int vx, int vy) {
		// Fills the first free slot of 50 and drops the shot when none is free; the age in field 5
		// starts at 0.
		for (int i = 0; i < 50; i++) {
			if (!(bulletActive[i])) {
				bullets[i][7] = mode;
				bullets[i][0] = type;
				bullets[i][6] = level;
				bullets[i][1] = x;
				bullets[i][2] = y;
				bullets[i][3] = vx;
				// vy is doubled with integer math, so 7 becomes 14.
				bullets[i][4] = vy*30/15;
				bullets[i][5] = 0;
				bulletActive[i] = true;
				break;
			}
		}
	}

	private static void drawBullets(Graphics g) {
		for (int idx = 0; idx < 50; idx++) {
			if (!(bulletActive[idx]))
				continue;

			int x = scaleX(
					bullets[idx][(1)] >> 8);
			int y = scaleY(
					bullets[idx][(2)] >> 8);

			if (bullets[idx][7] == 0) {
				int j;
				// Weapon 0 shots are level + 1 thin strips, each with a body colour below and a
				// core colour over its upper half.
				if (bullets[idx][0] == 0) {
					int k = scaleY(4 + bullets[idx][(6)]);
					int m = scaleY(bullets[idx][(6)]);
					// Level + 1 strips are drawn. With stripHalfGap 3 and stripGap 6, level 2
					// gives n = -5, 1, 7.
					for (j = 0; j < bullets[idx][(6)] + 1; j++) {
						int n = 1 - bullets[idx][(6)] * stripHalfGap + j
								* stripGap;
						Renderer.setColor(bulletColors[bullets[idx][0]][2]);
						g.fillRect(x - n, y + m, stripWidth, k);
						Renderer.setColor(bulletColors[bullets[idx][0]][0]);
						g.fillRect(x - n, y, stripWidth, k >> 1);
					}
				} else if (bullets[idx][0] == 1) {
					// Weapon 1 shots are an oval body of (4 + level) * 4 by (2 + level) * 2 field
					// px with a smaller core: level 2 gives 36 by 16 screen px.
					int k = scaleX(4 + bullets[idx][(6)] << 2);
					int m = scaleY(2 + bullets[idx][(6)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][2]);
					Renderer.fillRoundRect(x - (k >> 1), y - (m >> 1), k, m, k, m);

					int n = scaleX(2 + bullets[idx][(6)] << 2);
					int h = scaleY(1 + bullets[idx][(6)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][0]);
					Renderer.fillRoundRect(x - (n >> 1), y - (h >> 1), n, h, n, h);
				} else if (bullets[idx][0] == 2) {
					// Weapon 2 shots are a round body with trailing line pairs, 4 pairs at level
					// 2, each pair shorter the further out it sits, and a core in column 1.
					int k = scaleX(1 + bullets[idx][(6)] << 2);
					int m = scaleY(1 + bullets[idx][(6)] << 2);

					Renderer.setColor(bulletColors[bullets[idx][0]][2]);
					Renderer.fillRoundRect(x - (k >> 1), y - (m >> 1), k, m, k, m);

					for (j = 0; j < Math.max(1, scaleX(bullets[idx][(6)] + 1)); j++) {
						int n = scaleY(
								(bullets[idx][(6)] + 2 - j) * 5);

						g.fillRect(x - 1 - (j << 1), y, 2, n);
						g.fillRect(x - 1 + (j << 1), y, 2, n);
					}

					int n = scaleX(1 + bullets[idx][(6)] << 1);
					int h = scaleY(1 + bullets[idx][(6)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][1]);
					Renderer.fillRoundRect(x - (n >> 1), y - (h >> 1), n, h, n, n);
				}
			} else if (bullets[idx][7] == 1) {
				// Mode-1 bullets are anchored at (playerX, playerY), not at the bullet's own
				// x.
				int k = scaleX(playerX >> 8);
				int m = scaleY(playerY >> 8);
				if (bullets[idx][0] == 0) {
					// The weapon 0 beam forms a triangle of bolts around the ship for its first 7
					// frames. After that it shows on 2 frames of 4, bolting to closestIndex or,
					// with no target, straight up past the top.
					if (bullets[idx][(5)] < 7) {
						Renderer.drawBolt(g, k - 45, m, k,
								m - 40, 1, 3, bulletColors[bullets[idx][0]][0]);
						Renderer.drawBolt(g, k + 45, m, k,
								m - 40, 1, 3, bulletColors[bullets[idx][0]][0]);
						Renderer.drawBolt(g, k - 45, m, k
								+ 45, m, 1, 3, bulletColors[bullets[idx][0]][0]);
					} else if ((GameCanvas.frameCount % 4) < 2) {
						if (closestIndex != -1) {
							int n = scaleX(
									enemies[closestIndex][(1)] >> 8);
							int h = scaleY(
									enemies[closestIndex][(2)] >> 8);

							// Bolt segments grow with distance: 1 plus the Manhattan distance in
							// px over 26, so 130 px gives 6.
							int i = 1
									+ (manhattan(
											playerX,
											enemies[closestIndex][(1)],
											playerY, enemies[closestIndex][(2)]) >> 8)
									/ 26;
							// Only j2 values 0 to 3 draw anything, so powerLevel values above 4
							// add no extra bolts. Only the last bolt's width keeps growing with
							// powerLevel.
							for (int j2 = 0; j2 < powerLevel; j2++)
								if ((j2 == 0) || (j2 == 2)) {
									Renderer.drawBolt(g, k, m, n, h,
											1, i,
											bulletColors[bullets[idx][0]][2]);
								}
							for (int j2 = 0; j2 < powerLevel; j2++)
								if ((j2 == 1) || (j2 == 3)) {
									Renderer.drawBolt(g, k, m, n, h,
											1, i, bulletColors[2][1]);
								}
							Renderer.drawBolt(g, k, m, n, h, 1
									+ powerLevel / 2, i,
									bulletColors[bullets[idx][0]][0]);
						} else {
							int i = 1 + (playerY >> 8) / 26;
							for (int j2 = 0; j2 < powerLevel; j2++)
								if ((j2 == 0) || (j2 == 2)) {
									Renderer.drawBolt(g, k, m, k, -10,
											1, i,
											bulletColors[bullets[idx][0]][2]);
								}
							for (int j2 = 0; j2 < powerLevel; j2++)
								if ((j2 == 1) || (j2 == 3)) {
									Renderer.drawBolt(g, k, m, k, -10,
											1, i, bulletColors[2][1]);
								}
							Renderer.drawBolt(
									g,
									k,
									m,
									k,
									-10,
									1 + powerLevel / 2,
									i,
									bulletColors[bullets[idx][0]][0]);
						}
					}
				} else if (bullets[idx][0] == 1) {
					// The weapon 1 beam is clipped to above the ship's screen y and drawn as 32 px
					// segments from the ship up to the beam top, scrolling 6 px a frame and
					// swaying by waveOffsets.
					Renderer.graphics.setClip(0, 0,
							360, m);
					for (int j = 0; j < (m - y) / 32 + 1; j++) {
						int n = j
								+ scaleX(6 + bullets[idx][(6)] * j
										/ 3);
						int half = n >> 1;
						int segX = k - n
								+ waveOffsets[(GameCanvas.frameCount + j)
										% waveOffsets.length];
						int segY = m - (j << 5) - (GameCanvas.frameCount * 6) % 32;
						Renderer.setColor(bulletColors[bullets[idx][0]][2]);
						Renderer.fillRect(segX + half, segY - 3, n, 32);
						Renderer.setColor(bulletColors[bullets[idx][0]][0]);
						Renderer.fillRect(segX, segY - 1, half, 3);
						Renderer.fillRect(segX + half, segY, n + half, 3);
						Renderer.fillRect(segX - 1, segY - 3, 4, 3);
						Renderer.fillRect(segX, segY - 4, half, 1);
						Renderer.setColor(bulletColors[bullets[idx][0]][1]);

						Renderer.fillRect(segX + (n << 1) - 4, segY + 3, 3, 1);
						Renderer.fillRect(segX + (n << 1) - 5, segY + 4, 2, 1);
						// Each segment has a 1 in 15 chance per frame of shedding a particle to
						// either side.
						if (GameCanvas.randomBelow(15) == 0) {
							Renderer.addParticle(
									segX + half << 8,
									segY << 8,
									GameCanvas.randomRange(-0x200,
											 - 256), GameCanvas
											.randomRange(-0x200,
													 - 256),
									50,
									0,
									GameCanvas.randomRange(256, 768),
									GameCanvas.randomRange(256, 768), 
									(byte) 15,
									bulletColors[bullets[idx][0]][1
											+ GameCanvas.frameCount % 3], 
									(byte) 0);
						}
						if (GameCanvas.randomBelow(15) == 1) {
							Renderer.addParticle(segX + half << 8,
									segY << 8,
									GameCanvas.randomRange(256, 512),
									GameCanvas.randomRange(-0x200,
											 - 256),
									-50,
									0,
									GameCanvas.randomRange(256, 768),
									GameCanvas.randomRange(256, 768), 
									(byte) 15,
									bulletColors[bullets[idx][0]][1
											+ GameCanvas.frameCount % 3], 
									(byte) 0);
						}
					}
					
					// The clip goes back to the full 360 by 640 screen afterwards, so later
					// drawing is not cut off.
					Renderer.graphics.setClip(0, 0,
							360, 
							640);
				} else if (bullets[idx][0] == 2) {
					// The weapon 2 beam's width follows its age, which is pulled back from above
					// 15 + 4 * level to 12 + 4 * level so the width keeps pulsing; at level 2 the
					// drawn ages run 20 to 23.
					if (bullets[idx][(5)] > 15 + (bullets[idx][(6)] << 2)) {
						bullets[idx][(5)] = (12 + (bullets[idx][(6)] << 2));
					}
					int n = scaleX(bullets[idx][(5)]);
					int h = scaleY(6 + bullets[idx][(5)] << 1);

					// Three nested columns run from the ship to the beam top, outermost first,
					// each with a disc at the ship.
					Renderer.setColor(bulletColors[bullets[idx][0]][2 + GameCanvas.frameCount % 3]);
					Renderer.fillRect(k - (n >> 1), y, n, m - y);
					Renderer.fillRoundRect(k - (h >> 1), m - (h >> 1), h, h, h, h);

					n = scaleX(bullets[idx][(5)]
							- (bullets[idx][(5)] >> 2));

					Renderer.setColor(bulletColors[bullets[idx][0]][1 + GameCanvas.frameCount % 3]);
					Renderer.fillRect(k - (n >> 1), y, n, m - y);
					Renderer.fillRoundRect(k - (h >> 2), m - (h >> 2), h >> 1, h >> 1,
							h >> 1, h >> 1);

					n = scaleX(bullets[idx][(5)] >> 1);
					h = scaleY(bullets[idx][(5)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][0 + GameCanvas.frameCount % 3]);
					Renderer.fillRect(k - (n >> 1), y, n, m - y);
					Renderer.fillRoundRect(k - (h >> 1), m - (h >> 1), h, h, h, h);

					// Walks from the bullet's y down to playerY in 5-pixel fixed-point steps.
					// Particles spawn on both edges of the beam.
					for (int py = bullets[idx][(2)]; py < playerY; py += 5 * 256) {
						if (GameCanvas.randomBelow(30) == 0) {
							Renderer.addParticle(
									scaleX(playerX
											- (bullets[idx][(5)] / 2 << 8)),
									scaleY(py), -256,
									-256, 36,
									36, GameCanvas
											.randomRange(256, 768),
									GameCanvas.randomRange(256, 768), 
									(byte) 7,
									bulletColors[bullets[idx][0]][1
											+ GameCanvas.frameCount % 3], 
									(byte) 0);
						}
						if (GameCanvas.randomBelow(30) == 1) {
							Renderer.addParticle(
									scaleX(playerX
											+ (bullets[idx][(5)] / 2 << 8)),
									scaleY(py), 256,
									-256, -36,
									36, GameCanvas
											.randomRange(256, 768),
									GameCanvas.randomRange(256, 768), 
									(byte) 7,
									bulletColors[bullets[idx][0]][1
											+ GameCanvas.frameCount % 3], 
									(byte) 0);
						}
					}
				}
			}
		}
	}

  private static void spawnSpinner(int shape, int x, int y, int speedFp, boolean aimPlayer, double angle)
  {
    // Enemies cannot fire while the ship is not both hittable and controllable, so no shots appear
    // during the fly-in, the hit sequence or the results.
    if(!hittable || !controllable)
    {
      return;
    }
    // Takes the first free slot of 128 and drops the shot when none is free.
    for(int i = 0; i < SPINNER_COUNT; i++)
    {
      if(spinnerActive[i])
      {
        continue;
      }
      spinners[i][0] = shape;
      spinners[i][1] = x;
      spinners[i][2] = y;
      spinners[i][5] = 0;
      spinnerAngle[i] = angle;
      // With aimPlayer the angle is an offset from the direction to the ship, so 0 aims straight
      // at it.
      if(aimPlayer)
      {
        spinnerAngle[i] = angleTo(x, y) + angle;
      }
      double a = spinnerAngle[i];
      // Velocity in 1/256 px per frame: speed 2728 at 90 degrees gives 0 across and 2728 down,
      // about 10.7 px a frame down the screen.
      spinners[i][3] = (int)(Math.cos(a) * speedFp);
      spinners[i][4] = (int)(Math.sin(a) * speedFp);
      // Triangles also store their three corners, so drawSpinners can draw them pointing along
      // their heading without any trigonometry.
      if(shape == SPINNER_SHAPE_TRIANGLE)
      {
        spinnerWingOffsets[i][0] = (int)(Math.cos(a) * SPINNER_SIZE);
        spinnerWingOffsets[i][1] = (int)(Math.sin(a) * SPINNER_SIZE);
        a = spinnerAngle[i] + Math.toRadians(145);
        spinnerWingOffsets[i][2] = (int)(Math.cos(a) * SPINNER_SIZE);
        spinnerWingOffsets[i][3] = (int)(Math.sin(a) * SPINNER_SIZE);
        a = spinnerAngle[i] + Math.toRadians(215);
        spinnerWingOffsets[i][4] = (int)(Math.cos(a) * SPINNER_SIZE);
        spinnerWingOffsets[i][5] = (int)(Math.sin(a) * SPINNER_SIZE);
      }
      spinnerActive[i] = true;
      // A reused slot must not keep the dying flag from an earlier boss death.
      spinnerDying[i] = false;
      return;
    }
  }

  private static void drawSpinners()
  {
    for(int i = 0; i < SPINNER_COUNT; i++)
    {
      if(!spinnerActive[i])
      {
        continue;
      }
      int sx = scaleX(spinners[i][1] >> 8);
      int sy = scaleY(spinners[i][2] >> 8);
      // Live triangles switch between the two colours of palette row 2 every frame; orbs pulse 0
      // to 3 px with their age.
      if(!spinnerDying[i])
      {
        switch(spinners[i][0])
        {
          case SPINNER_SHAPE_TRIANGLE:
            Renderer.setColor(spinnerPalette[2][GameCanvas.frameCount % 2]);
            Renderer.fillTriangle(sx + spinnerWingOffsets[i][0], sy + spinnerWingOffsets[i][1], sx + spinnerWingOffsets[i][2], sy + spinnerWingOffsets[i][3], sx + spinnerWingOffsets[i][4], sy + spinnerWingOffsets[i][5]);
            break;
          case SPINNER_SHAPE_ORB:
            int orb0 = SPINNER_SIZE + spinners[i][5] % 4;
            Renderer.setColor(spinnerPalette[2][1]);
            Renderer.fillRoundRect(sx - (orb0 >> 1), sy - (orb0 >> 1), orb0, orb0, orb0, orb0);
            int orb1 = SPINNER_CORE_SIZE + spinners[i][5] % 4;
            Renderer.setColor(spinnerPalette[2][0]);
            Renderer.fillRoundRect(sx - (orb1 >> 1), sy - (orb1 >> 1), orb1, orb1, orb1, orb1);
            break;
        }
      }
      else
      {
        // Dying shots of either shape become a shrinking disc with an outline ring growing from
        // the core size as field 5 counts up from 0.
        switch(spinners[i][0])
        {
          case SPINNER_SHAPE_TRIANGLE:
          case SPINNER_SHAPE_ORB:
            int orb0 = SPINNER_SIZE - spinners[i][5];
            Renderer.setColor(spinnerPalette[2][0]);
            Renderer.fillRoundRect(sx - (orb0 >> 1), sy - (orb0 >> 1), orb0, orb0, orb0, orb0);
            Renderer.setColor(spinnerPalette[2][1]);
            Renderer.drawRoundRect(sx - (orb0 >> 1), sy - (orb0 >> 1), orb0, orb0, orb0, orb0);
            int orb1 = SPINNER_CORE_SIZE + spinners[i][5];
            Renderer.drawRoundRect(sx - (orb1 >> 1), sy - (orb1 >> 1), orb1, orb1, orb1, orb1);
            break;
        }
      }
    }
  }

  /**
   * The arguments come in pairs by axis: both x values first, then both y values.
   */
  private static int manhattan(int x, int ox, int y, int oy)
  {
    return Math.abs(x - ox) + Math.abs(y - oy);
  }

  // atan2 of the direction from (x, y) towards the player, written out by hand
  private static double angleTo(int x, int y)
  {
    // dx and dy point from (x, y) to the ship. y grows down the screen, so positive angles point
    // downward: a shot origin straight above the ship gets π/2.
    double dy = playerY - y;
    double dx = playerX - x;
    if(Double.isNaN(dy) || Double.isNaN(dx))
    {
      return Double.NaN;
    }
    if(Double.isInfinite(dy))
    {
      if(dy > 0.0D)
      {
        if(Double.isInfinite(dx))
        {
          if(dx > 0.0D)
          {
            return Math.PI / 4D;
          }
          return Math.PI * 3D / 4D;
        }
        if(dx != 0.0D)
        {
          return Math.PI / 2D;
        }
      }
      else
      {
        if(Double.isInfinite(dx))
        {
          if(dx > 0.0D)
          {
            return -(Math.PI / 4D);
          }
          return -(Math.PI * 3D / 4D);
        }
        if(dx != 0.0D)
        {
          return -(Math.PI / 2D);
        }
      }
    }
    else if(dy == 0.0D)
    {
      if(dx > 0.0D)
      {
        // dy is 0 here, so this returns 0, pointing towards higher x.
        return dy;
      }
      if(dx < 0.0D)
      {
        return Math.PI;
      }
    }
    else if(Double.isInfinite(dx))
    {
      if(dx > 0.0D)
      {
        if(dy > 0.0D)
        {
          return 0.0D;
        }
        if(dy < 0.0D)
        {
          return -0.0D;
        }
      }
      else
      {
        if(dy > 0.0D)
        {
          return Math.PI;
        }
        if(dy < 0.0D)
        {
          return -Math.PI;
        }
      }
    }
    else if(dx == 0.0D)
    {
      if(dy > 0.0D)
      {
        return Math.PI / 2D;
      }
      if(dy < 0.0D)
      {
        return -(Math.PI / 2D);
      }
    }
    // The general case takes the arctangent of a ratio no larger than 1, then moves the result
    // into the right quadrant.
    double absDx = dx;
    double absDy = dy;
    if(dx < 0.0D)
    {
      absDx = -dx;
    }
    if(dy < 0.0D)
    {
      absDy = -dy;
    }
    double angle;
    if(absDx > absDy)
    {
      angle = arcTan(dy / dx);
    }
    else
    {
      // For dx -1 and dy 1, arcTan(-1) is -π/4, giving -π/2 + π/4 = -π/4, and the quadrant step
      // below adds π for 3π/4.
      double p = arcTan(dx / dy);
      if(p < 0.0D)
      {
        angle = -(Math.PI / 2D) - p;
      }
      else
      {
        angle = Math.PI / 2D - p;
      }
    }
    // For dx < 0 the result moves by π, downward when dy < 0, so it stays within -π to π.
    if(dx < 0.0D)
    {
      if(dy < 0.0D)
      {
        angle -= Math.PI;
      }
      else
      {
        angle += Math.PI;
      }
    }
    return angle;
  }

  private static double degreesToRadians(int degrees)
  {
    return Math.toRadians(degrees);
  }

  private static int scaleX(int x)
  {
    // Maps the 240 px wide field to the 360 px screen: 160 becomes 240. Callers also pass 1/256 px
    // values, which stay in 1/256 units after scaling.
    return x * 360 / 240;
  }

  private static int scaleY(int y)
  {
    // Maps the 320 px tall field to the 640 px screen by doubling: 100 becomes 200.
    return y * 640 / 320;
  }

  // Arctangent by range reduction and a rational approximation
  private static double arcTan(double x)
  {
    if(Double.isNaN(x))
    {
      return Double.NaN;
    }
    // Zero comes back unchanged, keeping its sign.
    if(x == 0.0D)
    {
      return x;
    }
    boolean negative = false;
    boolean large = false;
    int passes = 0;
    if(x < 0.0D)
    {
      x = -x;
      negative = true;
    }
    // Values above 1 are inverted here and corrected at the end with π/2 - y.
    if(x > 1.0D)
    {
      x = 1.0D / x;
      large = true;
    }
    // Each pass applies tan(a - π/6) = (x√3 - 1) / (x + √3), with 1.732050807569 as √3, and counts
    // one π/6 to add back. For x = 1 two passes give about -0.268, whose arctangent of about
    // -0.2618 plus 2π/6 is π/4.
    while(x > 0.2617993877991494D)
    {
      x = (x * 1.732050807569 - 1.0D) * (1.0D / (x + 1.732050807569));
      passes++;
    }
    // A rational approximation covers the small range left after the reduction.
    double xSquared = x * x;
    double factor = xSquared + 1.4087812D;
    factor = 0.55913709D / factor + 0.60310579D;
    factor -= xSquared * 0.05160454D;
    double y = factor * x;
    // Adds back one π/6 for every reduction pass counted in passes.
    while(passes > 0)
    {
      y += 0.5235987755982988D;
      passes--;
    }
    if(large)
    {
      y = Math.PI / 2D - y;
    }
    // The sign is restored last, because the reduction worked on |x|.
    if(negative)
    {
      y = -y;
    }
    return y;
  }

  private static void spawnPickup(int type, int x, int y)
  {
    // Uses the first free slot of three; with none free the pickup is not placed.
    for(int i = 0; i < MAX_PICKUPS; i++)
    {
      if(pickupActive[i])
      {
        continue;
      }
      pickups[i][6] = 0;
      pickups[i][5] = 0;
      pickups[i][4] = type;
      pickups[i][0] = x;
      pickups[i][1] = y;
      // pickupCount cycles the velocity through the four diagonals: (+,+), (-,+), (+,-),
      // (-,-). 1024 is 4 pixels per step in 8-bit fixed point.
      pickups[i][2] = pickupCount % 2 == 0 ? 1024 : -1024;
      pickups[i][3] = pickupCount % 4 < 2 ? 1024 : -1024;
      pickupActive[i] = true;
      pickupCount++;
      return;
    }
  }

  private static void drawPickups()
  {
    for(int i = 0; i < MAX_PICKUPS; i++)
    {
      if(pickupActive[i])
      {
        int sx = scaleX(pickups[i][0] >> 8);
        int sy = scaleY(pickups[i][1] >> 8);
        // A floating pickup uses sprite 96 + kind; a collected one shows 99 + kind on even frames
        // only.
        if(pickups[i][5] == 0)
        {
          Renderer.drawSprite(96 + pickups[i][4], sx, sy, 0, 0);
        }
        else if(pickups[i][5] == 1)
        {
          if(GameCanvas.frameCount % 2 == 0)
          {
            Renderer.drawSprite(99 + pickups[i][4], sx, sy, 0, 0);
          }
        }
      }
    }
  }

  private static void startShake(int type, boolean player)
  {
    shaking = true;
    // scaleX(2048) is 3072, which paint reads as up to 12 px of offset, falling by 341 each frame.
    shakeAmount = scaleX(2048);
  }

  private static void spawnBurst(int x, int y, int dx, int dy, int size, int delay, int fixedColor)
  {
    for(int i = 0; i < MAX_BURSTS; i++)
    {
      if(burstActive[i])
      {
        continue;
      }
      bursts[i][0] = x;
      bursts[i][1] = y;
      // dx and dy arrive in whole px per frame and are stored in 1/256 px.
      bursts[i][2] = dx << 8;
      bursts[i][3] = dy << 8;
      bursts[i][5] = size;
      bursts[i][6] = size;
      // Age starts at 1 and the colour near white, unless fixedColor is 1.
      bursts[i][4] = 1;
      bursts[i][7] = 0xFFFFEE;
      bursts[i][8] = delay;
      bursts[i][9] = fixedColor;
      // fixedColor 1 starts red and at half size.
      if(fixedColor == 1)
      {
        bursts[i][7] = 0xEE0000;
        bursts[i][6] = size / 2;
      }
      burstActive[i] = true;
      return;
    }
  }

  private static void drawBursts()
  {
    for(int i = 0; i < MAX_BURSTS; i++)
    {
      if(!burstActive[i])
      {
        continue;
      }
      int sx = scaleX(bursts[i][0] >> 8);
      int sy = scaleY(bursts[i][1] >> 8);
      // Field 8 holds the delay from spawnBurst and counts down once per draw call. The burst
      // stays invisible until it reaches zero.
      if(bursts[i][8] > 0)
      {
        bursts[i][8]--;
      }
      else
      {
        Renderer.setColor(bursts[i][7]);
        Renderer.fillRoundRect(sx - (bursts[i][6] >> 1), sy - (bursts[i][6] >> 1), bursts[i][6], bursts[i][6], bursts[i][6], bursts[i][6]);
      }
    }
  }

  private static void spawnPopup(int x, int y, int value)
  {
    for(int i = 0; i < MAX_POPUPS; i++)
    {
      if(popupActive[i])
      {
        continue;
      }
      popups[i][0] = x;
      popups[i][1] = y;
      // Age starts at 1, and update frees the popup when it reaches 40.
      popups[i][2] = 1;
      popups[i][3] = value;
      popupActive[i] = true;
      return;
    }
  }

  private static void drawPopups(Graphics g)
  {
    for(int i = 0; i < MAX_POPUPS; i++)
    {
      if(!popupActive[i])
      {
        continue;
      }
      int sx = scaleX(popups[i][0] >> 8);
      int sy = scaleY(popups[i][1] >> 8);
      // Drawn in font 1 as a plus sign and the points, at the popup's current screen position.
      Renderer.drawText(g, 1, "+" + popups[i][3], sx, sy, 1, 3, -1);
    }
  }

  /**
   * Three-entry table per page, sorted high to low. slot counts the strictly higher scores, so a
   * new score goes above equal ones. With 500, 300, 100 and a new 300, the table becomes 500, new
   * 300, old 300, and 100 drops off.
   */
  private static void insertScore(int page, int newScore)
  {
    int slot = 0;
    int[] tmpScores = new int[3];
    byte[] tmpCodes = new byte[3];
    String[] tmpNames = new String[3];
    // The old rows are copied first, because the shift below overwrites the table in place.
    for(int i = 0; i < 3; i++)
    {
      tmpScores[i] = GameState.scores[page][i];
      tmpCodes[i] = GameState.scoreCharacters[page][i];
      tmpNames[i] = GameState.scoreNames[page][i];
    }
    // slot counts the entries strictly higher than newScore, so 3 means the score did not place.
    for(int i = 0; i < 3; i++)
    {
      if(GameState.scores[page][i] > newScore)
      {
        slot++;
      }
    }
    newHighScore = false;
    if(slot < 3)
    {
      newHighScore = true;
      newHighScoreSlot = slot;
      // newHighScorePage comes from playMode and stage, not from page; in mode 1 the run ends
      // after one stage, so 1 + stage matches the page passed in.
      if(playMode == 0)
      {
        newHighScorePage = 0;
      }
      else if(playMode == 2)
      {
        newHighScorePage = 4;
      }
      else
      {
        newHighScorePage = 1 + stage;
      }
      GameState.scores[page][slot] = newScore;
      GameState.scoreCharacters[page][slot] = (byte)GameState.characterIndex;
      GameState.scoreNames[page][slot] = GameState.paddedCharacterNames[GameState.characterIndex];
      // Entries from slot on move down one place, and the old third entry drops off.
      for(int i = slot + 1; i < 3; i++)
      {
        GameState.scores[page][i] = tmpScores[i - 1];
        GameState.scoreCharacters[page][i] = tmpCodes[i - 1];
        GameState.scoreNames[page][i] = tmpNames[i - 1];
      }
    }
    // The score table is saved whether or not a record was set.
    SaveData.save(2);
  }

}
