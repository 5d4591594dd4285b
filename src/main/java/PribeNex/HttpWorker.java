package PribeNex;

import java.util.Vector;

/**
 * One thread that takes the communicator's requests from the head of its queue and performs them
 * one at a time.
 */
final class HttpWorker extends Thread
{
  private HttpCommunicator communicator;
  // set by HttpCommunicator.cancelAll: drops the request in flight
  volatile boolean cancelled = false;

  HttpWorker(HttpCommunicator communicator)
  {
    this.communicator = communicator;
  }

  public final void run()
  {
    while (HttpCommunicator.isRunning(this.communicator))
    {
      HttpRequest request;
      int[] lock = HttpCommunicator.getLock(this.communicator);
      // The queue and the priority count change only under this lock. Taking the head and lowering
      // the count form one step.
      synchronized (lock)
      {
        Vector queue = HttpCommunicator.getQueue(this.communicator);
        if (queue.isEmpty())
        {
          try
          {
            // wait releases the lock. After a wake-up or an interrupt the loop checks isRunning
            // before looking at the queue again.
            lock.wait();
          }
          catch (InterruptedException e)
          {
          }
          continue;
        }
        request = (HttpRequest)queue.elementAt(0);
        queue.removeElementAt(0);
        // Any request taken lowers the count while it is above zero, so it never goes negative.
        int count = HttpCommunicator.getPriorityCount(this.communicator);
        if (count > 0)
          HttpCommunicator.setPriorityCount(this.communicator, count - 1);
        // Cleared before the new request starts, so a cancel aimed at the previous request does
        // not drop this one.
        this.cancelled = false;
      }
      // Runs outside the lock, so other threads can queue requests meanwhile.
      HttpCommunicator.performRequest(this.communicator, request, this, HttpCommunicator.useProxy);
    }
  }
}
