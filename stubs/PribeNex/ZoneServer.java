/*
 * Stand-in for the zone's server (a game's server with sign-in and billing, which can't be had here):
 * a plain HTTP server on 127.0.0.1 that clients reach through their http.proxyHost/http.proxyPort, with
 * the host forum.example kept as the code names it. It reads each packet of ForumCanvas back and answers
 * an XML page made from what it got: a session, the home page, a plain sign-in (any number and password),
 * the scores it keeps for each player and game, and billing that is always unpaid.
 * main starts it, then MicroEmulator's window with the MIDlet named in the arguments.
 */
package PribeNex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ZoneServer implements HttpHandler {
	private static final String LINKS = text("我的成绩", "url=\"/sngame/svtdo2\" cmd=\"19\"") + text("我的积分", "url=\"/sngame/svtdo2\" cmd=\"12\"")
			+ text("QQ登录", "href=\"/sngame/xml/login.xml\"") + text("帮助", "href=\"/sngame/xml/help.xml\"");
	private static final String LOGIN = "<e tpp=\"title\" va=\"QQ登录\"/>" + text("QQ号码:", "")
			+ "<e tpp=\"txtinput\" nm=\"_uin\" typ=\"2\" len=\"120\" sz=\"10\" bi=\"1\"/><e tpp=\"newline\"/>" + text("密码:", "")
			+ "<e tpp=\"pwdinput\" nm=\"_pwd\" typ=\"65536\" len=\"120\" sz=\"16\" bi=\"1\"/><e tpp=\"newline\"/>"
			+ "<e tpp=\"button\" va=\"登录\" url=\"/sngame/svtdo2\" cmd=\"10\" bi=\"1\"/>";
	private static final String HELP = "<e tpp=\"title\" va=\"帮助\"/>"
			+ text("联网专区是游戏的网上家园。在这里你可以上传每一关的成绩，查看自己的成绩和积分，和其他玩家比一比。", "")
			+ text("用上下键在链接之间移动，确定键打开链接。左软键打开菜单：专区首页、刷新、前进、帮助、QQ登录和返回游戏。右软键回到上一页，连接时取消连接。", "")
			+ text("登录时输入QQ号码和密码：号码用数字键输入；密码用多次按键输入字母，#键切换大小写和数字，*键选择符号，左键或清除键删除。", "")
			+ text("金豆和Q币用来购买游戏道具，支付的结果会告诉游戏。积分由每一关的成绩累加而成。", "");
	private final Hashtable scores = new Hashtable();
	private final String picture;
	private int sessions;

	private ZoneServer() throws Exception {
		BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x1E5A8C));
		g.fillRect(0, 0, 48, 24);
		g.setColor(Color.ORANGE);
		g.fillOval(14, 2, 20, 20);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		picture = Base64.getEncoder().encodeToString(png.toByteArray());
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new ZoneServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("http.proxyPort", 18079).intValue());
		org.microemu.app.Main.main(args);
	}

	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String page;
			if (path.endsWith("/help.xml")) {
				page = HELP;
			} else if (path.endsWith("/login.xml")) {
				page = LOGIN;
			} else {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = exchange.getRequestBody().read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				page = answer(ByteCodec.transform(body.toByteArray()));
			}
			byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><page>" + page + "</page>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	// start byte 2, length, version, cpId, gameId, key, _uuid, action code, parameters, end byte 3
	private synchronized String answer(byte[] packet) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		in.skipBytes(11);
		in.readInt();
		int gameId = in.readInt();
		in.skipBytes(in.readShort());
		String uuid = in.readUTF();
		in.readInt();
		int action = in.readShort();
		Hashtable[] tables = ByteCodec.decodeTable(Arrays.copyOfRange(packet, packet.length - in.available(), packet.length - 1));
		Hashtable params = tables.length > 0 ? tables[0] : new Hashtable();
		String player = uuid + "/" + gameId;
		Vector kept = (Vector) scores.get(player);
		if (kept == null) {
			kept = new Vector();
			scores.put(player, kept);
		}
		switch (action) {
		case 6:
			return "<e tpp=\"savearg\" nm=\"_uuid\" va=\"" + (uuid.length() > 0 ? uuid : "u" + System.currentTimeMillis() + "-" + (++sessions)) + "\"/>";
		case 10:
			return home(params);
		case 11:
			kept.addElement(new String[] { value(params, "_score"), value(params, "_curgateid"), value(params, "_curgatedesc") });
			return "<e tpp=\"title\" va=\"上传积分\"/>" + text("成绩已上传：第" + value(params, "_curgateid") + "关 "
					+ value(params, "_curgatedesc") + "，" + value(params, "_score") + "分", "") + LINKS;
		case 19:
		case 12:
			String page = action == 19 ? "<e tpp=\"title\" va=\"我的成绩\"/>" : "<e tpp=\"title\" va=\"我的积分\"/>";
			int total = 0;
			for (int i = 0; i < kept.size(); i++) {
				String[] score = (String[]) kept.elementAt(i);
				total += Integer.parseInt(score[0]);
				if (action == 19) {
					page += text("第" + score[1] + "关 " + score[2] + "：" + score[0] + "分", "");
				}
			}
			return page + text("积分合计：" + total, "") + LINKS;
		case 14:
		case 15:
			return "<e tpp=\"bg\" msg=\"" + (action == 14 ? "金豆" : "Q币") + "支付未完成：账户未付款\" va=\"-1\"/>";
		default:
			return text("未知的请求：" + action, "");
		}
	}

	// the home page; with _uin and _pwd it is the answer to the sign-in
	private String home(Hashtable params) {
		String uid = value(params, "_uid");
		String page = "";
		if (params.containsKey("_uin")) {
			if (value(params, "_uin").length() == 0 || value(params, "_pwd").length() == 0) {
				return "<e tpp=\"title\" va=\"QQ登录\"/>" + text(value(params, "_uin").length() == 0 ? "请输入QQ号码" : "请输入密码", "") + LINKS;
			}
			uid = value(params, "_uin");
			page = "<e tpp=\"savearg\" nm=\"_uid\" va=\"" + uid + "\"/><e tpp=\"savearg\" nm=\"_sid\" va=\"s" + System.currentTimeMillis() + "\"/>";
		}
		return page + "<e tpp=\"title\" va=\"联网专区\"/>" + text("欢迎你，" + (uid.length() > 0 ? uid : "游客"), "")
				+ "<e tpp=\"pic\" id=\"1\" ac=\"1\" va=\"" + picture + "\"/><e tpp=\"newline\"/>"
				+ "<e tpp=\"partline\" space=\"4\" height=\"6\" va=\"2\" color=\"2000524\"/><e tpp=\"newline\"/>" + LINKS;
	}

	private static String value(Hashtable params, String name) {
		return params.containsKey(name) ? (String) params.get(name) : "";
	}

	// a line of text; a link when attributes are given
	private static String text(String words, String link) {
		return "<e tpp=\"text\" va=\"" + words + "\" " + link + "/><e tpp=\"newline\"/>";
	}
}
