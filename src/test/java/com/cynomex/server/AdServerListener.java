package com.cynomex.server;

import com.cynomex.util.AdUtils;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Runs one stand-in ad server for the whole test run (surefire's listener), so that the push key
 * check that every start of the main screen runs gets an answer: unanswered, KeyCheckThread retries
 * without end, and under Robolectric its sleeps take no time. A test that needs a server of its own
 * points cynomex.server at it and gives this one back after.
 */
public class AdServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		// The server is neither kept nor stopped here. Tests that swap the property restore this
		// URL afterwards.
		System.setProperty(AdUtils.SERVER_PROPERTY, new AdServer().url());
	}
}
