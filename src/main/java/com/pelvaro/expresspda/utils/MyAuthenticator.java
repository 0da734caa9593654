/*
 * Hands the user name and password given to the constructor to a mail Session each time the server
 * asks for a login; with no setters, the pair stays as constructed.
 */
package com.pelvaro.expresspda.utils;

import jakarta.mail.Authenticator;
import jakarta.mail.PasswordAuthentication;

/**
 * SMTP 登录用户名和密码.
 */
public class MyAuthenticator extends Authenticator {

	private String userName;
	private String password;

	public MyAuthenticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}
}
