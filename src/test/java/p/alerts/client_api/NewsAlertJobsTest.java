/*
 * Checks creating, listing and removing news alerts. Creation returns the id the server assigns
 * and fails before login. A download returns the alerts in the order they were built, with their
 * settings intact. Removal drops one alert and refuses an id that is already gone.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

/**
 * J7 to J9 through the API and the stand-in server.
 */
public class NewsAlertJobsTest extends ConnectedTestBase
{
  @Test
  public void createNewsAlertGetsTheServersIdAndNeedsALogin() throws Exception
  {
    // No user is logged in yet, so the request must be refused.
    api.createNewsAlert(newsAlert("early", "oil"), this);
    assertEquals("FAILED: login first", next());
    registerAndLogin("gus");
    api.createNewsAlert(newsAlert("oil", "oil"), this);
    assertEquals("1", next());
  }

  @Test
  public void downloadActiveNewsAlertsGivesThemOldestFirstWithTheirSettings() throws Exception
  {
    registerAndLogin("hal");
    NewsAlert[] made = new NewsAlert[3];
    for (int i = 0; i < made.length; i++)
    {
      long t = System.currentTimeMillis();
      // Waiting for the clock to move on makes each alert built in a later millisecond than the
      // one before it.
      while (System.currentTimeMillis() == t)
        Thread.yield();
      made[i] = newsAlert("alert" + i, "word" + i);
    }
    // Only the middle alert changes these settings, so the asserts show that they survive the
    // round trip and do not leak to its neighbours.
    made[1].setKeepHistory(false);
    made[1].setColor(Color.green);
    // the newest goes to the server first, so its id comes first too
    for (int i = made.length - 1; i >= 0; i--)
    {
      api.createNewsAlert(made[i], this);
      next();
    }
    api.downloadActiveNewsAlerts(this);
    NewsAlert[] got = (NewsAlert[])next();
    String[] names = new String[got.length];
    for (int i = 0; i < got.length; i++)
      names[i] = got[i].getName();
    // Uploaded in reverse, alert2 got id 1, alert1 id 2 and alert0 id 3. The expected order still
    // starts with alert0, so the order follows build time and not id.
    assertArrayEquals(new String[] {"alert0", "alert1", "alert2"}, names);
    assertEquals("2", got[1].getAlertID());
    assertEquals("word1", got[1].getSearchWord(0));
    assertEquals("me@example.org", got[1].getEmail());
    assertEquals(Color.green, got[1].getColor());
    assertEquals(false, got[1].getKeepHistory());
    assertTrue(got[0].getKeepHistory());
  }

  @Test
  public void removeNewsAlertTakesItOffTheListAndRefusesAnUnknownId() throws Exception
  {
    registerAndLogin("ida");
    api.createNewsAlert(newsAlert("a", "x"), this);
    String id = (String)next();
    api.createNewsAlert(newsAlert("b", "y"), this);
    next();
    api.removeNewsAlert(id, this);
    assertEquals("ok", next());
    api.downloadActiveNewsAlerts(this);
    NewsAlert[] left = (NewsAlert[])next();
    assertEquals(1, left.length);
    assertEquals("b", left[0].getName());
    // Removing the same id a second time must fail, with the id in the reason.
    api.removeNewsAlert(id, this);
    assertEquals("FAILED: no alert with id " + id, next());
  }
}
