/*
 * Drives the start-up, first-run and menu screens through the emulated phone: each test presses
 * keys, waits for a numbered game state and then checks the menu rows, selection, settings and
 * saved records. Under the FreshGame runner every test begins with no record stores, so
 * Phone.start or Phone.toMainMenu must run first; the checks read static game fields that exist
 * only once the MIDlet runs. rows() rebuilds the visible menu text from Menu's private tables.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start, first-run and menu jobs (1-12, 17, 22), pressed as a user would. */
@RunWith(FreshGame.class)
public class MenuJobsTest
{
    static final int FIRE = Phone.FIRE, UP = Phone.UP, DOWN = Phone.DOWN, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT,
        RSK = Phone.RSK;

    /** The rows the menu shows, each with its current value. */
    static List<String> rows() throws Exception
    {
        // options[i] maps row i's selection index to an index into labels, so a row's text is
        // labels[options[i][selections[i]]]; for the sound row, selection 2 gives "SOUND: MEDIUM".
        String[] labels = (String[]) Phone.value(Menu.class, "labels");
        byte[][] options = (byte[][]) Phone.value(Menu.class, "options");
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < Menu.itemCount; i++)
        {
            rows.add(labels[options[i][Menu.selections[i]]]);
        }
        return rows;
    }

    @Test
    public void splashIgnoresOtherKeysAndLeavesByItself() throws Exception
    {
        Phone.start();
        assertEquals(1, GameCanvas.state);
        // RSK, DOWN and the digit 2 all leave the splash in state 1; only the timed load moves on
        // to the language screen.
        Phone.press(RSK, DOWN, '2');
        assertEquals(1, GameCanvas.state);
        Phone.waitFor(2);
        assertEquals(Arrays.asList("English", "Español"), rows());
    }

    @Test
    public void firstRunLanguageChoiceLoadsAndSavesSpanish() throws Exception
    {
        Phone.start();
        Phone.go(2, FIRE);
        Phone.press(RSK);
        assertEquals("RSK is ignored", 2, GameCanvas.state);
        // UP from English, the first of two rows, wraps to Español.
        Phone.go(3, UP, FIRE);
        assertEquals(1, GameCanvas.language);
        assertEquals("¿ACTIVAR SONIDO?", GameCanvas.labels[9]);
        assertEquals(Arrays.asList("SONIDO: BAJO", "SONIDO: APAGADO"), rows());
        // BZS holds two bytes: byte 0 is vibration (1 on) and byte 1 is language (1 Spanish).
        assertArrayEquals(new byte[] {1, 1}, Phone.record("BZS"));
    }

    @Test
    public void soundPromptSetsTheChosenLevel() throws Exception
    {
        Phone.start();
        Phone.go(2, FIRE);
        Phone.go(3, FIRE);
        // The second row still reads OFF at the end, and the two final RIGHTs step the first row
        // from LOW to MEDIUM to HIGH, which gives maxVolumeIndex 3.
        Phone.press(DOWN, RIGHT, UP, RIGHT, RIGHT);
        assertEquals(Arrays.asList("SOUND: HIGH", "SOUND: OFF"), rows());
        Phone.go(4, FIRE);
        assertTrue(MusicPlayer.musicEnabled);
        assertEquals(3, MusicPlayer.maxVolumeIndex);
    }

    @Test
    public void mainMenuShowsFourRowsAndWraps() throws Exception
    {
        Phone.toMainMenu();
        assertEquals(Arrays.asList("PLAY", "OPTIONS", "HELP", "ABOUT"), rows());
        assertEquals(0, Menu.selected);
        // RIGHT leaves a one-value row where it is; UP from row 0 wraps to row 3, and DOWN from
        // row 3 wraps back to row 0.
        Phone.press(RIGHT, UP);
        assertEquals(3, Menu.selected);
        Phone.press(DOWN);
        assertEquals(0, Menu.selected);
        assertEquals(4, GameCanvas.state);
    }

    @Test
    public void optionsSoundRowChangesTheVolume() throws Exception
    {
        Phone.toMainMenu();
        // DOWN then FIRE picks OPTIONS, which opens state 5.
        Phone.go(5, DOWN, FIRE);
        assertEquals("SOUND: LOW", rows().get(0));
        Phone.press(RIGHT);
        assertEquals("SOUND: MEDIUM", rows().get(0));
        assertEquals(2, MusicPlayer.maxVolumeIndex);
        Phone.press(LEFT, LEFT);
        assertEquals("SOUND: OFF", rows().get(0));
        assertFalse(MusicPlayer.musicEnabled);
        // After two LEFTs the row reads OFF, so this LEFT wraps past the first value to HIGH and
        // turns music back on.
        Phone.press(LEFT);
        assertEquals("OFF wraps to HIGH", "SOUND: HIGH", rows().get(0));
        assertTrue(MusicPlayer.musicEnabled);
        assertEquals(3, MusicPlayer.maxVolumeIndex);
    }

    @Test
    public void optionsVibrationRowIsSaved() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(5, DOWN, FIRE);
        assertTrue(GameCanvas.vibrateSupported);
        Phone.press(DOWN, RIGHT);
        assertEquals("VIBRATION: OFF", rows().get(1));
        assertFalse(GameCanvas.vibrateEnabled);
        // Each change is saved at once, so the record already shows vibration off with English.
        assertArrayEquals(new byte[] {0, 0}, Phone.record("BZS"));
        Phone.press(LEFT);
        assertEquals("VIBRATION: ON", rows().get(1));
        assertTrue(GameCanvas.vibrateEnabled);
        assertArrayEquals(new byte[] {1, 0}, Phone.record("BZS"));
    }

    @Test
    public void optionsLanguageSwitchesTheLabels() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(5, DOWN, FIRE);
        // LANGUAGE is the third options row; state 10 is the language list, where DOWN moves to
        // Español before RSK or FIRE.
        Phone.go(10, DOWN, DOWN, FIRE);
        Phone.go(5, DOWN, RSK);
        assertEquals("RSK keeps the language", 0, GameCanvas.language);
        Phone.go(10, DOWN, DOWN, FIRE);
        Phone.go(5, DOWN, FIRE);
        assertEquals(1, GameCanvas.language);
        assertEquals(Arrays.asList("SONIDO: BAJO", "VIBRACIÓN: SÍ", "IDIOMA", "VOLVER"), rows());
    }

    @Test
    public void optionsAreLeftByRskOrBack() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(5, DOWN, FIRE);
        // RSK leaves options for the main menu with the selection back on row 0; UP from the first
        // options row then wraps to the last one, BACK.
        Phone.go(4, RSK);
        assertEquals(0, Menu.selected);
        Phone.go(5, DOWN, FIRE);
        Phone.go(4, UP, FIRE);
    }

    @Test
    public void helpPagesTurnAfterTheTextIsShown() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(9, DOWN, DOWN, FIRE);
        // Each page needs one FIRE to finish its text and another to turn it, so three more
        // presses end on page 2, still in state 9.
        Phone.press(FIRE);
        assertEquals("the first FIRE only completes the text", 0, Phone.value(GameState.class, "helpPage"));
        Phone.press(FIRE);
        assertEquals("the touch page (the phone has a pointer)", 1, Phone.value(GameState.class, "helpPage"));
        Phone.press(FIRE, FIRE, FIRE);
        assertEquals(2, Phone.value(GameState.class, "helpPage"));
        assertEquals(9, GameCanvas.state);
        Phone.go(4, FIRE);
    }

    @Test
    public void aboutShowsThreePagesWithTheVersion() throws Exception
    {
        Phone.toMainMenu();
        // UP from PLAY wraps to ABOUT, state 8.
        Phone.go(8, UP, FIRE);
        assertEquals("VERSION 1.0.0", GameCanvas.textStrings[3]);
        Phone.press(FIRE, FIRE);
        assertEquals(8, GameCanvas.state);
        Phone.go(4, FIRE);
        Phone.go(8, FIRE);
        Phone.go(4, FIRE, RSK);
    }

    @Test
    public void highScorePagesShowTheDefaultsAndWrap() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(12, FIRE);
        // The mode menu has only two rows here, so UP wraps to HIGH SCORES.
        Phone.go(14, UP, FIRE);
        assertArrayEquals(new int[] {3000, 2000, 1000}, GameState.scores[0]);
        assertEquals(Arrays.asList("KAI   ", "GAIA  ", "RAIDEN"), Arrays.asList(GameState.scoreNames[0]));
        // LSK and FIRE leave the page as it was; only RIGHT turns it.
        Phone.press(RIGHT, Phone.LSK, FIRE);
        assertEquals(1, Phone.value(GameState.class, "scorePage"));
        // Two LEFTs from page 1 pass page 0 and wrap to page 4, so there are five pages, 0 to 4.
        Phone.press(LEFT, LEFT);
        assertEquals("pages wrap", 4, Phone.value(GameState.class, "scorePage"));
        Phone.go(12, RSK);
    }

    @Test
    public void modeMenuShowsOnlyTheUnlockedRows() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(12, FIRE);
        // With no stage cleared and no cheat, only NORMAL MODE and HIGH SCORES are offered.
        assertEquals(Arrays.asList("NORMAL MODE", "HIGH SCORES"), rows());
        Phone.go(14, DOWN, FIRE);
    }

    @Test
    public void cheatCodeInAboutUnlocksAllModes() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(8, UP, FIRE);
        // a wrong direction keeps the progress; the digit 6 is not RIGHT
        Phone.press(UP, DOWN, RIGHT, LEFT, RIGHT, UP, DOWN, LEFT, RIGHT, UP, DOWN, LEFT, '6');
        assertFalse(GameState.cheatUnlocked);
        // This RIGHT completes the sequence, and only then is the cheat flag set.
        Phone.press(RIGHT);
        assertTrue(GameState.cheatUnlocked);
        Phone.go(4, RSK);
        Phone.go(12, DOWN, FIRE);
        assertEquals(Arrays.asList("NORMAL MODE", "STAGE SELECT", "BOSS RUSH", "HIGH SCORES"), rows());
    }

    @Test
    public void exitAsksFirstThenEndsTheGame() throws Exception
    {
        Phone.toMainMenu();
        // RSK on the main menu opens the exit question (state 6) with NO as row 0.
        Phone.go(6, RSK);
        assertEquals(Arrays.asList("NO", "YES"), rows());
        Phone.go(4, FIRE);
        Phone.go(6, RSK);
        Phone.press(DOWN);
        // The key is pressed and never released, because the game loop ends; the loop below polls
        // for at most 100 × 50 ms = 5 s until the canvas is cleared.
        Phone.display().keyPressed(FIRE);
        for (int i = 0; i < 100 && MisterHachi.canvas != null; i++)
        {
            Thread.sleep(50);
        }
        assertTrue(GameCanvas.exiting);
        assertNull("the game loop ended", MisterHachi.canvas);
    }
}
