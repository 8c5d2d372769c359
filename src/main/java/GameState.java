/*
 * Runs the front-end screens as a state machine keyed on GameCanvas.state: splash, language and
 * sound prompts, main, options and exit menus, about and help pages, character select, mode and
 * stage menus, score table and ending. For each state, init resets that screen's fields and builds
 * its menu. update reads keys and pointer, changes those fields and calls GameCanvas.requestState
 * to move on. paint draws from the same static fields. buildMenu packs only the visible rows into
 * menuItems, menuTargets and menuTickers, which update and paint then index by Menu.selected, and
 * paintEffects supplies the shared gradient background, top bar and corner art.
 */
import javax.microedition.lcdui.Graphics;

public final class GameState {
    /**
     * Indexed by GameCanvas.state (16 entries for states 0 to 15); buildMenu passes
     * menuTitles[state] to Menu.setup as the title argument, so state 5 gets 24 and state 13 gets
     * 64.
     */
    private static byte[] menuTitles = {-1, -1, -1, 9, -1, 24, 6, -1, -1, -1, 25, -1, 1, 64, 65, -1};

    /**
     * Language rows shared by states 2 and 10; buildMenu draws them from GameCanvas.languageNames
     * rather than labels.
     */
    private static byte[][] languageItems = {
        {0}, {1}
    };
    /**
     * Has three entries for two rows; buildMenu copies only as many tickers as it copies rows.
     */
    private static byte[] languageTickers = {46, 46, 46};
    /**
     * Row 0 holds three choices that update turns into a volume index (choice + 1); row 1 is a
     * single entry that turns music off.
     */
    private static byte[][] soundPromptItems = {
        {12, 13, 14}, {11}
    };
    private static byte[] soundPromptTickers = {37, 37};

    /**
     * Row 1 is shown only once splashShown is set, which happens when state 1 runs.
     */
    private static byte[][] mainMenuItems = {
        {1}, {2}, {3}, {4}
    };
    /**
     * Target states for the main menu rows, in the same order as mainMenuItems. buildMenu packs
     * them together with the rows that are actually shown.
     */
    private static byte[] mainMenuTargets = {12, 5, 9, 8};
    /**
     * Label indexes scrolled along the ticker bar in paint while the matching row is highlighted.
     */
    private static byte[] mainMenuTickers = {38, 39, 40, 41};

    /**
     * Row 0 has four choices whose index is stored as MusicPlayer.maxVolumeIndex, row 1 two
     * choices where 0 means vibration on, and rows 2 and 3 lead to states 10 and 4.
     */
    private static byte[][] optionsItems = {
        {11, 12, 13, 14}, {15, 16}, {17}, {18}
    };
    /**
     * An options row with target -1 changes a setting in place and never leaves the screen.
     * update skips requestState for those rows.
     */
    private static byte[] optionsTargets = {-1, -1, 10, 4};
    private static byte[] optionsTickers = {37, 43, 46, 44};

    /**
     * Exit confirmation: update returns to the main menu for row 0 and sets the exiting flags for
     * row 1.
     */
    private static byte[][] exitItems = {
        {8}, {7}
    };
    private static byte[] exitTickers = {45, 45};
    /**
     * Shown in state 12; buildMenu hides rows 1 and 2 until enough stages are unlocked or the
     * cheat is on.
     */
    private static byte[][] modeItems = {
        {63}, {64}, {66}, {65}
    };
    /**
     * Target states for the mode menu (state 12), in the same order as modeItems.
     */
    private static byte[] modeTargets = {11, 13, 11, 14};
    private static byte[] modeTickers = {47, 48, 67, 49};
    /**
     * Stage rows for state 13; buildMenu gives each the target 11, and update refuses rows at or
     * beyond unlockedStages unless the cheat is on.
     */
    private static byte[][] stageItems = {
        {54}, {55}, {56}
    };

    /**
     * Rebuilt by buildMenu on every menu state; update reads menuTargets and paint reads
     * menuTickers with Menu.selected, so a row's item, target and ticker always sit at the same
     * packed index.
     */
    private static byte[][] menuItems;
    private static byte[] menuTargets;
    private static byte[] menuTickers;

    /**
     * The ticker bar is 53 high, so it spans tickerY to 620 - buttonHeight and ends 20 pixels
     * above the soft-key area at 640 - buttonHeight.
     */
    private static int tickerY = 587 - GameCanvas.buttonHeight - 20;
    /**
     * Addition binds tighter than the shift, so this is (160 + tickerY) / 2, the midpoint between y
     * 160 and the ticker bar. With tickerY 527 it gives 343.
     */
    private static short menuY = (short) (160 + tickerY >> 1);

    /**
     * 32 colours that rise from blue to white and fall back. init starts stateFrames at 16,
     * so the first pass begins at the white peak.
     */
    private static int[] splashColors = {
        255, 1118719, 2237183, 3355647, 4474111, 5592575, 6711039, 7829503,
        8947967, 10066431, 11184895, 12303359, 13421823, 14540287, 15658751, 16777215,
        16777215, 15658751, 14540287, 13421823, 12303359, 11184895, 10066431, 8947967,
        7829503, 6711039, 5592575, 4474111, 3355647, 2237183, 1118719, 255
    };
    /**
     * Counts each time stateFrames wraps past the end of splashColors; update leaves the splash
     * once it exceeds 3 even with no key pressed.
     */
    private static int splashLoops;

    /**
     * Each inner array is one page of textStrings indexes drawn one per row; state 15 shows these
     * after the character's presentation lines.
     */
    private static short[][] endingPages = {
        {1, 3, 0, 2}, {4, 5}, {21, 0, 22, 23, 24, 25, 26, 27}
    };
    private static short[][] aboutPages = {
        {1, 3, 0, 6, 7}, {4, 5}, {21, 0, 22, 23, 24, 25, 26, 27}
    };
    /**
     * Points at aboutPages in state 8 and at endingPages in state 15, so update and paint share
     * one paging and slide-in routine.
     */
    private static short[][] activeScreen;
    /**
     * endingPages and aboutPages both hold three pages, so this count is valid for whichever
     * one activeScreen points to.
     */
    private static int numScreens = endingPages.length;
    /**
     * Height of font 0, used as the row pitch for about, ending and help text and for centring
     * those blocks.
     */
    private static int rowHeight = Renderer.fontHeights[0];
    private static int activeScreenIndex;
    private static int scrollY;
    /**
     * One horizontal offset per row of the current page; each starts 360 further left than the
     * previous one and update eases it toward 0, so rows slide in one after another.
     */
    private static int[] rowOffsetX;

    /**
     * Three pages of textStrings indexes; update skips page 1 when the device has no pointer
     * support.
     */
    private static short[][] helpPages = {
        {8, 0, 9, 10, 11}, {12, 0, 13, 14, 15}, {16, 0, 17, 0, 18, 19}
    };
    private static int helpPageCount = helpPages.length;
    /**
     * helpTop is the y of the first row, recomputed whenever helpPage changes; helpTimer counts
     * frames on the page and drives the text reveal.
     */
    private static int helpPage;
    private static int helpTop;
    private static int helpTimer;

    // Directions to enter in order to unlock the cheats: 0 up, 1 down, 2 left, 3 right
    private static int[] cheatCode = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
    /**
     * Index into cheatCode of the next direction expected; a wrong direction does not reset it,
     * and only init state 8 sets it back to 0.
     */
    private static int cheatProgress;
    private static int cheatKeyCount;
    /**
     * Once set, buildMenu shows every mode row, state 13 lets any stage be chosen, and the about
     * screen lists the cheat controls.
     */
    static boolean cheatUnlocked = false;

    /**
     * Selected character 0 to 2; it picks the portrait, icon highlight, info bar texts and the
     * ending presentation and art.
     */
    static int characterIndex;
    /**
     * 0 while choosing, 1 after confirming (bars slide out, then the game starts), 2 after backing
     * out to the mode menu.
     */
    private static int phase;
    /**
     * Frames since the last change; state 11 resets it on every character switch or phase change,
     * and state 14 on every page turn.
     */
    private static int transitionTimer;
    private static int presentCountdown;
    /**
     * Written by paint in state 11: it pushes the top banner up and the bottom score bar down by
     * the same amount.
     */
    private static int titleScrollY;
    private static int menuAnimX;
    private static int infoBarHeight = Renderer.fontHeights[1];
    private static int infoBarSpacing = infoBarHeight + (Renderer.fontHeights[0] >> 1);
    /**
     * Horizontal offsets of the name, power and weapon bars in state 11; init and paint reset them
     * to 360, 720 and 1080, offscreen right.
     */
    private static int[] infoBarOffsetX = new int[3];

    static final String[] characterNames = {"KAI", "GAIA", "RAIDEN"};
    /**
     * Names padded to six characters so they line up in the score table name column.
     */
    static final String[] paddedCharacterNames = {"KAI   ", "GAIA  ", "RAIDEN"};
    private static String[] characterPowerLabels = {"21", "32", "64"};
    /**
     * Indexes into GameCanvas.labels for each character's weapon text, appended after labels[31].
     */
    static final int[] characterWeaponLabels = {32, 33, 34};

    /**
     * iconOffset serves as the half extent of an icon: it sets the pointer hit box around each
     * icon in update and the icon x in paint.
     */
    private static int iconSize = Renderer.frameData[18][3];
    private static int iconOffset = Renderer.frameData[18][5];
    /**
     * One sixteenth of iconSize; with iconSize 64 it is 4.
     */
    private static int iconGap = iconSize >> 4;
    /**
     * The banner is 2 * lineHeights[1] tall, so starting lineHeights[1] above the icon row y
     * (iconOffset + 2 * iconGap) centres it on the icons.
     */
    private static int bannerTop = iconOffset + (iconGap << 1) - Renderer.lineHeights[1];

    /**
     * Number of stages the player may pick; above 0 shows the stage-select mode row and above 2
     * shows mode row 2.
     */
    static int unlockedStages = 0;
    /**
     * scorePage is 0 to 4 and wraps both ways; scoreSlide is the horizontal offset that eases from
     * 360 to 0 after each page turn.
     */
    private static int scorePage;
    private static int scoreSlide;
    /**
     * Tables indexed [page][rank]; a character of -1 makes paint draw a plain rounded square
     * instead of an icon.
     */
    static byte[][] scoreCharacters = new byte[5][3];
    static int[][] scores = new int[5][3];
    static String[][] scoreNames = new String[5][3];

    static {
        // Default high score table
        for (int i = 0; i < 5; i++) {
            // Every page starts with character j, score 3000 - 1000 * j and the padded name of
            // character j, so ranks read 3000, 2000, 1000; (j + 3) % 3 equals j for j 0 to 2.
            for (int j = 0; j < 3; j++) {
                scoreCharacters[i][j] = (byte) ((j + 3) % 3);
                scores[i][j] = 3000 - j * 1000;
                scoreNames[i][j] = paddedCharacterNames[(j + 3) % 3];
            }
        }
    }

    /**
     * Set to the visible row chosen in the mode menu, or to 1 from stage select; paint state 11
     * uses it to pick the score page.
     */
    static int playMode;
    static int selectedStage;
    /**
     * Row to restore when the main or mode menu is rebuilt; update resets it to 0 when backing out
     * to the main menu.
     */
    private static byte lastMenuSelection;
    /**
     * Set only by init state 1; buildMenu shows main menu row 1 only when it is true.
     */
    private static boolean splashShown;

    /**
     * Ending presentation: presentRowIndex picks the line of presentLabels[characterIndex],
     * presentTimer drives its reveal, and presentPhase switches from those lines (0) to the credit
     * pages (1).
     */
    private static int presentRowIndex;
    private static int presentTimer;
    private static int presentPhase;
    private static short[][][] presentLabels = {
        {{88}, {89}, {90}}, {{91}, {92}, {93}}, {{94}, {95}, {96}}
    };

    /**
     * Starts at 80 so the first paintEffects call goes straight to the branch that loads the first
     * palette pair.
     */
    private static int colorTimer = 80;
    private static int gradientIndex = 0;
    /**
     * Channels are at most 95, so adding the top band offset of 160 gives at most 255 and never
     * carries into the next channel.
     */
    private static short[][] gradientPalette = {
        {0, 50, 95}, {25, 25, 95}, {50, 0, 95}, {95, 0, 50}, {95, 25, 25}, {95, 50, 0}, {50, 95, 0},
        {25, 95, 25}, {0, 60, 80}
    };
    /**
     * current is the colour blended between prev and target; paintEffects recomputes it on
     * colorTimer 1 to 79 and applyBannerColor inverts it.
     */
    private static short currentR;
    private static short currentG;
    private static short currentB;
    private static short prevR;
    private static short prevG;
    private static short prevB;
    private static short targetR;
    private static short targetG;
    private static short targetB;
    /**
     * glowColorA is the current colour lifted by gradientBands * gradientStep; glowColorB is the
     * current colour itself. They colour the two waves.
     */
    private static int glowColorA;
    private static int glowColorB;
    /**
     * Both settings lift the last band by the same 160 (10 * 16 or 20 * 8); the 4096-colour case
     * uses fewer, coarser bands.
     */
    private static int gradientBands = GameCanvas.colorCount == 4096 ? 10 : 20;
    private static int gradientStep = GameCanvas.colorCount == 4096 ? 16 : 8;
    private static int bannerColor;

    /**
     * Sets up the state that GameCanvas.state now holds; requestState cases here forward at once
     * without waiting for input.
     */
    static void init() {
        GameCanvas.setFrameRate(30);
        // Clears the slide flags from the last screen; the cases below switch slide-out back on
        // when arriving from specific states.
        GameCanvas.slideOutActive = false;
        GameCanvas.slideInActive = false;
        GameCanvas.transitionDone = false;
        switch (GameCanvas.state) {
            case 1:
                Renderer.reset();
                Renderer.loadSprite(9);
                Renderer.loadSprite(1);
                Renderer.loadSprite(3);
                Renderer.flush();
                GameCanvas.vibrate();
                splashShown = true;
                GameCanvas.stateFrames = splashColors.length >> 1;
                // Reads save slots 1, 0 and 2; update saves slot 1 after a language or vibration
                // change.
                SaveData.load(1);
                SaveData.load(0);
                SaveData.load(2);
                return;
            case 2:
                buildMenu(languageItems, languageTickers);
                return;
            case 3:
                buildMenu(soundPromptItems, soundPromptTickers);
                return;
            case 4:
                // Coming back from character select (11) or the loading state (7) plays the
                // slide-out transition over the main menu.
                if (GameCanvas.prevState == 11 || GameCanvas.prevState == 7) {
                    GameCanvas.slideOutActive = true;
                }
                buildMenu(mainMenuItems, mainMenuTickers);
                // Restores the row last chosen in the main menu; buildMenu alone would leave Menu
                // at its setup default.
                Menu.selected = lastMenuSelection;
                return;
            case 5:
                buildMenu(optionsItems, optionsTickers);
                return;
            case 6:
                buildMenu(exitItems, exitTickers);
                return;
            case 7:
                // Loading state: keeps game assets, loads the menu sprites, clears the saved row
                // and restarts track 0, then forwards.
                Renderer.keepGameAssets = true;
                Renderer.loadSprite(9);
                Renderer.loadSprite(2);
                Renderer.loadSprite(3);
                Renderer.loadSprite(11);
                Renderer.loadSprite(12);
                Renderer.loadSprite(13);
                Renderer.loadSprite(10);
                Renderer.flush();
                lastMenuSelection = 0;
                MusicPlayer.stopTrack();
                MusicPlayer.requestTrack((byte) 0, true, 0);
                // States from 15 upward come from play or the ending, so the player lands on the
                // score table instead of the main menu.
                if (GameCanvas.prevState >= 15) {
                    GameCanvas.requestState(14);
                    return;
                }
                GameCanvas.requestState(4);
                return;
            case 8:
                activeScreen = aboutPages;
                cheatProgress = 0;
                activeScreenIndex = 0;
                // Centres the page on y 400: with 5 rows and rowHeight 20 this is 400 - 50 = 350.
                scrollY = 400 - (activeScreen[activeScreenIndex].length * rowHeight >> 1);
                rowOffsetX = new int[activeScreen[activeScreenIndex].length];
                // Row 0 starts at -360, row 1 at -720, and so on, so lower rows arrive later.
                for (int i = 0; i < rowOffsetX.length; i++) {
                    rowOffsetX[i] = -((i + 1) * 360);
                }
                break;
            case 9:
                helpPage = 0;
                helpTimer = 0;
                // Centres the help page block on 320, half the 640 screen height. The same formula
                // runs in update when the page changes.
                helpTop = 320 - (Renderer.countRows(helpPages[helpPage], GameCanvas.textStrings, 315, 0, 4) * rowHeight >> 1);
                return;
            case 10:
                buildMenu(languageItems, languageTickers);
                return;
            case 11:
                // Character select always opens with the slide-out transition and all bars
                // offscreen right.
                GameCanvas.slideOutActive = true;
                characterIndex = 0;
                phase = 0;
                transitionTimer = 0;
                for (int i = 0; i < infoBarOffsetX.length; i++) {
                    infoBarOffsetX[i] = 360 + i * 360;
                }
                break;
            case 12:
                // From the main menu the mode menu opens on its default row; from any other state
                // it restores lastMenuSelection.
                if (GameCanvas.prevState == 11) {
                    GameCanvas.slideOutActive = true;
                }
                buildMenu(modeItems, modeTickers);
                if (GameCanvas.prevState != 4) {
                    Menu.selected = lastMenuSelection;
                    return;
                }
                break;
            case 13:
                // Stage select has no ticker array; paint builds its ticker text from the stage
                // scores instead.
                buildMenu(stageItems, null);
                return;
            case 14:
                scorePage = 0;
                scoreSlide = 360;
                // After a new record the table opens on that record's page so the blinking entry
                // is visible.
                if (ConfigTables.newHighScore) {
                    scorePage = ConfigTables.newHighScorePage;
                    return;
                }
                break;
            case 15:
                activeScreen = endingPages;
                presentRowIndex = 0;
                presentTimer = 0;
                presentPhase = 0;
                activeScreenIndex = 0;
                scrollY = 400 - (activeScreen[activeScreenIndex].length * rowHeight >> 1);
                rowOffsetX = new int[activeScreen[activeScreenIndex].length];
                for (int i = 0; i < rowOffsetX.length; i++) {
                    rowOffsetX[i] = -((i + 1) * 360);
                }
                Renderer.loadSprite(9);
                // Loads the ending art for the chosen character; paintEffects with flag 0x10 draws
                // it sized by spriteSizes[27 + characterIndex].
                Renderer.loadSprite(27 + characterIndex);
                Renderer.flush();
                MusicPlayer.stopTrack();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the rows that are shown for the current state into the menu arrays, packing them so
     * there are no gaps, and passes the visible count to Menu.setup.
     */
    private static void buildMenu(byte[][] items, byte[] tickers) {
        int count = items.length;
        switch (GameCanvas.state) {
            case 2:
            case 10:
                menuItems = new byte[items.length][];
                menuTickers = new byte[tickers.length];
                // Keeps at most two language rows when three are given; with the two shown entries
                // both are copied.
                if (count == 3) {
                    count--;
                }
                for (int i = 0; i < count; i++) {
                    menuItems[i] = items[i];
                    menuTickers[i] = tickers[i];
                }
                // Uses the language names as strings and no wrapping, unlike every other menu
                // here, which uses labels and wraps.
                Menu.setup(GameCanvas.languageNames, menuItems, menuTitles[GameCanvas.state], (short) 22, menuY, 0, count, 6, 0, 0, 0, 4, 64);
                Menu.wrapEnabled = false;
                return;
            case 4:
                menuItems = new byte[items.length][];
                menuTargets = new byte[mainMenuTargets.length];
                menuTickers = new byte[tickers.length];
                // count tracks the visible position. Without splashShown, items[2] and items[3]
                // move up to positions 1 and 2, giving 3 rows instead of 4.
                count = 0;
                menuItems[0] = items[0];
                menuTargets[0] = mainMenuTargets[0];
                menuTickers[0] = tickers[0];
                // Row 1 is written only when shown; otherwise menuItems[3] stays null because only
                // count rows are passed to Menu.setup.
                if (splashShown) {
                    count++;
                    menuItems[1] = items[1];
                    menuTargets[1] = mainMenuTargets[1];
                    menuTickers[1] = tickers[1];
                }
                count++;
                menuItems[count] = items[2];
                menuTargets[count] = mainMenuTargets[2];
                menuTickers[count] = tickers[2];
                count++;
                menuItems[count] = items[3];
                menuTargets[count] = mainMenuTargets[3];
                menuTickers[count] = tickers[3];
                count++;
                break;
            case 5: {
                menuItems = new byte[items.length][];
                menuTargets = new byte[optionsTargets.length];
                menuTickers = new byte[tickers.length];
                // i counts the rows placed so far; with vibration unsupported the language row
                // lands at 1 and the last row at 2, giving 3 rows.
                int i = 0;
                menuItems[0] = items[0];
                menuTargets[0] = optionsTargets[0];
                menuTickers[0] = tickers[0];
                i++;
                // The vibration row exists only where vibration is supported. update mirrors
                // this with its own index counter.
                if (GameCanvas.vibrateSupported) {
                    menuItems[1] = items[1];
                    menuTargets[1] = optionsTargets[1];
                    menuTickers[1] = tickers[1];
                    i++;
                }
                // Comparing two identical literals always holds, so the language row is always
                // added.
                if ("EFIGS".equals("EFIGS")) {
                    menuItems[i] = items[2];
                    menuTargets[i] = optionsTargets[2];
                    menuTickers[i] = tickers[2];
                    i++;
                }
                menuItems[i] = items[3];
                menuTargets[i] = optionsTargets[3];
                menuTickers[i] = tickers[3];
                i++;
                Menu.setup(GameCanvas.labels, menuItems, menuTitles[GameCanvas.state], (short) 22, menuY, 0, i, 6, 0, 0, 0, 4, 64);
                Menu.wrapEnabled = true;
                // Pre-selects the stored volume choice, and on devices with vibration selects
                // choice 0 when enabled and 1 when disabled.
                Menu.setSelection(0, MusicPlayer.maxVolumeIndex);
                if (GameCanvas.vibrateSupported) {
                    Menu.setSelection(1, GameCanvas.vibrateEnabled ? 0 : 1);
                    return;
                }
                return;
            }
            case 12:
                menuItems = new byte[items.length][];
                menuTargets = new byte[modeTargets.length];
                menuTickers = new byte[tickers.length];
                // count is the next free packed index; with unlockedStages 1 and no cheat the rows
                // are 0, 1 and 3, giving three rows whose last has target 14.
                count = 0;
                menuItems[0] = items[0];
                menuTargets[0] = modeTargets[0];
                menuTickers[0] = tickers[0];
                count++;
                if (unlockedStages > 0 || cheatUnlocked) {
                    menuItems[1] = items[1];
                    menuTargets[1] = modeTargets[1];
                    menuTickers[1] = tickers[1];
                    count++;
                }
                if (unlockedStages > 2 || cheatUnlocked) {
                    menuItems[count] = items[2];
                    menuTargets[count] = modeTargets[2];
                    menuTickers[count] = tickers[2];
                    count++;
                }
                menuItems[count] = items[3];
                menuTargets[count] = modeTargets[3];
                menuTickers[count] = tickers[3];
                count++;
                break;
            case 13:
                // All three stages get target 11 (character select); locking is done in update,
                // not by hiding rows.
                menuItems = new byte[3][];
                menuTargets = new byte[3];
                for (int i = 0; i < count; i++) {
                    menuItems[i] = items[i];
                    menuTargets[i] = 11;
                }
                Menu.setup(GameCanvas.labels, menuItems, menuTitles[GameCanvas.state], (short) 22, menuY, 0, count, 6, 0, 0, 0, 4, 64);
                Menu.wrapEnabled = true;
                return;
            default:
                // Used by states 3 and 6, which copy every row in order and need no targets.
                menuItems = new byte[items.length][];
                menuTickers = new byte[tickers.length];
                for (int i = 0; i < count; i++) {
                    menuItems[i] = items[i];
                    menuTickers[i] = tickers[i];
                }
                break;
        }
        Menu.setup(GameCanvas.labels, menuItems, menuTitles[GameCanvas.state], (short) 22, menuY, 0, count, 6, 0, 0, 0, 4, 64);
        Menu.wrapEnabled = true;
    }

    /**
     * Handles input for the current state; the cases that break out of the switch fall through to
     * requestState(7) at the end.
     */
    static void update() {
        switch (GameCanvas.state) {
            case 1:
                // stateFrames runs up to 32 (the length of splashColors) and is wrapped here,
                // counting one pass per wrap.
                if (GameCanvas.stateFrames >= splashColors.length) {
                    splashLoops++;
                    GameCanvas.stateFrames = 0;
                }
                // The splash stays until a confirm key or the left soft key is pressed, or until
                // splashLoops passes 3.
                if (splashLoops <= 3 && !GameCanvas.checkKey((byte) 5, true) && !GameCanvas.checkKey((byte) 4, true)
                        && !GameCanvas.checkKey((byte) 14, true) && !GameCanvas.isSoftKeyTapped(0, true)) {
                    return;
                }
                // When language is -1, the language list in state 2 is shown first. Otherwise the
                // strings of that language are loaded straight away.
                if ("EFIGS".equals("EFIGS") && GameCanvas.language == -1) {
                    GameCanvas.requestState(2);
                    return;
                }
                // String set 0 goes into labels and set 1 into textStrings; every screen after
                // this reads its text from them.
                SaveData.loadStrings(GameCanvas.language, 0, GameCanvas.labels, null);
                SaveData.loadStrings(GameCanvas.language, 1, GameCanvas.textStrings, null);
                GameCanvas.requestState(3);
                return;
            case 2:
                Menu.update();
                if (Menu.finished) {
                    // The packed row index is the language number, as both language rows are
                    // always shown.
                    GameCanvas.language = Menu.selected;
                    SaveData.loadStrings(GameCanvas.language, 0, GameCanvas.labels, null);
                    SaveData.loadStrings(GameCanvas.language, 1, GameCanvas.textStrings, null);
                    SaveData.save(1);
                    GameCanvas.requestState(3);
                    return;
                }
                return;
            case 3:
                // Confirming on row 0 turns music on at volume choice + 1 and goes to loading
                // state 7.
                if (Menu.selected == 0 && (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true)
                        || GameCanvas.checkKey((byte) 14, true) || GameCanvas.isSoftKeyTapped(0, true))) {
                    MusicPlayer.musicEnabled = true;
                    MusicPlayer.maxVolumeIndex = Menu.selections[Menu.selected] + 1;
                    GameCanvas.requestState(7);
                }
                Menu.update();
                if (Menu.finished) {
                    // Row 0 picks (choice + 1) % 4, so three choices give volume 1, 2 or 3; row 1
                    // switches music off and breaks to requestState(7).
                    if (Menu.selected == 0) {
                        MusicPlayer.musicEnabled = true;
                        MusicPlayer.maxVolumeIndex = (Menu.selections[Menu.selected] + 1) % 4;
                        return;
                    }
                    MusicPlayer.musicEnabled = false;
                    MusicPlayer.maxVolumeIndex = 0;
                    break;
                }
                return;
            case 4:
                // While the slide transition runs, input is ignored and the state changes only
                // once transitionDone is set.
                if (!GameCanvas.slideInActive) {
                    if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                        Menu.update();
                        if (Menu.finished) {
                            lastMenuSelection = Menu.selected;
                            // Character select is entered through the slide transition instead of
                            // a direct switch.
                            if (menuTargets[Menu.selected] == 11) {
                                GameCanvas.slideInActive = true;
                                return;
                            }
                            GameCanvas.requestState(menuTargets[Menu.selected]);
                            return;
                        }
                        return;
                    }
                    // Back or the right soft key opens the exit confirmation.
                    GameCanvas.requestState(6);
                    return;
                }
                if (GameCanvas.transitionDone) {
                    GameCanvas.requestState(menuTargets[Menu.selected]);
                    return;
                }
                return;
            case 5:
            case 12:
                // States 5 and 12 share this handler: targets of -1 stay in place, and any other
                // target switches state.
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    Menu.update();
                    if (GameCanvas.state == 12) {
                        lastMenuSelection = Menu.selected;
                    }
                    if (Menu.finished) {
                        if (menuTargets[Menu.selected] != -1) {
                            GameCanvas.requestState(menuTargets[Menu.selected]);
                            if (GameCanvas.state == 12) {
                                // playMode is the visible row index. Which mode it stands for
                                // therefore depends on the rows buildMenu unlocked.
                                playMode = Menu.selected;
                                return;
                            }
                        }
                        return;
                    }
                    if (Menu.changed) {
                        // i follows the packed row position, so it must skip the vibration row in
                        // the same way buildMenu does.
                        int i = 0;
                        // Volume choice 0 also turns music off; the track is restarted so the new
                        // level is heard.
                        if (Menu.selected == 0) {
                            MusicPlayer.musicEnabled = Menu.selections[Menu.selected] != 0;
                            MusicPlayer.maxVolumeIndex = Menu.selections[Menu.selected];
                            MusicPlayer.stopTrack();
                            MusicPlayer.requestTrack((byte) 0, true, 2000);
                        }
                        i++;
                        if (GameCanvas.vibrateSupported) {
                            if (Menu.selected == 1) {
                                // Choice 0 means on; enabling gives a 150 vibration as feedback
                                // and the setting is saved to slot 1.
                                GameCanvas.vibrateEnabled = Menu.selections[1] == 0;
                                if (GameCanvas.vibrateEnabled) {
                                    GameCanvas.vibrateFor(150);
                                }
                                SaveData.save(1);
                            }
                            i++;
                        }
                        if ("EFIGS".equals("EFIGS")) {
                            if (Menu.selected == i) {
                                GameCanvas.vibrateEnabled = Menu.selections[i] == 0;
                                if (GameCanvas.vibrateEnabled) {
                                    GameCanvas.vibrateFor(150);
                                }
                                SaveData.save(1);
                            }
                            return;
                        }
                    }
                    return;
                }
                // Leaving options or the mode menu returns to the main menu at its first row.
                lastMenuSelection = 0;
                GameCanvas.requestState(4);
                return;
            case 6:
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    Menu.update();
                    if (Menu.finished) {
                        // Row 0 returns to the main menu; row 1 sets the exit and loading flags
                        // for GameCanvas to act on.
                        switch (Menu.selected) {
                            case 0:
                                GameCanvas.requestState(4);
                                return;
                            case 1:
                                GameCanvas.exiting = true;
                                GameCanvas.loading = true;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    return;
                }
                GameCanvas.requestState(4);
                return;
            case 8:
                // Cheat entry on the about screen: a direction counts only when it matches
                // cheatCode[cheatProgress], whether it comes from a key, a key flag or a tap in
                // that edge region of the screen.
                if (!cheatUnlocked) {
                    if (GameCanvas.checkKey((byte) 9, true) && cheatKeyCount < 10) {
                        cheatKeyCount++;
                    }
                    // Tap regions: top band (y 0 to 160) is up, bottom band (y 480 to 640) is
                    // down, left strip (x 0 to 90) is left and right strip (x 270 to 360) is
                    // right.
                    if ((GameCanvas.checkKey((byte) 0, true) || GameCanvas.clearKeyFlag(4) || GameCanvas.isPointerInRect(90, 0, 270, 160, true, false)) && cheatCode[cheatProgress] == 0
                            || (GameCanvas.checkKey((byte) 1, true) || GameCanvas.clearKeyFlag(8) || GameCanvas.isPointerInRect(90, 480, 270, 640, true, false)) && cheatCode[cheatProgress] == 1
                            || (GameCanvas.checkKey((byte) 2, true) || GameCanvas.clearKeyFlag(1) || GameCanvas.isPointerInRect(0, 160, 90, 480, true, false)) && cheatCode[cheatProgress] == 2
                            || (GameCanvas.checkKey((byte) 3, true) || GameCanvas.clearKeyFlag(2) || GameCanvas.isPointerInRect(270, 160, 360, 480, true, false)) && cheatCode[cheatProgress] == 3) {
                        cheatProgress++;
                    }
                    // Checked in the same frame as the increment, so cheatProgress never indexes
                    // past the 12 entries: once unlocked, this block is skipped.
                    if (cheatProgress == cheatCode.length) {
                        cheatUnlocked = true;
                    }
                }
                // Each step moves at most 90 and never overshoots 0: -360 goes to -270, -180,
                // -119, -79 and so on down to 0.
                for (int i = 0; i < rowOffsetX.length; i++) {
                    if (rowOffsetX[i] < 0) {
                        rowOffsetX[i] += Math.min(90, Math.abs(rowOffsetX[i]) / 3 + 1);
                    }
                }
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    if (!GameCanvas.checkKey((byte) 5, true) && !GameCanvas.checkKey((byte) 4, true)
                            && !GameCanvas.checkKey((byte) 14, true) && !GameCanvas.isSoftKeyTapped(0, true)) {
                        return;
                    }
                    // Confirm moves to the next page and restarts its slide-in; after the last
                    // page, and on back, the main menu returns.
                    if (activeScreenIndex + 1 < numScreens) {
                        activeScreenIndex++;
                        scrollY = 400 - (activeScreen[activeScreenIndex].length * rowHeight >> 1);
                        rowOffsetX = new int[activeScreen[activeScreenIndex].length];
                        for (int i = 0; i < rowOffsetX.length; i++) {
                            rowOffsetX[i] = -((i + 1) * 360);
                        }
                        return;
                    }
                    GameCanvas.requestState(4);
                    return;
                }
                GameCanvas.requestState(4);
                return;
            case 9:
                // Counts frames on this page; paint passes helpTimer * 3 as the reveal amount.
                helpTimer++;
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    if (!GameCanvas.checkKey((byte) 5, true) && !GameCanvas.checkKey((byte) 4, true)
                            && !GameCanvas.checkKey((byte) 14, true) && !GameCanvas.isSoftKeyTapped(0, true)) {
                        return;
                    }
                    // The first confirm while text is still revealing jumps to the fully drawn
                    // page; only the next confirm turns the page. drawRows receives helpTimer * 3.
                    if (helpTimer < Renderer.stepDelay / 3) {
                        helpTimer = Renderer.stepDelay / 3;
                        return;
                    }
                    // After the last page, confirm returns to the main menu.
                    if (helpPage + 1 < helpPageCount) {
                        helpPage++;
                        // The touch screen page is skipped without pointer support
                        if (!GameCanvas.pointerSupported && helpPage == 1) {
                            helpPage++;
                        }
                        helpTimer = 0;
                        // Same centring as init: 5 rows with rowHeight 20 give 320 - 50 = 270.
                        helpTop = 320 - (Renderer.countRows(helpPages[helpPage], GameCanvas.textStrings, 315, 0, 4) * rowHeight >> 1);
                        return;
                    }
                    GameCanvas.requestState(4);
                    return;
                }
                GameCanvas.requestState(4);
                return;
            case 10:
                // Language change from options: loads both string sets and returns to options,
                // which buildMenu then redraws in the new language.
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    Menu.update();
                    if (Menu.finished) {
                        GameCanvas.language = Menu.selected;
                        SaveData.loadStrings(GameCanvas.language, 0, GameCanvas.labels, null);
                        SaveData.loadStrings(GameCanvas.language, 1, GameCanvas.textStrings, null);
                        GameCanvas.requestState(5);
                        return;
                    }
                    return;
                }
                GameCanvas.requestState(5);
                return;
            case 11:
                transitionTimer++;
                // Confirmed: each bar waits 5 frames more than the one above, then speeds right by
                // half its offset plus 1 (at most 90).
                if (phase == 1) {
                    for (int i = 0; i < infoBarOffsetX.length; i++) {
                        if (transitionTimer > i * 5) {
                            infoBarOffsetX[i] += Math.min(90, (infoBarOffsetX[i] >> 1) + 1);
                        }
                    }
                } else {
                    // Otherwise bars ease left toward 0 by a third of their offset plus 1, at most
                    // 90 per frame.
                    for (int i = 0; i < infoBarOffsetX.length; i++) {
                        if (infoBarOffsetX[i] > 0) {
                            infoBarOffsetX[i] -= Math.min(90, infoBarOffsetX[i] / 3 + 1);
                        }
                    }
                }
                // Input is read only while choosing and after the slide-out has finished.
                if (!GameCanvas.slideOutActive && phase == 0) {
                    if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                        if (!GameCanvas.checkKey((byte) 5, true) && !GameCanvas.checkKey((byte) 4, true)
                                && !GameCanvas.checkKey((byte) 14, true) && !GameCanvas.isSoftKeyTapped(0, true)) {
                            if (!GameCanvas.checkKey((byte) 3, true) && !GameCanvas.checkKey((byte) 15, true) && !GameCanvas.clearKeyFlag(2)) {
                                if (GameCanvas.checkKey((byte) 2, true) || GameCanvas.checkKey((byte) 13, true) || GameCanvas.clearKeyFlag(1)) {
                                    // Adding 3 before the modulus keeps the index positive: left
                                    // from 0 gives (0 + 2) % 3 = 2.
                                    characterIndex = (characterIndex + 3 - 1) % 3;
                                    transitionTimer = 0;
                                }
                            } else {
                                characterIndex = (characterIndex + 3 + 1) % 3;
                                transitionTimer = 0;
                            }
                        } else {
                            // Confirm starts phase 1; the game state is requested later, once the
                            // bars are out and the slide-in is done.
                            phase = 1;
                            transitionTimer = 0;
                        }
                    } else {
                        // Back starts the slide-in transition; phase 2 then waits for
                        // transitionDone before opening the mode menu.
                        GameCanvas.slideInActive = true;
                        GameCanvas.slideStep = 0;
                        GameCanvas.transitionDone = false;
                        phase = 2;
                        transitionTimer = 0;
                    }
                    // Tapping inside the square of half size iconOffset around an icon selects
                    // that character; re-tapping the current one does not restart its animation.
                    int iconY = iconOffset + (iconGap << 1);
                    for (int i = 0; i < 3; i++) {
                        // Must match the icon positions drawn in paint state 11. For i = 2
                        // this is 360 + iconOffset - iconGap - (iconSize + iconGap).
                        int iconX = 360 + iconOffset - iconGap - (iconSize + iconGap) * (3 - i);
                        if (GameCanvas.isPointerInRect(iconX - iconOffset, iconY - iconOffset, iconX + iconOffset, iconY + iconOffset, true, true)) {
                            if (characterIndex != i) {
                                characterIndex = i;
                                transitionTimer = 0;
                            }
                            break;
                        }
                    }
                }
                if (phase == 2 && GameCanvas.transitionDone) {
                    GameCanvas.requestState(12);
                }
                if (phase == 1) {
                    // The slide-in starts 20 frames after confirming, and state 20 is requested no
                    // earlier than frame 30 and only after the slide finishes.
                    if (transitionTimer == 20) {
                        GameCanvas.slideInActive = true;
                        GameCanvas.slideStep = 0;
                    }
                    if (transitionTimer >= 30 && GameCanvas.transitionDone) {
                        GameCanvas.requestState(20);
                        return;
                    }
                }
                return;
            case 13:
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    Menu.update();
                    // Locked stage rows cancel the selection, so confirm does nothing on them
                    // unless the cheat is on.
                    if (Menu.selected >= unlockedStages && !cheatUnlocked) {
                        Menu.finished = false;
                    }
                    if (Menu.finished && menuTargets[Menu.selected] != -1) {
                        GameCanvas.requestState(menuTargets[Menu.selected]);
                        // Stage select always plays as mode 1 at the chosen stage index, which
                        // paint later maps to score page stage + 1.
                        playMode = 1;
                        selectedStage = Menu.selected;
                        return;
                    }
                    return;
                }
                GameCanvas.requestState(12);
                return;
            case 14:
                transitionTimer++;
                if (!GameCanvas.checkKey((byte) 6, true) && !GameCanvas.isSoftKeyTapped(1, true)) {
                    // Right arrows or a tap in the top-right quarter of the top band turn forward;
                    // left arrows or the top-left quarter turn back, wrapping over 5 pages.
                    if (!GameCanvas.checkKey((byte) 3, true) && !GameCanvas.checkKey((byte) 15, true) && !GameCanvas.clearKeyFlag(2)
                            && !GameCanvas.isPointerInRect(180, 0, 360, 160, true, false)) {
                        if (GameCanvas.checkKey((byte) 2, true) || GameCanvas.checkKey((byte) 13, true) || GameCanvas.clearKeyFlag(1)
                                || GameCanvas.isPointerInRect(0, 0, 180, 160, true, false)) {
                            scorePage = (scorePage + 5 - 1) % 5;
                            scoreSlide = 360;
                            transitionTimer = 0;
                        }
                    } else {
                        scorePage = (scorePage + 5 + 1) % 5;
                        scoreSlide = 360;
                        transitionTimer = 0;
                    }
                } else {
                    // Leaving clears the new-record flag so the entry stops blinking next time.
                    ConfigTables.newHighScore = false;
                    GameCanvas.requestState(12);
                }
                // Eases the slide toward 0 without overshooting: 360 goes to 323, 290, 260 and so
                // on until 0.
                if (scoreSlide > 0) {
                    scoreSlide -= scoreSlide / 10 + 1;
                    return;
                }
                return;
            case 15:
                presentTimer++;
                // Phase 0 shows the character's presentation lines one at a time; the first
                // confirm finishes the reveal, the next shows the next line.
                if (presentPhase == 0) {
                    if (!GameCanvas.checkKey((byte) 5, true) && !GameCanvas.checkKey((byte) 4, true)
                            && !GameCanvas.checkKey((byte) 14, true) && !GameCanvas.isSoftKeyTapped(0, true)) {
                        return;
                    }
                    if (presentTimer < Renderer.stepDelay) {
                        presentTimer = Renderer.stepDelay;
                        return;
                    }
                    if (presentRowIndex + 1 < presentLabels[characterIndex].length) {
                        presentTimer = 0;
                        presentRowIndex++;
                        presentPhase = 0;
                        return;
                    }
                    // After the last line, phase 1 starts the credit pages from endingPages with
                    // the row offsets set in init.
                    presentTimer = 0;
                    presentRowIndex = 0;
                    presentPhase = 1;
                    return;
                }
                if (presentPhase == 1) {
                    for (int i = 0; i < rowOffsetX.length; i++) {
                        if (rowOffsetX[i] < 0) {
                            rowOffsetX[i] += Math.min(90, Math.abs(rowOffsetX[i]) / 3 + 1);
                        }
                    }
                    if (!GameCanvas.checkKey((byte) 5, true) && !GameCanvas.checkKey((byte) 4, true)
                            && !GameCanvas.checkKey((byte) 14, true) && !GameCanvas.isSoftKeyTapped(0, true)) {
                        return;
                    }
                    // After the last credit page the switch breaks, falling through to
                    // requestState(7), which init forwards to the score table.
                    if (activeScreenIndex + 1 < numScreens) {
                        activeScreenIndex++;
                        scrollY = 400 - (activeScreen[activeScreenIndex].length * rowHeight >> 1);
                        rowOffsetX = new int[activeScreen[activeScreenIndex].length];
                        for (int i = 0; i < rowOffsetX.length; i++) {
                            rowOffsetX[i] = -((i + 1) * 360);
                        }
                        return;
                    }
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only from state 3 after turning music off and from state 15 after the last
        // credit page.
        GameCanvas.requestState(7);
    }

    /**
     * Shifts bind looser than subtraction, so each channel is 205 minus the current channel:
     * current 0, 50, 95 gives 205, 155, 110, with 0x80 in the top byte.
     */
    static void applyBannerColor() {
        Renderer.setColor(bannerColor = 0x80000000 | 205 - currentR << 16 | 205 - currentG << 8 | 205 - currentB);
    }

    /**
     * Bit flags: 1 gradient background and waves, 2 top bar with logo, 4 corner sprite, 0x10
     * character art. paint passes 5, 7, 1 and 17.
     */
    static void paintEffects(Graphics g, int flags) {
        // Flag 1 advances the palette fade, fills the bands and draws two waves.
        if ((flags & 1) != 0) {
            // Background gradient slowly fading through the palette
            if (++colorTimer > 80) {
                prevR = gradientPalette[gradientIndex][0];
                prevG = gradientPalette[gradientIndex][1];
                prevB = gradientPalette[gradientIndex][2];
                if (++gradientIndex >= gradientPalette.length) {
                    gradientIndex = 0;
                }
                targetR = gradientPalette[gradientIndex][0];
                targetG = gradientPalette[gradientIndex][1];
                targetB = gradientPalette[gradientIndex][2];
                colorTimer = 0;
            } else if (colorTimer < 80) {
                currentR = (short) (prevR + (targetR - prevR) * colorTimer / 80);
                currentG = (short) (prevG + (targetG - prevG) * colorTimer / 80);
                currentB = (short) (prevB + (targetB - prevB) * colorTimer / 80);
                // Adds the lift to each channel before shifting, so glowColorA matches the
                // brightest band's colour plus one more step.
                glowColorA = currentR + gradientBands * gradientStep << 16 | currentG + gradientBands * gradientStep << 8 | currentB + gradientBands * gradientStep;
                glowColorB = currentR << 16 | currentG << 8 | currentB;
            }
            // Band i lifts each channel by i * gradientStep, so the screen brightens from top to
            // bottom.
            for (int i = 0; i < gradientBands; i++) {
                int gradientColor = currentR + i * gradientStep << 16 | currentG + i * gradientStep << 8 | currentB + i * gradientStep;
                Renderer.setColor(gradientColor);
                // Each band is 640 / bands + 1 tall (65 or 33), so the last band reaches past 640
                // and leaves no gap at the bottom.
                g.fillRect(0, i * (640 / gradientBands + 1), 360, 640 / gradientBands + 1);
            }
            Renderer.drawWave(45, 45, 45, 22, 5, GameCanvas.frameCount << 1, glowColorA);
            // The second wave runs the other way: its phase counts down over 512 frames and then
            // repeats.
            Renderer.drawWave(315, 595, 45, 22, 5, 512 - GameCanvas.frameCount % 512 << 1, glowColorB);
        }
        if ((flags & 4) != 0) {
            // Corner sprite aligned to the bottom-right using the size of sprite slot 3.
            Renderer.drawAt(5, 360 - Renderer.spriteSizes[3][0], 640 - Renderer.spriteSizes[3][1]);
        }
        if ((flags & 0x10) != 0) {
            Renderer.drawAt(202 + characterIndex, 360 - Renderer.spriteSizes[27 + characterIndex][0], 640 - Renderer.spriteSizes[27 + characterIndex][1]);
        }
        if ((flags & 2) != 0) {
            // Black top bar clipped to 0 to 160 so the wave stays inside it; the clip is then
            // restored to the full 360 by 640 screen.
            Renderer.setColor(0);
            Renderer.clip(0, 0, 360, 160);
            g.fillRect(0, 0, 360, 160);
            Renderer.drawWave(45, 45, 45, 22, 5, GameCanvas.frameCount << 1, 4473924);
            Renderer.clip(0, 0, 360, 640);
            // Centres sprite 2 horizontally and vertically at y 80, the middle of the bar.
            Renderer.drawSprite(2, 360 - Renderer.spriteSizes[2][0] >> 1, 80 - (Renderer.spriteSizes[2][1] >> 1), 0, 0);
        }
    }

    /**
     * Draws the current state from the fields that init and update maintain; state 11 also
     * advances its own animation values here.
     */
    static void paint(Graphics g) {
        switch (GameCanvas.state) {
            case 1:
                Renderer.setColor(16777215);
                g.fillRect(0, 0, 360, 640);
                Renderer.drawSprite(1, 180, 320, 0, 0);
                return;
            case 2:
            case 3:
                paintEffects(g, 5);
                Menu.draw(g);
                GameCanvas.drawSoftKeys(11, -1);
                return;
            case 4:
            case 5:
            case 6:
            case 10:
            // Menu screens: background with top bar and corner art, the menu, then a dark ticker
            // bar with the highlighted row's text.
            case 12: {
                paintEffects(g, 7);
                Menu.draw(g);
                Renderer.setTint(200, 0, 0, 0);
                Renderer.fillRect(0, tickerY, 360, 53);
                // The ticker text repeats 360 / width + 2 times, shifted left by frameCount %
                // width: with width 100 there are 5 copies starting between 0 and -99, which still
                // cover x up to 360.
                int bgTextWidth = Renderer.textWidth(0, GameCanvas.labels[menuTickers[Menu.selected]]);
                int numInstances = 360 / bgTextWidth + 2;
                int startX = 0 - GameCanvas.frameCount % bgTextWidth;
                for (int i = 0; i < numInstances; i++) {
                    Renderer.drawText(g, 0, GameCanvas.labels[menuTickers[Menu.selected]], startX, tickerY + 26, 4, 2, -1);
                    startX += bgTextWidth;
                }
                if (GameCanvas.state == 4) {
                    GameCanvas.drawSoftKeys(11, 15);
                    return;
                }
                GameCanvas.drawSoftKeys(11, 12);
                return;
            }
            case 8:
                paintEffects(g, 5);
                // Each row slides in by its own rowOffsetX and sits rowHeight below the previous
                // one, starting at scrollY.
                for (int i = 0; i < activeScreen[activeScreenIndex].length; i++) {
                    Renderer.drawText(g, 0, GameCanvas.textStrings[activeScreen[activeScreenIndex][i]], 45 + rowOffsetX[i], scrollY + i * rowHeight, 4, 20, -1);
                }
                GameCanvas.drawSoftKeys(13, 12);
                // Replaces the default soft-key layout with the cheat controls list once the cheat
                // is on.
                if (cheatUnlocked) {
                    Renderer.drawText(g, 1, "CHEAT OK!!!", 1, 1, 1, 20, -1);
                    Renderer.drawText(g, 0, "-Press 0 to powerup", 1, 16, 1, 20, -1);
                    Renderer.drawText(g, 0, "-Press LSK to switch fire", 1, 31, 1, 20, -1);
                    Renderer.drawText(g, 0, "-Press STAR to clear stg", 1, 46, 1, 20, -1);
                    Renderer.drawText(g, 1, "TOUCH SCREEN", 1, 61, 1, 20, -1);
                    Renderer.drawText(g, 0, "-Push UP/RIGHT corner to powerup", 1, 76, 1, 20, -1);
                    Renderer.drawText(g, 0, "-Push DONW/LEFT corner to switch fire", 1, 91, 1, 20, -1);
                    Renderer.drawText(g, 0, "-Push UP/LEFT corner to clear stg", 1, 106, 1, 20, -1);
                    return;
                }
                break;
            case 9:
                paintEffects(g, 5);
                // The reveal amount is helpTimer * 3, so the text appears three times as fast as
                // the frame count.
                Renderer.drawRows(g, helpPages[helpPage], GameCanvas.textStrings, 22, helpTop, 315, 0, 4, rowHeight, 20, helpTimer * 3, false);
                GameCanvas.drawSoftKeys(13, 12);
                return;
            case 11: {
                paintEffects(g, 1);
                // While choosing, the banner drops from 160 to 0 in steps of 16 during the first
                // 10 frames; afterwards, in phases 1 and 2, it holds for 10 frames and then moves
                // away 16 per frame.
                if (phase == 0) {
                    if (GameCanvas.stateFrames < 10) {
                        titleScrollY = 160 - 16 * transitionTimer;
                    } else {
                        titleScrollY = 0;
                    }
                    // A character switch sets transitionTimer to 0, so the bars jump back
                    // offscreen right and slide in again with the new texts.
                    if (transitionTimer == 0) {
                        for (int i = 0; i < infoBarOffsetX.length; i++) {
                            infoBarOffsetX[i] = 360 + i * 360;
                        }
                    }
                    if (transitionTimer < 10) {
                        presentCountdown = 180 + 4 * transitionTimer;
                        menuAnimX = 25 * transitionTimer;
                    } else {
                        presentCountdown = 225;
                        menuAnimX = 255;
                    }
                } else if (transitionTimer < 10) {
                    presentCountdown = 225;
                    menuAnimX = 255;
                    titleScrollY = 0;
                } else {
                    titleScrollY += 16;
                    presentCountdown -= 4;
                    if ((menuAnimX -= 25) < 0) {
                        menuAnimX = 0;
                    }
                }
                // Places the portrait so its bottom meets the soft-key area, using the height of
                // the first image in slot 11 + characterIndex.
                int portraitY = 640 - GameCanvas.buttonHeight - Renderer.spriteImages[11 + characterIndex][0].getHeight();
                Renderer.drawSprite(25 + characterIndex, 0, portraitY, 0, 0);
                // During the first 10 frames after confirming, every even frame is covered with
                // white, giving a flash.
                if (phase == 1 && transitionTimer < 10 && GameCanvas.frameCount % 2 == 0) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, 360, 640);
                }
                Renderer.setColor(0);
                // The banner is clipped so its wave stays inside it; titleScrollY moves it up, and
                // the bottom bar below moves down by the same amount.
                Renderer.clip(0, bannerTop - titleScrollY, 360, Renderer.lineHeights[1] << 1);
                g.fillRect(0, bannerTop - titleScrollY, 360, Renderer.lineHeights[1] << 1);
                Renderer.drawWave(45, 45, 45, 22, 5, GameCanvas.frameCount << 1, 4473924);
                Renderer.clip(0, 0, 360, 640);
                Renderer.drawText(g, 1, GameCanvas.labels[23], 3, iconOffset + (iconGap << 1) + 1 - titleScrollY, 0, 6, -1);
                int rowY = iconOffset + (iconGap << 1) - titleScrollY;
                // Icons sit right to left ending at the screen edge, with i = 2 rightmost; the
                // selected one gets an overlay that cycles through three frames every two frames.
                for (int i = 0; i < 3; i++) {
                    int px = 360 + iconOffset - iconGap - (iconSize + iconGap) * (3 - i);
                    Renderer.drawSprite(i + 18, px, rowY, 0, 0);
                    if (i == characterIndex) {
                        Renderer.drawSprite(21 + GameCanvas.frameCount / 2 % 3, px, rowY, 0, 0);
                    }
                }
                // The three bars stack above the soft keys, infoBarSpacing apart; each is a black
                // rectangle with a triangle point on its left edge, pushed right by its own
                // offset.
                int nameBarY = 640 - GameCanvas.buttonHeight - infoBarSpacing * 3;
                g.setColor(0);
                g.fillRect(210 + infoBarOffsetX[0], nameBarY, 150, infoBarHeight);
                Renderer.fillTriangle(210 + infoBarOffsetX[0], nameBarY, 210 + infoBarOffsetX[0], nameBarY + infoBarHeight, 210 + infoBarOffsetX[0] - 30, nameBarY + (infoBarHeight >> 1));
                Renderer.drawText(g, 0, characterNames[characterIndex], 240 + infoBarOffsetX[0], nameBarY + (infoBarHeight >> 1), 2, 6, -1);
                int powerBarY = nameBarY + infoBarSpacing;
                g.setColor(0);
                g.fillRect(180 + infoBarOffsetX[1], powerBarY, 180, infoBarHeight);
                Renderer.fillTriangle(180 + infoBarOffsetX[1], powerBarY, 180 + infoBarOffsetX[1], powerBarY + infoBarHeight, 180 + infoBarOffsetX[1] - 30, powerBarY + (infoBarHeight >> 1));
                Renderer.drawText(g, 0, GameCanvas.labels[30] + characterPowerLabels[characterIndex], 210 + infoBarOffsetX[1], powerBarY + (infoBarHeight >> 1), 2, 6, -1);
                int weaponBarY = powerBarY + infoBarSpacing;
                g.setColor(0);
                g.fillRect(150 + infoBarOffsetX[2], weaponBarY, 210, infoBarHeight);
                Renderer.fillTriangle(150 + infoBarOffsetX[2], weaponBarY, 150 + infoBarOffsetX[2], weaponBarY + infoBarHeight, 150 + infoBarOffsetX[2] - 30, weaponBarY + (infoBarHeight >> 1));
                Renderer.drawText(g, 0, GameCanvas.labels[31] + GameCanvas.labels[characterWeaponLabels[characterIndex]], 180 + infoBarOffsetX[2], weaponBarY + (infoBarHeight >> 1), 2, 6, -1);
                Renderer.setColor(0);
                // Bottom bar with the best score of the page picked below; titleScrollY pushes it
                // down off the screen when leaving.
                Renderer.clip(0, 640 - GameCanvas.buttonHeight - 3 + titleScrollY, 360, GameCanvas.buttonHeight + 3);
                g.fillRect(0, 640 - GameCanvas.buttonHeight - 3 + titleScrollY, 360, GameCanvas.buttonHeight + 3);
                Renderer.drawWave(315, 595, 45, 22, 5, 512 - GameCanvas.frameCount % 512 << 1, 4473924);
                Renderer.clip(0, 0, 360, 640);
                // Page 0 of the score table belongs to playMode 0, page n + 1 to stage n and page
                // 4 to Boss Rush (playMode 2).
                int rankIdx = playMode == 0 ? 0 : playMode == 2 ? 4 : selectedStage + 1;
                Renderer.drawText(g, 0, GameCanvas.labels[22] + scores[rankIdx][0], 180, 640 - (GameCanvas.buttonHeight >> 1) + titleScrollY, 4, 3, -1);
                GameCanvas.drawSoftKeys(13, 12);
                return;
            }
            case 13: {
                paintEffects(g, 7);
                Menu.draw(g);
                Renderer.setTint(200, 0, 0, 0);
                Renderer.fillRect(0, tickerY, 360, 53);
                // Locked stages show labels[36]; unlocked ones show labels[22] followed by the top
                // score of page 1 + row.
                String unlockText = Menu.selected >= unlockedStages && !cheatUnlocked
                        ? GameCanvas.labels[36] + "  "
                        : GameCanvas.labels[22] + scores[1 + Menu.selected][0] + ";  ";
                int textWidth = Renderer.textWidth(0, unlockText);
                // Same wrap-around scrolling as the menu ticker, measured on this text.
                int numRepeats = 360 / textWidth + 2;
                int startX = 0 - GameCanvas.frameCount % textWidth;
                for (int i = 0; i < numRepeats; i++) {
                    Renderer.drawText(g, 0, unlockText, startX, tickerY + 26, 4, 2, -1);
                    startX += textWidth;
                }
                GameCanvas.drawSoftKeys(11, 12);
                return;
            }
            case 14: {
                paintEffects(g, 5);
                // Three rows at y 192, 320 and 448, each on a black 40-high strip centred on its
                // y.
                int rowY = 192;
                Renderer.setColor(0);
                Renderer.fillRect(90, 0, 180, 40);
                Renderer.fillTriangle(68, 0, 90, 0, 90, 40);
                Renderer.fillTriangle(293, 0, 270, 0, 270, 40);
                Renderer.drawText(g, 0, GameCanvas.labels[65], 180, 20, 4, 3, -1);
                String header;
                // Page 0 and page 4 take the labels of mode rows 0 and 2; pages 1 to 3 show
                // labels[53] followed by the stage number.
                if (scorePage == 0) {
                    header = GameCanvas.labels[63];
                } else if (scorePage == 4) {
                    header = GameCanvas.labels[66];
                } else {
                    header = GameCanvas.labels[53] + " " + scorePage;
                }
                int headerWidth = Renderer.textWidth(1, header);
                Renderer.drawText(g, 1, header, 180, 104, 0, 3, -1);
                // The arrows beside the header show on three of every four frames, so they
                // flicker.
                if ((GameCanvas.frameCount & 3) > 0) {
                    Renderer.drawSprite(16, 180 - (headerWidth >> 1) - 15, 104, 0, 0);
                    Renderer.drawSprite(17, 180 + (headerWidth >> 1) + 15, 104, 0, 0);
                }
                // The name column starts after the icon at x 45 plus iconSize plus 11.
                int spacing = 45 + iconSize + 11;
                int offset = scoreSlide;
                for (int row = 0; row < 3; row++) {
                    Renderer.setColor(0);
                    Renderer.fillRect(0, rowY - 20, 360, 40);
                    // A character of -1 draws a plain rounded square in place of the icon.
                    if (scoreCharacters[scorePage][row] != -1) {
                        Renderer.drawSprite(18 + scoreCharacters[scorePage][row], offset + 45, rowY, 0, 0);
                    } else {
                        Renderer.setColor(-13619036);
                        Renderer.fillRoundRect(45 - iconOffset + offset, rowY - iconOffset, iconSize, iconSize, iconSize, iconSize);
                        Renderer.setColor(0);
                        Renderer.fillRoundRect(-10, -10, 4, 4, 4, 4);
                    }
                    boolean drawText = true;
                    // A freshly entered record blinks
                    if (ConfigTables.newHighScore && ConfigTables.newHighScorePage == scorePage && ConfigTables.newHighScoreSlot == row && GameCanvas.stateFrames % 30 < 10) {
                        // Hidden for 10 of every 30 frames.
                        drawText = false;
                    }
                    if (drawText) {
                        Renderer.drawText(g, 0, scoreNames[scorePage][row], spacing + offset, rowY, 4, 6, -1);
                        Renderer.drawText(g, 0, String.valueOf(scores[scorePage][row]), offset + 315, rowY, 4, 10, -1);
                    }
                    rowY += 128;
                    // Negating the offset makes rows 0 and 2 slide in from the right and row 1
                    // from the left.
                    offset = -offset;
                }
                GameCanvas.drawSoftKeys(-1, 12);
                return;
            }
            case 15:
                paintEffects(g, 17);
                // Phase 0 reveals one presentation line centred at x 180, y 160; presentTimer == 1
                // is passed on the first frame of each line.
                if (presentPhase == 0) {
                    Renderer.drawRows(g, presentLabels[characterIndex][presentRowIndex], GameCanvas.labels, 180, 160, 270, 0, 4, rowHeight, 17, presentTimer, presentTimer == 1);
                } else {
                    // Phase 1 draws the credit pages with the same layout and slide-in as the
                    // about screen.
                    for (int i = 0; i < activeScreen[activeScreenIndex].length; i++) {
                        Renderer.drawText(g, 0, GameCanvas.textStrings[activeScreen[activeScreenIndex][i]], 45 + rowOffsetX[i], scrollY + i * rowHeight, 4, 20, -1);
                    }
                }
                GameCanvas.drawSoftKeys(13, -1);
                break;
            default:
                break;
        }
    }
}
