/*
 * Draws rectangle outlines, filled polygons and polygon outlines in 0xAARRGGBB colours. Outlines
 * and fills are built from one-pixel-high rows passed to span, which cuts them to the clip and
 * draws them with drawRGB with alpha processing on, so the alpha byte blends each row over the
 * screen. drawPolygon instead draws with drawLine in the RGB part alone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws with 0xAARRGGBB colours: the alpha byte blends the pixels over what is already drawn.
 */
public final class ArgbRenderer implements PrimitiveRenderer
{
	public void drawRect(Graphics g, int x, int y, int width, int height, int color)
	{
		// The top and bottom rows are width + 1 pixels long, covering columns x to x + width; the
		// side loop skips those two rows so no corner pixel is blended twice.
		span(g, x, y, width + 1, color);
		span(g, x, y + height, width + 1, color);
		for(int row = y + 1; row < y + height; row++)
		{
			span(g, x, row, 1, color);
			span(g, x + width, row, 1, color);
		}
	}

	/**
	 * Fills row by row between the crossings of the outline (even-odd rule).
	 */
	public void fillPolygon(Graphics g, int[] xPoints, int xx, int[] yPoints, int yy, int pointCount, int color)
	{
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for(int i = 0; i < pointCount; i++)
		{
			top = Math.min(top, yPoints[yy + i]);
			bottom = Math.max(bottom, yPoints[yy + i]);
		}
		int[] cross = new int[pointCount];
		for(int row = top; row < bottom; row++)
		{
			int n = 0;
			for(int i = 0; i < pointCount; i++)
			{
				int j = (i + 1) % pointCount;
				int x1 = xPoints[xx + i], y1 = yPoints[yy + i], x2 = xPoints[xx + j], y2 = yPoints[yy + j];
				// An edge counts when row lies in its half-open y range, so a shared vertex counts
				// once and horizontal edges never count, which also keeps the division below from
				// hitting zero. Triangle (0,0),(10,0),(0,10), row 5: the crossings are 5 and 0,
				// giving a 5-pixel span from x 0.
				if((y1 <= row && y2 > row) || (y2 <= row && y1 > row))
					cross[n++] = x1 + (row - y1) * (x2 - x1) / (y2 - y1);
			}
			for(int a = 1; a < n; a++)
				for(int b = a; b > 0 && cross[b - 1] > cross[b]; b--)
				{
					int t = cross[b];
					cross[b] = cross[b - 1];
					cross[b - 1] = t;
				}
			// After sorting, crossings fill in pairs; an odd last crossing is left alone.
			for(int k = 0; k + 1 < n; k += 2)
				span(g, cross[k], row, cross[k + 1] - cross[k], color);
		}
	}

	public void drawPolygon(Graphics g, int[] xPoints, int xx, int[] yPoints, int yy, int pointCount, int color)
	{
		// A zero alpha draws nothing; any other alpha draws opaque.
		if((color >>> 24) == 0)
			return;
		g.setColor(color & 0xFFFFFF);
		for(int i = 0; i < pointCount; i++)
		{
			int j = (i + 1) % pointCount;
			g.drawLine(xPoints[xx + i], yPoints[yy + i], xPoints[xx + j], yPoints[yy + j]);
		}
	}

	/** One row of pixels, cut to the clip: the emulator's drawRGB does not clip. */
	private static void span(Graphics g, int x, int y, int width, int color)
	{
		int left = Math.max(x, g.getClipX());
		// Example: clip x 0 width 240, x -5 width 10 gives left 0 and width 5.
		width = Math.min(x + width, g.getClipX() + g.getClipWidth()) - left;
		x = left;
		if(width <= 0 || y < g.getClipY() || y >= g.getClipY() + g.getClipHeight())
			return;
		int[] row = new int[width];
		for(int i = 0; i < width; i++)
			row[i] = color;
		g.drawRGB(row, 0, width, x, y, width, 1, true);
	}
}
