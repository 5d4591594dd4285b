/*
 * Stand-in for the phone's SMS radio (a device): MicroEmulator's Connector opens sms:// with this class,
 * which in microemu-jsr-120 opens to null. Its messages carry the address and text, and send delivers
 * each one by printing "SMS to <address>: <text>". A closed connection refuses to send.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String address;
	private boolean closed;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, final String to) {
		return new TextMessage() {
			private String text;
			private String messageAddress = to;

			public String getPayloadText() {
				return text;
			}

			public void setPayloadText(String payload) {
				text = payload;
			}

			public String getAddress() {
				return messageAddress;
			}

			public void setAddress(String newAddress) {
				messageAddress = newAddress;
			}

			public Date getTimestamp() {
				return null;
			}
		};
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no incoming messages");
	}

	public void send(Message message) throws IOException {
		if (closed) {
			throw new IOException("connection closed");
		}
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
		closed = true;
	}
}
