/*
 * Stores event ids for a MAC, removes one event through the static helper, and reads the ids back
 * to check what is left.
 */
package com.cynomex.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MacEventStoreTest {
	@Test
	public void removingAnEventLeavesTheOtherIdsWhole() {
		Context context = RuntimeEnvironment.getApplication();
		MacEventStore store = new MacEventStore(context).open();
		MatrixCursor rows = new MatrixCursor(new String[] {"mac", "event_id"});
		// The id list holds ev1 twice plus ev12, which starts with ev1, so removal has to match
		// whole ids and every copy.
		rows.addRow(new Object[] {"m1", "ev1,ev1,ev12"});
		store.updateEventIds(new ArrayList<String>(Arrays.asList("ev1", "ev12")), rows);
		store.close();

		MacEventStore.removeEventFromDatabase(context, "ev1");
		store.open();
		assertEquals(new HashSet<String>(Collections.singleton("ev12")), store.queryEventIdsByMacs(new String[] {"m1"}));
		store.close();
	}
}
