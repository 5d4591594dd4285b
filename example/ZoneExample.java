import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import PribeNex.AppConfig;
import PribeNex.ForumCanvas;
import PribeNex.InfoListener;
import PribeNex.PribeNexMain;

// A game's screen that opens the online zone for each of its jobs, and sends an SMS.
public class ZoneExample extends MIDlet implements CommandListener, InfoListener {
	private static final String[] JOBS = { "进入专区", "金豆支付", "Q币支付", "上传积分", "我的成绩", "积分页面",
			"他游戏成绩", "他游戏积分", "他游戏上传", "他游戏道具", "发送短信" };
	private static final int OTHER_GAME = 1002;
	private Form form;
	private TextField value = new TextField("数值 (积分/金豆/Q币/号码)", "100", 20, TextField.NUMERIC);
	private TextField text = new TextField("文字 (关卡/道具/短信)", "第一关", 40, TextField.ANY);
	private ChoiceGroup phoneInput = new ChoiceGroup("输入", ChoiceGroup.MULTIPLE, new String[] { "用手机输入框" }, null);
	private StringItem info = new StringItem("专区消息", "");

	protected void startApp() {
		if (form == null) {
			form = new Form("游戏");
			form.append(value);
			form.append(text);
			form.append(phoneInput);
			form.append(info);
			for (int i = 0; i < JOBS.length; i++) {
				form.addCommand(new Command(JOBS[i], Command.SCREEN, i));
			}
			form.setCommandListener(this);
			PribeNexMain.init(this, form, 1001, 2001, "game-key-1001");
			ForumCanvas.setInfoListener(this);
		}
		Display.getDisplay(this).setCurrent(form);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		ForumCanvas.textInputMode = phoneInput.isSelected(0);
		String number = value.getString();
		String words = text.getString();
		switch (c.getPriority()) {
		case 0: PribeNexMain.enterZone(); break;
		case 1: PribeNexMain.payCoins(number, words); break;
		case 2: PribeNexMain.payQCoins(words, number); break;
		case 3: PribeNexMain.uploadScore(number, "1", words, "10"); break;
		case 4: PribeNexMain.showRecords(); break;
		case 5: PribeNexMain.showPoints(); break;
		case 6: PribeNexMain.showGameRecords(OTHER_GAME, 2001); break;
		case 7: PribeNexMain.showGamePoints(OTHER_GAME, 2001); break;
		case 8: PribeNexMain.uploadGameScore(number, "1", words, "10", OTHER_GAME, 2001); break;
		case 9: PribeNexMain.payGoods(words, number, OTHER_GAME, 2001); break;
		default:
			SmsSender sms = new SmsSender();
			if (sms.connect(number)) {
				sms.send(words, 1);
			}
		}
	}

	// the zone reports a bg tag's msg and respCode
	public void notifyInfo(boolean shown) {
		info.setText(AppConfig.sessionParams.get("msg") + " (respCode " + AppConfig.sessionParams.get("respCode") + ")");
	}
}
