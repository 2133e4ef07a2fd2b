package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Makes the text and box renderers and the sounds that DartsCanvas draws and plays with.
 */
public interface GraphicsFactory
{
	public Label createTextRenderer(Graphics g);
	public PrimitiveRenderer createBoxRenderer(Graphics g);
	public SoundControl createSound(String resource, String mimeType);
}
