/*
 * Checks NewsAlert validation without a server. A fully built alert passes
 * checkForCorrectInitialization. An empty alert, and one with a malformed news-bases string, make
 * createNewsAlert throw NotFullyInitilazedException before anything is queued.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * J7: createNewsAlert validates the alert first.
 */
public class NewsAlertValidationTest
{
  @Test
  public void aFullyBuiltAlertPasses() throws Exception
  {
    ConnectedTestBase.newsAlert("full", "oil").checkForCorrectInitialization();
  }

  @Test
  public void aMissingParameterOrBadNewsBasesThrowsAndQueuesNothing()
  {
    NewsAlert bases = ConnectedTestBase.newsAlert("bases", "oil");
    bases.setPTNewsBases("news:1");
    NewsAlert[] bad = {new NewsAlert(), bases};
    String[] reasons = {"Some parameters are missing!", "newsDatabases parameter is badly configured!"};
    AlertsSMSandMailAPI api = new AlertsSMSandMailAPI();
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        // A null callback is enough, because the call is expected to throw before any request
        // exists.
        api.createNewsAlert(bad[i], null);
        fail("accepted " + bad[i]);
      }
      catch (NotFullyInitilazedException e)
      {
        assertTrue(e.getMessage(), e.getMessage().endsWith(reasons[i]));
      }
    }
    // only the events sink is in the pool
    assertEquals(1, api.getNetworkInterface().getCommands().length);
  }
}
