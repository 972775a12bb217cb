/*
 * Runs a demo round trip on the contact table. It encodes a drawable as PNG bytes, saves them as a
 * new ContactBase's head data, reads the row back by its bKey, and shows the decoded image as the
 * text view's background. initData uses the tv field that initView sets.
 */
package com.ixvonia.rjt.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;

/** 测试数据库的类 */
public class TestDBActivity extends BaseActivity {

	/** 日志TAG */
	private final String LOG_TAG = getClass().getSimpleName();
	private TextView tv;
	
	@Override
	protected void initView() {
		// The bare TextView is the whole content view, and initData later paints the avatar image
		// onto its background.
		tv = new TextView(this);
		tv.setText("测试");
		setContentView(tv);
	}
	
	@Override
	protected void initListener() {
	}
	
	@SuppressWarnings({ "deprecation" })
	@Override
	protected void initData() {
		//准备的图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_backup_icon);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG , 100 , baos);
		
		//保存的联系人
		ContactBase bean = new ContactBase(CommonUtil.getUUID().toString());
		// The bKey comes from a fresh UUID, so every run inserts a new contact instead of
		// overwriting an earlier one.
		bean.setAge(22l);
		bean.setRealName("小明444");
		bean.setAliasName("我擦444");
		bean.setHeadData(baos.toByteArray());
		
		System.out.println("baos.toByteArray().length:"+baos.toByteArray().length);
		
		try {
			//保存联系人到数据库
			DBHelper.getIntance(ctx).getContactBaseDao().create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// The query matches on the bKey just generated, and get(0) takes the first of any matching
		// rows.
		try {
			//在数据中获取联系人bean
			ContactBase cb = DBHelper.getIntance(ctx).getContactBaseDao().queryForEq("bKey", bean.getbKey()).get(0);
			//拿到联系人头像数据
			byte[] byteRes = cb.getHeadData();
			//把联系人头像数据转换为图片对象
			Bitmap bm = BitmapFactory.decodeByteArray(byteRes, 0, byteRes.length);
			//把图片装配到对象上面
			BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), bm);
			//把图片设置到控件上面
			tv.setBackgroundDrawable(bd);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refresh() {
		
	}

	private void doSampleDatabaseStuff(String action, TextView tv) 
	{

	}
}
