import javax.microedition.lcdui.Graphics;

public final class ConfigTables {
    private static int difficulty;
    static byte modeIndex;
    static int frame;
    /**
     * These layout fields are computed once, at class initialization, from Gfx.scoreTable and
     * Gfx.metrics. Those tables must be filled before ConfigTables is first touched, and later
     * changes to them do not move the layout.
     */
    private static int dialogW = Gfx.scoreTable[196][4];
    private static int panelTop = 53 + dialogW + 40;
    private static int panelHeight = 640 - panelTop - 80 - 40;
    private static int panelY = 534 - dialogW;
    private static int btnRowH = 106 + (dialogW >> 1) - 26;
    private static int descOffset = panelY + (dialogW >> 1) - 26;
    private static byte[][] dlgMenuIconsA = {{20}, {11, 12, 13, 14}, {15, 16}, {19}};
    private static byte[][] dlgMenuIconsB = {{8}, {7}};
    // scroll position of the background, in 1/256 pixel
    private static int attr;
    private static int tileHeight = Gfx.scoreTable[85][4];
    private static int[][] bgTiles = {{85, 86}, {87, 88}, {89, 90}};
    private static int mapH;
    /**
     * Map heights are 12, 14 and 16 background tiles, one per modeIndex.
     */
    private static int[] stageMapHeights = {tileHeight * 12, tileHeight * 14, tileHeight << 4};
    private static int[] stageSteps = {28, 47, 66};
    private static int[][] stageSpeeds = {{2560, 3072, 2048}, {5120, 6144, 4096}};
    private static int itemCount;
    private static int itemType;
    private static int efxCount;
    private static int scoreValue;
    private static int scoreModifier;
    private static int resKeys;
    private static int popupFlags;
    private static int rreflicker;
    private static int contCount;
    private static boolean introShowing;
    private static int introTimer;
    private static int introOffset;
    private static int introStep;
    private static int introRampFrames;
    private static String introTextLeft;
    private static String introTextRight;
    private static int barHeight = Gfx.scoreTable[93][3] + 3;
    private static int[] resultRowOffsets = new int[5];
    private static int levelCapCur = Gfx.metrics[0];
    private static int bossPhase;
    private static int[][] enemyData = new int[25][12];
    private static boolean[] enemyActive = new boolean[25];
    private static int recep;
    private static String[] themeNames = {"MANGALA", "SAN", "GATSU"};
    private static int[] themeYs = {132, 161, 195};
    private static int tickOnIdx;
    private static int charIndex;
    private static int[] colors;
    /**
     * len is the bar thickness in rows, one row per entry of colors, so 11 rows.
     */
    private static int len = (colors = new int[]{16561152, 16309248, 16579764, 16309248, 16561152, 16540672,
            15740928, 12582912, 7340032, 7340032, 12582912}).length;
    private static int setX = barHeight + 3;
    private static int maxH;
    private static int barFill;
    private static int charCount;
    private static boolean powerActive;
    private static boolean effIsBg;
    private static int egX;
    private static int egY;
    private static int shakeAmount;

    /**
     * A nonzero frame selects the summary screen, which returns before the state switch. Otherwise
     * the picture depends on GameCanvas.state, and states without a case draw nothing.
     */
    static void paint(Graphics graphics) {
        if (frame != 0) {
            MenuScreen.drawHeader(graphics, 1);
            int h = barHeight;
            int hw = Gfx.textWidth(0, GameCanvas.iconNames[22] + String.valueOf(scoreModifier)) >> 1;
            // The top score box is never narrower than 180 px and stays centred on x = 180, the
            // middle of the 360 px screen.
            int extraHW = Math.max(hw, 90);
            // contCount holds hundredths, so 250 is shown as "x2.50". The same text is drawn twice
            // one pixel apart, and the first call ends up underneath the second.
            Gfx.drawText(graphics, 0, "x" + (contCount / 100) + "." + (contCount % 100), 360, 3, 4, 280, -1);
            Gfx.drawText(graphics, 0, "x" + (contCount / 100) + "." + (contCount % 100), 359, 2, 4, 24, -1);
            Gfx.setColorRgba(255, 0, 0, 0);
            Gfx.fillRect(180 - extraHW, 0, extraHW << 1, h);
            Gfx.drawBevel(180 - extraHW, h, 180 - extraHW, 0, 180 - extraHW - h, 0);
            Gfx.drawBevel(extraHW + 180, h, extraHW + 180, 0, extraHW + 180 + h, 0);
            Gfx.drawText(graphics, 0, GameCanvas.iconNames[22] + scoreModifier, 180, 2, 4, 17, -1);
            Gfx.setColor(0);
            graphics.fillRect(0, 53, 360, dialogW);
            Gfx.drawSprite(196 + MenuScreen.categoryIndex, 0, 53, 0, 0);
            Gfx.drawText(graphics, 1, MenuScreen.categoryNames[MenuScreen.categoryIndex], 1, 52, 1, 68, -1);
            int y1 = 53 + (dialogW >> 2);
            Gfx.drawText(graphics, 0, GameCanvas.iconNames[27], 202, y1, 2, 6, -1);
            Gfx.drawText(graphics, 0, String.valueOf(scoreValue), 338, y1, 2, 10, -1);
            int y2 = y1 + (dialogW >> 2);
            Gfx.drawText(graphics, 0, GameCanvas.iconNames[MenuScreen.iconIndices[itemType]] + " x", 202, y2, 2, 6, -1);
            Gfx.drawText(graphics, 0, String.valueOf(itemCount), 338, y2, 2, 10, -1);
            int y3 = y2 + (dialogW >> 2);
            Gfx.drawText(graphics, 0, GameCanvas.iconNames[28], 202, y3, 2, 6, -1);
            // With more than three keys, one icon and an "xN" count are drawn instead of one icon
            // per key. The count blinks, visible two frames out of four.
            if (resKeys > 3) {
                if (efxCount % 4 < 2) {
                    Gfx.drawText(graphics, 0, "x" + resKeys, 338, y3, 4, 10, -1);
                }
                Gfx.drawSprite(96, 338 - Gfx.scoreTable[96][5] - Gfx.textWidth(0, "x" + resKeys) - 2, y3, 0, 0);
            } else {
                for (int i = 0; i < resKeys; ++i) {
                    // Every key but the last is drawn steadily; the last one blinks with efxCount.
                    if (i < resKeys - 1 || efxCount % 4 < 2) {
                        Gfx.drawSprite(96, 338 - Gfx.scoreTable[96][5] - (Gfx.scoreTable[96][4] + 1) * i, y3, 0, 0);
                    }
                }
            }
            Gfx.setColor(64);
            graphics.fillRect(0, panelTop, 360, panelHeight);
            ResultView.draw(graphics);
            Gfx.setColorRgba(255, 0, 0, 0);
            Gfx.fillRect(180 - extraHW, 640 - h, extraHW << 1, h);
            Gfx.drawBevel(180 - extraHW, 640 - h, 180 - extraHW, 640, 180 - extraHW - h, 640);
            Gfx.drawBevel(extraHW + 180, 640 - h, extraHW + 180, 640, extraHW + 180 + h, 640);
            String limitText;
            // Difficulty 0 and 2 have their own label, and every other value falls back to label
            // 64.
            if (difficulty == 0) {
                limitText = GameCanvas.iconNames[63];
            } else if (difficulty == 2) {
                limitText = GameCanvas.iconNames[66];
            } else {
                limitText = GameCanvas.iconNames[64];
            }
            Gfx.drawText(graphics, 0, limitText, 180, 640 - h + 2, 4, 17, -1);
            GameCanvas.drawSoftKeys(11, 12);
            return;
        }
        switch (GameCanvas.state) {
            case 20:
                return;
            case 21:
            case 22:
            case 24:
            case 25:
                // screen shake, fading out over time
                if (effIsBg) {
                    egX = GameCanvas.randomRange(-shakeAmount >> 8, shakeAmount >> 8);
                    egY = GameCanvas.randomRange(-shakeAmount >> 8, shakeAmount >> 8);
                    // shakeAmount is in 1/256 pixel and loses 341 per paint, so a shake of 4096
                    // (16 px) lasts 13 paints. The offsets are reset to zero once it goes
                    // negative, so the picture settles exactly in place.
                    shakeAmount -= 341;
                    if (shakeAmount < 0) {
                        effIsBg = false;
                        egX = 0;
                        egY = 0;
                    }
                }
                // Tiles are laid from the bottom edge upward. Going one tile past 640 covers the
                // gap that the sub-tile scroll offset opens at the top. Rows below mapH use the
                // first tile of the pair, and rows past it use the second.
                for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                    if (i + (attr >> 8) < mapH) {
                        Gfx.drawSprite(bgTiles[modeIndex][0], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                    } else {
                        Gfx.drawSprite(bgTiles[modeIndex][1], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                    }
                }
                if (GameCanvas.state == 22) {
                    Gfx.setColorRgba(200, 0, 0, 0);
                    if (GameCanvas.stateFrames < 15) {
                        // The two bands open from their centre line over 15 frames. At frame 5
                        // each band is 17 px tall and starts 18 px below its final top (26 - 8).
                        Gfx.fillRect(0, descOffset + 26 - 26 * GameCanvas.stateFrames / 15, 360,
                                53 * GameCanvas.stateFrames / 15);
                        Gfx.fillRect(0, btnRowH + 26 - 26 * GameCanvas.stateFrames / 15, 360,
                                53 * GameCanvas.stateFrames / 15);
                    } else {
                        Gfx.fillRect(0, descOffset, 360, 53);
                        Gfx.fillRect(0, btnRowH, 360, 53);
                        int swSt = Gfx.textWidth(0, GameCanvas.iconNames[52]);
                        // The two extra copies cover the part-width copies at each end while the
                        // text scrolls.
                        int numR = 360 / swSt + 2;
                        // The upper band scrolls left one pixel per frame and wraps every swSt
                        // pixels. The lower band is mirrored and runs the other way.
                        int sx = 0 - GameCanvas.frameCount % swSt;
                        for (int q = 0; q < numR; q++) {
                            Gfx.drawText(graphics, 0, GameCanvas.iconNames[52], sx, descOffset + 26, 4, 2, -1);
                            Gfx.drawText(graphics, 0, GameCanvas.iconNames[52], 360 - sx - swSt, btnRowH + 26, 4, 2, -1);
                            sx += swSt;
                        }
                    }
                } else {
                    int hl = Gfx.scoreTable[93][3] + 3;
                    Gfx.setColorRgba(200, 0, 0, 0);
                    Gfx.fillRect(0, 640 - hl, 72, hl);
                    Gfx.drawBevel(72, 640 - hl, 72, 640, hl + 72, 640);
                    Gfx.drawSprite(93 + itemType, 1, 640 - Gfx.scoreTable[93][6], 0, 0);
                    Gfx.drawText(graphics, 0, " x " + itemCount, Gfx.scoreTable[93][3] + 2, 640 - hl / 2 + 1, 4, 6, -1);
                    // The power bar is hidden at 46080 and above. Below that, its length is 90 *
                    // charCount / 46080, so 23040 gives 45 px.
                    if (charCount < 46080) {
                        Gfx.setColor(0);
                        Gfx.fillRect(2, 640 - hl - 3, 90, 2);
                        Gfx.setColor(powerActive ? 16776960 : 12303291);
                        // blink when the power is about to run out
                        if (charCount < 11520 && powerActive) {
                            Gfx.setColor(GameCanvas.frameCount % 4 < 2 ? 16777215 : 16711680);
                        }
                        Gfx.fillRect(1, 640 - hl - 4, 90 * charCount / 46080, 2);
                    }
                    int hw = (Gfx.scoreTable[96][3] + 2) * 3 >> 1;
                    Gfx.setColorRgba(200, 0, 0, 0);
                    Gfx.fillRect(180 - hw, 640 - hl, hw << 1, hl);
                    Gfx.drawBevel(180 - hw, 640 - hl, 180 - hw, 640, 180 - hw - hl, 640 - hl);
                    Gfx.drawBevel(hw + 180, 640 - hl, hw + 180, 640, hw + 180 + hl, 640);
                    if (resKeys > 3) {
                        Gfx.drawSprite(96, 180 - Gfx.scoreTable[96][5], 640 - Gfx.scoreTable[96][6] - 1, 0, 0);
                        if (efxCount % 4 < 2) {
                            Gfx.drawText(graphics, 0, " x " + resKeys, 179, 640 - (hl >> 1) + 1, 4, 6, -1);
                        }
                    } else {
                        // Starts the row so that resKeys icons, spaced scoreTable[96][3] + 1
                        // apart, sit roughly centred on x = 180.
                        int col = 180 + Gfx.scoreTable[96][5] - (Gfx.scoreTable[96][3] * resKeys >> 1);
                        for (int q = 0; q < resKeys; q++) {
                            if (q < resKeys - 1 || efxCount % 4 < 2) {
                                Gfx.drawSprite(96, col, 640 - Gfx.scoreTable[96][6] - 1, 0, 0);
                            }
                            col += Gfx.scoreTable[96][3] + 1;
                        }
                    }
                    int textHW = Gfx.textWidth(0, GameCanvas.iconNames[22] + String.valueOf(scoreModifier)) >> 1;
                    int extraHW = Math.max(textHW, 90);
                    Gfx.drawText(graphics, 0, "x" + (contCount / 100) + "." + (contCount % 100), 360, 3, 4, 280, -1);
                    Gfx.drawText(graphics, 0, "x" + (contCount / 100) + "." + (contCount % 100), 359, 2, 4, 24, -1);
                    Gfx.setColorRgba(200, 0, 0, 0);
                    Gfx.fillRect(180 - extraHW, 0, extraHW << 1, hl);
                    Gfx.drawBevel(180 - extraHW, hl, 180 - extraHW, 0, 180 - extraHW - hl, 0);
                    Gfx.drawBevel(extraHW + 180, hl, extraHW + 180, 0, extraHW + 180 + hl, 0);
                    Gfx.drawText(graphics, 0, GameCanvas.iconNames[22] + scoreModifier, 180, 2, 4, 17, -1);
                    if (GameCanvas.state == 21) {
                        // scroll bar on the right edge
                        int sliderY = 187 - 187 * attr / (mapH - (640 - tileHeight) - tileHeight << 8);
                        Gfx.setColorRgba(200, 255, 255, 255);
                        Gfx.drawRect(347, 238, 8, 216);
                        Gfx.fillRect(349, sliderY + 240, 5, 26);
                    }
                }
                // This reads as state 24, or state 25 within its first 15 frames. The bar slides
                // in during state 24 and out during state 25.
                if (GameCanvas.state == 24 || GameCanvas.state == 25 && GameCanvas.stateFrames < 15) {
                    int x = 270;
                    if (GameCanvas.state == 24 && GameCanvas.stateFrames < 15) {
                        // At 18 px per frame the bar reaches its full 270 px at frame 15.
                        x = 18 * GameCanvas.stateFrames;
                    }
                    if (GameCanvas.state == 25) {
                        x = 270 - 18 * GameCanvas.stateFrames;
                    }
                    Gfx.setColor(0);
                    Gfx.drawRect(43, setX - 2, x + 3, len + 3);
                    Gfx.drawBevel(43, setX - 2, 43, setX + len + 2, 41 - (len >> 1), setX + (len >> 1));
                    Gfx.drawBevel(x + 45 + 2, setX - 2, x + 45 + 2, setX + len + 2, x + 45 + 4 + (len >> 1),
                            setX + (len >> 1));
                    // The fill is enemyData[recep][8] scaled against maxH to the bar's current
                    // width; maxH must be nonzero.
                    barFill = x * enemyData[recep][8] / maxH;
                    for (int q = 0; q < colors.length; q++) {
                        Gfx.setColor(colors[q]);
                        Gfx.fillRect(45, setX + q, barFill, 1);
                    }
                    Gfx.setColor(0);
                    // The dividers at 90 and 180 px mark thirds of the full 270 px bar. Each
                    // appears only once the bar has grown past it.
                    if (x > 90) {
                        Gfx.fillRect(135, setX - 4, 2, len + 8);
                    }
                    if (x > 180) {
                        Gfx.fillRect(225, setX - 4, 2, len + 8);
                    }
                }
                // Later calls paint over earlier ones, so this order is the layering from back to
                // front.
                drawEntities();
                Gfx.drawOverlay(graphics, frame == 0);
                drawProjectiles();
                drawEffects(graphics);
                drawBursts();
                drawPopups(graphics);
                drawPhase();
                drawSpinners();
                if (introShowing) {
                    if (++introTimer < 90) {
                        Gfx.setColor(16777215);
                        // The two lines sweep in from opposite sides at 16 px per frame.
                        Gfx.fillRect(-360 + (introTimer << 4), 280, 180, 1);
                        Gfx.fillRect(540 - (introTimer << 4), 360, 180, 1);
                        if (introTimer == 1) {
                            introOffset = 0;
                            introRampFrames = 0;
                            // Finds the first triangular number not below 320. Since 1 + 2 + ... +
                            // 25 = 325, introRampFrames becomes 25 and introStep becomes 325.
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
                            // Otherwise the two texts drift apart by one pixel every 12 frames.
                            introOffset++;
                        }
                        if (introTimer > 9) {
                            // From frame 10 the texts type in at one character per two frames.
                            Gfx.drawText(graphics, 0, introTextLeft, 90, 340 - introOffset, 4, 3, (introTimer - 10) / 2);
                            Gfx.drawText(graphics, 0, introTextRight, 240, 300 + introOffset, 4, 3, (introTimer - 10) / 2);
                        }
                    }
                    if (introTimer > 90) {
                        // After frame 90 each text loses one character per frame, and the intro
                        // ends when both are gone. Both texts must be non-empty, because their
                        // lengths are used as divisors below.
                        int cnt1 = introTextLeft.length() - (introTimer - 90);
                        int cnt2 = introTextRight.length() - (introTimer - 90);
                        int width1 = Gfx.textWidth(0, introTextLeft);
                        int width2 = Gfx.textWidth(0, introTextRight);
                        // Each sparkle starts at its anchor plus half the text width. It then
                        // moves left by width / length pixels per frame, following the shrinking
                        // text.
                        int offset1 = 90 + (width1 >> 1) - width1 * (introTimer - 90) / introTextLeft.length();
                        int offset2 = 240 + (width2 >> 1) - width2 * (introTimer - 90) / introTextRight.length();
                        if (cnt1 <= 0 && cnt2 <= 0) {
                            introShowing = false;
                        }
                        if (cnt1 > 0) {
                            Gfx.drawText(graphics, 0, introTextLeft, 90, 340 - introOffset, 4, 3, cnt1);
                            // Sparkle coordinates are in 1/256 pixel, hence the shifts by 8.
                            Gfx.drawSparkle(offset1 << 8, 340 - introOffset << 8, GameCanvas.randomRange(512, 768),
                                    GameCanvas.randomRange(-512, -768), 36, 36, GameCanvas.randomRange(1536, 2560),
                                    GameCanvas.randomRange(1536, 2560), (byte) 15, 16777215, (byte) 2);
                        }
                        if (cnt2 > 0) {
                            Gfx.drawText(graphics, 0, introTextRight, 240, 300 + introOffset, 4, 3, cnt2);
                            Gfx.drawSparkle(offset2 << 8, 300 + introOffset << 8, GameCanvas.randomRange(512, 768),
                                    GameCanvas.randomRange(-512, -768), 36, 36, GameCanvas.randomRange(1536, 2560),
                                    GameCanvas.randomRange(1536, 2560), (byte) 15, 16777215, (byte) 2);
                        }
                    }
                }
                GameCanvas.drawSoftKeys(-1, 14);
                return;
            case 23:
                // Once charIndex is past the last line of the dialog, nothing is drawn for this
                // state.
                if (charIndex < spriteFrames[modeIndex][MenuScreen.categoryIndex].length) {
                    for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                        if (i + (attr >> 8) < mapH) {
                            Gfx.drawSprite(bgTiles[modeIndex][0], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                        } else {
                            Gfx.drawSprite(bgTiles[modeIndex][1], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                        }
                    }
                    drawEntities();
                    drawProjectiles();
                    drawPhase();
                    Gfx.drawBanner(graphics, 0, 106, 360, dialogW, 0, 128);
                    Gfx.drawSprite(themeYs[modeIndex], 0, 106, 0, 0);
                    Gfx.drawText(graphics, 1, themeNames[modeIndex], 1, 105, 1, 68, -1);
                    Gfx.drawBanner(graphics, 0, panelY, 360, dialogW, 0, 128);
                    Gfx.drawSprite(196 + MenuScreen.categoryIndex,
                            360 - Gfx.scoreTable[196 + MenuScreen.categoryIndex][3], panelY, 0, 0);
                    Gfx.drawText(graphics, 1, MenuScreen.categoryNames[MenuScreen.categoryIndex], 359, panelY - 1, 1,
                            72, -1);
                    // Counts the paints since the current line started. The line reveals two
                    // characters per paint, and only the first paint passes true.
                    tickOnIdx++;
                    // the second entry tells on which banner the line is shown
                    if (spriteFrames[modeIndex][MenuScreen.categoryIndex][charIndex][1] == 0) {
                        // Centres the glyph rows vertically in the top banner. The first call
                        // draws one pixel down and right of the second, underneath it.
                        int g3 = 106 + (dialogW >> 1) - ((Gfx.glyphRows - 1) * (Gfx.subtitle[0] + 1) >> 1);
                        Gfx.drawFrames(graphics, new short[]{spriteFrames[modeIndex][MenuScreen.categoryIndex][charIndex][0]},
                                GameCanvas.iconNames, 159, g3 + 1, 180, 0, 1, Gfx.subtitle[0] + 1, 262,
                                tickOnIdx << 1, tickOnIdx == 1);
                        Gfx.drawFrames(graphics, new short[]{spriteFrames[modeIndex][MenuScreen.categoryIndex][charIndex][0]},
                                GameCanvas.iconNames, 158, g3, 180, 0, 1, Gfx.subtitle[0] + 1, 6,
                                tickOnIdx << 1, tickOnIdx == 1);
                    } else {
                        int g3 = panelY + (dialogW >> 1) - ((Gfx.glyphRows - 1) * (Gfx.subtitle[0] + 1) >> 1);
                        Gfx.drawFrames(graphics, new short[]{spriteFrames[modeIndex][MenuScreen.categoryIndex][charIndex][0]},
                                GameCanvas.iconNames, 12, g3 + 1, 180, 0, 1, Gfx.subtitle[0] + 1, 262,
                                tickOnIdx << 1, tickOnIdx == 1);
                        Gfx.drawFrames(graphics, new short[]{spriteFrames[modeIndex][MenuScreen.categoryIndex][charIndex][0]},
                                GameCanvas.iconNames, 11, g3, 180, 0, 1, Gfx.subtitle[0] + 1, 6,
                                tickOnIdx << 1, tickOnIdx == 1);
                    }
                    // While characters remain unrevealed at two per paint, the left soft key shows
                    // 13; after that it shows 11.
                    GameCanvas.drawSoftKeys(tickOnIdx < GameCanvas.iconNames[spriteFrames[modeIndex][MenuScreen.categoryIndex][charIndex][0]]
                            .length() >> 1 ? 13 : 11, 14);
                    return;
                }
                break;
            case 26: {
                if (bossPhase == 0) {
                    for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                        if (i + (attr >> 8) < mapH) {
                            Gfx.drawSprite(bgTiles[modeIndex][0], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                        } else {
                            Gfx.drawSprite(bgTiles[modeIndex][1], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                        }
                    }
                    drawProjectiles();
                    drawPhase();
                    Gfx.setColor(15658632);
                    // Eight bands of 81 px cover the 640 px screen. Band i starts growing at frame
                    // 2i and takes 7 frames to fill.
                    for (int i = 0; i < 8; i++) {
                        Gfx.fillRect(0, i * 81, 360, 81 * (GameCanvas.stateFrames - (i << 1)) / 7);
                    }
                } else {
                    Gfx.setColor(15658632);
                    Gfx.fillRect(0, 0, 360, 640);
                    // From frame 15 the result rows open by half a pixel per frame, up to
                    // levelCapCur. The title text types in over the same frames.
                    int h = Math.min((GameCanvas.stateFrames - 15) / 2, levelCapCur);
                    int halfH = h >> 1;
                    Gfx.setColor(0);
                    Gfx.fillRect(0, 214 - halfH, 360, h);
                    Gfx.drawText(graphics, 0, GameCanvas.iconNames[58], 180, 214, 2, 3, GameCanvas.stateFrames - 15);
                    Gfx.setColor(0);
                    Gfx.fillRect(0, 320 - halfH, 360, h);
                    Gfx.drawText(graphics, 0, GameCanvas.iconNames[59], 30 - resultRowOffsets[0], 320, 2, 6, -1);
                    Gfx.drawText(graphics, 0, String.valueOf(popupFlags), 330 + resultRowOffsets[0], 320, 2, 10, -1);
                    Gfx.setColor(0);
                    Gfx.fillRect(0, 373 - halfH, 360, h);
                    Gfx.drawText(graphics, 0, GameCanvas.iconNames[60], 30 - resultRowOffsets[1], 373, 2, 6, -1);
                    Gfx.drawText(graphics, 0, String.valueOf(rreflicker), 330 + resultRowOffsets[1], 373, 2, 10, -1);
                    Gfx.setColor(0);
                    Gfx.fillRect(0, 426 - halfH, 360, h);
                    Gfx.drawText(graphics, 0, GameCanvas.iconNames[27], 30 - resultRowOffsets[2], 426, 2, 6, -1);
                    Gfx.drawText(graphics, 0, String.valueOf(scoreValue), 330 + resultRowOffsets[2], 426, 2, 10, -1);
                }
                int hl = Gfx.scoreTable[93][3] + 3;
                int hw = (Gfx.scoreTable[96][3] + 2) * 3 >> 1;
                Gfx.setColorRgba(200, 0, 0, 0);
                Gfx.fillRect(180 - hw, 640 - hl, hw << 1, hl);
                Gfx.drawBevel(180 - hw, 640 - hl, 180 - hw, 640, 180 - hw - hl, 640 - hl);
                Gfx.drawBevel(hw + 180, 640 - hl, hw + 180, 640, hw + 180 + hl, 640);
                if (resKeys > 3) {
                    Gfx.drawSprite(96, 180 - Gfx.scoreTable[96][5], 640 - Gfx.scoreTable[96][6] - 1, 0, 0);
                    if (efxCount % 4 < 2) {
                        Gfx.drawText(graphics, 0, " x " + resKeys, 179, 640 - (hl >> 1) + 1, 4, 6, -1);
                    }
                } else {
                    int col = 180 + Gfx.scoreTable[96][5] - (Gfx.scoreTable[96][3] * resKeys >> 1);
                    for (int q = 0; q < resKeys; q++) {
                        if (q < resKeys - 1 || efxCount % 4 < 2) {
                            Gfx.drawSprite(96, col, 640 - Gfx.scoreTable[96][6] - 1, 0, 0);
                        }
                        col += Gfx.scoreTable[96][3] + 1;
                    }
                }
                int textHW = Gfx.textWidth(0, GameCanvas.iconNames[22] + String.valueOf(scoreModifier)) >> 1;
                int extraHW = Math.max(textHW, 90);
                Gfx.setColorRgba(200, 0, 0, 0);
                Gfx.fillRect(180 - extraHW, 0, extraHW << 1, hl);
                Gfx.drawBevel(180 - extraHW, hl, 180 - extraHW, 0, 180 - extraHW - hl, 0);
                Gfx.drawBevel(extraHW + 180, hl, extraHW + 180, 0, extraHW + 180 + hl, 0);
                Gfx.drawText(graphics, 0, GameCanvas.iconNames[22] + scoreModifier, 180, 2, 4, 17, -1);
                GameCanvas.drawSoftKeys(11, -1);
                return;
            }
            case 27:
                for (int i = 0; i < 640 + tileHeight; i += tileHeight) {
                    if (i + (attr >> 8) < mapH) {
                        Gfx.drawSprite(bgTiles[modeIndex][0], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                    } else {
                        Gfx.drawSprite(bgTiles[modeIndex][1], egX, 640 - i + (attr >> 8) % tileHeight + egY, 0, 0);
                    }
                }
                drawEntities();
                drawProjectiles();
                drawSpinners();
                Gfx.drawBanner(graphics, 0, 0, 360, 640, 15658496, 100);
                Gfx.drawText(graphics, 1, GameCanvas.iconNames[35], 180, 320, 0, 3, -1);
                GameCanvas.drawSoftKeys(13, -1);
                break;
            default:
                break;
        }
    }
}
