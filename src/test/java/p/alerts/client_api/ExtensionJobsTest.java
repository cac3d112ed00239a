/*
 * Runs AlertsExtensionAPI's asynchronous create, update, remove and login operations on a session
 * set up through ConnectedTestBase, then checks the result each operation hands to its callback.
 * Each test registers a fresh user and builds an extension on the shared api. It starts an
 * operation with a callback from operation() and reads that callback's outcome with next(), so
 * every call is paired with one next(). A small subclass exposes performLogin to the test. A final
 * test checks SingleFifo's blocking hand-off on its own.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fifo.SingleFifo;

import p.alerts.client_api.extension.AlertsExtensionAPI;
import p.alerts.client_api.extension.IExtensionOperation;

/**
 * J18 to J22: AlertsExtensionAPI's operations through the API and the stand-in server.
 */
public class ExtensionJobsTest extends ConnectedTestBase
{
  /**
   * Exists only to make performLogin callable from a test method.
   */
  static class LoginExtension extends AlertsExtensionAPI
  {
    LoginExtension(AlertsSMSandMailAPI api)
    {
      super(api);
    }

    boolean login(String name, String pass, IExtensionOperation<NewsAlert> cb)
    {
      return performLogin(name, pass, cb);
    }
  }

  /**
   * Creates one alert per name and waits for each result before starting the next. It returns the
   * list from the last creation, which then holds every alert made; with no names it returns null.
   */
  private NewsAlert[] created(AlertsExtensionAPI ext, String... names) throws InterruptedException
  {
    NewsAlert[] list = null;
    for (String name : names)
    {
      ext.createAlertAsync(newsAlert(name, name), this.<NewsAlert>operation());
      list = (NewsAlert[])next();
    }
    return list;
  }

  @Test
  public void createAlertAsyncEndsWithTheFreshList() throws Exception
  {
    registerAndLogin("max");
    AlertsExtensionAPI ext = new AlertsExtensionAPI(api);
    NewsAlert na = newsAlert("new", "x");
    ext.createAlertAsync(na, this.<NewsAlert>operation());
    NewsAlert[] list = (NewsAlert[])next();
    assertEquals(1, list.length);
    assertEquals("new", list[0].getName());
    assertEquals(list[0].getAlertID(), na.getAlertID());
  }

  @Test
  public void updateAlertAsyncReplacesTheAlertUnderANewIdAndStopsAtAFailedStep() throws Exception
  {
    registerAndLogin("ned");
    AlertsExtensionAPI ext = new AlertsExtensionAPI(api);
    NewsAlert old = created(ext, "old")[0];
    String oldId = old.getAlertID();
    old.setName("renamed");
    ext.updateAlertAsync(old, this.<NewsAlert>operation());
    NewsAlert[] list = (NewsAlert[])next();
    assertEquals(1, list.length);
    assertEquals("renamed", list[0].getName());
    assertEquals(old.getAlertID(), list[0].getAlertID());
    // The update gives the alert a new id, so the id saved before the call must differ from the
    // one in the list.
    assertFalse(oldId.equals(list[0].getAlertID()));
    NewsAlert gone = newsAlert("gone", "x");
    // No alert of this user has id 99, so the update fails with a text result; the following
    // create shows the extension still works, leaving renamed and after.
    gone.setAlertID("99");
    ext.updateAlertAsync(gone, this.<NewsAlert>operation());
    assertEquals("FAILED: no alert with id 99", next());
    ext.createAlertAsync(newsAlert("after", "x"), this.<NewsAlert>operation());
    assertEquals(2, ((NewsAlert[])next()).length);
  }

  @Test
  public void removeNewsAlertsAsyncEndsWithWhatIsLeft() throws Exception
  {
    registerAndLogin("oda");
    AlertsExtensionAPI ext = new AlertsExtensionAPI(api);
    NewsAlert[] list = created(ext, "a", "b", "c");
    ext.removeNewsAlertsAsync(new String[] {list[0].getAlertID(), list[2].getAlertID()}, this.<NewsAlert>operation());
    list = (NewsAlert[])next();
    assertEquals(1, list.length);
    assertEquals("b", list[0].getName());
  }

  @Test
  public void removeNewsFireAlertsAsyncEndsWithTheHistoryLeft() throws Exception
  {
    registerAndLogin("pam");
    AlertsExtensionAPI ext = new AlertsExtensionAPI(api);
    NewsAlert[] list = created(ext, "a", "b");
    // The publication fires both alerts, which is why the history left after removing a's fire
    // holds exactly one entry, named b.
    server.publishNews("a and b", "both");
    nextEvent();
    ext.removeNewsFireAlertsAsync(10, new String[] {list[0].getAlertID()}, this.<NewsFireAlert>operation());
    NewsFireAlert[] h = (NewsFireAlert[])next();
    assertEquals(1, h.length);
    assertEquals("b", h[0].getName());
  }

  @Test
  public void performLoginTellsWhetherTheLoginPassed() throws Exception
  {
    registerAndConfirm("quin");
    LoginExtension ext = new LoginExtension(api);
    // A wrong password returns false and sends a failure text to the callback; the right password
    // then returns true.
    assertFalse(ext.login("quin", "wrong", this.<NewsAlert>operation()));
    assertTrue(next().toString().startsWith("FAILED: wrong name or password"));
    assertTrue(ext.login("quin", "pw", this.<NewsAlert>operation()));
  }

  @Test(timeout = 5000)
  public void theFifoKeepsAnObjectPlacedWhileItIsFull() throws Exception
  {
    final SingleFifo sf = new SingleFifo();
    sf.placeObject("first");
    Thread second = new Thread()
    {
      public void run()
      {
        sf.placeObject("second");
      }
    };
    second.start();
    // Spins until the second thread blocks because the fifo already holds an object, or until it
    // ends; the 5000 ms timeout stops the test if neither happens.
    while (second.isAlive() && second.getState() != Thread.State.WAITING)
      Thread.sleep(1);
    // Taking the first object frees the slot, so the blocked put completes and the second take
    // receives its object.
    assertEquals("first", sf.getObject());
    assertEquals("second", sf.getObject());
  }
}
