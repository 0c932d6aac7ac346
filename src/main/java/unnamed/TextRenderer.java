/*
 * Draws text on a MIDP Graphics with a Font and a color palette: plain strings, strings over four
 * offset copies, wrapped pages, a scrollable box with a scroll bar, and marquee text for strings
 * too wide to fit. Layout goes through layoutLines, which with a font calls wrapWords and yields
 * String lines that the page and scroll methods position. The alignment helpers return an adjusted
 * y and leave the matching drawString anchor in the static lastAlign, which each caller reads
 * straight after. Line spacing comes from leading and descent, fixed by the constructor. Marquee
 * offsets are static and shared by all instances.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The bitmap-font paths below refer to glyph tables that are always null;
// the constructor requires a Font, so they are not reached.
public class TextRenderer
{
    private Font font;
    private int[] colors;
    /**
     * Font height minus twice the descent; leading + descent is the line step returned by
     * getLineHeight.
     */
    private int leading;
    private int descent;
    private int spaceWidth;
    private int colorIndex;

    /**
     * Holds colorIndex while drawCharsInColor draws with another palette entry.
     */
    private int savedColorIndex;
    /**
     * When set, the draw methods clip to clipX, clipY, clipWidth, clipHeight instead of the fixed
     * 240 by 320 area.
     */
    private boolean clipEnabled;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    /**
     * Output of alignVertical and alignVerticalSimple; another alignment call between a helper and
     * its caller's read would overwrite it.
     */
    private static int lastAlign = 0;

    private static int slotCount = 20;

    /**
     * Per marquee slot, this flag flips each call so the offset moves only on every second call.
     */
    private static boolean[] slotToggled = new boolean[slotCount];

    private static short[] slotOffsets = new short[slotCount];

    /**
     * Takes effect on the next draw; scrollSlotText sets its own region and then turns clipping
     * off.
     */
    public final void setClipRegion(boolean enabled, final int x, final int y, final int width, final int height) {
        this.clipEnabled = enabled;
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
    }
    
    public final void setColorIndex(final int index) {
        // An index at or past the end of the palette leaves colorIndex unchanged.
        if ((this.font == null) ? (index < ((Object[]) null).length) : (index < this.colors.length)) {
            this.colorIndex = index;
        }
    }
    
    /**
     * With a font this returns String[] from wrapWords, otherwise short[3] spans of {first char,
     * last char, width}. Callers cast the result by the same font test, so both sides must agree.
     */
    public final Object[] layoutLines(final char[] chars, final int maxWidth) {
        if (font != null) {
            return wrapWords(chars, maxWidth, font);
        }
        final Vector lines = new Vector();
        int lineEnd = 0;
        int lineWidth = 0;
        boolean atLineStart = true;
        // state: 48 = start, 67 = in a word, 83 = after a space, 78 = line break
        int lineStart = 0, width = 0, state = 48, nextWordStart = 0;
        // width runs across line breaks; each emitted line subtracts its own width, so a word
        // carried to the next line keeps its width.
        for (int pos = 0; pos < chars.length; ++pos) {
            switch (chars[pos]) {
                case ' ': {
                    // A space right after a word makes that word's last character the current
                    // break candidate.
                    if (state == 67) {
                        lineEnd = pos - 1;
                        lineWidth = width;
                    }
                    width += this.spaceWidth;
                    state = 83;
                    break;
                }
                case '\n':
                // Newline and '&' both force a break at the previous character.
                case '&': {
                    lineEnd = pos - 1;
                    lineWidth = width;
                    state = 78;
                    break;
                }
                default: {
                    if (atLineStart) {
                        lineStart = pos;
                        atLineStart = false;
                    }
                    if (state == 83) {
                        nextWordStart = pos;
                    }
                    else if (state == 78) {
                        nextWordStart = pos;
                    }
                    width += this.charWidth(chars[pos]);
                    state = 67;
                    break;
                }
            }
            // The last character, or reaching maxWidth, closes a line. If the next character is a
            // space, newline or '&', the line ends at pos. Otherwise the last word boundary is
            // kept, or the word is cut at pos if no boundary lies after lineStart.
            if (pos == chars.length - 1) {
                lineEnd = pos;
                lineWidth = width;
                state = 78;
            }
            else if (width >= maxWidth) {
                switch (chars[pos + 1]) {
                    case ' ':
                    case '\n':
                    case '&': {
                        lineEnd = pos;
                        lineWidth = width;
                        break;
                    }
                    default: {
                        if (lineEnd <= lineStart) {
                            lineWidth = width;
                            lineEnd = pos;
                            break;
                        }
                        break;
                    }
                }
                state = 78;
            }
            if (state == 78) {
                final short[] span = new short[3];
                // A line with no visible character stays {0,0,0}, which drawLine skips because its
                // width is 0.
                if (!atLineStart) {
                    span[0] = (short)lineStart;
                    span[1] = (short)lineEnd;
                    span[2] = (short)lineWidth;
                }
                lines.addElement(span);
                // If a word began after the chosen end, it becomes the start of the next line.
                if (nextWordStart <= lineEnd) {
                    atLineStart = true;
                }
                else {
                    lineStart = nextWordStart;
                    width -= (nextWordStart - lineEnd) * this.spaceWidth - 2;
                }
                width -= lineWidth;
            }
        }
        // The Vector is copied into an array so callers can index lines directly.
        final short[][] result = new short[lines.size()][];
        Enumeration elements = lines.elements();
        for (int pos = 0; pos < result.length; ++pos) {
            result[pos] = (short[])elements.nextElement();
        }
        return result;
    }
    
    public final Object[] layoutText(final String text, final int maxWidth) {
        return this.layoutLines(text.toCharArray(), maxWidth);
    }
    
    private int charWidth(final char ch) {
        if (this.font != null) {
            return this.font.charWidth(ch);
        }
        this.indexOfChar(ch, 0, ((Object[]) null).length - 1);
        final short[] glyph = null;
        if (glyph != null) {
            return glyph[2];
        }
        if (ch == ' ') {
            return this.spaceWidth;
        }
        System.out.println(new StringBuffer().append("Character ").append(ch).append(" not found").toString());
        return 0;
    }
    
    private int indexOfChar(final char ch, int low, int high) {
        while (high >= low) {
            final int mid = (low + high) / 2;
            if (((char[]) null)[mid] == ch) {
                return mid;
            }
            if (ch < ((char[]) null)[mid]) {
                high = mid - 1;
            }
            else {
                low = mid + 1;
            }
        }
        return -1;
    }
    
    /**
     * Spaces advance by spaceWidth without drawing. Graphics treats anchor 0 as TOP|LEFT, so (x,
     * y) is the glyph's top-left corner.
     */
    private int drawChar(final Graphics g, final char ch, final int x, final int y) {
        if (ch == ' ') {
            return this.spaceWidth;
        }
        if (this.font != null) {
            g.drawChar(ch, x, y, 0);
            return this.font.charWidth(ch);
        }
        final int index;
        if ((index = this.indexOfChar(ch, 0, ((Object[]) null).length - 1)) == -1) {
            return 0;
        }
        int glyphWidth = this.drawGlyphRun(g, null, x, y);
        for (int part = 1; part < ((Object[]) null).length; ++part) {
            glyphWidth = Math.max(glyphWidth, this.drawGlyphRun(g, null, x, y));
        }
        return glyphWidth;
    }
    
    public final int stringWidth(final String text) {
        if (this.font == null) {
            return this.charsWidth(text.toCharArray());
        }
        return this.font.stringWidth(text);
    }
    
    /**
     * Sums per-character widths; an empty array gives 0.
     */
    public final int charsWidth(final char[] chars) {
        if (chars.length <= 0) {
            return 0;
        }
        int width = this.charWidth(chars[0]);
        for (int pos = 1; pos < chars.length; ++pos) {
            width += this.charWidth(chars[pos]);
        }
        return width;
    }
    
    /**
     * Clips to a glyph-sized rectangle and draws the source image shifted so the wanted part falls
     * inside it. glyph[2] and glyph[3] are the rectangle's size, [4] and [5] its offset from the
     * pen, and [0] and [1] the part's place in the image. The glyph[2] advance is returned even
     * when nothing is drawn.
     */
    private int drawGlyphRun(final Graphics g, final short[] glyph, final int x, final int y) {
        // The caller's clip is saved here and restored after drawing, so glyph clipping does not
        // leak out.
        final int savedClipX = g.getClipX();
        final int savedClipY = g.getClipY();
        final int savedClipWidth = g.getClipWidth();
        final int savedClipHeight = g.getClipHeight();
        final int drawX = x - glyph[4];
        final int drawY = y - glyph[5];
        // Glyphs wholly outside the region are skipped. Only the left and right edges are trimmed;
        // vertically the full glyph height is used.
        if (this.clipEnabled) {
            if (drawX + glyph[2] < this.clipX) {
                return glyph[2];
            }
            if (drawX > this.clipX + this.clipWidth) {
                return glyph[2];
            }
            if (drawY + glyph[3] < this.clipY) {
                return glyph[2];
            }
            if (drawY > this.clipY + this.clipHeight) {
                return glyph[2];
            }
            int visibleX = drawX;
            int visibleWidth = glyph[2];
            int visibleHeight = glyph[3];
            if (drawX < this.clipX) {
                visibleX = this.clipX;
                visibleWidth = drawX + glyph[2] - this.clipX;
            }
            else if (drawX + glyph[2] > this.clipX + this.clipWidth) {
                visibleWidth = this.clipX + this.clipWidth - drawX;
            }
            g.setClip(visibleX, drawY, visibleWidth, visibleHeight);
        }
        else {
            g.setClip(drawX, drawY, glyph[2], glyph[3]);
        }
        g.drawImage(null, drawX - glyph[0], drawY - glyph[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        return glyph[2];
    }
    
    /**
     * Moves y so a block textHeight tall sits in the area as the anchor asks, and stores the
     * anchor drawString should use in lastAlign.
     */
    private int alignVertical(int y, int anchor, final int areaHeight, final int textHeight) {
        if ((anchor & Graphics.BOTTOM) != 0) {
            y += areaHeight - textHeight - 1;
            y += this.getLineHeight();
            if (this.descent > 0) {
            }
        }
        else if ((anchor & Graphics.VCENTER) != 0) {
            // Shift binds looser than minus, so this is (areaHeight - textHeight) / 2. VCENTER is
            // not accepted for text by Graphics, so it becomes BOTTOM, or BASELINE when there is a
            // descent. For example, area 100, block 39, leading 10 and descent 3 give y + 30 + 10
            // + 1, anchored at BASELINE.
            y += areaHeight - textHeight >> 1;
            y += this.leading;
            anchor &= ~Graphics.VCENTER;
            anchor |= ((this.descent <= 0) ? Graphics.BOTTOM : Graphics.BASELINE);
            if (this.descent > 0) {
                y += this.descent >> 1;
            }
        }
        else if ((anchor & Graphics.TOP) != 0) {
            // For TOP, y moves up by the descent.
            y -= this.descent;
        }
        TextRenderer.lastAlign = anchor;
        return y;
    }
    
    /**
     * Does the same anchor conversion for a single line, with no area to center in.
     */
    private int alignVerticalSimple(int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y += this.leading >> 1;
            anchor &= ~Graphics.VCENTER;
            anchor |= ((this.descent <= 0) ? Graphics.BOTTOM : Graphics.BASELINE);
            if (this.descent > 0) {
                y += this.descent >> 1;
            }
        }
        else if ((anchor & Graphics.BOTTOM) != 0) {
            if (this.descent > 0) {
            }
        }
        else if ((anchor & Graphics.TOP) != 0) {
            y -= this.descent;
        }
        TextRenderer.lastAlign = anchor;
        return y;
    }
    
    /**
     * Draws the text four times, one pixel off diagonally in each direction in a fixed color, then
     * once on top in the palette color. Returns the width of the text alone.
     */
    public final int drawShadowedString(final Graphics g, final String text, final int x, final int y, final int anchor, final int reserved) {
        final int alignedY = this.alignVerticalSimple(y, anchor);
        final int align = TextRenderer.lastAlign;
        // The Graphics clip is replaced, not intersected, and stays set after return.
        if (this.clipEnabled) {
            g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        }
        else {
            g.setClip(0, 0, 240, 320);
        }
        g.setFont(this.font);
        g.setColor(16711680);
        g.drawString(text, x + 1, alignedY - 1, align);
        g.drawString(text, x - 1, alignedY + 1, align);
        g.drawString(text, x - 1, alignedY - 1, align);
        g.drawString(text, x + 1, alignedY + 1, align);
        g.setColor(this.colors[this.colorIndex]);
        g.drawString(text, x, alignedY, align);
        return this.font.stringWidth(text);
    }
    
    public final int drawString(final Graphics g, final String text, final int x, final int y, final int anchor) {
        if (this.font != null) {
            final int alignedY = this.alignVerticalSimple(y, anchor);
            final int align = TextRenderer.lastAlign;
            if (this.clipEnabled) {
                g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            else {
                g.setClip(0, 0, 240, 320);
            }
            g.setColor(this.colors[this.colorIndex]);
            g.setFont(this.font);
            g.drawString(text, x, alignedY, align);
            return this.font.stringWidth(text);
        }
        // Without a font, drawChars handles the anchor itself.
        return this.drawChars(g, text.toCharArray(), x, y, anchor);
    }
    
    public final int drawChars(final Graphics g, final char[] chars, int x, int y, final int anchor) {
        if (this.font != null) {
            final int alignedY = this.alignVerticalSimple(y, anchor);
            final int align = TextRenderer.lastAlign;
            if (this.clipEnabled) {
                g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            else {
                g.setClip(0, 0, 240, 320);
            }
            g.setColor(this.colors[this.colorIndex]);
            g.setFont(this.font);
            g.drawChars(chars, 0, chars.length, x, alignedY, align);
            return this.font.charsWidth(chars, 0, chars.length);
        }
        // For left anchors width stays 0 and is summed while drawing. For right or centered text
        // it is measured first, and x moves back by all or half of it.
        if ((anchor & Graphics.TOP) != 0) {
            y += this.leading;
        }
        else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= this.descent;
        }
        else if ((anchor & Graphics.VCENTER) != 0) {
            y += this.leading / 2;
        }
        int width = 0;
        if ((anchor & Graphics.RIGHT) != 0) {
            width = this.charsWidth(chars);
            x -= width;
        }
        else if ((anchor & Graphics.HCENTER) != 0) {
            width = this.charsWidth(chars);
            x -= width / 2;
        }
        if (width == 0) {
            for (int pos = 0; pos < chars.length; ++pos) {
                width += this.drawChar(g, chars[pos], x + width, y);
            }
        }
        else {
            for (int pos = 0; pos < chars.length; ++pos) {
                x += this.drawChar(g, chars[pos], x, y);
            }
        }
        return width;
    }
    
    public final int drawCharsInColor(final Graphics g, final int color, final char[] chars, final int x, final int y, final int anchor) {
        // colorIndex is restored afterwards. If color is out of range, setColorIndex ignores it
        // and the current color is used.
        this.savedColorIndex = this.colorIndex;
        this.setColorIndex(color);
        final int width = this.drawChars(g, chars, x, y, anchor);
        this.colorIndex = this.savedColorIndex;
        return width;
    }
    
    /**
     * Wraps at a fixed 203 pixels and draws one screenful starting near scrollLine, plus a scroll
     * bar when not all lines fit. Returns the first line actually used, so the caller can keep its
     * scroll position in range.
     */
    public final int drawScrollableText(final Graphics g, final char[] text, final int x, final int top, final int width, final int height, final int anchor, final int scrollLine, final int reservedA, final int reservedB) {
        final Object[] allLines = this.layoutLines(text, 203);
        // visible is the number of whole lines that fit, capped at the line count.
        final int visible = Math.min(height / this.getLineHeight(), allLines.length);
        final int firstLine = Math.min(scrollLine, allLines.length - visible);
        int lineCount = visible;
        final int align = Graphics.TOP | Graphics.LEFT;
        final int wrapWidth = 203;
        int lineY = top;
        int textX = 8;
        int shown = height / this.getLineHeight();
        if (lineCount < shown) {
            shown = lineCount;
        }
        int blockHeight;
        // A single line needs only the leading; more lines use the full line step.
        if (shown == 1) {
            blockHeight = shown * this.leading;
        }
        else {
            blockHeight = shown * this.getLineHeight();
        }
        if (this.font != null) {
            // Uses the same text and width as allLines, so these strings match it line for line.
            final String[] wrapped = TextRenderer.wrapWords(text, wrapWidth, this.font);
            if ((align & Graphics.RIGHT) != 0) {
                textX += wrapWidth;
            }
            else if ((align & Graphics.HCENTER) != 0) {
                textX += wrapWidth / 2;
            }
            // align is TOP|LEFT, so alignVertical only lifts y by the descent.
            lineY = this.alignVertical(lineY, align, height, blockHeight);
            final int textAlign = TextRenderer.lastAlign;
            if (this.clipEnabled) {
                g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            else {
                g.setClip(0, 0, 240, 320);
            }
            g.setColor(this.colors[this.colorIndex]);
            g.setFont(this.font);
            for (int line = firstLine; line < firstLine + shown && line < wrapped.length; ++line) {
                g.drawString(wrapped[line], textX, lineY, textAlign);
                lineY += this.getLineHeight();
            }
        }
        else {
            final short[][] spans = (short[][])this.layoutLines(text, wrapWidth);
            int startY;
            if ((align & Graphics.BOTTOM) != 0) {
                startY = lineY + (height - blockHeight);
            }
            else if ((align & Graphics.VCENTER) != 0) {
                startY = lineY + (height - blockHeight >> 1);
            }
            else {
                startY = lineY + this.leading;
            }
            this.drawPageRange(g, text, spans, textX, startY, wrapWidth, align, firstLine, lineCount);
        }
        // scroll bar
        if (allLines.length > visible) {
            // Thumb size and position are the visible share and the first-line share of the track.
            // Height 120, 30 lines, 6 visible and firstLine 12 give a 24-pixel thumb starting 48
            // below top.
            final int barHeight = visible * height / allLines.length;
            final int barY = top + firstLine * height / allLines.length;
            // The clip stays on the bar column after return.
            g.setClip(221, top, 11, height);
            g.setColor(16777215);
            g.setStrokeStyle(Graphics.SOLID);
            g.fillRect(226, barY + 1, 3, barHeight - 2);
            g.drawRect(224, top, 6, height - 1);
        }
        return firstLine;
    }
    
    public final Object[] drawTextPages(final Graphics g, final String text, final int x, final int y, final int width, final int height, final int anchor) {
        // Lays out and draws the first page, returning the lines so later pages can go through
        // drawPageRange.
        final Object[] lines = this.layoutText(text, width);
        this.drawPages(g, text.toCharArray(), x, y, width, height, anchor, lines);
        return lines;
    }
    
    public final Object[] drawCharPages(final Graphics g, final char[] chars, final int x, final int y, final int width, final int height, final int anchor) {
        final Object[] lines = this.layoutLines(chars, width);
        this.drawPages(g, chars, x, y, width, height, anchor, lines);
        return lines;
    }
    
    private Object[] drawPages(final Graphics g, final char[] chars, final int x, final int y, final int width, final int height, final int anchor, final Object[] lines) {
        int lineCount;
        if ((lineCount = height / this.getLineHeight()) <= 0) {
            lineCount = 1;
        }
        if (lines.length < lineCount) {
            lineCount = lines.length;
        }
        if (this.font != null) {
            final int blockHeight = lineCount * this.getLineHeight();
            if (this.clipEnabled) {
                g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            else {
                g.setClip(0, 0, 240, 320);
            }
            g.setColor(this.colors[this.colorIndex]);
            g.setFont(this.font);
            final String[] strings = (String[])lines;
            int textX = x;
            // Moves the x anchor point to the right edge or the center of the box, matching the
            // anchor passed to drawString.
            if ((anchor & Graphics.RIGHT) != 0) {
                textX += width;
            }
            else if ((anchor & Graphics.HCENTER) != 0) {
                textX += width >> 1;
            }
            int lineY = this.alignVertical(y, anchor, height, blockHeight);
            final int align = TextRenderer.lastAlign;
            for (int line = 0; line < lineCount; ++line) {
                g.drawString(strings[line], textX, lineY, align);
                // leading + descent is the same step as getLineHeight.
                lineY += this.leading + this.descent;
            }
            return strings;
        }
        int blockHeight;
        if (lineCount == 1) {
            blockHeight = lineCount * this.leading;
        }
        else {
            blockHeight = lineCount * this.getLineHeight();
        }
        final short[][] spans = (short[][])lines;
        int lineY;
        if ((anchor & Graphics.BOTTOM) != 0) {
            // Bottom and centered layouts place the block from its height; top layout starts one
            // leading down.
            lineY = y + (height - blockHeight);
        }
        else if ((anchor & Graphics.VCENTER) != 0) {
            lineY = y + this.leading + (height - blockHeight >> 1);
        }
        else {
            lineY = y + this.leading;
        }
        int textX = x;
        if ((anchor & Graphics.RIGHT) != 0) {
            textX += width;
        }
        else if ((anchor & Graphics.HCENTER) != 0) {
            textX += width / 2;
        }
        for (int line = 0; line < lineCount; ++line) {
            this.drawLine(g, chars, textX, lineY, anchor, spans[line]);
            lineY += this.getLineHeight();
        }
        return spans;
    }
    
    public final void drawPageRange(final Graphics g, final char[] chars, final Object[] lines, final int x, int y, final int width, final int anchor, final int start, final int count) {
        int end;
        // Draws lines start through start + count - 1, capped at the line count; lines must come
        // from layoutLines under the same font setting.
        if ((end = start + count) > lines.length) {
            end = lines.length;
        }
        int textX = x;
        if ((anchor & Graphics.RIGHT) != 0) {
            textX += width;
        }
        else if ((anchor & Graphics.HCENTER) != 0) {
            textX += width >> 1;
        }
        if (this.font != null) {
            y = this.alignVerticalSimple(y, anchor);
            final int align = TextRenderer.lastAlign;
            if (this.clipEnabled) {
                g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            }
            else {
                g.setClip(0, 0, 240, 320);
            }
            g.setColor(this.colors[this.colorIndex]);
            g.setFont(this.font);
            final String[] strings = (String[])lines;
            for (int line = start; line < end; ++line) {
                g.drawString(strings[line], textX, y, align);
                y += this.getLineHeight();
            }
        }
        else {
            final short[][] spans = (short[][])lines;
            for (int line = start; line < end; ++line) {
                this.drawLine(g, chars, textX, y, anchor, spans[line]);
                y += this.getLineHeight();
            }
        }
    }
    
    private void drawLine(final Graphics g, final char[] chars, int x, final int y, final int anchor, final short[] span) {
        // An empty span is skipped. Horizontal anchoring moves x left by the span width, since
        // characters are drawn left to right.
        if (span[2] == 0) {
            return;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= span[2];
        }
        else if ((anchor & Graphics.HCENTER) != 0) {
            x -= span[2] / 2;
        }
        if (this.clipEnabled) {
            for (int pos = span[0]; pos < span[1] + 1; ++pos) {
                if (chars[pos] != ' ') {
                    int glyphIndex;
                    if ((glyphIndex = this.indexOfChar(chars[pos], 0, ((Object[]) null).length - 1)) != -1) {
                        for (int part = 0; part < ((Object[]) null).length; ++part) {
                            if (y - ((short[]) null)[5] < this.clipY || y - ((short[]) null)[5] + ((short[]) null)[3] > this.clipY + this.clipHeight) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        // span[1] is inclusive, hence the + 1.
        for (int pos = span[0]; pos < span[1] + 1; ++pos) {
            x += this.drawChar(g, chars[pos], x, y);
        }
    }
    
    public static void resetSlots() {
        // Zeroes every marquee offset; slotToggled keeps its values.
        TextRenderer.slotOffsets = null;
        TextRenderer.slotOffsets = new short[TextRenderer.slotCount];
    }
    
    public final boolean scrollSlotText(final int slot, final Graphics g, final String text, final int width, final int x, final int y, final int anchor) {
        // Text wider than width scrolls left inside a box width wide around x. It is drawn twice,
        // the copy textWidth + leading behind, so the loop has no gap. Returns true while
        // scrolling; returns false when the text fits and is drawn still, or when slot is out of
        // range and nothing is drawn.
        if (slot < 0 || slot >= TextRenderer.slotCount) {
            return false;
        }
        final char[] chars = text.toCharArray();
        final int textWidth;
        if ((textWidth = this.charsWidth(chars)) > width) {
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left = x - width / 2;
            }
            else if ((anchor & Graphics.RIGHT) != 0) {
                left = x - width;
            }
            this.setClipRegion(true, left, y - 100, width, 200);
            // Once the first copy has moved past its own width, the second copy stands just where
            // the first restarts, so jumping back to leading is seamless.
            if (TextRenderer.slotOffsets[slot] < -textWidth) {
                TextRenderer.slotOffsets[slot] = (short)this.leading;
            }
            this.drawChars(g, chars, x + TextRenderer.slotOffsets[slot], y, anchor);
            this.drawChars(g, chars, x + TextRenderer.slotOffsets[slot] + textWidth + this.leading, y, anchor);
            // the offset advances every second call
            if (TextRenderer.slotToggled[slot]) {
                TextRenderer.slotOffsets[slot]--;
            }
            TextRenderer.slotToggled[slot] = !TextRenderer.slotToggled[slot];
            // Clipping is switched off afterwards, which also discards any region the caller had
            // set.
            this.setClipRegion(false, 0, 0, 0, 0);
            return true;
        }
        this.drawChars(g, chars, x, y, anchor);
        return false;
    }
    
    public final int getLineHeight() {
        return this.leading + this.descent;
    }
    
    public final int getLeading() {
        return this.leading;
    }
    
    public final int getExtraSpacing() {
        return 0;
    }
    
    public final int getDescent() {
        return this.descent;
    }
    
    public TextRenderer(final Font font, final int[] colors) {
        this.font = font;
        this.colors = colors;
        // Example: height 16 and baseline 13 give descent 3, leading 10 and line height 13. The
        // metrics are also printed to the console.
        this.descent = this.font.getHeight() - this.font.getBaselinePosition();
        this.leading = this.font.getHeight() - (this.descent << 1);
        System.out.print("fonth: ");
        final int baseline = this.font.getBaselinePosition() + 1;
        System.out.print(new StringBuffer().append("").append(baseline).toString());
        System.out.println(new StringBuffer().append("-->").append(this.leading).toString());
        this.spaceWidth = this.font.charWidth(' ');
    }
    
    /**
     * Greedy wrap into Strings. For example, maxWidth 30 with 8-pixel characters turns "ab cd"
     * into "ab " and "cd". At pos 3 the width reaches 32, so the line ends after the space at 2,
     * and the rest is added at the end.
     */
    private static String[] wrapWords(final char[] chars, final int maxWidth, final Font font) {
        final int length = chars.length;
        int lineStart = 0;
        int lineEnd = 0;
        int breakPos = 0;
        final Vector lines = new Vector();
   
        for (int pos = 0; pos < length; ++pos) {
            boolean emit = false;
            final int ch = chars[pos];
            // Spaces and periods are break candidates.
            if (ch == 32 || ch == 46) {
                breakPos = pos;
            }
            // Measures from lineStart through pos on every step; reaching maxWidth, not only
            // passing it, forces a break.
            if (font.charsWidth(chars, lineStart, pos - lineStart + 1) >= maxWidth) {
                // A break character ends the line after itself. With no candidate since lineStart
                // the line is cut before pos, otherwise just after the last candidate.
                if (ch == 32 || ch == 46) {
                    lineEnd = pos + 1;
                }
                else if (breakPos <= lineStart) {
                    lineEnd = pos;
                }
                else {
                    lineEnd = breakPos + 1;
                }
                emit = true;
            }
            // A newline ends the line after itself; newlines become spaces in the output.
            if (ch == 10) {
                lineEnd = pos + 1;
                emit = true;
            }
            if (emit) {
                final String line = new String(chars, lineStart, lineEnd - lineStart);
                lines.addElement(line.replace('\n', ' '));
                lineStart = lineEnd;
            }
        }
        // Adds whatever follows the last break; empty input gives an empty array.
        if (lineStart < length) {
            lines.addElement(new String(chars, lineStart, length - lineStart).replace('\n', ' '));
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
