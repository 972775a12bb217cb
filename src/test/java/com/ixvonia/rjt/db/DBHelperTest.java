package com.ixvonia.rjt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.db.bean.ContactCSubCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void createsRjtDbWithSeededSubCodes() throws Exception {
		DBHelper helper = DBHelper.getIntance(ctx);
		// The seeded row with Type 1 and Type_Sub 3 is looked up. An empty result throws at get(0)
		// instead of failing the assertion.
		List<ContactCSubCode> mobile = helper.getContactCSubCodeDao().queryBuilder().where().eq("Type", 1).and()
				.eq("Type_Sub", 3).query();
		assertTrue(ctx.getDatabasePath("rjt.db").exists());
		assertEquals("手机", mobile.get(0).getData());
	}

	/** An entry of the contact under the given key; a taken key makes its write fail. */
	private static ContactC entry(ContactBase contact, String key) {
		ContactC c = new ContactC();
		c.setbKey(contact);
		if (key != null) {
			c.setUniquekey(key);
		}
		return c;
	}

	@Test
	public void aFailedBatchIsRolledBackAndLeavesNoTransactionOpen() throws Exception {
		DBHelper helper = DBHelper.getIntance(ctx);
		ContactBase a = new ContactBase("a");
		helper.getContactBaseDao().create(a);
		ContactC kept = entry(a, null);
		helper.getContactCDao().create(kept);
		String taken = kept.getUniquekey();

		// The second entry reuses a taken key, so this batch fails without throwing. The count of
		// 2 below shows its valid first entry was rolled back too.
		helper.getContactCDao().create(Arrays.asList(entry(a, null), entry(a, taken)));
		assertFalse(helper.getWritableDatabase().inTransaction());
		ContactC other = entry(a, null);
		helper.getContactCDao().create(other);
		other.setUniquekey(taken);
		// Updating to a taken key fails in the same way, with no exception.
		helper.getContactCDao().update(Arrays.asList(other));
		assertFalse(helper.getWritableDatabase().inTransaction());
		try {
			// Unlike batch create and update, this call must throw on the failed write.
			helper.getContactCDao().createOrUpdateAndDelete(new ArrayList<ContactC>(Arrays.asList(entry(a, null), entry(a, taken))));
			fail("the failed write was reported as done");
		} catch (SQLException expected) {
		}
		assertFalse(helper.getWritableDatabase().inTransaction());
		// Only kept and other remain, so no failed batch left a row.
		assertEquals(2, helper.getContactCDao().countOf());
		helper.getContactBaseDao().create(Arrays.asList(new ContactBase("b"), new ContactBase("a")));
		assertFalse(helper.getWritableDatabase().inTransaction());
		// The batch fails on the second "a", and "b" is rolled back with it.
		assertEquals(1, helper.getContactBaseDao().countOf());
	}
}
