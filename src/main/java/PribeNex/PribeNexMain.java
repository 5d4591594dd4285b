package PribeNex;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// what a game calls: init once, then one call for each job of the zone
public final class PribeNexMain
{
  static String agentInfo;
  static ForumCanvas forum;
  private static int gameId;
  private static int cpId;

  // the game's MIDlet, the screen to return to, its ids and key; restores the saved session
  public static void init(MIDlet paramMIDlet, Displayable paramDisplayable, int paramInt1, int paramInt2, String paramString)
  {
    AppConfig.midlet = paramMIDlet;
    AppConfig.display = Display.getDisplay(paramMIDlet);
    AppConfig.homeScreen = paramDisplayable;
    AppConfig.keyData = paramString.getBytes();
    gameId = paramInt1;
    cpId = paramInt2;
    byte[] arrayOfByte = ByteCodec.loadState();
    if (arrayOfByte != null)
    {
      Hashtable[] arrayOfHashtable = ByteCodec.decodeTable(arrayOfByte);
      if (arrayOfHashtable.length > 0)
        AppConfig.sessionParams = arrayOfHashtable[0];
    }
  }

  static void setAgent(int paramInt1, int paramInt2, String paramString)
  {
    AppConfig.gameId = paramInt1;
    AppConfig.cpId = paramInt2;
    agentInfo = paramString;
  }

  // a new Canvas and ForumCanvas for the job; its number resumes it after the session request
  private static ForumCanvas open(int paramInt1, int paramInt2, int paramInt3)
  {
    setAgent(paramInt2, paramInt3, "");
    AppState localAppState = new AppState();
    AppConfig.canvas = localAppState;
    forum = new ForumCanvas(AppConfig.screenWidth, AppConfig.screenHeight, AppConfig.display);
    ForumCanvas.pendingAction = paramInt1;
    // idle until the job's request, whatever the last zone was left doing
    ForumCanvas.loadState = 0;
    AppConfig.canvasActive = true;
    new Thread(localAppState).start();
    AppConfig.display.setCurrent(localAppState);
    return forum;
  }

  public static void enterZone()
  {
    ForumCanvas.entering = true;
    open(1, gameId, cpId).requestLogin();
  }

  public static void payCoins(String paramString1, String paramString2)
  {
    open(2, gameId, cpId).submitCoinPayment(paramString1, paramString2);
  }

  public static void payQCoins(String paramString1, String paramString2)
  {
    open(3, gameId, cpId).submitQbPayment(paramString1, paramString2);
  }

  public static void uploadScore(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    open(4, gameId, cpId).submitScore(paramString1, paramString2, paramString3, paramString4);
  }

  public static void showRecords()
  {
    open(5, gameId, cpId).requestRecord();
  }

  public static void showPoints()
  {
    open(6, gameId, cpId).requestPointsPage();
  }

  // the same jobs for the game that the ids name
  public static void showGameRecords(int paramInt1, int paramInt2)
  {
    open(5, paramInt1, paramInt2).requestGameAgent(paramInt1, paramInt2);
  }

  public static void showGamePoints(int paramInt1, int paramInt2)
  {
    open(6, paramInt1, paramInt2).requestPointsAgent(paramInt1, paramInt2);
  }

  public static void uploadGameScore(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2)
  {
    open(4, paramInt1, paramInt2).submitScoreAgent(paramString1, paramString2, paramString3, paramString4, paramInt1, paramInt2);
  }

  public static void payGoods(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    open(3, paramInt1, paramInt2).submitGoods(paramString1, paramString2, paramInt1, paramInt2);
  }
}
