/*
 * Runs the game from one thread on a full-screen canvas. run() loads drawing and audio resources,
 * then loops: it enters any requested state, updates MenuScreen (states below 20) or GameScreen
 * (20 and up), and repaints synchronously. paint() draws a loading bar while Draw reports
 * progress; otherwise it draws the current screen plus a 12-frame black slide transition. Key and
 * pointer callbacks arrive on the platform's event thread and only record bits and coordinates.
 * Update code reads and clears these through consumeKey, consumeDirection and the pointer queries,
 * and state changes go through requestState.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable
{
	// rendering
	static Image shadingImage;
	static int shadingHeight;
	private static GameCanvas instance;
	private static Display display;
	static int colorCount;

	// states
	static int state;
	private static int requestedState;
	static int previousState;
	private static int frameTicks; 			// number of passed frames since starting current state
	static int frameCount; 				// number of rendered frames since starting current state
	private static boolean stateChangePending;
	static boolean loading = true;

	public static int renderCount;		// number of rendered frames
	private static int frameDelta;		// time (in frames) passed since last render
	private static long currentTime;
	private static long lastFrameTime;
	static int fps=30;
	/**
	 * Milliseconds per frame, 33 at the initial 30 fps; setFps recomputes it when the rate
	 * changes.
	 */
	private static int frameMillis = (1000/fps);

	public static boolean paused;

	static boolean quit = false;

	// language data
	static byte selectedIndex = -1;
	/**
	 * Lengths of languageStrings (97) and menuStrings (29); static fields initialise top to
	 * bottom, so this must stay declared above those arrays.
	 */
	private static int[] gridSizes = {97, 29};
	static String[] languageFiles = {"/lng"};
	static String[] languageStrings = new String[gridSizes[0]];
	static String[] menuStrings = new String[gridSizes[1]];
	static String[] languageNames = {"English","Español","日本語"};

	// interface
	private static int softKeyWidth = Draw.table[11][3];
	static final int softKeyHeight = Draw.table[11][4];

	// transitions
	static boolean slidingIn;
	static boolean slidingOut;
	static boolean transitionDone;
	static int transitionFrame;

	// loading indicator
	private static int barHeight = (Draw.sizes[1]-2);
	/**
	 * Centres the bar on y=104, half of the 208-pixel screen height that paint fills.
	 */
	private static int barY = 104-(barHeight>>1);

	// vibration
	static boolean vibrationEnabled = true;
	static boolean vibrationOn = false;

	// randomness
	public static Random random = new Random(0);

	// input
	private static int horizontalHold;		// horizontal direction marker, cleared by consumeDirection
	/**
	 * Directions are held as 1 or 2 horizontally and 4 or 8 vertically, and consumeDirection
	 * clears them to 0.
	 */
	private static int verticalHold;
	// key bits: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft, 6 right soft, 7 #, 8 *, 9-18 digits 0-9
	private static int keyState;
	static boolean pointerEnabled = false;
	static int pointerX;
	static int pointerY;
	/**
	 * 0 means no pointer, 1 pressed and 2 dragging; dragCount counts drag events since the press,
	 * so a short drag of under 5 events still counts as a tap.
	 */
	private static int pointerState = 0;
	private static int dragCount = 0;

	public GameCanvas()
	{
		instance = this;
		display = Display.getDisplay(MisterHachi.app);
		colorCount = display.numColors();
		System.getProperty("microedition.platform");
		display.setCurrent(instance);

		System.gc();
		paused = false;
		renderCount = 0;
		System.gc();

		// pointer setup
		pointerEnabled = false;
		// Pointer input is honoured only when both press and motion events are reported; every
		// pointer query checks this flag.
		pointerEnabled = this.hasPointerEvents() && this.hasPointerMotionEvents();

		setFullScreenMode(true);

		this.setTitle(null);

		// If the image cannot be loaded, the constructor still completes, with shadingImage null
		// and shadingHeight 0.
		try
		{
			shadingImage = Image.createImage("/Shading.png");
			shadingHeight = shadingImage.getHeight();
		}
		catch(Exception e){}
	}
	
	/**
	 * Integer division, so 15 fps gives 66 ms per frame; newFps must not be 0.
	 */
	static void setFps(int newFps) 
	{
		fps = newFps;
		frameMillis = 1000/fps;
	}
	
	public final void run()
	{
		System.gc();

		Draw.init();
		Draw.initImages();
		Draw.initFonts();

		frameDelta = 1;
		lastFrameTime = System.currentTimeMillis();

		// All frame timing from here on uses 66 ms periods.
		setFps(15);

		AudioPlayer.init();

		// Only records the request; the loop's first iteration performs enterState before any
		// update.
		requestState(1);

		while (!quit)
		{
			if (!GameCanvas.paused)
			{
				try
				{
					//Update
					if (stateChangePending || state != requestedState)
					{
						// Restarting lastFrameTime afterwards keeps the time spent initialising
						// from counting as elapsed frames.
						enterState(requestedState);
						lastFrameTime = System.currentTimeMillis();
					}
					
					if(state < 20) MenuScreen.update(); else GameScreen.update();

					AudioPlayer.update();
				}
				catch (Exception e)
				{
				}

				frameTicks += frameDelta;
				frameCount++;
				renderCount++;
				// Blocks until paint has run, so update and paint alternate on this thread.
				repaintNow();
			}

			currentTime = System.currentTimeMillis();

			// Whole frame periods since lastFrameTime, for example 150 ms at 66 ms per frame gives
			// 2, capped at 5 to limit catch-up after a stall.
			frameDelta = (int)((currentTime - lastFrameTime) / frameMillis);

			if (frameDelta > 5)
				frameDelta = 5;

			// Less than one period has passed, so the loop yields until a full period is reached
			// and then counts it as one frame.
			if (frameDelta == 0)
			{
				// we rendered too soon, so we take a short break
				frameDelta = 1;
				while (System.currentTimeMillis() - lastFrameTime < frameMillis)
					Thread.yield();
			}

			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException ex)
			{
			}
			
			// Advances by exact multiples of frameMillis rather than jumping to now, so the
			// remainder carries into the next frame; with 150 ms elapsed and delta 2, 132 ms is
			// added and 18 ms remains credited.
			lastFrameTime += (long)(frameDelta*frameMillis);
		}
		
		// stop all sounds before closing
		try
		{
			// Exceptions during shutdown are ignored, so the canvas reference is still cleared
			// below.
			AudioPlayer.stopAll();
			MisterHachi.app.destroyApp(true);
			MisterHachi.app.notifyDestroyed();
			MisterHachi.canvas = null;
		}
		catch(Exception ex){}

		MisterHachi.canvas = null;
	}
	
	static void resume() 
	{
		// States 20 and up restart track 1+musicIndex, states 4 to 19 restart track 0, and states
		// 0 to 3 play nothing.
		if(state>=20)
			AudioPlayer.play((byte)(1+GameScreen.musicIndex), true, 0);
		else if (state > 3)
			AudioPlayer.play((byte)(0), true, 0);
		
		GameCanvas.paused = false;
	}
	
	static void requestState(int nextState) 
	{
		// The switch happens at the top of the next loop pass, so the current update and paint
		// finish under the old state; the pending flag lets a state restart itself.
		GameCanvas.requestedState = nextState;
		GameCanvas.stateChangePending = true;
	}
	
	static void enterState(int requestedState) 
	{
		// slidingIn is not reset here, unlike the other transition fields.
		transitionFrame = 0;
		slidingOut = false;
		transitionDone = false;
		
		try 
		{
			System.gc();

			// While true, paint skips regular rendering, so a screen is not drawn while its
			// initState is still running.
			loading = true;
			
			GameCanvas.previousState = GameCanvas.state;
			GameCanvas.requestedState = requestedState;
			GameCanvas.state = requestedState;
			GameCanvas.frameCount = 0;
			GameCanvas.frameTicks = 0;
			GameCanvas.stateChangePending = false;

			System.gc();
			
			if(requestedState < 20)
				MenuScreen.initState();
			else
				GameScreen.initState();
		}
		catch (Exception e) 
		{
		}
		
		// Cleared even if initState threw.
		loading = false;
		
		// states 22-24 keep the pressed keys
		if(requestedState != 22 && requestedState != 23 && requestedState != 24)
			keyState = 0;
	}
	
	static void drawSoftKeys(int leftIcon, int rightIcon) 
	{
		if (!slidingIn && !slidingOut && !transitionDone) 
		{
			// Icons appear only while no transition is running or finished, at the bottom corners
			// (x 2 and 174, y 206).
			if (leftIcon != -1)
				Draw.drawIcon(leftIcon, 2, 206, 0, 0);
			if (rightIcon != -1)
				Draw.drawIcon(rightIcon, 174, 206, 0, 0);
		}
	}

	static int randomInRange(int min, int max) 
	{
		// Inclusive on both ends when min <= max: min 2, max 5 gives 2 + |r % 4|, a value from 2
		// to 5.
		return min + Math.abs(random.nextInt() % Math.abs((max + 1) - min));
	}
	
	static int randomBelow(int amount) 
	{
		// A positive amount gives 0 to amount-1; a negative amount gives a signed result strictly
		// between amount and -amount, since nextInt may be negative.
		return amount < 0 ? random.nextInt() % -amount : Math.abs(random.nextInt()) % amount;
	}

	public final void paint(Graphics g) 
	{
		try 
		{
			Draw.setGraphics(g);

			try 
			{
				if (Draw.showingProgress) 
				{
					// show progress bar
					Draw.progressFrames++;

					// On the first state, the whole 176x208 screen is cleared to black before the
					// bar.
					if(state == 1) 
					{
						Draw.setColor(0);
						Draw.fillRect(0, 0, 176, 208);
					}

					// Shading is drawn only on the first progress frame; later frames draw over
					// what remains on screen.
					if(Draw.progressFrames == 1)
						Draw.drawShading(g, 0, 91, 176, 26);

					Draw.setColor(0xFFFFFF);
					Draw.fillRect(0, 91, 176, 1);
					Draw.fillRect(0, 117, 176, 1);
					Draw.drawRect(57, barY-2, 62, barHeight+3);

					Draw.setColor(0x000000);
					Draw.fillRect(59, barY, 59, barHeight);

					Draw.setColor(0xFF8800);
					// Fill width scales to 59 pixels, for example 59*3/12 = 14 at progress 3 of
					// 12; progressMax must be nonzero.
					Draw.fillRect(59, barY, 59*Draw.progress/Draw.progressMax, barHeight);

					// Progress is scaled to 0..360 and then to a percentage: 3 of 12 gives 90, and
					// 90*100/360 = 25, shown as "25%".
					int texto = Draw.progress*360/Draw.progressMax;

					g.setFont(Font.getFont(0,Font.STYLE_BOLD,8));
					Draw.setColor(0xFF8800);
					g.drawString(texto*100/360+"%", 117-g.getFont().stringWidth(texto*100/360+"%"), 104-(g.getFont().getBaselinePosition()>>1)-1, 0);
					// Redraws the label in black clipped to the filled part, so text reads orange
					// over the empty bar and black over the orange fill.
					g.setClip(59, barY, 59*Draw.progress/Draw.progressMax, barHeight);
					Draw.setColor(0x000000);
					g.drawString(texto*100/360+"%", 117-g.getFont().stringWidth(texto*100/360+"%"), 104-(g.getFont().getBaselinePosition()>>1)-1, 0);
					g.setClip(0, 0, 208, 208);
				}
				else if (!loading) 
				{
					// regular rendering
					if(state < 20)
						MenuScreen.render(g);
					else
						GameScreen.render(g);

					// draw current transition
					if (slidingIn) 
					{
						// The offset grows 176/12 per frame (88 at frame 6); two pointed black
						// panels move apart from the centre until frame 12 clears slidingIn.
						int slideX = transitionFrame*176/12;
						Draw.setColor(0);
						Draw.fillRect(88+slideX, 0, 88, 208);
						Draw.fillTriangle(slideX, 0, 88+slideX, 0, 88+slideX, 104);
						Draw.fillTriangle(slideX, 208, 88+slideX, 208, 88+slideX, 104);
						Draw.fillRect(0-slideX, 0, 88, 208);
						Draw.fillTriangle(88-slideX, 0, 88-slideX+88, 0, 88-slideX, 104);
						Draw.fillTriangle(88-slideX, 208, 88-slideX+88, 208, 88-slideX, 104);

						if (++transitionFrame >= 12) 
						{
							slidingIn = false;
							transitionFrame = 0;
						}
					}
					else if (slidingOut) 
					{
						// Panels start off-screen and move toward the centre; at frame 12
						// transitionDone is set, while slidingOut stays true and transitionFrame
						// keeps rising.
						int slideX = transitionFrame*176/12;
						Draw.setColor(0);
						Draw.fillRect(-176+slideX, 0, 88, 208);
						Draw.fillTriangle(-88+slideX, 0, -88+slideX, 208, slideX, 104);
						Draw.fillRect(264-slideX, 0, 88, 208);
						Draw.fillTriangle(264-slideX, 0, 264-slideX, 208, 176-slideX, 104);

						if (++transitionFrame >= 12)
							transitionDone = true;
					}
				}
			}
			catch (Exception e) 
			{ 
			}
			// Runs even if screen drawing threw, painting black strips below y=208 and right of
			// x=176 over anything drawn outside the 176x208 area.
			Draw.setClip(0, 0, 196, 228);
			Draw.setColor(0x000000);
			Draw.fillRect(0, 208, 181, 20);
			Draw.fillRect(176, 0, 20, 213);

		}
		catch (Exception e) 
		{ 
		}
	}
	
	//This is unsynchronized
	static void repaintNow() 
	{
		instance.repaint();
		// serviceRepaints blocks until the pending paint has finished.
		instance.serviceRepaints();
	}
	
	//---------------------------------------------------------
	//DONE WITH NON INPUT PRIMITIVES
	//---------------------------------------------------------
	
	static boolean consumeDirection(int direction) 
	{
		// Returns true once per held direction marker and clears it; values other than 1, 2, 4 and
		// 8 always return false.
		if (direction == 1 || direction == 2) 
		{
			if (horizontalHold == direction) 
			{
				horizontalHold = 0;
				return true;
			}
		}
		else if (direction == 4 || direction == 8) 
		{
			if (verticalHold == direction) 
			{
				verticalHold = 0;
				return true;
			}
		}
		return false;
	}

	public final synchronized void keyPressed(int key) 
	{
		// getGameAction may throw for some codes; gameAction then stays 0, which matches no
		// action.
		int gameAction = 0;

		try
		{
		gameAction = getGameAction(key);
		}
		catch(Exception e){};

		if (key == -6)				// left soft key
			keyState |= 1 << 5;
		else if (key == -7)			// right soft key
			keyState |= 1 << 6;
		else if (key == KEY_POUND)
			keyState |= 1 << 7;
		else if (key == KEY_STAR)
			keyState |= 1 << 8;
		else if (key == KEY_NUM0)
			keyState |= 1 << 9;
		else if (key == KEY_NUM1)
			keyState |= 1 << 10;
		else if (key == KEY_NUM2)
			keyState |= 1 << 11;
		else if (key == KEY_NUM3)
			keyState |= 1 << 12;
		else if (key == KEY_NUM4)
			keyState |= 1 << 13;
		else if (key == KEY_NUM5)
			keyState |= 1 << 14;
		else if (key == KEY_NUM6)
			keyState |= 1 << 15;
		else if (key == KEY_NUM7)
			keyState |= 1 << 16;
		else if (key == KEY_NUM8)
			keyState |= 1 << 17;
		else if (key == KEY_NUM9)
			keyState |= 1 << 18;
		else if((key <= KEY_NUM5 || key >= KEY_NUM9))
		{
			// Digit keys are tested first, so a digit that also maps to a game action, such as 2
			// for UP, sets only its digit bit.
			if (gameAction == FIRE)
				keyState |= 1 << 4;
			else if (gameAction == RIGHT) 
				keyState |= 1 << 3;
			else if (gameAction == LEFT) 
				keyState |= 1 << 2;
			else if (gameAction == UP) 
				keyState |= 1 << 0;
			else if (gameAction == DOWN) 
				keyState |= 1 << 1;
		}
	}

	public final synchronized void keyReleased(int key) 
	{
		// Mirrors keyPressed by clearing the same bit; both callbacks lock the canvas, as
		// consumeKey does.
		int gameAction = 0;

		try
		{
		gameAction = getGameAction(key);
		}
		catch(Exception e){};

		if (key == -6)				// left soft key
			keyState &= ~(1 << 5);
		else if (key == -7)			// right soft key
			keyState &= ~(1 << 6);
		else if (key == KEY_POUND)
			keyState &= ~(1 << 7);
		else if (key == KEY_STAR)
			keyState &= ~(1 << 8);
		else if (key == KEY_NUM0)
			keyState &= ~(1 << 9);
		else if (key == KEY_NUM1)
			keyState &= ~(1 << 10);
		else if (key == KEY_NUM2)
			keyState &= ~(1 << 11);
		else if (key == KEY_NUM3)
			keyState &= ~(1 << 12);
		else if (key == KEY_NUM4)
			keyState &= ~(1 << 13);
		else if (key == KEY_NUM5)
			keyState &= ~(1 << 14);
		else if (key == KEY_NUM6)
			keyState &= ~(1 << 15);
		else if (key == KEY_NUM7)
			keyState &= ~(1 << 16);
		else if (key == KEY_NUM8)
			keyState &= ~(1 << 17);
		else if (key == KEY_NUM9)
			keyState &= ~(1 << 18);
		else if (gameAction == UP)
			keyState &= ~(1 << 0);
		else if (gameAction == DOWN)
			keyState &= ~(1 << 1);
		else if (gameAction == LEFT)
			keyState &= ~(1 << 2);
		else if (gameAction == RIGHT)
			keyState &= ~(1 << 3);
		else if (gameAction == FIRE)
			keyState &= ~(1 << 4);
	}
	
	static boolean consumeKey(byte key, boolean consume) 
	{
		boolean consumed;
		synchronized (instance)
		{
		// With consume set, a held key reports true only once per press, because XOR clears its
		// bit; without consume, the bit is only read. For example, key 11 tests 1<<11, the digit 2
		// bit.
		if ((consumed = (keyState & (1<<key)) != 0) && consume)
			keyState ^= (1<<key);
		}
		return consumed;
	}

	protected final void hideNotify() 
	{
		// Pausing stops the loop's updates; audio gets up to 1.5 s, checked every 150 ms, to
		// finish before everything is stopped.
		paused = true;

    long startTime = System.currentTimeMillis();
		// wait for the audio to finish, at most 1.5 seconds
		while(AudioPlayer.busy && (System.currentTimeMillis() - startTime < 1500L))
      try
      {
        Thread.sleep(150);
      }
      catch(Exception e) {};

		AudioPlayer.stopAll();

		// The game screen is paused only when GameScreen allows it and resumeStep is 0.
		if (GameScreen.resumeReady && GameScreen.resumeStep == 0)
			GameScreen.pause(1);
	}

	protected final void showNotify()
	{
		resume();
	}
	
	protected final void pointerPressed(int x, int y)
	{
		pointerState = 1;
		pointerX = x;
		pointerY = y;
		// A new press resets the drag counter that keeps short drags counting as taps.
		dragCount = 0;
	}

	protected final void pointerDragged(int x, int y)
	{
		pointerState = 2;
		pointerX = x;
		pointerY = y;
		dragCount++;
	}

	protected final void pointerReleased(int x, int y)
	{
		pointerState = 0;
		// Coordinates of -1 make every rectangle test fail until the next press.
		pointerX = -1;
		pointerY = -1;
		dragCount = 0;
	}

	static boolean isPointerHeld(boolean includeDeadPresses, boolean allowDrags) 
	{
		boolean result;
		// True for a press, a drag of under 5 events, or any drag when allowDrags is set, and only
		// while pointerEnabled.
		if((result = (pointerState == 1) || (pointerState == 2 && dragCount < 5) 
			|| (pointerState == 2 && allowDrags) ) && pointerEnabled)
		{
			return true;
		}
		else
			return false;
	}

	static boolean isPointerInRect(int minX, int minY, int maxX, int maxY, boolean consume, boolean allowDrags) 
	{
		boolean result = false;
		// The bounds are strict, so a pointer exactly on an edge misses; a consuming, non-drag hit
		// resets pointerState so the same press is not reported again.
		if((result = (pointerState == 1) || (pointerState == 2 && dragCount < 5) 
			|| (pointerState == 2 && allowDrags) ) && pointerEnabled
			&& pointerX > minX 
			&& pointerX < maxX 
			&& pointerY > minY 
			&& pointerY < maxY)
		{
			if(consume && !allowDrags)
				pointerState = 0;
			return true;
		}
		else
			return false;
	}

	static boolean isSoftKeyPressed(int softKey, boolean includeDeadPresses) 
	{
		boolean result = false;

		if(pointerEnabled)
		{
			// Soft keys respond only to a press or short drag; the left area is x 1..softKeyWidth
			// and the right area ends at x 176, both within softKeyHeight above y=208.
			if((pointerState == 1) || (pointerState == 2 && dragCount < 5))
			{
				if(softKey == 0
					&& pointerX > 1
					&& pointerX < softKeyWidth
					&& pointerY > 208-softKeyHeight
					&& pointerY < 208 )
				{
					result = true;
				}

				if(softKey == 1 
					&& pointerX > 176-softKeyWidth
					&& pointerX < 176
					&& pointerY > 208-softKeyHeight
					&& pointerY < 208 )
				{
					result = true;
				}
			}

			// A hit resets pointerState so one tap triggers the soft key once.
			if(result)
				pointerState = 0;
		}

		return result;
	}
	
	static void vibrate() 
	{
		try 
		{
		// Probes vibration with a 1 ms pulse; vibrationOn becomes true only if startVibra did not
		// throw, which vibrateFor requires.
		if (!vibrationOn) 
		{
			vibrationOn = false;
			DeviceControl.startVibra(1, 1);
			vibrationOn = true;
			DeviceControl.stopVibra();
		}
		} catch (Exception ex) { }
	}

	static void vibrateFor(int duration) 
	{
		try 
		{
		// Needs a successful probe and the user setting; vibrates at level 50 for the given
		// duration.
		if (vibrationOn && vibrationEnabled)
			DeviceControl.startVibra(50, duration);
		}
		catch (Exception ex) 
		{ 
		}
	}
}
