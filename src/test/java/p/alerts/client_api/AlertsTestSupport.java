package p.alerts.client_api;

import java.awt.Color;

/**
 * Builds the alerts the tests use.
 */
public class AlertsTestSupport
{
  /**
   * A fully built news alert that keeps its history and matches any of its words.
   */
  public static NewsAlert newsAlert(String name, String... words)
  {
    return new NewsAlert(name, false, NewsAlert.SEARCH_NEWS_TYPE.EVERYWERE, "me@example.org", "+100",
        "news:*:0:*", "none", Color.blue, true, words, NewsAlert.NEWS_WORDS_EXPRESSION.OR,
        null, NewsAlert.NEWS_WORDS_EXPRESSION.OR, 1, true);
  }
}
