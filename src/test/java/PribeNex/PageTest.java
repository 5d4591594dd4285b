package PribeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PageTest {
	@Before
	public void open() throws Exception {
		Phone.enter();
	}

	@After
	public void close() {
		Phone.leave();
	}

	private static int pixel(int x, int y) throws Exception {
		int[] rgb = new int[1];
		Phone.screen().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void longTextWrapsAndKeysMoveFromLinkToLinkAndScroll() throws Exception {
		// Each element is one tag, and tpp names its kind. This text is far wider than the screen.
		StringBuilder page = new StringBuilder("<e tpp=\"text\" va=\"");
		for (int i = 0; i < 12; i++) {
			page.append("一段很长的说明文字");
		}
		page.append("\"/><e tpp=\"newline\"/>");
		for (int i = 1; i <= 12; i++) {
			page.append("<e tpp=\"text\" va=\"link ").append(i).append("\" href=\"/t/").append(i).append("\"/><e tpp=\"newline\"/>");
		}
		Phone.page(page.toString());
		int lines = 0;
		for (Object item : (Vector) Phone.field(Phone.layout(), "items")) {
			// The wrapped pieces of the unlinked text carry tagIndex -1, one per line in order,
			// each within the width less 7 px.
			if (((Item) item).tagIndex == -1) {
				assertEquals(lines++, ((Item) item).line);
				assertTrue(((Item) item).x + ((Item) item).getWidth() <= AppConfig.screenWidth - 7);
			}
		}
		assertTrue(lines > 3);
		// The first link is selected when the page opens.
		assertEquals("link 1", Phone.layout().getSelectedTag().value);

		Phone.press(Phone.DOWN);
		assertEquals("link 2", Phone.layout().getSelectedTag().value);
		// 40 presses are more than the 11 moves needed, so the selection stops at the last link
		// and the page has scrolled.
		for (int i = 0; i < 40; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals("link 12", Phone.layout().getSelectedTag().value);
		assertTrue((Integer) Phone.field(Phone.layout(), "firstVisibleLine") > 0);
		for (int i = 0; i < 40; i++) {
			Phone.press(Phone.UP);
		}
		assertEquals("link 1", Phone.layout().getSelectedTag().value);
		assertEquals(0, Phone.field(Phone.layout(), "firstVisibleLine"));
	}

	@Test
	public void typedFieldsAreWhatTheButtonSends() throws Exception {
		ForumCanvas.inputText = "";
		Phone.page("<e tpp=\"txtinput\" nm=\"_uin\" typ=\"2\" len=\"100\" sz=\"10\" bi=\"1\"/><e tpp=\"newline\"/>"
				+ "<e tpp=\"pwdinput\" nm=\"_pwd\" typ=\"65536\" len=\"100\" sz=\"16\" bi=\"1\"/><e tpp=\"newline\"/>"
				+ "<e tpp=\"button\" va=\"登录\" url=\"/t/packet\" cmd=\"10\" bi=\"1\"/>");
		Phone.packets.removeAllElements();
		// FIRE on the button with both fields empty sends nothing, and loading stays idle.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Thread.sleep(300);
		assertTrue(Phone.packets.isEmpty());
		assertEquals(0, ForumCanvas.loadState);

		// LEFT takes back the '4', so the first field holds 123.
		Phone.press(Phone.UP, Phone.UP, Phone.FIRE, '1', '2', '3', '4', Phone.LEFT, Phone.DOWN, Phone.FIRE);
		// These presses give the password field Bd4#.
		Phone.press('2', '2', '#', '3', '#', '4', '*', Phone.RIGHT, Phone.FIRE);
		// Four characters are drawn as four stars.
		assertEquals("****", ((InputItem) Phone.layout().getSelectedTag().item).displayText);
		Phone.press(Phone.DOWN, Phone.FIRE);
		Hashtable params = Phone.lastParams();
		assertEquals("123", params.get("_uin"));
		assertEquals("Bd4#", params.get("_pwd"));
		Phone.shows("/t/packet");
	}

	@Test
	public void centredItemsSitInTheMiddleAndLargeTextTakesItsOwnSize() throws Exception {
		Phone.page("<e tpp=\"text\" va=\"居中\" ac=\"1\"/><e tpp=\"newline\"/><e tpp=\"pic\" ac=\"1\"/><e tpp=\"newline\"/>"
				+ "<e tpp=\"button\" va=\"登录\" ac=\"1\"/><e tpp=\"newline\"/>"
				+ "<e tpp=\"text\" va=\"大字\" size=\"16\" style=\"1\"/><e tpp=\"newline\"/><e tpp=\"text\" va=\"小字\"/>");
		Vector items = (Vector) Phone.field(Phone.layout(), "items");
		// Centred items may sit 1 px off the middle, since halving rounds down.
		int middle = (Integer) Phone.field(Phone.layout(), "wrapWidth") / 2;
		assertEquals(0, ((Item) items.elementAt(0)).line);
		for (int i = 1; i <= 2; i++) {
			Item item = (Item) items.elementAt(i);
			assertTrue(i + ": " + item.x, Math.abs(item.x + item.getWidth() / 2 - middle) <= 1);
		}
		// size 16 and style 1 are Font.SIZE_LARGE and Font.STYLE_BOLD.
		Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Item big = (Item) items.elementAt(3);
		assertEquals(large.stringWidth("大字"), big.getWidth());
		// The next line starts one large font's height lower.
		assertEquals(big.y + large.getHeight(), ((Item) items.elementAt(4)).y);
	}

	@Test
	public void saveargKeepsTheSessionAndBgReturnsToTheGame() throws Exception {
		boolean[] told = new boolean[1];
		ForumCanvas.setInfoListener(shown -> told[0] = true);
		Phone.page("<e tpp=\"savearg\" nm=\"_uid\" va=\"Q9\"/><e tpp=\"savearg\" nm=\"_sid\" va=\"S9\"/>");
		assertEquals("Q9", AppConfig.sessionParams.get("_uid"));
		assertEquals("S9", AppConfig.sessionParams.get("_sid"));
		// savearg only stores values; it does not call the listener.
		assertFalse(told[0]);

		// The bg tag's va becomes respCode.
		Phone.page("<e tpp=\"bg\" msg=\"已支付\" va=\"0\"/>");
		assertTrue(told[0]);
		assertEquals("已支付", AppConfig.sessionParams.get("msg"));
		assertEquals("0", AppConfig.sessionParams.get("respCode"));
		Phone.waitFor(() -> AppConfig.display.getCurrent() == AppConfig.homeScreen);
	}

	@Test
	public void picDrawsItsPngAndAnUnknownIdTheErrorImage() throws Exception {
		// A plain red 10 by 10 png, sent in the page as Base64.
		BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		// The first row of the page sits 2 px below the title line. Pixel (8, top + 2) falls
		// inside both the picture and the error image.
		int top = ForumCanvas.titleOffset + 2;
		Phone.page("<e tpp=\"pic\" id=\"1\" va=\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/>");
		assertEquals(0xFF0000, pixel(8, top + 2));
		// A pic without an id draws the error image.
		Phone.page("<e tpp=\"pic\"/>");
		assertEquals(0xCCCCCC, pixel(8, top + 2));
	}
}
