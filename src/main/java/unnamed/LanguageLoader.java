/*
 * Loads translated strings from /lang/lang.dat. The file holds a short string count, a byte
 * language count, an index of language names with offsets, then that many key and text pairs for
 * each language. loadLanguage reads the index, skips to the chosen language and fills the table
 * that translate looks up; translate returns the key itself when no text is found.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class LanguageLoader
{
	private Hashtable offsets;
	private Hashtable strings;
	public void loadLanguage(String lang) {
		short base = 3;
		InputStream is = new Object().getClass().getResourceAsStream("/lang/lang.dat");

		DataInputStream dis = new DataInputStream(is);
		short total = 0;
		byte langs = 0;
		
		try{
			total = dis.readShort();
			langs = dis.readByte();
			
			if(lang == null  || offsets == null) {
				// alle Indizes einlesen
				offsets = new Hashtable(langs);
				for(int i = 0; i < langs; i++) {
					String key = dis.readUTF();
					short chunk = dis.readShort();
					offsets.put(key, new Short(chunk));
					if(i == 0)
						base = chunk;
				}
			}
		
			if(lang != null) {
				// an den Offset der Sprache springen
				Short s = (Short)offsets.get(lang);
				if(s != null) {
					// Skips by the distance from the first language's offset, so with offsets 40
					// and 900, choosing the second language skips 860 bytes. An unknown name skips
					// nothing and reads the first language's strings.
					dis.skipBytes(s.shortValue() - base);
				}
				
				strings = new Hashtable(total);		
				for(int i = 0; i < total; i++) {
					String key = dis.readUTF();
					String text = dis.readUTF();				
					strings.put(key, text);			
				}
			}
		}
		catch(Exception e) {
			System.out.println("- loadLanguage Error " + e.getMessage());
			e.printStackTrace();
		}
		try {
			dis.close();
		} catch(Exception e) {
		}
		// The index is dropped after each call, so every call reads it again.
		offsets = null;
	}
	/**
	 * Needs a prior loadLanguage call with a name to fill strings; lastResult keeps the raw result
	 * of the latest lookup, which is null on a miss.
	 */
	public String translate(String key) {
		lastResult = strings.get(key);
		if(lastResult != null)
		{
			return (String)lastResult;
		}
		else
		{
			return key;
		}
	}
	public static Object lastResult;
}
