/*
 * Covers the user steps. Registration sends six-digit codes by e-mail and SMS and refuses a name
 * already taken. Confirmation needs both codes right, login refuses a wrong password, and after
 * logout further commands ask for a login again.
 */
package p.alerts.client_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J1 to J4 through the API and the stand-in server.
 */
public class UserJobsTest extends ConnectedTestBase
{
  @Test
  public void registerUserSendsBothCodesAndRefusesATakenName() throws Exception
  {
    register("ann", "pw");
    assertTrue(code("email ann@example.org").matches("\\d{6}"));
    assertTrue(code("sms +1ann").matches("\\d{6}"));
    api.registerUser("ann", "other", "+2", "x@example.org", this);
    assertEquals("FAILED: user name ann is taken", next());
  }

  @Test
  public void confirmNeedsBothRightCodes() throws Exception
  {
    register("bob", "pw");
    // A right e-mail code with a wrong SMS code still fails. The same registration can then be
    // confirmed with both right codes.
    api.performConfirmUserRegistration("bob", code("email bob@example.org"), "x", this);
    assertEquals("FAILED: wrong confirmation code", next());
    api.performConfirmUserRegistration("bob", code("email bob@example.org"), code("sms +1bob"), this);
    assertEquals("ok", next());
  }

  @Test
  public void loginRefusesAWrongPassword() throws Exception
  {
    registerAndLogin("cid");
    api.login("cid", "wrong", this);
    assertTrue(next().toString().startsWith("FAILED: wrong name or password"));
  }

  @Test
  public void afterLogoutCommandsNeedALoginAgain() throws Exception
  {
    registerAndLogin("dan");
    api.logout(this);
    assertEquals("ok", next());
    api.logout(this);
    assertEquals("FAILED: login first", next());
  }
}
