public final class ConfigTables {
    private static int mode;
    static byte stage;
    static int frame;
    private static int nextMode;
    private static boolean modeChanged;
    static boolean paused;
    // Layout positions derived from sprite dimensions
    private static int iconWidth = GameData.scoreTable[196][4];
    private static int panelLeft = 53 + iconWidth + 40;
    /**
     * Whatever is left of the 640 width after panelLeft and a 120 margin. With iconWidth 40 that
     * is 640 - 133 - 120 = 387. It stays positive only while iconWidth is below 374.
     */
    private static int panelWidth = 640 - panelLeft - 80 - 40;
    /**
     * The halving shift rounds down. With panelLeft 133 and panelWidth 387 this gives 133 + 193 =
     * 326.
     */
    private static short panelCenterX = (short) (panelLeft + (panelWidth >> 1));
    private static int rightIconX = 534 - iconWidth;
    private static int leftIconCenterX = 106 + (iconWidth >> 1) - 26;
    /**
     * This uses the same half-width minus 26 formula as leftIconCenterX, measured from rightIconX.
     */
    private static int rightIconCenterX = rightIconX + (iconWidth >> 1) - 26;
    private static byte[][] spriteGroups = {{20}, {11, 12, 13, 14}, {15, 16}, {19}};
    private static byte[][] markerSprites = {{8}, {7}};
    private static byte[][] extraSprites;
    private static int selection;
    private static int unitSize = GameData.scoreTable[85][4];
    /**
     * The multiply happens before the division so that less is lost to truncation. With unitSize
     * 24: 8184 / 192 = 42.
     */
    private static int scaledUnit = 341 * unitSize / 192;
    private static int[][] spritePairs = {{85, 86}, {87, 88}, {89, 90}};
    private static int pairIndex;
    /**
     * The shift by 4 is unitSize * 16, so the steps are 12, 14 and 16 units.
     */
    private static int[] speedLevels = {unitSize * 12, unitSize * 14, unitSize << 4};
    private static int[] levelOffsets = {28, 47, 66};
    private static int[][] rateTable = {{2560, 3072, 2048}, {5120, 6144, 4096}};
    private static int cursorX;
    private static int cursorY;
    private static int targetX;
    private static int targetY;
    private static int offsetX;
    private static int offsetY;
    private static int timer;
    private static int delay;
    private static boolean visible;
    private static boolean active;
    private static boolean locked;
    private static boolean finished;
    private static boolean blinking;
    private static int score;
    private static int bestScore;
    private static int bonus;
    private static int lives;
    private static int combo;
    private static int[] scoreThresholds = {25000, 80000, 180000};
    private static int shakeX;
    private static int shakeY;
    private static int shakeTime;
    private static int flashTime;
    private static int fadeLevel;
    private static int fadeStep;
    private static int waveIndex;
    private static int waveTimer;
    private static int spawnCount;
    private static int spawnTimer;
    // Triples of x offset, y offset and size
    private static int[][] debrisOffsets = {{-4, -4, 2}, {-8, 0, 2}, {-10, 2, 2}, {4, 4, 3}, {8, -2, 2}, {1, 4, 2}, {-1, 4, 3},
            {2, -6, 3}};
    private static boolean debrisActive;
    private static int debrisX;
    private static int debrisY;
    private static int debrisFrame;
    private static int debrisTimer;
    private static String statusText;
    private static String infoText;
    private static int rowHeight = GameData.scoreTable[93][3] + 3;
    private static int[] slotValues = new int[5];
    private static int baseId = GameData.baseIds[0];
    private static int objectCount;
    private static int activeCount;
    /**
     * These parallel arrays share one index per object, so all five must keep 25 slots.
     */
    private static int[][] objects = new int[25][12];
    private static double[] objectAngles = new double[25];
    private static boolean[] objectAlive = new boolean[25];
    private static boolean[] objectHit = new boolean[25];
    private static boolean[] objectVisible = new boolean[25];
    private static int spawnX;
    private static int spawnY;
    private static int spawnType;
    private static int spawnDelay;
    /**
     * Every row must hold exactly nine values.
     */
    private static int[][] enemyTypes = {{4096, 4096, 0, 16, 40, 100, 103, 0, 1}, {4096, 4096, 0, 16, 80, 200, 104, 0, 1},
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
    private static int enemyTypeIndex;
}
