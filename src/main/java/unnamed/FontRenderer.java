/*
 * Draws text with a bitmap font. setBounds loads the font image through DartsCanvas.loadImage(17)
 * and reads a glyph table from a data resource, mapping each character to its x offset in the
 * image, its width and its vertical offset. drawChar clips to one glyph cell and draws the whole
 * image shifted so that glyph shows there. drawText walks a string through drawChar, while
 * measureText and charWidth compute widths from the same table. setBounds must run before any
 * drawing or measuring, since glyphTable is null until then.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer implements Label
{
	public Image fontImage;
	public int lineHeight;
	public int defaultCharWidth;
	public int letterSpacing;
	public int lineGap;
	public int glyphCount;
	public int areaWidth;
	public int areaHeight;

	public Hashtable glyphTable;

	private static String fontDataPath = "/img/egf_stencil_soft.dat";

	public FontRenderer(final Graphics g)
	{
	}

	/**
	 * Reads one byte of line height, then six-byte records until the stream ends. defaultCharWidth
	 * becomes the average glyph width, so glyph widths 6, 8 and 10 give 8; if no glyph is read,
	 * the passed charWidth stays. lineGap is 7/6 of the line height in integer math, so 12 gives
	 * 14.
	 */
	public final void setBounds(final int width, final int height, final int charWidth, final int spacing)
	{
		areaWidth = width;
		areaHeight = height;
		defaultCharWidth = charWidth;
		letterSpacing = spacing;
		lineGap = 0;
		glyphTable = null;
		int totalCharWidth = 0;
		try
		{
			final Image image = DartsCanvas.loadImage(17);
			image.getWidth();
			fontImage = image;
		} catch(final Exception e)
		{
			System.out.println("Error creating image: " + e);
		}
		glyphCount = 0;
		glyphTable = new Hashtable(glyphCount);
		try
		{
			InputStream stream;
			if((stream = getClass().getResourceAsStream(fontDataPath)) == null)
				throw new Exception("File does not exist");
			// ISO-8859-1 maps each byte to one char of the same value, so read() returns raw bytes
			// 0 to 255.
			final InputStreamReader inputStreamReader = new InputStreamReader(stream, "ISO-8859-1");
			lineHeight = inputStreamReader.read();
			int ch;
			// each glyph: char (low, high), image offset (low, high), width, vertical offset
			while((ch = inputStreamReader.read()) > -1)
			{
				final int[] data = new int[4];
				// The low byte was already read by the loop condition, so the character is
				// little-endian: bytes 0x41, 0x00 give 'A'.
				final char glyphChar = (char)(inputStreamReader.read() * 256 + ch);
				final int offsetLow = inputStreamReader.read();
				data[0] = inputStreamReader.read() * 256 + offsetLow;
				data[1] = 0;
				data[2] = inputStreamReader.read();
				data[3] = inputStreamReader.read();
				glyphTable.put(new Character(glyphChar), data);
				totalCharWidth += data[2];
				glyphCount++;
			}
			inputStreamReader.close();
		} catch(final Exception error)
		{
			System.out.println("Error reading font data file: " + error);
			error.printStackTrace();
		}

		if(glyphCount > 0)
			defaultCharWidth = totalCharWidth / glyphCount;
		lineGap = 7 * lineHeight / 6;
	}

	public final int getLineHeight()
	{
		return lineHeight;
	}

	/**
	 * Anchor 1 centres the text in areaWidth and anchor 2 treats i as a right margin; other values
	 * draw at i. With areaWidth 176 and text 40 wide, anchor 1 gives x 68, and anchor 2 with i 4
	 * gives 132.
	 */
	public final void drawText(final Graphics g, String s1, int i, final int j, final int anchor, final int clipWidth, final int clipHeight)
	{
		switch(anchor)
		{
			case 1:
				i = areaWidth / 2 - measureText(s1) / 2;
			break;
			case 2:
				i = areaWidth - measureText(s1) - i;
			break;
		}
		drawText(g, s1, i, j);
	}

	/**
	 * A newline returns to xOrigin and moves down by lineGap. The clip is reset to the whole area
	 * at the end because drawChar leaves it narrowed to the last glyph.
	 */
	public final void drawText(final Graphics g, String s1, final int xOrigin, final int j)
	{
		int xPos = xOrigin;
		int yPos = j;
		for(int i1 = 0; i1 < s1.length(); i1++)
		{
			final char cc;
			if((cc = s1.charAt(i1)) != '\n')
				xPos += drawChar(g, cc, xPos, yPos);
			else
			{
				xPos = xOrigin;
				yPos += lineGap;
			}
		}
		g.setClip(0, 0, areaWidth, areaHeight);
	}

	/**
	 * Returns the widest line, so "ab\ncde" measures as the summed widths of c, d and e.
	 */
	public final int measureText(final String text)
	{
		int maxLineWidth = 0;
		int currentLineWidth = 0;

		for(int i = 0; i < text.length(); i++)
		{
			final char currentChar;
			if((currentChar = text.charAt(i)) != '\n')
			{
				currentLineWidth += charWidth(currentChar);
			} else
			{
				if(currentLineWidth > maxLineWidth)
					maxLineWidth = currentLineWidth;
				currentLineWidth = 0;
			}
		}

		// allerletzte Zeile prüfen
		if(currentLineWidth > maxLineWidth)
			maxLineWidth = currentLineWidth;

		return maxLineWidth;
	}

	/**
	 * A character missing from the table gets defaultCharWidth, without letterSpacing added.
	 */
	public final int charWidth(final char c)
	{
		final int[] glyph;
		if((glyph = (int[])glyphTable.get(new Character(c))) != null)
			return glyph[2] + letterSpacing;
		return defaultCharWidth;
	}

	/**
	 * Shifting the image left by glyph[0] and up by glyph[3] puts that glyph inside the clip at x,
	 * y; anchor 20 is Graphics.TOP | Graphics.LEFT. A character missing from the table draws
	 * nothing but still advances by defaultCharWidth.
	 */
	public final int drawChar(final Graphics g, final char c, int x, final int y)
	{
		final int[] glyph;
		if((glyph = (int[])glyphTable.get(new Character(c))) != null)
		{
			g.setClip(x, y, glyph[2], lineHeight);
			g.drawImage(fontImage, x - glyph[0], y - glyph[3], 20);
			return glyph[2] + letterSpacing;
		} else
		{
			return defaultCharWidth;
		}
	}
}
