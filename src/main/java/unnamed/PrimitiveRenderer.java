/*
 * Declares drawing a rectangle outline and filled or outlined polygons in a given color on a
 * Graphics context.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface PrimitiveRenderer
{
	public void drawRect(Graphics g, int x, int y, int width, int height, int color);
	public void fillPolygon(Graphics g, int[] xPoints, int xx, int[] yPoints, int yy, int pointCount, int color);
	public void drawPolygon(Graphics g, int[] xPoints, int xx, int[] yPoints, int yy, int pointCount, int color);
}
