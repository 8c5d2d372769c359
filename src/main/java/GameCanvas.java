/*
 * Drives the game from one thread on a full-screen canvas, drawing every frame into a 360x640
 * off-screen image. run() loads Renderer graphics, images and fonts and creates the music players.
 * Each loop pass then applies any requested state, updates GameState (states below 20) or
 * ConfigTables (20 and up), ticks MusicPlayer and repaints synchronously. paint() draws a loading
 * bar, or the current scene plus a 12-step black slide transition, into backBuffer and then copies
 * it to the screen, rotated when the display is wider than tall. Key and pointer callbacks only
 * record bits and coordinates, mapping pointer positions back into the portrait buffer; update
 * code polls them through checkKey, clearKeyFlag and the pointer queries.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends FullCanvas implements Runnable
{
    private static Image imgShade;
    /**
     * Every frame is drawn here first; if creation failed, backBuffer.getGraphics() in paint
     * throws and the outer catch leaves the frame undrawn.
     */
    private static Image backBuffer;
    private static GameCanvas instance;
    private static Display display;
    static boolean loading = true;
    static int colorCount;
    static int state;
    public static int frameCount;
    public static boolean paused;
    private static int nextState;
    static int prevState;
    /**
     * Sum of frameDelta since the state began, so it counts elapsed frame periods; stateFrames
     * counts loop passes, and frameCount counts passes overall.
     */
    private static int stateTime;
    private static int frameDelta;
    private static long frameStartTime;
    private static long lastFrameTime;
    static int fps = 30;
    /**
     * 33 ms at the initial 30 fps; setFrameRate recomputes it.
     */
    private static int frameMillis = 1000 / fps;
    static boolean exiting = false;
    static byte language = -1;
    /**
     * Sizes of the label table (97) and the text table (29).
     */
    private static int[] stringTableSizes = {97, 29};
    static int stateFrames;
    /**
     * Static fields initialise top to bottom, so stringTableSizes must stay declared above these
     * arrays.
     */
    static String[] labels = new String[stringTableSizes[0]];
    static String[] textStrings = new String[stringTableSizes[1]];
    static String[] languageNames = {"English", "Español",
                    "\u65E5\u672C\u8a9e"};
    /**
     * Read during class initialisation, so Renderer's tables must be ready before this class loads.
     */
    private static int buttonWidth = Renderer.frameData[11][3];
    /**
     * Together with buttonWidth, this sets the soft-key touch area size that isSoftKeyTapped uses.
     */
    static final int buttonHeight = Renderer.frameData[11][4];
    static String[] langFiles = {"/lng"};
    /**
     * In paint, slideOutActive opens panels outward and clears itself after 12 steps, while
     * slideInActive closes panels inward and sets transitionDone at step 12; slideStep counts
     * steps for both.
     */
    static boolean slideOutActive;
    static boolean slideInActive;
    static boolean transitionDone;
    static int slideStep;
    private static int barHeight = Renderer.fontHeights[1] - 2;
    /**
     * Centres the loading bar on y=320, half the 640-pixel buffer height.
     */
    private static int barY = 320 - (barHeight >> 1);
    static boolean vibrateEnabled = true;
    /**
     * Becomes true only after vibrate() sends a test pulse without an exception.
     */
    static boolean vibrateSupported = false;
    /**
     * Holds 1 or 2 (vertical: 4 or 8) until clearKeyFlag consumes it.
     */
    private static int horizontalHold;
    private static int verticalHold;
    public static Random rng = new Random(0);
    /**
     * Bits: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key, 6 right soft key, 7 #, 8 *,
     * and 9 to 18 digits 0 to 9.
     */
    private static int keyBits;
    static boolean pointerSupported = false;
    static int pointerX;
    static int pointerY;
    /**
     * 0 means none, 1 pressed and 2 dragging; dragCount counts drags since the press, so a drag of
     * under 5 events still counts as a tap.
     */
    private static int pointerState = 0;
    private static int dragCount = 0;

    public GameCanvas()
    {
        instance = this;        
        display = Display.getDisplay(MisterHachi.app);
        colorCount = display.numColors();
        System.gc();
        paused = false;
        frameCount = 0;

        try
        {
            System.gc();
        }
        catch (Exception exception)
        {
        }

        // Pointer input is honoured only when both press and motion events are reported; every
        // pointer query checks this flag.
        pointerSupported = hasPointerEvents() && hasPointerMotionEvents();

        setFullScreenMode(true);
        setTitle(null);

        try
        {
            // The buffer is always portrait 360x640; landscape screens are handled by rotating it
            // in paint. If this throws, imgShade is not loaded either.
            backBuffer = Image.createImage(360, 640);
            imgShade = Image.createImage("/Shading.png");
        }
        catch (Exception e)
        {
        }
    }

    static void setFrameRate(int rate)
    {
        fps = rate;
        // Integer division, so 15 fps gives 66 ms; rate must not be 0.
        frameMillis = 1000 / fps;
    }

    public final void run()
    {  
        System.gc();

        Renderer.initGraphics();

        Renderer.loadImages();

        Renderer.loadFonts();

        frameDelta = 1;
        lastFrameTime = System.currentTimeMillis();
        setFrameRate(15);
        MusicPlayer.createPlayers();
        // Only records the request; the loop's first pass runs initState before any update.
        requestState(1);

        while (!exiting)
        {
            if (!paused)
            {
                try
                {
                    // The pending flag lets a state restart itself; resetting lastFrameTime
                    // afterwards keeps initialisation time from counting as elapsed frames.
                    if (stateChangePending || state != nextState)
                    {
                        initState(nextState);
                        lastFrameTime = System.currentTimeMillis();
                    }

                    if (state < 20)
                    {
                        GameState.update();
                    }
                    else
                    {
                        ConfigTables.update();
                    }

                    MusicPlayer.tick();
                }
                catch (Exception ex)
                {
                }

                stateTime += frameDelta;
                ++stateFrames;
                ++frameCount;
                // Blocks until paint has run, so update and paint alternate on this thread.
                repaintNow();
            }

            // number of whole frames elapsed, capped to avoid large jumps
            frameStartTime = System.currentTimeMillis();
            frameDelta = (int)((frameStartTime - lastFrameTime) / frameMillis);

            if (frameDelta > 5)
            {
                frameDelta = 5;
            }

            
            // Less than one period has passed, so the loop yields until a full period is reached
            // and counts it as one frame.
            if (frameDelta == 0)
            {
                frameDelta = 1;

                while (System.currentTimeMillis() - lastFrameTime < frameMillis)
                {
                    Thread.yield();
                }
            }
            
            try
            {
                Thread.sleep(5L);
            }
            catch (InterruptedException iex)
            {
            }

            // Advances by whole frame periods instead of jumping to now, keeping the remainder:
            // with 150 ms elapsed at 66 ms, delta 2 adds 132 ms and leaves 18 ms credited to the
            // next frame.
            lastFrameTime += frameDelta * frameMillis;
        }

        try
        {
            // Exceptions during shutdown are ignored, and the canvas reference is cleared
            // afterwards either way.
            MusicPlayer.stopTrack();
            MisterHachi.app.destroyApp(true);
            MisterHachi.app.notifyDestroyed();
            MisterHachi.canvas = null;
        }
        catch (Exception mex)
        {
        }

        MisterHachi.canvas = null;
    }

    static void resumeGame()
    {
        // States 20 and up restart track 1+stage, states 4 to 19 restart track 0, and states 0 to
        // 3 start none.
        if (state >= 20)
        {
            MusicPlayer.requestTrack((byte) (1 + ConfigTables.stage), true, 0);
        }
        else if (state > 3)
        {
            MusicPlayer.requestTrack((byte) 0, true, 0);
        }

        paused = false;
    }

    static void requestState(int requestedState)
    {
        // The switch happens at the top of the next loop pass, so the current update and paint
        // finish under the old state.
        nextState = requestedState;
        stateChangePending = true;        
    }

    static void initState(int targetState)
    {
        // slideOutActive is not reset here, unlike the other transition fields.
        slideStep = 0;
        slideInActive = false;
        transitionDone = false;

        try
        {
            System.gc();
            // While true, paint skips scene rendering, so nothing is drawn while init is still
            // running; it is cleared below even if init threw.
            loading = true;
            prevState = state;
            nextState = targetState;
            state = targetState;
            stateFrames = 0;
            stateTime = 0;
            stateChangePending = false;
            System.gc();

            if (targetState < 20)
            {
                GameState.init();
            }
            else
            {
                ConfigTables.init();
            }
        }
        catch (Exception ex)
        {
        }

        loading = false;

        // States 22, 23 and 24 keep keys held across the switch; all others start with no keys
        // pressed.
        if (targetState != 22 && targetState != 23 && targetState != 24)
        {
            keyBits = 0;
        }
    }

    static void drawSoftKeys(int leftSprite, int rightSprite)
    {
        // Soft keys are hidden while any transition runs or has finished; icons go at the bottom
        // corners, x 2 and 358 at y 638.
        boolean ready = !slideOutActive && !slideInActive && !transitionDone;

        if (ready)
        {                    
            if (leftSprite != -1)
            {
                Renderer.drawSprite(leftSprite, 2, 638, 0, 0);
            }

            if (rightSprite != -1)
            {
                Renderer.drawSprite(rightSprite, 358, 638, 0, 0);
            }
        }
        
    }

    static int randomRange(int min, int max)
    {
        // Inclusive on both ends when min <= max: min 2, max 5 gives 2 + |r % 4|, a value from 2
        // to 5.
        return min + Math.abs(rng.nextInt() % Math.abs(max + 1 - min));        
    }

    static int randomBelow(int maxBound)
    {
        // A negative bound gives a signed result strictly between maxBound and -maxBound, because
        // nextInt may be negative; a positive bound gives 0 to maxBound-1.
        if (maxBound < 0)
        {
            return rng.nextInt() % -maxBound;
        }
        else
        {
            return Math.abs(rng.nextInt()) % maxBound;
        }
    }

    public final void paint(Graphics g)
    {
        try
        {
            Graphics backG = backBuffer.getGraphics();       

            // Renderer's drawing calls now target the back buffer rather than the screen.
            Renderer.setGraphics(backG);
            
            try
            {
                if (Renderer.loadingScreen)
                {
                    ++Renderer.loadingFrames;

                    // On the first state, the whole buffer is cleared to black before the bar is
                    // drawn.
                    if (state == 1)
                    {
                        Renderer.setColor(0);
                        Renderer.fillRect(0, 0, 360, 640);
                    }

                    // The banner is drawn only on the first loading frame; later frames draw over
                    // it.
                    if (Renderer.loadingFrames == 1)
                    {
                        Renderer.drawBanner(backG, 0, 280, 360, 80, 0, 200);
                    }

                    Renderer.setColor(0xFFFFFF);
                    Renderer.fillRect(0, 280, 360, 1);
                    Renderer.fillRect(0, 360, 360, 1);
                    Renderer.drawRect(118, barY - 2, 123, barHeight + 3);
                    Renderer.setColor(0);
                    Renderer.fillRect(120, barY, 120, barHeight);
                    Renderer.setColor(0xFF8800);
                    // Fill scales to 120 pixels; for example, 5 of 20 loaded gives 30 pixels.
                    // loadTotal must be nonzero.
                    Renderer.fillRect(120, barY, 120 * Renderer.loadedCount / Renderer.loadTotal, barHeight);
                    // Scaled to 0..360 and then to a percentage: 5 of 20 gives 90, and 90*100/360
                    // = 25, shown as "25%".
                    int progress = Renderer.loadedCount * 360 / Renderer.loadTotal;
                    backG.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
                    Renderer.setColor(0xFF8800);
                    backG.drawString(progress * 100 / 360 + "%",
                                     240 - backG.getFont().stringWidth(progress * 100 / 360 + "%"),
                                     320 - (backG.getFont().getBaselinePosition() >> 1) - 1, 0);
                    // redraw the label in black over the filled part of the bar
                    backG.setClip(120, barY, 120 * Renderer.loadedCount / Renderer.loadTotal, barHeight);
                    Renderer.setColor(0);
                    backG.drawString(progress * 100 / 360 + "%",
                                     240 - backG.getFont().stringWidth(progress * 100 / 360 + "%"),
                                     320 - (backG.getFont().getBaselinePosition() >> 1) - 1, 0);
                    backG.setClip(0, 0, 640, 640);
                }
                else if (!loading)
                {
                    if (state < 20)
                    {
                        GameState.paint(backG);
                    }
                    else
                    {
                        ConfigTables.paint(backG);
                    }

                    if (slideOutActive)
                    {
                        // Grows 30 pixels per step (360/12); the two pointed black panels start at
                        // the centre and move outward until step 12 clears the flag.
                        int columnWidth = 360 * slideStep / 12;
                        Renderer.setColor(0);
                        Renderer.fillRect(columnWidth + 180, 0, 180, 640);
                        Renderer.fillTriangle(columnWidth, 0, columnWidth + 180, 0, columnWidth + 180, 320);
                        Renderer.fillTriangle(columnWidth, 640, columnWidth + 180, 640, columnWidth + 180, 320);
                        Renderer.fillRect(-columnWidth, 0, 180, 640);
                        Renderer.fillTriangle(180 - columnWidth, 0, 360 - columnWidth, 0, 180 - columnWidth, 320);
                        Renderer.fillTriangle(180 - columnWidth, 640, 360 - columnWidth, 640, 180 - columnWidth, 320);

                        if (++slideStep >= 12)
                        {
                            slideOutActive = false;
                            slideStep = 0;
                        }
                    }
                    else if (slideInActive)
                    {  
                        // Panels start off-screen at x -360 and 540 and move inward 30 pixels per
                        // step; at step 12 transitionDone is set, while slideInActive stays true
                        // and slideStep keeps rising.
                        int columnWidth = 360 * slideStep / 12;
                        Renderer.setColor(0);
                        Renderer.fillRect(columnWidth - 360, 0, 180, 640);
                        Renderer.fillTriangle(columnWidth - 180, 0, columnWidth - 180, 640, columnWidth, 320);
                        Renderer.fillRect(540 - columnWidth, 0, 180, 640);
                        Renderer.fillTriangle(540 - columnWidth, 0, 540 - columnWidth, 640, 360 - columnWidth, 320);                        

                        if (++slideStep >= 12)
                        {
                            transitionDone = true;
                        }
                    }
                }

                // A portrait display receives the buffer unchanged; otherwise the buffer is drawn
                // with TRANS_ROT270, so the 360x640 image fills a 640x360 screen, and the pointer
                // handlers invert this mapping.
                if (this.getWidth() < this.getHeight())
                {
                    g.drawImage(backBuffer, 0, 0, 0);
                }
                else
                {
                    g.drawRegion(backBuffer, 0, 0, 360, 640, Sprite.TRANS_ROT270, 0, 0, 0);
                }
            }
            catch (Exception innerEx)
            {
            }

            Renderer.clip(0, 0, 380, 660);
            Renderer.setColor(0);
            Renderer.fillRect(0, 640, 365, 20);
            Renderer.fillRect(360, 0, 20, 645);
        }
        catch (Exception ex)
        {
        }
    }

    static void repaintNow()
    {
        instance.repaint();
        // serviceRepaints blocks until the pending paint has completed.
        instance.serviceRepaints();
    }

    static boolean clearKeyFlag(int keyMask)
    {
        // Returns true once per held direction marker and clears it: 1 and 2 check horizontalHold,
        // 4 and 8 check verticalHold, and any other mask returns false.
        if ((keyMask != 1 && keyMask != 2) || horizontalHold != keyMask)
        {
            if ((keyMask != 4 && keyMask != 8) || verticalHold != keyMask)
            {
                return false;
            }
            else
            {
                verticalHold = 0;
                return true;
            }
        }
        else
        {
            horizontalHold = 0;
            return true;
        }
    }

    public final synchronized void keyPressed(int keyCode)
    {
        int gameAction = 0;

        try
        {
            // getGameAction may throw for some codes; gameAction then stays 0, which matches no
            // action.
            gameAction = getGameAction(keyCode);
        }
        catch (Exception ex)
        {
        }

        // Soft keys and the #, * and digit codes (35, 42, 48 to 57) are tested before game
        // actions, so a digit that maps to a direction, such as 2 for UP, sets only its digit bit.
        if (keyCode == -6)
        {
            keyBits |= 0x20;
        }
        else if (keyCode == -7)
        {
            keyBits |= 0x40;
        }
        else if (keyCode == 35)
        {
            keyBits |= 0x80;
        }
        else if (keyCode == 42)
        {
            keyBits |= 0x100;
        }
        else if (keyCode == 48)
        {
            keyBits |= 0x200;
        }
        else if (keyCode == 49)
        {
            keyBits |= 0x400;
        }
        else if (keyCode == 50)
        {
            keyBits |= 0x800;
        }
        else if (keyCode == 51)
        {
            keyBits |= 0x1000;
        }
        else if (keyCode == 52)
        {
            keyBits |= 0x2000;
        }
        else if (keyCode == 53)
        {
            keyBits |= 0x4000;
        }
        else if (keyCode == 54)
        {
            keyBits |= 0x8000;
        }
        else if (keyCode == 55)
        {
            keyBits |= 0x10000;
        }
        else if (keyCode == 56)
        {
            keyBits |= 0x20000;
        }
        else if (keyCode == 57)
        {
            keyBits |= 0x40000;
        }
        else if (keyCode <= 53 || keyCode >= 57)
        {
            // Game action values 1, 6, 2, 5 and 8 are UP, DOWN, LEFT, RIGHT and FIRE, mapped to
            // bits 0 to 4.
            if (gameAction == 1)
            {
                keyBits |= 1;
            }
            else if (gameAction == 6)
            {
                keyBits |= 2;
            }
            else if (gameAction == 2)
            {
                keyBits |= 4;
            }
            else if (gameAction == 5)
            {
                keyBits |= 8;
            }
            else if (gameAction == 8)
            {
                keyBits |= 0x10;
            }
        }
    }

    public final synchronized void keyReleased(int keyCode)
    {
        int gameAction = 0;

        try
        {
            gameAction = getGameAction(keyCode);
        }
        catch (Exception ex)
        {
        }

        // Mirrors keyPressed, clearing the same bit; both callbacks lock the canvas, as checkKey
        // does.
        if (keyCode == -6)
        {
            keyBits &= ~0x20;
        }
        else if (keyCode == -7)
        {
            keyBits &= ~0x40;
        }
        else if (keyCode == 35)
        {
            keyBits &= ~0x80;
        }
        else if (keyCode == 42)
        {
            keyBits &= ~0x100;
        }
        else if (keyCode == 48)
        {
            keyBits &= ~0x200;
        }
        else if (keyCode == 49)
        {
            keyBits &= ~0x400;
        }
        else if (keyCode == 50)
        {
            keyBits &= ~0x800;
        }
        else if (keyCode == 51)
        {
            keyBits &= ~0x1000;
        }
        else if (keyCode == 52)
        {
            keyBits &= ~0x2000;
        }
        else if (keyCode == 53)
        {
            keyBits &= ~0x4000;
        }
        else if (keyCode == 54)
        {
            keyBits &= ~0x8000;
        }
        else if (keyCode == 55)
        {
            keyBits &= ~0x10000;
        }
        else if (keyCode == 56)
        {
            keyBits &= ~0x20000;
        }
        else if (keyCode == 57)
        {
            keyBits &= ~0x40000;
        }
        else
        {
            if (gameAction == 1)
            {
                keyBits &= ~1;
            }
            else if (gameAction == 6)
            {
                keyBits &= ~2;
            }
            else if (gameAction == 2)
            {
                keyBits &= ~4;
            }
            else if (gameAction == 5)
            {
                keyBits &= ~8;
            }
            else if (gameAction == 8)
            {
                keyBits &= ~0x10;
            }
        }
    }

    static boolean checkKey(byte keyBit, boolean clear)
    {
        boolean isPressed;

        synchronized (instance)
        {
            // With clear set, a held key reads true only once per press, because XOR clears its
            // bit; without clear, the bit is only read.
            if ((isPressed = (keyBits & (1 << keyBit)) != 0) && clear)
            {
                keyBits ^= (1 << keyBit);
            }
        }
        return isPressed;
    }

    protected final void hideNotify()
    {
        // Stops loop updates; the music player gets up to 1.5 s, checked every 150 ms, to settle
        // before the track is stopped.
        paused = true;
        long startTime = System.currentTimeMillis();

        // wait for the player to settle, but not longer than 1.5 s
        while (MusicPlayer.busy && System.currentTimeMillis() - startTime < 1500L)
        {
            try
            {
                Thread.sleep(150L);
            }
            catch (Exception ex)
            {
            }
        }

        MusicPlayer.stopTrack();

        // Switches to scene 1 only when ConfigTables allows pausing and menuMode is 0.
        if (ConfigTables.pausable && ConfigTables.menuMode == 0)
        {
            ConfigTables.setScene(1);
        }
    }

    protected final void showNotify()
    {
        resumeGame();
    }

    protected final void pointerPressed(int x, int y)
    {
        pointerState = 1;
        pointerX = x;
        pointerY = y;
        // A new press resets the drag counter that lets short drags count as taps.
        dragCount = 0;

        // landscape screen: map to portrait coordinates
        if (getWidth() > getHeight())
        {
            // Inverts the 270-degree rotation used in paint: a touch at (100, 50) on a landscape
            // screen maps to buffer point (310, 100).
            pointerX = 360 - y;
            pointerY = x;
        }
    }

    protected final void pointerDragged(int x, int y)
    {
        pointerState = 2;
        pointerX = x;
        pointerY = y;
        ++dragCount;

        if (getWidth() > getHeight())
        {
            // Applies the same landscape-to-buffer mapping as pointerPressed.
            pointerX = 360 - y;
            pointerY = x;
        }
    }

    protected final void pointerReleased(int x, int y)
    {
        pointerState = 0;
        // Coordinates of -1 make every rectangle test fail until the next press.
        pointerX = -1;
        pointerY = -1;
        dragCount = 0;
    }

    static boolean isPointerTap(boolean strictTap, boolean draggable)
    {
        boolean isPointerTap;

        // True for a press, a drag of under 5 events, or any drag when draggable is set.
        isPointerTap = pointerState == 1 ||
                       pointerState == 2 && dragCount < 5 ||
                       pointerState == 2 && draggable;

        return isPointerTap && pointerSupported;
    }

    static boolean isPointerInRect(int left, int top, int right, int bottom, boolean strictTap, boolean draggable)
    {
        boolean inRect;

        inRect = pointerState == 1 ||
                 pointerState == 2 && dragCount < 5 ||
                 pointerState == 2 && draggable;

        // The bounds are strict, so a point on an edge misses; a hit with strictTap and not
        // draggable resets pointerState so the same press is not reported again.
        if ((inRect = inRect && pointerSupported &&
                      pointerX > left && pointerX < right &&
                      pointerY > top && pointerY < bottom) && strictTap && !draggable)
        {
            pointerState = 0;
        }

        return inRect;
    }

    static boolean isSoftKeyTapped(int col, boolean clear)
    {        
        boolean touched = false;

        if (pointerSupported)
        {
            // Only a press or short drag counts; column 0 is the bottom-left area from x 1 to
            // buttonWidth, and column 1 is the bottom-right area ending at x 360, both within
            // buttonHeight above y=640.
            if (pointerState == 1 || pointerState == 2 && dragCount < 5)
            {
                if ((col == 0 && pointerX > 1 && pointerX < buttonWidth && pointerY > 640 - buttonHeight) && pointerY < 640)
                {
                    touched = true;
                }

                if ((col == 1 && pointerX > 360 - buttonWidth && pointerX < 360) && pointerY > 640 - buttonHeight && pointerY < 640)
                {
                    touched = true;
                }
            }

            // A hit resets pointerState so a single tap triggers the soft key only once.
            if (touched)
            {
                pointerState = 0;
            }
        }

        return touched;
    }

    static void vibrate()
    {
        // Probes vibration with a 1 ms pulse; vibrateSupported becomes true only if startVibra did
        // not throw, and once true no further probes run.
        if (!vibrateSupported)
        {
            try
            {
                vibrateSupported = false;
                DeviceControl.startVibra(1, 1);
                vibrateSupported = true;
                DeviceControl.stopVibra();
            }
            catch (Exception ex)
            {
            }
        }
    }

    static void vibrateFor(int duration)
    {
        try
        {
            // Needs a successful probe and the user setting; vibrates at level 50 for the given
            // duration.
            if (vibrateSupported && vibrateEnabled)
            {
                DeviceControl.startVibra(50, duration);
            }
        }
        catch (Exception ex)
        {
        }        
    }

    /**
     * Set by requestState and cleared by initState; declaring it last does not matter, because it
     * needs no initialiser and defaults to false.
     */
    private static boolean stateChangePending;
}
