/*
 * The constructor builds the fields for one type, and commandAction handles both commands. OK runs
 * accept, which copies the input into the MIDlet's fields or settings and mostly sets
 * BSMIDlet.state; BACK sets a state only for types 1 and 8 and turns polling back on for type 2.
 * Either way the display then returns to the canvas.
 */
package unnamed;

import de.telbelix.BSMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The forms the canvas hands the display to. type: 1 login, 2 chat line, 3 settings, 4 invite a
 * player, 5 highscore name for game mode (1 = 301, 2 = 501, 3 = high score), 7 language, 8 add a
 * buddy. OK stores the input and sets the next state; either command shows the canvas again.
 */
public final class InputForm extends Form implements CommandListener
{
	private final BSMIDlet midlet;
	private final DartsCanvas canvas;
	private final int type;
	/**
	 * Only type 5 reads mode, to pick the local table that receives the name.
	 */
	private final int mode;
	private final Command okCommand;
	private final Command backCommand;
	/**
	 * These stay null unless the type needs them; accept reads only the ones its type set.
	 */
	private TextField first;
	private TextField second;
	private ChoiceGroup choice;
	private ChoiceGroup option;

	public InputForm(BSMIDlet midlet, DartsCanvas canvas, String title, int type, int mode)
	{
		super(title);
		this.midlet = midlet;
		this.canvas = canvas;
		this.type = type;
		this.mode = mode;
		LanguageLoader texts = BSMIDlet.languageLoader;
		switch(type)
		{
			case 1:
				first = new TextField(texts.translate("USERNAME"), midlet.playerName, 16, TextField.ANY);
				second = new TextField(texts.translate("PASSWORD"), midlet.password, 16, TextField.PASSWORD);
				break;
			case 2:
				first = new TextField(texts.translate("MESSAGE"), "", 60, TextField.ANY);
				break;
			case 3:
				String[] onOff = { texts.translate("ON"), texts.translate("OFF") };
				choice = new ChoiceGroup(texts.translate("SOUND"), ChoiceGroup.EXCLUSIVE, onOff, null);
				// Index 0 is ON, so a stored 0 selects ON and any other value OFF; accept stores
				// the index back, leaving the setting 0 or 1.
				choice.setSelectedIndex(midlet.soundSetting == 0 ? 0 : 1, true);
				option = new ChoiceGroup(texts.translate("AUTO_LOGIN"), ChoiceGroup.EXCLUSIVE, onOff, null);
				option.setSelectedIndex(midlet.autoLoginSetting == 0 ? 0 : 1, true);
				// option is appended here while choice is inserted at index 0 below, so the sound
				// choice ends up above auto-login.
				append(option);
				break;
			case 4:
			case 5:
			case 8:
				first = new TextField(texts.translate("NAME"), "", 16, TextField.ANY);
				break;
			case 7:
				choice = new ChoiceGroup(texts.translate("LANGUAGE"), ChoiceGroup.EXCLUSIVE, midlet.languageNamesLocal, null);
				// A negative stored index selects the second entry instead, since setSelectedIndex
				// needs a valid index.
				choice.setSelectedIndex(midlet.selectedLanguage < 0 ? 1 : midlet.selectedLanguage, true);
				break;
		}
		if(first != null)
			append(first);
		if(second != null)
			append(second);
		if(choice != null)
			insert(0, choice);
		okCommand = new Command(texts.translate("OK"), Command.OK, 1);
		backCommand = new Command(texts.translate("BACK"), Command.BACK, 2);
		addCommand(okCommand);
		// The language form has OK alone, so leaving it always stores a language.
		if(type != 7)
			addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if(command == okCommand)
			accept();
		else
			switch(type)
			{
				case 1:
					BSMIDlet.state = 2;
					break;
				case 2:
					midlet.game.setPollingEnabled(true);
					break;
				case 8:
					BSMIDlet.state = 467;
					break;
			}
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	private void accept()
	{
		switch(type)
		{
			case 1:
				midlet.playerName = first.getString();
				midlet.password = second.getString();
				BSMIDlet.state = 120;
				break;
			case 2:
				midlet.chatMessage = first.getString();
				// A chat line typed in state 180 leads to 200, from any other state to 210.
				BSMIDlet.state = BSMIDlet.state == 180 ? 200 : 210;
				midlet.game.setPollingEnabled(true);
				break;
			case 3:
				midlet.soundSetting = (byte)choice.getSelectedIndex();
				midlet.autoLoginSetting = (byte)option.getSelectedIndex();
				midlet.saveSettings();
				break;
			case 4:
			case 8:
				midlet.opponentName = first.getString();
				// Invite and add-buddy share opponentName and differ only in the next state, 71 or
				// 463.
				BSMIDlet.state = type == 4 ? 71 : 463;
				break;
			case 5:
				// mode 1 goes to the X01 table and state 282, 2 to cricket and 288, any other
				// value to around and 289.
				if(mode == 1)
				{
					midlet.addHighScoreX01(midlet.gameScore, first.getString());
					BSMIDlet.state = 282;
				} else if(mode == 2)
				{
					midlet.addHighScoreCricket(midlet.gameScore, first.getString());
					BSMIDlet.state = 288;
				} else
				{
					midlet.addHighScoreAround(midlet.gameScore, first.getString());
					BSMIDlet.state = 289;
				}
				break;
			case 7:
				// The same index goes into languageNames, so it must list languages in the order
				// of languageNamesLocal.
				midlet.selectedLanguage = (byte)choice.getSelectedIndex();
				BSMIDlet.languageLoader.loadLanguage(midlet.languageNames[midlet.selectedLanguage]);
				midlet.saveSettings();
				break;
		}
	}
}
