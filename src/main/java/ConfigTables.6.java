public final class ConfigTables {

    static boolean active = false;

    private static byte[][] categoryGroups = {{20}, {11, 12, 13, 14}, {15, 16}, {19}};

    private static byte[][] altGroupCodes = {{8}, {7}};

    private static int[] baseTileIds = {28, 47, 66};

    private static int phase;
    private static int progress;
    private static int column;
    private static int playerX;
    private static int playerY;
    private static int[][] particleOffsets = {{-4, -4, 2}, {-8, 0, 2}, {-10, 2, 2}, {4, 4, 3}, {8, -2, 2}, {1, 4, 2}, {-1, 4, 3}, {2, -6, 3}};

    private static int[][] enemies = new int[25][12];

    private static boolean[] entityActive = new boolean[25];

    private static boolean[] activeFlags = new boolean[25];

    private static boolean[] doneFlags = new boolean[25];

    private static int[][] bulletColors = {{16777215, 15650047, 11176191, 7820799, 4465356, 153}, {16777215, 12320716, 6745770, 3390344, 34901, 21794}, {16777215, 16776994, 16742161, 16716032, 6684672, 3342336}};

    private static void drawPhase() {

        // Positions and progress carry 8 fraction bits; >> 8 keeps the whole part, e.g. 4864 >> 8
        // = 19.
        int scrX = scaleX(playerX >> 8);
        int scrY = scaleY(playerY >> 8);
        int t = progress >> 8;
        switch (phase) {
            case 0:
                // baseTileIds has three entries, so GameState.tileSet must be 0 to 2.
                Renderer.drawSprite(baseTileIds[GameState.tileSet], scrX, scrY, 0, 0);
                // (t >> 1) % 8 cycles through 8 frames, one step per 2 units of t: t = 5 gives
                // frame 2.
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 11 + (t >> 1) % 8, scrX, scrY, 0, 0);
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 11 + (t >> 1) % 8, scrX, scrY, 0, 2);
                break;

            case 1:
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 1, scrX, scrY, 0, 2);
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 3 + (t >> 1) % 8, scrX, scrY, 0, 2);
                break;

            case 2:
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 1, scrX, scrY, 0, 0);
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 3 + (t >> 1) % 8, scrX, scrY, 0, 0);
                break;

            case 3:
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 2, scrX, scrY, 0, 0);
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 11 + (t >> 1) % 8, scrX, scrY, 0, 0);
                Renderer.drawSprite(baseTileIds[GameState.tileSet] + 11 + (t >> 1) % 8, scrX, scrY, 0, 2);
                break;

            case 4:
                // The burst draws only for t 0 to 9, growing before t = 5 and shrinking after;
                // from t = 10 on, phase 4 draws nothing.
                if (t < 10) {
                    Renderer.setColor(bulletColors[column][2]);
                    Renderer.drawRoundRect(scrX - t * 24, scrY - t * 24, t * 48, t * 48, t * 48, t * 48);
                    if (t < 5) {
                        Renderer.setColor(bulletColors[column][2]);
                        Renderer.fillRoundRect(scrX - (t << 2), scrY - (t << 2), t << 3, t << 3, t << 3, t << 3);
                        // column picks one of the three color rows, so it must stay 0 to 2; column
                        // 2 fills its core with its second color instead of the first.
                        Renderer.setColor(bulletColors[column][column == 2 ? 1 : 0]);
                        Renderer.fillRoundRect(scrX - t * 3, scrY - t * 3, t * 6, t * 6, t * 6, t * 6);
                    } else {
                        Renderer.setColor(bulletColors[column][2]);
                        // Shift binds looser than minus, so 10 - t << 2 is (10 - t) * 4; for t = 7
                        // that is 12, and the core shrinks toward nothing as t nears 10.
                        Renderer.fillRoundRect(scrX - (10 - t << 2), scrY - (10 - t << 2), 10 - t << 3, 10 - t << 3, 10 - t << 3, 10 - t << 3);
                        Renderer.fillRoundRect(scrX - (t - 4) * 40, scrY - (10 - t << 1) - 3, (t - 4) * 80, (10 - t << 2) + 6, (t - 4) * 80, (10 - t << 2) + 6);
                        Renderer.setColor(bulletColors[column][column == 2 ? 1 : 0]);
                        Renderer.fillRoundRect(scrX - (10 - t) * 3, scrY - (10 - t) * 3, (10 - t) * 6, (10 - t) * 6, (10 - t) * 6, (10 - t) * 6);
                        Renderer.fillRoundRect(scrX - (t - 4 << 5), scrY - (10 - t << 1), t - 4 << 6, 10 - t << 2, t - 4 << 6, 10 - t << 2);
                    }
                    Renderer.setColor(16711680);
                    for (int i = 0; i < particleOffsets.length; i++) {
                        // Integer division: at t = 9 the size is 2 / 3 = 0, so divisor-3 particles
                        // vanish a step before the others. t / 2 moves them outward one offset
                        // every two units of t.
                        Renderer.fillRoundRect(scrX + t / 2 * particleOffsets[i][0], scrY + t / 2 * particleOffsets[i][1], (10 - t << 1) / particleOffsets[i][2], (10 - t << 1) / particleOffsets[i][2], (10 - t << 1) / particleOffsets[i][2], (10 - t << 1) / particleOffsets[i][2]);
                    }
                }
                break;

            case 5:
                // Sprites show on 6 of every 8 frames, which makes them blink.
                if (MainCanvas.frameCount % 8 < 6) {
                    Renderer.drawSprite(baseTileIds[GameState.tileSet], scrX, scrY, 0, 0);
                    Renderer.drawSprite(baseTileIds[GameState.tileSet] + 11 + (t >> 1) % 8, scrX, scrY, 0, 0);
                    Renderer.drawSprite(baseTileIds[GameState.tileSet] + 11 + (t >> 1) % 8, scrX, scrY, 0, 2);
                }
                break;
        }
    }

    /**
     * Returns the slot taken, or -1 when all 25 are active, so callers must check before indexing
     * enemies.
     */
    private static int allocateSlot(int unitIdx, int x, int y, int type, int w, int parentIdx) {
        int slot = -1;
        // Units of kind 0 fill slots from the end, all others from the start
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
            enemies[slot][3] = type;
            enemies[slot][4] = w;
            enemies[slot][7] = 0;
            enemies[slot][5] = 0;
            enemies[slot][6] = 0;
            enemies[slot][0] = unitIdx;
            enemies[slot][8] = unitDefinitions[unitIdx][4];
            enemies[slot][9] = unitDefinitions[unitIdx][6];
            enemies[slot][11] = parentIdx;

            entityActive[slot] = unitDefinitions[unitIdx][8] == 1;
            doneFlags[slot] = true;
            activeFlags[slot] = true;
            return slot;
        }
        return -1;
    }
}
