public final class ConfigTables {
    private static int difficulty;
    static boolean paused;
    static byte stage;
    static int mode;
    private static byte[][] byteCodes = {{8}, {7}};
    private static int cursor;
    private static int[] offsetTable = {28, 47, 66};
    private static int playerX, playerY; // fixed point, 8 fractional bits
    private static int jumpCount;
    // per enemy: [0] type, [1]/[2] position, [3]/[4] velocity, [5] state, [6] next state,
    // [7] ticks in state, [8] hit points, [11] facing
    private static int[][] enemies = new int[25][12];
    private static int nearestIndex;
    private static int colStride;
    private static int closestIndex;
    private static int leaderIndex;
    private static int cleanupIndex;
    /**
     * Row picked by unitDefinitions[type][7]. Columns: [0] position scatter, [1] velocity scatter,
     * [2] and [3] randomRange bounds, [4] burst count, [5] step multiplied by the burst index, [6]
     * passed as the last argument.
     */
    private static int[][] explosionTable = {
        {1000, 2, 30, 90, 8, 1, 0},
        {1000, 2, 22, 45, 8, 1, 1},
        {1500, 4, 60, 135, 12, 2, 0},
        {1500, 4, 45, 90, 12, 2, 1},
        {2000, 8, 90, 180, 12, 2, 0},
    };
    private static boolean[] activeFlags = new boolean[25];
    private static double[] spriteAngles = new double[25];
    private static int score;
    private static boolean[] doneFlags = new boolean[25];
    private static int[][] enemyShots = new int[128][6];
    private static boolean[] particleActive = new boolean[128];
    /**
     * Kind passed to spawnProjectile when types 1, 7 or 14 die.
     */
    private static int bonusKind = 1;

    /**
     * Boss phases switch at two thirds and one third of this value.
     */
    private static int barMax;

    /**
     * One tick for all 25 slots. For each active slot it runs the type's behaviour, then moves the
     * slot, checks for despawn and death, commits the state and tracks targets. Scheduled spawns
     * come last.
     */
    private static void updateSprites() {
        // Only slots with doneFlags set are tracked.
        nearestIndex = -1;
        colStride = -1;
        closestIndex = -1;
        // Set when a boss's health crosses a barMax threshold, and read after the death check to
        // award points.
        boolean spawnBurst = false;
        for (int i = 0; i < 25; i++) {
            if (activeFlags[i]) {
                // Counted before the behaviour runs, so within a state the values seen are 1, 2, 3
                // and so on, never 0. A condition such as "% 6 == 0" first fires at tick 6.
                enemies[i][7]++;
                switch (enemies[i][0]) {
                    case 9:
                    case 18:
                    case 0:
                    case 1:
                    case 4:
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 6 == 0) {
                                // In 8.8 fixed point, 1364 is about 5.3 units per tick, taken off
                                // every 6th tick.
                                enemies[i][4] -= 1364;
                            }
                            // The arithmetic shift floors, so this compares whole units: the
                            // descent stops once vy drops under 512 (2.0). An enemy that enters
                            // with vy already below 512 switches on its first tick.
                            if ((enemies[i][4] >> 8) < 2) {
                                enemies[i][6] = 1;
                                enemies[i][3] = 0;
                                enemies[i][4] = 0;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            // Types 0 and 1 fire three straight shots at ticks 10, 12 and 14.
                            // Types 4, 9 and 18 aim at ticks 1 and 16 and fire three-way fans
                            // (centre and 16 degrees either side) on ticks 1, 3, 4 and 16, 18, 19.
                            if (enemies[i][0] != 4 && enemies[i][0] != 9 && enemies[i][0] != 18) {
                                if (enemies[i][7] == 10 || enemies[i][7] == 12 || enemies[i][7] == 14) {
                                    // Shots start at the enemy position plus the
                                    // unitDefinitions[type][2] and [3] offsets shifted into fixed
                                    // point: an offset of 8 adds 2048.
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, true, 0);
                                }
                            } else {
                                if (enemies[i][7] == 1 || enemies[i][7] == 16) {
                                    spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                }
                                if (enemies[i][7] == 1 || enemies[i][7] == 3 || enemies[i][7] == 4
                                        || enemies[i][7] == 16|| enemies[i][7] == 18 || enemies[i][7] == 19) {
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i] + degreesToRadians(16));
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i] - degreesToRadians(16));
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i]);
                                }
                            }
                            if (enemies[i][7] == 24) {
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
                                // Slot parity sets the exit side: even slots drift toward positive
                                // x, odd slots toward negative x, by 1364 every 6 ticks.
                                enemies[i][3] += (i % 2 == 0 ? 1364 : -1364);
                            }
                            if ((enemies[i][2] >> 8) < -32) {
                                activeFlags[i] = false;
                            }
                        }
                        break;
                    case 2:
                    case 15:
                        // Vertical speed is raised by 682 every 6 ticks only while it is negative.
                        // The last step can leave it positive, by up to 681.
                        if (enemies[i][4] < 0) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] += 682;
                            }
                        }
                        if (enemies[i][7] == 12) {
                            spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8), 3410, true, 0);
                        }
                        // The off-field test follows the direction of travel: moving right the
                        // slot is dropped beyond 272, moving left beyond -32.
                        if (enemies[i][3] > 0 && (enemies[i][1] >> 8) > 272) {
                            activeFlags[i] = false;
                        }
                        if (enemies[i][3] < 0 && (enemies[i][1] >> 8) < -32) {
                            activeFlags[i] = false;
                        }
                        break;
                    case 3:
                    case 16:
                        if (enemies[i][7] % 15 == 0) {
                            for (int deg = 0; deg < 360; deg += 30) {
                                spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, degreesToRadians(deg));
                            }
                        }
                        break;
                    case 5:
                        // The boss waits in state 0 on MainCanvas: state 23 holds its vertical
                        // speed at 0, and state 24 starts the attack.
                        if (enemies[i][5] == 0) {
                            enemies[i][9] = 121;
                            if (MainCanvas.state == 23) {
                                enemies[i][4] = 0;
                            }
                            if (MainCanvas.state == 24) {
                                enemies[i][6] = 1;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            enemies[i][9] = 122;
                            // Speeds toward positive x in steps of 85 every other tick, up to 682,
                            // during the first ticks or while left of x 80. It turns back once
                            // past 160, so it sweeps between about 80 and 160.
                            if (enemies[i][7] < 5 || (enemies[i][1] >> 8) < 80) {
                                if (enemies[i][3] < 682 && enemies[i][7] % 2 == 0) {
                                    enemies[i][3] += 85;
                                }
                            } else if ((enemies[i][1] >> 8) > 160 && enemies[i][3] > -682
                                    && enemies[i][7] % 2 == 0) {
                                enemies[i][3] -= 85;
                            }
                            // 90-tick cycle: the first 45 ticks fire 12-shot rings every 15 ticks,
                            // and the rest fire single shots on the first 5 ticks of each 15.
                            if (enemies[i][7] % 90 < 45) {
                                if (enemies[i][7] % 15 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg));
                                    }
                                }
                            } else {
                                if (enemies[i][7] % 15 < 5) {
                                    spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            3410, true, 0);
                                }
                            }
                            // Two thirds of barMax, with the division done first: barMax 300 gives
                            // 200, barMax 100 gives 66. Crossing it moves to transition state 2
                            // and flags a score award.
                            if (enemies[i][8] < (barMax / 3) << 1) {
                                spawnBurst = true;
                                enemies[i][6] = 2;
                            }
                            // Facing is 0 while moving toward positive x and 2 otherwise,
                            // including when stopped.
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        // Transition states fire bursts every tick. After tick 15 the next state
                        // becomes one higher (2 to 3, 4 to 5). This happens once, since the commit
                        // at the end of the tick resets the counter.
                        if (enemies[i][5] == 2 || enemies[i][5] == 4) {
                            enemies[i][9] = 123;
                            spawnBurst(enemies[i][1] + MainCanvas.randomRange(-1000, 1000), enemies[i][2] + MainCanvas.randomRange(-1000, 1000),
                                    MainCanvas.randomRange(-1, 1), MainCanvas.randomRange(-1, 1), MainCanvas.randomRange(22, 45), 1, 1);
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
                                // Adding the tick rotates each ring, so successive rings don't
                                // line up.
                                if (enemies[i][7] % 7 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg + enemies[i][7]));
                                    }
                                }
                            } else {
                                if (enemies[i][7] % 10 < 5) {
                                    spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            3410, true, 0);
                                }
                            }
                            // One third of barMax: barMax 300 gives 100, which leads through state
                            // 4 to the final state 5.
                            if (enemies[i][8] < (barMax / 3)) {
                                enemies[i][6] = 4;
                                spawnBurst = true;
                            }
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        // Final state: stationary, firing 15-shot rings 24 degrees apart every 5
                        // ticks, rotated by the tick.
                        if (enemies[i][5] == 5) {
                            enemies[i][9] = 123;
                            enemies[i][4] = enemies[i][3] = 0;
                            if (enemies[i][7] % 5 == 0) {
                                for (int deg = 0; deg < 360; deg += (360 / 15)) {
                                    spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2387, false, degreesToRadians(deg + enemies[i][7]));
                                }
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        if (enemies[i][5] == 0) {
                            // Fires every 16 ticks only while y is under 320. Beyond 320 the slot
                            // is dropped.
                            if (enemies[i][7] % 16 == 0 && (enemies[i][2] >> 8) < 320) {
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, true, 0);
                            }
                            if ((enemies[i][2] >> 8) > 320) {
                                activeFlags[i] = false;
                            }
                        }
                        break;
                    case 8:
                        // Ticks equal to 0 and 2 mod 5 fire fixed shots at +32 and -32 degrees.
                        if (enemies[i][7] % 5 == 0) {
                            spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, true, degreesToRadians(32));
                        }
                        if (enemies[i][7] % 5 == 2) {
                            spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, true, -degreesToRadians(32));
                        }
                        if (enemies[i][7] == 1) {
                            spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                        }
                        // % binds tighter than <<, so the offset is 10 + 2 * (tick % 5). Ticks 2
                        // and 4 fire 14 and 18 degrees to one side, and ticks 16 and 18 fire 8 and
                        // 4 degrees to the other.
                        if (enemies[i][7] > 1 && enemies[i][7] < 5 && enemies[i][7] % 2 == 0) {
                            spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, false, spriteAngles[i] - degreesToRadians(10 + (enemies[i][7] % 5 << 1)));
                        }
                        if (enemies[i][7] > 15 && enemies[i][7] < 20 && enemies[i][7] % 2 == 0) {
                            spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                    enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                    2046, false, spriteAngles[i] + degreesToRadians(10 - (enemies[i][7] % 5 << 1)));
                        }
                        // Tick 31 resets the counter to 0 and the next tick reads 1 again, so the
                        // pattern repeats every 31 ticks and re-aims at its start.
                        if (enemies[i][7] > 30) {
                            enemies[i][7] = 0;
                        }
                        break;
                    case 14:
                    case 13:
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 6 == 0) {
                                enemies[i][4] -= 1364;
                            }
                            if ((enemies[i][4] >> 8) < 2) {
                                enemies[i][6] = 1;
                                enemies[i][3] = 0;
                                enemies[i][4] = 0;
                            }
                            // These fire straight shots during the descent too, at ticks 5, 10 and
                            // 15.
                            if (enemies[i][7] == 5 || enemies[i][7] == 10 || enemies[i][7] == 15) {
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, true, 0);
                            }
                        }
                        if (enemies[i][5] == 1) {
                            if (enemies[i][7] == 5 || enemies[i][7] == 10 || enemies[i][7] == 15) {
                                if (enemies[i][7] % 5 == 0) {
                                    spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                }
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, false, spriteAngles[i]);
                            }
                            // At tick 25 type 14 restarts the attack cycle in state 1, while type
                            // 13 leaves via state 2.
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
                        // Friction on vx: every 6 ticks its magnitude shrinks by 341, clamped to 0
                        // so it never overshoots into the opposite sign.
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
                        if (enemies[i][5] == 0) {
                            enemies[i][9] = 140;
                            // Attacks once the enemy's y is less than playerY + 1364 (about 5.3
                            // units).
                            if (enemies[i][2] - 1364 < playerY) {
                                enemies[i][6] = 1;
                                enemies[i][9] = 141;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            if (enemies[i][7] == 1 || enemies[i][7] == 6) {
                                // Faces 2 when the player is on the negative-x side and 0
                                // otherwise, refreshed on ticks 1 and 6.
                                if (enemies[i][1] > playerX) {
                                    enemies[i][11] = 2;
                                } else {
                                    enemies[i][11] = 0;
                                }
                                // The shot starts 3410 (about 13.3 units) lower in y, not at the
                                // unitDefinitions y offset.
                                spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] - 3410, 1364, true, 0);
                            }
                            if (enemies[i][7] == 15) {
                                enemies[i][6] = 2;
                            }
                        }
                        if (enemies[i][5] == 2) {
                            enemies[i][9] = 140;
                            if (enemies[i][7] % 8 == 0) {
                                enemies[i][4] -= 682;
                            }
                        }
                        // Applies in every state of this type.
                        if ((enemies[i][2] >> 8) < -32) {
                            activeFlags[i] = false;
                        }
                        break;
                    case 11:
                        if (enemies[i][5] == 0) {
                            enemies[i][9] = 151;
                            if (MainCanvas.state == 23) {
                                enemies[i][4] = 0;
                            }
                            if (MainCanvas.state == 24) {
                                enemies[i][6] = 1;
                                enemies[i][9] = 151;
                            }
                        }
                        if (enemies[i][5] == 1) {
                            if (enemies[i][7] == 1) {
                                // Two type-12 escorts, spawned once on the first tick of state 1
                                // with opposite ±341 arguments.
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
                            if (enemies[i][7] % 90 < 45) {
                                if (enemies[i][7] % 15 == 0) {
                                    for (int deg = 0; deg < 360; deg += 30) {
                                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg));
                                    }
                                }
                            } else {
                                // At cycle tick 45 the aim is set 40 degrees past the target, but
                                // 45 % 10 is 5, so nothing fires yet. Each volley at ticks 50, 60,
                                // 70 and 80 fires a three-way fan (centre and 24 degrees either
                                // side) and then swings 20 degrees back, so the fans are centred
                                // at +40, +20, 0 and -20 degrees from the aim.
                                if (enemies[i][7] % 90 == 45) {
                                    spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                    spriteAngles[i] += degreesToRadians(40);
                                }
                                if (enemies[i][7] % 10 == 0) {
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i] + degreesToRadians(24));
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i] - degreesToRadians(24));
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i]);
                                    spriteAngles[i] -= degreesToRadians(20);
                                }
                            }
                            // Crossing two thirds sends type 11 through transition 3 to state 4.
                            // Crossing one third in state 4 sends it through 5 to the final state
                            // 6.
                            if (enemies[i][8] < (barMax / 3) << 1) {
                                enemies[i][6] = 3;
                                spawnBurst = true;
                            }
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        if (enemies[i][5] == 3 || enemies[i][5] == 5) {
                            enemies[i][9] = 152;
                            spawnBurst(enemies[i][1] + (1000 - MainCanvas.randomBelow(2000)), enemies[i][2] + (1000 - MainCanvas.randomBelow(2000)),
                                    1 - MainCanvas.randomBelow(2), 1 - MainCanvas.randomBelow(2), MainCanvas.randomRange(22, 45), 1, 1);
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
                                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                                2046, false, degreesToRadians(deg + enemies[i][7]));
                                    }
                                }
                            } else {
                                // This sweep starts 40 degrees short of the target. Every fifth
                                // tick from 45 to 85 fires a fan and then turns 10 degrees, giving
                                // nine fans centred from -40 to +40 degrees.
                                if (enemies[i][7] % 90 == 45) {
                                    spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                                    spriteAngles[i] -= degreesToRadians(40);
                                }
                                if (enemies[i][7] % 5 == 0) {
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i] + degreesToRadians(24));
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i] - degreesToRadians(24));
                                    spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2728, false, spriteAngles[i]);
                                    spriteAngles[i] += degreesToRadians(10);
                                }
                            }
                            if (enemies[i][8] < (barMax / 3)) {
                                enemies[i][6] = 5;
                                spawnBurst = true;
                            }
                            enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                        }
                        if (enemies[i][5] == 6) {
                            enemies[i][9] = 151;
                            enemies[i][4] = enemies[i][3] = 0;
                            if (enemies[i][7] % 5 == 0) {
                                for (int deg = 0; deg < 360; deg += (360 / 15)) {
                                    spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                            2387, false, degreesToRadians(deg + enemies[i][7]));
                                }
                            }
                        }
                        break;
                    case 12:
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] == 25) {
                                enemies[i][3] = 0;
                                enemies[i][6] = 1;
                                // For types 12 and 21, [9] holds the fixed-point x offset from the
                                // leader slot, not the per-state value other types keep there.
                                enemies[i][9] = enemies[i][1] - enemies[leaderIndex][1];
                            }
                        }
                        if (enemies[i][5] == 1) {
                            // x is pinned to the leader's x plus the stored offset. vx was zeroed
                            // on entry, so the integration step below adds nothing.
                            enemies[i][1] = enemies[leaderIndex][1] + enemies[i][9];
                            // The sign of the offset sets the timing. A slot on the negative-x
                            // side aims at tick 20 and fires on ticks 21-26, the other aims at 45
                            // and fires on 46-51, so two escorts take turns within the 52-tick
                            // cycle.
                            if ((enemies[i][9] < 0 && enemies[i][7] == 20) || (enemies[i][9] > 0 && enemies[i][7] == 45)) {
                                spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                            }
                            if ((enemies[i][9] < 0 && enemies[i][7] > 20 && enemies[i][7] < 27)
                                    || (enemies[i][9] > 0 && enemies[i][7] > 45 && enemies[i][7] < 52)) {
                                spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        3410, false, spriteAngles[i]);
                            }
                            if (enemies[i][7] == 52) {
                                enemies[i][7] = 0;
                            }
                        }
                        if (enemies[i][7] % 5 == 0) {
                            Draw.spawnEffect(scaleX(enemies[i][1] + MainCanvas.randomRange(-4 * 256, 4 * 256)),
                                    scaleY(enemies[i][2] + MainCanvas.randomRange(-4 * 256, 4 * 256)), 0, MainCanvas.randomRange(0, 256),
                                    0, 0x0024, MainCanvas.randomRange(6 * 256, 10 * 256), MainCanvas.randomRange(6 * 256, 10 * 256),
                                    (byte) 15, 0x00FFFFFF, (byte) 2);
                        }
                        // Once the leader slot is inactive, hit points drop to 0 and the death
                        // block below runs in this same tick, scoring and exploding the escort.
                        if (!activeFlags[leaderIndex]) {
                            enemies[i][8] = 0;
                        }
                        break;
                    case 21:
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] == 25) {
                                enemies[i][3] = 0;
                                enemies[i][6] = 1;
                                enemies[i][9] = enemies[i][1] - enemies[leaderIndex][1];
                            }
                        }
                        if (enemies[i][5] == 1) {
                            enemies[i][1] = enemies[leaderIndex][1] + enemies[i][9];
                            // Fires once per 20-tick cycle, at tick 10, at a random 75-105
                            // degrees.
                            if (enemies[i][7] == 10) {
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        1364, false, degreesToRadians(MainCanvas.randomRange(75, 105)));
                            }
                            if (enemies[i][7] == 20) {
                                enemies[i][7] = 0;
                            }
                        }
                        if (enemies[i][7] % 5 == 0) {
                            Draw.spawnEffect(scaleX(enemies[i][1] + MainCanvas.randomRange(-4 * 256, 4 * 256)),
                                    scaleY(enemies[i][2] + MainCanvas.randomRange(-4 * 256, 4 * 256)), 0, MainCanvas.randomRange(0, 256),
                                    0, 0x0024, MainCanvas.randomRange(6 * 256, 10 * 256), MainCanvas.randomRange(6 * 256, 10 * 256),
                                    (byte) 15, 0x00FFFFFF, (byte) 2);
                        }
                        if (!activeFlags[leaderIndex]) {
                            enemies[i][8] = 0;
                        }
                        break;
                    case 17:
                        if (enemies[i][5] == 0) {
                            if (enemies[i][7] % 10 == 0) {
                                // A gentler brake than the other types: 908 every 10 ticks.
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
                                spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                            }
                            // Five-way spread on ticks 2, 7, 12, 17 and 35, 40, 45, 50: the centre
                            // shot at 2728, shots 12 degrees out at 2046, and shots 24 degrees out
                            // at 1364.
                            if (enemies[i][7] == 2 || enemies[i][7] == 7 || enemies[i][7] == 12
                                    || enemies[i][7] == 17 || enemies[i][7] == 35 || enemies[i][7] == 40
                                    || enemies[i][7] == 45 || enemies[i][7] == 50) {
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2728, false, spriteAngles[i]);
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, spriteAngles[i] + degreesToRadians(12));
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, spriteAngles[i] - degreesToRadians(12));
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        1364, false, spriteAngles[i] + degreesToRadians(24));
                                spawnSpinner(0, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        1364, false, spriteAngles[i] - degreesToRadians(24));
                            }
                            if (enemies[i][7] == 5 || enemies[i][7] == 10 || enemies[i][7] == 15
                                    || enemies[i][7] == 37 || enemies[i][7] == 42 || enemies[i][7] == 47) {
                                spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, spriteAngles[i] + 12);
                                spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                        enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                        2046, false, spriteAngles[i] - 12);
                            }
                            // At tick 60 it leaves via state 2.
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
                        // The speed band picks [9]: one value while |vx| is under 682, the other
                        // when faster.
                        if (enemies[i][3] > -682 && enemies[i][3] < 682) {
                            enemies[i][9] = 174;
                        } else {
                            enemies[i][9] = 173;
                        }
                        if (enemies[i][5] == 0) {
                            // State 0 moves vx by 42 per tick toward the other side. From vx 0 it
                            // takes 17 steps (reaching -714) to pass -682. Then the facing flips
                            // and state 1 accelerates that way by 85 per tick, up to ±2046.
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
                        // Runs in every state, and the counter restarts on each state change, so
                        // shots come at ticks 5 and 15 of each state. The tick-5 shot leans to 115
                        // or 65 degrees by facing, the tick-15 shot goes at 90, and both get
                        // randomRange(-5, 5) jitter.
                        if (enemies[i][7] == 5 || enemies[i][7] == 15) {
                            int shootAngle = 90;
                            if (enemies[i][7] == 5) {
                                shootAngle = (enemies[i][11] == 2 ? 115 : 65);
                            }
                            shootAngle += MainCanvas.randomRange(-5, 5);
                            // Fired from the raw position, without the unitDefinitions offset.
                            spawnSpinner(1, enemies[i][1], enemies[i][2], 3410, false, degreesToRadians(shootAngle));
                        }
                        break;
                    case 20:
                if (enemies[i][5] == 0) {
                    enemies[i][9] = 184;
                    if (MainCanvas.state == 23) {
                    enemies[i][4] = 0;
                    }
                    if (MainCanvas.state == 24) {
                    enemies[i][6] = 1;
                    }
                }
                if (enemies[i][5] == 1) {
                    if (enemies[i][7] == 1) {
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
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg));
                        }
                    }
                    } else {
                    enemies[i][9] = 185;
                    // phase runs 0 to 44 over the second half of the 90-tick cycle, and deg is
                    // twice phase. Shots come at phase 0-3 (deg 0, 2, 4, 6, offsets -10, -6, -2,
                    // +2 degrees), at phase 8-10 (deg 16, 18, 20, offsets +8, +4, 0) and at phase
                    // 16-18 (deg 32, 34, 36, offsets -6, -2, +2). Each window sets its own facing.
                    int phase = (enemies[i][7] % 90) - 45;
                    int deg = phase * 30 / 15;
                    // The aim taken at phase 0 serves the first two windows, and the one taken at
                    // phase 15 serves the window at phase 16-18.
                    if (enemies[i][7] % 90 == 45
                        || enemies[i][7] % 90 == 45 + 15
                        || enemies[i][7] % 90 == 45 + 30) {
                        spriteAngles[i] = angleTo(enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8));
                    }
                    if (deg < 7) {
                        enemies[i][9] = 186;
                        enemies[i][11] = 0;
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, spriteAngles[i] + degreesToRadians((deg << 1) - 10));
                    } else if (deg > 15 && deg < 22) {
                        int offset = deg - 15;
                        enemies[i][9] = 186;
                        enemies[i][11] = 2;
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, spriteAngles[i] + degreesToRadians(10 - (offset << 1)));
                    } else if (deg > 30 && deg < 37) {
                        int offset = deg - 30;
                        enemies[i][9] = 186;
                        enemies[i][11] = 0;
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, spriteAngles[i] + degreesToRadians((offset << 1) - 10));
                    }
                    }
                    if (enemies[i][8] < (barMax / 3) << 1) {
                    enemies[i][6] = 3;
                    spawnBurst = true;
                    }
                }
                if (enemies[i][5] == 3 || enemies[i][5] == 5) {
                    enemies[i][9] = 186;
                    spawnBurst(enemies[i][1] + MainCanvas.randomRange(-1000, 1000),
                        enemies[i][2] + MainCanvas.randomRange(-1000, 1000),
                        MainCanvas.randomRange(-1, 1), MainCanvas.randomRange(-1, 1),
                        MainCanvas.randomRange(22, 45), 1, 1);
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
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg + enemies[i][7]));
                        }
                    }
                    } else {
                    if (enemies[i][7] % 10 < 5) {
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            3410, true, 0);
                    }
                    }
                    if (enemies[i][8] < barMax / 3) {
                    enemies[i][6] = 5;
                    spawnBurst = true;
                    }
                    enemies[i][11] = (enemies[i][3] > 0 ? 0 : 2);
                }
                if (enemies[i][5] == 6) {
                    enemies[i][9] = 186;
                    enemies[i][4] = enemies[i][3] = 0;
                    if (enemies[i][7] % 5 == 0) {
                    for (int deg = 0; deg < 360; deg += (360 / 15)) {
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg + enemies[i][7]));
                        // A second ring turning against the tick, so the two rings counter-rotate.
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                            enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                            2046, false, degreesToRadians(deg + 360 - enemies[i][7]));
                    }
                    }
                }
                break;
                    default:
                        break;
                }
                // Integration comes after the behaviour, so velocity changes made this tick take
                // effect at once.
                enemies[i][1] += enemies[i][3];
                enemies[i][2] += enemies[i][4];
                // Every type is dropped past y 352 whole units (90112 in fixed point).
                if ((enemies[i][2] >> 8) > 352) {
                    activeFlags[i] = false;
                }
                // Reached by any type whose hit points are 0 or less after its behaviour,
                // including escorts zeroed above.
                if (enemies[i][8] <= 0) {
                    // Integer arithmetic with jumpCount as a percentage multiplier. 150 base
                    // points at jumpCount 120 give 150 * 120 / 100 = 180, and a jumpCount of 0
                    // gives 0.
                    int points = (unitDefinitions[enemies[i][0]][5] * jumpCount) / 100;
                    score += points;
                    spawnPopup(enemies[i][1], enemies[i][2], points);
                    // unitDefinitions[type][7] selects an explosionTable row and must lie in 0-4.
                    int explosion = unitDefinitions[enemies[i][0]][7];
                    for (int j = 0; j < explosionTable[explosion][4]; j++) {
                        // Each burst is offset by [0] minus randomBelow(2 * [0]) in position and
                        // by [1] minus randomBelow(2 * [1]) in velocity. It draws a value between
                        // [2] and [3] and gets j * [5], so later bursts of the same explosion get
                        // larger values: row 2 makes 12 bursts with 0, 2, 4 ... 22.
                        spawnBurst(enemies[i][1] + (explosionTable[explosion][0] - MainCanvas.randomBelow(explosionTable[explosion][0] << 1)),
                                enemies[i][2] + (explosionTable[explosion][0] - MainCanvas.randomBelow(explosionTable[explosion][0] << 1)),
                                explosionTable[explosion][1] - MainCanvas.randomBelow(explosionTable[explosion][1] << 1),
                                explosionTable[explosion][1] - MainCanvas.randomBelow(explosionTable[explosion][1] << 1),
                                MainCanvas.randomRange(explosionTable[explosion][2], explosionTable[explosion][3]),
                                j * explosionTable[explosion][5], explosionTable[explosion][6]);
                    }
                    // Types 2 and 15 fire one last shot when destroyed.
                    if (enemies[i][0] == 2 || enemies[i][0] == 15) {
                        spawnSpinner(1, enemies[i][1] + (unitDefinitions[enemies[i][0]][2] << 8),
                                enemies[i][2] + (unitDefinitions[enemies[i][0]][3] << 8),
                                3410, true, 0);
                    }
                    // The slot is freed here, but the remaining steps of this iteration still run
                    // for it.
                    activeFlags[i] = false;
                    if (enemies[i][0] == 1
                            || enemies[i][0] == 7
                            || enemies[i][0] == 14) {
                        spawnProjectile(bonusKind, enemies[i][1], enemies[i][2]);
                    }
                    if (enemies[i][0] == 3
                            || enemies[i][0] == 8
                            || enemies[i][0] == 16
                            || enemies[i][0] == 17
                            || enemies[i][0] == 5
                            || enemies[i][0] == 11
                            || enemies[i][0] == 20) {
                        show(8, true);
                    }
                    if(enemies[i][0] == 5
                        || enemies[i][0] == 11
                            || enemies[i][0] == 20){
                        // Only types 5, 11 and 20 request MainCanvas state 25 when destroyed.
                        MainCanvas.requestState(25);
                        // That same death also sets every particleActive entry and clears field
                        // [5] of every enemyShots row.
                        for(int j = 0; j < 128; j++){
                            particleActive[j] = true;
                            enemyShots[j][5] = 0;
                        }
                    }
                }
                // A boss crossing a health threshold earns the same points as a kill, without
                // freeing the slot.
                if (spawnBurst) {
                    show(8, true);
                    int points = (unitDefinitions[enemies[i][0]][5] * jumpCount) / 100;
                    score += points;
                    spawnPopup(enemies[i][1], enemies[i][2], points);
                }
                // Commits the state chosen during this tick and restarts its tick counter at 0.
                // The counter is raised before the switch, so the first tick spent in the new
                // state reads 1 and checks for tick 1 run exactly once on entry.
                if (enemies[i][5] != enemies[i][6]) {
                    enemies[i][5] = enemies[i][6];
                    enemies[i][7] = 0;
                }
                if (doneFlags[i]) {
                    // The first flagged slot seeds all three trackers. With no flagged slot they
                    // stay -1 and must not be used as indexes.
                    if (nearestIndex == -1) {
                        nearestIndex = i;
                        colStride = i;
                        closestIndex = i;
                    }
                    // Strict comparisons keep the earliest slot on ties.
                    if (Math.abs(enemies[i][1] - playerX) < Math.abs(enemies[nearestIndex][1] - playerX)) {
                        nearestIndex = i;
                    }
                    if (enemies[i][2] > enemies[colStride][2]) {
                        colStride = i;
                    }
                    if (manhattan(playerX, enemies[i][1], playerY, enemies[i][2]) < manhattan(playerX, enemies[closestIndex][1], playerY, enemies[closestIndex][2])) {
                        closestIndex = i;
                    }
                }
            }
        }
        if (difficulty != 2) {
            // spawn the stage's scheduled entries that are due
            for (int i = cleanupIndex; i < frameTable[stage].length - 1 && frameTable[stage][cleanupIndex][0] <= cursor; i++) {
                // Arguments: [5] first, then [1] to [4], and [6] last.
                allocateSlot(frameTable[stage][cleanupIndex][5], frameTable[stage][cleanupIndex][1], frameTable[stage][cleanupIndex][2],
                        frameTable[stage][cleanupIndex][3], frameTable[stage][cleanupIndex][4], frameTable[stage][cleanupIndex][6]);
                cleanupIndex++;
            }
        }
    }
}
