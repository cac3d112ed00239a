/*
 * Collects static helpers for text and byte formatting: printing an exception with its stack
 * trace, copying a slice of a byte array behind a zero-filled gap, escaping and unescaping bytes
 * with a backslash scheme, splitting strings and formatting the current time. The shield methods
 * replace the bytes N, R and backslash (and, in the withPoint variant, '.') with a backslash plus
 * a letter, and the unShield methods map each backslash pair back. The time helpers share a
 * calendar fixed three hours ahead of UTC.
 */
package p.alerts.client_api.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

public class FormatFactory {
    private static final String newLine = System.getProperty("line.separator");
    private static final byte POINT = (byte)'.';
    private static final byte SP=(byte)'p';
    private static final byte SLASH = (byte)'\\'; 
    private static final byte N = (byte)0x0D; 
    private static final byte R = (byte)0x0A; 
    private static final byte SN = (byte)'n'; 
    private static final byte SR = (byte)'r'; 
    
    public FormatFactory() {
    }
    
    public static String convertExceptionStackTraceToString(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        ps.flush();
        // The result is e.toString() and the line separator, then the label, then the full printed
        // trace and a final separator.
        return e.toString() + newLine + "Stack trace: " + newLine + baos.toString() + newLine;
    }
    
    /**
     * Copies up to limitBytes bytes from startFrom into a new array after shift zero bytes,
     * cutting the count at the end of bm. Example: bm of length 10, startFrom 8, limitBytes 5,
     * shift 2 gives bytesToTheEnd 2 and a 4-byte result whose last two bytes are bm[8] and bm[9].
     */
    public static byte [] extractBytesWithShift(byte [] bm, int startFrom, int limitBytes, int shift){
    int bytesToTheEnd;
        if (startFrom + limitBytes > bm.length)
            bytesToTheEnd = bm.length - startFrom;
        else
            bytesToTheEnd = limitBytes;
        
        // A startFrom at or past the end of bm makes the count zero or negative, and then an empty
        // array is returned even when shift is positive.
        if (bytesToTheEnd < 1)
            return new byte [0];
        
        byte [] out = new byte[bytesToTheEnd + shift];
        System.arraycopy(bm, startFrom, out, shift, bytesToTheEnd);
        return out;
    }
    
    private static final byte[] eof ={0x0D,0x0A};
        /**
         * Escapes the same three bytes as simple_shieldData, then appends the two eof bytes
         * unescaped; since N and R never appear raw in the escaped body, those two bytes can mark
         * its end. Example: {'a', N, '\\'} becomes 'a', '\\', 'n', '\\', '\\', then 0x0D 0x0A.
         */
        public static byte[] shieldData(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i=0;i<data.length ;i++) {
            switch (data[i]){
                        case N :
                            baos.write(SLASH);
                            baos.write(SN);
                            break;
                        case R :
                             baos.write(SLASH);
                            baos.write(SR);
                            break;
                        case SLASH :
                            baos.write(SLASH);
                            baos.write(SLASH);
                            break;
                        default :
                            baos.write(data[i]);
       
            }
        }
        try{
            baos.write(eof);
        }catch (Exception e)
        {}   
        return baos.toByteArray();
        
    }
    
        public static byte[] simple_shieldData(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i=0;i<data.length ;i++) {
            switch (data[i]){
                        case N :
                            baos.write(SLASH);
                            baos.write(SN);
                            break;
                        case R :
                             baos.write(SLASH);
                            baos.write(SR);
                            break;
                        case SLASH :
                            baos.write(SLASH);
                            baos.write(SLASH);
                            break;
                        default :
                            baos.write(data[i]);
       
            }
        }    
        return baos.toByteArray();
        
    }
    
        /**
         * Also escapes '.' as backslash followed by 'p'; only unShieldData_withPoint turns that
         * pair back into '.', while unShieldData keeps just the 'p'.
         */
        public static byte[] simple_shieldData_withPoint(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i=0;i<data.length ;i++) {
            switch (data[i]){
                        case N :
                            baos.write(SLASH);
                            baos.write(SN);
                            break;
                        case R :
                            baos.write(SLASH);
                            baos.write(SR);;
                            break;
                        case SLASH :
                            baos.write(SLASH);
                            baos.write(SLASH);
                            break;
                        case POINT :
                            baos.write(SLASH);
                            baos.write(SP);
                            break;
                        default :
                            baos.write(data[i]);
       
            }
        }    
        return baos.toByteArray();
        
    }
        
     /**
      * Walks the input once with a flag set by a lone backslash: a following 'n', 'r', byte 116,
      * backslash or 'p' is replaced by its decoded byte, and the same bytes without a preceding
      * backslash are copied unchanged.
      */
     public static byte[] unShieldData_withPoint(byte[] bm) {
         try{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new  ByteArrayInputStream(bm);
        int sumb = bais.read();
        boolean slash = false;
        while (sumb != -1) {
            switch (sumb) {
        
                   
                case (int) SN : //n
                    if (slash)
                    {
                        baos.write(N);
                        slash=false;
                    }
                    else
                        baos.write(SN);
                    break;
                
                   
                case (int) SR : //r
                    if (slash)
                    {
                        baos.write(R);
                        slash=false;
                    }
                    else
                        baos.write(SR);
                    break;
                    
                case (int) 116 : //t
                    if (slash)
                    {
                        baos.write(9);
                        slash=false;
                    }
                    else
                        baos.write(116);
                    break;
                 case (int) SLASH :
                    if (slash)
                    {
                        baos.write(SLASH);
                        slash = false;
                    }
                    else
                        slash = true;
                    break;
                    
                  case (int) SP : //p
                    if (slash)
                    {
                        baos.write(POINT);
                        slash=false;
                    }
                    else
                        baos.write(SP);
                    break;    
                    
                  // A backslash followed by any other byte is dropped and that byte kept, and a
                  // backslash at the very end of the input produces nothing.
                  default :
                    baos.write(sumb);
                    slash=false;
                      
            }
            sumb=bais.read();
        }
        baos.close();
        bais.close();
        return baos.toByteArray();
         }catch(Exception e)
         {
             // A null bm fails inside the try, so the method returns null rather than throwing.
             return null;
         }  
    }
    
    /**
     * StringTokenizer treats every character of sep as a separator and drops empty tokens, so
     * split("a,,b;c", ",;") gives {"a", "b", "c"}; countTokens sizes the array before any token is
     * taken.
     */
    public static String [] split(String word, String sep){
        StringTokenizer st = new StringTokenizer(word, sep);
        String [] ret = new String[st.countTokens()];
        for (int i=0; i < ret.length; i++)
            ret[i] = st.nextToken();
        
        return ret;
    }
    
    public static byte[] unShieldData(byte[] bm) {
        return unShieldData(bm, 0);
    }        
        
    public static byte[] unShieldData(byte[] bm, int iSkipBytes) {
        try{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new  ByteArrayInputStream(bm);
        int sumb = bais.read();
        // The first byte is read before this loop and each pass reads one more, so afterwards sumb
        // holds bm[iSkipBytes]; iSkipBytes 2 starts decoding at the third byte. Skipping past the
        // end leaves sumb at -1 and yields an empty array.
        while (iSkipBytes-- != 0)
            sumb = bais.read();
        
        boolean slash = false;
        while (sumb != -1) {
            switch (sumb) {
        
                   
                case (int) SN :
                    if (slash)
                    {
                        baos.write(N);
                        slash=false;
                    }
                    else
                        baos.write(SN);
                    break;
                
                   
                case (int) SR :
                    if (slash)
                    {
                        baos.write(R);
                        slash=false;
                    }
                    else
                        baos.write(SR);
                    break;
                    
                case (int) 116 :
                    if (slash)
                    {
                        baos.write(9);
                        slash=false;
                    }
                    else
                        baos.write(116);
                    break;
                 case (int) SLASH :
                    if (slash)
                    {
                        baos.write(SLASH);
                        slash = false;
                    }
                    else
                        slash = true;
                    break;
                      // Unlike the withPoint variant, backslash followed by 'p' lands here and
                      // decodes to plain 'p'.
                      default :
                    baos.write(sumb);
                    slash=false;
                      
            }
            sumb=bais.read();
        }
        baos.close();
        bais.close();
        return baos.toByteArray();
         }catch(Exception e)
        {
            return null;
         }   
    }


 private static SimpleDateFormat dailyTickSDateFormatForOutput = createDateFormat("HHmmss");
 
 public static String getDailyTickSUpdateTime(){
     // Prefixes 's' to the time of day in the fixed zone; 09:05:07 there gives "s090507".
     return "s"+dailyTickSDateFormatForOutput.format(new Date());	                        
 }
     private static SimpleTimeZone createSimpleTimeZone(){
        String useTzId = "MSK";
        // A fixed offset of 3*60*60*1000 ms, three hours ahead of UTC, with no daylight-saving
        // rules; "MSK" is only the ID string.
        SimpleTimeZone stz = new SimpleTimeZone(3*60*60*1000, useTzId);
        return stz;
    }
    
    public static SimpleDateFormat createDateFormat(String pattern){
    GregorianCalendar gc = new GregorianCalendar(createSimpleTimeZone());
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    // Setting this calendar makes format use its fixed zone rather than the JVM default zone.
    dateFormat.setCalendar(gc);
    dateFormat.applyPattern(pattern);
    return dateFormat;
}
}
