/*
 * Feeds raw server answers straight into one instance of each worker, without the network, and
 * checks that all of them turn the same refusals and malformed answers into the same failure text.
 * It also checks that verbose mode prints each command and answer. The test class is the callback
 * of every worker, so results land on answers. The exception is the events sink, whose failures go
 * to events.
 */
package p.alerts.client_api.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import p.alerts.client_api.ConnectedTestBase;
import p.alerts.client_api.interf.IWorker;

/**
 * The answer rules the workers share, and J17 setVerbose.
 */
public class WorkersTest extends ConnectedTestBase
{
  @Test
  public void everyWorkerReadsRefusalsAndBadAnswersAlike() throws Exception
  {
    AlertEventsSinkWorker sink = new AlertEventsSinkWorker();
    sink.assignNewSink(this);
    sink.getCommand();
    IWorker[] workers = {new UserRegistrationWorker("n", "p", "+1", "e", this, api),
        new UserConfirmationWorker("n", "1", "2", this, api), new UserLoginWorker("n", "p", this, api),
        new UserLogoutWorker(this, api), new SendSMSWorker("+1", "+2", "t", this, api),
        new SendEmailWorker("a", "b", "s", "t", this, api), new CreateNewsAlertWorker(newsAlert("n"), this, api),
        new CreateQutesAlertWorker(null, this, api), new RemoveNewsAlert("1", this, api),
        new RemoveQuotesAlert("1", this, api), new DownloadActiveNewsAlerts(this, api),
        new DownloadActiveQuotesAlerts(this, api), new DownloadNewsFireAlertsHistory(5, this, api),
        new DownloadQutesFireAlertsHistory(5, this, api), new RemoveFireAlertsHistory(null, this, api), sink};
    // Each pair is an answer and the text it must produce. A refusal with a reason passes the
    // reason on, a bare refusal gets a generic reason, and a too-short reply and an unknown word
    // each get their own message.
    String[][] rules = {{"fals\tno such user", "FAILED: no such user"}, {"fals", "FAILED: server refuses our request."},
        {"tru", "FAILED: strange error occured, answer from server is too small."},
        {"what?", "FAILED: server sends not undenstandable answer:what?"}};
    for (IWorker w : workers)
      for (String[] rule : rules)
      {
        w.reciveAnswer(rule[0].getBytes());
        // poll does not wait, so the test expects reciveAnswer to call back before it returns. w
        // == sink chooses which queue to read.
        assertEquals(w + " on " + rule[0], rule[1], (w == sink ? events : answers).poll());
      }
  }

  @Test
  public void verbosePoolPrintsEachCommandAndAnswer() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out is swapped for a buffer and restored in finally, so a failed assertion cannot
    // leave later tests printing into it.
    System.setOut(new PrintStream(printed, true));
    try
    {
      api.setVerbose(true);
      api.login("nobody", "pw", this);
      next();
    }
    finally
    {
      System.setOut(out);
    }
    String s = printed.toString();
    assertTrue(s, s.contains("--> AlertsLogin\t"));
    assertTrue(s, s.contains("<-- bytes="));
  }
}
