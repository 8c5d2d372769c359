/*
 * Keeps one menu in static state shared by its three main calls. setup must come first, since it
 * builds the arrays and lays out the rows. update then runs once per frame: it reads pointer and
 * key input, moves the selected row, cycles each row's option index in selections, and raises the
 * finished, moved and changed flags. draw paints each row as a bar that slides in from the left,
 * with its current option label on top. The selected row gets a banner-coloured bar that lifts
 * upward, plus blinking side arrows when the row has more than one option.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu
{
    static boolean finished;
    static boolean changed;
    static boolean wrapEnabled;
    /**
     * Holds one entry per row: the index into options[row] of the option currently shown.
     */
    static byte[] selections;
    static byte itemCount;
    private static String[] labels;
    private static byte[][] options;
    private static byte titleIndex;
    private static int originX;
    private static int originY;
    private static byte rowHeight;
    static byte selected;
    private static byte visibleRows;
    private static int scrollOffset;
    private static boolean moved;
    private static int frameCounter = 0;
    /**
     * Holds each row's remaining horizontal slide distance; draw shrinks it toward zero.
     */
    private static int[] itemOffsets;
    private static byte fontId;
    private static short labelOffset;
    private static byte normalShade;
    private static byte selectedShade;
    private static byte labelAnchor;
    private static int listHeight;
    private static boolean pressing;
    private static int pressStart;
    private static int pressEnd;
    private static int holdTicks;
    private static int arrowOffset;

    private Menu()
    {
    }

    public static void setup(String[] newLabels, byte[][] newOptions, byte newTitleIndex, short hintA, short startY, int hintB, int count, int hintC, int hintD, int hintE, int hintF, int anchor, int hintG)
    {
        labels = newLabels;
        options = newOptions;
        titleIndex = newTitleIndex;
        originX = 22;
        originY = startY;
        rowHeight = 64;
        itemCount = (byte)count;
        listHeight = itemCount * rowHeight;
        selected = 0;
        visibleRows = itemCount;   
        // centre the list vertically around startY
        originY -= (listHeight >> 1) - (rowHeight >> 1);
        scrollOffset = 0;
        finished = false;
        moved = false;
        changed = false;
        labelOffset = 6;
        fontId = 0;
        normalShade = 0;
        selectedShade = 0;
        labelAnchor = (byte)anchor;
        selections = new byte[itemCount];

        int i;

        for (i = 0; i < itemCount; ++i)
        {
            if (newOptions[i] != null)
            {
                selections[i] = 0;
            }
        }

        itemOffsets = new int[itemCount];

        // items start off-screen and slide in from the left
        for (i = 0; i < itemCount; ++i)
        {
            // Row 0 starts 360 away, row 1 starts 720 away, and so on, so lower rows arrive later.
            itemOffsets[i] = 360 + i * 360;
        }
    }

    public static void update()
    {
        moved = false;
        changed = false;

        int k;

        if (pressing)
        {
            ++holdTicks;
        }

        for (k = 0; k < itemCount; ++k)
        {
            // The hit box spans the full 360 width and reaches half a row above and below the row
            // centre, so adjacent rows' boxes meet without a gap.
            if (GameCanvas.isPointerInRect(0, originY + k * rowHeight - (rowHeight >> 1), 360, originY + k * rowHeight + (rowHeight >> 1), false, true))
            {
                if (!pressing)
                {
                    // pressStart and pressEnd record the first and latest row under the pointer. A
                    // press that wanders across rows is therefore not treated as a tap.
                    pressStart = k;
                    pressEnd = k;
                    pressing = true;
                }

                if (selected != k)
                {
                    selected = (byte)k;
                    pressEnd = k;
                    moved = true;
                }

                break;
            }
        }

        // a short tap on a single row acts like the confirm key
        if (!GameCanvas.isPointerTap(false, true) && pressing)
        {
            if (pressStart == pressEnd && holdTicks < GameCanvas.fps)
            {
                if (wrapEnabled && options[selected].length != 1)
                {
                    // Adding the length before the modulo keeps the sum non-negative. Example:
                    // with 3 options and index 2, (3 + 2 + 1) % 3 = 0, so the index wraps to the
                    // first option.
                    selections[selected] = (byte)((options[selected].length + selections[selected] + 1) % options[selected].length);
                    changed = true;
                }
                else
                {
                    finished = true;
                }
            }

            pressing = false;
            holdTicks = 0;
        }

        if (!finished)
        {
            if (GameCanvas.checkKey((byte) 0, true) || GameCanvas.checkKey((byte) 11, true) || GameCanvas.clearKeyFlag(4))
            {
                // Moving up wraps around. Example: with 4 rows and selected 0, (4 + 0 - 1) % 4 = 3
                // selects the last row.
                selected = (byte)((itemCount + selected - 1) % itemCount);

                // scrollOffset is only adjusted when fewer rows are visible than exist. Wrapping
                // to the last row jumps the window to its end.
                if (visibleRows < itemCount)
                {
                    if (selected == itemCount - 1)
                    {
                        scrollOffset = itemCount - visibleRows;
                    }
                    else if (selected - scrollOffset <= 0 && scrollOffset > 0)
                    {
                        --scrollOffset;
                    }
                }

                moved = true;
            }
            else if (GameCanvas.checkKey((byte) 1, true) || GameCanvas.checkKey((byte) 17, true) || GameCanvas.clearKeyFlag(8))
            {
                selected = (byte)((itemCount + selected + 1) % itemCount);

                if (visibleRows < itemCount)
                {
                    // Wrapping down to row 0 resets the window to the top. Otherwise the window
                    // advances once the selection reaches its last visible slot.
                    if (selected == 0)
                    {
                        scrollOffset = 0;
                    }
                    else if (selected - scrollOffset >= visibleRows - 1 && scrollOffset < itemCount - visibleRows)
                    {
                        ++scrollOffset;
                    }
                }

                moved = true;
            }
            else if (options[selected].length > 1)
            {
                if (GameCanvas.checkKey((byte) 2, true) || GameCanvas.checkKey((byte) 13, true) || GameCanvas.clearKeyFlag(1))
                {
                    byte oldSelection = selections[selected];
                    selections[selected] = (byte)((options[selected].length + selections[selected] - 1) % options[selected].length);

                    if (oldSelection != selections[selected])
                    {
                        changed = true;
                    }
                }
                else if (GameCanvas.checkKey((byte) 3, true) || GameCanvas.checkKey((byte) 15, true) || GameCanvas.clearKeyFlag(2))
                {
                    selections[selected] = (byte)((options[selected].length + selections[selected] + 1) % options[selected].length);                    
                    changed = true;
                }
            }

            // Confirm input normally ends the menu. With wrapEnabled, a multi-option row instead
            // steps to its next option and stays open.
            if (GameCanvas.checkKey((byte) 5, true) || GameCanvas.checkKey((byte) 4, true) || GameCanvas.checkKey((byte) 14, true) || GameCanvas.isSoftKeyTapped(0, true))
            {
                if (wrapEnabled && options[selected].length != 1)
                {
                    selections[selected] = (byte)((options[selected].length + selections[selected] + 1) % options[selected].length);
                    changed = true;
                }
                else
                {
                    finished = true;
                }
            }            
        }

        if (moved || changed)
        {
            // Resetting the counter restarts the lift animation in draw whenever the selection or
            // an option changes.
            frameCounter = 0;
        }

        ++frameCounter;
    }

    public static void draw(Graphics g)
    {
        if (titleIndex != -1)
        {
            Renderer.drawText(g, 1, GameCanvas.labels[titleIndex], originX - 11, originY - rowHeight, 0, 64, -1);
        }        

        // The lift grows by one pixel every two frames and stops at 3. frameCounter values 1, 2, 4
        // and 6 give 0, 1, 2 and 3.
        arrowOffset = Math.min(3, frameCounter / 2);
        int rowY = originY;

        for (int i = 0; i < itemCount; ++i)
        {
            if (itemOffsets[i] > 0)
            {
                // The step is about a third of the remaining distance, capped at 90. From 360 the
                // offsets go 270, 180, 119, 79 and so on. An offset of 1 steps by 1, so the slide
                // always lands exactly on 0 and never overshoots.
                itemOffsets[i] -= Math.min(90, itemOffsets[i] / 3 + 1);
            }

            int labelX = originX - itemOffsets[i] + i * 11;
            int y = rowY - (i == selected ? arrowOffset : 0);
            // This simplifies to -itemOffsets[i]: each bar is anchored at the screen's left edge,
            // shifted left by the row's remaining slide.
            int x = labelX - originX - i * 11;      
            
            boolean isSelected = i == selected;
            int barWidth = 180 + i * 11;
            
            // For rowHeight 64: barHeight = 59, halfHeight = 29 and dip = 1. The lower half gets the
            // extra pixel row.
            int barHeight = rowHeight - 4 - (1 - rowHeight % 2);
            int halfHeight = barHeight >> 1;
            int dip = barHeight % 2;
            int lift = 0;

            // The selected row first fills the whole bar in the banner colour. The two dark halves
            // drawn next are raised by lift, which leaves a banner-coloured strip showing beneath
            // them.
            if (isSelected)
            {                
                GameState.applyBannerColor();
                Renderer.fillRect(x, rowY - halfHeight, barWidth, barHeight);
                Renderer.fillTriangle(x + barWidth, rowY - halfHeight, x + barWidth, rowY + halfHeight, x + barWidth + barHeight, rowY);
                lift = arrowOffset;
            }

            Renderer.setColor(0x222222);
            Renderer.fillRect(x, rowY - halfHeight - lift, barWidth, halfHeight);
            Renderer.fillTriangle(x + barWidth, rowY - halfHeight - lift, x + barWidth, rowY - lift, x + barWidth + barHeight, rowY - lift);

            Renderer.setColor(0);
            Renderer.fillRect(x, rowY - lift, barWidth, halfHeight + dip);
            Renderer.fillTriangle(x + barWidth, rowY - lift, x + barWidth, rowY + halfHeight - lift, x + barWidth + barHeight, rowY - lift);

            // When the bar height is odd, a dimmer one-pixel line marks the seam between the upper
            // and lower halves.
            if (dip == 1)
            {
                Renderer.setColor(0x111111);
                Renderer.fillRect(x, rowY - lift, barWidth, 1);
            }

            byte shade = i == selected ? selectedShade : normalShade;
            // The text drawn is labels[options[i][selections[i]]], so each option entry is an
            // index into labels. The shade value goes into the bits above labelOffset.
            Renderer.drawText(g, fontId, labels[options[i][selections[i]]], labelX, y, labelAnchor, labelOffset + (shade << 8), -1);
            int labelWidth = Renderer.textWidth(fontId, labels[options[i][selections[i]]]);

            // The arrows are hidden whenever the low two bits of frameCount are zero, so they
            // blink off one frame in four.
            if (options[i].length > 1 && i == selected && (GameCanvas.frameCount & 3) > 0)
            {
                Renderer.drawSprite(16, labelX - 11, y, 0, 0);
                Renderer.drawSprite(17, labelX + labelWidth + 11, y, 0, 0);
            }

            rowY += rowHeight;
        }
    }

    /**
     * The value must be a valid index into options[i], because draw looks up
     * options[i][selections[i]].
     */
    public static void setSelection(int i, int selection)
    {
        selections[i] = (byte)selection;
    }
}
