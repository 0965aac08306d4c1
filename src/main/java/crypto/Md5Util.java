/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters; any exception, null
 * input included, gives null.
 */
package crypto;

import java.security.MessageDigest;

public class Md5Util {

	public final static String md5 (String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5") ;
			md.reset() ;
			md.update(s.getBytes("UTF-8")) ;
			byte[] bytes = md.digest() ;

			int i ;
			StringBuilder builder = new StringBuilder() ;
			for (int offset = 0 , length = bytes.length ; offset < length ; offset++) {
				// The mask turns byte -1 into 255 (ff); single digits get a leading zero, so 10
				// becomes 0a.
				i = bytes[offset] & 0xFF ;
				String hex = Integer.toHexString(i) ;
				if (hex.length() == 1) {
					builder.append("0").append(hex) ;
				} else {
					builder.append(hex) ;
				}
			}
			return builder.toString() ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return null ;
	}
}
