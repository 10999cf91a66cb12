/*
 * Input checks built on Pattern.matches, which must match the whole target; a new pattern is
 * compiled on each call.
 */
package com.xz.base.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	public static boolean isValid(String target) {

		String regex = "[^\"&{}+\\\\]*";

		return Pattern.matches(regex, target);
	}

	/**
	 * Exactly 11 digits, with no prefix or separators.
	 */
	public static boolean isValidMobile(String target) {

		String regex = "^\\d{11}$";

		return Pattern.matches(regex, target);
	}

	/**
	 * Digits only, with the exact length built into the quantifier.
	 */
	public static boolean isValidVerifyCode(String target, int length) {

		String regex = "^\\d{" + length + "}$";

		return Pattern.matches(regex, target);
	}

	/**
	 * Digits only, with the min..max length built into the quantifier.
	 */
	public static boolean isValidVerifyCode(String target, int min_length,
			int max_length) {

		String regex = "^\\d{" + min_length + "," + max_length + "}$";

		return Pattern.matches(regex, target);
	}

	/**
	 * Loose check: any text, an @, and a dot somewhere after it.
	 */
	public static boolean isValidEmail(String target) {

		String regex = "^.+\\@.+\\..+$";

		return Pattern.matches(regex, target);
	}

	public static boolean isValidIdNumber(String target) {

		String regex = "^(?:\\d{15})|(?:\\d{17}[\\dXx])$";

		return Pattern.matches(regex, target);
	}

	/**
	 * At least six characters, and not made only of lowercase letters, only uppercase, only digits
	 * or only non-word symbols, so "abc123" passes and "abcdef" fails.
	 */
	public static boolean isValidPassword(String target) {

		String regex = "^(?![a-z]+$)(?![A-Z]+$)(?![\\d]+$)(?![\\W]+$)[\\da-zA-Z\\W]{6,}$";

		return Pattern.matches(regex, target);
	}
}
