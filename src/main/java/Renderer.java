import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The graphics helper: frame metrics, image loading and the loading bar, colours with alpha,
 * shapes, sprites, system-font text, word-wrapped text blocks and the game's effects.
 *
 * Frames are regions of the image groups /g&lt;N&gt;.png. Each row of frameData holds the group
 * [0], the frame's top-left corner inside the group image [1], [2], its width [3] and height [4]
 * and its hotspot [5], [6]. Ids that are never drawn are 1x1 frames of group 0, which is never
 * loaded, so they draw nothing.
 */
public final class Renderer
{
    /** Frame metrics per frame id (see above). Filled by the static initialiser. */
    static int[][] frameData = new int[205][7];
    /** Width [0] and height [1] of each loaded image group. Written by flush. */
    static int[][] spriteSizes = new int[30][2];
    /** The loaded image of each group, as a one-element array; null while not loaded. */
    static Image[][] spriteImages = new Image[30][];
    /** Row height of font 0 (small) and font 1 (large). */
    static int[] fontHeights = new int[2];
    /** Half height of a title banner per font: the font or pilot-icon half height, plus 2. */
    static int[] lineHeights = new int[2];
    /** The reveal count at which the last drawRows block is fully shown. */
    static int stepDelay;
    /** Number of wrapped rows of the last drawRows block. */
    static int glyphRows;
    /** Set by callers right before a sprite batch. Renderer does not read it. */
    static boolean keepGameAssets;
    /** True while flush loads; the canvas then paints the loading bar. */
    static boolean loadingScreen;
    /** Paints since the current load started; the canvas counts it. */
    static int loadingFrames;
    /** Groups loaded so far by the running flush. */
    static int loadedCount;
    /** Groups the running flush loads; never 0. */
    static int loadTotal = 1;
    /** The back-buffer Graphics the game draws through, stored by setGraphics. */
    static Graphics graphics;

    /** System fonts 0 (small) and 1 (large). */
    private static final Font[] fonts = {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)};
    /** Bit g set: group g holds frames and can be loaded. */
    private static int usedGroups;
    /** Bit g set: group g is queued for the next flush. */
    private static int queue;
    /** Current colour as ARGB; the alpha byte is 0xFF for opaque colours. */
    private static int color = 0xFF000000;
    /** Pixel buffer for the blend tile and tinted frames. */
    private static int[] pixels = new int[120 * 16];
    /** A 120x16 tile of tileColor, drawn to blend translucent fills. */
    private static Image tile;
    private static int tileColor;
    /** Particle pool: x, y, vx, vy, ax, ay, size, endSize (1/256 px), life, age, colour, kind. */
    private static int[][] particles;
    /** Slot the next particle takes; the oldest one is replaced when the pool is full. */
    private static int nextParticle;
    private static final Random rng = new Random();

    static
    {
        // Runs of frames: first id, count, group, width, height, hotspot x, hotspot y. The frames
        // of a group are packed left to right into rows at most 480 px wide, in this order.
        int[][] runs = {
            {1, 1, 1, 240, 160, 120, 80},      // splash logo
            {2, 1, 2, 320, 120, 0, 0},         // title logo
            {5, 1, 3, 200, 280, 0, 0},         // menu corner art
            {11, 1, 9, 80, 40, 0, 40},         // soft key OK
            {12, 1, 9, 80, 40, 80, 40},        // soft key back
            {13, 1, 9, 80, 40, 0, 40},         // soft key next
            {14, 2, 9, 80, 40, 80, 40},        // soft keys pause, exit
            {16, 2, 9, 16, 24, 8, 12},         // option arrows
            {18, 6, 10, 40, 40, 20, 20},       // pilot icons, cursor
            {25, 1, 11, 300, 420, 0, 0},       // pilot art
            {26, 1, 12, 300, 420, 0, 0},
            {27, 1, 13, 300, 420, 0, 0},
            {28, 19, 14, 48, 48, 24, 24},      // ships with banking and engine flames
            {47, 19, 15, 48, 48, 24, 24},
            {66, 19, 16, 48, 48, 24, 24},
            {85, 2, 21, 360, 208, 0, 208},     // background tiles
            {87, 2, 22, 360, 208, 0, 208},
            {89, 2, 23, 360, 208, 0, 208},
            {93, 3, 20, 32, 32, 0, 16},        // HUD weapon icons
            {96, 3, 20, 28, 28, 14, 14},       // life icon, items
            {99, 4, 20, 48, 20, 24, 10},       // item labels
            {200, 1, 20, 32, 16, 16, 8},       // ground shadows
            {201, 1, 20, 48, 24, 24, 12},
            {103, 2, 24, 48, 48, 24, 24},      // stage 1: enemies
            {105, 1, 24, 96, 96, 48, 48},      // turret
            {106, 2, 24, 24, 24, 12, 12},      // turret guns
            {108, 1, 24, 48, 48, 24, 24},
            {112, 9, 24, 48, 48, 24, 24},      // enemy, flames
            {121, 11, 24, 144, 120, 72, 60},   // boss, flames
            {132, 1, 24, 140, 128, 0, 0},      // boss portrait
            {133, 2, 25, 48, 48, 24, 24},      // stage 2
            {135, 1, 25, 96, 96, 48, 48},
            {136, 2, 25, 24, 24, 12, 12},
            {138, 1, 25, 48, 48, 24, 24},
            {140, 10, 25, 48, 48, 24, 24},
            {150, 11, 25, 144, 120, 72, 60},
            {161, 1, 25, 140, 128, 0, 0},
            {167, 2, 26, 48, 48, 24, 24},      // stage 3
            {169, 1, 26, 96, 96, 48, 48},
            {170, 2, 26, 24, 24, 12, 12},
            {172, 12, 26, 48, 48, 24, 24},
            {184, 11, 26, 144, 120, 72, 60},
            {195, 1, 26, 140, 128, 0, 0},
            {196, 1, 17, 160, 128, 0, 0},      // pilot portraits
            {197, 1, 18, 160, 128, 0, 0},
            {198, 1, 19, 160, 128, 0, 0},
            {202, 1, 27, 240, 320, 0, 0},      // ending art
            {203, 1, 28, 240, 320, 0, 0},
            {204, 1, 29, 240, 320, 0, 0}};
        int[] x = new int[30];
        int[] y = new int[30];
        int[] rowHeight = new int[30];

        for (int id = 0; id < 205; id++)
        {
            frameData[id][3] = frameData[id][4] = 1;
        }

        for (int r = 0; r < runs.length; r++)
        {
            int[] run = runs[r];
            int g = run[2];

            for (int id = run[0]; id < run[0] + run[1]; id++)
            {
                if (x[g] + run[3] > 480)
                {
                    y[g] += rowHeight[g];
                    x[g] = rowHeight[g] = 0;
                }

                frameData[id] = new int[] {g, x[g], y[g], run[3], run[4], run[5], run[6]};
                x[g] += run[3];
                rowHeight[g] = Math.max(rowHeight[g], run[4]);
            }

            usedGroups |= 1 << g;
        }

        for (int f = 0; f < 2; f++)
        {
            fontHeights[f] = fonts[f].getHeight();
            lineHeights[f] = Math.max(fontHeights[f], frameData[18][4] >> 1) + 2;
        }
    }

    private Renderer()
    {
    }

    /** One-time set-up: the particle pool. */
    static void initGraphics()
    {
        particles = new int[96][12];
    }

    /** Nothing stays resident: every image group comes through loadSprite and flush. */
    static void loadImages()
    {
    }

    /** The fonts are made in the static initialiser, which needs their metrics. */
    static void loadFonts()
    {
    }

    static void setGraphics(Graphics g)
    {
        graphics = g;
    }

    static void release()
    {
        reset();
    }

    /** Drops every loaded image and the pending queue. */
    static void reset()
    {
        for (int g = 0; g < 30; g++)
        {
            spriteImages[g] = null;
            spriteSizes[g][0] = spriteSizes[g][1] = 0;
        }

        queue = 0;
    }

    /** Clears the particle layer. */
    static void clearLayers()
    {
        for (int i = 0; i < particles.length; i++)
        {
            particles[i][8] = 0;
        }
    }

    /** Queues a group for the next flush; groups without frames are skipped. */
    static void loadSprite(int group)
    {
        queue |= 1 << group & usedGroups;
    }

    /**
     * Loads the queued groups that are not loaded yet, showing the loading bar. A file that is
     * missing or unreadable becomes a 1x1 transparent image.
     */
    static void flush()
    {
        int count = 0;

        for (int g = 0; g < 30; g++)
        {
            if ((queue >> g & 1) != 0 && spriteImages[g] == null)
            {
                count++;
            }
        }

        loadedCount = 0;
        loadTotal = Math.max(1, count);
        loadingFrames = 0;
        loadingScreen = true;
        GameCanvas.repaintNow();

        for (int g = 0; g < 30; g++)
        {
            if ((queue >> g & 1) == 0 || spriteImages[g] != null)
            {
                continue;
            }

            Image img;

            try
            {
                img = Image.createImage("/g" + g + ".png");
            }
            catch (Exception e)
            {
                img = Image.createRGBImage(new int[1], 1, 1, true);
            }

            spriteImages[g] = new Image[] {img};
            spriteSizes[g][0] = img.getWidth();
            spriteSizes[g][1] = img.getHeight();
            loadedCount++;
            GameCanvas.repaintNow();
        }

        queue = 0;
        loadingScreen = false;
    }

    /** ARGB colour; a top byte of 0 or 0xFF is opaque, any other is translucent. */
    static void setColor(int argb)
    {
        color = (argb & 0xFF000000) == 0 ? argb | 0xFF000000 : argb;
        graphics.setColor(argb);
    }

    static void setColorRgb(int r, int g, int b)
    {
        setColor(r << 16 | g << 8 | b);
    }

    static void setTint(int a, int r, int g, int b)
    {
        setColor(a << 24 | r << 16 | g << 8 | b);
    }

    static void fillRect(int x, int y, int w, int h)
    {
        if (color >>> 24 == 0xFF)
        {
            pen().fillRect(x, y, w, h);
        }
        else
        {
            blend(graphics, x, y, w, h, color);
        }
    }

    /** Outline covering (x, y) to (x + w, y + h), each pixel once, so it blends evenly. */
    static void drawRect(int x, int y, int w, int h)
    {
        fillRect(x, y, w, 1);
        fillRect(x + w, y, 1, h);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y + 1, 1, h - 1);
    }

    /** Filled triangle; translucent colours fill it span by span with blended rows. */
    static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        if (color >>> 24 == 0xFF)
        {
            pen().fillTriangle(x1, y1, x2, y2, x3, y3);
            return;
        }

        int top = Math.min(y1, Math.min(y2, y3));
        int bottom = Math.max(y1, Math.max(y2, y3));

        int[] span = new int[2];

        // Each row is sampled on its centre line; the span ends before its right edge.
        for (int y = top; y < bottom; y++)
        {
            span[0] = Integer.MAX_VALUE;
            span[1] = Integer.MIN_VALUE;
            cross(span, x1, y1, x2, y2, y);
            cross(span, x2, y2, x3, y3, y);
            cross(span, x3, y3, x1, y1, y);
            blend(graphics, span[0], y, span[1] - span[0], 1, color);
        }
    }

    static void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
        pen().fillRoundRect(x, y, w, h, aw, ah);
    }

    static void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
        pen().drawRoundRect(x, y, w, h, aw, ah);
    }

    static void clip(int x, int y, int w, int h)
    {
        graphics.setClip(x, y, w, h);
    }

    /** Translucent filled rectangle in rgb with the given alpha (0 to 255). */
    static void drawBanner(Graphics g, int x, int y, int w, int h, int rgb, int alpha)
    {
        blend(g, x, y, w, h, alpha << 24 | rgb & 0xFFFFFF);
    }

    /** Draws a frame with its hotspot at (x, y); transform is 0 or Sprite.TRANS_MIRROR. */
    static void drawSprite(int frame, int x, int y, int flags, int transform)
    {
        int[] f = frameData[frame];
        Image img = image(f);

        if (img != null)
        {
            int hx = transform == Sprite.TRANS_MIRROR ? f[3] - f[5] : f[5];
            graphics.drawRegion(img, f[1], f[2], f[3], f[4], transform, x - hx, y - f[6], Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws the frame's silhouette in a flat ARGB colour, keeping the frame's alpha. */
    static void drawSpriteTinted(int frame, int x, int y, int transform, int argb)
    {
        int[] f = frameData[frame];
        Image img = image(f);

        if (img == null)
        {
            return;
        }

        int n = f[3] * f[4];
        int alpha = (argb & 0xFF000000) == 0 ? 0xFF : argb >>> 24;

        if (pixels.length < n)
        {
            pixels = new int[n];
        }

        img.getRGB(pixels, 0, f[3], f[1], f[2], f[3], f[4]);

        for (int i = 0; i < n; i++)
        {
            pixels[i] = (pixels[i] >>> 24) * alpha / 255 << 24 | argb & 0xFFFFFF;
        }

        Image silhouette = Image.createRGBImage(pixels, f[3], f[4], true);
        int hx = transform == Sprite.TRANS_MIRROR ? f[3] - f[5] : f[5];
        graphics.drawRegion(silhouette, 0, 0, f[3], f[4], transform, x - hx, y - f[6], Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a frame with its top-left corner at (x, y). */
    static void drawAt(int frame, int x, int y)
    {
        int[] f = frameData[frame];
        Image img = image(f);

        if (img != null)
        {
            graphics.drawRegion(img, f[1], f[2], f[3], f[4], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws s in font 0 or 1. The low byte of anchor is a Graphics anchor (VCENTER allowed), the
     * high byte the shade: 0 normal (white, font 1 gold), 1 dark (a drop-shadow copy). effect bits:
     * 1 shadow, 2 bold, 4 outline; font 1 is always outlined. None of them moves the advance.
     * maxChars is the typewriter count, -1 for all; the shown part stays where the whole text
     * would be.
     */
    static void drawText(Graphics g, int font, String s, int x, int y, int effect, int anchor, int maxChars)
    {
        Font f = fonts[font];

        if ((anchor & Graphics.HCENTER) != 0)
        {
            x -= f.stringWidth(s) >> 1;
        }
        else if ((anchor & Graphics.RIGHT) != 0)
        {
            x -= f.stringWidth(s);
        }

        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= f.getHeight() >> 1;
        }
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            y -= f.getHeight();
        }
        else if ((anchor & Graphics.BASELINE) != 0)
        {
            y -= f.getBaselinePosition();
        }

        if (maxChars != -1)
        {
            s = s.substring(0, Math.max(0, Math.min(maxChars, s.length())));
        }

        int top = Graphics.TOP | Graphics.LEFT;
        g.setFont(f);
        g.setColor(0);

        if ((effect & 4) != 0 || font == 1)
        {
            g.drawString(s, x - 1, y, top);
            g.drawString(s, x + 1, y, top);
            g.drawString(s, x, y - 1, top);
            g.drawString(s, x, y + 1, top);
        }

        if ((effect & 1) != 0)
        {
            g.drawString(s, x + 1, y + 1, top);
        }

        g.setColor(anchor >> 8 != 0 ? 0 : font == 1 ? 0xFFCC33 : 0xFFFFFF);
        g.drawString(s, x, y, top);

        if ((effect & 2) != 0)
        {
            g.drawString(s, x + 1, y, top);
        }
    }

    /** Width of s in pixels, at least 1. */
    static int textWidth(int font, String s)
    {
        return Math.max(1, fonts[font].stringWidth(s));
    }

    /**
     * Rotating wavy gear around (cx, cy): the radius swings between rInner and rOuter spokes
     * times per turn; phase turns it, 1024 units a turn.
     */
    static void drawWave(int cx, int cy, int rOuter, int rInner, int spokes, int phase, int rgb)
    {
        setColor(rgb & 0xFFFFFF);
        int steps = spokes * 8;
        int px = 0;
        int py = 0;

        for (int i = 0; i <= steps; i++)
        {
            double a = Math.PI * 2 * i / steps;
            double r = (rOuter + rInner + (rOuter - rInner) * Math.cos(spokes * (a - Math.PI * 2 * phase / 1024))) / 2;
            int qx = cx + (int) (r * Math.cos(a));
            int qy = cy + (int) (r * Math.sin(a));

            if (i > 0)
            {
                graphics.fillTriangle(cx, cy, px, py, qx, qy);
            }

            px = qx;
            py = qy;
        }
    }

    /** Rows that the strings table[ids[i]] wrap to at this width, each string starting a row. */
    static int countRows(short[] ids, String[] table, int width, int font, int effect)
    {
        return layRows(null, ids, table, 0, 0, width, font, effect, 0, 0, 0);
    }

    /**
     * Draws the strings table[ids[i]] word-wrapped at width, one row every lineHeight px from
     * (x, y), each row placed by anchor like drawText. Only the first revealChars characters of
     * the block are shown. Sets glyphRows and stepDelay (the block's length). The layout is
     * worked out on every call, so restart needs no handling.
     */
    static void drawRows(Graphics g, short[] ids, String[] table, int x, int y, int width, int font, int effect, int lineHeight, int anchor, int revealChars, boolean restart)
    {
        glyphRows = layRows(g, ids, table, x, y, width, font, effect, lineHeight, anchor, revealChars);
        stepDelay = 0;

        for (int i = 0; i < ids.length; i++)
        {
            stepDelay += table[ids[i]].length();
        }
    }

    /** Jagged lightning from (x1, y1) to (x2, y2): segments random kinks, lines width px thick. */
    static void drawBolt(Graphics g, int x1, int y1, int x2, int y2, int width, int segments, int color)
    {
        int n = Math.max(1, segments);
        int dx = x2 - x1;
        int dy = y2 - y1;
        int len = (int) Math.sqrt(dx * dx + dy * dy) + 1;
        int amp = len / (3 * n) + 2;
        int px = x1;
        int py = y1;
        g.setColor(color);

        for (int i = 1; i <= n; i++)
        {
            int qx = x1 + dx * i / n;
            int qy = y1 + dy * i / n;

            if (i < n)
            {
                // sideways kink, perpendicular to the whole bolt
                int off = rng.nextInt(2 * amp + 1) - amp;
                qx -= dy * off / len;
                qy += dx * off / len;
            }

            for (int k = 0; k < width; k++)
            {
                int o = k - (width >> 1);

                if (Math.abs(dx) >= Math.abs(dy))
                {
                    g.drawLine(px, py + o, qx, qy + o);
                }
                else
                {
                    g.drawLine(px + o, py, qx + o, qy);
                }
            }

            px = qx;
            py = qy;
        }
    }

    /**
     * Adds a particle: position, speed and acceleration in 1/256 px (per frame), diameter going
     * from size to endSize (1/256 px) over life frames, RGB colour, kind 2 a sparkle cross, any
     * other kind a dot.
     */
    static void addParticle(int x, int y, int vx, int vy, int ax, int ay, int size, int endSize, byte life, int color, byte kind)
    {
        int[] p = particles[nextParticle];
        nextParticle = (nextParticle + 1) % particles.length;
        p[0] = x;
        p[1] = y;
        p[2] = vx;
        p[3] = vy;
        p[4] = ax;
        p[5] = ay;
        p[6] = size;
        p[7] = endSize;
        p[8] = Math.max(1, life);
        p[9] = 0;
        p[10] = color;
        p[11] = kind;
    }

    /** Draws the live particles; moves and ages them only when advance is true. */
    static void drawParticles(Graphics g, boolean advance)
    {
        for (int i = 0; i < particles.length; i++)
        {
            int[] p = particles[i];

            if (p[8] == 0)
            {
                continue;
            }

            int d = Math.max(1, p[6] + (p[7] - p[6]) * p[9] / p[8] >> 8);
            int x = p[0] >> 8;
            int y = p[1] >> 8;
            g.setColor(p[10]);

            if (p[11] == 2)
            {
                g.fillRect(x - (d >> 1), y, d, 1);
                g.fillRect(x, y - (d >> 1), 1, d);
            }
            else
            {
                g.fillArc(x - (d >> 1), y - (d >> 1), d, d, 0, 360);
            }

            if (advance)
            {
                p[0] += p[2];
                p[1] += p[3];
                p[2] += p[4];
                p[3] += p[5];

                if (++p[9] >= p[8])
                {
                    p[8] = 0;
                }
            }
        }
    }

    /** The stored Graphics with the current colour set again (text and effects change it). */
    private static Graphics pen()
    {
        graphics.setColor(color);
        return graphics;
    }

    /**
     * Fills a rectangle of g with an ARGB colour, blending its alpha: a small image of that colour
     * is tiled over the rectangle inside the clip, which is then restored.
     */
    private static void blend(Graphics g, int x, int y, int w, int h, int argb)
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int left = Math.max(x, cx);
        int top = Math.max(y, cy);
        int right = Math.min(x + w, cx + cw);
        int bottom = Math.min(y + h, cy + ch);

        if (right <= left || bottom <= top)
        {
            return;
        }

        if (tile == null || tileColor != argb)
        {
            for (int i = 0; i < 120 * 16; i++)
            {
                pixels[i] = argb;
            }

            tile = Image.createRGBImage(pixels, 120, 16, true);
            tileColor = argb;
        }

        g.setClip(left, top, right - left, bottom - top);

        for (int j = top; j < bottom; j += 16)
        {
            for (int i = left; i < right; i += 120)
            {
                g.drawImage(tile, i, j, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setClip(cx, cy, cw, ch);
    }

    /** Widens span (min, max) by the x where edge a-b crosses the centre line of row y. */
    private static void cross(int[] span, int xa, int ya, int xb, int yb, int y)
    {
        if ((ya <= y) != (yb <= y))
        {
            int x = xa + (xb - xa) * (2 * (y - ya) + 1) / (2 * (yb - ya));
            span[0] = Math.min(span[0], x);
            span[1] = Math.max(span[1], x);
        }
    }

    /** The loaded image holding the frame, or null while its group is not loaded or too small. */
    private static Image image(int[] f)
    {
        Image[] group = spriteImages[f[0]];

        if (group == null)
        {
            return null;
        }

        Image img = group[0];
        return f[1] + f[3] <= img.getWidth() && f[2] + f[4] <= img.getHeight() ? img : null;
    }

    /**
     * End of the row of s that starts at start: the last space (or the end) that keeps the row
     * within width. A first word wider than width is broken, keeping at least one character.
     */
    private static int rowEnd(String s, int start, Font f, int width)
    {
        int n = s.length();
        int end = start;

        for (int k = start; k < n; )
        {
            k = s.indexOf(' ', k + 1);

            if (k < 0)
            {
                k = n;
            }

            if (f.substringWidth(s, start, k - start) > width)
            {
                break;
            }

            end = k;
        }

        if (end > start || start == n)
        {
            return end;
        }

        end = start + 1;

        while (end < n && f.substringWidth(s, start, end + 1 - start) <= width)
        {
            end++;
        }

        return end;
    }

    /**
     * Wraps the block for countRows and drawRows and returns its row count; with g set it also
     * draws the rows, showing only the first revealChars characters.
     */
    private static int layRows(Graphics g, short[] ids, String[] table, int x, int y, int width, int font, int effect, int lineHeight, int anchor, int revealChars)
    {
        int rows = 0;

        for (int i = 0; i < ids.length; i++)
        {
            String s = table[ids[i]];
            int start = 0;

            do
            {
                int end = rowEnd(s, start, fonts[font], width);
                int count = Math.min(end - start, revealChars - start);

                if (g != null && count > 0)
                {
                    drawText(g, font, s.substring(start, end), x, y + rows * lineHeight, effect, anchor, count);
                }

                rows++;
                start = end;

                // the spaces at a break are not drawn
                while (start < s.length() && s.charAt(start) == ' ')
                {
                    start++;
                }
            }
            while (start < s.length());

            revealChars -= s.length();
        }

        return rows;
    }
}
