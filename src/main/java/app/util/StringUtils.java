package app.util;

public class StringUtils {

	/** VIN characters: digits and capitals without I, O and Q. */
	private static final String VIN_CHARS = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** True when the text is one or more decimal digits. */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) return false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
		}
		return true;
	}

	/** A VIN is 17 characters of digits and capital letters other than I, O and Q. */
	public static boolean isValidVin(String vin) {
		if (vin == null || vin.length() != 17) return false;
		for (int i = 0; i < 17; i++) {
			if (VIN_CHARS.indexOf(vin.charAt(i)) < 0) return false;
		}
		return true;
	}

	/** Lower-case hexadecimal of the bytes. */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
