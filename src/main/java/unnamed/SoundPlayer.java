/*
 * Plays a sound resource through the Nokia Sound API. The constructor reads the whole resource
 * into a byte array and initialises the Sound with it. play starts it at gain 100, and
 * getPlaybackState maps the Sound states to 0, 1, 2 or -1.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SoundPlayer implements SoundControl {
	/**
	 * Built with a one-byte buffer, so the field is set even when resource is null and init is
	 * never called.
	 */
	private Sound sound = new Sound( new byte[] { 0 }, 5 );

	public SoundPlayer( String resource, String type ) {
		if ( resource != null ) {
			InputStream is = getClass().getResourceAsStream( resource );
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int next;
			byte[] data = new byte[1];
	
			try {
				while ((next = is.read()) != -1)
					bos.write(next);
	
				// If reading fails before this line, data keeps its one-byte initial array, and
				// init receives that.
				data = bos.toByteArray();
				bos.close();
			} catch (IOException e) {
				System.out.println("IOExce\u00fcption ");
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			
			sound.init( data, 5 );
		}
	}

	public final void play( int loopCount ) {
		// Skipped while getState reports 0, so a sound in that state is not started again.
		if ( sound.getState() != 0) {
			sound.setGain( 100 );
			sound.play(loopCount);
		}
	}

	public final int getPlaybackState() {
		// State 3 maps to 2, and any state other than 0, 1 or 3 maps to -1.
		switch ( sound.getState() ) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 3:
				return 2;
		}
		return -1;
	}
}
