import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The menu widget's rules that the menu jobs do not reach, through the game's own options menu. */
@RunWith(FreshGame.class)
public class MenuRulesTest
{
    @Test
    public void confirmCyclesAManyValueRowAndLeftRightLeaveAOneValueRow() throws Exception
    {
        Phone.toMainMenu();
        Phone.go(5, Phone.DOWN, Phone.FIRE);
        assertTrue(Menu.wrapEnabled);
        // confirm on the sound row (LOW) cycles it, and the change reaches the options
        Phone.press(Phone.FIRE);
        assertEquals(5, GameCanvas.state);
        assertEquals(2, Menu.selections[0]);
        assertEquals(2, MusicPlayer.maxVolumeIndex);
        // vibration OFF, then RIGHT on the one-value LANGUAGE row: no change for the options to apply
        Phone.press(Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT);
        assertEquals(2, Menu.selected);
        assertFalse("the LANGUAGE row sent a change", GameCanvas.vibrateEnabled);
    }
}
