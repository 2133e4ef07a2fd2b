/*
 * Stand-in for the Nokia UI API's Sound, the phone's sound device (no registry serves that API).
 * It plays nothing; it keeps the device states SoundPlayer maps: 3 before init, 1 stopped and
 * 0 while a sound plays, which lasts as long as the WAV data would.
 */
package com.nokia.mid.sound;

public class Sound
{
	private int state = 3;
	private int length;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		length = data.length;
		state = 1;
	}

	public int getState()
	{
		return state;
	}

	public void setGain(int gain)
	{
	}

	/**
	 * 8-bit mono 8 kHz data plays 8 bytes a millisecond; the device is busy for that long.
	 */
	public void play(final int loops)
	{
		state = 0;
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(Math.max(1, loops) * (long)length / 8);
				} catch(InterruptedException e) { }
				state = 1;
			}
		}.start();
	}
}
