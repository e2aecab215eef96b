package com.lanrevan.pay;

/**
 * Login result
 */
public class LoginResult {

	/** Login success */
	public final static String LOGIN_SUCCESS = "200";
	/** Login failure */
	public final static String LOGIN_FAIL = "404";
}
