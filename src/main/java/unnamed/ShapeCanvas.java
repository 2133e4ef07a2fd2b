/*
 * Abstract base for full-screen Nokia canvases; it leaves paint to subclasses and shares fixed
 * coordinate tables with them.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public abstract class ShapeCanvas extends FullCanvas
{
	/**
	 * Both offset tables are in ascending order.
	 */
	public static final int[] segmentOffsets = new int[] { 2, 6, 10, 15, 18, 22, 27, 32, 38 };
	public static final int[] doubleRingOffsets = new int[] { 4, 9, 37, 41, 58, 63 };
	/**
	 * Holds 21 x, y pairs with entry 0 at the origin; innerDartPoints has the same length, and
	 * each of its points lies in about the same direction a little farther out.
	 */
	public static final int[][] outerDartPoints =
		new int[][]
		{        
			{ 0, 0 },
			{ 16, -49 },
			{ 29, 40 },
			{ 0, 50 },
			{ 41, -31 },
			{ -16, -50 },
			{ 50, -1 },
			{ -31, 42 },
			{ -48, 16 },
			{ -42, -32 },
			{ 48, 15 },
			{ -52, 2 },
			{ -29, -41 },
			{ 48, -16 },
			{ -50, -17 },
			{ 41, 29 },
			{ -42, 30 },
			{ 16, 48 },
			{ 32, -43 },
			{ -16, 48 },
			{ 0, -52 }
		};
	public static final int[][] innerDartPoints =
		new int[][]
		{
			{ 0, 0 },      
			{ 19, -58 },
			{ 37, 49 },
			{ 0, 61 },
			{ 49, -36 },
			{ -19, -58 },
			{ 61, -1 },
			{ -36, 49 },
			{ -59, 18 },
			{ -50, -37 },
			{ 58, 18 },
			{ -62, -1 },
			{ -36, -51 },
			{ 58, -20 },
			{ -59, -20 },
			{ 50, 35 },
			{ -50, 36 },
			{ 19, 58 },
			{ 35, -50 },
			{ -19, 58 },
			{ 0, -62 }
		};
	public static final int[][] bullPoints = new int[][] { { -12, 37 }, { 1, -42 } };

	public ShapeCanvas()
	{
	}
	public abstract void paint(Graphics g);
}
