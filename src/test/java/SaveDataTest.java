/*
 * Checks how SaveData reads the "BZS" record store and the language string tables. One test shows
 * that loading from an empty store keeps the settings already in GameCanvas. The other decodes
 * both string sets for each of three languages and checks their sizes, that no escape is left
 * undecoded and a few accented entries.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class SaveDataTest
{
    @Test
    public void anEmptyStoreLeavesTheSettingsAsTheyAre() throws Exception
    {
        Phone.start();
        // Opening with create set to true, then closing, leaves the store present but without
        // records.
        RecordStore.openRecordStore("BZS", true).closeRecordStore();
        GameCanvas.vibrateEnabled = false;
        GameCanvas.language = 2;
        SaveData.load(1);
        assertFalse(GameCanvas.vibrateEnabled);
        assertEquals(2, GameCanvas.language);
    }

    @Test
    public void eachLanguageHasAllItsStringsDecoded() throws Exception
    {
        Phone.start();
        for (int language = 0; language < 3; language++)
        {
            String[] labels = new String[120];
            // A fresh array for each language keeps strings from the previous pass from being
            // counted.
            GameCanvas.textStrings = new String[40];
            SaveData.loadStrings(language, 0, labels, null);
            SaveData.loadStrings(language, 1, GameCanvas.textStrings, null);
            // The index of the first null counts the entries filled from slot 0 on: labels must
            // fill exactly 0 to 96, texts 0 to 28.
            assertEquals("labels of " + language, 97, Arrays.asList(labels).indexOf(null));
            assertEquals("texts of " + language, 29, Arrays.asList(GameCanvas.textStrings).indexOf(null));
            for (String s : labels)
            {
                // A string still starting with a backslash would mean an escape was left
                // undecoded; the null check skips the unfilled slots.
                assertFalse(s, s != null && s.startsWith("\\"));
            }
            for (String s : GameCanvas.textStrings)
            {
                assertFalse(s, s != null && s.startsWith("\\"));
            }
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
