/*
 * Serves as the MIDlet entry point. The first startApp builds the canvas, shows it, records the
 * display's colour count and runs the canvas on its own thread; later startApp calls resume the
 * game instead. Closing or destroying stops the music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MisterHachi extends MIDlet
{
    static MisterHachi app;
    static GameCanvas canvas;
    private static Thread gameThread;
    public static Display display;
    public static boolean started = false;

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        MusicPlayer.stopTrack();
    }

    public boolean onClose()
    {
        MusicPlayer.stopTrack();
        Renderer.release();
        System.exit(0);
        return true;
    }

    public void startApp()
    {
        // The started flag stops a resumed MIDlet from creating a second canvas and thread.
        if (!started)
        {
            initApp();
            display = Display.getDisplay(app);
            display.setCurrent(canvas);

            GameCanvas.colorCount = display.numColors();

            gameThread = new Thread(canvas);
            gameThread.start();
            started = true;
        } 
        else
        {
            GameCanvas.resumeGame();
        }
    }

    public void initApp()
    {
        app = this;
        canvas = new GameCanvas();        
    }
}
