/*
 * Checks that KeyCheckThread reports 0 for a key the local server accepts and 1 for a key it does
 * not accept.
 */
package com.cynomex.keyverify;

import static org.junit.Assert.assertEquals;

import com.cynomex.server.AdServer;
import com.cynomex.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyCheckThreadTest {
	private static int check(String key) throws InterruptedException {
		// Starts at -1000 so that a thread giving no answer within the ten-second join can be told
		// apart from either real code.
		int[] result = {-1000};
		KeyCheckThread thread = new KeyCheckThread(RuntimeEnvironment.getApplication(), key, code -> result[0] = code);
		thread.start();
		thread.join(10000);
		return result[0];
	}

	@Test
	public void onlyAKeyTheServerAcceptsIsValid() throws Exception {
		AdServer server = new AdServer();
		String shared = System.getProperty(AdUtils.SERVER_PROPERTY);
		System.setProperty(AdUtils.SERVER_PROPERTY, server.url());
		try {
			server.acceptKey("k1");
			assertEquals(0, check("k1"));
			assertEquals(1, check("k2"));
		} finally {
			server.stop();
			System.setProperty(AdUtils.SERVER_PROPERTY, shared);
		}
	}
}
