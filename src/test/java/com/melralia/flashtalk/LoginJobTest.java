/*
 * Checks e-mail login both ways. A seed member with the right password ends logged in with that
 * profile loaded. A wrong password leaves the login screen open and nobody logged in.
 */
package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melralia.flashtalk.data.AppDataManager;

import org.junit.Test;

// Job 2: log in with e-mail, against the stand-in server.
public class LoginJobTest extends AppTestSupport
{
	@Test
	public void seedMemberLogsIn()
	{
		logIn("heyup1@example.com", "password1");

		assertTrue(AppDataManager.getInstance().isLogin());
		assertEquals("heyup1@example.com", AppDataManager.getInstance().getProfile().getEmail());
	}

	@Test
	public void wrongPasswordKeepsLoginOpen()
	{
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.email_id_et_txt, "heyup1@example.com");
		type(login, R.id.pw_et_txt, "wrong-password");
		click(login, R.id.login_btn);

		// The loading dialog closes once the login answer has been handled. Checking isFinishing
		// before then would prove nothing about the outcome.
		waitUntil(() -> !login.getLoadingDialog().isShowing());

		assertFalse(login.isFinishing());
		assertFalse(AppDataManager.getInstance().isLogin());
	}
}
