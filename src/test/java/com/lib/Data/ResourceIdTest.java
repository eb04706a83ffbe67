/*
 * Checks that ResourceId.getId finds the same layout id from the short name "R.layout.page_update"
 * and from the dismantled form that ResInfo.toString writes once isDismanted is set: the package's
 * R class, then '$' and the resource type.
 */
package com.lib.Data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalsaRex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {
	@Test
	public void aNameFindsItsIdInTheShortAndTheDismantledForm() {
		Context context = RuntimeEnvironment.getApplication();
		ResourceId ids = new ResourceId();
		assertEquals(R.layout.page_update, ids.getId(context, "R.layout.page_update"));
		ResInfo info = new ResInfo(ids);
		info.resolveFromString(context, "R.layout.page_update");
		info.isDismanted = true;
		// the dismantled form, as toString writes it, reads back the same
		assertEquals("com.jalsaRex.R$layout.page_update", info.toString());
		assertEquals(R.layout.page_update, ids.getId(context, info.toString()));
	}
}
