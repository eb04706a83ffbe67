/*
 * Checks RegistCondition's two jobs against the app's string resources. checkRight returns false
 * and leaves the message for getErrString when a field breaks a rule. toString turns a passing
 * form into URL query parameters. valid() is public because AccountTasksTest starts its
 * registration requests from the same passing form.
 */
package com.jalsaRex.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalsaRex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistConditionTest {
	/**
	 * The expected messages are read from resources through this context, so the assertions follow
	 * the strings whatever their language.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** A form that passes every check. */
	public static RegistCondition valid() {
		// Each field sits inside the bounds that the failing cases probe: an 8-character user, a
		// 7-character password without spaces, and an 11-digit phone number starting with 1.
		RegistCondition c = new RegistCondition();
		c.user = "newuser1";
		c.password = "secret7";
		c.realName = "王新";
		c.phoneNumber = "13900000009";
		c.email = "newuser1@mail.example";
		c.checkCode = "1234";
		c.checkCodeId = "5f3a";
		return c;
	}

	private String failure(RegistCondition c) {
		// The test asserts the rejection before reading the message, so a form that unexpectedly
		// passes fails here and no message is compared.
		assertFalse(c.checkRight(context));
		return c.getErrString();
	}

	@Test
	public void eachRuleFailsWithItsMessage() {
		RegistCondition c = valid();
		c.user = "";
		assertEquals(context.getString(R.string.pleaseEnterUserName), failure(c));
		// Length bounds on the user: "abc" (3 characters) and a 21-letter name both give
		// reg_wrong_username, while "newuser1" (8) passes.
		c.user = "abc";
		assertEquals(context.getString(R.string.reg_wrong_username), failure(c));
		c.user = "abcdefghijklmnopqrstu";
		assertEquals(context.getString(R.string.reg_wrong_username), failure(c));
		// "new user" is 8 characters, which is an accepted length, so the space alone is what
		// brings up usernameNotAllowSpace.
		c.user = "new user";
		assertEquals(context.getString(R.string.usernameNotAllowSpace), failure(c));
		// The form is rebuilt from valid() before each field's cases, so only the field under test
		// is wrong; the user field here still held a space.
		c = valid();
		c.password = "";
		assertEquals(context.getString(R.string.pleaseEnterPassword), failure(c));
		c.password = "12345";
		assertEquals(context.getString(R.string.reg_wrong_password), failure(c));
		// "secret 7" is 8 characters, long enough, so this failure comes from the space and not
		// from the length, unlike "12345".
		c.password = "secret 7";
		assertEquals(context.getString(R.string.passwordNotAllowSpace), failure(c));
		c = valid();
		c.realName = "";
		assertEquals(context.getString(R.string.pleaseEnterRealName), failure(c));
		c = valid();
		c.phoneNumber = "";
		assertEquals(context.getString(R.string.pleaseEnterPhoneNumber), failure(c));
		// Same length as the valid number but starting with 2, so the phone check looks at more
		// than the digit count.
		c.phoneNumber = "23900000009";
		assertEquals(context.getString(R.string.pleaseEnterRightPhoneNumber), failure(c));
		c = valid();
		c.email = "";
		assertEquals(context.getString(R.string.pleaseEnterEmail), failure(c));
		c.email = "new user@mail.example";
		assertEquals(context.getString(R.string.emailNotAllowSpace), failure(c));
		c = valid();
		c.checkCode = "";
		assertEquals(context.getString(R.string.pleaseEnterCheckCode), failure(c));
		// the first rule broken is the one told
		c.user = "";
		assertEquals(context.getString(R.string.pleaseEnterUserName), failure(c));
	}

	@Test
	public void aValidConditionPassesAndGivesTheRequestParameters() {
		RegistCondition c = valid();
		// A passing form also leaves the error string out of the way; from here the form is only
		// used for toString.
		assertTrue(c.checkRight(context));
		c.user = "user01";
		c.realName = "王 新";
		c.email = "a+b@mail.example";
		assertEquals("?uid=user01&username=%E7%8E%8B+%E6%96%B0&pwd=secret7&email=a%2Bb%40mail.example"
				+ "&phone=13900000009&pin=1234&pinid=5f3a", c.toString());
		c.checkCodeId = "";
		// An empty checkCodeId leaves out the pinid parameter entirely, not just its value.
		assertFalse(c.toString().contains("pinid"));
		c.password = "se&cr+t7";
		// '&' and '+' in the password are encoded (%26, %2B), so they can neither split the query
		// nor read back as a space.
		assertTrue(c.toString().contains("&pwd=se%26cr%2Bt7&"));
	}
}
