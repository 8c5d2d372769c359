/*
 * Runs a vertical menu of rows, each showing one of several text choices, through shared static
 * state: setup once, then update and paint each frame. setup centres the rows on a given y, resets
 * choices and parks each row off screen to the right so paint slides it in. update reads pointer
 * and keys to move the cursor, cycle the focused row's choice, or set finished. paint draws each
 * row as an arrow-ended bar with its current choice, lifting the focused row for a few frames
 * after each change.
 */
import javax.microedition.lcdui.Graphics;

public final class Reel {

    private static int x;
    private static int y;
    private static String[] items;
    /**
     * Per row, indices into items that the row can show; its current text is
     * items[options[row][selections[row]]].
     */
    private static byte[][] options;
    private static byte iconId;
    /**
     * Per-row slide-in distance in pixels, set by setup and shrunk by each paint down to zero.
     */
    private static int[] wobbleOffsets = null;
    static byte[] selections;
    static byte itemCount;
    static byte cursor;
    /**
     * Set by confirming or tapping a row that does not cycle; update then skips keys until setup
     * resets it.
     */
    static boolean finished;
    private static int animFrame = 0;
    private static short textStyle;
    private static byte fontSize;
    private static byte normalColor;
    private static byte focusColor;
    private static byte alignment;
    static boolean wrap;
    private static boolean cursorMoved;
    /**
     * Like cursorMoved, true only for the update that caused it, since update clears both first;
     * read them after update.
     */
    static boolean changed;
    private static byte itemHeight;
    private static int totalHeight;
    private static byte visibleCount;
    private static int scrollOffset;
    private static boolean holding;
    private static int pressStart;
    private static int pressTarget;
    private static int holdTicks;
    private static int wobbleOffset;

    private Reel() {
    }

    public static void setup(String[] items, byte[][] options, byte iconId, short flags, short centerY,
                             int y, int height, int textColor, int bgColor, int focusBgColor,
                             int cursorColor, int scrollColor, int reserved) {
        Reel.items = items;
        Reel.options = options;
        Reel.iconId = iconId;
        Reel.x = GameCanvas.PHONE_SCREEN_WIDTH >> 4;
        Reel.y = centerY;
        Reel.itemHeight = 24;
        Reel.itemCount = (byte) height;
        Reel.totalHeight = Reel.itemCount * Reel.itemHeight;
        Reel.cursor = 0;
        Reel.visibleCount = Reel.itemCount;
        // Moves y from the block centre to the first row's centre: 4 rows give totalHeight 96, so
        // y rises 48 - 12 = 36 and row centres sit at -36, -12, +12, +36.
        Reel.y -= (Reel.totalHeight >> 1) - (Reel.itemHeight >> 1);
        Reel.scrollOffset = 0;
        Reel.finished = false;
        Reel.cursorMoved = false;
        Reel.changed = false;
        Reel.textStyle = 6;
        Reel.fontSize = 0;
        Reel.normalColor = 0;
        Reel.focusColor = 0;
        Reel.alignment = 2;
        Reel.selections = new byte[Reel.itemCount];
        for (int i = 0; i < Reel.itemCount; i++) {
            if (options[i] != null) {
                Reel.selections[i] = 0;
            }
        }
        Reel.wobbleOffsets = new int[Reel.itemCount];
        for (int i = 0; i < Reel.itemCount; i++) {
            // Row i starts (i + 1) screen widths off to the right, so lower rows arrive later.
            Reel.wobbleOffsets[i] = GameCanvas.PHONE_SCREEN_WIDTH + GameCanvas.PHONE_SCREEN_WIDTH * i;
        }
    }

    public static void update() {
        Reel.cursorMoved = false;
        Reel.changed = false;

        if (holding) {
            holdTicks++;
        }
        for (int i = 0; i < itemCount; i++) {
            // Each row's hit band spans 12 pixels either side of its centre across the full width;
            // the first matching row wins.
            if (GameCanvas.isPointerInRect(0, y + i * itemHeight - (itemHeight >> 1), GameCanvas.PHONE_SCREEN_WIDTH, y + i * itemHeight + (itemHeight >> 1), false, true)) {
                if (!holding) {
                    pressStart = i;
                    pressTarget = i;
                    holding = true;
                }
                if (cursor != i) {
                    cursor = (byte) i;
                    pressTarget = i;
                    cursorMoved = true;
                }
                break;
            }
        }
        if (!(GameCanvas.isPointerActive(false, true)) && holding) {
            // A release is a tap only if the pointer ended on the row it first pressed, held for
            // fewer updates than GameCanvas.fps.
            if (pressStart == pressTarget && holdTicks < GameCanvas.fps) {
                if (wrap && options[cursor].length != 1) {
                    // Adding len + 1 then taking the remainder steps forward with wrap: with 3
                    // options, 2 becomes (2 + 4) % 3 = 0.
                    selections[cursor] = (byte) ((selections[cursor] + (options[cursor].length + 1)) % options[cursor].length);
                    changed = true;
                } else {
                    finished = true;
                }
            }
            holding = false;
            holdTicks = 0;
        }
        if (!finished) {
            boolean movedUp = false;
            boolean movedDown = false;
            if (GameCanvas.consumeGameKey((byte) 0, true)
                    || GameCanvas.consumeGameKey((byte) 11, true)
                    || GameCanvas.consumeKey(4)) {
                // Wraps upward: with 4 rows, cursor 0 becomes (0 + 3) % 4 = 3.
                cursor = (byte) ((cursor + (itemCount - 1)) % itemCount);
                movedUp = true;
            } else if (GameCanvas.consumeGameKey((byte) 1, true)
                    || GameCanvas.consumeGameKey((byte) 17, true)
                    || GameCanvas.consumeKey(8)) {
                cursor = (byte) ((cursor + (itemCount + 1)) % itemCount);
                movedDown = true;
            }
            if (movedUp) {
                if (visibleCount < itemCount) {
                    if (cursor == itemCount - 1) {
                        scrollOffset = itemCount - visibleCount;
                    } else if (cursor - scrollOffset <= 0 && scrollOffset > 0) {
                        scrollOffset--;
                    }
                }
                cursorMoved = true;
            } else if (movedDown) {
                if (visibleCount < itemCount) {
                    if (cursor == 0) {
                        scrollOffset = 0;
                    } else if (cursor - scrollOffset >= visibleCount - 1 && scrollOffset < itemCount - visibleCount) {
                        scrollOffset++;
                    }
                }
                cursorMoved = true;
            } else if (options[cursor].length > 1) {
	            if (GameCanvas.consumeGameKey((byte) 2, true)
	                    || GameCanvas.consumeGameKey((byte) 13, true)
	                    || GameCanvas.consumeKey(1)) {
	                byte prev = selections[cursor];
	                selections[cursor] = (byte) ((selections[cursor] + (options[cursor].length - 1)) % options[cursor].length);
	                if (selections[cursor] != prev) {
	                    changed = true;
	                }
	            } else if (GameCanvas.consumeGameKey((byte) 3, true)
	                    || GameCanvas.consumeGameKey((byte) 15, true)
	                    || GameCanvas.consumeKey(2)) {
	                selections[cursor] = (byte) ((selections[cursor] + (options[cursor].length + 1)) % options[cursor].length);
	                changed = true;
	            }
	        }
			// Checked after movement, so confirm applies to the row the cursor has just moved to.
			if (GameCanvas.consumeGameKey((byte) 5, true)
			        || GameCanvas.consumeGameKey((byte) 4, true)
			        || GameCanvas.consumeGameKey((byte) 14, true)
			        || GameCanvas.isSoftKeyPressed(0, true)) {
	            if (wrap && options[cursor].length != 1) {
	                selections[cursor] = (byte) ((selections[cursor] + (options[cursor].length + 1)) % options[cursor].length);
	                changed = true;
	            } else {
	                finished = true;
	            }
	        }
        }
        if (cursorMoved || changed) {
            animFrame = 0;
        }
        animFrame++;
    }

    public static void paint(Graphics g) {
        if (iconId != (byte) -1) {
            Draw.drawText(g, 1, GameCanvas.texts[iconId],
                    x - 10, y - itemHeight, 0, 64, -1);
        }
        // The lift grows one pixel per two frames up to 3: animFrame 1 gives 0, 2 and 3 give 1, 6
        // onward gives 3.
        wobbleOffset = Math.min(3, animFrame / 2);

        int tempY = y;
        for (int i = 0; i < itemCount; i++) {
            if (wobbleOffsets[i] > 0) {
                // Removes a third of the remaining slide plus one, capped at 80: 240 becomes 160,
                // then 106; the step never exceeds the offset, so it stops at zero.
                wobbleOffsets[i] -= Math.min(80, wobbleOffsets[i] / 3 + 1);
            }
            int tempX = x - wobbleOffsets[i] + (i * 10);
            int tempYWobbly = tempY - ((i == cursor ? wobbleOffset : 0));

            // This reduces to minus the slide, so settled bars start at the left edge while
            // growing 10 pixels wider per row to follow the staggered text.
            int barX = tempX - x - (i * 10);
            boolean focused = i == cursor;
            int barW = 160 + (i * 10);
            int barCY = tempY;
            int shade = 0x222222;
            int base = 0x000000;
            int light = 0x111111;
            // With itemHeight 24 this is 24 - 4 - 1 = 19, giving halfH 9 and odd 1.
            int lineH = itemHeight - 4 - (1 - itemHeight % 2);
            int barYOff = 0;
            int halfH = lineH >> 1;
            int odd = lineH % 2;
            // The focused row gets a full-height highlight; the dark halves drawn next are raised
            // by the lift, so the highlight shows beneath them.
            if (focused) {
                GameTables.setHighlightColor();
                Draw.fillRect(barX, barCY - halfH, barW, lineH);
                Draw.drawTriangle(barX + barW, barCY - halfH, barX + barW, barCY + halfH, barX + barW + lineH, barCY);
                barYOff = wobbleOffset;
            }
            Draw.setColor(shade);
            Draw.fillRect(barX, barCY - halfH - barYOff, barW, halfH);
            Draw.drawTriangle(barX + barW, barCY - halfH - barYOff, barX + barW, barCY - barYOff, barX + barW + lineH,
                    barCY - barYOff);
            Draw.setColor(base);
            Draw.fillRect(barX, barCY - barYOff, barW, halfH + odd);
            Draw.drawTriangle(barX + barW, barCY - barYOff, barX + barW, barCY + halfH - barYOff, barX + barW + lineH,
                    barCY - barYOff);
            if (odd == 1) {
                Draw.setColor(light);
                Draw.fillRect(barX, barCY - barYOff, barW, 1);
            }

            int colorIndex = i == cursor ? focusColor : normalColor;
            Draw.drawText(g, fontSize, items[options[i][selections[i]]],
                    tempX, tempYWobbly, alignment, textStyle + (colorIndex << 8), -1);
            int itemTextWidth = Draw.textWidth(fontSize, items[options[i][selections[i]]], alignment);
            // Choice arrows appear only on the focused multi-option row and blink off one frame in
            // four.
            if (options[i].length > 1 && i == cursor &&
                    (GameCanvas.animFrame & 3) > 0) {
                Draw.drawIcon(16, tempX - 10, tempYWobbly, 0, 0);
                Draw.drawIcon(17, tempX + itemTextWidth + 10, tempYWobbly, 0, 0);
            }
            tempY += itemHeight;
        }
    }

    /**
     * No bounds check: row must be below itemCount and optionIndex below options[row].length, or
     * the next paint throws on the lookup.
     */
    public static void setSelection(int row, int optionIndex) {
        selections[row] = (byte) optionIndex;
    }
}
