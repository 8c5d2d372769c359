import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The in-game jobs: pilot, stage select, play, pause, interruption, game over, stage clear, Boss Rush, ending. */
@RunWith(FreshGame.class)
public class GameJobsTest
{
    // ---- helpers: private game fields, record stores, the way into a stage ----

    /** A private static field of ConfigTables, as int (byte, boolean and String as they are). */
    static Object ct(String name) throws Exception
    {
        Object v = Phone.value(ConfigTables.class, name);
        return v instanceof Byte ? Integer.valueOf((Byte) v) : v;
    }

    static int ci(String name) throws Exception
    {
        return (Integer) ct(name);
    }

    /** Waits (at most 600 game frames) until the condition holds. */
    static void until(String what, Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; !condition.call(); i++)
        {
            if (i == 600)
            {
                throw new AssertionError(what + " never happened, state " + GameCanvas.state);
            }
            Phone.frames(1);
        }
    }

    /** From the main menu: PLAY, then the mode row reached with the keys given, to the pilot screen. */
    static void pilotScreen(int... modeKeys) throws Exception
    {
        Phone.press(Phone.FIRE);
        Phone.waitFor(12);
        Phone.press(modeKeys);
        Phone.press(Phone.FIRE);
        Phone.waitFor(11);
        until("the slide-out", () -> !GameCanvas.slideOutActive);
    }

    /** Waits until the entering ship takes the controls, then the cheat keys work. */
    static void shipIn() throws Exception
    {
        until("ship entry", () -> (Boolean) ct("controllable"));
    }

    /** Confirms through the stage-clear sub-phases (nothing to press while the rows slide in). */
    static void results() throws Exception
    {
        while (GameCanvas.state == 26)
        {
            if (ci("resultStep") == 1)
            {
                Phone.frames(1);
            }
            else
            {
                Phone.press(Phone.FIRE);
            }
        }
    }

    /** How many of the flags are set (shots in flight, popups shown). */
    static int count(boolean[] flags)
    {
        int set = 0;
        for (boolean flag : flags)
        {
            set += flag ? 1 : 0;
        }
        return set;
    }

    // ---- jobs 13 to 16: into a stage and playing it ----

    @Test
    public void job13ChoosesThePilotWithRightAndPlaysHim() throws Exception
    {
        Phone.toMainMenu();
        pilotScreen();
        assertEquals(0, GameState.characterIndex);
        Phone.press(Phone.RIGHT);
        assertEquals("GAIA", GameState.characterNames[GameState.characterIndex]);
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        assertEquals("GAIA's weapon", 1, ci("weapon"));
    }

    @Test
    public void job14StageSelectStartsTheChosenStageAndRefusesLockedOnes() throws Exception
    {
        Phone.toMainMenu();
        GameState.unlockedStages = 2; // as after clearing stages 1 and 2 (loaded from BZP at start)
        Phone.press(Phone.FIRE);
        Phone.waitFor(12);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(13);
        Phone.press(Phone.UP, Phone.FIRE); // stage 3, locked
        Phone.frames(5);
        assertEquals("a locked stage does nothing", 13, GameCanvas.state);
        Phone.press(Phone.UP, Phone.FIRE); // stage 2
        Phone.waitFor(11);
        until("the slide-out", () -> !GameCanvas.slideOutActive);
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        assertEquals(1, ci("playMode"));
        assertEquals(1, ci("stage"));
        assertEquals("power", 2, ci("powerLevel"));
        assertEquals(GameCanvas.labels[53] + 2, ct("introTextLeft"));
        assertEquals(GameCanvas.labels[55], ct("introTextRight"));
        assertEquals("/stg2.mid", 2, (byte) (Byte) Phone.value(MusicPlayer.class, "nextTrack"));
    }

    @Test
    public void job15PlaysStageOneTheShipEntersFiresAndStaysOnTheField() throws Exception
    {
        Phone.toMainMenu();
        pilotScreen();
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        assertEquals(GameCanvas.labels[53] + 1, ct("introTextLeft"));
        assertEquals(GameCanvas.labels[54], ct("introTextRight"));
        assertEquals("/stg1.mid", 1, (byte) (Byte) Phone.value(MusicPlayer.class, "nextTrack"));
        assertEquals("HI-SCORE", 3000, ci("bestScore"));
        assertEquals("x1.0", 100, ci("multiplier"));
        assertEquals("power", 1, ci("powerLevel"));
        assertEquals("lives", 3, ci("lives"));
        assertEquals("entering", 5, ci("shipState"));
        int y = ci("playerY");
        shipIn();
        assertTrue("the ship rose", ci("playerY") < y);
        Phone.frames(3);
        assertTrue("shots fired without a key", count((boolean[]) ct("bulletActive")) > 0);
        for (int i = 0; i < 100; i++)
        {
            int size = GameCanvas.randomRange(22, 45); // an explosion's burst size
            assertTrue("random size " + size, size >= 22 && size <= 45);
        }
        Phone.display().keyPressed(Phone.LEFT);
        Phone.display().keyPressed(Phone.DOWN);
        Phone.frames(15);
        Phone.display().keyReleased(Phone.LEFT);
        Phone.display().keyReleased(Phone.DOWN);
        assertEquals("x clamped at 8", 8 << 8, ci("playerX"));
        assertEquals("y clamped at 304", 304 << 8, ci("playerY"));
    }

    @Test
    public void job16PausesChangesVibrationContinuesThenQuitsToTheScores() throws Exception
    {
        Phone.toMainMenu();
        pilotScreen();
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        shipIn();
        Phone.press(Phone.RSK);
        assertEquals("pause menu", 1, ConfigTables.menuMode);
        int scrollPos = ci("scrollPos");
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.RIGHT); // VIBRATION: OFF
        assertEquals("the world is frozen", scrollPos, ci("scrollPos"));
        assertFalse(GameCanvas.vibrateEnabled);
        assertEquals("saved only when the menu closes", 1, Phone.record("BZS")[0]);
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE); // CONTINUE
        assertEquals(0, ConfigTables.menuMode);
        assertTrue("play goes on", ci("scrollPos") > scrollPos);
        assertEquals("BZS saved with vibration off", 0, Phone.record("BZS")[0]);
        Phone.press(Phone.RSK, Phone.UP, Phone.FIRE); // QUIT GAME
        assertEquals("quit confirmation", 2, ConfigTables.menuMode);
        Phone.press(Phone.DOWN, Phone.FIRE); // YES
        Phone.waitFor(14);
        assertEquals(7, GameCanvas.prevState);
    }

    @Test
    public void job24InterruptionDuringPlayComesBackPaused() throws Exception
    {
        Phone.toMainMenu();
        pilotScreen();
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        shipIn();
        Phone.interrupt();
        Phone.frames(3);
        assertEquals(21, GameCanvas.state);
        assertEquals("pause menu open", 1, ConfigTables.menuMode);
        int scrollPos = ci("scrollPos");
        Phone.frames(5);
        assertEquals("the world is frozen", scrollPos, ci("scrollPos"));
        assertTrue("stage music requested again", (Boolean) Phone.value(MusicPlayer.class, "nextLooping"));
        assertEquals(1, (byte) (Byte) Phone.value(MusicPlayer.class, "nextTrack"));
    }

    // ---- jobs 18 to 21: the ends of a stage and of a run ----

    @Test
    public void job18GameOverPutsTheRunInTheNormalTable() throws Exception
    {
        Phone.toMainMenu();
        pilotScreen();
        Phone.press(Phone.RIGHT, Phone.FIRE); // GAIA
        Phone.waitFor(21);
        Phone.set(ConfigTables.class, "lives", 1); // precondition: the last ship of a run worth 5000
        Phone.set(ConfigTables.class, "score", 5000);
        Phone.waitFor(27); // shot down by enemy bullets
        assertEquals(0, ci("lives"));
        Phone.press(Phone.RSK);
        assertEquals("RSK does nothing on game over", 27, GameCanvas.state);
        int score = ci("score");
        Phone.press(Phone.FIRE);
        Phone.waitFor(14);
        assertTrue(ConfigTables.newHighScore);
        assertEquals("page 0", 0, Phone.value(GameState.class, "scorePage"));
        assertEquals(score, GameState.scores[0][0]);
        assertEquals("GAIA  ", GameState.scoreNames[0][0]);
        assertEquals(1, GameState.scoreCharacters[0][0]);
        assertEquals("the old first row moved down", 3000, GameState.scores[0][1]);
    }

    @Test
    public void job19ClearsStageOneCountsTheBonusesAndSavesProgress() throws Exception
    {
        Phone.toMainMenu();
        GameState.cheatUnlocked = true; // shortcut for the About cheat code (job 17)
        pilotScreen();
        Phone.press(Phone.FIRE);
        Phone.waitFor(21);
        shipIn();
        Phone.press('*');
        assertEquals(26, GameCanvas.state);
        assertEquals(1, GameState.unlockedStages);
        byte[] bzp = Phone.record("BZP");
        assertEquals("BZP: unlockedStages after the version", 1, java.nio.ByteBuffer.wrap(bzp, 5, 4).getInt());
        int expected = ci("score") + ci("chainBonus") + ci("noMissBonus");
        assertEquals("no-miss bonus", 5000, ci("noMissBonus"));
        assertTrue("chain bonus", ci("chainBonus") >= 1000);
        results();
        Phone.waitFor(21);
        assertEquals("next stage", 1, ci("stage"));
        assertEquals("both bonuses counted in", expected, ci("score"));
    }

    @Test
    public void job20BossRushBringsTheBossIntoTheFieldThenRaisesThePowerToPageFour() throws Exception
    {
        Phone.toMainMenu();
        GameState.unlockedStages = 3; // as after clearing all three stages (loaded from BZP at start)
        GameState.scores[4][0] = 4444; // page 4's best, unlike the other pages'
        pilotScreen(Phone.DOWN, Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(22); // the short map: a little scrolling, then the warning
        assertEquals(2, ci("playMode"));
        assertEquals("HI-SCORE of page 4", 4444, ci("bestScore"));
        assertEquals("power", 1, ci("powerLevel"));
        Phone.waitFor(23);
        for (int i = 0; i < 10 && GameCanvas.state == 23; i++)
        {
            Phone.press(Phone.FIRE);
        }
        assertEquals("boss fight", 24, GameCanvas.state);
        int[] boss = ((int[][]) ct("enemies"))[ci("leaderIndex")];
        assertTrue("the boss came into the field: " + (boss[2] >> 8), boss[2] >= 0);
        int hp = boss[8];
        until("the ship's shots hit the boss", () -> boss[8] < hp);
        until("the boss attacks", () -> boss[5] == 1);
        int[][] enemies = (int[][]) ct("enemies");
        boolean[] active = (boolean[]) ct("activeFlags");
        int other = ci("leaderIndex") + 1; // an ordinary enemy in a higher slot than the boss
        System.arraycopy(boss, 0, enemies[other], 0, boss.length);
        enemies[other][0] = 0;
        enemies[other][5] = enemies[other][6] = 0;
        enemies[other][8] = 100000;
        active[other] = true;
        boolean[] popups = (boolean[]) ct("popupActive");
        java.util.Arrays.fill(popups, false);
        boss[8] = (ci("barMax") / 3 << 1) - 1; // just below two thirds
        until("the boss crosses two thirds of its health", () -> boss[5] == 2);
        assertEquals("only the boss earns points for its threshold", 1, count(popups));
        active[other] = false;
        GameState.cheatUnlocked = true; // from here on as with the cheat alone: '*' clears the stages,
        GameState.unlockedStages = 0; // and no stage clear may raise the saved progress
        for (int stage = 0; stage < 3; stage++)
        {
            assertEquals(stage, ci("stage"));
            int power = ci("powerLevel"); // the boss's shots may have taken some
            shipIn();
            Phone.press('*');
            results();
            if (stage < 2)
            {
                Phone.waitFor(21);
                assertEquals("power +1", power + 1, ci("powerLevel"));
            }
        }
        Phone.waitFor(14);
        assertEquals("progress is not saved in Boss Rush", 0, GameState.unlockedStages);
        assertTrue(ConfigTables.newHighScore);
        assertEquals("page 4", 4, Phone.value(GameState.class, "scorePage"));
        assertEquals(ci("score"), GameState.scores[4][0]);
    }

    @Test
    public void job21EndingFollowsStageThreeInNormalModeWithoutAnAboutVisit() throws Exception
    {
        Phone.toMainMenu();
        GameState.cheatUnlocked = true; // shortcut for the About cheat code (job 17); About is not opened
        pilotScreen();
        Phone.press(Phone.FIRE);
        for (int stage = 0; stage < 3; stage++)
        {
            Phone.waitFor(21);
            assertEquals(stage, ci("stage"));
            shipIn();
            Phone.press('*');
            results();
        }
        Phone.waitFor(15);
        int presses = 0;
        while (GameCanvas.state == 15 && presses++ < 20)
        {
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor(14);
        assertEquals("page 0", 0, Phone.value(GameState.class, "scorePage"));
        assertEquals(ci("score"), GameState.scores[0][0]);
    }
}
