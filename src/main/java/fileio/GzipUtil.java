/*
 * Decompresses gzip bytes in memory, either a whole array or a slice of one, through a
 * GZIPInputStream over a ByteArrayInputStream.
 */
package fileio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

	public static byte[] gunzip (byte[] raw) {
		// Null or empty input is handed back as is rather than treated as an error.
		if (raw == null || raw.length == 0) return raw ;
		byte[] gunzipData = null ;
		gunzipData = gunzipRange(raw , 0 , raw.length) ;
		return gunzipData ;
	}

	/**
	 * 对字节进行 gzip 解压
	 */
	public static byte[] gunzipRange (byte[] raw , int offset , int length) {
		if (raw == null || raw.length == 0) return raw ;
		byte[] gunzipData = null ;
		byte[] tmp = new byte[512 * 1024] ;
		int n = 0 ;
		try (ByteArrayOutputStream out_s = new ByteArrayOutputStream() ;
				ByteArrayInputStream in_s = new ByteArrayInputStream(raw , offset , length)) {
			try (GZIPInputStream gzin = new GZIPInputStream(in_s , length)) {
				// Reads in 512 KiB chunks until end of stream (-1); corrupt or truncated data
				// throws, and the method returns null.
				while ((n = gzin.read(tmp)) >= 0) {
					out_s.write(tmp , 0 , n) ;
				}
				gunzipData = out_s.toByteArray() ;
			}
		} catch (Exception throwable) {
			throwable.printStackTrace() ;
			gunzipData = null ;
		}
		return gunzipData ;
	}
}
