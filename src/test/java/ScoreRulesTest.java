import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The scoring rules of ConfigTables, whose fields and helpers are private: reached by reflection. */
@RunWith(FreshGame.class)
public class ScoreRulesTest
{
    static int get(String name) throws Exception
    {
        return Phone.get(ConfigTables.class, name);
    }

    static void set(String name, Object value) throws Exception
    {
        Phone.set(ConfigTables.class, name, value);
    }

    static Object call(String name, Object... args) throws Exception
    {
        for (Method m : ConfigTables.class.getDeclaredMethods())
        {
            if (m.getName().equals(name))
            {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A new Normal run of KAI (the pilot screen requested directly instead of through the menus,
     * then the run started from it as the game does), then the loop stopped so that the test runs
     * ConfigTables.update itself, one frame per call, in a world with nothing in it (no spawns, no
     * shots, the ship out of reach).
     */
    static void emptyStage() throws Exception
    {
        Phone.start();
        Phone.go(2, Phone.FIRE);
        Phone.go(3, Phone.FIRE);
        GameCanvas.requestState(11);
        Phone.waitFor(11);
        GameCanvas.requestState(20);
        Phone.waitFor(21);
        GameCanvas.exiting = true;
        while (MisterHachi.canvas != null)
        {
            Thread.sleep(10);
        }
        Arrays.fill((boolean[]) Phone.value(ConfigTables.class, "activeFlags"), false);
        Arrays.fill((boolean[]) Phone.value(ConfigTables.class, "bulletActive"), false);
        Arrays.fill((boolean[]) Phone.value(ConfigTables.class, "spinnerActive"), false);
        set("menuModeChanged", false); // the stop hid the canvas, which asked for the pause menu
        set("scrollPos", -1 << 20);
        set("shipState", 0);
        set("hittable", false);
        set("controllable", false);
        set("fireEnabled", false);
    }

    @Test
    public void hitsKillsAndExtraLives() throws Exception
    {
        emptyStage();
        assertEquals(0, get("score"));
        assertEquals(3, get("lives"));
        assertEquals(100, get("multiplier"));

        // a KAI shot (power 1) on a type-0 enemy (40 HP, 100 points): +10 and multiplier +1
        int slot = (Integer) call("allocateSlot", 0, 30000, 30000, 0, 0, 0);
        call("spawnBullet", 0, 0, 1, 30000, 30000, 0, 0);
        ConfigTables.update();
        assertEquals(10, get("score"));
        assertEquals(101, get("multiplier"));
        assertEquals(40 - 8, ((int[][]) Phone.value(ConfigTables.class, "enemies"))[slot][8]);

        // the multiplier stops at x5.0
        set("multiplier", 500);
        call("spawnBullet", 0, 0, 1, 30000, 30000, 0, 0);
        ConfigTables.update();
        assertEquals(20, get("score"));
        assertEquals(500, get("multiplier"));

        // a kill gives points x multiplier / 100: 100 x 1.5
        set("multiplier", 150);
        ((int[][]) Phone.value(ConfigTables.class, "enemies"))[slot][8] = 0;
        ConfigTables.update();
        assertEquals(20 + 150, get("score"));

        // one extra life above each of 25000, 80000 and 180000, none at the threshold itself
        int[] scores = {25000, 25001, 80001, 180001, 999999};
        int[] lives = {3, 4, 5, 6, 6};
        for (int i = 0; i < scores.length; i++)
        {
            set("score", scores[i]);
            ConfigTables.update();
            assertEquals("lives at " + scores[i], lives[i], get("lives"));
        }

        // at most 99 lives
        set("lives", 99);
        set("extraLifeIndex", 0);
        ConfigTables.update();
        assertEquals(99, get("lives"));
    }

    @Test
    public void insertScoreKeepsEachPageOrderedAndSavesIt() throws Exception
    {
        Phone.start();
        GameState.characterIndex = 2;
        call("insertScore", 0, 2000);
        assertArrayEquals("a new score goes above an equal one", new int[] {3000, 2000, 2000}, GameState.scores[0]);
        assertArrayEquals(new String[] {"KAI   ", "RAIDEN", "GAIA  "}, GameState.scoreNames[0]);
        assertArrayEquals(new byte[] {0, 2, 1}, GameState.scoreCharacters[0]);
        assertTrue(ConfigTables.newHighScore);
        assertEquals(1, ConfigTables.newHighScoreSlot);
        assertEquals(0, ConfigTables.newHighScorePage);

        call("insertScore", 0, 1999);
        assertFalse("below all three rows", ConfigTables.newHighScore);
        assertArrayEquals(new int[] {3000, 2000, 2000}, GameState.scores[0]);

        // Stage Select, stage 2: page and rank 2
        set("playMode", 1);
        ConfigTables.stage = 1;
        GameState.characterIndex = 1;
        call("insertScore", 2, 5000);
        assertArrayEquals(new int[] {5000, 3000, 2000}, GameState.scores[2]);
        assertEquals(0, ConfigTables.newHighScoreSlot);
        assertEquals(2, ConfigTables.newHighScorePage);

        GameState.scores = new int[5][3];
        GameState.scoreNames = new String[5][3];
        SaveData.load(2);
        assertArrayEquals("saved", new int[] {3000, 2000, 2000}, GameState.scores[0]);
        assertArrayEquals(new int[] {5000, 3000, 2000}, GameState.scores[2]);
        assertEquals("GAIA  ", GameState.scoreNames[2][0]);
    }
}
