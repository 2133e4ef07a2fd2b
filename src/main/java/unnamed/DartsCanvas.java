/*
 * Runs a darts game as one canvas steered by the shared number BSMIDlet.state: paint picks the
 * screen from it, the key handlers move it on, and server and room callbacks set it along with the
 * data the next screen needs. A thread started in the constructor repaints about ten times a
 * second and, every fifth pass, calls processState, which makes the request tied to the current
 * state. During play drawGame both draws and advances each frame: aiming, the power meter, the
 * dart's flight, hit evaluation and scoring. Phone and network games share the dart arrays, which
 * a start method must allocate first.
 */
package unnamed;

import de.telbelix.BSMIDlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable for its own game loop and GameEventListener for the login, room, highscore,
 * subscription, billing and buddy callbacks. The callbacks mostly record data and set
 * BSMIDlet.state, and paint or processState acts on that on a later pass.
 */
public final class DartsCanvas
  extends ShapeCanvas
  implements Runnable, GameEventListener
{
  /**
   * State before the last key press, recorded by keyPressed. The screens that open an InputForm
   * (125, 185, 275, 295, 469) set the state back to it, so when the form hands the display back
   * this canvas shows the screen from which the form was opened.
   */
  private int previousState;
  /**
   * True while playing against the phone. Then both sides aim locally, the player in state 43 and
   * the phone in 44, the chat key opens state 320 instead of the message screen, and the end of a
   * game runs checkHighscore for the local tables. False in network games, where the other side's
   * darts arrive as room messages and are replayed in state 141.
   */
  private boolean vsPhone = false;
  /**
   * Loop condition of run. It is cleared when the state reaches 3011, after which run ends and the
   * midlet is told to exit.
   */
  private boolean running = true;
  private boolean firstPaintDone = false;
  private boolean suspended = false;
  /**
   * Set by callbacks such as onLoginResult and onBillingResult when this canvas must be shown
   * again, for example after an InputForm had the display. run performs the setCurrent on its next
   * pass and clears the flag.
   */
  public boolean needsDisplay;
  /**
   * Text of the last billing 404 message. While it is non-null, RETRY on screen 312 puts it back
   * into errorMessage instead of requesting the subscriptions again.
   */
  public String billingMessage;
  public static String languageCode;
  public static Image invitationImage;
  /**
   * Strides of the three flat string arrays the server callbacks deliver: subscriptionEntries,
   * invitationEntries and highscoreEntries store one row in this many consecutive strings. For
   * example, twelve invitation strings with a stride of 4 make three invitations, and the menu
   * item reads VIEW_INVITATIONS (3).
   */
  private byte subscriptionRowSize = 3;
  private byte invitationStride = 4;
  private byte highscoreRowSize = 3;
  /**
   * Screen size, 176 by 208.
   */
  private static int screenHeight = 208;
  private static int screenWidth = 176;
  /**
   * Baseline y of both soft key labels, 16 pixels above the bottom edge.
   */
  private static int buttonY = 192;
  private final BSMIDlet midlet;
  /**
   * Graphics of the paint in progress. paint stores it before drawing, and the static and private
   * drawing helpers all draw through it, so they only make sense when called from inside paint.
   * loadResources also hands it to the renderer factory.
   */
  private static Graphics graphics = null;
  /**
   * Text and box renderers, created once in loadResources and kept for later canvases because they
   * are static. Every menu, message and score screen draws through them, so only the loading
   * screen can be painted before they exist.
   */
  private static Label textRenderer = null;
  private static PrimitiveRenderer boxRenderer = null;
  /**
   * The thread running run. It is started in the constructor and set to null when state 3011 ends
   * the loop.
   */
  private volatile Thread gameThread = null;
  /**
   * Key code and game action of the last released key. keyPressed zeroes both and keyReleased
   * fills them, so screen 95 in paint starts the phone game only after the key that chose the mode
   * has been released, and only if it was the left soft key (-6) or fire (action 8).
   */
  private int lastKeyCode = 0;
  private int lastGameAction = 0;
  /**
   * Keeps one left soft key press from both opening and advancing the help screens. keyReleased
   * clears it; keyPressed sets it when the left key is pressed on any screen other than 260, 3 or
   * 120. So the press on the main menu that opens help (state 2 to 260) leaves it true and
   * leftSoftKey on 260 does nothing, while a later press on 260 finds it false and moves on to
   * 262.
   */
  private boolean canGoBack = true;
  /**
   * Highlighted row of the current list, from 0 to maxSelectionIndex. Most transitions that show a
   * new list reset it to 0, because the draw methods read the selected row's data by this index.
   */
  private int selectedIndex = 0;
  /**
   * Name, id and label taken from the highlighted invitation or subscription row. drawMenu writes
   * them while it draws the highlight, so select and processState use the row that was highlighted
   * on the last paint.
   */
  private String selectedName = null;
  private String selectedId = null;
  private String selectedLabel = null;
  private long bestScore = 0L;
  private int rankOffset = 1;
  /**
   * Index of the last selectable row, recomputed by drawMenu, drawBuddyList and drawMessageBox on
   * each paint and set to 1 when a two-row options box opens. moveUp and moveDown wrap between 0
   * and this value, so it has to match what was last drawn.
   */
  private int maxSelectionIndex;
  private int scrollOffset = 0;
  /**
   * Set when a chat line arrives through onRoomEvent. While it is set, run toggles blinkOn on
   * every pass so the message icon in drawGame flashes; drawMessageScreen clears it and leaves the
   * icon on.
   */
  private boolean messageReceived = false;
  private boolean blinkOn = true;
  /**
   * Screen to go back to from help, the quit question (250) and the reconnect screen (1050). It is
   * written just before one of those screens is entered.
   */
  private int returnState;
  /**
   * Compared with BSMIDlet.YES and BSMIDlet.NO. The side marked YES sends the game settings when
   * an opponent joins, replays the other side's opening throw before making its own and then waits
   * in 150. The other side throws first, waits in 140, and decides who begins when the host's
   * throw arrives.
   */
  private boolean isHost;
  /**
   * While non-null, paint shows this text with a MAIN_MENU key instead of any state screen, and
   * rightSoftKey clears it, resets the network client and returns to the main menu.
   */
  private String errorMessage = null;
  /**
   * Set by onConnectionError code 200. paint then shows the connection failure with CONNECT and
   * MAIN_MENU keys; leftSoftKey on state 1050 clears it and resumes the stored screen, and
   * rightSoftKey resets to the main menu.
   */
  private boolean connectionFailed = false;
  /**
   * Rows of the last successful server highscore reply, or null when the mode has no entries;
   * drawHighscores reads them with highscoreRowSize.
   */
  private String[] highscoreEntries = null;
  /**
   * Flat invitation rows. The field starts as an empty array and onInvitations replaces a null
   * reply with an empty array, so drawMenu can read its length without a null check.
   */
  private String[] invitationEntries = new String[0];
  private String[] subscriptionEntries = null;
  /**
   * Queue of sound codes: 0 hit, 1 throw, 2 lost, 3 won. queueSound appends only when sound is on,
   * and playPendingSound, called once per paint, plays the head and removes it only after play was
   * started, so at most one sound starts per frame.
   */
  private Vector pendingSounds = new Vector();
  /**
   * Counts from the last buddy list reply, shown in the buddy list title as
   * buddyOnlineCount/inviteCount. An inviteCount of 0 makes onBuddyList store empty lists.
   */
  private byte inviteCount = 0;
  private byte buddyOnlineCount = 0;
  /**
   * Parallel arrays from onBuddyList: a name and a flag byte per buddy. Bit 0x2 selects the
   * checked icon in drawBuddyList, and bit 0x10 decides which options drawMenu and select offer
   * for the selected buddy on screen 468.
   */
  private String[] buddyNames = null;
  private byte[] buddyFlags = null;
  private int selectedBuddyIndex = 0;
  /**
   * Set by the search entry of the online menu. When true, choosing a mode on screen 7 creates an
   * open game and waits for anyone (80); when false, it creates a game for midlet.opponentName
   * (71).
   */
  private boolean searchingOpenGame = false;
  /**
   * Game mode flags; each of the three mode choices sets exactly one of them true. They select the
   * starting score in initScores, the scoring rules in applyScore and computeScore, the table in
   * checkHighscore and the mode number sent by buildSettingsMessage.
   */
  public boolean playingMode301 = false;
  public boolean playingMode501 = false;
  public boolean playingCricket = false;
  /**
   * True from the moment a dart is released until it lands. While it is set the aiming keys are
   * ignored, the crosshair is hidden and the chat key is refused in network games; animateDart
   * clears it on landing.
   */
  private boolean throwFinished = false;
  /**
   * True between the first and second fire press while aiming: the crosshair stops shaking and
   * drawPowerMeter moves powerLevel up and down.
   */
  private boolean powerMeterActive = false;
  /**
   * Crosshair position in screen pixels. The start methods and each landing put it back at (88,
   * 168), the middle of the lower part of the board.
   */
  private int aimX;
  private int aimY;
  /**
   * The phone's aim point for the current dart. Zero means none has been chosen yet; animateDart
   * sets both back to zero after each landing that is scored in a phone game.
   */
  private int aiTargetX;
  private int aiTargetY;
  /**
   * Position of the dart in flight. animateDart copies the crosshair into it on frame 0 and adds
   * the flight deltas after each frame; evaluateHit scores the final position.
   */
  private int dartX;
  private int dartY;
  /**
   * 1 before the first dart of a turn and incremented on each landing. While a dart flies,
   * roundNumber - 1 is its index in the dart arrays; right after landing, roundNumber - 2 is the
   * index of the dart that just landed.
   */
  private int roundNumber;
  /**
   * Aiming frames of the current dart. The clock, the hint and the forced throw read
   * aimFrames / 5.
   */
  private int aimFrames;
  /**
   * Frames the player spent aiming over the whole game; computeScore subtracts totalAimFrames /
   * (legDartCount * 5) from the result. Only state 43 counts it, so the phone's aiming adds
   * nothing.
   */
  private int totalAimFrames;
  /**
   * Counts paints of the state screens; drawGame switches between the clock icon and the mode icon
   * every 25 of them.
   */
  private int animationTimer;
  /**
   * Power meter value, 0 to 20 in steps of 2 while the meter runs. The throw uses powerLevel - 10,
   * so values 9 to 11 fly straight and the two ends give the strongest drift.
   */
  private int powerLevel = 0;
  private boolean powerRising = true;
  /**
   * Data of the opponent's three darts of a turn as received in a type 1 room message: board
   * position, power offset, reported points and multiplier. State 141 replays them one after
   * another, and resetDarts zeroes them. dartSegment also records the power offset of the player's
   * own darts for the turn message.
   */
  private int[] dartScreenX;
  private int[] dartScreenY;
  private int[] dartScore;
  private int[] dartMultiplier;
  /**
   * Landing positions of the darts already thrown this turn, in order; drawThrownDarts draws the
   * first 3 - dartsLeftInTurn of them that are non-zero.
   */
  private int[] lastDartX;
  private int[] lastDartY;
  private int[] dartSegment;
  /**
   * Current frame of the dart animation, 0 to 5. Zero means no flight has begun, which is how the
   * callers know to compute the flight deltas once, before the first frame.
   */
  private int dartStep = 0;
  /**
   * Result of deciding who begins, compared with BSMIDlet.YES and BSMIDlet.NO; processState 50 and
   * onRoomEvent type 4 turn it into the next state.
   */
  private boolean opponentBegins;
  /**
   * The player's score and the opponent's. In 301 and 501 they count down from the starting value
   * and 0 wins; in cricket they start at 0 and add each dart's points, and after 21 darts each the
   * higher one wins.
   */
  private int scoreRemaining = 0;
  /**
   * Points taken off during the current turn. A bust adds them back, restoring the score the turn
   * started with; resetDarts sets it to 0 before each turn.
   */
  private int carryScore = 0;
  /**
   * Darts landed by the player over the game, and by the opponent in opponentLegCount. Cricket
   * ends when both reach 21; computeScore divides by legDartCount, and showWin prints it as the
   * number of darts used.
   */
  private int legDartCount = 0;
  /**
   * Distances from the centre of the two opening throws that decide who begins. drawThrownDarts
   * shows an opening dart only while its distance is above 0, and buildStartMessage clears both
   * once the decision is made.
   */
  private int myLastDistance = 0;
  /**
   * Darts left in the current turn, 3 after resetDarts. animateDart takes one off on the first
   * flight frame; applyScore sets it to 0 on a bust or checkout, which ends the turn once the
   * current dart has landed.
   */
  private int dartsLeftInTurn = 0;
  /**
   * Target of the player's opening throw; (0, 0) means not chosen yet, and drawGame then picks a
   * random point. resetDarts clears it.
   */
  private int throwX = 0;
  private int throwY = 0;
  /**
   * Target of the opponent's opening throw: received from the other side in network games, chosen
   * at random in phone games.
   */
  private int opponentThrowX = 0;
  private int opponentThrowY = 0;
  private int opponentScoreRemaining = 0;
  private int opponentLegCount = 0;
  private int opponentDistance = 0;
  /**
   * Alternation flags for the aim walk of the phone (aiPhase) and of scripted throws (aimPhase): 0
   * steps along x, 1 along y, so the crosshair moves in a staircase.
   */
  private int aiPhase = 0;
  private int aimPhase = 0;
  private int aiAccuracy = 0;
  /**
   * Text under the title during play: the distance of an opening throw or the points of the last
   * dart; resetDarts clears it.
   */
  private String infoText = "";
  /**
   * Toggled on each aiming frame while the Double-Out hint is due, so the hint is drawn on every
   * second frame.
   */
  private boolean doubleOutShown = false;
  /**
   * Movement of the dart in each of its six animation frames, set by computeFlight before frame 0;
   * the total of each array is the dart's drift from the aim point.
   */
  private int[] throwDeltaX;
  private int[] throwDeltaY;
  /**
   * Board type of the other side's coordinates, taken from the B field of received messages. Type
   * 1 positions are used as they are; any other value is scaled by 1.6 with scaleCoordinate. Every
   * message this class builds with a B field sets it to 1, and the initial -1 is not type 1.
   */
  private static int boardType = -1;
  /**
   * Message waiting for processState to send: the opening throw (state 49), who begins (50) or the
   * settings (51). Each builder replaces it with a new table.
   */
  private Hashtable outgoingMessage;
  /**
   * Turn message for the player's three darts, with key D and the keys S, X, Y, P and T followed
   * by the dart index 0 to 2. It is reset to zeros on the first dart of each turn, filled as each
   * dart lands, and sent by processState in state 42 after the third.
   */
  private Hashtable pendingMatchData;
  private Random random;
  /**
   * Frame counter of the loading spinner, advanced once per drawn spinner.
   */
  private int spinnerStep;
  /**
   * Chat or result text, newest line at index 0. Network games create it with 9 slots and the show
   * methods with 25; addMessageLine shifts older lines towards the end and drops those that no
   * longer fit.
   */
  private String[] messageLines;
  /**
   * Passes spent on the online menu or the buddy list; at 130 passes, about 13 seconds, the list
   * is requested again and the count restarts.
   */
  private int timeoutTicks;
  /**
   * Passes since the last processState call; run calls processState and NetClient.tick when it
   * reaches 5.
   */
  private int syncTicks;
  /**
   * Sounds for the codes in pendingSounds: hit 0, throw 1, loser 2, winner 3, created through the
   * graphics factory in loadResources.
   */
  private SoundControl hitSound;
  private SoundControl throwSound;
  private SoundControl loserSound;
  private SoundControl winnerSound;
  private static Image headerImage;
  private static Image boardImage;
  private static Image crosshairImage;
  private static Image dartImage;
  private static Image messageIconImage;
  private static Image soundOnImage;
  private static Image leftIconImage;
  private static Image chatKeyImage;
  private static Image hintImage;
  private static Image spinnerImage;
  private static Image timerIconImage;
  private static Image modeIconImage;
  private static Image modeIcon2Image;
  private static Image modeIcon3Image;
  private static Image checkedImage;
  private static Image uncheckedImage;
  /**
   * Offsets of the images inside /img/img.dat, indexed by image number and read from the file's
   * header on first use. loadResources sets it back to null after the last image.
   */
  public static int[] imageOffsets;
  /**
   * Steps done by loadResources; the loading bar is loadProgress * 100 / loadTotal percent of the
   * screen width.
   */
  private int loadProgress;
  private static int loadTotal = 0;
  private Font font;
  private int fontHeight;
  private boolean painting;
  
  /**
   * Starts the game loop at once with state 0, so the first passes of run draw the loading screen
   * and call loadResources; the canvas has nothing else to show until that has finished.
   */
  public DartsCanvas(BSMIDlet midlet)
  {
    this.midlet = midlet;
    DefaultGraphicsFactory.getInstance();
    BSMIDlet.state = 0;
    gameThread = new Thread(this);
    gameThread.start();
  }
  
  public final void clearInvitations()
  {
    invitationEntries = new String[0];
  }
  
  /**
   * Draws the screen for BSMIDlet.state, the shared state number. painting keeps a nested
   * call from drawing over a frame in progress.
   */
  public final void paint(Graphics paramGraphics)
  {
    if (painting) return;
    painting = true;
    if (suspended) return;
    // Kept in the static field so that every helper called below draws on this same Graphics.
    graphics = paramGraphics;
    // the first call only marks the canvas as shown
    if (!firstPaintDone)
    {
      firstPaintDone = true;
      painting = false;
      return;
    }
    // An error message or a failed connection is drawn instead of the screen for the current
    // state, and the animation counter does not advance while either is shown.
    if (errorMessage != null)
    {
      showMessage(errorMessage);
      drawRightSoftKey(BSMIDlet.languageLoader.translate("MAIN_MENU"));
    }
    else if (connectionFailed)
    {
      showMessage(BSMIDlet.languageLoader.translate("SERVER_CONNECTION_FAILED"));
      drawLeftSoftKey(BSMIDlet.languageLoader.translate("CONNECT"));
      drawRightSoftKey(BSMIDlet.languageLoader.translate("MAIN_MENU"));
    }
    else
    {
      animationTimer += 1;
      switch (BSMIDlet.state)
      {
      // State 0 draws the complete loading screen once and moves straight to 1, so later loading
      // frames only widen the bar. Example: 6 of 24 steps done gives 25 percent, a bar 44 pixels
      // wide.
      case 0: 
      {
        BSMIDlet.state = 1;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        int percent = loadProgress * 100 / loadTotal;
        if (percent > 100) percent = 100;
        int barWidth = screenWidth * percent / 100;
        font = Font.getFont(0, 1, 8);
        fontHeight = font.getHeight();
        graphics.fillRect(0, screenHeight - (fontHeight + 7), barWidth, fontHeight + 2);
        graphics.setColor(15736864);
        graphics.setFont(font);
        graphics.drawString("loading...", 88, screenHeight - fontHeight - 6, 17);
        graphics.setColor(8421504);
        graphics.drawLine(0, screenHeight - (fontHeight + 7), screenWidth, screenHeight - (fontHeight + 7));
        graphics.drawLine(0, 202, screenWidth, 202);
        break;
      }
      // State 1 draws only the bar and its label, without clearing the background first.
      case 1: 
      {
        graphics.setColor(16777215);
        int percent = loadProgress * 100 / loadTotal;
        int barWidth = screenWidth * percent / 100;
        graphics.fillRect(0, screenHeight - (fontHeight + 6), barWidth, fontHeight);
        graphics.setColor(15736864);
        graphics.setFont(font);
        graphics.drawString("loading...", 88, screenHeight - fontHeight - 6, 17);
        break;
      }
      // Menu screens; drawMenu chooses the rows by state and may itself switch between 20 and 21.
      case 2: 
      case 3: 
      case 5: 
      case 6: 
      case 7: 
      case 8: 
      case 20: 
      case 21: 
      case 22: 
      case 24: 
      case 25: 
      case 468: 
        drawMenu();
        break;
      // keyPressed sends any key pressed on this screen to select, which opens the main menu.
      case 4: 
        drawBackground(true);
        drawMessageBox(BSMIDlet.languageLoader.translate("PRESS_KEY"));
        break;
      case 28: 
        showMessage(BSMIDlet.languageLoader.translate("INVITATION_EXPIRED"));
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("OK"));
        break;
      // States 42 and 49 send a message, 140 waits for and 141 replays the opponent's darts, and
      // 230 and 241 lead to the end of the game; they draw the board with only QUIT.
      case 42: 
      case 49: 
      case 140: 
      case 141: 
      case 220: 
      case 230: 
      case 241: 
      case 242: 
        drawGame();
        drawRightSoftKey(BSMIDlet.languageLoader.translate("QUIT"));
        break;
      // Aiming and opening-throw states; phone games also show the hint image at the bottom left.
      case 43: 
      case 44: 
      case 47: 
      case 48: 
        drawGame();
        if (vsPhone) graphics.drawImage(hintImage, 1, 187, 20);
        drawRightSoftKey(BSMIDlet.languageLoader.translate("QUIT"));
        break;
      case 45: 
        drawGame();
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("OK"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("QUIT"));
        drawMessageBox(BSMIDlet.languageLoader.translate("YOUR_TURN"));
        break;
      case 46: 
        drawGame();
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("OK"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("QUIT"));
        drawMessageBox(BSMIDlet.languageLoader.translate("NEXT_PLAYER"));
        break;
      case 52: 
      case 110: 
        showMessage(BSMIDlet.languageLoader.translate("YOUR_OPPONENT_IS") + midlet.opponentName + BSMIDlet.languageLoader.translate("YOUR_OPPONENT_IS2"));
        break;
      case 71: 
        showMessage(BSMIDlet.languageLoader.translate("CREATING_NEW_PRIVATE_GAME"));
        break;
      case 80: 
        showMessage(BSMIDlet.languageLoader.translate("NEW_GAME_CREATED") + BSMIDlet.languageLoader.translate("WAITING_FOR_OPPONENT"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("CANCEL"));
        break;
      case 81: 
        showMessage(BSMIDlet.languageLoader.translate("NEW_GAME_CREATED") + BSMIDlet.languageLoader.translate("WAITING_FOR1") + midlet.opponentName + BSMIDlet.languageLoader.translate("WAITING_FOR2"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("CANCEL"));
        break;
      case 90: 
        showMessage(midlet.opponentName + BSMIDlet.languageLoader.translate("HAS_JOINED"));
        break;
      case 92: 
        showMessage(BSMIDlet.languageLoader.translate("SEARCHING_FOR_OPEN_GAME"));
        break;
      case 93: 
        showMessage(BSMIDlet.languageLoader.translate("NO_OPEN_GAMES_AVAILABLE"));
        break;
      // Screen 95 starts the phone game from paint once the choosing key has been released (see
      // lastKeyCode); until then nothing is drawn for it.
      case 95: 
        if ((lastKeyCode != -6) && (lastGameAction != 8)) break;
        startPhoneGame();
        break;
      case 120: 
      case 3001: 
        showMessage(BSMIDlet.languageLoader.translate("PLEASE_WAIT_WHILE_LOGGING_IN"));
        break;
      // States 125, 185, 275, 295, 304, 400 and 469 each hand the display to an InputForm with a
      // different form number and set the state back at once, so the canvas screen behind the form
      // stays the one it came from; 400, the language choice, sets the main menu instead.
      case 125: 
      {
        InputForm localInputForm = new InputForm(midlet, this, "Darts", 1, 0);
        Display.getDisplay(midlet).setCurrent(localInputForm);
        BSMIDlet.state = previousState;
        break;
      }
      case 130: 
        showMessage(BSMIDlet.languageLoader.translate("REGISTERING_USER") + midlet.playerName + BSMIDlet.languageLoader.translate("ON_GAME_SERVER"));
        break;
      case 160: 
        showMessage(BSMIDlet.languageLoader.translate("REGISTRATION_SUCCESSFUL"));
        break;
      case 180: 
      case 190: 
      case 200: 
      case 210: 
        drawMessageScreen();
        break;
      case 185: 
      {
        midlet.game.setPollingEnabled(false);
        InputForm localInputForm = new InputForm(midlet, this, BSMIDlet.languageLoader.translate("WRITE_MESSAGE"), 2, 0);
        Display.getDisplay(midlet).setCurrent(localInputForm);
        BSMIDlet.state = previousState;
        break;
      }
      case 240: 
      case 283: 
      case 286: 
      case 287: 
        drawGameOver();
        break;
      case 250: 
        drawBackground(true);
        drawMessageBox(BSMIDlet.languageLoader.translate("DO_YOU_WANT_TO_QUIT"));
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("YES"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("NO"));
        break;
      case 260: 
        showMessage(BSMIDlet.languageLoader.translate("HELP1"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));drawLeftSoftKey(BSMIDlet.languageLoader.translate("NEXT"));
        break;
      case 261: 
        drawBackground(true);
        showMessage(BSMIDlet.languageLoader.translate("PLEASE_WAIT"));
        break;
      case 262: 
        showMessage(BSMIDlet.languageLoader.translate("HELP2"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));drawLeftSoftKey(BSMIDlet.languageLoader.translate("NEXT"));
        break;
      case 263: 
        showMessage(BSMIDlet.languageLoader.translate("HELP3"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));drawLeftSoftKey(BSMIDlet.languageLoader.translate("NEXT"));
        break;
      case 264: 
        showMessage(BSMIDlet.languageLoader.translate("HELP4"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));drawLeftSoftKey(BSMIDlet.languageLoader.translate("NEXT"));
        break;
      case 265: 
        showMessage(BSMIDlet.languageLoader.translate("HELP5"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));drawLeftSoftKey(BSMIDlet.languageLoader.translate("NEXT"));
        break;
      case 266: 
        showMessage(BSMIDlet.languageLoader.translate("HELP6"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
        break;
      case 270: 
      case 271: 
        showMessage(BSMIDlet.languageLoader.translate("LOADING_HIGHSCORES"));
        break;
      case 275: 
      {
        // The highscore name form receives the mode number from getGameMode: 1 for 301, 2 for 501,
        // 3 for cricket.
        InputForm localInputForm = new InputForm(midlet, this, BSMIDlet.languageLoader.translate("HIGHSCORES"), 5, getGameMode());
        Display.getDisplay(midlet).setCurrent(localInputForm);
        BSMIDlet.state = previousState;
        break;
      }
      case 280: 
      case 281: 
      case 282: 
      case 284: 
      case 285: 
      case 288: 
      case 289: 
        drawHighscores();
        break;
      case 295: 
      {
        InputForm localInputForm = new InputForm(midlet, this, BSMIDlet.languageLoader.translate("SETTINGS"), 3, 0);
        Display.getDisplay(midlet).setCurrent(localInputForm);
        BSMIDlet.state = previousState;
        break;
      }
      case 300: 
        showMessage(BSMIDlet.languageLoader.translate("CANCELING"));
        break;
      case 301: 
        showMessage(BSMIDlet.languageLoader.translate("QUITTING"));
        break;
      case 302: 
        invitationImage = null;
        showMessage(BSMIDlet.languageLoader.translate("CHECKING_FOR_INVITATIONS"));
        break;
      case 303: 
        showMessage(BSMIDlet.languageLoader.translate("LOADING_SUBSCRIPTIONS"));
        break;
      case 304: 
      {
        InputForm localInputForm = new InputForm(midlet, this, BSMIDlet.languageLoader.translate("INVITE_PLAYER"), 4, 0);
        Display.getDisplay(midlet).setCurrent(localInputForm);
        // Set back only if the state is still 304 after the form was created, so a state set
        // during that call is not overwritten.
        if (BSMIDlet.state == 304) BSMIDlet.state = previousState;
        break;
      }
      case 305: 
        drawNoSubscription();
        break;
      case 310: 
      case 311: 
        showMessage(BSMIDlet.languageLoader.translate("RENEWING_SUBSCRIPTION"));
        break;
      case 312: 
        showMessage(BSMIDlet.languageLoader.translate("SUBS_LOCKED"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));drawLeftSoftKey(BSMIDlet.languageLoader.translate("RETRY"));
        break;
      case 400: 
      {
        InputForm localInputForm = new InputForm(midlet, this, BSMIDlet.languageLoader.translate("LANGUAGE"), 7, 0);
        Display.getDisplay(midlet).setCurrent(localInputForm);
        BSMIDlet.state = 2;
        break;
      }
      case 461: 
      case 462: 
        drawBackground(true);
        showMessage(BSMIDlet.languageLoader.translate("LOADING_BUDDYLIST"));
        break;
      case 463: 
      case 464: 
        drawBackground(true);
        showMessage(BSMIDlet.languageLoader.translate("ADDING_BUDDY"));
        break;
      case 465: 
      case 466: 
        drawBackground(true);
        showMessage(BSMIDlet.languageLoader.translate("REMOVING_BUDDY"));
        break;
      case 467: 
        drawBuddyList();
        break;
      case 469: 
      {
        InputForm localInputForm = new InputForm(midlet, this, BSMIDlet.languageLoader.translate("ADD_BUDDY"), 8, 0);
        Display.getDisplay(midlet).setCurrent(localInputForm);
        BSMIDlet.state = previousState;
        break;
      }
      case 1000: 
        showMessage(BSMIDlet.languageLoader.translate("USER_ALREADY_EXISTS"));
        break;
      case 1001: 
        showMessage(BSMIDlet.languageLoader.translate("PASSWORD_INCORRECT"));
        break;
      case 1005: 
        showMessage(BSMIDlet.languageLoader.translate("USERNAME_INCORRECT"));
        break;
      case 1010: 
        showMessage(BSMIDlet.languageLoader.translate("WOULD_YOU_LIKE_TO_REGISTER") + midlet.playerName + BSMIDlet.languageLoader.translate("AS_A_NEW_USER"));
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("YES"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("NO"));
        break;
      case 1020: 
        showMessage(BSMIDlet.languageLoader.translate("REGISTRATION_FAILED_USER") + midlet.playerName + BSMIDlet.languageLoader.translate("ALREADY_REGISTERED"));
        break;
      case 1041: 
        showMessage(BSMIDlet.languageLoader.translate("PLAYER") + midlet.opponentName + BSMIDlet.languageLoader.translate("LEFT"));
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("OK"));
        break;
      case 1051: 
        showMessage(BSMIDlet.languageLoader.translate("NETWORK_SETUP_ERROR"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
        break;
      case 1060: 
        showMessage(BSMIDlet.languageLoader.translate("PLAYER") + midlet.opponentName + BSMIDlet.languageLoader.translate("NOT_FOUND"));
        break;
      case 3012: 
        drawBackground(true);
        drawMessageBox(BSMIDlet.languageLoader.translate("DO_YOU_WANT_TO_QUIT"));
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("YES"));
        drawRightSoftKey(BSMIDlet.languageLoader.translate("NO"));
        break;
      case 3333: 
        showMessage(BSMIDlet.languageLoader.translate("ACTORSESSION_EXPIRED"));
        drawLeftSoftKey(BSMIDlet.languageLoader.translate("OK"));
        break;
      default: 
        break;
      }
    }
    // One queued sound per frame, after the screen has been drawn.
    playPendingSound();
    // screens that wait for the server show the spinner
    switch (BSMIDlet.state)
    {
    case 26: 
    case 27: 
    case 52: 
    case 71: 
    case 80: 
    case 81: 
    case 90: 
    case 92: 
    case 93: 
    case 110: 
    case 120: 
    case 130: 
    case 140: 
    case 150: 
    case 200: 
    case 210: 
    case 230: 
    case 231: 
    case 241: 
    case 242: 
    case 270: 
    case 271: 
    case 300: 
    case 301: 
    case 302: 
    case 303: 
    case 310: 
    case 311: 
    case 461: 
    case 462: 
    case 3001: 
    case 3002: 
    case 3003: 
    case 3004: 
    case 3005: 
    case 3006: 
    case 3007: 
    case 3008: 
    case 3009: 
    case 3010: 
      drawSpinner();
      break;
    default: 
      break;
    }
    painting = false;
  }
  
  /**
   * Draws one frame of the spinner strip: the clip shows a 63 by 25 window, and the strip is
   * shifted left by 63 pixels per frame over 21 frames. Example: spinnerStep 23 gives frame 2,
   * drawn at x 57 - 126 = -69. The clip is reset afterwards for the next drawing.
   */
  private final void drawSpinner()
  {
    graphics.setClip(57, 90, 63, 25);
    graphics.drawImage(spinnerImage, 57 - 63 * (spinnerStep % 21), 90, 20);
    graphics.setClip(0, 0, getWidth(), getHeight());
    spinnerStep += 1;
  }
  
  /**
   * Game loop at about one pass per 100 ms. It repaints, loads resources while the state is 0 or 1, and
   * every fifth pass runs processState and NetClient.tick, so network steps run here and not in
   * key handlers.
   */
  public final void run()
  {
    while (running)
    {
      long l1 = System.currentTimeMillis();
      // The display switch requested through needsDisplay is done here, once per pass, on the loop
      // thread.
      if (needsDisplay)
      {
        Display.getDisplay(midlet).setCurrent(this);
        needsDisplay = false;
      }
      repaint();
      serviceRepaints();
      // A paint before the first pass may already have moved the loading screen from 0 to 1.
      if ((BSMIDlet.state == 0) || (BSMIDlet.state == 1)) loadResources();
      syncTicks += 1;
      // Network steps wait until midlet.game exists and then run every fifth pass, about every 500
      // ms, with processState and NetClient.tick both on this thread.
      if ((syncTicks >= 5) && (midlet.game != null))
      {
        processState();
        NetClient.tick();
        syncTicks = 0;
      }
      // The online menus request the invitations again every 130 passes, about 13 seconds, so the
      // VIEW_INVITATIONS count stays current.
      if ((BSMIDlet.state == 20) || (BSMIDlet.state == 21))
      {
        timeoutTicks += 1;
        if (timeoutTicks == 130)
        {
          timeoutTicks = 0;
          midlet.game.requestInvitations(null);
        }
      }
      // The buddy list is refreshed on the same 130-pass count.
      if (BSMIDlet.state == 467)
      {
        timeoutTicks += 1;
        if (timeoutTicks == 130)
        {
          timeoutTicks = 0;
          midlet.game.requestBuddies();
        }
      }
      if (messageReceived)
      {
        blinkOn = (!blinkOn);
      }
      // State 241, the phone's win, keeps the board on screen for 3 seconds and then builds the
      // loss text; in a phone game showLoss goes on through checkHighscore, which leaves state
      // 241.
      if (BSMIDlet.state == 241)
      {
        try
        {
          Thread.sleep(3000L);
        }
        catch (InterruptedException localInterruptedException) {}
        showLoss();
      }
      // 3011 is reached by confirming the quit question on screen 3012.
      if (BSMIDlet.state == 3011)
      {
        running = false;
        gameThread = null;
        midlet.exitApp();
      }
      // The pass is padded to 100 ms: a pass of 30 ms sleeps 70, and one of 100 ms or more does
      // not sleep.
      long l2 = System.currentTimeMillis() - l1;
      if (l2 < 100L)
      {
        try
        {
          Thread.sleep(100L - l2);
        }
        catch (InterruptedException localInterruptedException1) {}
      }
    }
  }
  
  /**
   * Performs the network work a state asks for and moves on to the next state; many cases set a
   * waiting state (3001 to 3009) that a callback later leaves. It runs from run every fifth pass,
   * and leftSoftKey calls it directly for state 1040. States it does not handle are left
   * unchanged.
   */
  private final void processState()
  {
    switch (BSMIDlet.state)
    {
    // Logging out from the online menu returns straight to the main menu without waiting for a
    // reply.
    case 26: 
      midlet.game.logout();
      BSMIDlet.state = 2;
      return;
    // Joins the invitation chosen on screen 24 (selectedName); 3005 waits for onGameListResult,
    // and the chat buffer is renewed for the new game.
    case 27: 
      BSMIDlet.state = 3005;
      midlet.game.joinGame(selectedName);
      messageLines = new String[9];
      return;
    // The turn message is sent before the state is decided. In 301 and 501 play continues in 140
    // while the player still has points left; in cricket it continues until both sides have thrown
    // 21 darts.
    case 42: 
      midlet.roster.sendValue(pendingMatchData);
      if ((!playingCricket) && (scoreRemaining > 0))
      {
        BSMIDlet.state = 140;
        return;
      }
      if ((playingCricket) && ((legDartCount != 21) || (opponentLegCount != 21)))
      {
        BSMIDlet.state = 140;
        return;
      }
      // After both sides' 21st dart the higher total wins and equal totals draw; the score is
      // posted, the room is pinged and the result screen 240 follows.
      if ((playingCricket) && (legDartCount == 21) && (opponentLegCount == 21))
      {
        if (scoreRemaining > opponentScoreRemaining)
        {
          showWin();
          queueSound(3);
        }
        else if (opponentScoreRemaining > scoreRemaining)
        {
          showLoss();
          queueSound(2);
        }
        else
        {
          showDraw();
        }
        midlet.game.postScore(midlet.gameScore);
        midlet.roster.sendPing();
        BSMIDlet.state = 240;
        return;
      }
      // Reached in 301 or 501 when the player's score is 0 or less: applyScore has already built
      // the win text and posted the score, so only the result screen is left.
      BSMIDlet.state = 240;
      break;
    // Sends the opening throw to the opponent's actor only. The non-host throws first and waits in
    // 140 for the host's throw; the host throws second and waits in 150 while the other side
    // decides who begins.
    case 49: 
      midlet.roster.sendValueTo(outgoingMessage, midlet.opponentActor);
      if (isHost == BSMIDlet.NO)
      {
        BSMIDlet.state = 140;
        return;
      }
      BSMIDlet.state = 150;
      return;
    case 50: 
      midlet.roster.sendValue(outgoingMessage);
      // opponentBegins NO means this side begins; YES means the other side does.
      if (opponentBegins == BSMIDlet.NO)
      {
        BSMIDlet.state = 45;
        return;
      }
      if (opponentBegins == BSMIDlet.YES)
      {
        BSMIDlet.state = 140;
        return;
      }
      break;
    // The host sends the game settings to the player who joined and shows HAS_JOINED; the other
    // side's opening throw arrives later as a type 2 room message.
    case 51: 
      midlet.roster.sendValue(outgoingMessage);
      BSMIDlet.state = 90;
      return;
    // The repaint pair draws the CREATING message before the request is made; 3004 then waits for
    // onGameListResult.
    case 71: 
    {
      repaint();
      serviceRepaints();
      String[] names = { midlet.opponentName };
      midlet.game.openPrivateGame(names, 2, 2, midlet.playerName);
      BSMIDlet.state = 3004;
      messageLines = new String[9];
      return;
    }
    // Searches for any open game under the login name; 3003 waits for onGameListResult, which
    // either joins as second player or makes this side the host.
    case 92: 
      midlet.game.joinRandomGame(2, 2, midlet.game.loginName);
      BSMIDlet.state = 3003;
      return;
    // The state becomes 3001 first, so later passes do not log in again while the reply is
    // pending. Name and password are checked locally before the login; a failure goes through
    // onLoginResult with 119 or 120, which shows the error for 3 seconds and reopens the login
    // form.
    case 120: 
      BSMIDlet.state = 3001;
      if (!midlet.game.isValidName(midlet.playerName))
      {
        onLoginResult(119);
        return;
      }
      if (!midlet.game.isValidPassword(midlet.playerName, midlet.password))
      {
        onLoginResult(120);
        return;
      }
      midlet.game.loginUser(midlet.playerName, midlet.password);
      repaint();
      serviceRepaints();
      return;
    // Registration waits in 3002; onLoginResult 0 in that state posts a score of 0 and shows the
    // success message before going on as after a login.
    case 130: 
      midlet.game.registerUser(midlet.playerName, midlet.password);
      BSMIDlet.state = 3002;
      return;
    // The chat line is added to the local screen as well as sent, so the sender sees it too. 200
    // goes back to the chat screen 180 and 210 to 190.
    case 200: 
      repaint();
      serviceRepaints();
      addMessageLine(midlet.playerName + ": " + midlet.chatMessage);
      midlet.roster.sendText(midlet.playerName + ": " + midlet.chatMessage);
      BSMIDlet.state = 180;
      return;
    case 210: 
      repaint();
      serviceRepaints();
      addMessageLine(midlet.playerName + ": " + midlet.chatMessage);
      midlet.roster.sendText(midlet.playerName + ": " + midlet.chatMessage);
      BSMIDlet.state = 190;
      return;
    // End of a network cricket game after the opponent's final dart was replayed (set by
    // animateDart in 141): the higher total wins, equal totals draw.
    case 230: 
      if (scoreRemaining > opponentScoreRemaining)
      {
        showWin();
        queueSound(3);
      }
      else if (opponentScoreRemaining > scoreRemaining)
      {
        showLoss();
        queueSound(2);
      }
      else
      {
        showDraw();
      }
      midlet.game.postScore(midlet.gameScore);
      midlet.roster.sendPing();
      BSMIDlet.state = 240;
      return;
    // The opponent checked out; applyScore has already built the loss text, so only the score is
    // posted.
    case 231: 
      midlet.game.postScore(midlet.gameScore);
      BSMIDlet.state = 240;
      return;
    // Top scores of the current channel. A missing session is reconnected first; 3006 waits for
    // onHighscoreResult, which stores the rows and shows screen 281.
    case 270: 
      repaint();
      serviceRepaints();
      if (midlet.game.sessionBytes == null)
      {
        midlet.game.reconnect();
      }
      BSMIDlet.state = 3006;
      midlet.game.requestTopScores(1, 9, null, "o", 0);
      return;
    // The player's own rank: 3007 waits for the rank, then onHighscoreResult asks for the rows
    // around it (3008) and shows them on screen 280.
    case 271: 
      repaint();
      serviceRepaints();
      if (midlet.game.sessionBytes == null)
      {
        midlet.game.reconnect();
      }
      BSMIDlet.state = 3007;
      midlet.game.requestOwnRank(midlet.game.loginName, 0, 1, null, "o", 0);
      return;
    // Cancelling a new game or quitting a game goes back through 302, which refreshes the
    // invitations.
    case 300: 
    case 301: 
      repaint();
      serviceRepaints();
      midlet.roster.leaveRoom();
      BSMIDlet.state = 302;
      return;
    // The invitation reply arrives through onInvitations; the menu chosen here uses the entries
    // held now, and drawMenu moves between 20 and 21 when the count changes later.
    case 302: 
      repaint();
      serviceRepaints();
      midlet.game.requestInvitations(null);
      selectedIndex = 0;
      if ((invitationEntries != null) && (invitationEntries.length != 0))
      {
        BSMIDlet.state = 21;
      }
      else
      {
        BSMIDlet.state = 20;
      }
      System.gc();
      return;
    // Requests the subscription offers with a display template built from translated texts;
    // onSubscriptionResult then shows them on screen 25 or the no-subscription screen 305.
    case 303: 
      BSMIDlet.state = 3009;
      repaint();
      serviceRepaints();
      midlet.game.requestOffers("{i}$${b}$${t}" + BSMIDlet.languageLoader.translate("DAYS_FOR1") + "{p:0.00}{c}" + BSMIDlet.languageLoader.translate("DAYS_FOR2"));
      return;
    // Renews the offer highlighted on screen 25; selectedId and selectedLabel were set by drawMenu
    // while drawing that row.
    case 310: 
      BSMIDlet.state = 311;
      repaint();
      serviceRepaints();
      midlet.game.renewSubscription(selectedId, selectedLabel);
      return;
    // The buddy actions each wait in the following state (462, 464, 466); onBuddyList or
    // onBuddyUpdate moves on, and a successful add or remove reloads the list through 461.
    case 461: 
      repaint();
      serviceRepaints();
      midlet.game.requestBuddies();
      BSMIDlet.state = 462;
      return;
    case 463: 
      repaint();
      serviceRepaints();
      midlet.game.updateBuddy(midlet.opponentName, NetClient.BUDDY_ADD);
      BSMIDlet.state = 464;
      return;
    case 465: 
      repaint();
      serviceRepaints();
      midlet.game.updateBuddy(buddyNames[selectedBuddyIndex], NetClient.BUDDY_REMOVE);
      BSMIDlet.state = 466;
      return;
    // After OK on the opponent-left screen: leave the room, drop the old invitations and fetch
    // them again.
    case 1040: 
      midlet.roster.leaveRoom();
      clearInvitations();
      BSMIDlet.state = 302;
      return;
    default: 
      break;
    }
  }
  
  private final void drawNoSubscription()
  {
    drawBackground(true);
    drawLeftSoftKey(BSMIDlet.languageLoader.translate("MAIN_MENU"));
    drawMessageBox(BSMIDlet.languageLoader.translate("NO_SUBSCRIPTION_RENEW"));
  }
  
  /**
   * Draws every list screen: it maps the state to label indexes, sizes a translucent box to fit,
   * highlights selectedIndex and sets maxSelectionIndex for moveUp and moveDown. For invitation
   * and subscription lists it also records the highlighted row's data for select.
   */
  private final void drawMenu()
  {
    drawBackground(true);
    String[] labels = { BSMIDlet.languageLoader.translate("RENEW_SUBSCRIPTION"), BSMIDlet.languageLoader.translate("PLAY_VS_RANDOM_PLAYER"), BSMIDlet.languageLoader.translate("INVITE_PLAYER"), BSMIDlet.languageLoader.translate("HIGHSCORES"), BSMIDlet.languageLoader.translate("SETTINGS"), BSMIDlet.languageLoader.translate("HELP"), BSMIDlet.languageLoader.translate("QUIT"), BSMIDlet.languageLoader.translate("VIEW_INVITATIONS") + " (" + invitationEntries.length / invitationStride + ")", BSMIDlet.languageLoader.translate("MULTIPLAYER_GAME"), BSMIDlet.languageLoader.translate("STANDARD_GAME"), BSMIDlet.languageLoader.translate("PLAY_VS_PHONE"), BSMIDlet.languageLoader.translate("BUDDIES"), BSMIDlet.languageLoader.translate("ADD_BUDDY"), BSMIDlet.languageLoader.translate("REMOVE_BUDDY"), BSMIDlet.languageLoader.translate("S301"), BSMIDlet.languageLoader.translate("S501"), BSMIDlet.languageLoader.translate("SHIGH") };
    // Each array lists label indexes in row order, and select handles selectedIndex in the same
    // order. Example: mainItems {8, 9, 5, 4, 6} shows MULTIPLAYER_GAME, STANDARD_GAME, HELP,
    // SETTINGS and QUIT, and select on state 2 handles indexes 0 to 4 in that order.
    int[] mainItems = { 8, 9, 5, 4, 6 };
    int[] standardItems = { 10, 3 };
    int[] phoneModeItems = { 14, 15, 16 };
    int[] highscoreModeItems = { 14, 15, 16 };
    int[] inviteModeItems = { 14, 15, 16 };
    int[] onlineHighscoreModeItems = { 14, 15, 16 };
    // The online menu has VIEW_INVITATIONS as its second row only when invitations exist (state
    // 21), which is why select uses shifted indexes for 20 and 21.
    int[] onlineItems = { 1, 3, 11 };
    int[] onlineInviteItems = { 1, 7, 3, 11 };
    int[] subscriptionItems = { 0 };
    int[] onlineBuddyItems = { 2, 12, 13 };
    int[] emptyBuddyItems = { 12 };
    int[] offlineBuddyItems = { 12, 13 };
    int rowHeight = textRenderer.getLineHeight();
    int[] items = new int[1];
    // Switches between the two online menus whenever the invitation count crosses zero, including
    // counts that changed through onInvitations between paints.
    if ((invitationEntries.length > 0) && (BSMIDlet.state == 20))
    {
      BSMIDlet.state = 21;
    }
    else if ((invitationEntries.length == 0) && (BSMIDlet.state == 21))
    {
      BSMIDlet.state = 20;
    }
    switch (BSMIDlet.state)
    {
    case 2: 
      items = mainItems;
      break;
    case 3: 
      items = standardItems;
      break;
    case 5: 
      items = phoneModeItems;
      break;
    case 6: 
      items = highscoreModeItems;
      break;
    case 7: 
      items = inviteModeItems;
      break;
    case 8: 
      items = onlineHighscoreModeItems;
      break;
    case 20: 
      items = onlineItems;
      break;
    case 21: 
      items = onlineInviteItems;
      break;
    case 22: 
      items = subscriptionItems;
      break;
    case 24: 
    case 25: 
      break;
    case 468: 
      // Options for the selected buddy: an online buddy (flag 0x10) gets invite, add and remove,
      // another buddy add and remove, and an empty list only add. select on 468 follows the same
      // three layouts.
      if (buddyNames.length > 0)
      {
        if ((buddyFlags[selectedBuddyIndex] & 0x10) > 0)
        {
          items = onlineBuddyItems;
          break;
        }
        items = offlineBuddyItems;
        break;
      }
      items = emptyBuddyItems;
      break;
    // Any other state draws no list here.
    default: 
      return;
    }
    // The box height is the row count times the line height plus 80, drawn 75 pixels shorter; with
    // a line height of 14, five rows give 150, drawn as a 75-pixel box. The mode screens add two
    // rows for the MODI heading.
    int boxHeight;
    if (BSMIDlet.state == 24)
    {
      maxSelectionIndex = (invitationEntries.length / invitationStride);
      boxHeight = maxSelectionIndex * rowHeight + 80;
    }
    else if (BSMIDlet.state == 25)
    {
      // Each subscription takes subscriptionRowSize (3) entries: the id and label that processState 310
      // passes on, and the text shown.
      maxSelectionIndex = (subscriptionEntries.length / subscriptionRowSize);
      boxHeight = maxSelectionIndex * rowHeight + 80;
    }
    else if ((BSMIDlet.state != 5) && (BSMIDlet.state != 6) && (BSMIDlet.state != 7) && (BSMIDlet.state != 8))
    {
      maxSelectionIndex = items.length;
      boxHeight = items.length * rowHeight + 80;
    }
    else
    {
      maxSelectionIndex = items.length;
      boxHeight = (maxSelectionIndex + 2) * rowHeight + 80;
    }
    // From here on maxSelectionIndex is the last valid row index; an empty list gives -1.
    maxSelectionIndex -= 1;
    // The subscription list sits 20 pixels higher, matching the rows drawn below.
    if (BSMIDlet.state == 25) boxRenderer.drawRect(graphics, 15, 56, 148, boxHeight - 75, -1342177280);
    else boxRenderer.drawRect(graphics, 15, 76, 148, boxHeight - 75, -1342177280);
    if (BSMIDlet.state == 24)
    {
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
      for (int i = 0; i < invitationEntries.length / invitationStride; i++)
      {
        // Invitation rows use entry 0 of each stride as the game name to join and entry 1 as the
        // text shown.
        if (selectedIndex == i)
        {
          selectedName = invitationEntries[(i * invitationStride)];
          boxRenderer.drawRect(graphics, 16, 80 + textRenderer.getLineHeight() * i, 146, textRenderer.getLineHeight() - 3, -1330400333);
        }
        textRenderer.drawText(graphics, invitationEntries[(i * invitationStride + 1)], 0, 79 + textRenderer.getLineHeight() * i, 1, 0, 8);
      }
    }
    else if (BSMIDlet.state == 25)
    {
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
      drawLeftSoftKey(BSMIDlet.languageLoader.translate("SELECT"));
      for (int i = 0; i < subscriptionEntries.length / subscriptionRowSize; i++)
      {
        if (selectedIndex == i)
        {
          selectedId = subscriptionEntries[(i * subscriptionRowSize)];
          selectedLabel = subscriptionEntries[(i * subscriptionRowSize + 1)];
          boxRenderer.drawRect(graphics, 16, 80 + textRenderer.getLineHeight() * i - 20, 146, rowHeight - 3, -1330400333);
        }
        textRenderer.drawText(graphics, subscriptionEntries[(i * subscriptionRowSize + 2)], 0, 79 + textRenderer.getLineHeight() * i - 20, 1, 0, 8);
      }
    }
    else if ((BSMIDlet.state != 5) && (BSMIDlet.state != 6) && (BSMIDlet.state != 7) && (BSMIDlet.state != 8))
    {
      for (int i = 0; i < items.length; i++)
      {
        if (selectedIndex == i)
        {
          boxRenderer.drawRect(graphics, 16, 80 + textRenderer.getLineHeight() * i, 146, rowHeight - 3, -1330400333);
        }
        textRenderer.drawText(graphics, labels[items[i]], 0, 79 + textRenderer.getLineHeight() * i, 1, 0, 8);
      }
    }
    else
    {
      // Mode screens show the MODI heading first and move the rows two lines down, matching the
      // two extra rows in the box height.
      textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("MODI"), 0, 79, 1, 0, 8);
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
      for (int i = 0; i < items.length; i++)
      {
        if (selectedIndex == i)
        {
          boxRenderer.drawRect(graphics, 16, 80 + textRenderer.getLineHeight() * 2 + textRenderer.getLineHeight() * i, 146, rowHeight - 3, -1330400333);
        }
        textRenderer.drawText(graphics, labels[items[i]], 0, 79 + textRenderer.getLineHeight() * 2 + textRenderer.getLineHeight() * i, 1, 0, 8);
      }
    }
    // SELECT is drawn on every list; the right key label depends on the state, and on 25 the
    // expiry message box is drawn over the list.
    drawLeftSoftKey(BSMIDlet.languageLoader.translate("SELECT"));
    switch (BSMIDlet.state)
    {
    case 2: 
      drawRightSoftKey(BSMIDlet.languageLoader.translate("QUIT"));
      return;
    case 3: 
    case 20: 
    case 21: 
      drawRightSoftKey(BSMIDlet.languageLoader.translate("HOME"));
      return;
    case 22: 
      drawRightSoftKey(BSMIDlet.languageLoader.translate("MAIN_MENU"));
      return;
    case 25: 
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
      drawMessageBox(BSMIDlet.languageLoader.translate("SUBSCRIPTION_EXPIRED"));
      return;
    case 468: 
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
      break;
    default: 
      break;
    }
  }
  
  /**
   * Draws one page of up to seven buddies with the highlight on selectedIndex, an index into the
   * whole list; the page is chosen from it, so moving the selection past row 6 turns the page.
   */
  private final void drawBuddyList()
  {
    int i = selectedIndex;
    drawBackground(false);
    drawTitle(BSMIDlet.languageLoader.translate("BUDDYLIST") + " - " + buddyOnlineCount + "/" + inviteCount);
    drawLeftSoftKey(BSMIDlet.languageLoader.translate("OPTIONS"));
    drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
    maxSelectionIndex = (buddyNames.length - 1);
    boxRenderer.drawRect(graphics, 15, 21, 140, 160, -1342177280);
    boxRenderer.fillPolygon(graphics, new int[] { 15, 155, 155, 15 }, 0, new int[] { 21, 21, 181, 181 }, 0, 4, -16777216);
    // seven buddies per page
    int j = 0;
    if (i >= 7) j = i / 7;
    int k = 7;
    // k is the number of rows on this page. Example: 10 buddies and selectedIndex 8 give page j =
    // 1 and k = 3, showing buddies 7 to 9.
    if (7 > buddyNames.length - j * 7) { k = buddyNames.length - j * 7;
    }
    for (int m = 0; m < k; m++)
    {
      if (i == j * 7 + m) boxRenderer.drawRect(graphics, 36, 26 + (checkedImage.getHeight() + 2) * m, 90, checkedImage.getHeight() - 1, -1330400333);
      textRenderer.drawText(graphics, buddyNames[(j * 7 + m)], 40, 25 + (checkedImage.getHeight() + 2) * m, 0, 0, 8);
      // Flag bit 0x2 picks the checked icon; without it the unchecked one is drawn.
      if ((buddyFlags[(j * 7 + m)] & 0x2) > 0)
      {
        graphics.drawImage(checkedImage, 20, 25 + (checkedImage.getHeight() + 2) * m, 20);
      }
      else
      {
        graphics.drawImage(uncheckedImage, 20, 25 + (checkedImage.getHeight() + 2) * m, 20);
      }
    }
  }
  
  /**
   * Chat screen. Opening it counts the new message as read. Up to 9 lines of messageLines are
   * drawn from y 150 upward, newest at the bottom, stopping at the first empty slot.
   */
  private final void drawMessageScreen()
  {
    messageReceived = false;
    blinkOn = true;
    drawBackground(false);
    // The chat key icons are drawn only outside phone games.
    if ((BSMIDlet.state != 287) && (BSMIDlet.state != 286) && (!vsPhone))
    {
      graphics.drawImage(leftIconImage, 1, 187, 20);
      graphics.drawImage(soundOnImage, 22, 187, 20);
    }
    int[] outerX = { 15, 161, 161, 15 };
    int[] outerY = { 21, 21, 173, 173 };
    boxRenderer.drawPolygon(graphics, outerX, 0, outerY, 0, 4, -1610612736);
    boxRenderer.fillPolygon(graphics, outerX, 0, outerY, 0, 4, -16777216);
    int[] innerX = { 16, 160, 160, 16 };
    int[] innerY = { 22, 22, 172, 172 };
    boxRenderer.fillPolygon(graphics, innerX, 0, innerY, 0, 4, -16777216);
    graphics.setColor(0);
    // While a message is being sent (200, 210) the footer says so; otherwise it invites writing
    // with fire.
    if ((BSMIDlet.state != 200) && (BSMIDlet.state != 210))
    {
      if ((BSMIDlet.state != 287) && (BSMIDlet.state != 286)) textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("WRITE_MESSAGE_FIRE"), 0, 173, 1, 0, 8);
    }
    else
    {
      textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("SENDING_MESSAGE"), 0, 173, 1, 0, 8);
    }
    drawTitle(BSMIDlet.languageLoader.translate("MESSAGE_SCREEN"));
    drawRightSoftKey(BSMIDlet.languageLoader.translate("QUIT"));
    int i = 150;
    for (int j = 0; j < 9; j++)
    {
      if (messageLines[j] == null) return;
      textRenderer.drawText(graphics, messageLines[j], 18, i, 0, 0, 8);
      i -= textRenderer.getLineHeight() - 1;
    }
  }
  
  /**
   * Result screen: clears stored invitations, then draws up to 11 lines of messageLines from y 166
   * upward, newest at the bottom. The soft keys follow the state: options after a network game
   * (240), the options box (283), or the highscore question after a phone game (286 OK to enter a
   * name, 287 YES to play again or NO).
   */
  private final void drawGameOver()
  {
    clearInvitations();
    drawBackground(false);
    int[] outerX = { 15, 161, 161, 15 };
    int[] outerY = { 21, 21, 187, 187 };
    boxRenderer.drawPolygon(graphics, outerX, 0, outerY, 0, 4, -1610612736);
    boxRenderer.fillPolygon(graphics, outerX, 0, outerY, 0, 4, -16777216);
    int[] innerX = { 16, 160, 160, 16 };
    int[] innerY = { 22, 22, 186, 186 };
    boxRenderer.fillPolygon(graphics, innerX, 0, innerY, 0, 4, -16777216);
    drawTitle(BSMIDlet.languageLoader.translate("GAME_OVER"));
    int i = 166;
    for (int j = 0; (j < 11) && (messageLines[j] != null); j++)
    {
      textRenderer.drawText(graphics, messageLines[j], 0, i, 1, 0, 8);
      i -= textRenderer.getLineHeight() - 1;
    }
    if (BSMIDlet.state == 240) drawLeftSoftKey(BSMIDlet.languageLoader.translate("OPTIONS")); else if (BSMIDlet.state == 283) drawHighscoreOptions(); else if (BSMIDlet.state == 286) drawLeftSoftKey(BSMIDlet.languageLoader.translate("OK")); else if (BSMIDlet.state == 287) { drawLeftSoftKey(BSMIDlet.languageLoader.translate("YES"));drawRightSoftKey(BSMIDlet.languageLoader.translate("NO"));
    }
  }
  
  /**
   * Draws a highscore screen. 282, 288 and 289 list a local table for the three modes; 280 and 285
   * show the server rows around the player's rank, and 281 and 284 the top rows, titled by the
   * channel; 284 and 285 add the options box.
   */
  private final synchronized void drawHighscores()
  {
    drawBackground(false);
    if (BSMIDlet.state == 282)
    {
      drawTitle(BSMIDlet.languageLoader.translate("S301"));
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
    }
    else if (BSMIDlet.state == 288)
    {
      drawTitle(BSMIDlet.languageLoader.translate("S501"));
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
    }
    else if (BSMIDlet.state == 289)
    {
      drawTitle(BSMIDlet.languageLoader.translate("SHIGH"));
      drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
    }
    else if ((BSMIDlet.state != 280) && (BSMIDlet.state != 285))
    {
      if ((BSMIDlet.state == 281) || (BSMIDlet.state == 284))
      {
        // channelName is compared by reference with the literals this class assigns to it.
        if (midlet.game.channelName == "CHANNEL_ID_MODE1") drawTitle(BSMIDlet.languageLoader.translate("MULTIPLAYER_HIGHSCORES") + " " + BSMIDlet.languageLoader.translate("S301"));
        if (midlet.game.channelName == "CHANNEL_ID_MODE2") drawTitle(BSMIDlet.languageLoader.translate("MULTIPLAYER_HIGHSCORES") + " " + BSMIDlet.languageLoader.translate("S501"));
        if (midlet.game.channelName == "CHANNEL_ID_MODE3") { drawTitle(BSMIDlet.languageLoader.translate("MULTIPLAYER_HIGHSCORES") + " " + BSMIDlet.languageLoader.translate("HS21"));
        }
        if (BSMIDlet.state == 281) { drawLeftSoftKey(BSMIDlet.languageLoader.translate("OPTIONS"));drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
        }
      }
    }
    else
    {
      if (midlet.game.channelName == "CHANNEL_ID_MODE1") drawTitle(BSMIDlet.languageLoader.translate("YOUR_RANK") + " " + BSMIDlet.languageLoader.translate("S301"));
      if (midlet.game.channelName == "CHANNEL_ID_MODE2") drawTitle(BSMIDlet.languageLoader.translate("YOUR_RANK") + " " + BSMIDlet.languageLoader.translate("S501"));
      if (midlet.game.channelName == "CHANNEL_ID_MODE3") { drawTitle(BSMIDlet.languageLoader.translate("YOUR_RANK") + " " + BSMIDlet.languageLoader.translate("SHIGH"));
      }
      if (BSMIDlet.state == 280) { drawLeftSoftKey(BSMIDlet.languageLoader.translate("OPTIONS"));drawRightSoftKey(BSMIDlet.languageLoader.translate("BACK"));
      }
    }
    boxRenderer.drawRect(graphics, 15, 21, 140, 160, -1342177280);
    boxRenderer.fillPolygon(graphics, new int[] { 15, 155, 155, 15 }, 0, new int[] { 21, 21, 181, 181 }, 0, 4, -16777216);
    if ((BSMIDlet.state != 281) && (BSMIDlet.state != 280) && (BSMIDlet.state != 284) && (BSMIDlet.state != 285))
    {
      // local highscores: pairs of score and name
      midlet.loadSettings();
      Vector localVector = new Vector();
      // Local tables alternate an Integer score and a String name; up to 9 pairs are listed,
      // numbered from rankOffset. Example: a second pair of 120 and a name is drawn as "2. 120
      // name".
      if (BSMIDlet.state == 282) localVector = midlet.highScoresX01;
      else if (BSMIDlet.state == 288) localVector = midlet.highScoresCricket;
      else if (BSMIDlet.state == 289) localVector = midlet.highScoresAround;
      for (int i = 0; (i < localVector.size() / 2) && (i < 9); i++)
      {
        textRenderer.drawText(graphics, rankOffset + i + ". " + ((Integer)localVector.elementAt(i * 2)).intValue() + " " + (String)localVector.elementAt(i * 2 + 1), 20, 25 + textRenderer.getLineHeight() * i, 0, 0, 8);
      }
    }
    else if (highscoreEntries != null)
    {
      // Server rows take highscoreRowSize (3) entries: 1 is shown, and 2 is the login name that marks
      // the player's own row.
      for (int j = 0; j < highscoreEntries.length / highscoreRowSize; j++)
      {
        if (midlet.game.loginName.equals(highscoreEntries[(j * highscoreRowSize + 2)])) boxRenderer.drawRect(graphics, 16, 26 + textRenderer.getLineHeight() * j, 138, textRenderer.getLineHeight() - 3, -1330400333);
        textRenderer.drawText(graphics, highscoreEntries[(j * highscoreRowSize + 1)], 20, 25 + textRenderer.getLineHeight() * j, 0, 0, 8);
      }
    }
    else
    {
      // Without server rows only the highlight bar of the second line is drawn.
      boxRenderer.drawRect(graphics, 16, 26 + textRenderer.getLineHeight(), 138, textRenderer.getLineHeight() - 3, -1330400333);
    }
    if ((BSMIDlet.state == 284) || (BSMIDlet.state == 285)) drawHighscoreOptions();
  }
  
  /**
   * Two-row options box at the bottom left: the upper row switches between top scores and the
   * player's rank, the lower one moves to the next game mode. It slides in by being drawn
   * scrollOffset pixels lower, reduced by 8 per paint from the two lines plus 4 set by
   * leftSoftKey; with a line height of 14 that is 32, 24, 16, 8, 0, four paints.
   */
  private final void drawHighscoreOptions()
  {
    boxRenderer.drawRect(graphics, 0, scrollOffset + screenHeight - textRenderer.getLineHeight() * 2 - 4, 80, textRenderer.getLineHeight() * 2 + 4, -1342177280);
    boxRenderer.fillPolygon(graphics, new int[] { 0, 80, 80, 0 }, 0, new int[] { scrollOffset + screenHeight - textRenderer.getLineHeight() * 2 - 4, scrollOffset + screenHeight - textRenderer.getLineHeight() * 2 - 4, screenHeight, screenHeight }, 0, 4, -16777216);
    // The highlight sits on row selectedIndex: 0 is the upper row, two lines above the bottom, 1
    // the lower.
    boxRenderer.drawRect(graphics, 1, scrollOffset + screenHeight - textRenderer.getLineHeight() * (2 - selectedIndex) - 1, 78, textRenderer.getLineHeight() - 3, -1330400333);
    // the second option switches to the next game mode
    if (midlet.game.channelName == "CHANNEL_ID_MODE1") textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("S501"), 5, scrollOffset + screenHeight - textRenderer.getLineHeight() - 2, 0, 0, 8);
    if (midlet.game.channelName == "CHANNEL_ID_MODE2") textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("SHIGH"), 5, scrollOffset + screenHeight - textRenderer.getLineHeight() - 2, 0, 0, 8);
    if (midlet.game.channelName == "CHANNEL_ID_MODE3") { textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("S301"), 5, scrollOffset + screenHeight - textRenderer.getLineHeight() - 2, 0, 0, 8);
    }
    // Screens 283 and 284 offer YOUR_RANK as the upper row and 285 offers TOP_SCORES, matching
    // what select does with index 0.
    if ((BSMIDlet.state != 283) && (BSMIDlet.state != 284)) textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("TOP_SCORES"), 5, scrollOffset + screenHeight - textRenderer.getLineHeight() * 2 - 2, 0, 0, 8); else
      textRenderer.drawText(graphics, BSMIDlet.languageLoader.translate("YOUR_RANK"), 5, scrollOffset + screenHeight - textRenderer.getLineHeight() * 2 - 2, 0, 0, 8);
    // slide the box in
    if (scrollOffset - 8 >= 0) scrollOffset -= 8;
    else if ((scrollOffset > 0) && (scrollOffset < 8)) { scrollOffset = 0;
    }
  }
  
  /**
   * Resets the clip to the whole canvas before drawing the header image, so an earlier clipped
   * drawing such as the spinner cannot cut it off.
   */
  private final void drawBackground(boolean paramBoolean)
  {
    graphics.setClip(0, 0, getWidth(), getHeight());
    graphics.drawImage(headerImage, 0, 0, 20);
  }
  
  private final void showMessage(String paramString)
  {
    drawBackground(true);
    drawMessageBox(paramString);
  }
  
  /**
   * Wraps the text to the canvas width minus 13 pixels (163 on a 176-pixel canvas) and sets
   * maxSelectionIndex to the number of 9-line pages minus one, so 20 lines give 2.
   */
  private final void drawMessageBox(String paramString)
  {
    int j = getWidth() - 10;
    String[] arrayOfString = wrapText(paramString, j - 3);
    maxSelectionIndex = ((arrayOfString.length - 1) / 9);
    drawTextBox(arrayOfString);
  }
  
  /**
   * The box is anchored 20 pixels above the bottom edge and grows upward with the line count.
   * Example: 3 lines of 14 pixels make a 46-pixel box whose top is at 208 - 66 = 142, with the
   * first line at 145.
   */
  private final void drawTextBox(String[] paramArrayOfString)
  {
    int j = getWidth() - 10;
    int k = getHeight();
    int count = paramArrayOfString.length;
    int boxHeight = count * textRenderer.getLineHeight() + 4;
    boxRenderer.drawRect(graphics, 5, k - boxHeight - 20, j, boxHeight, -1342177280);
    boxRenderer.fillPolygon(graphics, new int[] { 5, 5 + j, 5 + j, 5 }, 0, new int[] { k - boxHeight - 20, k - boxHeight - 20, k - 20, k - 20 }, 0, 4, -16777216);
    int y = k - boxHeight - 17;
    for (int i = 0; i < count; i++)
    {
      textRenderer.drawText(graphics, paramArrayOfString[i], 7, y, 1, 0, 8);
      y += textRenderer.getLineHeight();
    }
  }
  
  /**
   * Greedy word wrap: each line takes the most characters whose measured width fits and, if text
   * remains, is cut after the last space or punctuation in it; spaces at the start of the next
   * line are skipped. Example: if "Hello world again" fits only to 13 characters, the lines are
   * "Hello world " and "again".
   */
  private final String[] wrapText(String paramString, int paramInt)
  {
    Vector localVector = new Vector();
    int start = 0;
    String str = paramString.trim();
    int length = str.length();
    while (start < length)
    {
      int count;
      for (count = 1; start + count <= length; count++)
        if (textRenderer.measureText(str.substring(start, start + count)) > paramInt)
        {
          count--;
          break;
        }
      // When the rest fits, the measuring loop ends with count one past the end, which is cut back
      // here.
      if (start + count > length)
      {
        count = length - start;
      }
      else if (start + count < length)
      {
        // break at the last separator that fits
        for (int i = start + count - 1; i > start; i--) if (isBreakChar(str.charAt(i)))
          {
            count = i + 1 - start;
            break;
          }
      }
      // Without a separator in range the line stays cut at the last character that fits, splitting
      // the word.
      localVector.addElement(str.substring(start, start + count));
      start += count;
      while ((start < length) && (' ' == str.charAt(start))) start++;
    }
    String[] arrayOfString = new String[localVector.size()];
    localVector.copyInto(arrayOfString);
    return arrayOfString;
  }
  
  /**
   * Separators after which wrapText may break: space, full stop, comma, colon, semicolon and
   * newline; the separator stays at the end of its line.
   */
  private final boolean isBreakChar(char paramChar)
  {
    if (-1 != " .,:;\n".indexOf(paramChar)) return true;
    return false;
  }
  
  /**
   * Decides whether a phone game score enters the local table for the current mode. A full table
   * holds 8 score/name pairs (16 elements), as BSMIDlet keeps them. With fewer entries any positive score enters;
   * otherwise it has to beat a listed score. A score of 0 never enters. The result is state 286
   * (enter a name) or 287.
   */
  private final void checkHighscore(int paramInt)
  {
    boolean bool = false;
    if (midlet.gameScore > 0)
    {
      Vector localVector = new Vector();
      if (playingMode301) localVector = midlet.highScoresX01;
      else if (playingMode501) localVector = midlet.highScoresCricket;
      else if (playingCricket) localVector = midlet.highScoresAround;
      if (localVector.size() >= 16)
      {
        // A full table admits the score when it beats any listed score, taken from the even
        // indexes.
        for (int i = 0; (i < localVector.size() / 2) && (i <= 9); i++)
        {
          if (paramInt > ((Integer)localVector.elementAt(i * 2)).intValue())
          {
            bool = true;
            break;
          }
        }
      }
      else
      {
        bool = true;
      }
    }
    if (bool)
    {
      addMessageLine(BSMIDlet.languageLoader.translate("YOU_ENTERED_THE_HIGHSCORES"));
      BSMIDlet.state = 286;
      return;
    }
    addMessageLine(BSMIDlet.languageLoader.translate("YOU_DIDNT_ENTER_THE_HIGHSCORES"));
    BSMIDlet.state = 287;
  }
  
  /**
   * Both soft key labels are drawn at x 5 on buttonY through the text renderer and differ only in
   * the fourth argument.
   */
  private static final void drawLeftSoftKey(String paramString)
  {
    textRenderer.drawText(graphics, paramString, 5, buttonY, 0, 1, 8);
  }
  
  private static final void drawRightSoftKey(String paramString)
  {
    textRenderer.drawText(graphics, paramString, 5, buttonY, 2, 1, 8);
  }
  
  private static final void drawTitle(String paramString)
  {
    textRenderer.drawText(graphics, paramString, 0, 2, 1, 1, 8);
  }
  
  /**
   * Appends only while sound is on (soundSetting 0), so no codes pile up while it is off.
   */
  private final void queueSound(int paramInt)
  {
    if (midlet.soundSetting == 0) pendingSounds.addElement(new Integer(paramInt));
  }
  
  /**
   * Looks only at the head of the queue; later codes wait for later paints.
   */
  private final void playPendingSound()
  {
    if (pendingSounds.size() > 0)
    {
      int i = ((Integer)pendingSounds.elementAt(0)).intValue();
      if (i == 0)
      {
        playSound(hitSound);
        return;
      }
      if (i == 1)
      {
        playSound(throwSound);
        return;
      }
      if (i == 2)
      {
        playSound(loserSound);
        return;
      }
      if (i == 3)
      {
        playSound(winnerSound);
      }
    }
  }
  
  /**
   * Removes the code only when play was started, which needs sound on and a playback state other
   * than 0; otherwise the same code is tried again on the next paint.
   */
  private final void playSound(SoundControl paramSoundControl)
  {
    if ((midlet.soundSetting == 0) && (paramSoundControl.getPlaybackState() != 0))
    {
      paramSoundControl.play(1);
      pendingSounds.removeElementAt(0);
    }
  }
  
  /**
   * Puts the text as wrapped lines at the front of messageLines. The existing lines move back by
   * the number of new lines and the last ones fall off; the new lines are stored in reverse so
   * that, drawn from the bottom up, they read in order. Example: wrapped lines A and B give [0] =
   * B and [1] = A, so A is drawn above B. An empty string adds one blank line.
   */
  private final void addMessageLine(String paramString)
  {
    String[] lines;
    if (!paramString.equals(""))
    {
      lines = wrapText(paramString, 138);
    }
    else
    {
      lines = new String[1];
      lines[0] = " ";
    }
    // newest lines go to the front
    System.arraycopy(messageLines, 0, messageLines, lines.length, messageLines.length - lines.length);
    for (int i = 0; i < lines.length; i++) { messageLines[i] = lines[(lines.length - i - 1)];
    }
  }
  
  /**
   * Records the released key for screen 95 and clears canGoBack, so the next left soft key press
   * can advance the help screens.
   */
  public final void keyReleased(int paramInt)
  {
    canGoBack = false;
    lastKeyCode = paramInt;
    lastGameAction = getGameAction(paramInt);
  }
  
  /**
   * Held keys repeat as presses, so menus scroll and the crosshair keeps moving.
   */
  public final void keyRepeated(int paramInt)
  {
    keyPressed(paramInt);
  }
  
  /**
   * Turns a key into one movement or select call and then runs the soft key handler, in that
   * order. The left soft key counts as fire except on the chat screens and while aiming; on screen
   * 240, for example, it runs select, which does nothing there, and then leftSoftKey, which opens
   * the options box.
   */
  public final void keyPressed(int paramInt)
  {
    previousState = BSMIDlet.state;
    int i = 0;lastKeyCode = 0;lastGameAction = 0;
    // The press-a-key screen accepts any key.
    if (BSMIDlet.state == 4)
    {
      select();
      return;
    }
    // the left soft key acts as fire outside the chat and aiming screens
    if ((BSMIDlet.state != 180) && (BSMIDlet.state != 190) && (BSMIDlet.state != 43) && (paramInt == -6))
    {
      i = 8;
      if ((BSMIDlet.state != 260) && (BSMIDlet.state != 3) && (BSMIDlet.state != 120))
      {
        canGoBack = true;
      }
    }
    // Keys other than the soft keys go through their game action; the right soft key never does.
    if (((paramInt != -6) && (paramInt != -7)) || (i == 8))
    {
      if (i != 8)
      {
        i = getGameAction(paramInt);
      }
      if (i == 6)
      {
        moveDown();
      }
      else if (i == 1)
      {
        moveUp();
      }
      else if (i == 5)
      {
        moveRight();
      }
      else if (i == 2)
      {
        moveLeft();
      }
      else if (i == 8)
      {
        select();
      }
    }
    // leftSoftKey runs after select has already acted, on whatever state select left.
    if (paramInt == -6)
    {
      leftSoftKey();
      return;
    }
    if (paramInt == -7) rightSoftKey();
  }
  
  /**
   * In lists the selection wraps from the last row to the first. While aiming it moves the
   * crosshair down by 8 pixels, but only before the meter starts; on screen 1051 it stops at the
   * last row.
   */
  public final void moveDown()
  {
    switch (BSMIDlet.state)
    {
    case 2: 
    case 3: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 20: 
    case 21: 
    case 22: 
    case 24: 
    case 25: 
    case 283: 
    case 284: 
    case 285: 
    case 467: 
    case 468: 
      if (selectedIndex < maxSelectionIndex)
      {
        selectedIndex += 1;
        return;
      }
      selectedIndex = 0;
      return;
    case 43: 
      if ((aimY < screenHeight - 8) && (!powerMeterActive) && (!throwFinished))
      {
        aimY += 8;
        return;
      }
      break;
    case 1051: 
      if (selectedIndex < maxSelectionIndex)
      {
        selectedIndex += 1;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Mirror of moveDown: lists wrap from the first row to the last, and while aiming the crosshair
   * moves up by 8 pixels as long as aimY is above 0.
   */
  public final void moveUp()
  {
    switch (BSMIDlet.state)
    {
    case 2: 
    case 3: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 20: 
    case 21: 
    case 22: 
    case 24: 
    case 25: 
    case 283: 
    case 284: 
    case 285: 
    case 467: 
    case 468: 
      if (selectedIndex > 0)
      {
        selectedIndex -= 1;
        return;
      }
      selectedIndex = maxSelectionIndex;
      return;
    case 43: 
      if ((aimY > 0) && (!powerMeterActive) && (!throwFinished))
      {
        aimY -= 8;
        return;
      }
      break;
    case 1051: 
      if (selectedIndex > 0)
      {
        selectedIndex -= 1;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * The horizontal keys only move the crosshair while aiming, in 8-pixel steps and not closer than
   * 8 pixels to either edge.
   */
  public final void moveLeft()
  {
    switch (BSMIDlet.state)
    {
    case 43: 
      if ((aimX > 8) && (!powerMeterActive) && (!throwFinished)) aimX -= 8;
      break;
    default: 
      break;
    }
  }
  
  public final void moveRight()
  {
    switch (BSMIDlet.state)
    {
    case 43: 
      if ((aimX < screenWidth - 8) && (!powerMeterActive) && (!throwFinished)) aimX += 8;
      break;
    default: 
      break;
    }
  }
  
  /**
   * Acts on the highlighted row or confirms the current screen. It mostly sets the next state and
   * the mode data; the network work that follows is done by processState.
   */
  public final void select()
  {
    switch (BSMIDlet.state)
    {
    case 2: 
      switch (selectedIndex)
      {
      case 0: 
        // With midlet.autoLoginSetting 0 and a stored name the player logs in at once; anything else
        // opens the login form (125).
        if ((midlet.autoLoginSetting == 0) && (midlet.playerName.length() > 0))
        {
          BSMIDlet.state = 120;
          break;
        }
        BSMIDlet.state = 125;
        break;
      case 1: 
        selectedIndex = 0;
        BSMIDlet.state = 3;
        break;
      case 2: 
        returnState = BSMIDlet.state;
        BSMIDlet.state = 260;
        break;
      case 3: 
        selectedIndex = 0;
        returnState = BSMIDlet.state;
        BSMIDlet.state = 295;
        break;
      case 4: 
        selectedIndex = 0;
        BSMIDlet.state = 3012;
        break;
      default: 
        break;
      }
      return;
    case 3: 
      switch (selectedIndex)
      {
      case 0: 
        BSMIDlet.state = 5;
        break;
      case 1: 
        selectedIndex = 0;
        BSMIDlet.state = 6;
        break;
      default: 
        break;
      }
      return;
    case 4: 
      BSMIDlet.state = 2;
      return;
    // A mode choice sets the flags and state 95, which paint turns into a phone game once the key
    // is released.
    case 5: 
      BSMIDlet.state = 95;
      switch (selectedIndex)
      {
      case 0: 
        playingMode301 = true;
        playingMode501 = false;
        playingCricket = false;
        break;
      case 1: 
        selectedIndex = 0;
        playingMode301 = false;
        playingMode501 = true;
        playingCricket = false;
        break;
      case 2: 
        selectedIndex = 0;
        playingMode301 = false;
        playingMode501 = false;
        playingCricket = true;
        break;
      default: 
        break;
      }
      return;
    // Local highscore tables, one per mode.
    case 6: 
      switch (selectedIndex)
      {
      case 0: 
        BSMIDlet.state = 282;
        break;
      case 1: 
        selectedIndex = 0;
        BSMIDlet.state = 288;
        break;
      case 2: 
        selectedIndex = 0;
        BSMIDlet.state = 289;
        break;
      default: 
        break;
      }
      return;
    case 7: 
      switch (selectedIndex)
      {
      case 0: 
        playingMode301 = true;
        playingMode501 = false;
        playingCricket = false;
        midlet.game.channelName = "CHANNEL_ID_MODE1";
        // searchingOpenGame is set on the search path (20 or 21, index 0). That path goes to 80
        // and waits for any opponent; otherwise 71 creates a game for midlet.opponentName.
        if (searchingOpenGame)
        {
          BSMIDlet.state = 80;
          break;
        }
        BSMIDlet.state = 71;
        break;
      case 1: 
        selectedIndex = 0;
        playingMode301 = false;
        playingMode501 = true;
        playingCricket = false;
        midlet.game.channelName = "CHANNEL_ID_MODE2";
        if (searchingOpenGame)
        {
          BSMIDlet.state = 80;
          break;
        }
        BSMIDlet.state = 71;
        break;
      case 2: 
        selectedIndex = 0;
        playingMode301 = false;
        playingMode501 = false;
        playingCricket = true;
        midlet.game.channelName = "CHANNEL_ID_MODE3";
        if (searchingOpenGame)
        {
          BSMIDlet.state = 80;
          break;
        }
        BSMIDlet.state = 71;
        break;
      default: 
        break;
      }
      // The repaint pair draws the next screen right away.
      repaint();
      serviceRepaints();
      return;
    // Server highscores: the channel decides which mode's table processState 270 requests.
    case 8: 
      switch (selectedIndex)
      {
      case 0: 
        midlet.game.channelName = "CHANNEL_ID_MODE1";
        BSMIDlet.state = 270;
        break;
      case 1: 
        selectedIndex = 0;
        midlet.game.channelName = "CHANNEL_ID_MODE2";
        BSMIDlet.state = 270;
        break;
      case 2: 
        selectedIndex = 0;
        midlet.game.channelName = "CHANNEL_ID_MODE3";
        BSMIDlet.state = 270;
        break;
      default: 
        break;
      }
      return;
    case 20: 
      switch (selectedIndex)
      {
      // The search path sets searchingOpenGame, so a host choosing the mode afterwards on screen 7
      // creates an open game.
      case 0: 
        vsPhone = false;
        BSMIDlet.state = 92;
        messageLines = new String[9];
        searchingOpenGame = true;
        break;
      case 1: 
        selectedIndex = 0;
        BSMIDlet.state = 8;
        break;
      case 2: 
        selectedIndex = 0;
        BSMIDlet.state = 461;
        break;
      case 3: 
        BSMIDlet.state = 295;
        break;
      default: 
        break;
      }
      return;
    case 21: 
      switch (selectedIndex)
      {
      case 0: 
        vsPhone = false;
        BSMIDlet.state = 92;
        messageLines = new String[9];
        searchingOpenGame = true;
        break;
      case 1: 
        // The invitation list opens only when there is something to show.
        if (invitationEntries.length > 0)
        {
          selectedIndex = 0;
          BSMIDlet.state = 24;
        }
        break;
      case 2: 
        selectedIndex = 0;
        BSMIDlet.state = 8;
        break;
      case 3: 
        selectedIndex = 0;
        BSMIDlet.state = 461;
        break;
      case 4: 
        BSMIDlet.state = 295;
        break;
      default: 
        break;
      }
      return;
    case 22: 
      switch (selectedIndex)
      {
      case 0: 
        selectedIndex = 0;
        BSMIDlet.state = 303;
        break;
      case 1: 
        BSMIDlet.state = 270;
        break;
      default: 
        break;
      }
      return;
    // Joins the invitation whose name drawMenu stored for the highlighted row.
    case 24: 
      BSMIDlet.state = 27;
      return;
    case 25: 
      BSMIDlet.state = 310;
      return;
    case 43: 
      // first press starts the power meter, the second one throws
      if (powerMeterActive)
      {
        throwFinished = true;
        powerMeterActive = false;
        return;
      }
      if ((!powerMeterActive) && (!throwFinished) && (aimFrames > 3))
      {
        powerMeterActive = true;
        return;
      }
      break;
    case 180: 
    case 190: 
      BSMIDlet.state = 185;
      return;
    // Options box after a network game: row 0 shows the player's rank, row 1 the next mode's top
    // scores, cycling 301, 501 and the third mode.
    case 283: 
      if (selectedIndex == 0)
      {
        BSMIDlet.state = 271;
        return;
      }
      if (selectedIndex == 1)
      {
        selectedIndex = 0;
        if (midlet.game.channelName == "CHANNEL_ID_MODE1")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE2";
          BSMIDlet.state = 270;
          return;
        }
        if (midlet.game.channelName == "CHANNEL_ID_MODE2")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE3";
          BSMIDlet.state = 270;
          return;
        }
        if (midlet.game.channelName == "CHANNEL_ID_MODE3")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE1";
          BSMIDlet.state = 270;
          return;
        }
      }
      break;
    case 284: 
      if (selectedIndex == 0)
      {
        BSMIDlet.state = 271;
        return;
      }
      if (selectedIndex == 1)
      {
        selectedIndex = 0;
        if (midlet.game.channelName == "CHANNEL_ID_MODE1")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE2";
          BSMIDlet.state = 270;
          return;
        }
        if (midlet.game.channelName == "CHANNEL_ID_MODE2")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE3";
          BSMIDlet.state = 270;
          return;
        }
        if (midlet.game.channelName == "CHANNEL_ID_MODE3")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE1";
          BSMIDlet.state = 270;
          return;
        }
      }
      break;
    // On the rank view the rows swap roles: row 0 shows the top scores, row 1 the player's rank in
    // the next mode.
    case 285: 
      if (selectedIndex == 0)
      {
        BSMIDlet.state = 270;
        return;
      }
      if (selectedIndex == 1)
      {
        selectedIndex = 0;
        if (midlet.game.channelName == "CHANNEL_ID_MODE1")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE2";
          BSMIDlet.state = 271;
          return;
        }
        if (midlet.game.channelName == "CHANNEL_ID_MODE2")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE3";
          BSMIDlet.state = 271;
          return;
        }
        if (midlet.game.channelName == "CHANNEL_ID_MODE3")
        {
          midlet.game.channelName = "CHANNEL_ID_MODE1";
          BSMIDlet.state = 271;
          return;
        }
      }
      break;
    // Remembers the buddy before the options list reuses selectedIndex.
    case 467: 
      selectedBuddyIndex = selectedIndex;
      selectedIndex = 0;
      BSMIDlet.state = 468;
      return;
    case 468: 
      switch (selectedIndex)
      {
      case 0: 
        if (buddyNames.length > 0)
        {
          if ((buddyFlags[selectedBuddyIndex] & 0x10) > 0)
          {
            midlet.opponentName = buddyNames[selectedBuddyIndex];
            BSMIDlet.state = 71;
            break;
          }
          BSMIDlet.state = 469;
          break;
        }
        BSMIDlet.state = 469;
        break;
      case 1: 
        selectedIndex = 0;
        if ((buddyFlags[selectedBuddyIndex] & 0x10) > 0)
        {
          BSMIDlet.state = 469;
          break;
        }
        BSMIDlet.state = 465;
        break;
      case 2: 
        selectedIndex = 0;
        BSMIDlet.state = 465;
        break;
      default: 
        break;
      }
      return;
    case 3012: 
      BSMIDlet.state = 3011;
      return;
    // After the session expired: back to the main menu with pending requests dropped and polling
    // switched on again.
    case 3333: 
      BSMIDlet.state = 2;
      midlet.game.clearPending();
      midlet.game.setPollingEnabled(true);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Left soft key actions that are not list choices: opening chat, confirming turn messages, the
   * quit question, paging through help, the result options and retrying failed operations.
   */
  public final void leftSoftKey()
  {
    switch (BSMIDlet.state)
    {
    case 28: 
      BSMIDlet.state = 302;
      return;
    case 43: 
    case 47: 
      // Opening chat stores the game state in midlet.resumeState, and 180 and 190 return to it. It is not
      // opened once the throw is in flight. Phone games go to 320 instead, which also returns to
      // midlet.resumeState.
      if (!vsPhone)
      {
        if (!throwFinished)
        {
          midlet.resumeState = BSMIDlet.state;
          BSMIDlet.state = 190;
          return;
        }
        break;
      }
      midlet.resumeState = BSMIDlet.state;
      BSMIDlet.state = 320;
      return;
    case 44: 
      if (vsPhone)
      {
        midlet.resumeState = BSMIDlet.state;
        BSMIDlet.state = 320;
        return;
      }
      break;
    // YOUR_TURN confirmed: clear the last turn's darts and start aiming.
    case 45: 
      resetDarts();
      BSMIDlet.state = 43;
      return;
    // NEXT_PLAYER confirmed: the phone aims next, or in a network game the player waits for the
    // opponent's darts.
    case 46: 
      resetDarts();
      if (vsPhone)
      {
        BSMIDlet.state = 44;
        return;
      }
      BSMIDlet.state = 140;
      return;
    case 48: 
    case 140: 
    case 141: 
    case 150: 
      if (!vsPhone)
      {
        if (!throwFinished)
        {
          midlet.resumeState = BSMIDlet.state;
          BSMIDlet.state = 190;
          return;
        }
        break;
      }
      midlet.resumeState = BSMIDlet.state;
      BSMIDlet.state = 320;
      return;
    case 180: 
      BSMIDlet.state = midlet.resumeState;
      return;
    case 190: 
      BSMIDlet.state = midlet.resumeState;
      return;
    // Opens the two-row options box, starting below its final position so that it slides in (see
    // drawHighscoreOptions).
    case 240: 
      selectedIndex = 0;
      maxSelectionIndex = 1;
      scrollOffset = textRenderer.getLineHeight() * 2 + 4;
      BSMIDlet.state = 283;
      return;
    case 250: 
      if (!vsPhone)
      {
        BSMIDlet.state = 301;
        clearInvitations();
        return;
      }
      // Puts the real name back; startPhoneGame kept it in midlet.savedPlayerName.
      BSMIDlet.state = 3;
      midlet.playerName = midlet.savedPlayerName;
      return;
    case 260: 
      if (!canGoBack)
      {
        BSMIDlet.state = 262;
        return;
      }
      break;
    case 262: 
      BSMIDlet.state = 263;
      return;
    case 263: 
      BSMIDlet.state = 264;
      return;
    case 264: 
      BSMIDlet.state = 265;
      return;
    case 265: 
      BSMIDlet.state = 266;
      return;
    case 280: 
      selectedIndex = 0;
      maxSelectionIndex = 1;
      scrollOffset = textRenderer.getLineHeight() * 2 + 4;
      BSMIDlet.state = 285;
      return;
    case 281: 
      selectedIndex = 0;
      maxSelectionIndex = 1;
      scrollOffset = textRenderer.getLineHeight() * 2 + 4;
      BSMIDlet.state = 284;
      return;
    case 282: 
      BSMIDlet.state = 282;
      return;
    // Highscore reached: the name form (275) follows; not reached (287): YES plays again from the
    // mode menu.
    case 286: 
      BSMIDlet.state = 275;
      return;
    case 287: 
      BSMIDlet.state = 5;
      return;
    case 288: 
      BSMIDlet.state = 288;
      return;
    case 289: 
      BSMIDlet.state = 289;
      return;
    case 305: 
      BSMIDlet.state = 2;
      return;
    case 312: 
      // billingMessage is set by onBillingResult 404, so RETRY shows that message again instead of
      // reloading subscriptions.
      if (billingMessage != null)
      {
        errorMessage = billingMessage;
        return;
      }
      selectedIndex = 0;
      BSMIDlet.state = 303;
      return;
    case 320: 
      BSMIDlet.state = midlet.resumeState;
      return;
    case 1010: 
      BSMIDlet.state = 130;
      return;
    // OK after the opponent left runs the cleanup at once rather than on the next processState
    // pass.
    case 1041: 
      BSMIDlet.state = 1040;
      processState();
      break;
    // CONNECT after a lost connection: back to the screen that was showing, with the client
    // allowed to run again.
    case 1050: 
      BSMIDlet.state = returnState;
      connectionFailed = false;
      midlet.game.setStopped(false);
      repaint();
      serviceRepaints();
      return;
    case 1051: 
      if (selectedIndex < maxSelectionIndex)
      {
        selectedIndex += 1;
        return;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Back, cancel or quit, depending on the state. With an error or a failed connection showing, or
   * on screen 22, it instead clears both flags, resets the client and returns to the main menu.
   */
  public final void rightSoftKey()
  {
    if ((errorMessage == null) && (!connectionFailed) && (BSMIDlet.state != 22))
    {
      switch (BSMIDlet.state)
      {
      case 2: 
        BSMIDlet.state = 3012;
        return;
      case 3: 
        selectedIndex = 0;
        BSMIDlet.state = 2;
        return;
      case 5: 
      case 6: 
        selectedIndex = 0;
        BSMIDlet.state = 3;
        return;
      case 7: 
      case 8: 
      case 280: 
      case 281: 
        selectedIndex = 0;
        BSMIDlet.state = 302;
        break;
      case 20: 
      case 21: 
        selectedIndex = 0;
        BSMIDlet.state = 26;
        return;
      case 24: 
      case 467: 
        selectedIndex = 0;
        BSMIDlet.state = 302;
        return;
      case 25: 
        selectedIndex = 0;
        BSMIDlet.state = 2;
        return;
      // These in-game screens ask before quitting and remember themselves, so NO on 250 returns to
      // the same screen.
      case 43: 
      case 44: 
      case 45: 
      case 46: 
      case 47: 
      case 48: 
      case 52: 
      case 140: 
      case 141: 
      case 150: 
      case 180: 
      case 190: 
      case 200: 
      case 210: 
      case 230: 
      case 231: 
      case 320: 
        returnState = BSMIDlet.state;
        BSMIDlet.state = 250;
        return;
      case 80: 
      case 81: 
        BSMIDlet.state = 300;
        return;
      case 250: 
        BSMIDlet.state = returnState;
        return;
      case 260: 
      case 262: 
      case 263: 
      case 264: 
      case 265: 
      case 266: 
        selectedIndex = 0;
        BSMIDlet.state = returnState;
        return;
      case 282: 
      case 288: 
      case 289: 
        selectedIndex = 0;
        BSMIDlet.state = 6;
        return;
      case 287: 
        BSMIDlet.state = 2;
        return;
      // Leaving a network error or locked-subscription screen resets the client before the main
      // menu.
      case 312: 
      case 1051: 
        selectedIndex = 0;
        BSMIDlet.state = 2;
        NetClient.reset(true);
        return;
      case 468: 
        BSMIDlet.state = 467;
        return;
      case 1010: 
        BSMIDlet.state = 2;
        return;
      case 1050: 
        NetClient.reset(false);
        BSMIDlet.state = 2;
        NetClient.reset(true);
        return;
      case 3012: 
        BSMIDlet.state = 2;
        return;
      default: 
        break;
      }
      return;
    }
    errorMessage = null;
    connectionFailed = false;
    NetClient.reset(true);
    selectedIndex = 0;
    BSMIDlet.state = 2;
  }
  
  /**
   * Room callback: the event number selects the action and the table carries its data. An arriving
   * opponent (0 and 5) is recorded and the host answers with the settings; 2 shows the
   * opponent-left screen; 7 adds a chat line; 6 and 8 carry game messages told apart by their D
   * field.
   */
  public final void onRoomEvent(int paramInt, Hashtable paramHashtable)
  {
    switch (paramInt)
    {
    case 0: 
      midlet.opponentActor = midlet.roster.nextSlot();
      // The host (isHost YES) answers a joining player with the game settings, which
      // state 51 sends on the next processState.
      if (isHost == BSMIDlet.YES)
      {
        midlet.roster.sendReady();
        buildSettingsMessage();
        BSMIDlet.state = 51;
      }
      return;
    case 1: 
      return;
    case 2: 
      BSMIDlet.state = 1041;
      return;
    case 3: 
      return;
    case 4: 
      return;
    case 5: 
      midlet.opponentName = ((String)paramHashtable.get("Username"));
      midlet.opponentActor = ((Integer)paramHashtable.get("ActorNr")).intValue();
      if (isHost == BSMIDlet.YES)
      {
        midlet.roster.sendReady();
        buildSettingsMessage();
        BSMIDlet.state = 51;
      }
      return;
    case 6: 
    {
      Hashtable data = (Hashtable)paramHashtable.get("Data");
      byte type = ((Byte)data.get("D")).byteValue();
      // type 2: the opponent's throw for the right to begin
      if (type == 2)
      {
        byte x = ((Byte)data.get("X")).byteValue();
        byte y = ((Byte)data.get("Y")).byteValue();
        boardType = ((Byte)data.get("B")).byteValue();
        // The host starts its game state here, when the other side's opening throw arrives; every
        // receiver then replays that throw in state 48.
        if (isHost == BSMIDlet.YES)
        {
          BSMIDlet.state = 94;
          startNetworkGame();
        }
        BSMIDlet.state = 48;
        // Coordinates arrive relative to the board centre: type 1 boards use them directly, others
        // are scaled by 1.6, and then the centre (88, 99) is added. Example: x 10 from another
        // board becomes 16, then 104.
        if (1 != boardType)
        {
          opponentThrowX = scaleCoordinate(x);
          opponentThrowY = scaleCoordinate(y);
        }
        else
        {
          opponentThrowX = x;
          opponentThrowY = y;
        }
        opponentThrowX += 88;
        opponentThrowY += 99;
      }
      return;
    }
    case 7: 
      addMessageLine((String)paramHashtable.get("Data"));
      messageReceived = true;
      return;
    case 8: 
    {
      Hashtable data = (Hashtable)paramHashtable.get("Data");
      byte type = ((Byte)data.get("D")).byteValue();
      // type 1: the opponent's three darts
      if (type == 1)
      {
        // The opponent's turn replaces the dart arrays with its segment (power offset), position,
        // reported points and multiplier for darts 0 to 2, and state 141 then replays them.
        resetDarts();
        dartSegment[0] = ((Byte)data.get("S0")).byteValue();
        dartScreenX[0] = ((Byte)data.get("X0")).byteValue();
        dartScreenY[0] = ((Byte)data.get("Y0")).byteValue();
        dartScore[0] = ((Byte)data.get("P0")).byteValue();
        dartMultiplier[0] = ((Byte)data.get("T0")).byteValue();
        dartSegment[1] = ((Byte)data.get("S1")).byteValue();
        dartScreenX[1] = ((Byte)data.get("X1")).byteValue();
        dartScreenY[1] = ((Byte)data.get("Y1")).byteValue();
        dartScore[1] = ((Byte)data.get("P1")).byteValue();
        dartMultiplier[1] = ((Byte)data.get("T1")).byteValue();
        dartSegment[2] = ((Byte)data.get("S2")).byteValue();
        dartScreenX[2] = ((Byte)data.get("X2")).byteValue();
        dartScreenY[2] = ((Byte)data.get("Y2")).byteValue();
        dartScore[2] = ((Byte)data.get("P2")).byteValue();
        dartMultiplier[2] = ((Byte)data.get("T2")).byteValue();
        if (1 != boardType)
        {
          dartScreenX[0] = scaleCoordinate(dartScreenX[0]);
          dartScreenY[0] = scaleCoordinate(dartScreenY[0]);
          dartScreenX[1] = scaleCoordinate(dartScreenX[1]);
          dartScreenY[1] = scaleCoordinate(dartScreenY[1]);
          dartScreenX[2] = scaleCoordinate(dartScreenX[2]);
          dartScreenY[2] = scaleCoordinate(dartScreenY[2]);
        }
        dartScreenX[0] += 88;
        dartScreenY[0] += 99;
        dartScreenX[1] += 88;
        dartScreenY[1] += 99;
        dartScreenX[2] += 88;
        dartScreenY[2] += 99;
        // A position still negative after adding the centre gets 256 added, so -12 becomes 244.
        for (int j = 0; j <= 2; j++)
        {
          if (dartScreenX[j] < 0) dartScreenX[j] += 256;
          if (dartScreenY[j] < 0) dartScreenY[j] += 256;
        }
        BSMIDlet.state = 141;
        return;
      }
      // type 4: who begins
      if (type == 4)
      {
        if (((Byte)data.get("S")).byteValue() == 1)
        {
          opponentBegins = BSMIDlet.YES;
          BSMIDlet.state = 45;
        }
        else
        {
          opponentBegins = BSMIDlet.NO;
          BSMIDlet.state = 140;
        }
        return;
      }
      // type 5: game settings from the host
      if (type == 5)
      {
        byte mode = ((Byte)data.get("M")).byteValue();
        boardType = ((Byte)data.get("B")).byteValue();
        switch (mode)
        {
        case 1: 
          playingMode301 = true;
          playingMode501 = false;
          playingCricket = false;
          midlet.game.channelName = "CHANNEL_ID_MODE1";
          break;
        case 2: 
          playingMode301 = false;
          playingMode501 = true;
          playingCricket = false;
          midlet.game.channelName = "CHANNEL_ID_MODE2";
          break;
        case 3: 
          playingMode301 = false;
          playingMode501 = false;
          playingCricket = true;
          midlet.game.channelName = "CHANNEL_ID_MODE3";
          break;
        default: 
          break;
        }
        // The receiver of the settings starts its game, sets the starting scores for the received
        // mode and makes the first opening throw (47).
        BSMIDlet.state = 94;
        startNetworkGame();
        initScores(mode);
        BSMIDlet.state = 47;
        return;
      }
      // type 3: game over
      if (type == 3)
      {
        if (scoreRemaining > opponentScoreRemaining)
        {
          showWin();
          queueSound(3);
        }
        else if (opponentScoreRemaining > scoreRemaining)
        {
          showLoss();
          queueSound(2);
        }
        else
        {
          showDraw();
        }
        midlet.game.postScore(midlet.gameScore);
        midlet.roster.sendPing();
        BSMIDlet.state = 240;
      }
      return;
    }
    default: 
      return;
    }
  }
  
  /**
   * Sets up a game against the phone. The dart arrays are allocated before resetDarts, which
   * writes into them, so every path that calls resetDarts needs a start method to have run first.
   * playerName shows PLAYER while the real name waits in midlet.savedPlayerName.
   */
  private final void startPhoneGame()
  {
    System.gc();
    vsPhone = true;
    // initScores(0) relies on the mode flags set on screen 5.
    initScores(0);
    // The game begins with the player's opening throw.
    BSMIDlet.state = 47;
    pickAiAccuracy();
    dartScreenX = new int[3];
    dartScreenY = new int[3];
    dartScore = new int[3];
    dartMultiplier = new int[3];
    lastDartX = new int[3];
    lastDartY = new int[3];
    dartSegment = new int[3];
    throwDeltaX = new int[6];
    throwDeltaY = new int[6];
    roundNumber = 1;
    aimX = (screenWidth / 2);
    aimY = (screenHeight - 40);
    aimFrames = 0;
    totalAimFrames = 0;
    animationTimer = 0;
    myLastDistance = 0;
    opponentDistance = 0;
    legDartCount = 0;
    opponentLegCount = 0;
    midlet.opponentName = BSMIDlet.languageLoader.translate("PHONE");
    midlet.savedPlayerName = midlet.playerName;
    midlet.playerName = BSMIDlet.languageLoader.translate("PLAYER");
    resetDarts();
    drawGame();
  }
  
  /**
   * Same setup as startPhoneGame for a network game, without renaming the players or setting the
   * state, which the caller does. opponentBegins is reset to false until the start decision.
   */
  private final void startNetworkGame()
  {
    System.gc();
    vsPhone = false;
    initScores(0);
    dartScreenX = new int[3];
    dartScreenY = new int[3];
    dartScore = new int[3];
    dartMultiplier = new int[3];
    lastDartX = new int[3];
    lastDartY = new int[3];
    dartSegment = new int[3];
    throwDeltaX = new int[6];
    throwDeltaY = new int[6];
    roundNumber = 1;
    aimX = (screenWidth / 2);
    aimY = (screenHeight - 40);
    myLastDistance = 0;
    opponentBegins = false;
    legDartCount = 0;
    opponentLegCount = 0;
    opponentDistance = 0;
    aimFrames = 0;
    totalAimFrames = 0;
    animationTimer = 0;
    resetDarts();
    drawGame();
  }
  
  /**
   * Login and registration results. 0 goes on to the invitation check (302), after a registration
   * first posting a score of 0 and showing success for 3 seconds. 101 asks whether to register,
   * 116 and 117 lead to the subscription offers, 122 to the locked-subscription screen, 200, 202
   * and 203 to the network error screen, and an unknown code to "error N".
   */
  public final void onLoginResult(int paramInt)
  {
    needsDisplay = true;
    switch (paramInt)
    {
    case 0: 
      if (BSMIDlet.state == 3002)
      {
        midlet.game.postScore(0L);
        BSMIDlet.state = 160;
        repaint();
        serviceRepaints();
        // The sleeps hold the thread that delivered the callback while the message stays on
        // screen.
        try
        {
          Thread.sleep(3000L);
        }
        catch (InterruptedException localInterruptedException) {}
      }
      BSMIDlet.state = 302;
      return;
    case 67: 
      errorMessage = BSMIDlet.languageLoader.translate("SUBSCRIPTION_NOT_ALLOWED");
      NetClient.reset(true);
      return;
    case 101: 
      BSMIDlet.state = 1010;
      return;
    case 102: 
      BSMIDlet.state = 1020;
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException) {}
      BSMIDlet.state = 2;
      return;
    case 103: 
      BSMIDlet.state = 1000;
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException) {}
      BSMIDlet.state = 125;
      return;
    case 116: 
    case 117: 
      selectedIndex = 0;
      BSMIDlet.state = 303;
      return;
    case 119: 
      BSMIDlet.state = 1005;
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException) {}
      BSMIDlet.state = 125;
      return;
    case 120: 
      BSMIDlet.state = 1001;
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException) {}
      BSMIDlet.state = 125;
      return;
    case 122: 
      BSMIDlet.state = 312;
      return;
    case 200: 
    case 202: 
    case 203: 
      BSMIDlet.state = 1051;
      return;
    default: 
      errorMessage = ("error " + paramInt);
      return;
    }
  }
  
  /**
   * Highscore replies. 114 clears the rows and 60 keeps them, both showing 281. Otherwise a reply
   * counts only with code 0 and in the waiting state set by the request: top scores (3006), own
   * rank (3007), rows around it (3008) or the best-score check (3010); a non-zero code there
   * leaves the state unchanged.
   */
  public final void onHighscoreResult(int paramInt, String[] paramArrayOfString)
  {
    if (paramInt == 114)
    {
      // nothing in this mode: the empty view, not the rows of the mode shown before
      highscoreEntries = null;
      BSMIDlet.state = 281;
      return;
    }
    if (paramInt == 60)
    {
      BSMIDlet.state = 281;
      return;
    }
    if (BSMIDlet.state == 3006)
    {
      if (paramInt == 0)
      {
        highscoreEntries = paramArrayOfString;
        BSMIDlet.state = 281;
        return;
      }
    }
    else if (BSMIDlet.state == 3007)
    {
      if (paramInt == 0)
      {
        // The first string of the rank reply is passed on as the starting point for the rows
        // around the player.
        midlet.game.requestScoresFrom(paramArrayOfString[0], -4, 9, null, "o", 0);
        BSMIDlet.state = 3008;
        return;
      }
    }
    else if (BSMIDlet.state == 3008)
    {
      if (paramInt == 0)
      {
        highscoreEntries = paramArrayOfString;
        BSMIDlet.state = 280;
        return;
      }
    }
    else if ((BSMIDlet.state == 3010) && (paramInt == 0))
    {
      // The best score from the reply is compared with midlet.gameScore to choose the message.
      bestScore = Long.parseLong(paramArrayOfString[0]);
      if (bestScore > midlet.gameScore)
      {
        addMessageLine(BSMIDlet.languageLoader.translate("DID_NOT_BEAT_BEST_SCORE") + bestScore);
      }
      else
      {
        addMessageLine(BSMIDlet.languageLoader.translate("CONGRATULATIONS"));
        addMessageLine(BSMIDlet.languageLoader.translate("NEW_BEST_SCORE"));
      }
      midlet.roster.sendPing();
      BSMIDlet.state = 240;
    }
  }
  
  /**
   * Result of searching, creating or joining a game, told apart by the waiting state; in each case
   * midlet.roster takes the room from the game client.
   */
  public final void onGameListResult(int paramInt)
  {
    if (BSMIDlet.state == 3003)
    {
      midlet.roster = midlet.game.room;
      // If the player's name is found past index 1, an existing game was joined: the opponent is
      // the player in slot 1 and this side is not the host. Otherwise this side hosts and picks
      // the mode on screen 7.
      if (midlet.roster.indexOfName(midlet.playerName) > 1)
      {
        midlet.opponentName = midlet.roster.getName(1);
        midlet.opponentActor = 1;
        isHost = BSMIDlet.NO;
        BSMIDlet.state = 110;
        // Screen 110 is drawn once before 52, which shows the same opponent message while waiting.
        repaint();
        serviceRepaints();
        BSMIDlet.state = 52;
        return;
      }
      BSMIDlet.state = 7;
      isHost = BSMIDlet.YES;
      return;
    }
    if (BSMIDlet.state == 3004)
    {
      midlet.roster = midlet.game.room;
      isHost = BSMIDlet.YES;
      // 111 shows the not-found screen for 3 seconds before the invitation check.
      if (paramInt == 111)
      {
        BSMIDlet.state = 1060;
        repaint();
        serviceRepaints();
        try
        {
          Thread.sleep(3000L);
        }
        catch (InterruptedException localInterruptedException) {}
        BSMIDlet.state = 302;
        return;
      }
      BSMIDlet.state = 81;
      return;
    }
    if (BSMIDlet.state == 3005)
    {
      midlet.roster = midlet.game.room;
      // 113 shows the expired-invitation screen; 0 joins, with the opponent taken from the next
      // roster slot.
      if (paramInt == 113)
      {
        BSMIDlet.state = 28;
      }
      if (paramInt == 0)
      {
        midlet.opponentActor = midlet.roster.nextSlot();
        midlet.opponentName = midlet.roster.getName(midlet.opponentActor);
        BSMIDlet.state = 52;
        BSMIDlet.state = 52;
        repaint();
        serviceRepaints();
        vsPhone = false;
        isHost = BSMIDlet.NO;
      }
    }
  }
  
  /**
   * An expired session (113) stops polling and shows screen 3333, whose OK returns to the main
   * menu and resumes polling.
   */
  public final void onSessionEvent(int paramInt)
  {
    if (paramInt == 113)
    {
      BSMIDlet.state = 3333;
      midlet.game.setPollingEnabled(false);
    }
  }
  
  /**
   * 0 stores the offer rows and lists them on 25; 67 and 403 show the no-subscription screen 305;
   * other codes leave the state as it is.
   */
  public final void onSubscriptionResult(int paramInt, String[] paramArrayOfString)
  {
    switch (paramInt)
    {
    case 0: 
      subscriptionEntries = paramArrayOfString;
      BSMIDlet.state = 25;
      return;
    case 67: 
      BSMIDlet.state = 305;
      break;
    case 403: 
      BSMIDlet.state = 305;
      return;
    default: 
      break;
    }
  }
  
  /**
   * Stores the invitation rows and repaints at once so the menu count updates; a null reply
   * empties the list.
   */
  public final void onInvitations(int paramInt, String[] paramArrayOfString)
  {
    if (paramArrayOfString == null)
    {
      invitationEntries = new String[0];
      return;
    }
    invitationEntries = paramArrayOfString;
    repaint();
    serviceRepaints();
  }
  
  /**
   * Billing results: 0 retries the login (120), 300 and 301 change nothing, and the other codes
   * set an error message that paint shows over everything until the right soft key clears it.
   */
  public final void onBillingResult(int paramInt)
  {
    needsDisplay = true;
    switch (paramInt)
    {
    case 0: 
      BSMIDlet.state = 120;
      return;
    case 67: 
      errorMessage = BSMIDlet.languageLoader.translate("SUBSCRIPTION_NOT_ALLOWED");
      NetClient.reset(true);
      return;
    case 300: 
      return;
    case 301: 
      return;
    case 401: 
      errorMessage = BSMIDlet.languageLoader.translate("BILL_AUTHORIZE");
      return;
    case 404: 
      errorMessage = (BSMIDlet.languageLoader.translate("BILL_SMS_A") + BillingInfo.clientId + BSMIDlet.languageLoader.translate("BILL_SMS_B") + BillingInfo.locale);
      // Also kept in billingMessage, so RETRY on screen 312 shows the same message.
      billingMessage = errorMessage;
      return;
    case 409: 
    case 412: 
      errorMessage = BSMIDlet.languageLoader.translate("BILL_DEBIT");
      return;
    case 413: 
      errorMessage = BSMIDlet.languageLoader.translate("BILL_OUT_OF_CHARGE");
      return;
    default: 
      errorMessage = ("RETURNCODE: " + paramInt);
      return;
    }
  }
  
  /**
   * Code 0 is ignored, 202 shows the network error screen 1051, and 200 remembers the current
   * screen and shows the reconnect screen 1050; other codes change nothing.
   */
  public final void onConnectionError(int paramInt1, int paramInt2)
  {
    if (paramInt1 == 0) {
      return;
    }
    if (paramInt1 == 202)
    {
      needsDisplay = true;
      BSMIDlet.state = 1051;
      return;
    }
    if (paramInt1 == 200)
    {
      connectionFailed = true;
      returnState = BSMIDlet.state;
      BSMIDlet.state = 1050;
    }
  }
  
  /**
   * Accepted only while the list is loading (462) or shown (467). A count of 0 stores empty
   * arrays, so drawBuddyList and drawMenu can read their lengths.
   */
  public final void onBuddyList(int paramInt, byte paramByte1, byte paramByte2, String[] paramArrayOfString, byte[] paramArrayOfByte)
  {
    if ((paramInt == 0) && ((BSMIDlet.state == 467) || (BSMIDlet.state == 462)))
    {
      inviteCount = paramByte1;
      buddyOnlineCount = paramByte2;
      if (paramByte1 == 0)
      {
        buddyNames = new String[0];
        buddyFlags = new byte[0];
        BSMIDlet.state = 467;
        return;
      }
      buddyNames = paramArrayOfString;
      buddyFlags = paramArrayOfByte;
      BSMIDlet.state = 467;
    }
  }
  
  /**
   * A successful add or remove reloads the list; 111 shows the not-found screen for 3 seconds
   * first.
   */
  public final void onBuddyUpdate(int paramInt, String paramString, byte paramByte)
  {
    if (paramInt == 0)
    {
      BSMIDlet.state = 461;
      return;
    }
    if (paramInt == 111)
    {
      BSMIDlet.state = 1060;
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException) {}
      BSMIDlet.state = 461;
    }
  }
  
  /**
   * Returns 0 to paramInt - 1: the remainder of nextInt lies between -(paramInt - 1) and paramInt
   * - 1, and negative values are negated, so -7 % 3 = -1 becomes 1. The generator is seeded from
   * the clock on first use.
   */
  private final int randomInt(int paramInt)
  {
    if (random == null)
    {
      random = new Random(System.currentTimeMillis());
    }
    int i = random.nextInt() % paramInt;
    if (i < 0)
    {
      i *= -1;
    }
    return i;
  }
  
  /**
   * Side 1 ends its name and score just left of the centre line, side 2 starts them just right of
   * it; names are drawn at y 174 and scores at y 190.
   */
  private final void drawPlayerScore(String paramString, int paramInt1, int paramInt2)
  {
    switch (paramInt2)
    {
    case 1: 
      textRenderer.drawText(graphics, paramString, screenWidth / 2 - (textRenderer.measureText(paramString) + 6 - 3), screenHeight - 34, 0, 0, 8);
      textRenderer.drawText(graphics, "" + paramInt1, screenWidth / 2 - (textRenderer.measureText("" + paramInt1) + 6), screenHeight - 18, 0, 0, 8);
      return;
    case 2: 
      textRenderer.drawText(graphics, paramString, screenWidth / 2 + 6, screenHeight - 34, 0, 0, 8);
      textRenderer.drawText(graphics, "" + paramInt1, screenWidth / 2 + 6, screenHeight - 18, 0, 0, 8);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Sets midlet.gameScore as the result score, with paramBoolean true for a win. The divisions
   * are integer and by legDartCount, so at least one local dart must have landed.
   */
  private final void computeScore(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if (playingCricket)
      {
        midlet.gameScore = scoreRemaining - totalAimFrames / (legDartCount * 5);
      }
      else if (playingMode501)
      {
        if (legDartCount < 21)
        {
          // Example: a 501 win with 15 darts and 450 aiming frames gives 501 / 15 = 33, times 21
          // is 693, plus 6 * 8 = 48 for the unused darts, minus 450 / 75 = 6, so 735.
          midlet.gameScore = 501 / legDartCount * 21 + (21 - legDartCount) * 8 - totalAimFrames / (legDartCount * 5);
        }
        else
        {
          midlet.gameScore = 501 / legDartCount * 21 - totalAimFrames / (legDartCount * 5);
        }
      }
      else if (playingMode301)
      {
        if (legDartCount < 21)
        {
          midlet.gameScore = 301 / legDartCount * 21 + (21 - legDartCount) * 8 - totalAimFrames / (legDartCount * 5);
        }
        else
        {
          midlet.gameScore = 301 / legDartCount * 21 - totalAimFrames / (legDartCount * 5);
        }
      }
    }
    else if (playingCricket)
    {
      // A cricket loss still scores its total minus the time penalty; a 301 or 501 loss scores 0.
      midlet.gameScore = scoreRemaining - totalAimFrames / (legDartCount * 5);
    }
    else if (playingMode501)
    {
      midlet.gameScore = 0;
    }
    else if (playingMode301)
    {
      midlet.gameScore = 0;
    }
    // A large time penalty is cut off at 0.
    if (midlet.gameScore < 0)
    {
      midlet.gameScore = 0;
    }
  }
  
  /**
   * Sets both starting scores and a full turn of 3 darts. A mode flag or the matching paramInt
   * selects the mode, checked in the order 301, 501, cricket (which starts at 0); paramInt 0 with
   * no flag set changes nothing.
   */
  private final void initScores(int paramInt)
  {
    if ((!playingMode301) && (paramInt != 1))
    {
      if ((!playingMode501) && (paramInt != 2))
      {
        if ((playingCricket) || (paramInt == 3))
        {
          scoreRemaining = 0;
          opponentScoreRemaining = 0;
          dartsLeftInTurn = 3;
        }
        return;
      }
      scoreRemaining = 501;
      opponentScoreRemaining = 501;
      dartsLeftInTurn = 3;
      return;
    }
    scoreRemaining = 301;
    opponentScoreRemaining = 301;
    dartsLeftInTurn = 3;
  }
  
  /**
   * The phone's aiming value for DartBoard.lookupSectorArray, chosen at random once per game.
   */
  private final void pickAiAccuracy()
  {
    switch (randomInt(3))
    {
    case 0: 
      aiAccuracy = 60;
      return;
    case 1: 
      aiAccuracy = 50;
      return;
    case 2: 
      aiAccuracy = 57;
      break;
    default: 
      break;
    }
  }
  
  /**
   * Draws the board, both scores and the landed darts, then runs the current state's step: player
   * aiming (43), phone aiming (44), opening throws (47, 48) or the replay of an opponent dart
   * (141). Last come the info text, the crosshair, the clock and, in network games, the chat
   * icons. Because the game logic runs here, play advances only as fast as paint is called.
   */
  private final void drawGame()
  {
    graphics.setColor(11259375);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setClip(0, 0, getWidth(), getHeight());
    graphics.drawImage(boardImage, 0, 0, 20);
    drawPlayerScore(midlet.playerName, scoreRemaining, 1);
    drawPlayerScore(midlet.opponentName, opponentScoreRemaining, 2);
    drawThrownDarts();
    switch (BSMIDlet.state)
    {
    case 43: 
      // resetDarts and every landing set aimFrames
      // back to 0. totalAimFrames keeps the game total for computeScore's time penalty.
      aimFrames++;
      totalAimFrames++;
      if (!playingCricket)
      {
        drawTitle(BSMIDlet.languageLoader.translate("DART") + " " + roundNumber + " " + midlet.playerName);
      }
      else
      {
        drawTitle(BSMIDlet.languageLoader.translate("DART") + " " + (legDartCount + 1) + "/" + 21 + " " + midlet.playerName);
      }
      updatePlayerAim();
      break;
    // The phone's aiming counts aimFrames only, so the clock runs but no time penalty builds up.
    case 44: 
      aimFrames++;
      if (!playingCricket)
      {
        drawTitle(BSMIDlet.languageLoader.translate("DART") + " " + roundNumber + " " + midlet.opponentName);
      }
      else
      {
        drawTitle(BSMIDlet.languageLoader.translate("DART") + " " + (opponentLegCount + 1) + "/" + 21 + " " + midlet.opponentName);
      }
      updateAiAim();
      break;
    // The opening throw goes to a random point with x from 75 to 104 and y from 77 to 106, chosen
    // once per throw, and moveToAndThrow walks the crosshair there.
    case 47: 
      if ((throwX == 0) && (throwY == 0))
      {
        throwX = 75 + randomInt(30);
        throwY = 77 + randomInt(30);
      }
      moveToAndThrow(throwX, throwY, 0);
      break;
    // In network games the opponent's target comes from its message; only phone games pick one
    // here.
    case 48: 
      if ((opponentThrowX == 0) && (opponentThrowY == 0) && (vsPhone))
      {
        opponentThrowX = 75 + randomInt(30);
        opponentThrowY = 77 + randomInt(30);
      }
      moveToAndThrow(opponentThrowX, opponentThrowY, 0);
      break;
    case 52: 
    case 140: 
    case 150: 
      drawTitle(BSMIDlet.languageLoader.translate("WAITING_FOR_OPPONENT"));
      break;
    case 141: 
      if (!playingCricket)
      {
        drawTitle(BSMIDlet.languageLoader.translate("DART") + " " + roundNumber + " " + midlet.opponentName);
      }
      else
      {
        drawTitle(BSMIDlet.languageLoader.translate("DART") + " " + (opponentLegCount + 1) + "/" + 21 + " " + midlet.opponentName);
      }
      // No data for this dart yet (position 0, 0) and no flight under way: wait for the next
      // frame.
      if ((dartScreenX[roundNumber - 1] == 0) && (dartScreenY[roundNumber - 1] == 0) && (!throwFinished))
      {
        break;
      }
      moveToAndThrow(dartScreenX[roundNumber - 1], dartScreenY[roundNumber - 1], dartSegment[roundNumber - 1]);
      break;
    default: 
      break;
    }
    textRenderer.drawText(graphics, infoText, 5, 17, 0, 0, 8);
    if (!throwFinished)
    {
      graphics.drawImage(crosshairImage, aimX - 12, aimY, 20);
    }
    // the clock shrinks while aiming
    graphics.setColor(255, 0, 0);
    graphics.fillArc(screenWidth - 22 - 7, 17, 24, 24, 90, 360);
    graphics.setColor(244, 203, 0);
    // The yellow part shrinks by 9 degrees every 5 frames. Example: aimFrames 100 leaves 360 - 180
    // = 180 degrees; at 200 frames it is gone, when updatePlayerAim forces the throw.
    graphics.fillArc(screenWidth - 22 - 7, 17, 24, 24, 90, 360 - aimFrames / 5 * 9);
    graphics.setColor(0, 0, 0);
    graphics.fillArc(screenWidth - 22 - 5, 19, 20, 20, 90, 360);
    // Every 25 paints the centre switches between the timer icon and the mode icon.
    if (animationTimer / 25 % 2 == 0)
    {
      graphics.drawImage(timerIconImage, screenWidth - 22, 21, 20);
    }
    else if (playingMode301)
    {
      graphics.drawImage(modeIconImage, screenWidth - 22 - 3, 23, 20);
    }
    else if (playingMode501)
    {
      graphics.drawImage(modeIcon2Image, screenWidth - 22 - 3, 23, 20);
    }
    else if (playingCricket)
    {
      graphics.drawImage(modeIcon3Image, screenWidth - 22 - 3, 23, 20);
    }
    else
    {
      graphics.drawImage(timerIconImage, screenWidth - 22, 21, 20);
    }
    // A phone cricket game ends here once both sides have thrown 21 darts; the phone's win goes
    // through 241, which run shows for 3 seconds before showLoss.
    if ((playingCricket) && (legDartCount == 21) && (opponentLegCount == 21) && (vsPhone))
    {
      if (scoreRemaining > opponentScoreRemaining)
      {
        showWin();
        System.out.println("won sound played");
      }
      else if (opponentScoreRemaining > scoreRemaining)
      {
        BSMIDlet.state = 241;
      }
      else
      {
        showDraw();
      }
    }
    graphics.setClip(0, 0, getWidth(), getHeight());
    if ((!vsPhone) && (BSMIDlet.state != 45) && (BSMIDlet.state != 46))
    {
      graphics.drawImage(chatKeyImage, 1, 187, 20);
      if (blinkOn)
      {
        graphics.drawImage(messageIconImage, 22, 187, 20);
      }
    }
  }
  
  /**
   * One aiming frame of the player: hint, timeout, hand shake, power meter, or the flight once the
   * dart is released.
   */
  public final void updatePlayerAim()
  {
    // The Double-Out hint blinks during the first
    // ten frames of each dart, and only at 50 points or less outside cricket.
    if ((aimFrames / 5 < 2) && (scoreRemaining <= 50) && (!playingCricket))
    {
      if (doubleOutShown)
      {
        textRenderer.drawText(graphics, "Double-Out", screenWidth / 2 - 26, screenHeight / 4, 0, 0, 8);
        doubleOutShown = false;
      }
      else
      {
        doubleOutShown = true;
      }
    }
    // time is up: throw automatically
    if (aimFrames / 5 >= 40)
    {
      // A timeout before the meter started throws with a random power of 0 to 20; a running meter
      // is stopped and its current level is used.
      if (!powerMeterActive)
      {
        powerLevel = randomInt(21);
      }
      else
      {
        powerMeterActive = false;
      }
      throwFinished = true;
    }
    if ((!throwFinished) && (!powerMeterActive))
    {
      // the hand shakes while aiming
      switch (randomInt(4))
      {
      case 0: 
        aimY -= 4;
        break;
      case 1: 
        aimY += 4;
        break;
      case 2: 
        aimX -= 4;
        break;
      case 3: 
        aimX += 4;
        break;
      default: 
        break;
      }
      return;
    }
    if ((powerMeterActive) && (!throwFinished))
    {
      drawPowerMeter();
      return;
    }
    if (throwFinished)
    {
      // On the first flight frame the offset powerLevel - 10 sets the vertical drift; a network
      // game also stores it for the turn message.
      if (dartStep == 0)
      {
        if (!vsPhone)
        {
          dartSegment[3 - dartsLeftInTurn] = powerLevel - 10;
        }
        computeFlight(powerLevel - 10);
      }
      animateDart();
      // powerLevel is set to 0 on every flight frame, so the next dart's meter starts from the
      // bottom.
      powerLevel = 0;
    }
  }
  
  /**
   * Moves powerLevel between 0 and 20 in steps of 2, turning at each end, and draws a 40-pixel bar
   * left of the crosshair, green in the middle and red at both ends. A black rectangle covers the
   * top 40 - 2 * powerLevel pixels: at powerLevel 14 it covers 12 and 28 pixels show.
   */
  public final void drawPowerMeter()
  {
    if ((powerLevel < 20) && (powerRising))
    {
      powerLevel += 2;
    }
    else if ((powerLevel > 0) && (!powerRising))
    {
      powerLevel -= 2;
    }
    else if (powerLevel == 0)
    {
      powerLevel += 2;
      powerRising = true;
    }
    else if (powerLevel == 20)
    {
      powerLevel -= 2;
      powerRising = false;
    }
    graphics.setColor(255, 0, 0);
    graphics.fillRect(aimX - 20, aimY, 7, 2);
    graphics.setColor(240, 14, 0);
    graphics.fillRect(aimX - 20, aimY + 2, 7, 2);
    graphics.setColor(210, 45, 1);
    graphics.fillRect(aimX - 20, aimY + 4, 7, 2);
    graphics.setColor(179, 77, 1);
    graphics.fillRect(aimX - 20, aimY + 6, 7, 2);
    graphics.setColor(140, 115, 3);
    graphics.fillRect(aimX - 20, aimY + 8, 7, 2);
    graphics.setColor(107, 149, 3);
    graphics.fillRect(aimX - 20, aimY + 10, 7, 2);
    graphics.setColor(68, 186, 4);
    graphics.fillRect(aimX - 20, aimY + 12, 7, 3);
    graphics.setColor(37, 218, 5);
    graphics.fillRect(aimX - 20, aimY + 15, 7, 3);
    graphics.setColor(0, 255, 6);
    graphics.fillRect(aimX - 20, aimY + 18, 7, 4);
    graphics.setColor(37, 218, 5);
    graphics.fillRect(aimX - 20, aimY + 22, 7, 3);
    graphics.setColor(68, 186, 4);
    graphics.fillRect(aimX - 20, aimY + 25, 7, 3);
    graphics.setColor(107, 149, 3);
    graphics.fillRect(aimX - 20, aimY + 28, 7, 2);
    graphics.setColor(140, 115, 3);
    graphics.fillRect(aimX - 20, aimY + 30, 7, 2);
    graphics.setColor(179, 77, 1);
    graphics.fillRect(aimX - 20, aimY + 32, 7, 2);
    graphics.setColor(210, 45, 1);
    graphics.fillRect(aimX - 20, aimY + 34, 7, 2);
    graphics.setColor(240, 14, 0);
    graphics.fillRect(aimX - 20, aimY + 36, 7, 2);
    graphics.setColor(255, 0, 0);
    graphics.fillRect(aimX - 20, aimY + 38, 7, 2);
    graphics.setColor(0, 0, 0);
    graphics.fillRect(aimX - 20, aimY, 7, 40 - 2 * powerLevel);
    graphics.setColor(255, 255, 255);
    graphics.drawRect(aimX - 20, aimY, 7, 40);
  }
  
  /**
   * One aiming frame of the phone: pick a target on the first frame of the dart, then shake and
   * walk towards it; within 2 pixels on both axes it throws with a random scatter (computeFlight
   * 999) and animates.
   */
  public final void updateAiAim()
  {
    if (aimFrames / 5 >= 40)
    {
      throwFinished = true;
    }
    // A zero target means none has been chosen for this dart. Outside cricket lookupSectorArray gets the
    // score still needed; in cricket it always gets 61.
    if (aiTargetX == 0)
    {
      if (!playingCricket)
      {
        int[] target = DartBoard.lookupSectorArray(opponentScoreRemaining, aiAccuracy);
        aiTargetX = target[0] + 88;
        aiTargetY = target[1] + 99;
      }
      else
      {
        int[] target = DartBoard.lookupSectorArray(61, aiAccuracy);
        aiTargetX = target[0] + 88;
        aiTargetY = target[1] + 99;
      }
      // A target in column 0 or row 0 after adding the centre is replaced by (62, 53).
      if ((aiTargetX == 0) || (aiTargetY == 0))
      {
        aiTargetX = 62;
        aiTargetY = 53;
      }
      // The frame that picks the target does nothing else.
      return;
    }
    if ((aimX >= aiTargetX - 2) && (aimX <= aiTargetX + 2) && (aimY >= aiTargetY - 2) && (aimY <= aiTargetY + 2))
    {
      if (dartStep == 0)
      {
        throwFinished = true;
        computeFlight(999);
      }
      animateDart();
      return;
    }
    switch (randomInt(4))
    {
    case 0: 
      aimY -= 4;
      break;
    case 1: 
      aimY += 4;
      break;
    case 2: 
      aimX -= 4;
      break;
    case 3: 
      aimX += 4;
      break;
    default: 
      break;
    }
    // alternate horizontal and vertical steps towards the target
    switch (aiPhase)
    {
    case 0: 
      if (aimX < aiTargetX)
      {
        if (aiTargetX - aimX > 5)
        {
          aimX += 5;
        }
        else
        {
          aimX++;
        }
        aiPhase = 1;
        break;
      }
      if (aimX > aiTargetX)
      {
        if (aimX - aiTargetX > 5)
        {
          aimX -= 5;
        }
        else
        {
          aimX--;
        }
        aiPhase = 1;
        break;
      }
      // When x already matches, the step falls through to y in the same frame.
      aiPhase = 1;
    case 1: 
      if (aimY < aiTargetY)
      {
        if (aiTargetY - aimY > 5)
        {
          aimY += 5;
        }
        else
        {
          aimY++;
        }
      }
      else if (aimY > aiTargetY)
      {
        if (aimY - aiTargetY > 5)
        {
          aimY -= 5;
        }
        else
        {
          aimY--;
        }
      }
      aiPhase = 0;
      break;
    default: 
      break;
    }
  }
  
  /**
   * Walks the crosshair to the given point, 5 pixels per step when farther than 5 and 1 otherwise,
   * alternating x and y; at the point, or once the throw is released, it computes the flight from
   * paramInt3 once and animates. Example from x 88 to 95: +5, then +1 and +1, one step on every
   * second frame.
   */
  private final void moveToAndThrow(int paramInt1, int paramInt2, int paramInt3)
  {
    if (((aimX == paramInt1) && (aimY == paramInt2)) || (throwFinished))
    {
      if (dartStep == 0)
      {
        computeFlight(paramInt3);
        throwFinished = true;
      }
      animateDart();
      return;
    }
    switch (aimPhase)
    {
    case 0: 
      if (aimX < paramInt1)
      {
        if (paramInt1 - aimX > 5)
        {
          aimX += 5;
        }
        else
        {
          aimX++;
        }
        aimPhase = 1;
        break;
      }
      if (aimX > paramInt1)
      {
        if (aimX - paramInt1 > 5)
        {
          aimX -= 5;
        }
        else
        {
          aimX--;
        }
        aimPhase = 1;
        break;
      }
      aimPhase = 1;
    case 1: 
      if (aimY < paramInt2)
      {
        if (paramInt2 - aimY > 5)
        {
          aimY += 5;
        }
        else
        {
          aimY++;
        }
      }
      else if (aimY > paramInt2)
      {
        if (aimY - paramInt2 > 5)
        {
          aimY -= 5;
        }
        else
        {
          aimY--;
        }
      }
      aimPhase = 0;
      break;
    default: 
      break;
    }
  }
  
  private final void computeFlight(int paramInt)
  {
    // 999 marks a computer throw with a random scatter
    if (paramInt == 999)
    {
      int rollY = randomInt(100);
      int rollX = randomInt(100);
      int flipY = randomInt(2);
      int flipX = randomInt(2);
      // Each roll picks a six-frame pattern whose total drift grows with the roll, from 0 pixels
      // below 10 to 8 pixels at 95 or more; a roll of 60 gives 0, 1, 1, 1, 1, 0, a drift of 4. A
      // flip of 0 reverses the direction.
      if (rollX < 10)
      {
        throwDeltaX[0] = 0;throwDeltaX[1] = 0;throwDeltaX[2] = 0;throwDeltaX[3] = 0;throwDeltaX[4] = 0;throwDeltaX[5] = 0;
      }
      else if (rollX < 15)
      {
        throwDeltaX[0] = 0;throwDeltaX[1] = 0;throwDeltaX[2] = 0;throwDeltaX[3] = 1;throwDeltaX[4] = 0;throwDeltaX[5] = 0;
      }
      else if (rollX < 25)
      {
        throwDeltaX[0] = 0;throwDeltaX[1] = 0;throwDeltaX[2] = 1;throwDeltaX[3] = 1;throwDeltaX[4] = 0;throwDeltaX[5] = 0;
      }
      else if (rollX < 50)
      {
        throwDeltaX[0] = 0;throwDeltaX[1] = 0;throwDeltaX[2] = 1;throwDeltaX[3] = 1;throwDeltaX[4] = 1;throwDeltaX[5] = 0;
      }
      else if (rollX < 70)
      {
        throwDeltaX[0] = 0;throwDeltaX[1] = 1;throwDeltaX[2] = 1;throwDeltaX[3] = 1;throwDeltaX[4] = 1;throwDeltaX[5] = 0;
      }
      else if (rollX < 80)
      {
        throwDeltaX[0] = 1;throwDeltaX[1] = 1;throwDeltaX[2] = 1;throwDeltaX[3] = 1;throwDeltaX[4] = 1;throwDeltaX[5] = 0;
      }
      else if (rollX < 90)
      {
        throwDeltaX[0] = 1;throwDeltaX[1] = 1;throwDeltaX[2] = 1;throwDeltaX[3] = 1;throwDeltaX[4] = 1;throwDeltaX[5] = 1;
      }
      else if (rollX < 95)
      {
        throwDeltaX[0] = 1;throwDeltaX[1] = 1;throwDeltaX[2] = 1;throwDeltaX[3] = 2;throwDeltaX[4] = 1;throwDeltaX[5] = 1;
      }
      else
      {
        throwDeltaX[0] = 1;throwDeltaX[1] = 1;throwDeltaX[2] = 2;throwDeltaX[3] = 2;throwDeltaX[4] = 1;throwDeltaX[5] = 1;
      }
      if (rollY < 10)
      {
        throwDeltaY[0] = 0;throwDeltaY[1] = 0;throwDeltaY[2] = 0;throwDeltaY[3] = 0;throwDeltaY[4] = 0;throwDeltaY[5] = 0;
      }
      else if (rollY < 15)
      {
        throwDeltaY[0] = 0;throwDeltaY[1] = 0;throwDeltaY[2] = 0;throwDeltaY[3] = 1;throwDeltaY[4] = 0;throwDeltaY[5] = 0;
      }
      else if (rollY < 25)
      {
        throwDeltaY[0] = 0;throwDeltaY[1] = 0;throwDeltaY[2] = 1;throwDeltaY[3] = 1;throwDeltaY[4] = 0;throwDeltaY[5] = 0;
      }
      else if (rollY < 50)
      {
        throwDeltaY[0] = 0;throwDeltaY[1] = 0;throwDeltaY[2] = 1;throwDeltaY[3] = 1;throwDeltaY[4] = 1;throwDeltaY[5] = 0;
      }
      else if (rollY < 70)
      {
        throwDeltaY[0] = 0;throwDeltaY[1] = 1;throwDeltaY[2] = 1;throwDeltaY[3] = 1;throwDeltaY[4] = 1;throwDeltaY[5] = 0;
      }
      else if (rollY < 80)
      {
        throwDeltaY[0] = 1;throwDeltaY[1] = 1;throwDeltaY[2] = 1;throwDeltaY[3] = 1;throwDeltaY[4] = 1;throwDeltaY[5] = 0;
      }
      else if (rollY < 90)
      {
        throwDeltaY[0] = 1;throwDeltaY[1] = 1;throwDeltaY[2] = 1;throwDeltaY[3] = 1;throwDeltaY[4] = 1;throwDeltaY[5] = 1;
      }
      else if (rollY < 95)
      {
        throwDeltaY[0] = 1;throwDeltaY[1] = 1;throwDeltaY[2] = 1;throwDeltaY[3] = 2;throwDeltaY[4] = 1;throwDeltaY[5] = 1;
      }
      else
      {
        throwDeltaY[0] = 1;throwDeltaY[1] = 1;throwDeltaY[2] = 2;throwDeltaY[3] = 2;throwDeltaY[4] = 1;throwDeltaY[5] = 1;
      }
      switch (flipY)
      {
      case 0: 
        for (int i = 0; i <= 5; i++)
        {
          throwDeltaY[i] = throwDeltaY[i] * -1;
        }
        break;
      default: 
        break;
      }
      switch (flipX)
      {
      case 0: 
        for (int i = 0; i <= 5; i++)
        {
          throwDeltaX[i] = throwDeltaX[i] * -1;
        }
        break;
      default: 
        break;
      }
      return;
    }
    // A player's or replayed throw drifts only vertically.
    throwDeltaX[0] = 0;
    throwDeltaX[1] = 0;
    throwDeltaX[2] = 0;
    throwDeltaX[3] = 0;
    throwDeltaX[4] = 0;
    throwDeltaX[5] = 0;
    // the sign of the power offset gives the direction of the drift
    boolean negative;
    if (paramInt < 0)
    {
      negative = true;
      paramInt *= -1;
    }
    else
    {
      negative = false;
    }
    // Offsets 0 and 1 fly straight. Offsets 2 to 10 take their total drift from segmentOffsets[0]
    // to [8].
    switch (paramInt)
    {
    case 0: 
      spreadDeltaY(0);
      break;
    case 1: 
      spreadDeltaY(0);
      break;
    case 2: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[0]);
      break;
    case 3: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[1]);
      break;
    case 4: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[2]);
      break;
    case 5: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[3]);
      break;
    case 6: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[4]);
      break;
    case 7: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[5]);
      break;
    case 8: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[6]);
      break;
    case 9: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[7]);
      break;
    case 10: 
      spreadDeltaY(ShapeCanvas.segmentOffsets[8]);
      break;
    default: 
      break;
    }
    // A positive offset ends with the deltas negated and a negative one keeps them, so the two
    // ends of the meter drift in opposite directions by the same table value.
    if (!negative)
    {
      for (int i = 0; i <= 5; i++)
      {
        throwDeltaY[i] = throwDeltaY[i] * -1;
      }
    }
  }
  
  /**
   * Spreads a drift over the first five frames, giving the remainder to the earliest ones; frame 5
   * does not move. Example: 13 gives 3, 3, 3, 2, 2, 0.
   */
  private final void spreadDeltaY(int paramInt)
  {
    throwDeltaY[0] = paramInt / 5;
    throwDeltaY[1] = paramInt / 5;
    throwDeltaY[2] = paramInt / 5;
    throwDeltaY[3] = paramInt / 5;
    throwDeltaY[4] = paramInt / 5;
    throwDeltaY[5] = 0;
    for (int i = 0; i < paramInt % 5; i++)
    {
      throwDeltaY[i]++;
    }
  }
  
  /**
   * Draws one frame of the dart strip, 48 pixels per frame, and moves the dart by that frame's
   * deltas. Frame 0 plays the throw sound and uses up a dart, frame 4 plays the hit sound, and
   * frame 5 lands the dart: it counts it, scores it and decides the next state.
   */
  private final void animateDart()
  {
    if (dartStep == 0)
    {
      dartX = aimX;
      dartY = aimY;
    }
    graphics.setClip(dartX - 24, dartY - 55, 48, 69);
    graphics.drawImage(dartImage, dartX - dartStep * 48 - 24, dartY - 55, 20);
    dartX += throwDeltaX[dartStep];
    dartY += throwDeltaY[dartStep];
    switch (dartStep)
    {
    case 0: 
      queueSound(1);
      dartsLeftInTurn--;
      dartStep++;
      return;
    case 1: 
      dartStep++;
      return;
    case 2: 
      dartStep++;
      return;
    case 3: 
      dartStep++;
      return;
    case 4: 
      dartStep++;
      queueSound(0);
      return;
    case 5: 
    {
      // the dart has landed
      switch (BSMIDlet.state)
      {
      // The landed dart is counted for the side whose turn the state shows.
      case 43: 
        legDartCount++;
        break;
      case 44: 
      case 140: 
      case 141: 
      case 220: 
        opponentLegCount++;
        break;
      default: 
        break;
      }
      dartStep = 0;
      roundNumber++;
      throwFinished = false;
      // hit[0] is the score and hit[1] the distance from the centre.
      int[] hit = evaluateHit(dartX, dartY);
      if (vsPhone)
      {
        // Phone game opening throws: the closer dart begins, and a tie lets the phone begin (46,
        // then 44). Example: distances 20 for the player and 15 for the phone give 46.
        if (BSMIDlet.state == 47)
        {
          infoText = BSMIDlet.languageLoader.translate("DIST") + hit[1];
          myLastDistance = hit[1];
          BSMIDlet.state = 48;
        }
        else if (BSMIDlet.state == 48)
        {
          infoText = BSMIDlet.languageLoader.translate("DIST") + hit[1];
          opponentDistance = hit[1];
          if (myLastDistance >= opponentDistance)
          {
            BSMIDlet.state = 46;
          }
          else
          {
            BSMIDlet.state = 45;
          }
        }
        else
        {
          infoText = "" + hit[0];
          applyScore(hit[0], hit[1]);
          // After the third dart the turn passes to the other side; the landing points of all
          // three are kept for drawThrownDarts.
          switch (dartsLeftInTurn)
          {
          case 0: 
            lastDartX[2] = dartX;
            lastDartY[2] = dartY;
            switch (BSMIDlet.state)
            {
            case 43: 
              BSMIDlet.state = 46;
              break;
            case 44: 
              BSMIDlet.state = 45;
              break;
            default: 
              break;
            }
            break;
          case 1: 
            lastDartX[1] = dartX;
            lastDartY[1] = dartY;
            break;
          case 2: 
            lastDartX[0] = dartX;
            lastDartY[0] = dartY;
            break;
          default: 
            break;
          }
          // The phone picks a new target for each dart, and the clock restarts.
          aiTargetX = 0;
          aiTargetY = 0;
          aimFrames = 0;
        }
        aimX = screenWidth / 2;
        aimY = screenHeight - 40;
      }
      else if (BSMIDlet.state == 47)
      {
        // Network opening throw: the target is sent relative to the centre, with board type 1.
        infoText = BSMIDlet.languageLoader.translate("DIST") + hit[1];
        myLastDistance = hit[1];
        BSMIDlet.state = 49;
        outgoingMessage = new Hashtable();
        outgoingMessage.put("D", new Byte((byte)2));
        outgoingMessage.put("X", new Byte((byte)(throwX - 88)));
        outgoingMessage.put("Y", new Byte((byte)(throwY - 99)));
        outgoingMessage.put("B", new Byte((byte)1));
      }
      else if (BSMIDlet.state == 48)
      {
        opponentDistance = hit[1];
        infoText = BSMIDlet.languageLoader.translate("DIST") + hit[1];
        // The host (isHost YES) has only replayed the other throw and now throws its
        // own. The other side holds both distances and decides who begins.
        if (isHost == BSMIDlet.YES)
        {
          BSMIDlet.state = 47;
        }
        else
        {
          buildStartMessage();
        }
      }
      else if (BSMIDlet.state == 43)
      {
        infoText = "" + hit[0];
        applyScore(hit[0], hit[1]);
        int multiplier;
        // The comparison is by reference, so it matches only when scoreMultiplierName returns these same
        // literals.
        if (DartBoard.scoreMultiplierName(hit[1]) == "Treble")
        {
          multiplier = 3;
        }
        else if (DartBoard.scoreMultiplierName(hit[1]) == "Double")
        {
          multiplier = 2;
        }
        else
        {
          multiplier = 1;
        }
        // the first dart of a turn starts a new turn message
        if (roundNumber == 2)
        {
          if (pendingMatchData == null)
          {
            pendingMatchData = new Hashtable();
            pendingMatchData.put("D", new Byte((byte)1));
          }
          pendingMatchData.put("S0", new Byte((byte)0));
          pendingMatchData.put("X0", new Byte((byte)0));
          pendingMatchData.put("Y0", new Byte((byte)0));
          pendingMatchData.put("P0", new Byte((byte)0));
          pendingMatchData.put("T0", new Byte((byte)0));
          pendingMatchData.put("S1", new Byte((byte)0));
          pendingMatchData.put("X1", new Byte((byte)0));
          pendingMatchData.put("Y1", new Byte((byte)0));
          pendingMatchData.put("P1", new Byte((byte)0));
          pendingMatchData.put("T1", new Byte((byte)0));
          pendingMatchData.put("S2", new Byte((byte)0));
          pendingMatchData.put("X2", new Byte((byte)0));
          pendingMatchData.put("Y2", new Byte((byte)0));
          pendingMatchData.put("P2", new Byte((byte)0));
          pendingMatchData.put("T2", new Byte((byte)0));
        }
        // Each dart's entry uses the landed dart's index, roundNumber - 2, so the third dart fills
        // S2 to T2. It holds the aim point, not the landing point; the receiver replays it with
        // the stored power offset, which reproduces the drift. After the third dart state 42 sends
        // the message.
        switch (dartsLeftInTurn)
        {
        case 0: 
          lastDartX[2] = dartX;
          lastDartY[2] = dartY;
          pendingMatchData.put("S" + Integer.toString(roundNumber - 2), new Byte((byte)dartSegment[roundNumber - 2]));
          pendingMatchData.put("X" + Integer.toString(roundNumber - 2), new Byte((byte)(aimX - 88)));
          pendingMatchData.put("Y" + Integer.toString(roundNumber - 2), new Byte((byte)(aimY - 99)));
          pendingMatchData.put("P" + Integer.toString(roundNumber - 2), new Byte((byte)hit[0]));
          pendingMatchData.put("T" + Integer.toString(roundNumber - 2), new Byte((byte)multiplier));
          BSMIDlet.state = 42;
          break;
        case 1: 
          lastDartX[1] = dartX;
          lastDartY[1] = dartY;
          pendingMatchData.put("S" + Integer.toString(roundNumber - 2), new Byte((byte)dartSegment[roundNumber - 2]));
          pendingMatchData.put("X" + Integer.toString(roundNumber - 2), new Byte((byte)(aimX - 88)));
          pendingMatchData.put("Y" + Integer.toString(roundNumber - 2), new Byte((byte)(aimY - 99)));
          pendingMatchData.put("P" + Integer.toString(roundNumber - 2), new Byte((byte)hit[0]));
          pendingMatchData.put("T" + Integer.toString(roundNumber - 2), new Byte((byte)multiplier));
          break;
        case 2: 
          lastDartX[0] = dartX;
          lastDartY[0] = dartY;
          pendingMatchData.put("S" + Integer.toString(roundNumber - 2), new Byte((byte)dartSegment[roundNumber - 2]));
          pendingMatchData.put("X" + Integer.toString(roundNumber - 2), new Byte((byte)(aimX - 88)));
          pendingMatchData.put("Y" + Integer.toString(roundNumber - 2), new Byte((byte)(aimY - 99)));
          pendingMatchData.put("P" + Integer.toString(roundNumber - 2), new Byte((byte)hit[0]));
          pendingMatchData.put("T" + Integer.toString(roundNumber - 2), new Byte((byte)multiplier));
          break;
        default: 
          break;
        }
        aimFrames = 0;
      }
      else if (BSMIDlet.state == 141)
      {
        // the opponent's reported score wins over the local evaluation
        if (hit[0] != dartScore[roundNumber - 2])
        {
          hit[0] = dartScore[roundNumber - 2];
        }
        infoText = "" + hit[0];
        applyScore(hit[0], hit[1]);
        // After the opponent's third dart: cricket ends in 230 when both have 21 darts, a finished
        // 301 or 501 game keeps the state applyScore set (231), and otherwise it is the player's
        // turn (45).
        switch (dartsLeftInTurn)
        {
        case 0: 
          lastDartX[2] = dartX;
          lastDartY[2] = dartY;
          if ((playingCricket) && (legDartCount == 21) && (opponentLegCount == 21))
          {
            BSMIDlet.state = 230;
            break;
          }
          if ((!playingCricket) && (opponentScoreRemaining <= 0))
          {
            break;
          }
          BSMIDlet.state = 45;
          break;
        case 1: 
          lastDartX[1] = dartX;
          lastDartY[1] = dartY;
          break;
        case 2: 
          lastDartX[0] = dartX;
          lastDartY[0] = dartY;
          break;
        default: 
          break;
        }
      }
      aimX = screenWidth / 2;
      aimY = screenHeight - 40;
      break;
    }
    default: 
      break;
    }
  }
  
  /**
   * Settings message (D = 5) with the mode number, 1 unless the 501 or cricket flag is set, and
   * board type 1; onRoomEvent type 5 maps the number back to the flags.
   */
  private final void buildSettingsMessage()
  {
    int mode = 1;
    if (playingMode501)
    {
      mode = 2;
    }
    else if (playingCricket)
    {
      mode = 3;
    }
    outgoingMessage = new Hashtable();
    outgoingMessage.put("D", new Byte((byte)5));
    outgoingMessage.put("M", new Byte((byte)mode));
    outgoingMessage.put("B", new Byte((byte)1));
  }
  
  /**
   * Decides who begins once both throws are in. A farther own throw sends S = 1, letting the other
   * side begin, and this side waits: opponentBegins YES leads to 140 in processState. Otherwise, ties
   * included, this side begins (45).
   */
  private final void buildStartMessage()
  {
    if (myLastDistance > opponentDistance)
    {
      opponentBegins = BSMIDlet.YES;
      BSMIDlet.state = 50;
      outgoingMessage = new Hashtable();
      outgoingMessage.put("D", new Byte((byte)4));
      outgoingMessage.put("S", new Byte((byte)1));
    }
    else
    {
      opponentBegins = BSMIDlet.NO;
      BSMIDlet.state = 50;
      outgoingMessage = new Hashtable();
      outgoingMessage.put("D", new Byte((byte)4));
      outgoingMessage.put("S", new Byte((byte)0));
    }
    // Clearing both distances also removes the opening darts from the board, since drawThrownDarts
    // draws them only while their distance is above 0.
    myLastDistance = 0;
    opponentDistance = 0;
  }
  
  /**
   * Applies one dart's points to the score of the side whose turn the state shows. In 301 and 501
   * a dart counts only if it leaves 2 or more, or if it hits the remaining score exactly with a
   * double; anything else busts, restoring the turn's starting score and ending the turn. Cricket
   * adds the points.
   */
  private final void applyScore(int paramInt1, int paramInt2)
  {
    int newScore = 0;
    int current = 0;
    switch (BSMIDlet.state)
    {
    case 43: 
      current = scoreRemaining;
      break;
    case 44: 
    case 140: 
    case 141: 
    case 220: 
      current = opponentScoreRemaining;
      break;
    default: 
      break;
    }
    if (!playingCricket)
    {
      // Example: with 40 left, 38 scored leaves 2; 39 would leave 1 and busts, as does anything
      // above 40.
      if (paramInt1 < current - 1)
      {
        newScore = current - paramInt1;
        carryScore += paramInt1;
      }
      else if (paramInt1 == current)
      {
        // the game has to be finished on a double
        if ((DartBoard.scoreMultiplierName(paramInt2) != "Double") && (dartMultiplier[roundNumber - 2] != 2))
        {
          // An exact hit that is not a double also restores the score and ends the turn.
          newScore = current + carryScore;
          dartsLeftInTurn = 0;
          queueSound(2);
        }
        else
        {
          dartsLeftInTurn = 0;
          // A checkout: the score becomes 0; the player's win is shown (and posted in network
          // games), the phone's win goes through 241, and an opponent's network checkout through
          // 231.
          switch (BSMIDlet.state)
          {
          case 43: 
            scoreRemaining = 0;
            if (vsPhone)
            {
              showWin();
            }
            else
            {
              // showWin runs before postScore because it computes midlet.gameScore, the value
              // that is sent.
              showWin();
              midlet.game.postScore(midlet.gameScore);
              midlet.roster.sendPing();
            }
            queueSound(3);
            break;
          case 44: 
            opponentScoreRemaining = 0;
            BSMIDlet.state = 241;
            queueSound(2);
            break;
          case 141: 
            opponentScoreRemaining = 0;
            showLoss();
            BSMIDlet.state = 231;
            queueSound(2);
            break;
          default: 
            break;
          }
        }
      }
      else
      {
        // bust: the turn's score is restored
        newScore = current + carryScore;
        dartsLeftInTurn = 0;
        queueSound(2);
      }
    }
    else
    {
      newScore = current + paramInt1;
    }
    // On a checkout newScore stays 0, which is the value stored here.
    switch (BSMIDlet.state)
    {
    case 43: 
      scoreRemaining = newScore;
      return;
    case 44: 
    case 140: 
    case 141: 
    case 220: 
      opponentScoreRemaining = newScore;
      break;
    default: 
      break;
    }
  }
  
  /**
   * Draws landed darts as the last strip frame (offset 240, frame 5): this turn's darts so far,
   * and the two opening throws while their distances are above 0.
   */
  private final void drawThrownDarts()
  {
    for (int i = 0; i < 3 - dartsLeftInTurn; i++)
    {
      if (lastDartX[i] != 0)
      {
        graphics.setClip(lastDartX[i] - 24, lastDartY[i] - 55, 48, 69);
        graphics.drawImage(dartImage, lastDartX[i] - 240 - 24, lastDartY[i] - 55, 20);
      }
    }
    if ((throwX != 0) && (throwY != 0) && (myLastDistance > 0))
    {
      graphics.setClip(throwX - 24, throwY - 55, 48, 69);
      graphics.drawImage(dartImage, throwX - 240 - 24, throwY - 55, 20);
    }
    if ((opponentThrowX != 0) && (opponentThrowY != 0) && (opponentDistance > 0))
    {
      graphics.setClip(opponentThrowX - 24, opponentThrowY - 55, 48, 69);
      graphics.drawImage(dartImage, opponentThrowX - 240 - 24, opponentThrowY - 55, 20);
    }
    graphics.setClip(0, 0, getWidth(), getHeight());
  }
  
  /**
   * Clears the per-turn data before a turn: positions, received darts, opening throw targets, the
   * info text and the carry, with 3 darts and a fresh clock.
   */
  private final void resetDarts()
  {
    lastDartX[0] = 0;
    lastDartY[0] = 0;
    lastDartX[1] = 0;
    lastDartY[1] = 0;
    lastDartX[2] = 0;
    lastDartY[2] = 0;
    dartScreenX[0] = 0;
    dartScreenY[0] = 0;
    dartScore[0] = 0;
    dartMultiplier[0] = 0;
    dartScreenX[1] = 0;
    dartScreenY[1] = 0;
    dartScore[1] = 0;
    dartMultiplier[1] = 0;
    dartScreenX[2] = 0;
    dartScreenY[2] = 0;
    dartScore[2] = 0;
    dartMultiplier[2] = 0;
    dartSegment[0] = 0;
    dartSegment[1] = 0;
    dartSegment[2] = 0;
    throwX = 0;
    throwY = 0;
    opponentThrowX = 0;
    opponentThrowY = 0;
    roundNumber = 1;
    infoText = "";
    carryScore = 0;
    dartsLeftInTurn = 3;
    aimFrames = 0;
  }
  
  // returns the score and the distance from the centre (88, 99)
  private final int[] evaluateHit(int paramInt1, int paramInt2)
  {
    int quadrantOffset = 0;
    int quadrant = 0;
    FixedPoint angle = new FixedPoint(0L);
    FixedPoint offset = new FixedPoint(0L);
    int[] result = new int[2];
    if ((paramInt1 == 88) && (paramInt2 == 99))
    {
      result[0] = 50;
      result[1] = 0;
    }
    else
    {
      // Each quadrant is turned so that the angle is measured clockwise from straight up: the
      // coordinates are swapped in the lower right and upper left quadrants and 90, 180 or 270 is
      // added. Example: (98, 89) is 10 right and 10 up, giving atan(1) = 45 degrees and a distance
      // of about 14.
      if ((paramInt1 >= 88) && (paramInt2 < 99))
      {
        paramInt2 = 99 - paramInt2;
        paramInt1 -= 88;
        quadrant = 1;
      }
      else if ((paramInt1 > 88) && (paramInt2 >= 99))
      {
        int dx = paramInt1 - 88;
        int dy = paramInt2 - 99;
        quadrant = 2;
        paramInt1 = dy;
        paramInt2 = dx;
        quadrantOffset = 90;
      }
      else if ((paramInt1 <= 88) && (paramInt2 > 99))
      {
        paramInt2 -= 99;
        paramInt1 = 88 - paramInt1;
        quadrant = 3;
        quadrantOffset = 180;
      }
      else if ((paramInt1 < 88) && (paramInt2 <= 99))
      {
        int dx = 88 - paramInt1;
        int dy = 99 - paramInt2;
        quadrant = 4;
        paramInt1 = dy;
        paramInt2 = dx;
        quadrantOffset = 270;
      }
      // A point on an axis gets its quadrant's base angle without atan, so no division by zero
      // happens; (98, 99), straight right, gives 90.
      if (paramInt2 == 0)
      {
        switch (quadrant)
        {
        case 1: 
          offset = new FixedPoint(0L);
          break;
        case 2: 
          offset = new FixedPoint(90L);
          break;
        case 3: 
          offset = new FixedPoint(180L);
          break;
        case 4: 
          offset = new FixedPoint(270L);
          break;
        default: 
          break;
        }
      }
      else if (paramInt1 == 0)
      {
        switch (quadrant)
        {
        case 1: 
          offset = new FixedPoint(0L);
          break;
        case 2: 
          offset = new FixedPoint(90L);
          break;
        case 3: 
          offset = new FixedPoint(180L);
          break;
        case 4: 
          offset = new FixedPoint(270L);
          break;
        default: 
          break;
        }
      }
      else
      {
        FixedPoint fx = new FixedPoint(paramInt1);
        FixedPoint fy = new FixedPoint(paramInt2);
        offset = new FixedPoint(quadrantOffset);
        angle = FixedPoint.atan(fx.div(fy)).mul(180L).div(FixedPoint.PI);
      }
      long degrees = angle.add(offset).toLong();
      long distance = FixedPoint.sqrt(new FixedPoint(paramInt1 * paramInt1 + paramInt2 * paramInt2)).toLong();
      // The angle and distance go to DartBoard.sectorScore for the points.
      result[0] = DartBoard.sectorScore((int)degrees, (int)distance);
      result[1] = (int)distance;
    }
    return result;
  }
  
  // scales a coordinate by 1.6 with rounding, for throws from the other board type
  private final int scaleCoordinate(int paramInt)
  {
    boolean negative = false;
    if (paramInt < 0)
    {
      negative = true;
      paramInt *= -1;
    }
    // Rounds half away from zero: 3 gives 48 / 10 = 4 with 8 tenths left, so 5; 9 gives 14 with 4
    // left, so 14; -3 gives -5.
    int scaled = paramInt * 16 / 10;
    if (paramInt * 16 - scaled * 10 >= 5)
    {
      scaled++;
    }
    if (negative)
    {
      scaled *= -1;
    }
    return scaled;
  }
  
  /**
   * Mode number for the highscore form: 1, 2 or 3 by the flags, 0 if none is set.
   */
  private final int getGameMode()
  {
    if (playingMode301)
    {
      return 1;
    }
    if (playingMode501)
    {
      return 2;
    }
    if (playingCricket)
    {
      return 3;
    }
    return 0;
  }
  
  /**
   * Builds the draw text in the same layout as showWin, with the score from computeScore(false).
   * In phone games it then decides about the highscore and restores the real player name.
   */
  private final void showDraw()
  {
    computeScore(false);
    messageLines = new String[25];
    for (int i = 0; i < 5; i++)
    {
      addMessageLine("");
    }
    addMessageLine(BSMIDlet.languageLoader.translate("DRAWN"));
    addMessageLine(BSMIDlet.languageLoader.translate("ALL_HAVE") + BSMIDlet.languageLoader.translate("POINTS"));
    if (!vsPhone)
    {
      addMessageLine("");
    }
    addMessageLine(BSMIDlet.languageLoader.translate("YOUR_SCORE"));
    addMessageLine(midlet.gameScore + BSMIDlet.languageLoader.translate("SCORE"));
    if (!vsPhone)
    {
      addMessageLine("");
    }
    if (vsPhone)
    {
      checkHighscore(midlet.gameScore);
      midlet.playerName = midlet.savedPlayerName;
    }
  }
  
  /**
   * Builds the loss text in the same layout as showWin, with the score from computeScore(false).
   * In phone games it then decides about the highscore and restores the real player name.
   */
  private final void showLoss()
  {
    computeScore(false);
    messageLines = new String[25];
    for (int i = 0; i < 5; i++)
    {
      addMessageLine("");
    }
    addMessageLine(BSMIDlet.languageLoader.translate("YOU_LOSE"));
    addMessageLine(BSMIDlet.languageLoader.translate("YOU_WERE_DEFEATED_BY1") + midlet.opponentName + BSMIDlet.languageLoader.translate("YOU_WERE_DEFEATED_BY2"));
    if (!vsPhone)
    {
      addMessageLine("");
    }
    addMessageLine(BSMIDlet.languageLoader.translate("YOUR_SCORE"));
    addMessageLine(midlet.gameScore + BSMIDlet.languageLoader.translate("SCORE"));
    if (!vsPhone)
    {
      addMessageLine("");
    }
    if (vsPhone)
    {
      checkHighscore(midlet.gameScore);
      midlet.playerName = midlet.savedPlayerName;
    }
  }
  
  /**
   * Builds the game-over text. computeScore runs first because the lines show midlet.gameScore.
   * Lines added first appear highest, and drawGameOver shows only the newest 11 of the 25.
   */
  private final void showWin()
  {
    computeScore(true);
    messageLines = new String[25];
    for (int i = 0; i < 5; i++)
    {
      addMessageLine("");
    }
    addMessageLine(BSMIDlet.languageLoader.translate("YOU_WIN"));
    addMessageLine(BSMIDlet.languageLoader.translate("YOU_DEFEATED") + midlet.opponentName + BSMIDlet.languageLoader.translate("WITH") + legDartCount + BSMIDlet.languageLoader.translate("DARTS"));
    if (!vsPhone)
    {
      addMessageLine("");
    }
    addMessageLine(BSMIDlet.languageLoader.translate("YOUR_SCORE"));
    addMessageLine(midlet.gameScore + BSMIDlet.languageLoader.translate("SCORE"));
    if (!vsPhone)
    {
      addMessageLine("");
    }
    if (vsPhone)
    {
      checkHighscore(midlet.gameScore);
      midlet.playerName = midlet.savedPlayerName;
    }
  }
  
  /**
   * Loads everything in 24 counted steps, repainting after each so the bar grows: settings,
   * language, renderers, four sounds and the images. It ends on the language choice (400) when no
   * language is stored, otherwise on the press-a-key screen (4).
   */
  private final void loadResources()
  {
    loadTotal = 20;
    loadTotal += 4;
    repaint();
    serviceRepaints();
    midlet.loadSettings();
    loadProgress++;
    repaint();
    serviceRepaints();
    // Without a stored language (-1), English is loaded until one is chosen.
    if (midlet.selectedLanguage != -1)
    {
      BSMIDlet.languageLoader.loadLanguage(midlet.languageNames[midlet.selectedLanguage]);
    }
    else
    {
      BSMIDlet.languageLoader.loadLanguage("English");
    }
    loadProgress++;
    repaint();
    serviceRepaints();
    GraphicsFactory factory = DefaultGraphicsFactory.getInstance();
    if (textRenderer == null)
    {
      // A failure to create the text renderer is ignored here.
      try
      {
        textRenderer = factory.createTextRenderer(graphics);
        textRenderer.setBounds(screenWidth, screenHeight, 4, -1);
      }
      catch (Exception localException) {}
    }
    loadProgress++;
    repaint();
    serviceRepaints();
    if (boxRenderer == null)
    {
      boxRenderer = factory.createBoxRenderer(graphics);
    }
    loadProgress++;
    repaint();
    serviceRepaints();
    hitSound = factory.createSound("/snd/hit.wav", "audio/x-wav");
    loadProgress++;
    repaint();
    serviceRepaints();
    throwSound = factory.createSound("/snd/throw.wav", "audio/x-wav");
    loadProgress++;
    repaint();
    serviceRepaints();
    loserSound = factory.createSound("/snd/loser.wav", "audio/x-wav");
    loadProgress++;
    repaint();
    serviceRepaints();
    winnerSound = factory.createSound("/snd/winner.wav", "audio/x-wav");
    loadProgress++;
    repaint();
    serviceRepaints();
    headerImage = loadImage(2);
    loadProgress++;
    repaint();
    serviceRepaints();
    boardImage = loadImage(3);
    loadProgress++;
    repaint();
    serviceRepaints();
    crosshairImage = loadImage(5);
    loadProgress++;
    repaint();
    serviceRepaints();
    dartImage = loadImage(6);
    loadProgress++;
    repaint();
    serviceRepaints();
    chatKeyImage = loadImage(10);
    loadProgress++;
    repaint();
    serviceRepaints();
    leftIconImage = loadImage(11);
    loadProgress++;
    repaint();
    serviceRepaints();
    soundOnImage = loadImage(12);
    loadProgress++;
    repaint();
    serviceRepaints();
    messageIconImage = loadImage(13);
    loadProgress++;
    repaint();
    serviceRepaints();
    hintImage = loadImage(15);
    loadProgress++;
    repaint();
    serviceRepaints();
    spinnerImage = loadImage(20);
    loadProgress++;
    repaint();
    serviceRepaints();
    timerIconImage = loadImage(21);
    loadProgress++;
    repaint();
    serviceRepaints();
    modeIconImage = loadImage(22);
    loadProgress++;
    repaint();
    serviceRepaints();
    modeIcon2Image = loadImage(23);
    loadProgress++;
    repaint();
    serviceRepaints();
    modeIcon3Image = loadImage(24);
    loadProgress++;
    repaint();
    serviceRepaints();
    checkedImage = loadImage(30);
    loadProgress++;
    repaint();
    serviceRepaints();
    uncheckedImage = loadImage(31);
    // The offset table is dropped after the last image; a later loadImage reads it again.
    imageOffsets = null;
    System.gc();
    loadProgress++;
    repaint();
    serviceRepaints();
    if (midlet.selectedLanguage == -1)
    {
      BSMIDlet.state = 400;
      return;
    }
    BSMIDlet.state = 4;
  }
  
  // img.dat starts with an offset table, followed by the PNG data of all images
  public static final Image loadImage(int paramInt)
  {
    int length = 0;
    int bytesRead = 0;
    int nextIndex = paramInt + 1;
    byte[] data = null;
    InputStream resourceAsStream = null;
    try
    {
      resourceAsStream = new Object().getClass().getResourceAsStream("/img/img.dat");
      DataInputStream stream = new DataInputStream(resourceAsStream);
      // The header is read only when no table is held: a count byte, the highest image number,
      // then per image a number byte and a 4-byte offset from the file start, 5 bytes each, so the
      // images start after 2 + 5 * count bytes. When the table is already held, the file is opened
      // again and skipped from its start.
      if (imageOffsets == null)
      {
        byte count = stream.readByte();
        byte maxIndex = stream.readByte();
        imageOffsets = new int[maxIndex + 1];
        for (int i = 0; i < count; i++)
        {
          byte id = stream.readByte();
          imageOffsets[id] = stream.readInt();
        }
        bytesRead = 2 + count * 5;
      }
      // An image's length is the next non-zero offset minus its own, so a later entry in the table
      // must be set. Example: offset 200 for image 2, 0 for image 3 and 900 for image 4 give image
      // 2 a length of 700.
      stream.skipBytes(imageOffsets[paramInt] - bytesRead);
      while ((length = imageOffsets[nextIndex]) == 0) nextIndex++;
      length -= imageOffsets[paramInt];
      data = new byte[length];
      bytesRead = stream.read(data, 0, length);
    }
    catch (Exception localException)
    {
      try
      {
        return Image.createImage("/img/" + paramInt + ".png");
      }
      catch (Exception localException1)
      {
        localException.printStackTrace();
      }
    }
    finally
    {
      try
      {
        if (resourceAsStream != null) {
          resourceAsStream.close();
        }
      }
      catch (Exception localException3) {}
    }
    try
    {
      // A short read or missing data returns null instead of an image.
      if ((bytesRead != length) || (data == null))
      {
        return null;
      }
      return Image.createImage(data, 0, length);
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
      return null;
    }
  }
}
