package com.ixvonia.rjt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixvonia.rjt.AppHost;
import com.ixvonia.rjt.db.bean.ContactCSubCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		List<ContactCSubCode> mobile = helper.getContactCSubCodeDao().queryBuilder().where().eq("Type", 1).and()
				.eq("Type_Sub", 3).query();
		assertTrue(ctx.getDatabasePath("rjt.db").exists());
		assertEquals("手机", mobile.get(0).getData());
	}
}
