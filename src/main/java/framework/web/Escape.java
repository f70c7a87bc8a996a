/*
 * Reverses JavaScript escape() text, turning %uXXXX and %XX sequences back into characters and
 * copying everything else unchanged.
 */
package framework.web;

/**
 * JavaScript escape() 编码的还原(%XX 与 %uXXXX).
 */
public class Escape {

	/**
	 * Null input returns null.
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// The four-digit form is tried first. Example: "%u0041%42%zz" becomes "AB%zz", since
			// "%zz" is not hex and stays literal.
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				result.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				// Two hex digits give a value 0 to 255, which becomes that char code.
				result.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				result.append(c);
				i++;
			}
		}
		return result.toString();
	}

	private static boolean isHex(String src, int start, int length) {
		// Checks bounds first, so a '%' near the end of the text is copied literally instead of
		// being read past the end.
		if (start + length > src.length()) {
			return false;
		}
		for (int i = start; i < start + length; i++) {
			if (Character.digit(src.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
