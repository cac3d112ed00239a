/*
 * Packs byte arrays into ZIP or GZIP form and unpacks ZIP archives, all in memory with no files
 * involved. Each decompressor wraps the input in a ZipInputStream, walks entries with getNextEntry
 * and drains each one through a 1024-byte buffer until read returns -1; they differ only in which
 * entries they keep. The ZIP compressors write each entry between putNextEntry and closeEntry and
 * close the ZipOutputStream before toByteArray, so the returned bytes form a finished archive.
 * Failures in the ZIP methods other than validateZipObject are rethrown as a plain Exception whose
 * message names the method.
 */
package p.alerts.client_api.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Compressor{
    public Compressor() {
    }
    
    /**
     * Every entry is read, but output is replaced on each pass, so the result is the bytes of the
     * last entry in the archive; an archive with no entries yields null.
     */
    public static byte[] DecompressZipObject(byte [] bmInputData) throws Exception{
        try(ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bmInputData))){
            ZipEntry ze;
            byte[] output = null;
            while((ze = zis.getNextEntry()) != null){
                       byte[] data_tmp = new byte[1024];
                       // read returns the count actually filled, which can be fewer than 1024
                       // before the entry ends, so only that many bytes are copied; -1 marks the
                       // end of the current entry, not of the archive.
                       int readed = zis.read(data_tmp);
                       ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       while(readed != -1) {
                               baos.write(data_tmp, 0, readed);
                               readed = zis.read(data_tmp);
                       }
                       output = baos.toByteArray();
                       zis.closeEntry();
            }
            zis.close();
            return output;
        }
        catch(Exception e){
            // Only the text of the caught exception survives: it is not attached as the cause, so
            // a ZipException from bad data reaches the caller as plain Exception.
            throw new Exception("DecompressZipObject: Exception occured="+e.toString());
        }
    }

    /**
     * Returns the bytes of the entry named ObjectName, or null when there is none; names are
     * matched exactly and case-sensitively.
     */
    public static byte[] DecompressZipObjectForOneObject(byte [] bmInputData, String ObjectName) throws Exception{
        try(ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bmInputData))){
            ZipEntry ze;
            byte[] output = null;
            while((ze = zis.getNextEntry()) != null && !ze.getName().equals(ObjectName));
            if (ze == null) return null;
            byte[] data_tmp = new byte[1024];
            int readed = zis.read(data_tmp);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while(readed != -1){
                baos.write(data_tmp, 0, readed);
                readed = zis.read(data_tmp);
            }
            output = baos.toByteArray();
            zis.closeEntry();
            zis.close();
            return output;
        }
        catch(Exception e){
            throw new Exception("DecompressZipObjectForOneObject: Exception occured="+e.toString());
        }
    }

    /**
     * Entry names become keys, so of two entries with the same name the later one replaces the
     * earlier; an empty archive gives an empty map, not null.
     */
    public static Map<String,byte[]> DecompressZipObjectsToMap(byte [] bmInputData) throws Exception{
        Map<String,byte[]> m = new HashMap<String,byte[]>();
        try(ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bmInputData))){
            ZipEntry ze;
            
            while((ze = zis.getNextEntry()) != null){
                       byte[] data_tmp = new byte[1024];
                       int readed = zis.read(data_tmp);
                       ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       while(readed != -1) {
                               baos.write(data_tmp, 0, readed);
                               readed = zis.read(data_tmp);
                       }
                       m.put(ze.getName(), baos.toByteArray());
                       zis.closeEntry();
            }
            zis.close();
            return m;
        }
        catch(Exception e){
            throw new Exception("DecompressZipObjectsToMap: Exception occured="+e.toString());
        }
    }
    
    /**
     * Builds a single-entry archive in memory; close() finishes it before toByteArray(), or the
     * central directory would be absent from the result.
     */
    public static byte[] CompressToZipObject(byte[] bmInputData, String sUnitName) throws Exception{
       ByteArrayOutputStream os = new ByteArrayOutputStream();
       ZipOutputStream zos_out = new ZipOutputStream(os);
       try{
                ZipEntry ze_data = new ZipEntry(sUnitName);
                zos_out.putNextEntry(ze_data);
                zos_out.write(bmInputData);
                zos_out.closeEntry();
                zos_out.close();
        }
        catch(Exception e){
            throw new Exception("CompressToZipObject: Exception occured="+e.toString());
        }
        return os.toByteArray();
   }

    /**
     * Entry i is named sUnitsName[i] and holds bmInputData[i]; the names array sets the count, so
     * bmInputData needs at least as many elements and any extra arrays are ignored. A repeated
     * name makes putNextEntry throw, which is rethrown as Exception.
     */
    public static byte[] CompressToZipObjects(byte[][] bmInputData, String[] sUnitsName) throws Exception{
       ByteArrayOutputStream os = new ByteArrayOutputStream();
       ZipOutputStream zos_out = new ZipOutputStream(os);
       try{
           for (int i=0; i < sUnitsName.length; i++){
            ZipEntry ze_data = new ZipEntry(sUnitsName[i]);
            zos_out.putNextEntry(ze_data);
            zos_out.write(bmInputData[i]);
            zos_out.closeEntry();
           }
            zos_out.close();
        }
        catch(Exception e){
            throw new Exception("CompressToZipObjects: Exception occured="+e.toString());
        }
        return os.toByteArray();
   }

    /**
     * Entries are written in the map's own iteration order, so a HashMap gives no predictable
     * order inside the archive.
     */
    public static byte[] CompressToZipObjects(Map<String,byte[]> map) throws Exception{
       ByteArrayOutputStream os = new ByteArrayOutputStream();
       ZipOutputStream zos_out = new ZipOutputStream(os);
       try{
           Iterator<Entry<String,byte[]>> it = map.entrySet().iterator();
           while (it.hasNext()){
                    Entry<String,byte[]> e = it.next();
                    ZipEntry ze_data = new ZipEntry(e.getKey());
                    zos_out.putNextEntry(ze_data);
                    zos_out.write(e.getValue());
                    zos_out.closeEntry();
           }
            zos_out.close();
        }
        catch(Exception e){
            throw new Exception("CompressToZipObjects: Exception occured="+e.toString());
        }
        return os.toByteArray();
   }
   
   /**
    * Each entry is read to its end because ZipInputStream checks an entry's data, such as its CRC,
    * as the entry is consumed; any exception during the walk becomes false instead of propagating.
    */
   public static boolean validateZipObject(byte [] bmInputData){
        try(ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bmInputData))){
            ZipEntry ze;
            byte[] output = null;
            while((ze = zis.getNextEntry()) != null){
                       byte[] data_tmp = new byte[1024];
                       int readed = zis.read(data_tmp);
                       while(readed != -1) {
                               readed = zis.read(data_tmp);
                       }
                       zis.closeEntry();
            }
            zis.close();
            return true;
        }
        catch(Exception e){
            return false;
        }
    }
    /**
     * finish writes the GZIP trailer before close; any exception is caught and dropped, and the
     * method then returns whatever baos already holds.
     */
    public static byte[] compressToGZIP(byte [] bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try{
             GZIPOutputStream gzos = new GZIPOutputStream(baos);
                 gzos.write(bm);
             gzos.finish();
             gzos.close();
        }catch (Exception e){
        }
    return baos.toByteArray();
    }
    
}
