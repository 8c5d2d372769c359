public final class ConfigTables {
    private static int difficulty;
    static byte stage;
    static int frame;
    private static int initialPhase;
    private static boolean isPaused;
    static boolean paused;
    private static short panelX = (short)(((ConfigTables)null).levelOffset + (((ConfigTables)null).bonusLimit >> 1));
    private static byte[][] categoryGroups = {{20}, {11, 12, 13, 14}, {15,16},
      {19}};
    private static byte[][] altGroupCodes = {{8}, {7}};
    private static byte[][] activeSequence;
    private static int cursor;
    private static int scale = (Draw.tuningTable[85][4]);
    /**
     * Static fields initialise in textual order, so scale must stay above this line. Reading a
     * static field through a null-typed cast does not dereference anything. With scale 192 this
     * gives 341, about 1.33 px of scroll per frame in 1/256-px units.
     */
    private static int refScale = (341 * ((ConfigTables)null).scale / 192);
    private static int mapHeight;
    private static int[] baseTileIds = {28, 47, 66};
    /**
     * Indexed by levelIndex 0..2. Row 0 is key movement speed and row 1 the drag-speed cap, both
     * in 1/256 px per frame; 2560 is 10 px.
     */
    private static int[][] fillColors = {{2560, 3072, 2048}, {5120, 6144, 4096}};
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
    private static int curX;
    private static int curY;
    private static int curZ;
    private static int targetX;
    private static int cooldown;
    private static int depthLimit;
    private static int blinkTimer;
    private static int score;
    private static int bestScore;
    private static int gridWidth;
    private static int bonusPending;
    private static int bonusBig;
    private static int jumpCount;
    private static int keyState;
    private static int idleTimer;
    private static boolean introActive;
    /**
     * Extra-life scores, checked in order through depthLimit.
     */
    private static int[] scoreThresholds = {25000, 80000, 180000};
    private static int[] rowOffsets = new int[5];
    private static int bossPhase;
    private static int endIndex;
    /**
     * Enemy rows: [0] kind (row of unitDefinitions), [1] x, [2] y, [8] health, [10] hit-flash
     * flag.
     */
    private static int[][] enemies = new int[25][12];
    private static boolean[] activeFlags = new boolean[25];
    private static boolean[] doneFlags = new boolean[25];
    private static int closestIndex;
    private static int animTimer;
    private static int charIndex;
    /**
     * Rows: [0] weapon, [1] x, [2] y, [3] vx, [4] vy, [5] age, [7] 0 for a normal shot or 1 for a
     * beam.
     */
    private static int[][] bullets = new int[50][8];
    private static boolean[] bulletActive = new boolean[50];
    private static int[][] bulletColors = {
              {16777215,15650047, 11176191,7820799,4465356,153},
              {16777215,12320716,6745770,3390344,34901,21794},
              {16777215,16776994,16742161,16716032,6684672,3342336}};
    /**
     * Indexed [weapon][0 normal shot, 1 beam][power 0..4].
     */
    private static int[][][]  bulletDamage = {
            {{6,8,7,8,7},{4,5,6,7,8}},
            {{6,8,7,8,7},{6,7,8,9,10}},
            {{8,9,10,12,10},{8,9,10,11,12}}};
    /**
     * Indexed like bulletDamage, but read as a half-width in the hit tests.
     */
    private static int[][][]  bulletSpeed = {
            {{512,768,1024,1280,1536},{256,256,256,256,256}},
            {{1536,1792,2048,2304,2560},{2560,3072,3584,4096,4608}},
            {{256,512,1024,1280,1280},{2048,2560,3072,3584,4096}}};
    private static int chargeTicks;
    private static int energy;
    private static boolean energyFull;
    /**
     * Rows: [1] x, [2] y, [3] vx, [4] vy, [5] age.
     */
    private static int[][] sprites = new int[128][6];
    private static boolean[] spriteVisible = new boolean[128];
    private static boolean[] spriteFlipped = new boolean[128];
    private static int baseRadius;
    private static int hitMinX;
    private static int hitMaxX;
    private static int hitMinY;
    private static int hitMaxY;
    private static int bulletRange = 1;
    /**
     * Pickup rows: [0] x, [1] y, [2] vx, [3] vy, [4] kind, [5] 0 moving or 1 collected, [6] frames
     * since collection.
     */
    private static int[][] slots = new int[3][7];
    private static boolean[] slotUsed = new boolean[3];
    private static int bonusKind = 1;
    private static int bonusTarget = 3;
    /**
     * Rows: [0] x, [1] y, [2] vx, [3] vy, [4] age 0..19, [5] start size, [6] current size, [7]
     * colour, [8] start delay, [9] nonzero keeps the preset colour.
     */
    private static int[][] shots = new int[32][10];
    private static boolean[] shotUsed = new boolean[32];
    private static int[][] shotData = new int[32][4];
    private static boolean[] shotActive = new boolean[32];

    static void update() {
        if (isPaused) {
            isPaused = false;
            frame = initialPhase;

            // Without vibration, slot 2 takes group 3 and the last slot stays null. i ends as the
            // item count passed to setup, 3 or 4, so the last item is always group 3 and the
            // vibration item is itemCount - 2.
            if (frame == 1) {
                activeSequence = new byte[categoryGroups.length][];
                int i = 0;
                activeSequence[0] = (byte[]) categoryGroups[i];
                i++;
                activeSequence[1] = (byte[]) categoryGroups[i];
                i++;
                if (MainCanvas.vibrateSupported) {
                    activeSequence[2] = (byte[]) categoryGroups[i];
                    i++;
                }

                activeSequence[i] = (byte[]) categoryGroups[3];
                i++;
                ChoiceWheel.setup(MainCanvas.iconNames, activeSequence, (byte) -1,
                                  (short) 22, panelX, 0, i, 6, 0, 0, 0, 4, 64);

                ChoiceWheel.wrapEnabled = true;
                ChoiceWheel.selections[1] = (byte) Player.value;
                if (MainCanvas.vibrateSupported)
                    ChoiceWheel.setSelection(2, (MainCanvas.vibrateEnabled) ? 0 : 1);

            } else if (frame == 2) {
                ChoiceWheel.setup(MainCanvas.iconNames, altGroupCodes, (byte) 21,
                                  (short) 22, panelX, 0, altGroupCodes.length, 6, 0, 0, 0, 2, 64);

                ChoiceWheel.wrapEnabled = false;
            }
        }


        if (frame != 0) {
            MainCanvas.stateFrames--;

            // The back key or right soft key closes either menu the same way item 0 does.
            if (MainCanvas.checkKey((byte) 6, true) || MainCanvas.isSoftKeyTapped(1, true)) {
                setScene(0);
                Screen.showScreen(1);

                return;
            }

            ChoiceWheel.update();
            if (ChoiceWheel.finished) {
                switch (frame) {
                case 1:
                    if (ChoiceWheel.selected == 0) {
                        setScene(0);
                        Screen.showScreen(1);
                    }

                    // Item 0 and the last item both close the menu. The last item is index 3 with
                    // vibration, otherwise 2.
                    if (ChoiceWheel.selected == ChoiceWheel.itemCount - 1) {
                        setScene(2);
                        Screen.showScreen(1);
                    }
                    break;

                case 2:
                    if (ChoiceWheel.selected == 0)
                        setScene(1);

                    if (ChoiceWheel.selected == 1) {
                        MainCanvas.requestState(7);
                        Screen.showScreen(0);
                        // The insertScore slot follows difficulty: 1 uses bonusRank + 1, 2 uses 4,
                        // and anything else uses 0. The same mapping appears at game over and at
                        // level end.
                        if (difficulty == 1) {
                            insertScore(GameState.bonusRank + 1, score);
                        } else if (difficulty == 2) {
                            insertScore(4, score);
                        } else {
                            insertScore(0, score);
                        }
                        MainCanvas.requestState(7);
                    }
                    break;
                }
                return;
            }

            if (ChoiceWheel.changed) {
                if (ChoiceWheel.selected == 1) {
                    Player.active = ((int) ChoiceWheel.selections[ChoiceWheel.selected] != 0);
                    Player.value = (int) ChoiceWheel.selections[ChoiceWheel.selected];
                    Player.refresh();
                    if (Player.active)
                        Player.play((byte) (1 + stage), true, 0);
                }

                if ((MainCanvas.vibrateSupported) &&
                    (ChoiceWheel.selected == ChoiceWheel.itemCount - 2)) {
                    // Selection 0 means vibration on, matching how setSelection seeds it.
                    MainCanvas.vibrateEnabled = ((int) ChoiceWheel.selections[ChoiceWheel.itemCount - 2] == 0);
                    if (MainCanvas.vibrateEnabled)
                        MainCanvas.vibrateFor(150);
                }
            }
            return;
        }

        // states 21 to 25 continue into the in-game update below the switch
        gameplay: {
            switch (MainCanvas.state) {
            case 21:
            case 22:
            case 24:
            case 25:
                break;

            case 23:
                if (MainCanvas.checkKey((byte) 5, true) || MainCanvas.checkKey((byte) 4, true) || MainCanvas.checkKey((byte) 14, true) ||
                    MainCanvas.isSoftKeyTapped(0, true)) {
                    if (animTimer > Draw.animPeriod >> 1) {
                        animTimer = 0;
                        charIndex++;
                        // A press before the half period only jumps the timer to it; a later press
                        // advances charIndex. Passing the last spriteFrames entry for this stage
                        // and level moves to state 24.
                        if (charIndex == spriteFrames[stage][GameState.levelIndex].length) {
                            MainCanvas.requestState(24);
                        }
                    } else {
                        animTimer = Draw.animPeriod >> 1;
                    }
                }
                break;

            case 26:
                endIndex++;
                if (bossPhase == 0) {
                    progress += 341;
                    slotF -= 341;
                    // Upward speed grows by 341 per frame and is capped at 100 px per frame. The
                    // ship stops 200 px above y = 0.
                    if (slotF < -25600) {
                        slotF = -25600;
                    }
                    playerY += slotF;
                    if (playerY < -51200) {
                        playerY = -51200;
                    }
                    if (MainCanvas.checkKey((byte) 5, true) || MainCanvas.checkKey((byte) 4, true) || MainCanvas.checkKey((byte) 14, true) ||
                        MainCanvas.isSoftKeyTapped(0, true)) {
                        // Setting both counters to 15 lets the next frame's increment push
                        // endIndex past 15. It also lines up the row stagger below.
                        MainCanvas.stateFrames = 15;
                        endIndex = 15;
                    }
                    if (endIndex > 15) {
                        bossPhase = 1;
                        endIndex = 0;
                    }
                } else if (bossPhase == 1) {
                    // Only row 0 is checked, so the other rows may still be sliding when the
                    // count-up begins.
                    if (rowOffsets[0] <= 0) {
                        bossPhase = 2;
                        endIndex = 0;
                    }
                } else if (bossPhase == 2) {
                    score += 100;
                    bonusPending -= 100;
                    if (MainCanvas.checkKey((byte) 5, true) || MainCanvas.checkKey((byte) 4, true) || MainCanvas.checkKey((byte) 14, true) ||
                        MainCanvas.isSoftKeyTapped(0, true) || bonusPending < 100) {
                        // Because 100 was already taken off above, adding the small or negative
                        // remainder makes the total credited equal the starting bonus exactly; a
                        // bonus of 50 adds 100, then -50.
                        score += bonusPending;
                        bonusPending = 0;
                        endIndex = 0;
                        bossPhase = 3;
                    }
                } else if (bossPhase == 3) {
                    score += 100;
                    bonusBig -= 100;
                    if (MainCanvas.checkKey((byte) 5, true) || MainCanvas.checkKey((byte) 4, true) || MainCanvas.checkKey((byte) 14, true) ||
                        MainCanvas.isSoftKeyTapped(0, true) || bonusBig < 100) {
                        score += bonusBig;
                        bonusBig = 0;
                        endIndex = 0;
                        bossPhase = 4;
                    }
                } else if (bossPhase == 4) {
                    // endIndex is also incremented at the top of case 26, so here it climbs by 2
                    // per frame and passes 120 after 61 frames.
                    endIndex++;
                    if (MainCanvas.checkKey((byte) 5, true) || MainCanvas.checkKey((byte) 4, true) || MainCanvas.checkKey((byte) 14, true) ||
                        MainCanvas.isSoftKeyTapped(0, true) || endIndex > 120) {
                        if (difficulty == 1) {
                            insertScore(GameState.bonusRank + 1, score);
                            MainCanvas.requestState(7);
                        } else {
                            // Outside difficulty 1, only stage 2 ends the run here; other stages
                            // go on through state 20.
                            if (stage == 2) {
                                insertScore((difficulty == 2) ? 4 : 0, score);
                                MainCanvas.requestState((difficulty == 0) ? 15 : 7);
                            } else {
                                MainCanvas.requestState(20);
                            }
                        }
                    }
                }

                if (bossPhase > 0) {
                    for (int i = 0; i < rowOffsets.length; i++) {
                        // Row i starts only once stateFrames exceeds 15 + 5*i, which staggers the
                        // rows by 5.
                        if (MainCanvas.stateFrames - 15 > i * 5 && rowOffsets[i] > 0) {
                            // Each step removes a tenth plus one, so an offset of 100 goes 100,
                            // 89, 80, 71 and so on. It always lands exactly on 0, because the step
                            // never exceeds a positive offset.
                            rowOffsets[i] -= rowOffsets[i] / 10 + 1;
                        }
                    }
                }
                break gameplay;

            case 27:
                if (MainCanvas.checkKey((byte) 5, true) || MainCanvas.checkKey((byte) 4, true) || MainCanvas.checkKey((byte) 14, true) ||
                    MainCanvas.isSoftKeyTapped(0, true)) {
                    if (difficulty == 1) {
                        insertScore(GameState.bonusRank + 1, score);
                    } else if (difficulty == 2) {
                        insertScore(4, score);
                    } else {
                        insertScore(0, score);
                    }
                    MainCanvas.requestState(7);
                }
                break gameplay;


            default:
                break gameplay;
            }

            if (MainCanvas.state == 21 || MainCanvas.state == 22) {
                cursor += refScale;
                if (MainCanvas.state == 22 && playerY >> 8 < 320) {
                    slotF = fillColors[0][GameState.levelIndex] / 2;
                }
                if (MainCanvas.state == 21 && gridWidth > 0 &&
                    cursor > ((mapHeight - (640 - scale) - scale) << 8)) {
                    MainCanvas.requestState(22);
                }

                if (cursor > (mapHeight - (640 - scale)) << 8) {
                    cursor = (mapHeight - (640 - scale)) << 8;

                    if (MainCanvas.state == 22)
                        MainCanvas.requestState(23);
                }
            }
            if (MainCanvas.state == 25 && MainCanvas.stateFrames == 60) {
                MainCanvas.requestState(26);
            }

            progress += 341;
            if (phase == 5) {
                playerY -= 512;
                if (playerY >> 8 < 240) {
                    phase = 0;
                    active2 = true;
                    active = true;
                    // flagF is set true only outside states 22 and 23.
                    if (MainCanvas.state != 22 && MainCanvas.state != 23) {
                        flagF = true;
                    }
                }
            } else if (phase == 4) {
                if (MainCanvas.state == 21) {
                    // progress gains 341 per frame from 0, so this holds for the first 11 frames
                    // after the hit. The clearing radius, progress << 5, grows about 42 px per
                    // frame in Manhattan distance, and health is zeroed inside it.
                    if (progress >> 8 < 15) {
                        for (int i = 0; i < 25; i++) {
                            if (activeFlags[i] && manhattan(playerX, playerY, enemies[i][1], enemies[i][2]) < (progress << 5)) {
                                enemies[i][8] = 0;
                            }
                        }
                    }
                }
                if (gridWidth > 0) {
                    // Reached on the 16th frame after the hit, since 341*16 = 5456 >= 5120.
                    if (progress >> 8 >= 20) {
                        // Each loss lowers the level bonus one step: 5000, 2000, 500, then 0.
                        if (bonusBig == 5000) {
                            bonusBig = 2000;
                        } else if (bonusBig == 2000) {
                            bonusBig = 500;
                        } else if (bonusBig == 500) {
                            bonusBig = 0;
                        }
                        jumpCount = 100;
                        idleTimer = 30;
                        phase = 5;
                        // The respawn point is 80 px across and 320 px down, below the 304 px
                        // clamp. Clamping only runs while active2 is set, so the ship can start
                        // there. In phase 5 it rises 2 px per frame and passes 240 px after 41
                        // frames.
                        playerX = 20480;
                        playerY = 81920;
                    }
                } else if (progress >> 8 >= 60) {
                    MainCanvas.requestState(27);
                }
            }
            if (active2) {
                if (!dragging) {
                    if (cooldown > 0) {
                        cooldown--;
                    }
                    if ((MainCanvas.isPointerTap(false, false)) || (MainCanvas.isPointerTap(false, true))) {
                        int pointerX = MainCanvas.pointerX;
                        int pointerY = MainCanvas.pointerY;
                        curX = pointerX << 8;
                        curY = pointerY << 8;
                        dragging = true;
                        // cooldown holds 2 after every drag frame. A new tap inside that window
                        // sets doubleShot, which starts the charge shot like the charge key.
                        if (cooldown > 0) {
                            doubleShot = true;
                        }
                    }
                } else if (MainCanvas.isPointerTap(false, true)) {
                    int pointerX;
                    cooldown = 2;

                    curZ = (pointerX = MainCanvas.pointerX) << 8;
                    // Together the two branches give curZ - curX clamped to the level's drag cap.
                    // With a cap of 5120, a pointer 8 px right of the anchor gives 2048, and one
                    // 30 px left gives -5120.
                    if (curZ < curX + fillColors[1][GameState.levelIndex]) {
                        slotE = -Math.min(fillColors[1][GameState.levelIndex], curX - curZ);
                    } else if (curZ > curX - fillColors[1][GameState.levelIndex]) {
                        slotE = Math.min(fillColors[1][GameState.levelIndex], curZ - curX);
                    }
                    int pointerY;
                    targetX = (pointerY = MainCanvas.pointerY) << 8;
                    if (targetX < curY + fillColors[1][GameState.levelIndex]) {
                        slotF = -Math.min(fillColors[1][GameState.levelIndex], curY - targetX);
                    } else if (targetX > curY - fillColors[1][GameState.levelIndex]) {
                        slotF = Math.min(fillColors[1][GameState.levelIndex], targetX - curY);
                    }
                } else {
                    dragging = false;
                    doubleShot = false;
                }
                if (!dragging) {
                    if ((MainCanvas.checkKey((byte) 3, false)) || (MainCanvas.checkKey((byte) 15, false))) {
                        slotE = fillColors[0][GameState.levelIndex];
                        phase = 2;
                    } else if ((MainCanvas.checkKey((byte) 2, false)) || (MainCanvas.checkKey((byte) 13, false))) {
                        slotE = -fillColors[0][GameState.levelIndex];
                        phase = 1;
                    } else {
                        slotE = 0;
                        phase = 0;
                    }
                    if ((MainCanvas.checkKey((byte) 0, false)) || (MainCanvas.checkKey((byte) 11, false))) {
                        slotF = -fillColors[0][GameState.levelIndex];
                    } else if ((MainCanvas.checkKey((byte) 1, false)) || (MainCanvas.checkKey((byte) 17, false))) {
                        slotF = fillColors[0][GameState.levelIndex];
                    } else {
                        slotF = 0;
                    }
                    if (MainCanvas.checkKey((byte) 10, false)) {
                        slotF = -fillColors[0][GameState.levelIndex];
                        slotE = -fillColors[0][GameState.levelIndex];
                        phase = 1;
                    } else if (MainCanvas.checkKey((byte) 12, false)) {
                        slotF = -fillColors[0][GameState.levelIndex];
                        slotE = fillColors[0][GameState.levelIndex];
                        phase = 2;
                    } else if (MainCanvas.checkKey((byte) 16, false)) {
                        slotF = fillColors[0][GameState.levelIndex];
                        slotE = -fillColors[0][GameState.levelIndex];
                        phase = 1;
                    } else if (MainCanvas.checkKey((byte) 18, false)) {
                        slotF = fillColors[0][GameState.levelIndex];
                        slotE = fillColors[0][GameState.levelIndex];
                        phase = 2;
                    }
                }
                // phase is recomputed from the sign of slotE alone, overriding the key branches
                // above; diagonal keys and drags end up the same as horizontal ones.
                if (slotE > 0) {
                    phase = 2;
                } else if (slotE < 0) {
                    phase = 1;
                } else {
                    phase = 0;
                }
                if (flagF) {
                    if (((MainCanvas.checkKey((byte) 4, false)) || (MainCanvas.checkKey((byte) 14, false)) || (doubleShot)) && (energyFull)) {
                        phase = 3;
                        // Charging halves movement; >>= 1 rounds toward negative infinity, so -1
                        // stays -1.
                        slotE >>= 1;
                        slotF >>= 1;
                        chargeTicks++;
                        // A full bar gives about 90 frames of charge (46080 / 511). Once it is
                        // empty, charging cannot start again until the bar is full.
                        energy -= 511;
                        if (energy < 0) {
                            energy = 0;
                            chargeTicks = 0;
                            energyFull = false;
                            doubleShot = false;
                        }
                        // The beam effect is spawned only on the first charge frame. Weapon and
                        // power changes reset chargeTicks, so the next charge spawns a fresh one.
                        if (chargeTicks == 1) {
                            addEffect(1, column, itemCount, playerX, playerY, 0, 0);
                        }
                    } else {
                        chargeTicks = 0;
                        // A bar emptied completely refills at 170 per frame, taking 272 frames.
                        // energyFull stays true after a partial use, so that refill runs at 682,
                        // taking 68 frames from empty.
                        energy += ((energyFull) ? 682 : 170);
                        if (energy > 46080) {
                            energy = 46080;
                            energyFull = true;
                        }
                        // Normal shots fire on two of every three frames.
                        if ((MainCanvas.frameCount % 3 == 0) || (MainCanvas.frameCount % 3 == 1)) {
                            switch (column) {
                            case 0:
                                switch (itemCount) {
                                case 0:
                                case 1:
                                    addEffect(0, column, itemCount, playerX - 2560, playerY - 3328, 0, -3072);
                                    addEffect(0, column, itemCount, playerX + 2560, playerY - 3328, 0, -3072);
                                    break;

                                case 2:
                                case 3:
                                    // Side shots use a lower power index. itemCount - 2 occurs
                                    // only at power 4, so the index never goes below 0.
                                    addEffect(0, column, itemCount - 1, playerX - 4096, playerY - 3328, 0, -3072);
                                    addEffect(0, column, itemCount - 1, playerX + 4096, playerY - 3328, 0, -3072);
                                    addEffect(0, column, itemCount, playerX, playerY - 4096, 0, -3072);
                                    break;

                                case 4:
                                    addEffect(0, column, itemCount - 2, playerX - 6656, playerY - 3328, 0, -3072);
                                    addEffect(0, column, itemCount - 2, playerX + 6656, playerY - 3328, 0, -3072);
                                    addEffect(0, column, itemCount, playerX - 2560, playerY - 4096, 0, -3072);
                                    addEffect(0, column, itemCount, playerX + 2560, playerY - 4096, 0, -3072);
                                    break;
                                }
                                break;


                            case 1:
                                switch (itemCount) {
                                case 0:
                                case 1:
                                    addEffect(0, column, itemCount, playerX - 3840, playerY - 3328, 0, -3072);
                                    addEffect(0, column, itemCount, playerX + 3840, playerY - 3328, 0, -3072);
                                    break;

                                case 2:
                                case 3:
                                    addEffect(0, column, itemCount, playerX - 5120, playerY - 3328, -256, -3072);
                                    addEffect(0, column, itemCount, playerX + 5120, playerY - 3328, 256, -3072);
                                    addEffect(0, column, itemCount, playerX, playerY - 8960, 0, -3072);
                                    break;

                                case 4:
                                    addEffect(0, column, itemCount - 1, playerX - 7680, playerY - 3328, -512, -3072);
                                    addEffect(0, column, itemCount - 1, playerX + 7680, playerY - 3328, 512, -3072);
                                    addEffect(0, column, itemCount, playerX - 3840, playerY - 4352, 0, -3072);
                                    addEffect(0, column, itemCount, playerX + 3840, playerY - 4352, 0, -3072);
                                    break;
                                }
                                break;


                            case 2:
                                switch (itemCount) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    addEffect(0, column, itemCount, playerX - 2048, playerY - 5120, 0, -3072);
                                    addEffect(0, column, itemCount, playerX + 2048, playerY - 5120, 0, -3072);
                                    break;

                                case 4:
                                    addEffect(0, column, itemCount - 1, playerX - 3328, playerY - 5120, 0, -3072);
                                    addEffect(0, column, itemCount - 1, playerX + 3328, playerY - 5120, 0, -3072);
                                    addEffect(0, column, itemCount, playerX, playerY - 6656, 0, -3072);
                                    break;

                                }
                                break;

                            }
                        }
                    }
                }
                playerX += slotE;
                playerY += slotF;
                if (dragging) {
                    // Moving the anchor with the ship shrinks the offset, so the ship travels the
                    // distance the pointer was dragged and then stops.
                    curX += slotE;
                    curY += slotF;
                }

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

                if (GameState.controlsEnabled) {
                    if ((MainCanvas.checkKey((byte) 9, true)) ||
                        (MainCanvas.isPointerInRect(315, 0, 360, 80, true, false))) {
                        itemCount = (itemCount + 1) % 5;
                        chargeTicks = 0;
                    }

                    if ((MainCanvas.checkKey((byte) 5, true)) ||
                        (MainCanvas.isSoftKeyTapped(0, true))) {
                        column = (column + 1) % 3;
                        chargeTicks = 0;
                    }

                    if ((MainCanvas.checkKey((byte) 8, true)) ||
                        (MainCanvas.isPointerInRect(0, 0, 45, 80, true, false))) {
                        MainCanvas.initState(26);
                    }
                }
            }
            updateSprites();

            for (int i = 0; i < 32; i++) {
                if (shotUsed[i]) {
                    if (shots[i][8] > 0) {
                        shots[i][8]--;
                    } else {
                        // Size shrinks linearly over the 20-frame life; a start size of 2560 is
                        // 1920 at age 5.
                        shots[i][6] = shots[i][5] - shots[i][5] * shots[i][4] / 20;
                        if (shots[i][9] == 0) {
                            // This parses as (255 - 200*t/20) << 16 | ..., with t the age. The
                            // colour runs from 255,255,200 at age 0 down to 65,18,20 at age 19.
                            shots[i][7] = 255 - 200 * shots[i][4] / 20 << 16 | 255 - 250 * shots[i][4] / 20 << 8 | 200 - 190 * shots[i][4] / 20;
                        }

                        shots[i][0] += shots[i][2];
                        shots[i][1] += shots[i][3];
                        shots[i][4]++;
                        if (shots[i][4] >= 20) {
                            shotUsed[i] = false;
                        }
                    }
                }
            }
            for (int i = 0; i < 32; i++) {
                if (shotActive[i]) {
                    shotData[i][0] += 80;
                    shotData[i][1] -= 80;
                    shotData[i][2]++;
                    if (shotData[i][2] >= 40) {
                        shotActive[i] = false;
                    }
                }
            }

            for (int i = 0; i < 3; i++) {
                if (slotUsed[i]) {
                    if (slots[i][5] == 0) {
                        slots[i][0] += slots[i][2];
                        slots[i][1] += slots[i][3];
                        if (slots[i][0] > 59392) {
                            slots[i][0] = 59392;
                            slots[i][2] = -slots[i][2];
                        }
                        if (slots[i][0] < 2048) {
                            slots[i][0] = 2048;
                            slots[i][2] = -slots[i][2];
                        }
                        if (slots[i][1] > 77824) {
                            slots[i][1] = 77824;
                            slots[i][3] = -slots[i][3];
                        }
                        if (slots[i][1] < 4096) {
                            slots[i][1] = 4096;
                            slots[i][3] = -slots[i][3];
                        }
                        // Pickup radius is 9 px. phase < 4 stops collection while dying or
                        // respawning.
                        if ((phase < 4) && (slots[i][0] - playerX < 2304) && (slots[i][0] - playerX > -2304) && (slots[i][1] - playerY < 2304) &&
                            (slots[i][1] - playerY > -2304)) {
                            if (slots[i][4] == 0) {
                                // Kind 0 adds a life. At full power, a power pickup scores 1000
                                // instead and becomes kind bonusTarget.
                                gridWidth++;
                            } else if (slots[i][4] == bonusKind) {
                                itemCount++;
                                if (itemCount > 4) {
                                    itemCount = 4;
                                    score += 1000;
                                    slots[i][4] = bonusTarget;
                                }
                            }
                            slots[i][5] = 1;
                        }
                    } else if (slots[i][5] == 1) {
                        slots[i][1] -= 64;
                        // The post-increment compares the old value, so from a counter of 0 a
                        // collected pickup floats up 0.25 px per frame for 62 frames before its
                        // slot frees.
                        if (slots[i][6]++ > 60) {
                            slotUsed[i] = false;
                        }
                    }
                }
            }
            for (int i = 0; i < 50; i++) {
                if (bulletActive[i]) {
                    if (bullets[i][7] == 0) {
                        bullets[i][2] += bullets[i][4];
                        bullets[i][1] += bullets[i][3];
                        // Normal shots vanish once above y = 0.
                        if (bullets[i][2] < 0) {
                            bulletActive[i] = false;
                        }
                    } else if (bullets[i][7] == 1) {
                        bullets[i][5]++;
                        // Beams of types 1 and 2 follow the ship horizontally and extend upward
                        // faster each frame, stopping at y = 0; a type 0 beam keeps its position.
                        // A beam ends when charging stops or during respawn.
                        if ((chargeTicks != 0) && (phase != 5)) {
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


            for (int i = 0; i < 128; i++) {
                if (spriteVisible[i]) {
                    sprites[i][5]++;
                    if (!spriteFlipped[i]) {
                        sprites[i][1] += sprites[i][3];
                        sprites[i][2] += sprites[i][4];
                        if (sprites[i][2] >> 8 < 0 || sprites[i][2] >> 8 > 320 ||
                            sprites[i][1] >> 8 < -32 || sprites[i][1] >> 8 > 272)
                            spriteVisible[i] = false;
                    } else {
                        // Flipped sprites do not move and last until their age equals baseRadius.
                        if (sprites[i][5] == baseRadius) {
                            spriteVisible[i] = false;
                        }
                    }
                }
            }
            for (int i = 0; i < 128; i++) {
                // The contact box is 4 px either side of the ship centre, and contact only counts
                // while active is set, so the ship cannot be hit while dying or respawning.
                if ((spriteVisible[i]) && (!spriteFlipped[i]) && (active) &&
                    (sprites[i][1] - playerX < 1024) && (sprites[i][1] - playerX > -1024) &&
                    (sprites[i][2] - playerY < 1024) && (sprites[i][2] - playerY > -1024)) {
                    phase = 4;
                    progress = 0;
                    slotE = 0;
                    slotF = 0;
                    active2 = false;
                    active = false;
                    gridWidth--;
                    chargeTicks = 0;
                    energy = 46080;
                    energyFull = false;
                    doubleShot = false;
                    MainCanvas.vibrateFor(500);
                    // One power pickup is dropped for each power level the ship held.
                    for (int j = 0; j < itemCount; j++) {
                        insertScoreShot(bonusKind, playerX, playerY);
                    }
                    itemCount = 0;
                    spriteVisible[i] = false;
                }
            }
            for (int i = 0; i < 50; i++) {
                if (bulletActive[i]) {
                    if (bullets[i][7] == 0) {
                        // bulletSpeed is used here as the shot's half-width.
                        bulletRange = bulletSpeed[bullets[i][0]][bullets[i][7]][itemCount];
                        for (int j = 0; j < 25; j++) {
                            if ((activeFlags[j]) && (doneFlags[j])) {
                                hitMinX = enemies[j][1] - unitDefinitions[enemies[j][0]][0];
                                hitMaxX = enemies[j][1] + unitDefinitions[enemies[j][0]][0];
                                // A normal shot counts only when one of its edges lies strictly
                                // inside the enemy's horizontal extent; a shot wider than the
                                // enemy on both sides is not caught here.
                                if ((bullets[i][1] + bulletRange > hitMinX) && (bullets[i][1] + bulletRange < hitMaxX) ||
                                    (bullets[i][1] - bulletRange > hitMinX) && (bullets[i][1] - bulletRange < hitMaxX)) {
                                    hitMinY = enemies[j][2] - unitDefinitions[enemies[j][0]][1];
                                    hitMaxY = enemies[j][2] + unitDefinitions[enemies[j][0]][1];
                                    if ((bullets[i][2] > hitMinY) && (bullets[i][2] < hitMaxY)) {
                                        enemies[j][8] -= bulletDamage[bullets[i][0]][0][itemCount];
                                        bulletActive[i] = false;
                                        score += 10;
                                        idleTimer = 0;
                                        jumpCount++;
                                        if (jumpCount > 500) {
                                            jumpCount = 500;
                                        }

                                        int offX = -1280 + MainCanvas.randomBelow(2560);
                                        int offY = MainCanvas.randomBelow(2560);

                                        for (int p = 0; p < 3; p++) {
                                            int vx = -512 + MainCanvas.randomBelow(1024);
                                            int vy = 256 + MainCanvas.randomBelow(512);
                                            int spreadX = MainCanvas.randomRange(512, 1024);

                                            Draw.spawnParticle(bullets[i][1] + offX, bullets[i][2] + offY, vx, vy, 0, 0, spreadX, spreadX, (byte) 10, bulletColors[bullets[i][0]][MainCanvas.randomBelow(4)], (byte) 0);
                                        }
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
                            // A type 0 beam damages closestIndex every frame once it is 7 frames
                            // old; -1 means there is no target.
                            if ((closestIndex != -1) && (bullets[i][5] >= 7)) {
                                enemies[closestIndex][8] -= bulletDamage[bullets[i][0]][1][itemCount];
                                score += 5;
                                idleTimer = 0;
                                int spreadX = MainCanvas.randomRange(-1280, 1280);
                                int spreadY = MainCanvas.randomBelow(2560);
                                for (int j = 0; j < 3; j++) {
                                    int vx = MainCanvas.randomRange(-512, 512);
                                    int vy = 256 + MainCanvas.randomBelow(512);
                                    int size = MainCanvas.randomRange(512, 768);

                                    Draw.spawnParticle(enemies[closestIndex][1] + spreadX, enemies[closestIndex][2] + spreadY, vx, vy, 0, 0, size, size, (byte) 10, bulletColors[bullets[i][0]][MainCanvas.randomBelow(4)], (byte) 0);
                                }
                                // The flash flag is set only when frameCount % 4 < 2, so
                                // continuous beam damage makes the enemy blink.
                                if (MainCanvas.frameCount % 4 < 2) {
                                    enemies[closestIndex][10] = 1;
                                }
                            }
                            break;

                        case 1:
                        case 2: {
                            int hit = -1;
                            // Each accepted candidate lowers the beam tip to its bottom edge, and
                            // a later one only qualifies if its bottom is lower still. The hit
                            // that remains is the overlapping enemy nearest the player, and a tie
                            // goes to the lower index.
                            for (int cand = 0; cand < 25; cand++) {
                                if ((activeFlags[cand]) && (doneFlags[cand]) &&
                                    (enemies[cand][2] + unitDefinitions[enemies[cand][0]][1] > bullets[i][2]) &&
                                    (enemies[cand][2] - unitDefinitions[enemies[cand][0]][1] < playerY)) {
                                    hitMinX = enemies[cand][1] - unitDefinitions[enemies[cand][0]][0];
                                    hitMaxX = enemies[cand][1] + unitDefinitions[enemies[cand][0]][0];
                                    bulletRange = bulletSpeed[bullets[i][0]][1][itemCount];
                                    // The third test catches a beam wider than the whole enemy,
                                    // which the two edge tests miss.
                                    if ((bullets[i][1] + bulletRange > hitMinX) && (bullets[i][1] + bulletRange < hitMaxX) ||
                                        (bullets[i][1] - bulletRange > hitMinX) && (bullets[i][1] - bulletRange < hitMaxX) ||
                                        (bullets[i][1] - bulletRange < hitMinX) && (bullets[i][1] + bulletRange > hitMaxX)) {
                                        bullets[i][2] = enemies[cand][2] + unitDefinitions[enemies[cand][0]][1];
                                        hit = cand;
                                    }
                                }
                            }

                            if (hit != -1) {
                                enemies[hit][8] -= bulletDamage[bullets[i][0]][1][itemCount];
                                score += 5;
                                idleTimer = 0;
                                int spreadX = MainCanvas.randomRange(-unitDefinitions[enemies[hit][0]][0] >> 1, unitDefinitions[enemies[hit][0]][0] >> 1);
                                // Additive operators bind tighter than shifts, so this is the
                                // midpoint of enemy x and player x, plus the spread.
                                int spawnX = (enemies[hit][1] + playerX >> 1) + spreadX;
                                for (int p = 0; p < 5; p++) {
                                    int vx = -768 + MainCanvas.randomBelow(1536);
                                    int vy = -256 + MainCanvas.randomBelow(768);
                                    int size = MainCanvas.randomRange(768, 1536);

                                    Draw.spawnParticle(spawnX, enemies[hit][2] + unitDefinitions[enemies[hit][0]][1], vx, vy, 0, 0, size, size, (byte) 10, bulletColors[bullets[i][0]][MainCanvas.randomBelow(4)], (byte) 0);
                                }
                                if (MainCanvas.frameCount % 4 < 2) {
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
            // After 30 frames without a hit, jumpCount drains by 1 per frame to its floor of 100.
            // keyState records the peak once the decay starts.
            if (idleTimer > 30) {
                if (jumpCount > 100) {
                    jumpCount--;
                }
                if (jumpCount < 100) {
                    jumpCount = 100;
                }
                if (jumpCount > keyState) {
                    keyState = jumpCount;
                }
            }

            boolean fire = false;
            if (MainCanvas.checkKey((byte) 6, true)) {
                fire = true;
            }
            // The soft key is ignored within 2 frames of a drag, so a touch that ends a drag does
            // not also pause.
            if ((cooldown == 0) &&
                (MainCanvas.isSoftKeyTapped(1, true))) {
                fire = true;
            }
            if (fire)
                setScene(1);
        }
        // At most one threshold is passed per frame, and the score must exceed it strictly. Each
        // one grants a life, capped at 99, and starts a 30-frame blink. This never runs while a
        // menu is open, because that path returns earlier.
        if ((depthLimit < scoreThresholds.length) && (score > scoreThresholds[depthLimit])) {
            gridWidth = Math.min(99, gridWidth + 1);
            depthLimit++;
            blinkTimer = 30;
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
        if (score > bestScore) {
            bestScore = score;
        }
    }


}
