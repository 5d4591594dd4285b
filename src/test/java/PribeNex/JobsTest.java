package PribeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

// Each job as the example game calls it, for a new player: the session request comes first.
public class JobsTest {
	/**
	 * Each test starts with no zone open and an empty session, as a first-time player would.
	 */
	@Before
	public void newPlayer() throws Exception {
		Phone.boot();
		Phone.leave();
		AppConfig.sessionParams = new Hashtable();
	}

	@After
	public void close() {
		Phone.leave();
		// Clears the slow server address one test points at.
		ForumCanvas.serverUrl = "";
	}

	private static String page(String title) throws Exception {
		Phone.shows(title);
		return Phone.text();
	}

	private static void backInGameWith(String msg) throws Exception {
		// Waits for both: the game's screen is back and the zone has left its msg.
		Phone.waitFor(() -> AppConfig.display.getCurrent() == AppConfig.homeScreen && AppConfig.sessionParams.containsKey("msg"));
		assertEquals(msg, AppConfig.sessionParams.get("msg"));
		// An unpaid payment leaves respCode -1.
		assertEquals("-1", AppConfig.sessionParams.get("respCode"));
	}

	private static void uploaded() throws Exception {
		PribeNexMain.uploadScore("70", "3", "火山", "10");
		page("上传积分");
		Phone.leave();
	}

	@Test
	public void enterZoneShowsProgressThenTheHomePage() throws Exception {
		PribeNexMain.enterZone();
		// loadState is 1 right after the call, so the session request has started before any page
		// is shown.
		assertEquals(1, ForumCanvas.loadState);
		Phone.screen();
		assertTrue(page("联网专区").contains("欢迎你，游客"));
		assertTrue(AppConfig.sessionParams.containsKey("_uuid"));
	}

	@Test
	public void payCoinsIsUnpaid() throws Exception {
		PribeNexMain.payCoins("5", "sword");
		backInGameWith("金豆支付未完成：账户未付款");
	}

	@Test
	public void payQCoinsIsUnpaid() throws Exception {
		PribeNexMain.payQCoins("sword", "2");
		backInGameWith("Q币支付未完成：账户未付款");
	}

	@Test
	public void uploadScore() throws Exception {
		PribeNexMain.uploadScore("70", "3", "火山", "10");
		assertTrue(page("上传积分").contains("成绩已上传：第3关 火山，70分"));
	}

	@Test
	public void showRecordsListsTheScores() throws Exception {
		// A score must be uploaded before records and points can show it.
		uploaded();
		PribeNexMain.showRecords();
		String text = page("我的成绩");
		assertTrue(text, text.contains("第3关 火山：70分"));
	}

	@Test
	public void showPointsAddsTheScoresUp() throws Exception {
		uploaded();
		PribeNexMain.showPoints();
		assertTrue(page("我的积分").contains("积分合计：70"));
	}

	@Test
	public void anotherGamesScoreRecordsAndPoints() throws Exception {
		PribeNexMain.uploadGameScore("40", "1", "森林", "5", 1002, 2001);
		assertTrue(page("上传积分").contains("40分"));
		Phone.leave();
		PribeNexMain.showGameRecords(1002, 2001);
		assertTrue(page("我的成绩").contains("第1关 森林：40分"));
		Phone.leave();
		PribeNexMain.showGamePoints(1002, 2001);
		assertTrue(page("我的积分").contains("积分合计：40"));
		Phone.leave();
		// Points are kept per game, so this game still has 0 after another game's 40.
		PribeNexMain.showPoints();
		assertTrue(page("我的积分").contains("积分合计：0"));
	}

	@Test
	public void payGoodsOfAnotherGameIsUnpaid() throws Exception {
		PribeNexMain.payGoods("shield", "3", 1002, 2001);
		backInGameWith("Q币支付未完成：账户未付款");
	}

	@Test
	public void menuHelpBackForwardSignInOutAndReturnToTheGame() throws Exception {
		Phone.enter();
		// Help is reached from the first menu entry with two DOWNs.
		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		page("帮助");
		// The right soft key goes back to the home page.
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("联网专区", ForumCanvas.pageTitle);
		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals("帮助", ForumCanvas.pageTitle);

		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		page("QQ登录");
		// FIRE opens each field for typing, and DOWN moves on to the next field and then to the
		// button.
		Phone.press(Phone.FIRE, '1', '2', '3', Phone.DOWN, Phone.FIRE, '4', Phone.DOWN, Phone.FIRE);
		assertTrue(page("联网专区").contains("欢迎你，123"));
		assertEquals("123", AppConfig.sessionParams.get("_uid"));

		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals("联网专区", ForumCanvas.pageTitle);
		Phone.press(Phone.SOFT_LEFT);
		// Signing out sends the session request again, so loadState goes back to 1.
		Phone.waitFor(() -> ForumCanvas.loadState == 1);
		assertTrue(page("联网专区").contains("欢迎你，游客"));
		assertFalse(AppConfig.sessionParams.containsKey("_uid"));

		// UP from the first menu entry reaches the entry that returns to the game.
		Phone.press(Phone.SOFT_LEFT, Phone.UP, Phone.FIRE);
		Phone.waitFor(() -> AppConfig.display.getCurrent() == AppConfig.homeScreen);
		Object session = AppConfig.sessionParams.get("_uuid");
		// With the table emptied, only the saved record can bring the session back through init.
		AppConfig.sessionParams = new Hashtable();
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		PribeNexMain.init(game, AppConfig.homeScreen, 1001, 2001, "game-key-1001");
		assertEquals(session, AppConfig.sessionParams.get("_uuid"));
	}

	@Test
	public void rightSoftKeyCancelsALoadingPage() throws Exception {
		Phone.enter();
		// This page stays in flight until Phone.gate is released.
		ForumCanvas.serverUrl = "http://forum.example/t/slow";
		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE);
		Phone.inFlight();
		Phone.press(Phone.SOFT_RIGHT);
		Phone.gate.release();
		// Gives the worker time to drop the late answer.
		Thread.sleep(300);
		assertEquals("连接已经取消，请从菜单选择返回游戏或选择专区首页再次重新进入！\n", Phone.text());
		// After the cancel, loading is idle.
		assertEquals(0, ForumCanvas.loadState);
	}
}
