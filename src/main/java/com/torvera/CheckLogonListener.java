/*
 * Callback through which a request reports whether the user was logged out remotely.
 */
package com.torvera;

public interface CheckLogonListener {

	//true:被踢下线
	public void isLoginout(boolean needlogout);

}
