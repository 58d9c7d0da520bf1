/*
 * Shifts each ASCII letter within its case by shift+i when shift is positive, or by shift−i
 * otherwise, where i is the letter's index; other characters pass through unchanged.
 */
package app.device;

public class CaesarCipher {
	public static String shift(String value, int shift) {

		String result = "";

		for (int i = 0;  i < value.length(); i++) {

			int key = value.charAt(i);

			if (key >= 97 && key <= 122) {

				// Java's % keeps the sign. For example, shift −3 at i=1 on 'a' gives 97−4 = 93,
				// which wraps to 119, 'w'.
				key += shift > 0 ? (shift + i) % 26 : (shift - i) % 26;

				if (key < 97) {

					key = (char)(key + 26);
				}

				if (key > 122) {

					key = (char)(key - 26);
				}

			} else if (key >= 65 && key <= 90) {

				key += shift > 0 ? (shift + i) % 26 : (shift - i) % 26;

				if (key < 65) {

					key = (char)(key + 26);
				}

				if (key > 90) {

					key = (char)(key - 26);
				}
			}

			result += (char) key;
		}

		return result;
	}
}
