import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class StartTest
{
    @Test
    public void splashLeadsToTheLanguageListOnTheFirstRun() throws Exception
    {
        Phone.start();
        assertEquals(1, GameCanvas.state);
        Phone.press(Phone.FIRE);
        Phone.waitFor(2);
        assertSame(MisterHachi.canvas.getClass().getClassLoader(), Phone.class.getClassLoader());
    }
}
