/*
 * Checks that published news fires the matching news alerts as events, and that the fired-alert
 * history can be read newest first up to a limit and cleared either by id or entirely. Each test
 * logs in a fresh user and creates alerts whose search word is their own name. It then publishes
 * news and waits on nextEvent for each firing before going on.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J13 (news), J14 and J16 through the API and the stand-in server.
 */
public class FiredNewsAlertsJobsTest extends ConnectedTestBase
{
  private String create(NewsAlert na) throws Exception
  {
    api.createNewsAlert(na, this);
    // On success the creation callback delivers the server's id, so the answer is cast to String.
    return (String)next();
  }

  /**
   * Publishes a news item that fires exactly the alert named name, and waits for its event.
   */
  private void fire(String name, String headline) throws Exception
  {
    // The body contains name, which is each alert's search word in these tests, so with distinct
    // names only that one alert matches.
    server.publishNews(headline, "about " + name);
    NewsFireAlert[] fired = (NewsFireAlert[])((Object[])nextEvent())[0];
    assertEquals(1, fired.length);
    assertEquals(name, fired[0].getName());
  }

  @Test
  public void aMatchingNewsItemFiresItsAlertWithTheNewsAndOthersFireNothing() throws Exception
  {
    registerAndLogin("jon");
    NewsAlert na = newsAlert("metals", "gold", "silver");
    // With the exclude word, the first item below must not fire, because it holds both gold and
    // rumour. The second holds neither search word. Only the third fires, with SILVER written in
    // another case.
    na.setExcludeWord(0, "rumour");
    create(na);
    server.publishNews("Gold rumour", "nothing sure");
    server.publishNews("Wheat harvest", "no metals here");
    server.publishNews("Markets", "SILVER climbs\nand more");
    Object[] event = (Object[])nextEvent();
    NewsFireAlert[] fired = (NewsFireAlert[])event[0];
    assertEquals(1, fired.length);
    assertEquals(0, ((QuoteAlert[])event[1]).length);
    assertEquals("metals", fired[0].getName());
    assertEquals("Markets", fired[0].getFiredNewsHeadline().toString());
    assertEquals("SILVER climbs\nand more", fired[0].getFiredNews().toString());
  }

  @Test
  public void getNewsFireAlertsHistoryGivesTheNewestFirstUpToTheLimit() throws Exception
  {
    registerAndLogin("kim");
    create(newsAlert("kim", "kim"));
    // Waiting for each event inside fire keeps the three history entries in publication order.
    for (String headline : new String[] {"first", "second", "third"})
      fire("kim", headline);
    api.getNewsFireAlertsHistory(2, this);
    NewsFireAlert[] h = (NewsFireAlert[])next();
    assertEquals(2, h.length);
    // With limit 2 and three entries, the two newest come back, third before second.
    assertEquals("third", h[0].getFiredNewsHeadline().toString());
    assertEquals("second", h[1].getFiredNewsHeadline().toString());
  }

  @Test
  public void removeFireAlertsHistoryRemovesTheListedIdsThenAll() throws Exception
  {
    registerAndLogin("lea");
    String alpha = create(newsAlert("alpha", "alpha"));
    create(newsAlert("beta", "beta"));
    fire("alpha", "news");
    fire("beta", "news");
    api.removeFireAlertsHistory(new String[] {alpha}, this);
    assertEquals("ok", next());
    api.getNewsFireAlertsHistory(10, this);
    NewsFireAlert[] h = (NewsFireAlert[])next();
    assertEquals(1, h.length);
    assertEquals("beta", h[0].getName());
    // A null id list is expected to clear the whole history.
    api.removeFireAlertsHistory(null, this);
    assertEquals("ok", next());
    api.getNewsFireAlertsHistory(10, this);
    assertEquals(0, ((NewsFireAlert[])next()).length);
  }
}
