/*
 * Gives each client-API test a new AlertsSMSandMailAPI and AlertsServer, with the test subscribed
 * to alert events and the server connected to the API's network interface. The class implements
 * every callback interface itself and turns each outcome into one entry on one of two queues.
 * Request results ("ok", a returned id or array, or "FAILED: " plus the reason) go to answers.
 * Fired alerts and event failures go to events. A test issues a request and then calls next() or
 * nextEvent(), and the register helpers chain these steps to bring a user from nothing to logged
 * in.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;

import p.alerts.client_api.extension.IExtensionOperation;
import p.alerts.client_api.interf.IAlertEventsCallBack;
import p.alerts.client_api.interf.ICreateAlertCallBack;
import p.alerts.client_api.interf.IDownloadNewsAlertsCallBack;
import p.alerts.client_api.interf.IDownloadNewsFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IDownloadQuotesAlertsCallBack;
import p.alerts.client_api.interf.IDownloadQuotesFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IEMailCallBackListener;
import p.alerts.client_api.interf.ILoginCallbackListener;
import p.alerts.client_api.interf.ILogoutCallBackListener;
import p.alerts.client_api.interf.IRemoveAlertCallBack;
import p.alerts.client_api.interf.IRemoveFireAlertsHistory;
import p.alerts.client_api.interf.ISMSCallBackListener;
import p.alerts.client_api.interf.IUserRegConformationCallBack;
import p.alerts.client_api.interf.IUserRegistrationCallBackListener;
import prime_tass.alerts.server.AlertsServer;

/**
 * Connects AlertsSMSandMailAPI to the stand-in server as the example does, and is every callback:
 * each records "ok", a value, or "FAILED: reason" for next(); fired alerts go to nextEvent().
 */
public abstract class ConnectedTestBase implements IUserRegistrationCallBackListener, IUserRegConformationCallBack,
    ILoginCallbackListener, ILogoutCallBackListener, ISMSCallBackListener, IEMailCallBackListener,
    ICreateAlertCallBack, IRemoveAlertCallBack, IDownloadNewsAlertsCallBack, IDownloadQuotesAlertsCallBack,
    IAlertEventsCallBack, IDownloadNewsFireAlertsHistoryCallBack, IDownloadQuotesFireAlertsHistoryCallBack,
    IRemoveFireAlertsHistory
{
  protected AlertsSMSandMailAPI api;
  protected AlertsServer server;
  /**
   * A LinkedBlockingQueue lets the test thread wait with a timeout for entries that callbacks add.
   */
  protected final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
  /**
   * Kept apart from answers so that an alert firing at any moment is never read as the result of a
   * request.
   */
  protected final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

  /**
   * Runs before each test, so every test works with its own new server and API instance.
   */
  @Before
  public void connect()
  {
    api = new AlertsSMSandMailAPI();
    server = new AlertsServer();
    api.subscribeToAlertEvents(this);
    server.connect(api.getNetworkInterface());
  }

  /**
   * A fully built news alert that keeps its history and matches any of its words.
   */
  public static NewsAlert newsAlert(String name, String... words)
  {
    // Every alert built here shares this e-mail and phone, which NewsAlertJobsTest expects to come
    // back on download.
    return new NewsAlert(name, false, NewsAlert.SEARCH_NEWS_TYPE.EVERYWERE, "me@example.org", "+100",
        "news:*:0:*", "none", Color.blue, true, words, NewsAlert.NEWS_WORDS_EXPRESSION.OR,
        null, NewsAlert.NEWS_WORDS_EXPRESSION.OR, 1, true);
  }

  protected Object next() throws InterruptedException
  {
    return await(answers);
  }

  protected Object nextEvent() throws InterruptedException
  {
    return await(events);
  }

  private static Object await(LinkedBlockingQueue<Object> q) throws InterruptedException
  {
    // poll gives null on timeout instead of throwing, so the assert turns a missing callback into
    // a test failure after 5 seconds rather than a hang.
    Object o = q.poll(5, TimeUnit.SECONDS);
    assertNotNull("no callback within 5 s", o);
    return o;
  }

  /**
   * The registration code the server sent in the message starting with to.
   */
  protected String code(String to)
  {
    // The code is the text after the last space of the first matching message. With no match the
    // method returns "none", not an empty string.
    for (String m : server.sentMessages())
      if (m.startsWith(to + ": registration code "))
        return m.substring(m.lastIndexOf(' ') + 1);
    return "none";
  }

  protected void register(String name, String pass) throws InterruptedException
  {
    api.registerUser(name, pass, "+1" + name, name + "@example.org", this);
    assertEquals("ok", next());
  }

  protected void registerAndConfirm(String name) throws InterruptedException
  {
    register(name, "pw");
    // The e-mail code is found by "email " plus the address and the SMS code by "sms " plus the
    // phone, the prefixes the sent messages carry.
    api.performConfirmUserRegistration(name, code("email " + name + "@example.org"), code("sms +1" + name), this);
    assertEquals("ok", next());
  }

  protected void registerAndLogin(String name) throws InterruptedException
  {
    registerAndConfirm(name);
    // Uses the fixed password "pw" that registerAndConfirm registered.
    api.login(name, "pw", this);
    assertEquals("ok", next());
  }

  /**
   * An AlertsExtensionAPI callback that records as the others do.
   */
  protected <T> IExtensionOperation<T> operation()
  {
    // A success queues the raw result array, so a test casts next() to the array type it expects.
    return new IExtensionOperation<T>()
    {
      public void operationFailed(String reason) { failed(reason); }
      public void operationSucceed(T[] result) { answers.add(result); }
    };
  }

  private void ok() { answers.add("ok"); }
  private void failed(String reason) { answers.add("FAILED: " + reason); }

  public void registrationFirstStagePassConfirmEmailAndSMSSended() { ok(); }
  public void registrationFailed(String reason) { failed(reason); }
  public void confirmationSuccessful() { ok(); }
  public void confirmationFailed(String reason) { failed(reason); }
  public void loginSuccessful() { ok(); }
  public void loginOperationFailed(String reason) { failed(reason); }
  public void logoutSuccessful() { ok(); }
  public void logoutFailed(String reason) { failed(reason); }
  /**
   * Status changes land on answers too, as "<status>: <description>".
   */
  public void statusChange(AlertsSMSandMailAPI.STATUS s, String description) { answers.add(s + ": " + description); }
  public void alertCreationSuccessful(String id) { answers.add(id); }
  public void alertCreationFailed(String reason) { failed(reason); }
  public void removeAlertSuccessful() { ok(); }
  public void removeAlertFailed(String reason) { failed(reason); }
  /**
   * Downloads and histories queue the arrays themselves, for the test to cast.
   */
  public void alertsDownloaded(NewsAlert[] news) { answers.add(news); }
  public void alertsDownloaded(QuoteAlert[] quotes) { answers.add(quotes); }
  public void alertsDownloadFailed(String reason) { failed(reason); }
  public void newsFireAlertsHistoryArrived(NewsFireAlert[] na) { answers.add(na); }
  public void quotesFireAlertsHistoryArrived(Object[] qa) { answers.add(qa); }
  public void failedToDownload(String reason) { failed(reason); }
  public void removalWasSuccessful() { ok(); }
  public void removalFailed(String reason) { failed(reason); }
  /**
   * Both arrays are wrapped into one Object[][], so a test reads news fires at index 0 and quote
   * fires at index 1.
   */
  public void eventOccured(NewsFireAlert[] na, QuoteAlert[] qa) { events.add(new Object[][] {na, qa}); }
  /**
   * Event failures come through the event subscription, so they go to events and not to answers.
   */
  public void falureOccured(String reason) { events.add("FAILED: " + reason); }
}
