/*
 * Text renderer contract: set a drawing box, report line height, measure and draw strings.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Label {


	public void setBounds(int x, int y, int w, int h);
	
	public int getLineHeight();
	
	public void drawText(Graphics g, String s, int x, int y, int w, int h, int i);
	
	public int measureText(String s);
	
}
