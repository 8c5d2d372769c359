/*
 * Checks that Renderer wraps a text block to a given pixel width. Renderer.countRows predicts the
 * row count, and Renderer.drawRows must paint that many rows onto a blue image. Each row-high
 * strip is then scanned for non-blue pixels, so the ink's right edge and vertical extent can be
 * compared with the width and the row count.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshGame.class)
public class RendererRulesTest
{
    @Test
    public void textBlocksWrapWithinTheWidth() throws Exception
    {
        Phone.start();
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int width = font.stringWidth("aaa bbb");
        int line = font.getHeight();
        String[] table = {"-", "aaa bbb ccc", "MMMMMMMMMMMM"};
        // Ids 1 and 2 select the second and third table entries, so the first entry is never
        // drawn.
        short[] ids = {1, 2};
        // "aaa bbb" | "ccc" | the long word cut into pieces that fit
        int pieces = (int) Math.ceil(12.0 / (width / font.charWidth('M')));
        int rows = Renderer.countRows(ids, table, width, 0, 0);
        assertEquals(2 + pieces, rows);

        Image image = Image.createImage(360, 20 * line);
        Graphics g = image.getGraphics();
        g.setColor(0x0000FF);
        // A solid blue background makes any other colour count as drawn ink.
        g.fillRect(0, 0, 360, 20 * line);
        Renderer.drawRows(g, ids, table, 0, 0, width, 0, 0, line, Graphics.TOP | Graphics.LEFT, 100, true);
        assertEquals(rows, Renderer.glyphRows);
        assertEquals(23, Renderer.stepDelay);

        int[] rgb = new int[360 * line];
        // Runs one strip past the last row to prove nothing was drawn below it, which relies on
        // rows staying under the 20 the image holds.
        for (int r = 0; r <= rows; r++)
        {
            image.getRGB(rgb, 0, 360, 0, r * line, 360, line);
            int right = -1;
            for (int i = 0; i < rgb.length; i++)
            {
                if ((rgb[i] & 0xFFFFFF) != 0x0000FF)
                {
                    // i % 360 turns the index within the strip into an x coordinate.
                    right = Math.max(right, i % 360);
                }
            }
            if (r == rows)
            {
                assertEquals("nothing below the last row", -1, right);
            }
            else
            {
                assertTrue("row " + r + " drawn within the width: " + right, right >= 0 && right <= width);
            }
            if (r == 0)
            {
                assertTrue("both words on the first row", right > font.stringWidth("aaa "));
            }
        }
    }
}
