import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A 360x640 phone in MicroEmulator, headless, running the MIDlet with the project's JAD; tests
 * press its keys and wait for the game to react.
 */
public class Phone
{
    static final int LSK = -6, RSK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** Starts the MIDlet and waits for the splash screen (state 1) to finish loading. */
    static void start() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext()
        {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent()
            {
                return component;
            }

            public InputMethod getDeviceInputMethod()
            {
                return input;
            }

            public DeviceDisplay getDeviceDisplay()
            {
                return display;
            }

            public FontManager getDeviceFontManager()
            {
                return fonts;
            }

            public InputStream getResourceAsStream(String name)
            {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url)
            {
                return false;
            }
        };
        Common emulator = new Common(context);
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "file", "--appclassloader", "system",
            "--resizableDevice", "360", "640", "--propertiesjad", "MisterHachi.jad", "MisterHachi")),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
            J2SEDevice.class);
        emulator.initMIDlet(true);
        waitFor(1);
        waitLoaded();
    }

    /** Ends the game loop, as the exit menu does. */
    public static void quit() throws Exception
    {
        GameCanvas.exiting = true;
        Thread.sleep(100);
    }

    /**
     * Quits, then runs the named method of the test in fresh classes, which sees the same record
     * stores: the next run of the game.
     */
    static void restart(Class<?> test, String method) throws Throwable
    {
        quit();
        Class<?> next = FreshGame.freshLoader().loadClass(test.getName());
        try
        {
            next.getMethod(method).invoke(next.getConstructor().newInstance());
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            throw e.getCause();
        }
        finally
        {
            next.getClassLoader().loadClass("Phone").getMethod("quit").invoke(null);
        }
    }

    /** A private static field of the game, such as ConfigTables.lives. */
    static Object value(Class<?> owner, String name) throws Exception
    {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static int get(Class<?> owner, String name) throws Exception
    {
        return ((Number) value(owner, name)).intValue();
    }

    static void set(Class<?> owner, String name, Object value) throws Exception
    {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** First cold start (no record stores): splash, English, sound LOW, to the main menu. */
    static void toMainMenu() throws Exception
    {
        start();
        go(2, FIRE);
        go(3, FIRE);
        go(4, FIRE);
    }

    /** Presses the keys, then waits for the state. */
    static void go(int state, int... keys) throws Exception
    {
        press(keys);
        waitFor(state);
    }

    /** The record of the store, which each save replaces. */
    static byte[] record(String name) throws Exception
    {
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
        try
        {
            if (store.getNumRecords() != 1)
            {
                throw new AssertionError(name + " holds " + store.getNumRecords() + " records");
            }
            return store.getRecord(store.getNextRecordID() - 1);
        }
        finally
        {
            store.closeRecordStore();
        }
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases each key in turn, each held and then left for a few frames. */
    static void press(int... keys) throws Exception
    {
        for (int key : keys)
        {
            display().keyPressed(key);
            frames(3);
            display().keyReleased(key);
            frames(3);
        }
    }

    /** Waits until the game loop has run n more passes. */
    static void frames(int n) throws Exception
    {
        int end = GameCanvas.frameCount + n;
        long timeout = System.currentTimeMillis() + 5000;
        while (GameCanvas.frameCount < end)
        {
            if (System.currentTimeMillis() > timeout)
            {
                throw new AssertionError("the game loop stopped in state " + GameCanvas.state);
            }
            Thread.sleep(10);
        }
    }

    /** Covers the game with another screen, as an incoming call does, then returns to it. */
    static void interrupt() throws Exception
    {
        Displayable game = display().getCurrent();
        display().setCurrent(new Form("Call"));
        Thread.sleep(2000);
        display().setCurrent(game);
        Thread.sleep(300);
    }

    /** Waits up to 20 s for the state, then for its loading to end. */
    static void waitFor(int state) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.state != state || GameCanvas.loading)
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("state " + GameCanvas.state + " instead of " + state);
            }
            Thread.sleep(20);
        }
        waitLoaded();
    }

    static void waitLoaded() throws Exception
    {
        while (Renderer.loadingScreen)
        {
            Thread.sleep(20);
        }
        Thread.sleep(300);
    }
}
