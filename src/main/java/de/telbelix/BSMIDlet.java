/*
 * Runs the Darts MIDlet. startApp builds the language loader, the DartsCanvas and the GameClient
 * that receives it, then shows the canvas. Player name, password, language, auto-login and sound
 * settings are kept with three high-score tables in record 1 of the record store "darts".
 * loadSettings fills the fields from that record, and saveSettings rewrites the whole store from
 * them; both use the recordStore field, which closeStore releases. Each addHighScore method
 * reloads the store, inserts the new entry in descending order, trims the table and saves again.
 */
package de.telbelix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.DartsCanvas;
import unnamed.GameClient;
import unnamed.LanguageLoader;
import unnamed.PlayerRoster;

/**
 * Die Klasse BSMIDlet stellt das Java MIDlet der Anwendung Darts dar
 * 
 */
public class BSMIDlet extends MIDlet
{
	/**
	 * Nothing in the program reads or sets it.
	 */
	public static boolean firstLaunch = true;
	public static boolean rulesLoaded = false;
	public static final boolean YES = true;
	public static final boolean NO = false;
	private Display display = null;

	/**
	 * startApp does its setup only while this is -1.
	 */
	public static int state = -1;

	public int resumeState;

	public GameClient game = null;
	public PlayerRoster roster = null;
	public String savedPlayerName = "";
	public String playerName = "";
	public String password = "";

	public String opponentName;
	public int opponentActor = 10;
	public String chatMessage;
	/**
	 * Parallel to languageNamesLocal: the same six languages at the same indexes, spelled here in
	 * plain ASCII and there with native characters written as Unicode escapes.
	 */
	public String[] languageNames = new String[] { "Deutsch", "English", "Espagnol", "Francaise", "Italiano", "Turkish" };
	public String[] languageNamesLocal = new String[] { "Deutsch", "English", "Espa\u00f1ol", "Francaise", "Italiano", "T\u00fcrk\u00e7e" };
	/**
	 * Stored as the first byte of record 1 and read back by loadSettings; starts at -1.
	 */
	public byte selectedLanguage = -1;
	public byte autoLoginSetting = 1;
	public byte soundSetting = 0;
	/**
	 * Each high-score table alternates an Integer score and its String name, so element 2k is a
	 * score, 2k+1 is its name, and the entry count is size()/2.
	 */
	public Vector highScoresX01 = new Vector();
	public Vector highScoresCricket = new Vector();
	public Vector highScoresAround = new Vector();

	public int gameScore = 0;
	/**
	 * Shared by loadSettings, saveSettings and closeStore; closeStore sets it back to null after
	 * each use.
	 */
	public RecordStore recordStore = null;
	public static LanguageLoader languageLoader;


	public BSMIDlet()
	{
		this.display = Display.getDisplay(this);
	}

	/**
	 * Returns at once unless state is -1. The canvas is built before the GameClient because the
	 * client is given it, and it is made current only after the client exists.
	 */
	public final void startApp()
	{
		if(state != -1)
			return;
		languageLoader = new LanguageLoader();
		
		DartsCanvas canvas = new DartsCanvas(this);
		byte[] content = new byte[] { 0, 0, 0, 0x0f };
		this.game = new GameClient(this, "cns://Darts-None--", content, "Darts", "Flights", canvas);
		this.display.setCurrent(canvas);
	}
	/**
	 * Asks for garbage collection and waits 100 ms; an interrupt only prints its stack trace.
	 */
	public final void pauseApp()
	{
		System.gc();
		try
		{
			Thread.sleep(100L);
			return;
		} catch(final InterruptedException es)
		{
			es.printStackTrace();
		}
	}

	public final void destroyApp(final boolean b)
	{
	}

	public final void exitApp()
	{
		notifyDestroyed();
	}

	/**
	 * Opening without create fails when the store does not exist; saveSettings then writes the
	 * current field values, so the second open finds record 1. A table is replaced only when its
	 * stored count is positive; otherwise the vector already in memory is kept. Read and store
	 * errors are dropped, which can leave earlier fields updated and later ones unchanged; the
	 * store is closed in every case.
	 */
	public final void loadSettings()
	{
		try
		{
			recordStore = RecordStore.openRecordStore("darts", false);
			recordStore.closeRecordStore();
		} catch(final RecordStoreException e)
		{
			saveSettings();
		}

		try
		{
			recordStore = RecordStore.openRecordStore("darts", false);
			// Record 1 holds three bytes (language, autoLoginSetting, soundSetting), the name and the
			// password in UTF, three pair counts, then per table count pairs of int score and UTF name.
			final ByteArrayInputStream byteIn = new ByteArrayInputStream(recordStore.getRecord(1));
			final DataInputStream dataIn = new DataInputStream(byteIn);

			selectedLanguage = dataIn.readByte();
			autoLoginSetting = dataIn.readByte();
			soundSetting = dataIn.readByte();
			playerName = dataIn.readUTF();
			password = dataIn.readUTF();

			// Counts are signed bytes, so a stored count above 127 would read back negative and
			// that table would stay as it is; the add methods keep at most 8 entries per table.
			final byte hs1Count = dataIn.readByte();
			final byte hs2Count = dataIn.readByte();
			final byte hs3Count = dataIn.readByte();
			// highscores
			if(hs1Count > 0)
			{
				highScoresX01 = new Vector();
				for(int i = 0; i < hs1Count; i++)
				{
					highScoresX01.addElement(new Integer(dataIn.readInt()));
					highScoresX01.addElement(dataIn.readUTF());
				}
			}
			if(hs2Count > 0)
			{
				highScoresCricket = new Vector();
				for(int i = 0; i < hs2Count; i++)
				{
					highScoresCricket.addElement(new Integer(dataIn.readInt()));
					highScoresCricket.addElement(dataIn.readUTF());
				}
			}
			if(hs3Count > 0)
			{
				highScoresAround = new Vector();
				for(int i = 0; i < hs3Count; i++)
				{
					highScoresAround.addElement(new Integer(dataIn.readInt()));
					highScoresAround.addElement(dataIn.readUTF());
				}
			}

			dataIn.close();
			byteIn.close();
		} catch(final RecordStoreException e) {
		} catch(final IOException e) {
		} finally
		{
			closeStore();
		}
	}

	/**
	 * Speichert alle relevanten Daten physikalisch auf das Endgerät
	 **/
	public final void saveSettings()
	{
		// Deleting and re-creating the store gives the single record added below id 1, which
		// loadSettings reads. A missing store only makes the delete fail, and that is ignored. If
		// creation fails, nothing is written.
		try
		{
			RecordStore.deleteRecordStore("darts");
		} catch(final RecordStoreException e) { }
		try
		{
			recordStore = RecordStore.openRecordStore("darts", true);
		} catch(final RecordStoreException e) {
			return;
		}
		ByteArrayOutputStream byteOut = null;
		try
		{
			byteOut = new ByteArrayOutputStream();
			final DataOutputStream dataOut = new DataOutputStream(byteOut);

			dataOut.writeByte(selectedLanguage);
			dataOut.writeByte(autoLoginSetting);
			dataOut.writeByte(soundSetting);
			dataOut.writeUTF(playerName);
			dataOut.writeUTF(password);

			// Counts are written as size()/2 pairs, so a table of 16 elements is written as 8; an
			// odd trailing element would not be written.
			if(highScoresX01.size() > 0)
				dataOut.writeByte(highScoresX01.size() / 2);
			else
				dataOut.writeByte(0);
			if(highScoresCricket.size() > 0)
				dataOut.writeByte(highScoresCricket.size() / 2);
			else
				dataOut.writeByte(0);
			if(highScoresAround.size() > 0)
				dataOut.writeByte(highScoresAround.size() / 2);
			else
				dataOut.writeByte(0);

			// highscores
			if(highScoresX01.size() > 0)
				for(int i = 0; i < highScoresX01.size() / 2; i++)
				{
					dataOut.writeInt(((Integer)highScoresX01.elementAt(i * 2)).intValue());
					dataOut.writeUTF((String)highScoresX01.elementAt(i * 2 + 1));
				}
			if(highScoresCricket.size() > 0)
				for(int i = 0; i < highScoresCricket.size() / 2; i++)
				{
					dataOut.writeInt(((Integer)highScoresCricket.elementAt(i * 2)).intValue());
					dataOut.writeUTF((String)highScoresCricket.elementAt(i * 2 + 1));
				}
			if(highScoresAround.size() > 0)
				for(int i = 0; i < highScoresAround.size() / 2; i++)
				{
					dataOut.writeInt(((Integer)highScoresAround.elementAt(i * 2)).intValue());
					dataOut.writeUTF((String)highScoresAround.elementAt(i * 2 + 1));
				}

			dataOut.close();
			byteOut.close();
			// Failures here and above are dropped silently, so a failed save leaves the store
			// empty or missing; the store is closed all the same.
			recordStore.addRecord(byteOut.toByteArray(), 0, byteOut.toByteArray().length);
		} catch(final IOException e) {
		} catch(final RecordStoreException e) {
		} finally
		{
			closeStore();
		}
	}

	/**
	 * Sets recordStore to null even when closing fails, so a later call does nothing.
	 */
	private void closeStore()
	{
		try
		{
			if(recordStore != null)
				recordStore.closeRecordStore();
		} catch(final RecordStoreException e) { }
		recordStore = null;
	}

	/**
	 * Reloads the saved tables first, so the change starts from the stored state. The loop inserts
	 * the new pair before the first score that is lower or equal. This keeps the table in
	 * descending order with the newer of equal scores first: with 501/A and 300/B, adding 300/C
	 * gives 501/A, 300/C, 300/B. With an empty table, or when every stored score is higher, the
	 * pair is appended. Only the first 16 elements (8 pairs) are kept before saving; the println
	 * loops print the table before and after insertion.
	 */
	public final void addHighScoreX01(final int newScore, final String newName)
	{
		loadSettings();
		for(int i1 = 0; i1 < highScoresX01.size(); i1++)
			System.out.println(highScoresX01.elementAt(i1));
		boolean plazierung = false;
		if(highScoresX01.size() > 0)
			for(int i = 0; i < highScoresX01.size() / 2; i++) // Beiden hochzählen
				if(newScore >= ((Integer)highScoresX01.elementAt(i * 2)).intValue())
				{
					highScoresX01.insertElementAt(new Integer(newScore), i * 2);
					highScoresX01.insertElementAt(newName, i * 2 + 1);
					plazierung = true;
					break;
				}
		for(int i = 0; i < highScoresX01.size(); i++)
			System.out.println(highScoresX01.elementAt(i));
		if(!plazierung)
		{
			highScoresX01.addElement(new Integer(newScore));
			highScoresX01.addElement(newName);
		}
		final Vector temp = new Vector(16);
		for(int i = 0; i < (highScoresX01.size() < 16 ? highScoresX01.size() : 16); i++)
			temp.addElement(highScoresX01.elementAt(i));
		highScoresX01 = temp;
		saveSettings();
	}

	/**
	 * Same reload, ordered insertion, trim to 8 pairs and save as addHighScoreX01, applied to the
	 * Cricket table.
	 */
	public final void addHighScoreCricket(final int newScore, final String newName)
	{
		loadSettings();
		for(int i1 = 0; i1 < highScoresCricket.size(); i1++)
			System.out.println(highScoresCricket.elementAt(i1));
		boolean plazierung = false;
		if(highScoresCricket.size() > 0)
			for(int i = 0; i < highScoresCricket.size() / 2; i++) // Beiden hochzählen
				if(newScore >= ((Integer)highScoresCricket.elementAt(i * 2)).intValue())
				{
					highScoresCricket.insertElementAt(new Integer(newScore), i * 2);
					highScoresCricket.insertElementAt(newName, i * 2 + 1);
					plazierung = true;
					break;
				}
		for(int i = 0; i < highScoresCricket.size(); i++)
			System.out.println(highScoresCricket.elementAt(i));
		if(!plazierung)
		{
			highScoresCricket.addElement(new Integer(newScore));
			highScoresCricket.addElement(newName);
		}
		final Vector temp = new Vector(16);
		for(int i = 0; i < (highScoresCricket.size() < 16 ? highScoresCricket.size() : 16); i++)
			temp.addElement(highScoresCricket.elementAt(i));
		highScoresCricket = temp;
		saveSettings();
	}

	/**
	 * Same reload, ordered insertion, trim to 8 pairs and save as addHighScoreX01, applied to the
	 * Around table.
	 */
	public final void addHighScoreAround(final int newScore, final String newName)
	{
		loadSettings();
		for(int i1 = 0; i1 < highScoresAround.size(); i1++)
			System.out.println(highScoresAround.elementAt(i1));
		boolean plazierung = false;
		if(highScoresAround.size() > 0)
			for(int i = 0; i < highScoresAround.size() / 2; i++) // Beiden hochzählen
				if(newScore >= ((Integer)highScoresAround.elementAt(i * 2)).intValue())
				{
					highScoresAround.insertElementAt(new Integer(newScore), i * 2);
					highScoresAround.insertElementAt(newName, i * 2 + 1);
					plazierung = true;
					break;
				}
		for(int i = 0; i < highScoresAround.size(); i++)
			System.out.println(highScoresAround.elementAt(i));
		if(!plazierung)
		{
			highScoresAround.addElement(new Integer(newScore));
			highScoresAround.addElement(newName);
		}
		final Vector temp = new Vector(16);
		for(int i = 0; i < (highScoresAround.size() < 16 ? highScoresAround.size() : 16); i++)
			temp.addElement(highScoresAround.elementAt(i));
		highScoresAround = temp;
		saveSettings();
	}
}
