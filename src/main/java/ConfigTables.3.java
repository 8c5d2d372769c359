public final class ConfigTables {
	private static int difficulty;
	static byte stage;
	static int frame;
	private static int initialPhase;
	private static boolean isPaused;
	static boolean paused;
	private static byte[][] altGroupCodes = { { 8 }, { 7 } };
	private static int cursor;
	/**
	 * Static fields initialise in textual order, and refScale, labelOffsets and hitboxes read
	 * scale, so this line must stay above them.
	 */
	private static int scale = Sprites.spriteSizes[85][4];
	/**
	 * Rescales 341 by scale/192, so a scale of 192 gives 341 and a scale of 96 gives 170.
	 */
	private static int refScale = 341 * scale / 192;
	private static int mapHeight;
	/**
	 * Holds 12, 14 and 16 times scale; line 193 indexes it by stage, so stage must stay 0 to 2
	 * outside difficulty 2.
	 */
	private static int[] labelOffsets = { 12 * scale, 14 * scale, scale << 4 };
	private static int[][] scoreTable = { { 2560, 3072, 2048 }, { 5120, 6144, 4096 } };
	private static int phase;
	private static int progress;
	private static int itemCount;
	private static int column;
	private static int slotE;
	private static int slotF;
	private static int playerX;
	private static int playerY;
	private static boolean active;
	private static boolean active2;
	private static boolean flagF;
	private static boolean dragging;
	private static boolean doubleShot;
	private static int depthLimit;
	private static int blinkTimer;
	private static int score;
	private static int targetScore;
	private static int lives;
	private static int bonusPending;
	private static int bonusBig;
	private static int jumpCount;
	private static int keyState;
	private static int idleTimer;
	private static boolean introActive;
	private static int introTick;
	private static String introTextA;
	private static String subtitle;
	private static int barOffset = Sprites.spriteSizes[93][3] + 3;
	private static int[] rowOffsets = new int[5];
	private static int bossPhase;
	private static int endIndex;
	private static int[][] enemies = new int[25][12];
	private static boolean[] cellFlags = new boolean[25];
	private static int leaderIndex;
	private static int cleanupIndex;
	/**
	 * Shift binds looser than multiply and divide, so the first entry is (400 * scale / 192) << 8,
	 * which is 102400 when scale is 192.
	 */
	private static int[][][] hitboxes =

			{
					{
							{ 400 * scale / 192 << 8, 30 * 1024, -10 * 1024, 0, refScale, 5, 0 },
					},
					{
							{ 400 * scale / 192 << 8, 30 * 1024, -10 * 1024, 0, refScale, 11, 0 },
					},
					{
							{ 400 * scale / 192 << 8, 30 * 1024, -10 * 1024, 0, refScale, 20, 0 },
					}
			};

	private static String[] themeNames = { "MANGALA", "SAN", "GATSU" };
	private static int[] themeYs = { 132, 161, 195 };

	private static int animTimer;
	private static int charIndex;
	private static short[][][][] stageFrames = {
			{ { { 69, 0 }, { 70, 0 }, { 71, 1 } }, { { 72, 0 }, { 73, 1 } }, { { 74, 0 }, { 75, 1 } } },
			{ { { 76, 0 }, { 77, 0 }, { 78, 1 } }, { { 79, 0 }, { 80, 1 } }, { { 79, 0 }, { 81, 1 } } },
			{ { { 82, 0 }, { 83, 1 } }, { { 84, 0 }, { 85, 1 } }, { { 86, 0 }, { 87, 1 } } } };
	private static int[] barColors = { 0xFCB400, 0xF8DC00, 0xFCFCB4, 0xF8DC00, 0xFCB400, 0xFC6400, 0xF03000, 0xC00000, 0x700000,
			0x700000, 0xC00000 };
	private static int barColorCount = barColors.length;
	private static int barY = barOffset + 3;
	private static int lastHit;
	private static int barLevel;

	private static int[][] bullets = new int[50][8];
	private static boolean[] bulletActive = new boolean[50];
	private static int[][] bulletColors = new int[][] {
			{ 0xFFFFFF, 0xEECCFF, 0xAA88FF, 0x7755FF, 0x4422CC, 0x99 },
			{ 0xFFFFFF, 0xBBFFCC, 0x66EEAA, 0x33BB88, 0x008855, 0x5522 },
			{ 0xFFFFFF, 0xFFFF22, 0xFF7711, 0xFF1100, 0x660000, 0x330000 } };
	private static int[][][] bulletDamage = new int[][][] {
			{ { 6, 8, 7, 8, 7 }, { 4, 5, 6, 7, 8 } }, { {

					6, 8, 7, 8, 7 }, { 6, 7, 8, 9, 10 } }, { { 8, 9, 10, 12, 10 }, { 8, 9, 10, 11, 12 } } };

	private static int[][][] bulletSpeed = new int[][][] {
			{ { 512, 768, 1024, 1280, 1536 }, { 256, 256, 256, 256, 256 } }, { { 1536, 1792, 2048, 2304,
			2560 }, { 2560, 3072, 3584, 4096, 4608 } }, { { 256, 512, 1024, 1280, 1280 }, { 2048, 2560,
			3072, 3584, 4096 } } };

	/**
	 * One full 30-step cycle swinging between +12 and -12.
	 */
	private static int[] waveOffsets = { 0, 3, 4, 6, 9, 10, 12, 12, 12, 12, 10, 9, 6, 4, 3, 0, -3, -4, -6, -9, -10, -12, -12,
			-12, -12, -10, -9, -6, -4, -3 };
	/**
	 * Math.max keeps each strip size at least 1 when the scaled value divided by 10 rounds to 0.
	 */
	private static int stripWidth = Math.max(1, scaleX(15) / 10);
	private static int stripGap = Math.max(1, scaleX(20) / 10);
	private static int stripStep = Math.max(1, scaleX(40) / 10);
	private static int chargeTicks;
	private static int energy;
	private static boolean energyFull;

	private static int[][] enemyShots = new int[128][6];
	private static double[] spriteScale = new double[128];
	private static int[][] spinnerOffsets = new int[128][6];
	private static boolean[] shotActive = new boolean[128];
	private static boolean[] particleActive = new boolean[128];

	private static int[][] palette = {
			{ 0xFFDDDD, 0xFF2222 }, { 0xFFDDEE, 0xFF0088 }, { 0xFFDDFF, 0xEE00EE }, { 0xEEDDFF, 0x8800FF } };
	private static int baseRadius = Sprites.spriteSizes[103][3] >> 2;
	private static int innerRadius = baseRadius >> 1;
	private static int hitMinX;
	private static int hitMaxX;
	private static int hitMinY;
	private static int hitMaxY;
	private static int bulletRange = 1;
	private static int shotCount;

	private static int[][] projectiles = new int[3][7];
	private static boolean[] projectileActive = new boolean[3];
	private static int stateIdle = 0;
	private static int stateReady = 1;
	private static int stateActive = 2;
	private static int stateDone = 3;

	private static boolean shakeActive;
	private static int shakeX;
	private static int shakeY;
	private static int maxHeight;

	private static int[][] bursts = new int[32][10];
	private static boolean[] burstActive = new boolean[32];
	private static int[][] explosionTable = {
			{ 1000, 2, 30, 90, 8, 1, 0 },
			{ 1000, 2, 22, 45, 8, 1, 1 },
			{ 1500, 4, 60, 135, 12, 2, 0 },
			{ 1500, 4, 45, 90, 12, 2, 1 },
			{ 2000, 8, 90, 180, 12, 2, 0 }
	};

	private static int[][] popups = new int[32][4];
	private static boolean[] popupActive = new boolean[32];

	static boolean soundOn;
	static int musicOn;
	static int rank;

	/**
	 * Sets isPaused as well; entering state 21 clears both.
	 */
	static void setInitialPhase(int initial) {
		initialPhase = initial;
		isPaused = true;
	}

	/**
	 * Clears the transition flags and paused before the state switch, so a state without a case
	 * only gets this reset.
	 */
	static void enterState() {
		Game.slideOutActive = false;
		Game.slideInActive = false;
		Game.transitionDone = false;
		paused = false;

		switch (Game.state) {
		case 20:
			initialPhase = 0;
			frame = 0;
			// Arriving from state 11 starts a new run; any other source advances to the next stage
			// and keeps score and lives.
			if (Game.prevState == 11) {
				difficulty = Profile.difficultyChoice;
				stage = 0;
				itemCount = 1;
				if (difficulty == 0) {
					targetScore = Profile.targetTable[0][0];
				} else if (difficulty == 1) {
					// Resumes at the cleared stage, so targetTable needs at least clearedCount + 2
					// rows.
					targetScore = Profile.targetTable[Profile.clearedCount + 1][0];
					stage = (byte) Profile.clearedCount;
					itemCount = Profile.clearedCount + 1;
				} else if (difficulty == 2) {
					targetScore = Profile.targetTable[4][0];
				}
				score = 0;
				depthLimit = 0;
				blinkTimer = 0;
				column = Profile.columnStart;
				lives = Profile.extendedRounds ? 99 : 3;
				shotCount = 0;
				keyState = 0;
			} else {
				stage++;
				// Short-circuit: itemCount grows only on difficulty 2, and is capped at 4.
				if (difficulty == 2 && ++itemCount > 4)
					itemCount = 4;
			}
			bonusBig = 5000;
			mapHeight = difficulty == 2 ? scale << 1 : labelOffsets[stage];
			Sprites.clearLayers();
			Sprites.resetSprites();
			Sprites.needsRedraw = true;
			Sprites.loadSprite(5);
			Sprites.loadSprite(6);
			Sprites.loadSprite(9);
			Sprites.loadSprite(21 + stage);
			Sprites.loadSprite(24 + stage);
			Sprites.loadSprite(20);
			Sprites.loadSprite(14 + Profile.columnStart);
			Sprites.loadSprite(17 + Profile.columnStart);
			Sprites.commitSprites();
			Game.slideOutActive = true;
			introActive = true;
			introTick = 0;
			// Stage is zero-based, so stage 0 is shown as 1.
			introTextA = Game.iconNames[53] + (stage + 1);
			subtitle = Game.iconNames[54 + stage];
			jumpCount = 100;
			idleTimer = 30;
			Sound.reset();
			Sound.start((byte) (1 + stage), true, 0);
			// State 20 only loads and then hands over to 21 at once.
			Game.requestState(21);
			break;
		case 21:
			paused = true;
			// The slide-out set by state 20 survives only on that direct path, because enterState
			// cleared it above.
			if (Game.prevState == 20)
				Game.slideOutActive = true;
			dragging = false;
			doubleShot = false;
			isPaused = false;
			initialPhase = 0;
			frame = 0;
			Game.setFrameRate(15);
			Game.loading = true;
			cursor = 0;
			cleanupIndex = 0;
			progress = 0;
			phase = 5;
			// Positions use a 1024 scale, so 20 * 1024 = 20480 stands for 20.
			playerX = 20 * 1024;
			playerY = 80 * 1024;
			slotE = 0;
			slotF = 0;
			active = false;
			active2 = false;
			flagF = false;
			chargeTicks = 0;
			energy = 45 * 1024;
			energyFull = true;
			for (int i = 0; i < 50; i++)
				bulletActive[i] = false;
			for (int i = 0; i < 128; i++)
				shotActive[i] = false;
			for (int i = 0; i < 25; i++)
				cellFlags[i] = false;
			for (int i = 0; i < 3; i++)
				projectileActive[i] = false;
			shakeActive = false;
			break;
		case 22:
			paused = true;
			// From phase 4 upward, phase and both slots are left as they are.
			if (phase < 4) {
				phase = 0;
				slotE = 0;
				slotF = 0;
				chargeTicks = 0;
			}
			flagF = false;
			if (difficulty == 2) {
				// The leader comes from the last row of the stage's table; its third argument is
				// (80 - scale) << 8, because addition binds tighter than shift.
				leaderIndex = allocateSlot(hitboxes[stage][(hitboxes[stage].length - 1)][5],
						hitboxes[stage][(hitboxes[stage].length - 1)][1], -scale + 80 << 8,
						hitboxes[stage][(hitboxes[stage].length - 1)][3],
						hitboxes[stage][(hitboxes[stage].length - 1)][4],
						hitboxes[stage][(hitboxes[stage].length - 1)][6]);
			} else {
				leaderIndex = allocateSlot(frameTable[stage][(frameTable[stage].length - 1)][5],
						frameTable[stage][(frameTable[stage].length - 1)][1], -scale + 80 << 8,
						frameTable[stage][(frameTable[stage].length - 1)][3],
						frameTable[stage][(frameTable[stage].length - 1)][4],
						frameTable[stage][(frameTable[stage].length - 1)][6]);
			}
			break;
		case 23:
			paused = true;
			charIndex = 0;
			animTimer = 0;
			break;
		case 24:
			paused = true;
			// Reads the leader's type from enemies, so leaderIndex must already be set by state
			// 22.
			lastHit = unitDefinitions[enemies[leaderIndex][0]][4];
			flagF = true;
			break;
		case 26:
			// Progress is recorded only when it beats the stored stage, and never on difficulty 2.
			if (Profile.reachedStage < (stage + 1) && (difficulty != 2)) {
				Profile.reachedStage = stage + 1;
				Storage.setMode(0);
			}
			phase = 0;
			slotE = 0;
			slotF = 0;
			chargeTicks = 0;
			// For example, a keyState of 7 gives a pending bonus of 70.
			bonusPending = keyState * 10;
			endIndex = 0;
			bossPhase = 0;
			active2 = false;
			for (int i = 0; i < rowOffsets.length; i++)
				rowOffsets[i] = 360;
			break;
		}
	}
}
