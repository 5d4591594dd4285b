import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SmsSenderTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private SmsSender sendAndWait(SmsSender sender, int count) throws Exception {
		PrintStream out = System.out;
		// Each message is printed to System.out, so output is caught with autoflush and put back
		// in finally.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			sender.send("hello", count);
			long end = System.currentTimeMillis() + 5000;
			// Status stays 0 while sending; 5 seconds at most.
			while (sender.status == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// Lets a late print show up before out is restored.
			Thread.sleep(50);
		} finally {
			System.setOut(out);
		}
		return sender;
	}

	@Test
	public void sendsTheTextCountTimes() throws Exception {
		SmsSender sender = new SmsSender();
		assertEquals(true, sender.connect("10086"));
		sendAndWait(sender, 2);
		assertEquals(1, sender.status);
		assertEquals("SMS to sms://10086: hello\nSMS to sms://10086: hello\n", printed.toString("UTF-8"));
	}

	@Test
	public void aSecondSendOnTheClosedConnectionFailsWithStatusMinusOne() throws Exception {
		SmsSender sender = new SmsSender();
		sender.connect("10086");
		assertEquals(1, sendAndWait(sender, 1).status);
		printed.reset();
		sender.send("hello", 1);
		// The old status 1 is gone as soon as send returns.
		assertFalse(sender.status == 1);
		sendAndWait(sender, 1);
		assertEquals(-1, sender.status);
		assertFalse(SmsSender.sending);
		// A failed send prints nothing.
		assertEquals("", printed.toString("UTF-8"));
	}
}
