// Stand-in for the alerts server, the connection's poll loop and the mail and SMS gateways
// (all outside this code): a plain in-memory server that reads the library's commands and writes
// its answers with the library's own TextUtil, ConfigData, Compressor and FormatFactory. What it
// would send by e-mail or SMS is kept in sentMessages().
package prime_tass.alerts.server;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.ConfigData;
import p.alerts.client_api.util.FormatFactory;
import p.alerts.client_api.util.TextUtil;

import prime_tass.connect.client_api.interf.ISimpleNetworkInterface;

public class AlertsServer
{
  private static final Charset CP1251 = Charset.forName("cp1251");
  private static final Charset BYTES = StandardCharsets.ISO_8859_1;

  private static class User
  {
    String pass, emailCode, smsCode;
    boolean confirmed;
    /** By id, and fired alerts by entry name, oldest first. */
    Map<String, ConfigData> alerts = new LinkedHashMap<String, ConfigData>();
    Map<String, ConfigData> events = new LinkedHashMap<String, ConfigData>();
    Map<String, ConfigData> history = new LinkedHashMap<String, ConfigData>();
  }

  private final Map<String, User> users = new HashMap<String, User>();
  private final List<String> sent = new ArrayList<String>();
  private final Random random = new Random();
  private User current;
  private long lastId;

  /**
   * Polls net every 50 ms on a daemon thread and answers each command it takes.
   */
  public void connect(final ISimpleNetworkInterface net)
  {
    Thread t = new Thread("AlertsServer_poll")
    {
      public void run()
      {
        for (;;)
        {
          byte[][] commands = net.getCommands();
          if (commands != null)
          {
            byte[][] answers = new byte[commands.length][];
            for (int i = 0; i < commands.length; i++)
              answers[i] = answer(commands[i]);
            net.reciveAnswers(answers);
          }
          try
          {
            Thread.sleep(50);
          }
          catch (InterruptedException e)
          {
            return;
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  public synchronized byte[] answer(byte[] command)
  {
    String s;
    try
    {
      s = answer(new String(command, BYTES).trim().split("\t", -1));
    }
    catch (Exception e)
    {
      s = "fals\tcan't understand the command: " + e;
    }
    return s.getBytes(BYTES);
  }

  /**
   * The news feed: fires the news alerts that match the item.
   */
  public synchronized void publishNews(String headline, String text)
  {
    String news = Base64.getEncoder().encodeToString((headline + "\n" + text).getBytes(StandardCharsets.UTF_8));
    for (User u : users.values())
      for (ConfigData a : u.alerts.values())
        if (!isQuote(a) && matches(a, headline, text))
        {
          ConfigData f = copy(a);
          f.setParameter("news.0", news);
          fire(u, f, "news", "true".equalsIgnoreCase(a.getParameter("keep_history")));
        }
  }

  /**
   * The quote feed: fires the quote alerts of instr and field whose value it crosses.
   */
  public synchronized void publishQuote(String instr, String field, double value)
  {
    for (User u : users.values())
      for (ConfigData a : u.alerts.values())
        if (instr.equals(a.getParameter("instr")) && field.equals(a.getParameter("field")))
        {
          double limit = Double.parseDouble(a.getParameter("value"));
          if ("GREATER".equals(a.getParameter("compare_type")) ? value > limit : value < limit)
            fire(u, copy(a), "quot", true);
        }
  }

  /**
   * What the server sent by e-mail and SMS, in order.
   */
  public synchronized List<String> sentMessages()
  {
    return new ArrayList<String>(sent);
  }

  private String answer(String[] f) throws Exception
  {
    String cmd = f[0];
    if (cmd.equals("ping"))
      return "true";
    if (cmd.equals("AlertsCreateUser"))
      return createUser(hex(f[2], CP1251).split("\t", -1));
    if (cmd.equals("AlertsConfirmRegistration"))
    {
      User u = users.get(f[2]);
      if (u == null)
        return "fals\tno user " + f[2];
      if (!u.emailCode.equals(f[3]) || !u.smsCode.equals(f[4]))
        return "fals\twrong confirmation code";
      u.confirmed = true;
      return "true";
    }
    if (cmd.equals("AlertsLogin"))
    {
      String[] l = hex(f[1], CP1251).split("\t", -1);
      User u = users.get(l[1]);
      if (u == null || !u.confirmed || !u.pass.equals(l[2]))
        return "fals\twrong name or password, or registration not confirmed";
      current = u;
      return "true";
    }
    if (current == null)
      return cmd.equals("AlertsDownloadAlertEvents") ? "true" : "fals\tlogin first";
    if (cmd.equals("AlertsLogout"))
    {
      current = null;
      return "true";
    }
    if (cmd.equals("AlertsSendSMS"))
      return send("sms ", hex(f[1], CP1251), hex(f[2], StandardCharsets.UTF_8));
    if (cmd.equals("AlertsSendEmail"))
      return send("email ", hex(f[1], CP1251), hex(f[2], StandardCharsets.UTF_8) + ": " + hex(f[3], StandardCharsets.UTF_8));
    if (cmd.equals("AlertsCreateNewsAlert"))
    {
      ConfigData a = new ConfigData(new BufferedReader(new StringReader(hex(f[2], CP1251))));
      a.setParameter("id", "" + ++lastId);
      current.alerts.put(a.getParameter("id"), a);
      return "true\t" + lastId;
    }
    if (cmd.equals("AlertsRemoveNewsAlert") || cmd.equals("AlertsRemoveQuotesAlert"))
    {
      ConfigData a = current.alerts.get(f[2]);
      if (a == null || isQuote(a) != cmd.equals("AlertsRemoveQuotesAlert"))
        return "fals\tno alert with id " + f[2];
      current.alerts.remove(f[2]);
      return "true";
    }
    if (cmd.equals("AlertsDownloadActiveAlerts"))
    {
      boolean quotes = f[2].equals("quotes");
      Map<String, ConfigData> m = new LinkedHashMap<String, ConfigData>();
      for (Map.Entry<String, ConfigData> e : current.alerts.entrySet())
        if (isQuote(e.getValue()) == quotes)
          m.put(e.getKey(), e.getValue());
      return list(quotes ? "AE" : "AA", m);
    }
    if (cmd.equals("AlertsDownloadAlertEvents"))
    {
      if (current.events.isEmpty())
        return "true";
      String s = list("AE", current.events);
      current.events.clear();
      return s;
    }
    if (cmd.equals("AlertsGetFireAlertsHistory"))
    {
      List<String> names = new ArrayList<String>(current.history.keySet());
      Collections.reverse(names);
      Map<String, ConfigData> newest = new LinkedHashMap<String, ConfigData>();
      for (String n : names)
        if (n.endsWith(f[2].substring(0, 4)) && newest.size() < Integer.parseInt(f[3]))
          newest.put(n, current.history.get(n));
      return list("FE", newest);
    }
    if (cmd.equals("AlertsRemoveFireAlertsHistory"))
    {
      List<String> ids = Arrays.asList(f[2].split(","));
      for (Iterator<ConfigData> i = current.history.values().iterator(); i.hasNext();)
        if (ids.contains(i.next().getParameter("id")) || f[2].equals("all"))
          i.remove();
      return "true";
    }
    return "fals\tunknown command " + cmd;
  }

  private String createUser(String[] r)
  {
    if (users.containsKey(r[0]))
      return "fals\tuser name " + r[0] + " is taken";
    User u = new User();
    u.pass = r[1];
    u.emailCode = String.format("%06d", random.nextInt(1000000));
    u.smsCode = String.format("%06d", random.nextInt(1000000));
    users.put(r[0], u);
    sent.add("email " + r[2] + ": registration code " + u.emailCode);
    sent.add("sms " + r[3] + ": registration code " + u.smsCode);
    return "true";
  }

  /**
   * header is "send\t<from>\t<to>".
   */
  private String send(String kind, String header, String text)
  {
    String[] h = header.split("\t", -1);
    if (h.length < 3 || h[2].isEmpty())
      return "fals\tno recipient";
    sent.add(kind + h[2] + ": " + text);
    return "true\tSENDED";
  }

  private static ConfigData copy(ConfigData a)
  {
    ConfigData f = new ConfigData();
    f.getConfigsHashtable().putAll(a.getConfigsHashtable());
    return f;
  }

  private static boolean isQuote(ConfigData a)
  {
    return a.getParameter("instr") != null;
  }

  /**
   * Dates the fired alert f and adds it to u's events, and to u's history when kept, under a new
   * entry name: 20 digits, '_' and its kind.
   */
  private void fire(User u, ConfigData f, String kind, boolean keep)
  {
    f.setParameter("last_event_date", "" + System.currentTimeMillis());
    String name = String.format("%020d_%s", ++lastId, kind);
    u.events.put(name, f);
    if (keep)
      u.history.put(name, f);
  }

  private static boolean matches(ConfigData a, String headline, String text)
  {
    String where = ("HEADLINES".equals(a.getParameter("seartch_type")) ? headline : headline + "\n" + text).toLowerCase();
    List<String> words = words(a, "search_word.");
    int found = 0;
    for (String w : words)
      if (where.contains(w))
        found++;
    for (String w : words(a, "exclude_word."))
      if (where.contains(w))
        return false;
    String expr = a.getParameter("search_words_expression");
    return "AND".equals(expr) ? found == words.size() : "OR".equals(expr) ? found > 0 : found == 0;
  }

  /**
   * The non-empty words under prefix.0, prefix.1 ..., in lower case.
   */
  private static List<String> words(ConfigData a, String prefix)
  {
    List<String> l = new ArrayList<String>();
    for (int i = 0; a.getParameter(prefix + i) != null; i++)
      if (!a.getParameter(prefix + i).isEmpty())
        l.add(a.getParameter(prefix + i).toLowerCase());
    return l;
  }

  private static String hex(String coded, Charset cs)
  {
    return new String(TextUtil.decodeStringToBytes(coded.getBytes(BYTES)), cs);
  }

  /**
   * One zip entry per item, under its name; the tag stands where the zip's "PK" was.
   */
  private static String list(String tag, Map<String, ConfigData> items) throws Exception
  {
    Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
    for (Map.Entry<String, ConfigData> e : items.entrySet())
      m.put(e.getKey(), e.getValue().toString().getBytes(CP1251));
    byte[] zip = Compressor.CompressToZipObjects(m);
    zip[0] = (byte)tag.charAt(0);
    zip[1] = (byte)tag.charAt(1);
    return new String(FormatFactory.simple_shieldData(zip), BYTES);
  }
}
