/*
 * Hands out one shared factory, made on the first getInstance call, which gives each caller a new
 * FontRenderer, ArgbRenderer or SoundPlayer; the box renderer ignores its Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DefaultGraphicsFactory implements GraphicsFactory
{
	private static DefaultGraphicsFactory instance;

	public static DefaultGraphicsFactory getInstance()
	{
		if(instance == null)
			instance = new DefaultGraphicsFactory();
		return instance;
	}

	public Label createTextRenderer(Graphics g)
	{
		return new FontRenderer(g);
	}

	public PrimitiveRenderer createBoxRenderer(Graphics g)
	{
		return new ArgbRenderer();
	}

	public SoundControl createSound(String resource, String mimeType)
	{
		return new SoundPlayer(resource, mimeType);
	}
}
