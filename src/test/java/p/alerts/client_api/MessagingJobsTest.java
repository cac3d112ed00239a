/*
 * Checks that sending an SMS and an e-mail reports success and leaves the expected entry in the
 * server's record of sent messages, and that an SMS with an empty recipient is refused.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J5 and J6 through the API and the stand-in server.
 */
public class MessagingJobsTest extends ConnectedTestBase
{
  @Test
  public void sendSMSIsSentAndAnEmptyRecipientFails() throws Exception
  {
    registerAndLogin("eve");
    api.sendSMS("+1eve", "+777", "Привет", this);
    // A success answer starts with "SENDED: "; the rest of it is not checked.
    assertTrue(next().toString().startsWith("SENDED: "));
    assertTrue(server.sentMessages().contains("sms +777: Привет"));
    api.sendSMS("+1eve", "", "lost", this);
    assertEquals("FAILED: no recipient", next());
  }

  @Test
  public void sendEMailIsSent() throws Exception
  {
    registerAndLogin("fay");
    api.sendEMail("fay@example.org", "to@example.org", "Hi", "Body text", this);
    assertTrue(next().toString().startsWith("SENDED: "));
    assertTrue(server.sentMessages().contains("email to@example.org: Hi: Body text"));
  }
}
