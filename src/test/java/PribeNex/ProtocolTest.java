package PribeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProtocolTest implements Navigable {
	private final Vector got = new Vector();
	private HttpCommunicator communicator;

	@Before
	public void open() throws Exception {
		Phone.enter();
		// A communicator of the test's own, so its requests and listener stay apart from the
		// zone's.
		communicator = new HttpCommunicator(20);
		communicator.start();
	}

	@After
	public void close() {
		communicator.dispose();
		Phone.leave();
		// The phone lives on through later tests, so the URL set here is put back.
		ForumCanvas.serverUrl = "";
	}

	public void onResponse(HttpRequest request) {
		got.addElement(new String(request.getResponseBytes()));
	}

	public void onError(HttpRequest request) {
		got.addElement("error " + request.getErrorTitle() + "|" + request.getErrorDetail() + request.errorHint);
	}

	private HttpRequest send(String path, int priority) {
		HttpRequest request = new HttpRequest("http://forum.example" + path, null, this);
		request.priority = priority;
		communicator.addRequest(request);
		return request;
	}

	private static String page(String path) {
		return "<page><e tpp=\"title\" va=\"" + path + "\"/></page>";
	}

	@Test
	public void packetOfAScoreReadsBack() throws Exception {
		// Out of the zone first, so the score goes up as from the game.
		Phone.leave();
		AppConfig.sessionParams = new Hashtable();
		AppConfig.sessionParams.put("_uuid", "U1");
		AppConfig.sessionParams.put("_sid", "S1");
		ForumCanvas.serverUrl = "http://forum.example/t/packet";
		Phone.packets.removeAllElements();
		PribeNexMain.uploadScore("90", "2", "a&b <\"2\">", "10");
		Hashtable params = Phone.lastParams();
		// The zone also shows the answer; waiting for it leaves the phone idle for the next test.
		Phone.shows("/t/packet");

		byte[] packet = (byte[]) Phone.packets.lastElement();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		assertEquals(2, in.readByte());
		// The length counts the whole packet, start and end bytes included.
		assertEquals(packet.length, in.readInt());
		assertEquals(100, in.readShort());
		assertEquals(3, in.readInt());
		assertEquals(2001, in.readInt());
		assertEquals(1001, in.readInt());
		byte[] key = new byte[in.readShort()];
		in.readFully(key);
		// The key goes through the same transform as the packet body.
		assertEquals("game-key-1001", new String(ByteCodec.transform(key)));
		assertEquals("U1", in.readUTF());
		assertEquals(0, in.readInt());
		// 11 is the action ZoneServer keeps as a score.
		assertEquals(11, in.readShort());
		assertEquals(3, packet[packet.length - 1]);
		assertEquals("90", params.get("_score"));
		// &, <, " and > survive the round trip unchanged.
		assertEquals("a&b <\"2\">", params.get("_curgatedesc"));
		assertEquals("S1", params.get("_sid"));
		// A key missing from the session is sent anyway, with an empty value.
		assertEquals("", params.get("_uid"));
	}

	@Test
	public void decodeTableReadsEachElementWithEntities() throws Exception {
		// The declaration, a newline and single quotes are accepted; &amp; and hex character
		// references are decoded.
		Hashtable[] tags = ByteCodec.decodeTable("<?xml version=\"1.0\"?><page>\n<e tpp=\"text\" va=\"A &amp; B &#x4E2D;\"/><e tpp='newline'/></page>".getBytes("UTF-8"));
		assertEquals(2, tags.length);
		assertEquals("A & B 中", tags[0].get("va"));
		assertEquals("newline", tags[1].get("tpp"));
	}

	@Test
	public void deliversFollowsRedirectsAndReportsErrors() throws Exception {
		send("/t/ok", 0);
		send("/t/moved", 0);
		send("/t/missing", 0);
		Phone.waitFor(() -> got.size() == 3);
		assertEquals(page("/t/ok"), got.elementAt(0));
		assertEquals(page("/t/ok"), got.elementAt(1));
		// A 404 is an error with the status line as its detail.
		assertEquals("error |Response code: 404 Not Found", got.elementAt(2));

		// Port 1 makes the next connection fail with an IOException; the old port is put back even
		// if the wait times out.
		String port = System.setProperty("http.proxyPort", "1");
		try {
			send("/t/ok", 0);
			Phone.waitFor(() -> got.size() == 4);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertTrue(got.elementAt(3).toString(), got.elementAt(3).toString().startsWith("error 服务器繁忙, 无法读取数据!, 请稍后再试|IOException: "));
	}

	@Test
	public void priorityRequestGoesFirstAndCancelDropsOnlyTheOneInFlight() throws Exception {
		// The slow request holds the worker and the server until the gate opens, so one and two
		// queue behind it.
		send("/t/slow", 0);
		Phone.inFlight();
		send("/t/one", 0);
		send("/t/two", 5);
		Phone.gate.release();
		Phone.waitFor(() -> got.size() == 3);
		// Priority 5 overtakes the earlier priority 0 request.
		assertEquals(page("/t/two"), got.elementAt(1));
		assertEquals(page("/t/one"), got.elementAt(2));

		send("/t/slow", 0);
		Phone.inFlight();
		send("/t/one", 0);
		// Drops the slow answer in flight and the request still queued; two, added after, is
		// delivered.
		communicator.cancelAll();
		Phone.gate.release();
		send("/t/two", 0);
		Phone.waitFor(() -> got.size() == 4);
		// Time for a dropped answer to arrive late, which would make five.
		Thread.sleep(200);
		assertEquals(4, got.size());
		assertEquals(page("/t/two"), got.elementAt(3));
	}

	@Test
	public void prepareSendsSessionKeysAndLinkArguments() throws Exception {
		Phone.page("<e tpp=\"vsturl\" vsturl=\"http://forum.example/t/packet\"/><e tpp=\"text\" va=\"x\"/>");
		Phone.leave();
		AppConfig.sessionParams.put("_uid", "Q1");
		AppConfig.sessionParams.remove("_sid");
		Phone.packets.removeAllElements();
		PribeNexMain.showRecords();
		Hashtable params = Phone.lastParams();
		assertEquals("Q1", params.get("_uid"));
		assertEquals("", params.get("_sid"));

		Phone.shows("/t/packet");
		Phone.page("<e tpp=\"text\" va=\"go\" url=\"/t/packet\" cmd=\"19\" la=\"a=1&amp;b=x y\"/>");
		Phone.packets.removeAllElements();
		Phone.press(Phone.FIRE);
		params = Phone.lastParams();
		assertEquals("1", params.get("a"));
		assertEquals("x y", params.get("b"));
		Phone.shows("/t/packet");
	}
}
