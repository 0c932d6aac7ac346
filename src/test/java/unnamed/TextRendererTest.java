/*
 * Checks TextRenderer by drawing into a 240 by 320 off-screen image and reading its pixels back.
 * Each test starts the headless device, builds a renderer over the default font with a blue and
 * green palette, and clears the image to black, so any non-black pixel counts as ink. The helpers
 * count pixels of one colour, count ink inside a rectangle and find where text lines start; tests
 * compare these with widths and heights taken from the same font, so no pixel position is fixed in
 * advance.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TextRendererTest {

    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;
    private static final int GREEN = 0x00FF00;
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    private static final char[] HELLO = "Hello".toCharArray();

    private Font font;
    private TextRenderer renderer;
    private Image image;
    private Graphics g;

    @Before
    public void setUp() {
        // The device must exist before Font or Image is used.
        HeadlessPhone.start();
        font = Font.getDefaultFont();
        renderer = new TextRenderer(font, new int[] {BLUE, GREEN});
        image = Image.createImage(240, 320);
        g = image.getGraphics();
        clear();
    }

    private void clear() {
        // The clip is reset first so a clip left by an earlier draw cannot keep part of the image
        // from being blanked.
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    private int[] pixels() {
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    private int count(int rgb) {
        int[] pixels = pixels();
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            // getRGB returns ARGB, so the alpha byte is masked off before comparing with a plain
            // RGB value.
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }

    // pixels that are not the black background inside the rectangle
    private int ink(int x, int y, int width, int height) {
        return ink(pixels(), x, y, width, height);
    }

    private static int ink(int[] pixels, int x, int y, int width, int height) {
        int n = 0;
        for (int row = y; row < y + height; row++) {
            for (int col = x; col < x + width; col++) {
                // Pixels are stored row by row, 240 to a row, so row 2 column 5 is index 485.
                if ((pixels[row * 240 + col] & 0xFFFFFF) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    // rows where ink starts after an empty row, between columns 0 and width
    private int[] lineTops(int width) {
        int[] pixels = pixels();
        int[] tops = new int[320];
        int n = 0;
        boolean above = false;
        for (int row = 0; row < 320; row++) {
            boolean inked = ink(pixels, 0, row, width, 1) > 0;
            // A top is an inked row whose row above had none, so one text line gives one top
            // unless its glyphs leave a whole blank row inside it.
            if (inked && !above) {
                tops[n++] = row;
            }
            above = inked;
        }
        return Arrays.copyOf(tops, n);
    }

    @Test
    public void drawsOneLineInAPaletteColour() {
        // drawString returns the width it advanced, equal to the font's stringWidth; palette index
        // 0, blue, is the starting colour.
        assertEquals(font.stringWidth("Hello"), renderer.drawString(g, "Hello", 10, 10, TOP_LEFT));
        assertTrue(count(BLUE) > 0);

        clear();
        renderer.setColorIndex(1);
        renderer.setColorIndex(2);
        assertEquals(font.charsWidth(HELLO, 0, HELLO.length), renderer.drawChars(g, HELLO, 10, 10, TOP_LEFT));
        assertTrue(count(GREEN) > 0);
        assertEquals(0, count(BLUE));

        clear();
        // drawCharsInColor draws once in index 0 without changing the current colour, so the
        // drawString after it is still not blue.
        renderer.drawCharsInColor(g, 0, HELLO, 10, 10, TOP_LEFT);
        assertTrue(count(BLUE) > 0);
        assertEquals(0, count(GREEN));
        clear();
        renderer.drawString(g, "Hello", 10, 10, TOP_LEFT);
        assertEquals(0, count(BLUE));

        clear();
        // The shadowed text shows red, which the palette does not hold, as well as the current
        // green.
        renderer.drawShadowedString(g, "Hello", 10, 10, TOP_LEFT, 0);
        assertTrue(count(RED) > 0);
        assertTrue(count(GREEN) > 0);
    }

    @Test
    public void vcenterDrawsTheLineAroundY() {
        int lineHeight = renderer.getLineHeight();
        renderer.drawString(g, "Hello", 10, 100, Graphics.VCENTER | Graphics.LEFT);
        // With VCENTER the line must straddle y 100: with a line height of 12 that means ink in
        // rows 88 to 111, and the last rectangle runs from 112 for 208 rows to the bottom.
        assertTrue(ink(0, 100 - lineHeight, 240, lineHeight) > 0);
        assertTrue(ink(0, 100, 240, lineHeight) > 0);
        assertEquals(0, ink(0, 0, 240, 100 - lineHeight) + ink(0, 100 + lineHeight, 240, 220 - lineHeight));
    }

    @Test
    public void measuresAsTheFontDoes() {
        char[] chars = "Hello world".toCharArray();
        // With a height of 16 and a baseline at 13, descent is 3, leading 16 minus 6, so 10, and
        // line height 13.
        int descent = font.getHeight() - font.getBaselinePosition();
        assertEquals(font.stringWidth("Hello world"), renderer.stringWidth("Hello world"));
        assertEquals(font.charsWidth(chars, 0, chars.length), renderer.charsWidth(chars));
        assertEquals(0, renderer.charsWidth(new char[0]));
        assertEquals(descent, renderer.getDescent());
        assertEquals(font.getHeight() - 2 * descent, renderer.getLeading());
        assertEquals(font.getHeight() - descent, renderer.getLineHeight());
    }

    @Test
    public void wrapsAtSpacesFullStopsAndNewlines() {
        // Each width is one pixel more than the expected first line, so it just fits. Breaks fall
        // after a space, which stays on the line; a newline ends a line and shows as a trailing
        // space; a full stop ends a line; with no break point the word is cut at the width.
        assertArrayEquals(new String[] {"one two ", "three"},
                renderer.layoutText("one two three", font.stringWidth("one two ") + 1));
        assertArrayEquals(new String[] {"one ", "two"}, renderer.layoutText("one\ntwo", 200));
        assertArrayEquals(new String[] {"one ", "two"}, renderer.layoutText("one two", font.stringWidth("one tw") + 1));
        assertArrayEquals(new String[] {"end.", "next"},
                renderer.layoutLines("end.next".toCharArray(), font.stringWidth("end.n") + 1));
        assertArrayEquals(new String[] {"abc", "def"}, renderer.layoutText("abcdef", font.stringWidth("abc") + 1));
    }

    @Test
    public void pagesDrawWhatFitsAndReturnEveryLine() {
        String text = "ab\ncd\nwwwwwwwwwwww";
        int lineHeight = renderer.getLineHeight();
        // shortRight is the right edge of the wider short line with its trailing space; only the
        // long third line reaches past it.
        int shortRight = 10 + Math.max(font.stringWidth("ab "), font.stringWidth("cd "));

        // A box two lines tall draws "ab" and "cd" only, yet all three laid-out lines are
        // returned.
        Object[] lines = renderer.drawTextPages(g, text, 10, 20, 200, 2 * lineHeight, TOP_LEFT);
        assertEquals(3, lines.length);
        assertTrue(ink(10, 0, shortRight - 10, 320) > 0);
        assertEquals(0, ink(shortRight, 0, 240 - shortRight, 320));

        clear();
        assertEquals(3, renderer.drawCharPages(g, text.toCharArray(), 10, 20, 200, 3 * lineHeight, TOP_LEFT).length);
        assertTrue(ink(shortRight, 0, 240 - shortRight, 320) > 0);

        clear();
        int top = 20 - renderer.getDescent();
        renderer.drawPageRange(g, text.toCharArray(), lines, 10, 20, 200, TOP_LEFT, 2, 5);
        assertTrue(ink(shortRight, top, 240 - shortRight, font.getHeight()) > 0);
        assertEquals(ink(0, 0, 240, 320), ink(0, top, 240, font.getHeight()));
    }

    @Test
    public void scrollBoxShowsTheTextFromTheScrollLine() {
        char[] text = "x\nxx\nxxx\nxxxx\nxxxxx\nxxxxxx\nxxxxxxx\nxxxxxxxx\nxxxxxxxxx\nxxxxxxxxxx".toCharArray();
        int lineHeight = renderer.getLineHeight();
        int x = font.charWidth('x');

        assertEquals(2, renderer.drawScrollableText(g, text, 8, 30, 224, 4 * lineHeight, TOP_LEFT, 2, 0, 0));
        int[] tops = lineTops(220);
        assertEquals(4, tops.length);
        for (int i = 1; i < tops.length; i++) {
            assertEquals(lineHeight, tops[i] - tops[i - 1]);
        }
        assertTrue(ink(8 + 2 * x, tops[0], x, 3) > 0);
        assertEquals(0, ink(8 + 3 * x, tops[0], 100, 3));
        assertTrue(ink(221, 30, 11, 4 * lineHeight) > 0);

        clear();
        // Scrolling past the end is clamped to 6, the ten lines less the four that fit.
        assertEquals(6, renderer.drawScrollableText(g, text, 8, 30, 224, 4 * lineHeight, TOP_LEFT, 100, 0, 0));

        clear();
        assertEquals(0, renderer.drawScrollableText(g, "x\nxx".toCharArray(), 8, 30, 224, 4 * lineHeight, TOP_LEFT, 2, 0, 0));
        assertTrue(ink(0, 0, 220, 320) > 0);
        assertEquals(0, ink(220, 0, 20, 320));
    }

    @Test
    public void marqueeScrollsWideTextInsideItsSlot() {
        String wide = "a marquee text much wider than its slot";
        TextRenderer.resetSlots();

        // Slot 7 keeps scroll state between calls; wide text returns true and is drawn only in
        // columns 100 to 160. The second call matches the first, the third has moved.
        assertTrue(renderer.scrollSlotText(7, g, wide, 60, 100, 100, TOP_LEFT));
        int[] first = pixels();
        assertTrue(ink(100, 0, 60, 320) > 0);
        assertEquals(0, ink(0, 0, 100, 320) + ink(160, 0, 80, 320));
        clear();
        renderer.scrollSlotText(7, g, wide, 60, 100, 100, TOP_LEFT);
        assertArrayEquals(first, pixels());
        clear();
        renderer.scrollSlotText(7, g, wide, 60, 100, 100, TOP_LEFT);
        assertFalse(Arrays.equals(first, pixels()));

        // After more calls than several full passes of text and gap, text still shows in the slot.
        for (int call = 0; call < 4 * (font.stringWidth(wide) + 60); call++) {
            renderer.scrollSlotText(7, g, wide, 60, 100, 100, TOP_LEFT);
        }
        clear();
        renderer.scrollSlotText(7, g, wide, 60, 100, 100, TOP_LEFT);
        assertTrue(ink(100, 0, 60, 320) > 0);

        TextRenderer.resetSlots();
        clear();
        renderer.scrollSlotText(7, g, wide, 60, 100, 100, TOP_LEFT);
        assertArrayEquals(first, pixels());

        clear();
        // Text narrower than the slot returns false and is drawn in place; slots -1 and 20 return
        // false and draw nothing.
        assertFalse(renderer.scrollSlotText(8, g, "ab", 60, 100, 100, TOP_LEFT));
        assertTrue(ink(100, 0, font.stringWidth("ab"), 320) > 0);

        clear();
        assertFalse(renderer.scrollSlotText(-1, g, wide, 60, 100, 100, TOP_LEFT));
        assertFalse(renderer.scrollSlotText(20, g, wide, 60, 100, 100, TOP_LEFT));
        assertEquals(0, ink(0, 0, 240, 320));
    }

    @Test
    public void drawsNothingOutsideTheClipRegion() {
        // Every ink pixel must fall inside the 30 by 20 region at 50, 50, though the string is far
        // wider.
        renderer.setClipRegion(true, 50, 50, 30, 20);
        renderer.drawString(g, "Hello world Hello world", 0, 50, TOP_LEFT);
        assertTrue(ink(50, 50, 30, 20) > 0);
        assertEquals(ink(0, 0, 240, 320), ink(50, 50, 30, 20));
    }
}
