/*
 * Runs a networked page browser on a MIDP canvas. It turns ServerRequest objects into binary
 * packets, queues them on an HttpCommunicator, and lays out the decoded replies through
 * PageLayout. Keys enter through handleKey, which routes them to an open message box, the focused
 * input field, page scrolling, the pop-up menu or the soft keys. Replies arrive in onResponse or
 * onError, which decode element tables, push pages onto a history of at most five entries and set
 * progressDone; tick then fills the progress bar and brings the canvas back at 100 percent. When
 * no session exists, the request methods first send action code 6 and store their arguments in
 * pendingParams; handleResponse replays the stored call, chosen by pendingAction, once that reply
 * is laid out.
 */
package PribeNex;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ForumCanvas
  implements Navigable, CommandListener
{
  /**
   * Element tables from the last decoded reply or from a locally built message page;
   * handleResponse, handleSelection and the history code read it.
   */
  private Hashtable[] elementsTable = null;
  /**
   * Set by requests that send the _uid and _sid keys, and cleared by logout.
   */
  public static boolean requestingSession = false;
  /**
   * While true, drawScreen shows entry hints for action codes 10 and 12 and handleSelection resets
   * the layout; tick clears it once a page is shown.
   */
  public static boolean entering = false;
  public static boolean busy = false;
  /**
   * Result of the last PageLayout.layoutTags call; tick waits for it before switching the display
   * back to the canvas.
   */
  private boolean dataReady = false;
  /**
   * Device description strings built once in the constructor.
   */
  public static String platformTag;
  public static String screenSizeText;
  public static String largeFontText;
  public static String defaultFontText;
  public static String smallFontText;
  /**
   * Page history of PageEntry objects, capped at five by onResponse; pageIndex marks the entry on
   * screen.
   */
  private Vector pageStack = null;
  private PageEntry currentPage = null;
  /**
   * Sequence number handed to each new PageEntry; it only grows.
   */
  private static int pageCounter = 0;
  /**
   * Position in pageStack; -1 means the history is empty. It is static, so it outlives a single
   * canvas instance.
   */
  private static int pageIndex = -1;
  /**
   * Last text confirmed in the TextBox; openRequest ignores type 2 requests while it is empty.
   */
  public static String inputText = "";
  private TextBox textBox = null;
  /**
   * Field being edited and the screen to restore; showTextBox sets both and commandAction clears
   * them.
   */
  private InputItem currentInput;
  private Displayable previousDisplay;
  /**
   * True from a score submission until a cancel is confirmed; while set, cancelling asks for
   * confirmation instead of dropping the transfer.
   */
  private boolean pointsUpload;
  /**
   * Progress value 0 to 100 shown in the soft-key bar.
   */
  private static int progressPercent;
  /**
   * Counts tick calls while loading; every eighth call advances the bar by one.
   */
  private static int progressTicks;
  /**
   * Set by onResponse; tells tick to jump the bar to completion.
   */
  private static boolean progressDone;
  /**
   * -1 before any request, 1 while a request is being tracked, 0 once the page is shown or a
   * message page replaces it.
   */
  private static int progressMode = -1;
  /**
   * URL used when a request has neither path nor altPath; null or empty falls back to the built-in
   * default.
   */
  public static String serverUrl = "";
  int fontHeight;
  private int leftInset;
  private int topInset;
  static int canvasWidth;
  static int canvasHeight;
  static int titleOffset;
  /**
   * Height of the bottom soft-key bar and of one pop-up menu row: font height plus 6.
   */
  static int softKeyBarHeight;
  /**
   * Both commands are attached only to the TextBox built by showTextBox.
   */
  private static final Command confirmCommand = new Command("确定", Command.OK, 0);
  private static final Command backCommand = new Command("返回", Command.BACK, 1);
  /**
   * 0 means idle; sendRequest sets 1. handleKey sends keys to handleSoftKey while this is 1 or 2.
   */
  public static byte loadState = 0;
  /**
   * Soft-key labels used instead of softKeyLabels while a message box is open.
   */
  private String leftLabel = "确定";
  private String rightLabel = "取消";
  /**
   * Indexes into softKeyLabels, also used as the action codes for the left and right soft keys.
   */
  private int leftCommandIndex = 0;
  private int rightCommandIndex = 0;
  /**
   * Refreshed from the presence of _uid each time the menu opens; picks between the logout
   * confirmation and the login page.
   */
  private boolean loggedIn;
  /**
   * Index into menuItems; entry 2 is skipped while there is no next page.
   */
  private int menuSelection = 0;
  /**
   * 0 while the page has focus, 1 while the pop-up menu is open.
   */
  private int menuState = 0;
  /**
   * Makes logout blank respCode and msg before saving the session.
   */
  public boolean logoutRequested = false;
  /**
   * Six entries whose indexes match the cases in handleSelection; entry 4 is relabelled from the
   * session state.
   */
  private String[] menuItems = { "1.专区首页", "2.刷    新", "3.前    进", "4.帮    助", "5.注销登录", "6.返回游戏" };
  /**
   * Indexed by leftCommandIndex and rightCommandIndex; index 6 is an empty label.
   */
  private static String[] softKeyLabels = { "菜单", "选择", "是", "取消", "否", "后退", "", "确定" };
  private boolean messageShown;
  private String[] messageLines;
  /**
   * 0 is the logout confirmation and 1 the cancel-upload confirmation; handleKey ignores keys for
   * any other type while the box is open.
   */
  private int messageType;
  private Display display;
  private PageLayout formEngine;
  /**
   * Arguments stored while an action 6 request runs; handleResponse reads them back when it
   * replays the call.
   */
  private Hashtable pendingParams;
  private boolean pendingRedraw = false;
  /**
   * Extra gate in tick before the canvas is shown again; onResponse sets it to true.
   */
  public static boolean canShowPage = true;
  public static int retryCount;
  public static String pageTitle = "";
  /**
   * Chooses which stored call handleResponse replays after an action 6 reply: 1 login, 2 coin
   * payment, 3 second payment type, 4 score, 5 record, 6 points page.
   */
  static int pendingAction = -1;
  /**
   * Last request sent. drawScreen, tick and onResponse dereference it, so it must be set before
   * loadState leaves 0.
   */
  static ServerRequest currentRequest;
  private HttpCommunicator communicator = null;
  /**
   * True edits fields in a full-screen TextBox opened with FIRE; false edits them in place through
   * the T9 handlers below.
   */
  public static boolean textInputMode;
  static T9Input numberInput = new T9Input(T9Input.MODE_NUMERIC, 10);
  static T9Input textInput = new T9Input(T9Input.MODE_TEXT, 16);
  /**
   * Set once an action 6 request has been issued, so later calls go straight to the real action.
   */
  private static boolean hasSession;
  private Calendar clock;

  /**
   * Takes the screen size and display, sets the geometry, picks the initial soft keys, builds the
   * device strings and starts the communicator thread.
   */
  ForumCanvas(int width, int height, Display display)
  {
    this.leftInset = 0;
    this.topInset = 0;
    canvasWidth = width;
    canvasHeight = height;
    this.messageShown = false;
    this.pointsUpload = false;
    this.display = display;
    this.fontHeight = ByteCodec.font.getHeight();
    // With a 16-pixel font the soft-key bar is 22 pixels high and the title offset is 19.
    softKeyBarHeight = this.fontHeight + 6;
    titleOffset = this.fontHeight + 3;
    progressPercent = 0;
    progressDone = false;
    this.loggedIn = false;
    currentRequest = null;
    this.pageStack = new Vector(5);
    this.elementsTable = null;
    hasSession = false;
    this.formEngine = new PageLayout(this);
    // The right key is 5 (back) only when the history holds an earlier page; otherwise it is 6,
    // which has an empty label.
    setSoftKeys(0, hasPreviousPage() ? 5 : 6);
    if (this.pendingParams == null)
      this.pendingParams = new Hashtable();
    String str3 = System.getProperty("microedition.platform");
    int i1 = str3.indexOf('/');
    if (i1 > 0)
      str3 = str3.substring(0, i1 - 1);
    // platformTag joins a fixed prefix, the platform text and the number 3, separated by "/".
    platformTag = new StringBuffer("SN2010-").append(str3).append("/").append(3).toString();
    screenSizeText = new StringBuffer(String.valueOf(AppConfig.screenWidth)).append("X").append(AppConfig.screenHeight).toString();
    String str2 = "国";
    Font localFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    // Each font string is the width of one wide glyph and the font height, joined by "X", for
    // example "16X18".
    largeFontText = new StringBuffer(String.valueOf(localFont.stringWidth(str2))).append("X").append(localFont.getHeight()).toString();
    localFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    defaultFontText = new StringBuffer(String.valueOf(localFont.stringWidth(str2))).append("X").append(localFont.getHeight()).toString();
    localFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    smallFontText = new StringBuffer(String.valueOf(localFont.stringWidth(str2))).append("X").append(localFont.getHeight()).toString();
    // All network traffic goes through this queue; logout disposes of it and handleSoftKey cancels
    // it.
    this.communicator = new HttpCommunicator(20);
    this.communicator.start();
  }

  /**
   * Resizes messageLines to paramInt entries and keeps the leading strings. A smaller size
   * truncates, a larger one leaves null slots at the end, and an equal size changes nothing.
   */
  private void resizeLines(int paramInt)
  {
    if (paramInt < this.messageLines.length)
    {
      String[] arrayOfString = new String[paramInt];
      for (int j = 0; j < paramInt; j++)
        arrayOfString[j] = this.messageLines[j];
      this.messageLines = new String[arrayOfString.length];
      for (int k = 0; k < paramInt; k++)
        this.messageLines[k] = arrayOfString[k];
    }
    else if (paramInt > this.messageLines.length)
    {
      String[] arrayOfString = new String[this.messageLines.length];
      for (int i = 0; i < this.messageLines.length; i++)
        arrayOfString[i] = this.messageLines[i];
      this.messageLines = new String[paramInt];
      for (int m = 0; m < arrayOfString.length; m++)
        this.messageLines[m] = arrayOfString[m];
    }
  }

  /**
   * Opens a message box of the given type and splits the text into lines no wider than canvasWidth
   * minus 20. Each pass looks for the longest prefix that fits, stores it and continues with the
   * rest, growing the array three slots at a time.
   */
  private void showMessage(int paramInt, String paramString)
  {
    this.messageShown = true;
    this.messageType = paramInt;
    String str = paramString;
    int j = canvasWidth - 20;
    int k;
    if (ByteCodec.font.stringWidth(str) > j)
    {
      // wrap the text into lines that fit the screen width
      this.messageLines = new String[3];
      int i = 0;
      k = str.length() - 1;
      while (true)
      {
        // Shrinks k one character at a time until the prefix fits the limit, then cuts there.
        if (ByteCodec.font.stringWidth(str.substring(0, k)) <= j)
        {
          if (i >= this.messageLines.length)
            resizeLines(this.messageLines.length + 3);
          this.messageLines[i] = str.substring(0, k);
          str = str.substring(k, str.length());
          i++;
          if (ByteCodec.font.stringWidth(str) <= j) {
            break;
          }
          k = str.length() - 1;
        }
        else
        {
          k--;
        }
      }
      // Trims the array to the lines used plus the remainder. For example, three full lines and a
      // remainder give i = 3, an array grown to 6, then trimmed to 4.
      resizeLines(i + 1);
      this.messageLines[i] = str;
    }
    else
    {
      // Short text that already fits takes one line.
      this.messageLines = new String[1];
      this.messageLines[0] = str;
    }
  }

  /**
   * Stores the listener as a static field on PageLayout, so it is shared by every layout instance.
   */
  public static void setInfoListener(InfoListener paramInfoListener)
  {
    PageLayout.infoListener = paramInfoListener;
  }

  /**
   * Lays out the tables and returns 1 only when layout succeeded, the current request is not
   * action 6, and the field elementsTable is non-empty. An action 6 reply instead replays the call
   * chosen by pendingAction and returns 0, so it is never pushed to the history. Null input, a
   * failed layout or an exception closes the menu and returns 0.
   */
  private int handleResponse(Hashtable[] paramArrayOfHashtable)
  {
    if (paramArrayOfHashtable != null)
      try
      {
        if (this.formEngine != null)
        {
          // Reset first so a new page does not stack on the previous layout.
          this.formEngine.reset();
          this.dataReady = this.formEngine.layoutTags(paramArrayOfHashtable, (byte)0);
        }
        if (this.dataReady)
        {
          if (busy) {
            busy = false;
          }
          if (currentRequest.actionCode == 6)
          {
            if (pendingAction == 1)
            {
              requestLogin();
              return 0;
            }
            if (pendingAction == 2)
            {
              // The values come from pendingParams as stored by the payment or score method; a
              // missing key throws here and is caught below.
              submitCoinPayment(this.pendingParams.get("coincount").toString(), this.pendingParams.get("goodsid").toString());
              return 0;
            }
            if (pendingAction == 3)
            {
              submitQbPayment(this.pendingParams.get("goodsid").toString(), this.pendingParams.get("qdcount").toString());
              return 0;
            }
            if (pendingAction == 4)
            {
              submitScore(this.pendingParams.get("_score").toString(), this.pendingParams.get("_curgateid").toString(), this.pendingParams.get("_curgatedesc").toString(), this.pendingParams.get("_allgatenum").toString());
              return 0;
            }
            if (pendingAction == 5)
            {
              requestRecord();
              return 0;
            }
            if (pendingAction == 6)
              requestPointsPage();
            return 0;
          }
          // Reads the field, not the argument, so history navigation is judged by the latest
          // reply.
          if ((this.elementsTable == null) || (this.elementsTable.length <= 0))
            return 0;
          return 1;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    this.menuState = 0;
    return 0;
  }

  /**
   * Maps keys to internal codes: 6 and 7 for the left and right soft keys, 1 to 5 for up, down,
   * left, right and fire. Any other key is returned unchanged. The soft keys are checked first, so
   * they win even if the device also reports a game action for them.
   */
  private static int mapKeyCode(int gameAction, int keyCode)
  {
    if (keyCode == AppConfig.softLeftKey)
      keyCode = 6;
    else if (keyCode == AppConfig.softRightKey)
      keyCode = 7;
    else
      switch (gameAction)
      {
      case Canvas.UP:
        keyCode = 1;
        break;
      case Canvas.DOWN:
        keyCode = 2;
        break;
      case Canvas.LEFT:
        keyCode = 3;
        break;
      case Canvas.RIGHT:
        keyCode = 4;
        break;
      case Canvas.FIRE:
        keyCode = 5;
        break;
      default:
        break;
      }
    return keyCode;
  }

  /**
   * Runs one key press. The loop exists only so that FIRE with the menu open can be handled again
   * as code 6 and reach the soft-key branch.
   */
  final void handleKey(int paramInt)
  {
    while (true)
    {
      if (paramInt == 0)
        return;
      int i = AppConfig.canvas.getGameAction(paramInt);
      // While a message box is open, keys only answer it and never reach the page or the menu.
      if (this.messageShown)
      {
        int k = mapKeyCode(i, paramInt);
        switch (this.messageType)
        {
        case 0:
          switch (k)
          {
          case 6:
            this.messageShown = false;
            ServerRequest localServerRequest2 = new ServerRequest();
            localServerRequest2.type = 0;
            Hashtable localHashtable = null;
            // Session parameters are used only when PribeNexMain.agentInfo is set; otherwise null
            // is saved.
            if (PribeNexMain.agentInfo != null)
              localHashtable = AppConfig.sessionParams;
            if ((localHashtable != null) && (localHashtable.get("_sid") != null))
              localHashtable.remove("_sid");
            if ((localHashtable != null) && (localHashtable.get("_uid") != null))
              localHashtable.remove("_uid");
            // The session is saved without _sid and _uid before action 10 is sent, so the stored
            // state no longer holds them.
            ByteCodec.saveState(ByteCodec.encodeTable(localHashtable));
            localServerRequest2.actionCode = 10;
            openRequest(localServerRequest2);
            return;
          case 7:
            this.messageShown = false;
            break;
          default:
            break;
          }
          return;
        case 1:
          switch (k)
          {
          case 6:
            this.messageShown = false;
            // The flag is cleared before handleSoftKey(7) runs, so that call cancels the transfer
            // instead of asking again.
            this.pointsUpload = false;
            if (loadState == 0)
            {
              handleSelection();
              return;
            }
            handleSoftKey(7);
            return;
          case 7:
            this.messageShown = false;
            return;
          default:
            return;
          }
        default:
          break;
        }
        return;
      }
      ServerRequest localServerRequest1 = this.formEngine.getSelectedTag();
      // A focused input tag (type 1, state 0) gets the key first, but only while the page has
      // focus.
      if ((localServerRequest1 != null) && (this.menuState == 0) && (localServerRequest1.type == 1) && (localServerRequest1.state == 0))
      {
        this.currentInput = ((InputItem)localServerRequest1.item);
        if (textInputMode)
        {
          if (i == Canvas.FIRE)
          {
            String str;
            // Password fields open empty; other fields start with their initial text. Keys other
            // than FIRE fall through to navigation.
            if (this.currentInput.inputType() == TextField.PASSWORD)
              str = "";
            else
              str = this.currentInput.initialText;
            showTextBox(this.currentInput, "请输入", str, this.currentInput.inputType());
            return;
          }
        }
        else if (this.currentInput.active)
        {
          // An active field feeds keys to the matching T9 handler. When the handler declines a
          // key, the field is deactivated and the key falls through to navigation. Other input
          // types stay active.
          switch (this.currentInput.inputType())
          {
          case TextField.NUMERIC:
            if (numberInput.handleKey(paramInt, i, this.currentInput))
              return;
            this.currentInput.active = false;
            break;
          case TextField.PASSWORD:
            if (textInput.handleKey(paramInt, i, this.currentInput))
              return;
            this.currentInput.active = false;
            break;
          default:
            break;
          }
        }
        else if (i == Canvas.FIRE)
        {
          // The first FIRE only activates the field; typing starts with the next key.
          this.currentInput.active = true;
          return;
        }
      }
      int j = mapKeyCode(i, paramInt);
      switch (j)
      {
      case 1:
        if (this.menuState == 0)
        {
          this.formEngine.scrollUp(0);
        }
        else if (this.menuState == 1)
        {
          // The menu wraps and skips entry 2 while there is no next page. For example, moving up
          // from 3 lands on 2 and steps on to 1.
          this.menuSelection -= 1;
          if (this.menuSelection < 0)
            this.menuSelection = (this.menuItems.length - 1);
          if ((this.menuSelection == 2) && (!hasNextPage()))
            this.menuSelection -= 1;
        }
        return;
      case 2:
        if (this.menuState == 0)
        {
          this.formEngine.scrollDown(1);
        }
        else if (this.menuState == 1)
        {
          // Moving down wraps 5 to 0 and moves 1 to 3 when entry 2 is skipped.
          this.menuSelection += 1;
          if (this.menuSelection >= this.menuItems.length)
            this.menuSelection = 0;
          if ((this.menuSelection == 2) && (!hasNextPage()))
            this.menuSelection += 1;
        }
        return;
      case 3:
        if (this.menuState == 0)
          this.formEngine.scrollUp(2);
        return;
      case 4:
        if (this.menuState == 0)
          this.formEngine.scrollDown(3);
        return;
      case 5:
        if (this.menuState == 0)
        {
          new StringBuffer("===== dealRequest link!=== type = ").append(this.formEngine.getSelectedTag().type).toString();
          // FIRE on the page opens the focused tag through openRequest.
          openRequest(this.formEngine.getSelectedTag());
          return;
        }
        // fire with the menu open acts as the left soft key
        paramInt = 6;
        continue;
      case 6:
      case 7:
        // While idle the soft keys act directly; while loading they go to handleSoftKey.
        if (loadState == 0)
        {
          if (j == 6)
          {
            switch (this.leftCommandIndex)
            {
            case 0:
              this.menuSelection = 0;
              // The label of menu entry 4 follows whether the session holds a _uid.
              if ((AppConfig.sessionParams != null) && (AppConfig.sessionParams.get("_uid") != null))
              {
                this.loggedIn = true;
                this.menuItems[4] = "5.注销登录";
              }
              else
              {
                this.loggedIn = false;
                this.menuItems[4] = "5.QQ登录";
              }
              this.menuState = 1;
              setSoftKeys(1, 3);
              break;
            case 1:
              this.menuState = 0;
              handleSelection();
              break;
            // Left command 7 reopens the current request and replaces AppConfig.canvas with a new
            // AppState.
            case 7:
              openRequest(currentRequest);
              AppConfig.canvasActive = false;
              AppConfig.canvas = new AppState();
              break;
            default:
              break;
            }
            return;
          }
          if (j == 7)
          {
            switch (this.rightCommandIndex)
            {
            case 3:
              this.menuState = 0;
              setSoftKeys(0, hasPreviousPage() ? 5 : 6);
              break;
            case 5:
              // Back only moves pageIndex and lays out the stored elements again. The entries stay
              // in pageStack, so the menu's forward entry can return to them.
              if ((pageIndex > 0) && (pageIndex < this.pageStack.size()))
              {
                PageEntry localPageEntry2 = (PageEntry)this.pageStack.elementAt(--pageIndex);
                handleResponse(localPageEntry2.elements);
              }
              if (!hasPreviousPage())
                setSoftKeys(0, 6);
              break;
            default:
              break;
            }
          }
          return;
        }
        if ((loadState == 1) || (loadState == 2))
          handleSoftKey(j);
        return;
      default:
        return;
      }
    }
  }

  /**
   * Clears the numeric T9 buffer.
   */
  static void resetInput()
  {
    numberInput.setText("");
  }

  /**
   * Clears the text T9 buffer, sets lower case and closes its picker before a new edit.
   */
  static void initInputMode()
  {
    textInput.setText("");
    textInput.caseMode = T9Input.CASE_LOWER;
    textInput.closePicker(false);
  }

  /**
   * Shows a TextBox limited to input.maxSize with OK and back commands, and remembers the current
   * screen for commandAction. The MIDP TextBox constructor throws if the starting text is longer
   * than maxSize.
   */
  private void showTextBox(InputItem input, String title, String text, int constraints)
  {
    this.textBox = new TextBox(title, text, input.maxSize, constraints);
    this.textBox.addCommand(confirmCommand);
    this.textBox.addCommand(backCommand);
    this.textBox.setCommandListener(this);
    this.previousDisplay = this.display.getCurrent();
    this.display.setCurrent(this.textBox);
    setSoftKeys(0, hasPreviousPage() ? 5 : 6);
  }

  /**
   * Dispatches on request type: 0, 2, 5 and 9 go to the network, 1 edits an input field, 7 logs
   * out, and any other type is ignored. A null request does nothing.
   */
  public final void openRequest(ServerRequest paramServerRequest)
  {
    if (paramServerRequest == null)
      return;
    byte[] arrayOfByte;
    switch (paramServerRequest.type)
    {
    case 0:
    case 2:
    case 5:
    case 9:
      // A type 2 request needs text confirmed in the TextBox first; without it the call only
      // returns to idle.
      if ((paramServerRequest.type == 2) && (inputText.equals("")))
      {
        loadState = 0;
        return;
      }
      if (!paramServerRequest.path.equals(""))
      {
        // A path starting with "http" is handed to ByteCodec.openUrl and no request is queued.
        if (paramServerRequest.path.substring(0, 4).equals("http"))
        {
          ByteCodec.openUrl(paramServerRequest.path);
          loadState = 0;
        }
        else
        {
          // A request with a path is sent without calling prepare; the altPath and empty-path
          // branches call prepare first.
          currentRequest = paramServerRequest;
          arrayOfByte = buildRequestBody(currentRequest);
          sendRequest(arrayOfByte, 0);
        }
      }
      else if (!paramServerRequest.altPath.equals(""))
      {
        // Action code 4095 on an altPath request means logout rather than a network call.
        if (paramServerRequest.actionCode == 4095)
        {
          loadState = 0;
          logout();
        }
        else
        {
          currentRequest = paramServerRequest;
          currentRequest.prepare();
          arrayOfByte = buildRequestBody(currentRequest);
          sendRequest(arrayOfByte, 0);
        }
      }
      else
      {
        currentRequest = paramServerRequest;
        currentRequest.prepare();
        arrayOfByte = buildRequestBody(currentRequest);
        sendRequest(arrayOfByte, 0);
      }
      break;
    case 1:
      loadState = 0;
      this.currentInput = ((InputItem)paramServerRequest.item);
      // Only inputs of kind 1 open the TextBox from here.
      if (this.currentInput.kind == 1)
        showTextBox(this.currentInput, this.currentInput.label, this.currentInput.initialText, this.currentInput.inputType());
      break;
    case 7:
      logout();
      break;
    default:
      break;
    }
  }

  /**
   * Sends a coin payment as action 14 when the session holds both _uuid and _sid, or hasSession is
   * set. Otherwise it sends action 6 and stores the arguments with the game and cp ids. Setting
   * hasSession makes the replay, pendingAction 2, take the first branch.
   */
  public final void submitCoinPayment(String coinCount, String goodsId)
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if (((AppConfig.sessionParams.containsKey("_uuid")) && (AppConfig.sessionParams.containsKey("_sid"))) || (hasSession))
    {
      localServerRequest.postParams = new Hashtable();
      // Hashtable rejects null values, so a missing _uid, _sid or _pwd is sent as an empty string.
      if (AppConfig.sessionParams.get("_uid") == null)
        localServerRequest.postParams.put("_uid", "");
      else
        localServerRequest.postParams.put("_uid", AppConfig.sessionParams.get("_uid"));
      if (AppConfig.sessionParams.get("_sid") == null)
        localServerRequest.postParams.put("_sid", "");
      else
        localServerRequest.postParams.put("_sid", AppConfig.sessionParams.get("_sid"));
      if (AppConfig.sessionParams.get("_pwd") == null)
        localServerRequest.postParams.put("_pwd", "");
      else
        localServerRequest.postParams.put("_pwd", AppConfig.sessionParams.get("_pwd"));
      localServerRequest.postParams.put("coincount", coinCount);
      localServerRequest.postParams.put("goodsid", goodsId);
      localServerRequest.actionCode = 14;
    }
    else
    {
      localServerRequest.actionCode = 6;
      this.pendingParams.put("coincount", coinCount);
      this.pendingParams.put("goodsid", goodsId);
      this.pendingParams.put("gameid", new Integer(AppConfig.gameId));
      this.pendingParams.put("cpid", new Integer(AppConfig.cpId));
      hasSession = true;
    }
    openRequest(localServerRequest);
  }

  /**
   * Works like submitCoinPayment but sends action 11 without _pwd, with the score and stage
   * fields. Its replay is pendingAction 4. It sets pointsUpload first, prints any exception from
   * openRequest and always returns true.
   */
  public final boolean submitScore(String score, String gateId, String gateDescription, String gateCount)
  {
    ServerRequest localServerRequest = new ServerRequest();
    this.pointsUpload = true;
    localServerRequest.type = 0;
    if (((AppConfig.sessionParams.containsKey("_uuid")) && (AppConfig.sessionParams.containsKey("_sid"))) || (hasSession))
    {
      localServerRequest.postParams = new Hashtable();
      if (AppConfig.sessionParams.get("_uid") == null)
        localServerRequest.postParams.put("_uid", "");
      else
        localServerRequest.postParams.put("_uid", AppConfig.sessionParams.get("_uid"));
      if (AppConfig.sessionParams.get("_sid") == null)
        localServerRequest.postParams.put("_sid", "");
      else
        localServerRequest.postParams.put("_sid", AppConfig.sessionParams.get("_sid"));
      localServerRequest.postParams.put("_score", score);
      localServerRequest.postParams.put("_curgateid", gateId);
      localServerRequest.postParams.put("_curgatedesc", gateDescription);
      localServerRequest.postParams.put("_allgatenum", gateCount);
      localServerRequest.actionCode = 11;
    }
    else
    {
      localServerRequest.actionCode = 6;
      this.pendingParams.put("_score", score);
      this.pendingParams.put("_curgateid", gateId);
      this.pendingParams.put("_curgatedesc", gateDescription);
      this.pendingParams.put("_allgatenum", gateCount);
      this.pendingParams.put("gameid", new Integer(AppConfig.gameId));
      this.pendingParams.put("cpid", new Integer(AppConfig.cpId));
      hasSession = true;
    }
    try
    {
      openRequest(localServerRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return true;
  }

  /**
   * True only when an earlier history entry exists, that is when pageIndex is at least 1.
   */
  private static boolean hasPreviousPage()
  {
    if (pageIndex > 0)
      return true;
    return false;
  }

  /**
   * With an empty history, -1 < -1 is false, so there is no next page.
   */
  private boolean hasNextPage()
  {
    if (pageIndex < this.pageStack.size() - 1)
      return true;
    return false;
  }

  /**
   * Same session test and empty-string rule as submitCoinPayment, but it sends goodsid and qdcount
   * as action 15. Its replay is pendingAction 3.
   */
  public final void submitQbPayment(String goodsId, String qdCount)
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if (((AppConfig.sessionParams.containsKey("_uuid")) && (AppConfig.sessionParams.containsKey("_sid"))) || (hasSession))
    {
      localServerRequest.postParams = new Hashtable();
      if (AppConfig.sessionParams.get("_uid") == null)
        localServerRequest.postParams.put("_uid", "");
      else
        localServerRequest.postParams.put("_uid", AppConfig.sessionParams.get("_uid"));
      if (AppConfig.sessionParams.get("_sid") == null)
        localServerRequest.postParams.put("_sid", "");
      else
        localServerRequest.postParams.put("_sid", AppConfig.sessionParams.get("_sid"));
      if (AppConfig.sessionParams.get("_pwd") == null)
        localServerRequest.postParams.put("_pwd", "");
      else
        localServerRequest.postParams.put("_pwd", AppConfig.sessionParams.get("_pwd"));
      localServerRequest.postParams.put("goodsid", goodsId);
      localServerRequest.postParams.put("qdcount", qdCount);
      localServerRequest.actionCode = 15;
    }
    else
    {
      localServerRequest.actionCode = 6;
      this.pendingParams.put("qdcount", qdCount);
      this.pendingParams.put("goodsid", goodsId);
      this.pendingParams.put("gameid", new Integer(AppConfig.gameId));
      this.pendingParams.put("cpid", new Integer(AppConfig.cpId));
      hasSession = true;
    }
    openRequest(localServerRequest);
  }

  /**
   * Repaints only when some screen is current, a home screen is configured and the current screen
   * is not that home screen.
   */
  public final void repaintIfNeeded()
  {
    if (AppConfig.canvas == null)
      return;
    if ((this.display != null) && (this.display.getCurrent() != null) && (AppConfig.homeScreen != null) && (this.display.getCurrent() != AppConfig.homeScreen))
    {
      AppConfig.canvas.repaint();
      return;
    }
  }

  /**
   * Paints the whole screen in order: background, laid-out page, soft-key bar, then the progress
   * bar or the clock, the soft-key labels, the menu and finally the message box. The box is drawn
   * last so it stays on top.
   */
  final void drawScreen(Graphics paramGraphics)
  {
    paramGraphics.setFont(ByteCodec.font);
    paramGraphics.setColor(AppConfig.backgroundColor);
    paramGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
    AppConfig.drawBackground(paramGraphics, 0);
    if (this.formEngine != null)
      this.formEngine.paint(paramGraphics);
    // The page painter may have narrowed the clip, so it is reset before the bar is drawn.
    paramGraphics.setClip(0, 0, canvasWidth, canvasHeight);
    int m = canvasHeight - softKeyBarHeight;
    // progress bar width, at most 112 pixels
    int j = canvasWidth - 84 > 112 ? 112 : canvasWidth - 84;
    // The bar is centred. At width 176 it is 92 pixels wide at x 42; at width 240 it is capped at
    // 112 at x 64.
    int i = canvasWidth - j >> 1;
    drawSeparator(paramGraphics, 0, m, canvasWidth, softKeyBarHeight);
    AppConfig.drawBackground(paramGraphics, 2);
    paramGraphics.setColor(AppConfig.textColor);
    if (loadState != 0)
    {
      paramGraphics.setColor(268068);
      paramGraphics.fillRect(i, m + 2, j, ByteCodec.font.getHeight());
      // The filled part is proportional; 45 percent of 92 pixels gives 41.
      int k = progressPercent * j / 100;
      AppConfig.fillImage(paramGraphics, i + 1, m + 2, k, ByteCodec.font.getHeight(), AppConfig.progressImage);
      paramGraphics.setColor(AppConfig.borderColor);
      paramGraphics.drawRect(i, m + 2, j, ByteCodec.font.getHeight());
      paramGraphics.setColor(AppConfig.textColor);
      paramGraphics.drawString(new StringBuffer("连接中...").append(progressPercent).append("%").toString(), canvasWidth >> 1, m + 5, Graphics.HCENTER | Graphics.TOP);
      paramGraphics.setColor(AppConfig.hintColor);
      String str3 = null;
      // The hint text depends on the current request's action code, and some codes show one only
      // while entering.
      if ((currentRequest.actionCode == 6) || (currentRequest.isLocation))
      {
        str3 = "正在连接中，请稍候...";
      }
      else if ((currentRequest.actionCode == 10) && (entering))
        str3 = "正在进入联网专区...";
      else if (currentRequest.actionCode == 11)
        str3 = "正在连接中，请稍候...";
      else if ((currentRequest.actionCode == 12) && (entering))
        str3 = "正在进入积分页面...";
      else if (currentRequest.actionCode == 14)
        str3 = "正在请求金豆支付...";
      else if (currentRequest.actionCode == 15)
        str3 = "正在请求Q币支付...";
      if (str3 != null)
        paramGraphics.drawString(str3, canvasWidth >> 1, m >> 1, Graphics.HCENTER | Graphics.TOP);
    }
    else
    {
      paramGraphics.setColor(AppConfig.hintColor);
      // Shows the time as zero-padded hours and minutes, for example 9:05 becomes "09 : 05".
      this.clock = Calendar.getInstance();
      int k = this.clock.get(Calendar.HOUR_OF_DAY);
      int i1 = this.clock.get(Calendar.MINUTE);
      String str1;
      if (k < 10)
        str1 = new StringBuffer("0").append(k).toString();
      else
        str1 = new StringBuffer().append(k).toString();
      str1 = new StringBuffer(String.valueOf(str1)).append(" : ").toString();
      if (i1 < 10)
        str1 = new StringBuffer(String.valueOf(str1)).append("0").append(i1).toString();
      else
        str1 = new StringBuffer(String.valueOf(str1)).append(i1).toString();
      paramGraphics.drawString(str1, canvasWidth >> 1, m + 5, Graphics.HCENTER | Graphics.TOP);
    }
    if (this.messageShown)
    {
      paramGraphics.drawString(this.leftLabel, 5, m + 3, Graphics.LEFT | Graphics.TOP);
      paramGraphics.drawString(this.rightLabel, canvasWidth - 5, m + 3, Graphics.RIGHT | Graphics.TOP);
    }
    else
    {
      paramGraphics.drawString(softKeyLabels[this.leftCommandIndex], 5, m + 3, Graphics.LEFT | Graphics.TOP);
      paramGraphics.drawString(softKeyLabels[this.rightCommandIndex], canvasWidth - 5, m + 3, Graphics.RIGHT | Graphics.TOP);
      if (this.menuState == 1)
      {
        // The menu is one bar height per item plus 6, for example 6 × 22 + 6 = 138, and its bottom
        // edge sits on top of the soft-key bar.
        int i4 = softKeyBarHeight * this.menuItems.length + 6;
        int i5 = ByteCodec.font.stringWidth(this.menuItems[0]);
        drawMenu(paramGraphics, i5 + 20, i4, 0, m - i4, i5, this.menuItems, this.menuSelection);
      }
    }
    if (this.messageShown)
      drawMessageBox(paramGraphics);
  }

  /**
   * Draws the message box just above the soft-key bar. The height is (font height + 4) per line,
   * plus 8, plus one bar height. With a 16-pixel font and two lines that is 40 + 8 + 22 = 70,
   * placed at canvasHeight − 70 − 22.
   */
  private void drawMessageBox(Graphics paramGraphics)
  {
    int k = 4;
    int j = (ByteCodec.font.getHeight() + 4) * this.messageLines.length + 2 * k + softKeyBarHeight;
    int i = canvasHeight - j - softKeyBarHeight;
    paramGraphics.setColor(731974);
    paramGraphics.fillRect(0, i, canvasWidth, j);
    AppConfig.fillImage(paramGraphics, 0, i, canvasWidth, softKeyBarHeight, AppConfig.headerImage);
    paramGraphics.setColor(666180);
    paramGraphics.drawRect(0, i, canvasWidth - 1, j - 1);
    paramGraphics.setColor(1924759);
    paramGraphics.drawRect(1, i + 1, canvasWidth - 3, j - 3);
    paramGraphics.setColor(731972);
    paramGraphics.drawLine(k, i + softKeyBarHeight, canvasWidth - k, i + softKeyBarHeight);
    paramGraphics.setColor(1004935);
    paramGraphics.drawLine(k, i + softKeyBarHeight + 1, canvasWidth - k, i + softKeyBarHeight + 1);
    i += k;
    paramGraphics.setColor(16750848);
    paramGraphics.drawString("提示 :", 8, i, Graphics.LEFT | Graphics.TOP);
    i += softKeyBarHeight;
    for (int m = 0; m < this.messageLines.length; m++)
    {
      paramGraphics.drawString(this.messageLines[m], 8, i, Graphics.LEFT | Graphics.TOP);
      i += ByteCodec.font.getHeight() + k;
    }
  }

  /**
   * Resets the progress state, marks loading, closes the menu and sets the right key to 3 so the
   * user can cancel, then queues an HTTP request built from currentRequest. The reply comes back
   * through onResponse or onError on this object.
   */
  private void sendRequest(byte[] paramArrayOfByte, int paramInt)
  {
    retryCount = 0;
    progressDone = false;
    loadState = 1;
    progressMode = 1;
    this.menuState = 0;
    setSoftKeys(0, 3);
    String str;
    // With no path or altPath the request goes to serverUrl or the default endpoint. Otherwise
    // path, or altPath when path is empty, is appended to the fixed host.
    if ((currentRequest.path.equals("")) && (currentRequest.altPath.equals("")))
    {
      if ((serverUrl != null) && (!serverUrl.equals("")))
        str = serverUrl;
      else
        str = "http://forum.example/sngame/svtdo2";
    }
    else
    {
      String str3 = currentRequest.path.equals("") ? currentRequest.altPath : currentRequest.path;
      str = new StringBuffer("http://forum.example").append(str3).toString();
    }
    HttpRequest localHttpRequest = new HttpRequest(str, paramArrayOfByte, this);
    // buildRequestBody returns null when the parameters cannot be encoded or the length check
    // fails, and then the request goes out as GET.
    if (paramArrayOfByte == null)
      localHttpRequest.setMethod("GET");
    else
      localHttpRequest.setMethod("POST");
    this.communicator.addRequest(localHttpRequest);
  }

  /**
   * Builds the packet: byte 2, the total length, short 100, a 4-byte field, cp id, game id, the
   * key length and key, the uuid length and uuid, another 4-byte field, the action code, the
   * encoded parameters, and byte 3. The result goes through ByteCodec.transform. It returns null
   * if the request or its encoded parameters are null.
   */
  private static byte[] buildRequestBody(ServerRequest paramServerRequest)
  {
    if (paramServerRequest == null)
      return null;
    byte[] arrayOfByte1 = ByteCodec.encodeTable(paramServerRequest.postParams);
    if (arrayOfByte1 == null)
      return null;
    byte[] arrayOfByte2 = ByteCodec.transform(AppConfig.keyData);
    int i = arrayOfByte2.length;
    // At most 32 key bytes go into the packet.
    if (i > 32)
      i = 32;
    String str = "";
    if (AppConfig.sessionParams.containsKey("_uuid"))
      str = (String)AppConfig.sessionParams.get("_uuid");
    byte[] arrayOfByte3 = new byte[0];
    try
    {
      // The uuid is encoded as UTF-8, retrying with the lower-case charset name if the first name
      // is rejected.
      arrayOfByte3 = str.getBytes("UTF-8");
    }
    catch (Exception localException1)
    {
      try
      {
        arrayOfByte3 = str.getBytes("utf-8");
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      localException1.printStackTrace();
    }
    // The fixed parts add up to 21 bytes before the key. With a 32-byte key, a 10-byte uuid and 50
    // parameter bytes the total is 21 + 32 + 2 + 10 + 4 + 2 + 50 + 1 = 122.
    int j = 21 + i;
    j += 2;
    j += arrayOfByte3.length;
    j += 4;
    j += 2;
    j += arrayOfByte1.length;
    j++;
    // packet: start marker 2, header, key, uuid, action code, parameters, end marker 3
    byte[] arrayOfByte4 = new byte[j];
    int m = 0;
    arrayOfByte4[(m++)] = 2;
    ByteCodec.writeInt(arrayOfByte4, m, j);
    m += 4;
    ByteCodec.writeShort(arrayOfByte4, m, (short)100);
    m += 2;
    // Each writeLong call is followed by a 4-byte advance, matching the 4 bytes counted for it in
    // the length.
    ByteCodec.writeLong(arrayOfByte4, m, 3L);
    m += 4;
    ByteCodec.writeInt(arrayOfByte4, m, AppConfig.cpId);
    m += 4;
    ByteCodec.writeInt(arrayOfByte4, m, AppConfig.gameId);
    m += 4;
    ByteCodec.writeShort(arrayOfByte4, m, (short)i);
    m += 2;
    ByteCodec.writeBytes(arrayOfByte4, m, arrayOfByte2, i);
    m += i;
    ByteCodec.writeShort(arrayOfByte4, m, (short)arrayOfByte3.length);
    m += 2;
    ByteCodec.writeBytes(arrayOfByte4, m, arrayOfByte3, arrayOfByte3.length);
    m += arrayOfByte3.length;
    ByteCodec.writeLong(arrayOfByte4, m, 0L);
    m += 4;
    ByteCodec.writeShort(arrayOfByte4, m, paramServerRequest.actionCode);
    m += 2;
    ByteCodec.writeBytes(arrayOfByte4, m, arrayOfByte1, arrayOfByte1.length);
    m += arrayOfByte1.length;
    arrayOfByte4[(m++)] = 3;
    // If the offsets written do not match the computed length, no packet is returned.
    if (j != m)
      return null;
    return ByteCodec.transform(arrayOfByte4);
  }

  /**
   * Sends action 10 with the _uid and _sid keys once the session has a _uuid or hasSession is set.
   * Otherwise it first sends action 6. Unlike the payment methods, it does not require _sid.
   */
  final void requestLogin()
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if ((!AppConfig.sessionParams.containsKey("_uuid")) && (!hasSession))
    {
      localServerRequest.actionCode = 6;
      hasSession = true;
    }
    else
    {
      if (localServerRequest.keys == null)
        localServerRequest.keys = new Vector();
      if (!localServerRequest.keys.contains("_uid"))
        localServerRequest.keys.addElement("_uid");
      if (!localServerRequest.keys.contains("_sid"))
        localServerRequest.keys.addElement("_sid");
      localServerRequest.actionCode = 10;
      requestingSession = true;
    }
    openRequest(localServerRequest);
  }

  /**
   * Sends action 19 with the _uid and _sid keys when the session has a _uuid or hasSession is set.
   * Otherwise it sends action 6 and stores the ids for the replay, pendingAction 5.
   */
  final void requestRecord()
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if ((AppConfig.sessionParams.containsKey("_uuid")) || (hasSession))
    {
      if (localServerRequest.keys == null)
        localServerRequest.keys = new Vector();
      if (!localServerRequest.keys.contains("_uid"))
        localServerRequest.keys.addElement("_uid");
      if (!localServerRequest.keys.contains("_sid"))
        localServerRequest.keys.addElement("_sid");
      localServerRequest.actionCode = 19;
      requestingSession = true;
    }
    else
    {
      localServerRequest.actionCode = 6;
      hasSession = true;
      this.pendingParams.put("gameid", new Integer(AppConfig.gameId));
      this.pendingParams.put("cpid", new Integer(AppConfig.cpId));
    }
    try
    {
      openRequest(localServerRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Same flow as requestRecord but with action 12; drawScreen shows the points-entry hint for it
   * while entering. Its replay is pendingAction 6.
   */
  final void requestPointsPage()
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if ((AppConfig.sessionParams.containsKey("_uuid")) || (hasSession))
    {
      if (localServerRequest.keys == null)
        localServerRequest.keys = new Vector();
      if (!localServerRequest.keys.contains("_uid"))
        localServerRequest.keys.addElement("_uid");
      if (!localServerRequest.keys.contains("_sid"))
        localServerRequest.keys.addElement("_sid");
      localServerRequest.actionCode = 12;
      requestingSession = true;
    }
    else
    {
      localServerRequest.actionCode = 6;
      hasSession = true;
      this.pendingParams.put("gameid", new Integer(AppConfig.gameId));
      this.pendingParams.put("cpid", new Integer(AppConfig.cpId));
    }
    try
    {
      openRequest(localServerRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Builds a one-element text page and lays it out like a server reply, then returns to idle.
   * Because handleResponse returns 0 for it, the page is not added to the history. A null message
   * uses the built-in network-interruption text in a three-slot array whose last two slots stay
   * null.
   */
  private void showMessagePage(byte paramByte, String paramString)
  {
    Hashtable[] localObject;
    if (paramString == null)
    {
      localObject = new Hashtable[3];
      localObject[0] = new Hashtable();
      localObject[0].put("tpp", "text");
      localObject[0].put("va", "尊敬的用户，可能由于网络问题，连接暂时中断，请重试");
    }
    else
    {
      localObject = new Hashtable[1];
      localObject[0] = new Hashtable();
      localObject[0].put("tpp", "text");
      localObject[0].put("va", paramString);
    }
    this.elementsTable = localObject;
    handleResponse(this.elementsTable);
    loadState = 0;
    progressMode = 0;
  }

  /**
   * The arguments index softKeyLabels; for example (0, 5) shows the menu label on the left and the
   * back label on the right.
   */
  private void setSoftKeys(int left, int right)
  {
    this.leftCommandIndex = left;
    this.rightCommandIndex = right;
  }

  /**
   * Draws the pop-up menu at vertical offset y with rows one bar height tall. Text is offset by
   * (width − textWidth) / 2, which is 10 pixels when the text is 80 wide and the menu 100. The
   * selected row gets the selection image.
   */
  private void drawMenu(Graphics paramGraphics, int width, int height, int x, int y, int textWidth, String[] items, int selected)
  {
    paramGraphics.setColor(AppConfig.panelColor);
    paramGraphics.fillRect(0, y, width, height);
    paramGraphics.setColor(534079);
    paramGraphics.drawRect(0, y, width - 1, height - 1);
    paramGraphics.setColor(AppConfig.panelBorderColor);
    paramGraphics.drawRect(1, y + 1, width - 3, height - 3);
    paramGraphics.setColor(1991325);
    paramGraphics.drawRect(1, y + 1, width - 3, height - 3);
    for (int i = 0; i < items.length; i++)
    {
      if (i == selected)
      {
        AppConfig.fillImage(paramGraphics, 3, y + 2 + i * softKeyBarHeight, width - 7, softKeyBarHeight, AppConfig.selectImage);
        paramGraphics.setColor(AppConfig.menuSelectColor);
      }
      else
      {
        paramGraphics.setColor(AppConfig.menuColor);
      }
      // the "forward" entry is greyed out when there is no next page
      if ((i == 2) && (!hasNextPage()))
        paramGraphics.setColor(9803157);
      paramGraphics.drawString(items[i], (width - textWidth >> 1), y + 4 + i * softKeyBarHeight, Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * Advances the progress bar on each call. While loading it creeps up by 1 every eighth call and
   * stops at 90. After a reply it rises 15 per call, so 40 reaches 100 after four calls. At 100,
   * with data ready, a non-location request, an existing canvas and canShowPage set, it shows the
   * canvas and resets all progress state.
   */
  public final void tick()
  {
    // The tick counter is incremented only while both earlier conditions hold.
    if ((loadState == 1) && (progressPercent < 90) && (progressTicks++ % 8 == 0))
      progressPercent++;
    if (progressMode > 0)
    {
      if (progressDone)
      {
        progressPercent += 15;
        if (progressPercent > 100)
          progressPercent = 100;
      }
      if ((progressPercent == 100) && (this.dataReady) && (!currentRequest.isLocation) && (AppConfig.canvas != null) && (canShowPage))
      {
        AppConfig.display.setCurrent(AppConfig.canvas);
        progressMode = 0;
        loadState = 0;
        this.menuState = 0;
        progressPercent = 0;
        progressTicks = 0;
        progressDone = false;
        if (entering)
          entering = false;
        setSoftKeys(0, hasPreviousPage() ? 5 : 6);
      }
      return;
    }
  }

  /**
   * Handles the soft keys while a request is loading. Code 7 closes an open menu, asks for
   * confirmation during a score upload, or cancels every queued request and shows a cancellation
   * page. Code 6 opens or closes the menu.
   */
  private void handleSoftKey(int paramInt)
  {
    if (paramInt == 7)
    {
      if (this.menuState == 1)
      {
        switch (this.rightCommandIndex)
        {
        case 3:
          this.menuState = 0;
          setSoftKeys(0, 3);
          break;
        default:
          break;
        }
      }
      else if (this.pointsUpload)
      {
        showMessage(1, "你确定要取消上传积分吗?");
      }
      else
      {
        this.communicator.cancelAll();
        progressPercent = 0;
        progressTicks = 0;
        progressDone = false;
        showMessagePage((byte)2, "连接已经取消，请从菜单选择返回游戏或选择专区首页再次重新进入！");
        this.menuState = 0;
        // The history entry at pageIndex is dropped and the index steps back one. When there is no
        // earlier entry, the back key is blanked instead.
        if ((pageIndex > 0) && (pageIndex < this.pageStack.size()))
        {
          this.pageStack.removeElementAt(pageIndex);
          pageIndex -= 1;
        }
        else
        {
          setSoftKeys(0, 6);
        }
      }
    }
    else if (paramInt == 6)
      switch (this.leftCommandIndex)
      {
      case 0:
        this.menuSelection = 0;
        if ((AppConfig.sessionParams != null) && (AppConfig.sessionParams.get("_uid") != null))
        {
          this.loggedIn = true;
          this.menuItems[4] = "5.退出登录";
        }
        else
        {
          this.loggedIn = false;
          this.menuItems[4] = "5.QQ登录";
        }
        this.menuState = 1;
        setSoftKeys(1, 3);
        break;
      case 1:
        this.menuState = 0;
        setSoftKeys(0, 3);
        break;
      default:
        break;
      }
  }

  /**
   * Runs the chosen menu entry. During a score upload it only asks for confirmation. Entry 0
   * re-enters through requestLogin. Entry 1 resends the request of the current history entry, or
   * the last request. Entry 2 moves forward. Entry 3 loads help. Entry 4 confirms logout or loads
   * the login page. Entry 5 returns to the game.
   */
  private void handleSelection()
  {
    if (entering)
      this.formEngine.reset();
    if (this.pointsUpload)
    {
      showMessage(1, "你确定要取消上传积分吗?");
    }
    else
      switch (this.menuSelection)
      {
      case 0:
        requestLogin();
        this.menuState = 0;
        setSoftKeys(0, hasPreviousPage() ? 5 : 3);
        break;
      case 1:
        // Refresh takes the request stored with the page on screen, so it reloads that page even
        // after back or forward.
        if ((pageIndex >= 0) && (pageIndex < this.pageStack.size()))
        {
          PageEntry localPageEntry1 = (PageEntry)this.pageStack.elementAt(pageIndex);
          currentRequest = localPageEntry1.request;
        }
        if (currentRequest != null)
        {
          currentRequest.prepare();
          sendRequest(buildRequestBody(currentRequest), 1);
        }
        this.menuState = 0;
        setSoftKeys(0, hasPreviousPage() ? 5 : 6);
        break;
      case 2:
        if (pageIndex < this.pageStack.size() - 1)
        {
          PageEntry localPageEntry = (PageEntry)this.pageStack.elementAt(++pageIndex);
          handleResponse(localPageEntry.elements);
        }
        this.menuState = 0;
        setSoftKeys(0, hasPreviousPage() ? 5 : 6);
        break;
      case 3:
        // Help and login pages open only after some page has been loaded and the layout still
        // exists.
        if ((this.elementsTable != null) && (this.formEngine != null))
        {
          ServerRequest localServerRequest = new ServerRequest();
          localServerRequest.path = "/sngame/xml/help.xml";
          localServerRequest.actionCode = 1;
          openRequest(localServerRequest);
        }
        this.menuState = 0;
        setSoftKeys(0, hasPreviousPage() ? 5 : 6);
        break;
      case 4:
        if (this.loggedIn)
        {
          showMessage(0, "你确定要注销当前的号码吗?");
        }
        else if ((this.elementsTable != null) && (this.formEngine != null))
        {
          ServerRequest localServerRequest2 = new ServerRequest();
          localServerRequest2.path = "/sngame/xml/login.xml";
          localServerRequest2.actionCode = 1;
          openRequest(localServerRequest2);
        }
        setSoftKeys(0, hasPreviousPage() ? 5 : 6);
        break;
      case 5:
        this.logoutRequested = true;
        logout();
        break;
      default:
        break;
      }
    this.menuState = 0;
  }

  /**
   * Leaves the portal. It blanks respCode and msg only on an explicit request, saves the session,
   * tears down the layout, history, communicator and shared canvas, and shows the home screen. The
   * home screen is set outside the try block, so it appears even if teardown throws.
   */
  final void logout()
  {
    requestingSession = false;
    if (this.logoutRequested)
    {
      AppConfig.sessionParams.remove("respCode");
      AppConfig.sessionParams.remove("msg");
      AppConfig.sessionParams.put("respCode", "");
      AppConfig.sessionParams.put("msg", "");
      this.logoutRequested = false;
    }
    ByteCodec.saveState(ByteCodec.encodeTable(AppConfig.sessionParams));
    try
    {
      this.formEngine.clear(true);
      this.formEngine = null;
      this.elementsTable = null;
      this.previousDisplay = null;
      if (this.pageStack.size() > 0)
      {
        this.pageStack.removeAllElements();
        pageIndex = -1;
      }
      this.communicator.dispose();
      AppConfig.canvasActive = false;
      AppConfig.canvas = null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    this.display.setCurrent(AppConfig.homeScreen);
  }

  /**
   * OK copies the TextBox text into the field and into inputText; both commands restore the saved
   * screen and turn full-screen mode back on. The instanceof test is also false when no field is
   * being edited.
   */
  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (paramCommand == confirmCommand)
    {
      if (this.currentInput instanceof InputItem)
      {
        this.currentInput.setValue(this.textBox.getString());
        inputText = this.textBox.getString();
        this.textBox = null;
      }
      this.display.setCurrent(this.previousDisplay);
      AppConfig.canvas.setFullScreenMode(true);
      this.currentInput = null;
      this.previousDisplay = null;
    }
    else if (paramCommand == backCommand)
    {
      this.display.setCurrent(this.previousDisplay);
      AppConfig.canvas.setFullScreenMode(true);
      this.currentInput = null;
      this.previousDisplay = null;
    }
  }

  /**
   * Paints the soft-key bar background at height paramInt2, paramInt3 wide and paramInt4 tall. A
   * top line is followed by mirrored two-pixel dots from each edge, one topColors entry per pair.
   * Then come one row per stripeColors entry from index 1, and a solid fill. With four stripe
   * colours the rows are y+2 to y+4 and the fill starts at y+5.
   */
  public static void drawSeparator(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int i = 0;
    paramGraphics.setColor(202277);
    paramGraphics.drawLine(0, paramInt2, paramInt3, paramInt2);
    i++;
    for (int j = 0; j < AppConfig.topColors.length; j++)
    {
      paramGraphics.setColor(AppConfig.topColors[j]);
      paramGraphics.drawLine(j << 1, paramInt2 + 1, (j << 1) + 1, paramInt2 + 1);
      paramGraphics.drawLine(paramInt3 - (j << 1) - 1, paramInt2 + 1, paramInt3 - (j << 1) - 2, paramInt2 + 1);
    }
    i++;
    for (int j = 1; j < AppConfig.stripeColors.length; j++)
    {
      paramGraphics.setColor(AppConfig.stripeColors[j]);
      paramGraphics.drawLine(0, paramInt2 + i, paramInt3, paramInt2 + i);
      i++;
    }
    paramGraphics.setColor(70433);
    paramGraphics.fillRect(0, paramInt2 + i, paramInt3, paramInt4 - i);
  }

  /**
   * Takes a finished reply. An empty body shows a busy page. Otherwise the tables are decoded and
   * laid out, and a successful non-location page is recorded in the history. Every path that gets
   * past the empty-body check marks the transfer done so tick can finish it, and closes any
   * message box.
   */
  public final void onResponse(HttpRequest paramHttpRequest)
  {
    this.elementsTable = null;
    byte[] arrayOfByte;
    if ((arrayOfByte = paramHttpRequest.getResponseBytes()) == null)
    {
      showMessagePage((byte)2, "服务器繁忙,无法获取数据,请稍候再试!");
      return;
    }
    this.elementsTable = ByteCodec.decodeTable(arrayOfByte);
    if (1 == handleResponse(this.elementsTable))
    {
      try
      {
        if ((this.elementsTable != null) && (!currentRequest.isLocation))
        {
          // keep at most five pages in the history
          this.currentPage = new PageEntry(this.elementsTable, pageCounter++, currentRequest);
          int j = this.pageStack.size();
          // A new page after going back drops the forward entries. For example, with size 4 and
          // pageIndex 1, entries 3 and 2 are removed and the new page becomes entry 2.
          if (pageIndex != j - 1)
            for (int k = j; k > pageIndex + 1; k--)
              this.pageStack.removeElementAt(k - 1);
          if (this.pageStack.size() < 5)
          {
            pageIndex += 1;
            this.pageStack.addElement(this.currentPage);
          }
          else
          {
            // A full history drops its oldest entry and inserts the new page at pageIndex. With
            // size 5 and pageIndex 4, the page lands last and the index stays 4.
            this.pageStack.removeElementAt(0);
            this.pageStack.insertElementAt(this.currentPage, pageIndex);
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    currentRequest.isLocation = false;
    canShowPage = true;
    progressDone = true;
    this.messageShown = false;
  }

  /**
   * Shows the error title, detail and hint as a message page; with an empty title nothing is shown
   * here.
   */
  public final void onError(HttpRequest paramHttpRequest)
  {
    if (paramHttpRequest.getErrorTitle().length() > 0)
    {
      String str = paramHttpRequest.getErrorTitle() + paramHttpRequest.getErrorDetail() + paramHttpRequest.errorHint;
      showMessagePage((byte)2, str);
    }
  }

  /**
   * Same flow as requestRecord, but takes the game and cp ids as arguments. It registers them
   * through PribeNexMain.setAgent before action 19, or stores them for the replay.
   */
  final void requestGameAgent(int gameId, int cpId)
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if ((AppConfig.sessionParams.containsKey("_uuid")) || (hasSession))
    {
      if (localServerRequest.keys == null)
        localServerRequest.keys = new Vector();
      if (!localServerRequest.keys.contains("_uid"))
        localServerRequest.keys.addElement("_uid");
      if (!localServerRequest.keys.contains("_sid"))
        localServerRequest.keys.addElement("_sid");
      localServerRequest.actionCode = 19;
      PribeNexMain.setAgent(gameId, cpId, "");
      requestingSession = true;
    }
    else
    {
      localServerRequest.actionCode = 6;
      hasSession = true;
      this.pendingParams.put("gameid", new Integer(gameId));
      this.pendingParams.put("cpid", new Integer(cpId));
    }
    try
    {
      openRequest(localServerRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Same flow as requestGameAgent, but sends action 12 to reach the points page.
   */
  final void requestPointsAgent(int gameId, int cpId)
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if ((AppConfig.sessionParams.containsKey("_uuid")) || (hasSession))
    {
      if (localServerRequest.keys == null)
        localServerRequest.keys = new Vector();
      if (!localServerRequest.keys.contains("_uid"))
        localServerRequest.keys.addElement("_uid");
      if (!localServerRequest.keys.contains("_sid"))
        localServerRequest.keys.addElement("_sid");
      localServerRequest.actionCode = 12;
      PribeNexMain.setAgent(gameId, cpId, "");
      requestingSession = true;
    }
    else
    {
      localServerRequest.actionCode = 6;
      hasSession = true;
      this.pendingParams.put("gameid", new Integer(gameId));
      this.pendingParams.put("cpid", new Integer(cpId));
    }
    try
    {
      openRequest(localServerRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Same flow as submitQbPayment, with the game and cp ids passed in and registered through
   * setAgent before action 15 is sent.
   */
  public final void submitGoods(String goodsId, String qdCount, int gameId, int cpId)
  {
    ServerRequest localServerRequest = new ServerRequest();
    localServerRequest.type = 0;
    if (((AppConfig.sessionParams.containsKey("_uuid")) && (AppConfig.sessionParams.containsKey("_sid"))) || (hasSession))
    {
      localServerRequest.postParams = new Hashtable();
      if (AppConfig.sessionParams.get("_uid") == null)
        localServerRequest.postParams.put("_uid", "");
      else
        localServerRequest.postParams.put("_uid", AppConfig.sessionParams.get("_uid"));
      if (AppConfig.sessionParams.get("_sid") == null)
        localServerRequest.postParams.put("_sid", "");
      else
        localServerRequest.postParams.put("_sid", AppConfig.sessionParams.get("_sid"));
      if (AppConfig.sessionParams.get("_pwd") == null)
        localServerRequest.postParams.put("_pwd", "");
      else
        localServerRequest.postParams.put("_pwd", AppConfig.sessionParams.get("_pwd"));
      localServerRequest.postParams.put("goodsid", goodsId);
      localServerRequest.postParams.put("qdcount", qdCount);
      PribeNexMain.setAgent(gameId, cpId, "");
      localServerRequest.actionCode = 15;
    }
    else
    {
      localServerRequest.actionCode = 6;
      this.pendingParams.put("qdcount", qdCount);
      this.pendingParams.put("goodsid", goodsId);
      this.pendingParams.put("gameid", new Integer(gameId));
      this.pendingParams.put("cpid", new Integer(cpId));
      hasSession = true;
    }
    openRequest(localServerRequest);
  }

  /**
   * Same flow as submitScore with explicit ids. Here the session test needs only _uuid or
   * hasSession, with the branch order inverted. setAgent is called before action 11, and the
   * method always returns true.
   */
  public final boolean submitScoreAgent(String score, String gateId, String gateDescription, String gateCount, int gameId, int cpId)
  {
    ServerRequest localServerRequest = new ServerRequest();
    this.pointsUpload = true;
    localServerRequest.type = 0;
    if ((!AppConfig.sessionParams.containsKey("_uuid")) && (!hasSession))
    {
      localServerRequest.actionCode = 6;
      this.pendingParams.put("_score", score);
      this.pendingParams.put("_curgateid", gateId);
      this.pendingParams.put("_curgatedesc", gateDescription);
      this.pendingParams.put("_allgatenum", gateCount);
      this.pendingParams.put("gameid", new Integer(gameId));
      this.pendingParams.put("cpid", new Integer(cpId));
      hasSession = true;
    }
    else
    {
      localServerRequest.postParams = new Hashtable();
      if (AppConfig.sessionParams.get("_uid") == null)
        localServerRequest.postParams.put("_uid", "");
      else
        localServerRequest.postParams.put("_uid", AppConfig.sessionParams.get("_uid"));
      if (AppConfig.sessionParams.get("_sid") == null)
        localServerRequest.postParams.put("_sid", "");
      else
        localServerRequest.postParams.put("_sid", AppConfig.sessionParams.get("_sid"));
      localServerRequest.postParams.put("_score", score);
      localServerRequest.postParams.put("_curgateid", gateId);
      localServerRequest.postParams.put("_curgatedesc", gateDescription);
      localServerRequest.postParams.put("_allgatenum", gateCount);
      PribeNexMain.setAgent(gameId, cpId, "");
      localServerRequest.actionCode = 11;
    }
    try
    {
      openRequest(localServerRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return true;
  }
}
