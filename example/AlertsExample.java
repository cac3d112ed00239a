/*
 * Drives one whole session of the alerts client API against an in-process AlertsServer: it
 * registers, confirms with the codes the server recorded as sent, logs in, creates a news alert,
 * lists the active alerts, makes the alert fire by publishing news, sends an SMS and logs out. The
 * class is itself every callback listener. Each callback turns its outcome into a string and
 * places it on one SingleFifo. After each request, main takes one entry back through await, so the
 * steps run one after another and each printed line belongs to the step just issued.
 */
import java.awt.Color;

import fifo.SingleFifo;
import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.NewsFireAlert;
import p.alerts.client_api.QuoteAlert;
import p.alerts.client_api.interf.IAlertEventsCallBack;
import p.alerts.client_api.interf.ICreateAlertCallBack;
import p.alerts.client_api.interf.IDownloadNewsAlertsCallBack;
import p.alerts.client_api.interf.ILoginCallbackListener;
import p.alerts.client_api.interf.ILogoutCallBackListener;
import p.alerts.client_api.interf.ISMSCallBackListener;
import p.alerts.client_api.interf.IUserRegConformationCallBack;
import p.alerts.client_api.interf.IUserRegistrationCallBackListener;
import prime_tass.alerts.server.AlertsServer;

/**
 * Runs the library against the stand-in server: each step waits for its callback and prints
 * what came back.
 */
public class AlertsExample implements IUserRegistrationCallBackListener, IUserRegConformationCallBack,
    ILoginCallbackListener, ILogoutCallBackListener, ICreateAlertCallBack, IDownloadNewsAlertsCallBack,
    IAlertEventsCallBack, ISMSCallBackListener
{
  /**
   * Every callback in this class places exactly one string here and await takes exactly one. The
   * number of callbacks per step must therefore match the awaits, or later steps would read an
   * earlier step's answer.
   */
  protected SingleFifo fifo = new SingleFifo();

  public static void main(String[] args) throws Exception
  {
    AlertsExample ex = new AlertsExample();
    AlertsSMSandMailAPI api = new AlertsSMSandMailAPI();
    AlertsServer server = new AlertsServer();
    api.subscribeToAlertEvents(ex);
    server.connect(api.getNetworkInterface());

    api.registerUser("anna", "secret", "+15550100", "anna@example.org", ex);
    ex.await("register");
    // Both codes come from the messages the server recorded during registration, found by the
    // e-mail address and the phone number given to registerUser above.
    api.performConfirmUserRegistration("anna", code(server, "email anna@example.org"), code(server, "sms +15550100"), ex);
    ex.await("confirm");
    api.login("anna", "secret", ex);
    ex.await("login");
    NewsAlert na = new NewsAlert("oil watch", false, NewsAlert.SEARCH_NEWS_TYPE.EVERYWERE, "anna@example.org",
        "+15550100", "news:*:0:*", "none", Color.orange, true, new String[] {"oil"},
        NewsAlert.NEWS_WORDS_EXPRESSION.OR, null, NewsAlert.NEWS_WORDS_EXPRESSION.OR, 1, true);
    api.createNewsAlert(na, ex);
    // On success the creation callback delivers the server's id rather than a status text, so
    // await's result is stored in the alert as its id.
    na.setAlertID(ex.await("create news alert"));
    api.downloadActiveNewsAlerts(ex);
    ex.await("download active news alerts");
    // The headline contains the alert's only search word, oil. The result arrives through
    // eventOccured, not through a request callback.
    server.publishNews("Oil prices rise", "Brent is up 3% today.");
    ex.await("alert event");
    api.sendSMS("+15550100", "+15550199", "Oil is up", ex);
    ex.await("send SMS");
    api.logout(ex);
    ex.await("logout");
  }

  /**
   * The registration code that the server sent in the message starting with to.
   */
  protected static String code(AlertsServer server, String to)
  {
    // Matching messages look like "<to>: registration code <digits>", so the code is everything
    // after the last space. For example, "sms +15550100: registration code 123456" gives "123456".
    // When no message matches, an empty string is returned.
    for (String m : server.sentMessages())
      if (m.startsWith(to + ": registration code "))
        return m.substring(m.lastIndexOf(' ') + 1);
    return "";
  }

  protected String await(String step) throws InterruptedException
  {
    // toString is applied to whatever the callback queued; every callback here queues a String.
    String result = fifo.getObject().toString();
    System.out.println(step + ": " + result);
    return result;
  }

  public void registrationFirstStagePassConfirmEmailAndSMSSended() { fifo.placeObject("codes sent by e-mail and SMS"); }
  public void registrationFailed(String reason) { fifo.placeObject("failed: " + reason); }
  public void confirmationSuccessful() { fifo.placeObject("confirmed"); }
  public void confirmationFailed(String reason) { fifo.placeObject("failed: " + reason); }
  public void loginSuccessful() { fifo.placeObject("logged in"); }
  public void loginOperationFailed(String reason) { fifo.placeObject("failed: " + reason); }
  public void logoutSuccessful() { fifo.placeObject("logged out"); }
  public void logoutFailed(String reason) { fifo.placeObject("failed: " + reason); }
  public void alertCreationSuccessful(String id) { fifo.placeObject(id); }
  public void alertCreationFailed(String reason) { fifo.placeObject("failed: " + reason); }
  public void alertsDownloadFailed(String reason) { fifo.placeObject("failed: " + reason); }
  public void falureOccured(String reason) { fifo.placeObject("failed: " + reason); }
  /**
   * Status changes share the queue with request outcomes, as "<status> <description>".
   */
  public void statusChange(AlertsSMSandMailAPI.STATUS s, String description) { fifo.placeObject(s + " " + description); }

  public void alertsDownloaded(NewsAlert[] news)
  {
    // The count comes first, so an empty download prints "0 alert(s)" and one alert prints e.g. "1
    // alert(s), 1 "oil watch"".
    StringBuilder sb = new StringBuilder(news.length + " alert(s)");
    for (NewsAlert a : news)
      sb.append(", ").append(a.getAlertID()).append(" \"").append(a.getName()).append('"');
    fifo.placeObject(sb.toString());
  }

  public void eventOccured(NewsFireAlert[] na, QuoteAlert[] qa)
  {
    // Only the first fired news alert is reported, and the quote alerts in qa are not looked at;
    // the example creates a single news alert.
    fifo.placeObject("\"" + na[0].getName() + "\" fired on news \"" + na[0].getFiredNewsHeadline() + "\"");
  }
}
