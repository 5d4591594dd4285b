import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements MessageListener, Runnable {
   private MessageConnection connection;
   private TextMessage tmpMessage;
   private Thread sendThread;
   public int nSize;
   public byte status;
   public static boolean sending;

   public SmsSender() {
      /**
       * 发送短信线程句柄
       */
      sendThread = null;
      status = 0;
      sending = false;
   }

   //设置连接
   public boolean connect(String num) {
      try {
         if (connection != null) {
            connection = null;
         }
         connection = (MessageConnection) Connector.open("sms://" + num);
         connection.setMessageListener(this);
         return true;
      } catch (Exception ce) {
         System.out.println("connectSMSServer....." + ce.toString());
         return false;
      }
   }

   //发送短信: count 条
   public void send(String text, int count) {
      tmpMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      tmpMessage.setPayloadText(text);
      nSize = count;
      status = 0;
      sending = true;
      sendThread = new Thread(this);
      sendThread.start();
   }

   public void onStatus(String number, int status, String message) {
      this.status = 1;
   }

   public synchronized void notifyIncomingMessage(MessageConnection conn) {
      notify();
   }

   /**
    * 关闭短信连接
    */
   public void closeConnection() {
      if (connection != null) {
         try {
            connection.close();
            sending = false;
         } catch (Exception e) {
            System.out.println("closeConnection.... " + e.toString());
         }
      }
   }

   public void run() {
      try {
         while (nSize > 0) {
            connection.send(tmpMessage);
            nSize--;
            if (nSize == 0) {
               status = 1;
            }
         }
      } catch (Exception e) {
         status = -1;
      } finally {
         sending = false;
         closeConnection();
      }

   }
}
