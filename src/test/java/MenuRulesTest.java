import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The menu widget's rules, through the game's own menus. */
@RunWith(FreshGame.class)
public class MenuRulesTest
{
    @Test
    public void rowsWrapAndValuesCycle() throws Exception
    {
        Phone.start();
        Phone.press(Phone.FIRE);
        Phone.waitFor(2);
        // language list: two one-value rows, wrapEnabled off
        assertFalse(Menu.wrapEnabled);
        Phone.press(Phone.UP);
        assertEquals("UP on the first row wraps to the last", 1, Menu.selected);
        Phone.press(Phone.RIGHT);
        assertEquals("a one-value row keeps its value", 0, Menu.selections[1]);
        Phone.press(Phone.DOWN);
        assertEquals("DOWN on the last row wraps to the first", 0, Menu.selected);
        Phone.press(Phone.FIRE);
        Phone.waitFor(3);

        // sound prompt: row 0 has three values, row 1 one
        Phone.press(Phone.LEFT);
        assertEquals(2, Menu.selections[0]);
        Phone.press(Phone.RIGHT);
        assertEquals(0, Menu.selections[0]);
        Phone.press(Phone.RIGHT);
        assertEquals(1, Menu.selections[0]);
        Phone.press(Phone.DOWN, Phone.LEFT);
        assertEquals(1, Menu.selected);
        assertEquals(0, Menu.selections[1]);
        Phone.press(Phone.FIRE);
        Phone.waitFor(4);

        // options, wrapEnabled on: confirm on the sound row cycles it (and the change reaches
        // the options), on BACK it finishes
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(5);
        assertTrue(Menu.wrapEnabled);
        Phone.press(Phone.FIRE);
        assertEquals(5, GameCanvas.state);
        assertEquals(1, Menu.selections[0]);
        assertEquals(1, MusicPlayer.maxVolumeIndex);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitFor(4);
    }
}
