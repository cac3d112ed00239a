/*
 * Exercises quote alerts through the API. Creation returns the server's id, and a download returns
 * only quote alerts with every setting. Removal mirrors the news case, published quotes fire only
 * alerts whose instrument, field and threshold match, and the fired history honours a limit. The
 * create helper puts every alert on instrument GAZP and field last with fixed contact settings, so
 * the tests vary only the name, the value and the comparison.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J10 to J12, J13 (quotes) and J15 through the API and the stand-in server.
 */
public class QuoteAlertJobsTest extends ConnectedTestBase
{
  private String create(String name, String value, QuoteAlert.COMPARE_TYPE ct) throws Exception
  {
    api.createQuoteAlert(new QuoteAlert(name, "GAZP", "main", "last", value, ct, "255", "me@example.org",
        "+100", "none", true), this);
    return (String)next();
  }

  private QuoteAlert[] download() throws Exception
  {
    api.downloadCurrentQuotesAlerts(this);
    return (QuoteAlert[])next();
  }

  @Test
  public void createQuoteAlertGetsTheServersId() throws Exception
  {
    registerAndLogin("ray");
    assertEquals("1", create("up", "100", QuoteAlert.COMPARE_TYPE.GREATER));
  }

  @Test
  public void downloadCurrentQuotesAlertsGivesOnlyQuoteAlertsWithTheirSettings() throws Exception
  {
    registerAndLogin("sam");
    String id = create("up", "100.5", QuoteAlert.COMPARE_TYPE.GREATER);
    // A news alert exists as well, so a single result shows that the quote download leaves news
    // alerts out.
    api.createNewsAlert(newsAlert("news", "x"), this);
    next();
    QuoteAlert[] got = download();
    assertEquals(1, got.length);
    assertEquals(id, got[0].getAlertID());
    String s = got[0].toString();
    // Each setting is expected as a key=value line ending in CRLF. Including the line end keeps
    // "value=100.5" from matching a longer value.
    for (String p : new String[] {"name=up", "instr=GAZP", "sheet=main", "field=last", "value=100.5",
        "compare_type=GREATER", "color=255", "email=me@example.org", "phone=+100", "sound=none", "pop_up=true"})
      assertTrue(s, s.contains(p + "\r\n"));
  }

  @Test
  public void removeQuoteAlertTakesItOffTheListAndRefusesAnUnknownId() throws Exception
  {
    registerAndLogin("tia");
    String id = create("up", "100", QuoteAlert.COMPARE_TYPE.GREATER);
    create("down", "90", QuoteAlert.COMPARE_TYPE.LESSER);
    api.removeQuoteAlert(id, this);
    assertEquals("ok", next());
    QuoteAlert[] left = download();
    assertEquals(1, left.length);
    assertTrue(left[0].toString().contains("name=down"));
    api.removeQuoteAlert(id, this);
    assertEquals("FAILED: no alert with id " + id, next());
  }

  @Test
  public void aQuoteCrossingTheValueFiresTheAlertAndOneThatDoesNotFiresNothing() throws Exception
  {
    registerAndLogin("uma");
    String up = create("up", "100", QuoteAlert.COMPARE_TYPE.GREATER);
    create("down", "90", QuoteAlert.COMPARE_TYPE.LESSER);
    // 95 is neither above 100 nor below 90, and no alert watches the bid field. Only 101 crosses
    // the GREATER 100 alert, so exactly one event is expected.
    server.publishQuote("GAZP", "last", 95);
    server.publishQuote("GAZP", "bid", 120);
    server.publishQuote("GAZP", "last", 101);
    Object[] event = (Object[])nextEvent();
    QuoteAlert[] fired = (QuoteAlert[])event[1];
    assertEquals(0, ((NewsFireAlert[])event[0]).length);
    assertEquals(1, fired.length);
    assertEquals(up, fired[0].getAlertID());
    assertTrue(fired[0].toString().contains("last_event_date="));
  }

  @Test
  public void getQuotesFireAlertsHistoryGivesAtMostTheLimit() throws Exception
  {
    registerAndLogin("val");
    create("down", "90", QuoteAlert.COMPARE_TYPE.LESSER);
    for (double v : new double[] {89, 88, 87})
    {
      server.publishQuote("GAZP", "last", v);
      // Each of 89, 88 and 87 is below 90 and fires. Each event is awaited, so all three are
      // recorded before the history is asked for.
      nextEvent();
    }
    api.getQuotesFireAlertsHistory(2, this);
    Object[] h = (Object[])next();
    assertEquals(2, h.length);
    assertTrue(h[0].toString().contains("name=down"));
  }
}
