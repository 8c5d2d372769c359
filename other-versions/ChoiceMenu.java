import javax.microedition.lcdui.Graphics;

/**
 * All menu state is static, so only one menu exists at a time. setup must run before update or
 * render.
 */
public final class ChoiceMenu
{
	private static int originX;					// x start of our menu
	private static int originY;					// y start of our menu
	private static int[] slideOffsets;			// slide positions
	static byte[] selections;					// currently selected option indexes
	static byte itemCount;					// number of menu options
	static byte focusIndex;						// option index currently focused
	static boolean confirmed;					// has the user made their selection?
	private static int idleFrames = 0;		// number of frames the user has been not doing anything
	private static short fontStyle;					// basic text appearance (font style, type)
	private static byte fontIndex;					// font used with fontStyle
	private static byte normalShade;				// shade used for non-focused texts
	private static byte focusShade;				// shade used for focused text
	private static byte textMode;					// text alignment style
	static boolean cycleValues;				// does clicking the same option cycle values or confirm?
	private static boolean focusChanged;		// has the user changed focus?
	static boolean valueChanged;			// has the user changed an option?
	private static byte[][] optionLists;			// allowed values per option
	private static byte rowHeight;					// height difference between options
	private static int totalHeight;					// total height of menu
	private static byte visibleRows;				// number of visible items at any time in this menu
	private static int scrollOffset;					// first item currently visible
	private static byte iconIndex;					// icon index in language file to display by menu
	private static String[] optionLabels;			// per-option labels texts
	private static boolean selecting;					// true if user is pressing the pointer
	private static int pressedRow;							// current row index pressed by pointer
	private static int hoverRow;
	private static int holdTicks;							// how long the pointer was held
	private static int bounceOffset;
	
	private ChoiceMenu()
	{
	}
	
	/**
	 * optionLists needs itemCount entries, each with at least one value. originY is the centre of
	 * the whole menu, and every selection starts at value index 0.
	 */
	public static void setup(String[] optionLabels, byte[][] optionLists, byte iconIndex,
		short fontStyle, short originY, int acceptsInput,
		int itemCount, int cycleValues, int slideIn, int slideOut, int anim3, int anim4, int canLeaveMenu)
	{
		// set up options
		ChoiceMenu.optionLabels = optionLabels;
		ChoiceMenu.optionLists = optionLists;
		ChoiceMenu.iconIndex = iconIndex;
		
		ChoiceMenu.originX = 11;
		ChoiceMenu.originY = originY;
		ChoiceMenu.rowHeight = 20;
		ChoiceMenu.itemCount = (byte) itemCount;
		ChoiceMenu.totalHeight = ChoiceMenu.itemCount * ChoiceMenu.rowHeight;
		ChoiceMenu.focusIndex = 0;
		visibleRows = ChoiceMenu.itemCount;
		
		// Moves the first row up so the menu is centred on originY. For example, 4 rows of 20 give
		// a height of 80, so the first row moves up 40-10=30.
		ChoiceMenu.originY -= (ChoiceMenu.totalHeight/2)-(ChoiceMenu.rowHeight/2);
		
		// initialize things
		ChoiceMenu.scrollOffset = 0;
		ChoiceMenu.confirmed = false;
		ChoiceMenu.focusChanged = false;
		ChoiceMenu.valueChanged = false;
		
		// face settings
		ChoiceMenu.fontStyle = 6;
		ChoiceMenu.fontIndex = 0;
		ChoiceMenu.normalShade = 0;
		ChoiceMenu.focusShade = 0;
		ChoiceMenu.textMode = 2;
				
		// select first values
		ChoiceMenu.selections = new byte[ChoiceMenu.itemCount];
		for (int i = 0; i < ChoiceMenu.itemCount; i++)
			if (optionLists[i] != null)
				ChoiceMenu.selections[i] = 0;

		// Row i starts 176*(i+1) pixels to the left of its place, so lower rows slide in later.
		ChoiceMenu.slideOffsets = new int[ChoiceMenu.itemCount];
		for (int i = 0; i < ChoiceMenu.itemCount; i++)
			ChoiceMenu.slideOffsets[i] = 176 + (i * 176);
	}
	
	public static void update()
	{
		//
		// process pointer
		//
		
		ChoiceMenu.focusChanged = false;
		// Both flags only report what happened in this frame.
		ChoiceMenu.valueChanged = false;
		
		if(ChoiceMenu.selecting)
			ChoiceMenu.holdTicks++;
			
		// The first row whose band (half a row above and below its centre, full 176 width) holds
		// the pointer takes focus.
		for(byte i = 0; i<itemCount; i++)
		{
			if(GameCanvas.isPointerInRect(0, (ChoiceMenu.originY + i * ChoiceMenu.rowHeight) - (ChoiceMenu.rowHeight>>1),
										176, (ChoiceMenu.originY + i * ChoiceMenu.rowHeight) + (ChoiceMenu.rowHeight>>1), false, true))
			{
				// pressedRow is kept from the start of the press and is not overwritten while the
				// pointer stays down.
				if(!ChoiceMenu.selecting)
				{
					ChoiceMenu.pressedRow = i;
					ChoiceMenu.hoverRow = i;
					ChoiceMenu.selecting = true;
				}
				
				if(ChoiceMenu.focusIndex != i)
				{
					ChoiceMenu.focusIndex = i;
					ChoiceMenu.hoverRow = i;
					ChoiceMenu.focusChanged = true;
				}
				break;
			}
		}
		
		// On release, a tap counts only if the focused row is still the pressed one and the press
		// lasted less than fps frames, about one second.
		if(!GameCanvas.isPointerHeld(false, true) && ChoiceMenu.selecting)
		{
			if( (pressedRow == hoverRow) && (holdTicks < GameCanvas.fps) )
			{
				// has the option to cycle values?
				if (ChoiceMenu.cycleValues && ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length != 1) 
				{
					// cycle values forward
					ChoiceMenu.selections[ChoiceMenu.focusIndex] = (byte)((ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length + ChoiceMenu.selections[ChoiceMenu.focusIndex] + 1) % ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length);
					ChoiceMenu.valueChanged = true;
				}
				else
				{		
					// submit
					ChoiceMenu.confirmed = true;
				}
			}
			
			// Press tracking is reset on every release, tap or not.
			ChoiceMenu.selecting = false;
			ChoiceMenu.holdTicks = 0;
		}
		
		if (!ChoiceMenu.confirmed) 
		{
		
			//
			// process keys
			//
			
			// up or 2: previous option
			if (GameCanvas.consumeKey((byte) 0, true) || 
				GameCanvas.consumeKey((byte) 11, true) ||
				GameCanvas.consumeDirection(4) ) 
			{
				// move back
				ChoiceMenu.focusIndex = (byte)((ChoiceMenu.itemCount + ChoiceMenu.focusIndex - 1) % ChoiceMenu.itemCount);
			
				// change visual opening if needed
				if (visibleRows < itemCount) 
				{
					// Wrapping to the last item shows the last page; otherwise the view scrolls up
					// once focus reaches the top visible row.
					if (ChoiceMenu.focusIndex == ChoiceMenu.itemCount-1)
						ChoiceMenu.scrollOffset = ChoiceMenu.itemCount-visibleRows;
					else if (ChoiceMenu.focusIndex-ChoiceMenu.scrollOffset <= 0 && ChoiceMenu.scrollOffset > 0)
						ChoiceMenu.scrollOffset--;
				}

				ChoiceMenu.focusChanged = true;
			}
			// down or 8: next option
			else if (GameCanvas.consumeKey((byte) 1, true) || 
					GameCanvas.consumeKey((byte) 17, true) ||
					GameCanvas.consumeDirection(8)) 
			{
				// move forward
				ChoiceMenu.focusIndex = (byte)((ChoiceMenu.itemCount + ChoiceMenu.focusIndex + 1) % ChoiceMenu.itemCount);
				
				// change visual opening if needed
				if (visibleRows < itemCount)
				{
					// Wrapping to the first item shows the first page; otherwise the view scrolls
					// down once focus reaches the bottom visible row.
					if (ChoiceMenu.focusIndex == 0)
						ChoiceMenu.scrollOffset = 0;
					else if (ChoiceMenu.focusIndex-ChoiceMenu.scrollOffset >= visibleRows-1 && ChoiceMenu.scrollOffset < itemCount-visibleRows)
						ChoiceMenu.scrollOffset++;
				}
				
				ChoiceMenu.focusChanged = true;
			}
			else if (ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length > 1) 
			{
				// left or 4
				if (GameCanvas.consumeKey((byte) 2, true) || 
					GameCanvas.consumeKey((byte) 13, true) ||
					GameCanvas.consumeDirection(1)) 
				{
					// cycle values backward
					byte newOption = (byte)((ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length + ChoiceMenu.selections[ChoiceMenu.focusIndex] - 1) % ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length);
					if (ChoiceMenu.selections[ChoiceMenu.focusIndex] != newOption) 
					{
						ChoiceMenu.selections[ChoiceMenu.focusIndex] = newOption;
						ChoiceMenu.valueChanged = true;
					}
				}
				// right or 6
				else if (GameCanvas.consumeKey((byte) 3, true) || 
						GameCanvas.consumeKey((byte) 15, true) ||
						GameCanvas.consumeDirection(2)) 
				{
					// cycle values forward
					ChoiceMenu.selections[ChoiceMenu.focusIndex] = (byte)((ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length + ChoiceMenu.selections[ChoiceMenu.focusIndex] + 1) % ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length);
					ChoiceMenu.valueChanged = true;
				}
			}

			// left soft key, fire, 5 or touched left soft key: cycle or submit
			if (GameCanvas.consumeKey((byte) 5, true) || 
				GameCanvas.consumeKey((byte) 4, true) ||
				GameCanvas.consumeKey((byte) 14, true) ||
				GameCanvas.isSoftKeyPressed(0, true)) 
			{
				// Single-value options always submit, even when cycleValues is set.
				if (ChoiceMenu.cycleValues && ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length != 1) 
				{
					// cycle values forward
					ChoiceMenu.selections[ChoiceMenu.focusIndex] = (byte)((ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length + ChoiceMenu.selections[ChoiceMenu.focusIndex] + 1) % ChoiceMenu.optionLists[ChoiceMenu.focusIndex].length);
					ChoiceMenu.valueChanged = true;
				}
				else
				{		
					// submit
					ChoiceMenu.confirmed = true;
				}
			}

		}
		
		// if the user did something, reset inactivity counter
		if (ChoiceMenu.focusChanged || ChoiceMenu.valueChanged)
			ChoiceMenu.idleFrames = 0;
		
		// update other things
		ChoiceMenu.idleFrames++;
	}

	public static void render(Graphics g)
	{
		//Draw background
		if(ChoiceMenu.iconIndex!=-1)
			Draw.drawText(g, 1, GameCanvas.languageStrings[ChoiceMenu.iconIndex],
							ChoiceMenu.originX-5, ChoiceMenu.originY - ChoiceMenu.rowHeight, 0, 0x40, -1);
			
		// The focused row rises one pixel every two idle frames, up to 3.
		ChoiceMenu.bounceOffset = Math.min(3, ChoiceMenu.idleFrames/2);
	
		// draw options
		int rowY = ChoiceMenu.originY;
		for (int i = 0; i < ChoiceMenu.itemCount; i++, rowY += ChoiceMenu.rowHeight) 
		{
			// Each frame moves a third of the remaining distance plus one, capped at 44: 176, 132,
			// 88, 58 and so on. It always settles at exactly 0.
			if(ChoiceMenu.slideOffsets[i] > 0)
				ChoiceMenu.slideOffsets[i] -= Math.min(44, (ChoiceMenu.slideOffsets[i]/3)+1);
	
			// Each row is indented 5 pixels more than the row above.
			int rowX = (ChoiceMenu.originX-ChoiceMenu.slideOffsets[i]+(i*5));
			
			// draw option
			int textY = rowY - (i == ChoiceMenu.focusIndex ? ChoiceMenu.bounceOffset : 0);
	
			// draw option box
			int boxX = rowX-ChoiceMenu.originX-(i*5);
			int boxWidth = 88+(i*5);
			// With rowHeight 20 this gives 20-4-1 = 15, so halfHeight 7 plus one odd middle line.
			int boxHeight = ChoiceMenu.rowHeight-4-(1-ChoiceMenu.rowHeight%2);
			int halfHeight = boxHeight>>1;
			int oddHeight = boxHeight%2;
			int lift = 0;
			if (i == ChoiceMenu.focusIndex)
			{
				// shadow under the raised focused box
				MenuScreen.setShadowColor();
				// The shadow stays at the unlifted position while the box is drawn lift pixels
				// higher.
				Draw.fillRect(boxX, rowY-halfHeight, boxWidth, boxHeight);
				Draw.fillTriangle(boxX+boxWidth, rowY-halfHeight, boxX+boxWidth, rowY+halfHeight, boxX+boxWidth+boxHeight, rowY);
				lift = ChoiceMenu.bounceOffset;
			}

			// upper half
			Draw.setColor(0x222222);
			Draw.fillRect(boxX, rowY-halfHeight-lift, boxWidth, halfHeight);
			Draw.fillTriangle(boxX+boxWidth, rowY-halfHeight-lift, boxX+boxWidth, rowY-lift, boxX+boxWidth+boxHeight, rowY-lift);

			// lower half
			Draw.setColor(0x000000);
			Draw.fillRect(boxX, rowY-lift, boxWidth, halfHeight+oddHeight);
			Draw.fillTriangle(boxX+boxWidth, rowY-lift, boxX+boxWidth, rowY+halfHeight-lift, boxX+boxWidth+boxHeight, rowY-lift);

			if (oddHeight == 1)
			{
				Draw.setColor(0x111111);
				Draw.fillRect(boxX, rowY-lift, boxWidth, 1);
			}
	
			// draw text
			byte textShade = (i == ChoiceMenu.focusIndex ? ChoiceMenu.focusShade : ChoiceMenu.normalShade);
			// The label index is the option's value, not the selection index.
			Draw.drawText(g, ChoiceMenu.fontIndex, ChoiceMenu.optionLabels[ChoiceMenu.optionLists[i][ChoiceMenu.selections[i]]],
							 rowX, textY, ChoiceMenu.textMode, ChoiceMenu.fontStyle + (textShade * 256), -1);
			
			// draw option cycle arrows
			int optionWidth = Draw.textWidth(ChoiceMenu.fontIndex, ChoiceMenu.optionLabels[ChoiceMenu.optionLists[i][ChoiceMenu.selections[i]]],
							 ChoiceMenu.textMode);
			// The arrows blink, hidden one rendered frame in four.
			if (ChoiceMenu.optionLists[i].length > 1 && i == ChoiceMenu.focusIndex && (GameCanvas.renderCount & 3) > 0) 
			{
				Draw.drawIcon(16, rowX-5, textY, 0, 0);
				Draw.drawIcon(17, rowX+optionWidth+5, textY, 0, 0);
			}
		}
	}
	
	/**
	 * option must index into optionLists[index], or render cannot find a label.
	 */
	public static void setOption(int index, int option) 
	{
		ChoiceMenu.selections[index] = (byte)option;
	}
}
