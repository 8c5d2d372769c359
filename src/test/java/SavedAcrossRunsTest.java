/*
 * Checks that settings, stage progress and high scores are saved and read back by a later run. The
 * first run switches vibration off, uses the cheat to clear stage 1 of Stage Select with a record
 * score, and then hands over to secondRun through Phone.restart. The second run asserts the stored
 * values straight after start, then walks the menus to see them shown.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 23: settings, progress and scores kept from one run of the game to the next. */
@RunWith(FreshGame.class)
public class SavedAcrossRunsTest
{
    /**
     * Short local names for Phone's key codes.
     */
    static final int FIRE = Phone.FIRE, UP = Phone.UP, DOWN = Phone.DOWN, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT,
        RSK = Phone.RSK;

    @Test
    public void settingsProgressAndScoresSurviveARestart() throws Throwable
    {
        Phone.toMainMenu();
        Phone.go(5, DOWN, FIRE);
        Phone.press(DOWN, RIGHT);
        Phone.go(4, RSK);
        // the cheat clears stage 1 of Stage Select at once ('*'), with the no-miss bonus as a new record
        Phone.go(8, UP, FIRE);
        Phone.press(UP, DOWN, LEFT, RIGHT, UP, DOWN, LEFT, RIGHT, UP, DOWN, LEFT, RIGHT);
        Phone.go(4, RSK);
        Phone.go(12, DOWN, FIRE);
        Phone.go(13, DOWN, FIRE);
        Phone.go(11, FIRE);
        // FIRE is sent only once the slide-out has finished.
        GameJobsTest.until("the slide-out", () -> !GameCanvas.slideOutActive);
        Phone.go(21, FIRE);
        GameJobsTest.shipIn();
        Phone.go(26, '*');
        GameJobsTest.results();
        Phone.waitFor(14);
        assertEquals(1, GameState.unlockedStages);
        // The record on page 1 must equal the score the run ended with.
        assertEquals(Phone.value(ConfigTables.class, "score"), GameState.scores[1][0]);
        // Starts the game again and runs the named method of this class in that new run.
        Phone.restart(getClass(), "secondRun");
    }

    public void secondRun() throws Exception
    {
        Phone.start();
        assertFalse(GameCanvas.vibrateEnabled);
        assertEquals(1, GameState.unlockedStages);
        // The cheat flag was set in the first run but reads back false, so it is not carried over.
        assertFalse(GameState.cheatUnlocked);
        assertTrue(GameState.scores[1][0] >= 5000);
        // Names are padded to six characters with spaces.
        assertEquals("KAI   ", GameState.scoreNames[1][0]);
        assertEquals(3000, GameState.scores[1][1]);
        assertEquals("GAIA  ", GameState.scoreNames[1][2]);
        Phone.go(3, FIRE);
        Phone.go(4, DOWN, FIRE);
        assertFalse(MusicPlayer.musicEnabled);
        Phone.go(12, FIRE);
        assertEquals(Arrays.asList("NORMAL MODE", "STAGE SELECT", "HIGH SCORES"), MenuJobsTest.rows());
        Phone.go(4, RSK);
        Phone.go(5, DOWN, FIRE);
        assertEquals("VIBRATION: OFF", MenuJobsTest.rows().get(1));
    }
}
