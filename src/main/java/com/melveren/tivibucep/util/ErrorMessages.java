/*
 * Maps login result codes to fixed user-facing messages in Turkish. The static initializer fills
 * the table once, and after that it is only read, through two lookups that differ in how they
 * treat a code with no entry.
 */
package com.melveren.tivibucep.util;

import com.evridex.iiscache.model.LoginResult;

import java.util.HashMap;

public final class ErrorMessages {
	/**
	 * Raw map keyed by login result value; each value is a String, which the getters cast back.
	 */
	private static HashMap messages;
	static {
		messages = new HashMap();
		messages.put(LoginResult.CAMPAIGN_EXPIRED, "İlgili kampanya süreniz dolmuştur.");
		messages.put(LoginResult.CREATE_SSO_USERNAME, "SSO hesabınız bulunmamaktadır. \nOluşturmak için \"Üye ol\"a tıklayın.");
		messages.put(LoginResult.INAPPROPRIATE_CLIENT_TYPE, "Yanlış istemci tipi. Lütfen hesabınıza uygun Videom Web istemci kullanın.");
		messages.put(LoginResult.INVALID_CREDENTIALS, "Kullanıcı adınız ya da şifreniz hatalı. Lütfen düzeltip tekrar deneyin.");
		messages.put(LoginResult.LOGIN_WITH_SSO_USERNAME, "Lütfen SSO hesap bilgilerinizi kullanarak giriş yapın.");
		messages.put(LoginResult.SERVICE_OVERFLOW, "Lütfen sonra tekrar deneyin.");
		messages.put(LoginResult.SERVER_ERROR, "Sunucu hatası. Lütfen sonra tekrar deneyin.");
		messages.put(LoginResult.UNAVAILABLE_SERVICES, "Sistemde hata oluştu, lütfen daha sonra tekrar deneyin.");
		messages.put(LoginResult.SUBSCRIPTION_EXPIRED, "Paketinizin kullanım süresi dolmuştur.");
		messages.put(LoginResult.AVEA_LOGIN_FAILED, "Örnekfon Videom Mobil uygulamasını kullanabilmek için Örnekfon Mobil müşterisi olmanız gerekmektedir.");
		messages.put(LoginResult.PLEASE_TRY_AGAIN_LATER, "Üyelik işleminiz devam ediyor, lütfen daha sonra tekrar deneyin.");
	}

	/**
	 * Returns null for any key not put in the static block, including null.
	 */
	public static String getMessage(Object key) {
		return (String) messages.get(key);
	}

	/**
	 * Falls back to defaultMessage when no entry exists, so a code missing from the table returns
	 * the caller's own text unchanged.
	 */
	public static String getMessageOrDefault(Object key, String defaultMessage) {
		String message = (String) messages.get(key);
		return message == null ? defaultMessage : message;
	}
}
