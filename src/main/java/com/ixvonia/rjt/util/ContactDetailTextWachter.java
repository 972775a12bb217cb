/*
 * Copies an EditText's text into a contact model after each edit. A ContactC receives it through
 * setData; a ContactBase receives it through ContactAddActivity.setFieldContactBase, using the
 * field name given at construction.
 */
package com.ixvonia.rjt.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixvonia.rjt.activity.ContactAddActivity;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;

/**
 * 联系人详情监听器
 * <br>描述：用于监听Edittext文字变化，并将输入框内容赋给对应参数
 *
 */
public class ContactDetailTextWachter implements TextWatcher{
	private static final String TAG = "ContactDetailTextWachter";
	private ContactC mContactC;
	private ContactBase mContactBase;
	private String mField;
	/**
	 * Any other object type leaves both targets null, so edits are ignored; the field name is kept
	 * only for a ContactBase.
	 */
	public ContactDetailTextWachter(Object o,String field){
		LogUtil.d(TAG, "ContactDetailTextWachter构造方法 field="+field);
		if(o instanceof ContactC){
			this.mContactC = (ContactC)o;
		}else if(o instanceof ContactBase){
			this.mContactBase = (ContactBase)o;
			this.mField = field;
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = s.toString();
		LogUtil.d(TAG, "监听Edittext content="+content);
		// Empty text is not written, so clearing a box keeps the previous value in the model.
		if(!TextUtils.isEmpty(content)){
			if(mContactC != null){
				mContactC.setData(content);
			}else if(mContactBase != null){
				LogUtil.d(TAG, "监听Edittext mContactBase mField="+mField);
				ContactAddActivity.setFieldContactBase(mContactBase, mField, content);
			}
		}
	}

}
