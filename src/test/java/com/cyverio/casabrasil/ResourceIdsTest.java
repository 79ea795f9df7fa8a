/*
 * Each class returned by R.class.getClasses(), apart from styleable, is walked field by field, and
 * each int id is looked up in the app's Resources. The resource's type name must equal the class's
 * simple name, and its entry name must equal the field name. Ids the resources don't define are
 * skipped, and more than 300 must pass.
 */
package com.cyverio.casabrasil;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/** Every resource the committed R.java names and res/ defines has the id R.java gives it (public.xml). */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void committedIdsNameTheirResources() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type.getSimpleName().equals("styleable"))
				continue;
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					continue; // not (yet) defined in res/
				}
				assertEquals(name, type.getSimpleName(), res.getResourceTypeName(id));
				// Entry names may contain dots where field names have underscores, so the dots are
				// swapped before the comparison.
				assertEquals(name, f.getName(), res.getResourceEntryName(id).replace('.', '_'));
				checked++;
			}
		}
		// A floor on the count, so a run where almost every id is skipped still fails.
		assertEquals(true, checked > 300);
	}
}
