package com.jallaren.antivirus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Membership and user data come from the server's reply, and a change of membership switches the member features. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoHelperTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
	}

	private static ContentValues reply(String isMember) {
		ContentValues values = new ContentValues();
		values.put("UID", "123456789");
		values.put("isMember", isMember);
		return values;
	}

	@Test
	public void membershipFollowsTheServerFlagAndTellsTheService() {
		UserInfoHelper.saveUserInfo(app, reply("N"));
		assertEquals("123456789", UserInfoHelper.getUid(app));
		assertFalse(UserInfoHelper.isMember(app));
		assertNull("no change, no command", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		UserInfoHelper.saveUserInfo(app, reply("Y"));
		assertTrue(UserInfoHelper.isMember(app));
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(24, changed.getIntExtra("command", 0));
		assertTrue(changed.getBooleanExtra("newmembership", false));

		UserInfoHelper.saveUserInfo(app, reply("N"));
		assertFalse(UserInfoHelper.isMember(app));
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("newmembership", true));
	}
}
