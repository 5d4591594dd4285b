package PribeNex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

// MicroEmulator without a window, running the example game against the server stand-in, once per test JVM;
// pages under /t/ answer the tests: packet keeps what was sent, slow waits for the gate.
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final Vector packets = new Vector();
	static final Semaphore entered = new Semaphore(0);
	static final Semaphore gate = new Semaphore(0);
	private static HttpServer server;

	interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * Runs once per JVM: later calls find the server and return, so every test shares one MIDlet
	 * and its static state.
	 */
	static synchronized void boot() throws Exception {
		if (server != null) {
			return;
		}
		// The server listens on the proxy port, so each request the phone sends through the proxy
		// lands here; the property must be set or this throws.
		server = ZoneServer.start(Integer.getInteger("http.proxyPort").intValue());
		server.createContext("/t/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is read to its end before answering, so /t/packet keeps the whole packet.
			for (int n; (n = in.read()) >= 0;) {
				body.write(n);
			}
			int code = path.equals("/t/missing") ? 404 : path.equals("/t/moved") ? 302 : 200;
			String answer = "<page><e tpp=\"title\" va=\"" + path + "\"/></page>";
			if (path.equals("/t/packet")) {
				packets.addElement(ByteCodec.transform(body.toByteArray()));
			} else if (path.equals("/t/slow")) {
				entered.release();
				// Holds the server's handler thread (ZoneServer.start sets no executor), so every
				// later request also waits until the test releases one permit of gate.
				gate.acquireUninterruptibly();
			} else if (code == 302) {
				exchange.getResponseHeaders().set("Location", "http://forum.example/t/ok");
			}
			byte[] out = answer.getBytes("UTF-8");
			// -1 sends the 302 with no body.
			exchange.sendResponseHeaders(code, code == 302 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(code == 302 ? new byte[0] : out);
			exchange.close();
		});
		// The system class loader makes the MIDlet share the test's classes, so the statics read
		// here are the ones it sets.
		Headless.main(new String[] { "--usesystemclassloader", "ZoneExample" });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && AppConfig.homeScreen != null);
	}

	// a request to /t/slow has reached the server and waits for the gate
	static void inFlight() throws Exception {
		if (!entered.tryAcquire(15, TimeUnit.SECONDS)) {
			throw new AssertionError("no request in flight");
		}
	}

	static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: load " + ForumCanvas.loadState + ", title " + ForumCanvas.pageTitle + ", screen " + AppConfig.display.getCurrent());
			}
			Thread.sleep(20);
		}
	}

	// waits until the zone shows the page of this title and has no request left
	static void shows(String title) throws Exception {
		waitFor(() -> {
			HttpCommunicator communicator = (HttpCommunicator) field(PribeNexMain.forum, "communicator");
			// An empty queue alone would pass while the worker still handles the last request;
			// WAITING means it has nothing in hand.
			return ForumCanvas.loadState == 0 && title.equals(ForumCanvas.pageTitle) && AppConfig.display.getCurrent() == AppConfig.canvas
					&& HttpCommunicator.getQueue(communicator).isEmpty() && ((Thread) field(communicator, "worker")).getState() == Thread.State.WAITING;
		});
	}

	// enters the zone as the game does and waits for its home page
	static void enter() throws Exception {
		boot();
		PribeNexMain.enterZone();
		shows("联网专区");
	}

	// back to the game, as 6.返回游戏 does
	static void leave() {
		if (AppConfig.canvas != null) {
			PribeNexMain.forum.logout();
		}
	}

	// a page handed to the zone as its server would answer
	static void page(String elements) throws Exception {
		// Never sent: its data goes straight to onResponse, as if the server had answered.
		HttpRequest answer = new HttpRequest(null, null, null);
		answer.setData(("<page>" + elements + "</page>").getBytes("UTF-8"));
		PribeNexMain.forum.onResponse(answer);
		// Paints on the event thread, so the page is drawn before this returns.
		screen();
	}

	// keys on the Canvas, on the phone's event thread between its paints
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			// Each key waits until the one before it has been handled.
			onPhone(() -> ((AppState) AppConfig.canvas).keyPressed(key));
		}
		screen();
	}

	static Image screen() throws Exception {
		Image image = Image.createImage(AppConfig.screenWidth, AppConfig.screenHeight);
		onPhone(() -> PribeNexMain.forum.drawScreen(image.getGraphics()));
		return image;
	}

	private static void onPhone(Runnable action) throws Exception {
		Semaphore done = new Semaphore(0);
		AppConfig.display.callSerially(() -> {
			action.run();
			done.release();
		});
		// Blocks until the action has run after the events already queued by callSerially.
		done.acquire();
	}

	static Object field(Object owner, String name) throws Exception {
		// Only fields declared by the object's own class are found, not those of a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static PageLayout layout() throws Exception {
		return (PageLayout) field(PribeNexMain.forum, "formEngine");
	}

	// the values of the page's tags, one a line
	static String text() throws Exception {
		StringBuilder text = new StringBuilder();
		for (Hashtable tag : (Hashtable[]) field(PribeNexMain.forum, "elementsTable")) {
			// A tag with no va adds the line null.
			text.append(tag.get("va")).append('\n');
		}
		return text.toString();
	}

	// the parameters of the last packet kept by /t/packet
	static Hashtable lastParams() throws Exception {
		waitFor(() -> !packets.isEmpty());
		byte[] packet = (byte[]) packets.lastElement();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		// Header up to the key length: 1+4+2+4+4+4 = 19 bytes.
		in.skipBytes(19);
		in.skipBytes(in.readShort());
		// The _uuid as readUTF keeps it, then an int and the action code: 4+2 = 6.
		in.skipBytes(in.readShort() + 6);
		// From here up to the final end byte 3 are the parameters; the first table is returned.
		return ByteCodec.decodeTable(Arrays.copyOfRange(packet, packet.length - in.available(), packet.length - 1))[0];
	}
}
