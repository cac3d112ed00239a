/*
 * Tests PTNewsSubscription strings: comma-separated elements, each made of four colon-separated
 * fields, where lists use ';' and '*' stands for any value. Parsing followed by toString must
 * reproduce the input. Masking must intersect the two subscriptions without changing either one,
 * and matching compares two given lists with the element's second and fourth fields.
 */
package p.alerts.client_api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * J23: the news-bases strings.
 */
public class PTNewsSubscriptionTest
{
  @Test
  public void parsesAndWritesBackListsAndStars() throws Exception
  {
    String s = "news:1;2:0:*,wire:*:5:3;4";
    PTNewsSubscription sub = new PTNewsSubscription(s);
    assertEquals(s, sub.toString());
    assertEquals(1, sub.getElements("wire").size());
    // The third field is the delay, here 5.
    assertEquals(5, sub.getElements("wire").get(0).getDelay());
  }

  @Test
  public void maskAndIntersectsListsTakesTheLargerDelayAndDropsWhatMatchesNothing() throws Exception
  {
    PTNewsSubscription sub = new PTNewsSubscription("news:1;2;3:0:*,wire:5:0:*,other:*:0:*");
    PTNewsSubscription mask = new PTNewsSubscription("news:2;3;4:10:7,wire:6:0:*");
    // news keeps 2 and 3, the ids both list, takes delay max(0, 10) = 10 and narrows * to 7. wire
    // is dropped because 5 and 6 share nothing, and other is dropped because the mask has no other
    // element.
    assertEquals("news:2;3:10:7", sub.applyMaskAnd(mask).toString());
    // Masking returns a new subscription; sub itself still prints as it was parsed.
    assertEquals("news:1;2;3:0:*,wire:5:0:*,other:*:0:*", sub.toString());
    PTNewsSubscriptionElement first = new PTNewsSubscriptionElement("news:1;2:0:3;4");
    PTNewsSubscriptionElement any = new PTNewsSubscriptionElement("news:*:0:*");
    // Masking * by both list elements leaves the common part, news:2:0:4, while first is left
    // unchanged.
    assertEquals("news:2:0:4", any.applyMaskAnd(Arrays.asList(first, new PTNewsSubscriptionElement("news:2:0:4"))).toString());
    assertEquals("news:1;2:0:3;4", first.toString());
  }

  @Test
  public void matchesWhenATopicAndADirectionAreListedOrStarred() throws Exception
  {
    PTNewsSubscriptionElement e = new PTNewsSubscriptionElement("news:1;2:0:*");
    // Matches because 2 appears in the second field and the fourth field is *; a list holding only
    // 3 fails.
    assertTrue(e.matchDirectionsAndTopics(Arrays.asList(9, 2), Arrays.asList(99)));
    assertFalse(e.matchDirectionsAndTopics(Arrays.asList(3), Arrays.asList(99)));
    PTNewsSubscriptionElement d = new PTNewsSubscriptionElement("news:*:0:5");
    assertTrue(d.matchDirectionsAndTopics(Arrays.asList(3), Arrays.asList(5)));
    assertFalse(d.matchDirectionsAndTopics(Arrays.asList(3), Arrays.asList(6)));
  }

  @Test
  public void malformedStringsThrow()
  {
    // Too few fields, a non-numeric id and an empty element between commas must each throw.
    for (String bad : new String[] {"news:1", "news:x:0:*", "news:1:0:*,,wire:*:0:*"})
    {
      try
      {
        new PTNewsSubscription(bad);
        fail("parsed " + bad);
      }
      catch (Exception expected)
      {
      }
    }
  }
}
