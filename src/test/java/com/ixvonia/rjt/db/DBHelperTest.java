package com.ixvonia.rjt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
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

	@Test
	public void contactWithTwoNumbersReadsBackWithBoth() throws Exception {
		DBHelper helper = DBHelper.getIntance(ctx);
		ContactBase cb = new ContactBase("key-1");
		cb.setRealName("张三");
		List<ContactC> numbers = new ArrayList<ContactC>();
		for (String n : new String[] { "13800138000", "02088886666" }) {
			ContactC c = new ContactC();
			c.setType(1);
			c.setData(n);
			c.setbKey(cb);
			numbers.add(c);
		}
		helper.getContactBaseDao().create(cb);
		helper.getContactCDao().create(numbers);

		List<ContactC> read = helper.getContactCDao().queryForEq("bKey", "key-1");
		assertEquals(2, read.size());
		assertEquals("13800138000", read.get(0).getData());
		assertEquals("02088886666", read.get(1).getData());
	}
}
