import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class SaveDataTest
{
    @Test
    public void settingsProgressAndScoresComeBackAsSaved() throws Exception
    {
        Phone.start();
        GameCanvas.vibrateEnabled = false;
        GameCanvas.lastAction = 2;
        GameState.unlockedStages = 3;
        for (int i = 0; i < 15; i++)
        {
            GameState.scoreCharacters[i / 3][i % 3] = (byte) (i % 3);
            GameState.scores[i / 3][i % 3] = 100000 * i + 77;
            GameState.scoreNames[i / 3][i % 3] = "NAME" + (char) ('A' + i) + "!";
        }
        byte[][] characters = GameState.scoreCharacters;
        int[][] scores = GameState.scores;
        String[][] names = GameState.scoreNames;
        SaveData.save(1);
        SaveData.save(0);
        SaveData.save(1);
        SaveData.save(2);
        RecordStore store = RecordStore.openRecordStore("BZS", false);
        assertEquals("a save replaces the record", 1, store.getNumRecords());
        store.closeRecordStore();

        GameCanvas.vibrateEnabled = true;
        GameCanvas.lastAction = -1;
        GameState.unlockedStages = 0;
        GameState.scoreCharacters = new byte[5][3];
        GameState.scores = new int[5][3];
        GameState.scoreNames = new String[5][3];
        SaveData.load(0);
        SaveData.load(1);
        SaveData.load(2);

        assertFalse(GameCanvas.vibrateEnabled);
        assertEquals(2, GameCanvas.lastAction);
        assertEquals(3, GameState.unlockedStages);
        assertTrue(Arrays.deepEquals(characters, GameState.scoreCharacters));
        assertTrue(Arrays.deepEquals(scores, GameState.scores));
        assertEquals(Arrays.deepToString(names), Arrays.deepToString(GameState.scoreNames));
    }

    @Test
    public void anEmptyStoreKeepsTheDefaults() throws Exception
    {
        Phone.start();
        RecordStore.openRecordStore("BZS", true).closeRecordStore();
        SaveData.load(1);
        assertTrue(GameCanvas.vibrateEnabled);
        assertEquals(-1, GameCanvas.lastAction);
    }

    @Test
    public void eachLanguageHasAllItsStringsDecoded() throws Exception
    {
        Phone.start();
        String version = MisterHachi.app.getAppProperty("MIDlet-Version");
        for (int language = 0; language < 3; language++)
        {
            String[] labels = new String[120];
            GameCanvas.textStrings = new String[40];
            SaveData.loadStrings(language, 0, labels, null);
            SaveData.loadStrings(language, 1, GameCanvas.textStrings, null);
            assertEquals("labels of " + language, 97, Arrays.asList(labels).indexOf(null));
            assertEquals("texts of " + language, 29, Arrays.asList(GameCanvas.textStrings).indexOf(null));
            for (String s : labels)
            {
                assertFalse(s, s != null && s.startsWith("\\"));
            }
            for (String s : GameCanvas.textStrings)
            {
                assertFalse(s, s != null && s.startsWith("\\"));
            }
            assertTrue(GameCanvas.textStrings[3].endsWith(" " + version));
            if (language == 1)
            {
                assertEquals("S\u00CD", labels[7]);
                assertEquals("VIBRACI\u00D3N: S\u00CD", labels[15]);
            }
            if (language == 2)
            {
                assertEquals("\u30D7\u30EC\u30A4", labels[1]);
            }
        }
    }
}
