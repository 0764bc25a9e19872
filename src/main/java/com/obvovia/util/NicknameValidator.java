package com.obvovia.util;

/**
 * Input rules of the register and profile screens.
 */
public class NicknameValidator {

	private static NicknameValidator instance;

	public static NicknameValidator getInstance() {
		if (instance == null) {
			instance = new NicknameValidator();
		}
		return instance;
	}

	/**
	 * 2 to 30 characters: Chinese, digits, letters or underscore.
	 */
	public boolean isValidNickname(String nickname) {
		return nickname != null && nickname.matches("[\\u4e00-\\u9fa5\\w]{2,30}");
	}

	public boolean isValid(String nickname) {
		return isValidNickname(nickname);
	}

	/**
	 * The same rule as the reset password dialog.
	 */
	public boolean isValidEmail(String email) {
		return email != null && email.matches("[\\w.]+@\\w+(\\.\\w+)+");
	}
}
