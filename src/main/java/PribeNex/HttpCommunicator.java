/*
 * Queues HTTP requests for a background HttpWorker and performs each one over a MIDP
 * HttpConnection, reporting the outcome to the request's Navigable through onResponse or onError.
 * addRequest and the worker share the queue and priorityCount under the lock array, and start must
 * be called once before the worker runs. performRequest may rewrite the URL for a proxy, retries
 * one failed connection with the proxy setting flipped, follows up to 16 redirects and caps the
 * body size. A flipped proxy setting that then succeeds is saved in the static useProxy, so later
 * requests take the working route.
 */
package PribeNex;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpCommunicator
{
  /**
   * Last sequence number handed out; the first request added gets 1.
   */
  private int sequence = 0;
  private Vector queue = new Vector();
  private HttpWorker worker;
  private final int maxQueueSize = 20;
  /**
   * Count of priority requests at the head of the queue; new priority requests are inserted right
   * after them.
   */
  private int priorityCount = 0;
  /**
   * Volatile so the read loop in performRequest sees dispose on another thread.
   */
  private volatile boolean running = false;
  private boolean disposed = false;
  protected static boolean useProxy;
  /**
   * Zero-length array used only as the monitor that guards queue and priorityCount.
   */
  private int[] lock = new int[0];

  // The argument is ignored; the queue always holds at most 20 requests.
  public HttpCommunicator(int requestedSize)
  {
    this.worker = new HttpWorker(this);
    this.worker.setPriority(Thread.NORM_PRIORITY);
  }

  private synchronized void setUseProxy(boolean paramBoolean)
  {
	  useProxy = paramBoolean;
  }

  /**
   * Returns the request's new sequence number, or -1 when disposed or when the queue already holds
   * 20 requests.
   */
  protected final int addRequest(HttpRequest paramHttpRequest)
  {
    synchronized (this.lock) {
      if ((this.disposed) || (this.queue.size() >= this.maxQueueSize)) {
        return -1;
      }
      paramHttpRequest.setSequence(++this.sequence);
      // Priority 5 requests keep arrival order among themselves ahead of all others: with queue
      // [P1, N1] and priorityCount 1, a new priority request goes to index 1, giving [P1, P2, N1]
      // and priorityCount 2.
      if (paramHttpRequest.getPriority() == 5)
        this.queue.insertElementAt(paramHttpRequest, this.priorityCount++);
      else
        this.queue.addElement(paramHttpRequest);
      // Wakes any thread waiting on the lock for new work.
      this.lock.notifyAll();
      return this.sequence;
    }
  }

  protected final void start() {
    // Ensures the worker thread is started at most once, and never after dispose.
    if ((this.disposed) || (this.running)) {
      throw new IllegalStateException("HttpCommunicator already in using or disposed!");
    }
    this.running = true;
    this.worker.start();
  }

  protected final void dispose()
  {
    // Set before taking the lock so addRequest rejects new requests and the read loop aborts with
    // an IOException.
    this.disposed = true;
    this.running = false;
    synchronized (this.lock) {
      this.queue.removeAllElements();
      this.priorityCount = 0;
      this.lock.notifyAll();
    }
  }

  protected final void cancelAll()
  {
    synchronized (this.lock) {
      this.queue.removeAllElements();
      this.priorityCount = 0;
      this.lock.notifyAll();
    }
    // Set after clearing the queue; performRequest checks this flag to drop a request in flight.
    this.worker.cancelled = true;
  }

  // Accessors used by HttpWorker.
  static boolean isRunning(HttpCommunicator paramHttpCommunicator)
  {
    return paramHttpCommunicator.running;
  }

  static int[] getLock(HttpCommunicator paramHttpCommunicator)
  {
    return paramHttpCommunicator.lock;
  }

  static Vector getQueue(HttpCommunicator paramHttpCommunicator)
  {
    return paramHttpCommunicator.queue;
  }

  static int getPriorityCount(HttpCommunicator paramHttpCommunicator)
  {
    return paramHttpCommunicator.priorityCount;
  }

  static void setPriorityCount(HttpCommunicator paramHttpCommunicator, int count)
  {
    paramHttpCommunicator.priorityCount = count;
  }

  static void performRequest(HttpCommunicator communicator, HttpRequest request, HttpWorker worker, boolean proxy)
  {
    // Fresh object that carries only the response data or error details back to the Navigable.
    HttpRequest result = new HttpRequest(null, null, null);
    Navigable navigable = request.getNavigable();
		HttpConnection httpConnection = null;
		// The shared proxy setting is used; the boolean argument is ignored.
		boolean viaProxy = useProxy;
		DataInputStream dataInputStream = null;
		OutputStream os = null;
		ByteArrayOutputStream bo = null;
		String errorMessage = "";
	 	boolean error = false;
	 	int code = 0;
		// Number of redirects followed so far.
		int redirects = 0;
		// Set once a failed connection was retried with the other proxy setting.
		int retried = 0;
		
		try {
         while (true)
         {
           String u = request.url;
           if (viaProxy) {
             int i = "http://".length();
             int slash = u.indexOf('/', i);
             String host;
             String s;
             if (slash < 0) {
               host = u.substring(i);
               s = "";
             } else {
               host = u.substring(i, slash);
               s = u.substring(slash);
             }
             httpConnection = (HttpConnection) Connector.open("http://10.0.0.172:80" + s);
             // The real host travels in this header because the connection itself is opened to the
             // fixed proxy address.
             httpConnection.setRequestProperty("X-Online-Host", host);
           } else {
               httpConnection = (HttpConnection) Connector.open(u);
           }
           httpConnection.setRequestMethod(request.getMethod());
           httpConnection.setRequestProperty("Q-UA", ForumCanvas.platformTag);
           httpConnection.setRequestProperty("screen", ForumCanvas.screenSizeText);
           httpConnection.setRequestProperty("bigchar", ForumCanvas.largeFontText);
           httpConnection.setRequestProperty("midchar", ForumCanvas.defaultFontText);
           httpConnection.setRequestProperty("smlchar", ForumCanvas.smallFontText);

           if (request.getMethod().equals("POST"))
             {
               byte[] arrayOfByte = request.getData();
               // The request body is written before the response code is read, so on a retry or
               // redirect the connection is rebuilt and the body sent again.
               httpConnection.setRequestProperty("Content-Length", String.valueOf(arrayOfByte.length));
               os = httpConnection.openOutputStream();
               os.write(arrayOfByte);
             }
             try
             {
               // Adds a 3-second pause only when the platform tag contains "wtk" past its first
               // character.
               if (ForumCanvas.platformTag.indexOf("wtk") > 0)
                 Thread.sleep(3000L);
               code = httpConnection.getResponseCode();
               // Returning here still runs the finally block, which closes the connection; the
               // Navigable is not called.
               if (worker.cancelled)
               {
                 return;
               }
             }
             catch (Throwable localThrowable1)
             {
               // Only the first failure while reading the response code triggers a retry; a second
               // failure is rethrown and handled by the outer catch clauses by its type.
               if (retried == 0)
               {
                 // Retry once with the proxy setting switched.
                 viaProxy = !viaProxy;
                 retried = 1;
                 try
                 {
                   if (os != null)
                     os.close();
                   httpConnection.close();
                   Thread.sleep(80L);
                 }
                 catch (Throwable localThrowable2)
                 {
                 }
                 continue;
               }
               throw localThrowable1;
             }

             // After 16 redirects a 301 or 302 is no longer followed and falls through to the
             // non-OK error branch.
             if (((code != HttpConnection.HTTP_MOVED_TEMP) && (code != HttpConnection.HTTP_MOVED_PERM)) || (redirects >= 16))
             {
               if ((code != HttpConnection.HTTP_OK) && (code != HttpConnection.HTTP_PARTIAL))
               {
                 error = true;
                 StringBuffer message = new StringBuffer();
                 message.append("Response code: ");
                 message.append(code);
                 message.append(" ");
                 message.append(httpConnection.getResponseMessage());

                 errorMessage = message.toString();
                 break;
               }

               dataInputStream = httpConnection.openDataInputStream();
               int tooLarge = 0;
               bo = new ByteArrayOutputStream();

               byte[] buffer = new byte[1024];
               int n;
               // Reads in 1 KB chunks; bytesRead is kept on the request itself.
               while ((n = dataInputStream.read(buffer)) > 0)
               {
                 request.bytesRead += n;
                 // The limit is 409600 bytes (400 × 1024); the chunk that reaches it is not kept
                 // and an error is reported instead of data.
                 if (request.bytesRead >= 409600L) {
                   tooLarge = 1;
                   break;
                 }
                 if ((!communicator.running) || (worker.cancelled) )
                 {
                   // The IOException handler below skips the user message when the worker was
                   // cancelled, but onError is still called.
                   throw new IOException("HttpCommunicator closed or msg caceled!");
                 }
                 bo.write(buffer, 0, n);
               }
               bo.flush();
               byte[] arrayOfByte = bo.toByteArray();
               if (tooLarge != 0) {
                 error = true;
                 errorMessage = "the package is over max limit";
               }else {
                 result.setData(arrayOfByte);
               }
               break;
             }

             String location = httpConnection.getHeaderField("Location");
             if (location == null)
               throw new IOException("Redirect failed!");
             try
             {
               if (os != null)
                 os.close();
               httpConnection.close();
               Thread.sleep(80L);
             }
             catch (Throwable localThrowable3)
             {
             }

             // The redirect is retried as a GET; setting retried stops any proxy-flip retry after
             // a redirect.
             request.url = location;
             request.setMethod("GET");
             retried = 1;
             redirects++;
           }
         }
         catch (IllegalArgumentException localIllegalArgumentException)
         {
           error = true;
           code = 16842754;
           errorMessage = "IllegalArgumentException: " + localIllegalArgumentException.getMessage();
           result.setUserMessage("网络连接遇到非法错误, 请检查你的网络设置再试!");
         }
         catch (ConnectionNotFoundException localConnectionNotFoundException)
         {
           error = true;
           code = 16842753;
           errorMessage = "ConnectionNotFoundException: " + localConnectionNotFoundException.getMessage();
           result.setUserMessage("无法找到指定网络连接, 请稍后再试!");
         }
         catch (IOException localIOException)
         {
           error = true;
           code = 16777216;
           errorMessage = "IOException: " + localIOException.getMessage();
           // No user message on cancel, so only errorMessage and the code reach onError.
           if (!worker.cancelled)
             result.setUserMessage("服务器繁忙, 无法读取数据!, 请稍后再试");
         }
         catch (SecurityException localSecurityException)
         {
           error = true;
           code = 16842755;
           errorMessage = "SecurityException: " + localSecurityException.getMessage();
           result.setUserMessage("网关连接错误, 请确认后再试!");
         }
         catch (Throwable localThrowable4)
         {
           error = true;
           code = 16777216;
           errorMessage = "Throwable: " + localThrowable4.getMessage();
           result.setUserMessage("网关连接遇到未知错误, 请确认后再试!");
		} finally {
			// Each resource is closed independently and close failures are ignored, so one failing
			// close does not keep the others open.
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
				}
			}
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (IOException e) {
				}
			}
		}
		if (error) {
			try {
				result.setErrorMessage(errorMessage);
				result.responseCode = code;
				navigable.onError(result);
			} catch (Throwable localThrowable5) {
				localThrowable5.printStackTrace();
				return;
			}
		} else {
			// Saves the setting only when a flipped retry succeeded; failures never change
			// useProxy.
			if (useProxy != viaProxy) {
				communicator.setUseProxy(viaProxy);
			}
			try {
				// Checked again because cancelAll may run while the body is being read.
				if (worker.cancelled) {
					return;
				}
				navigable.onResponse(result);
			} catch (Throwable localThrowable6) {
				localThrowable6.printStackTrace();
				return;
			}
		}
	}
}
