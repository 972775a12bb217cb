/*
 * Parses a coded user-contact response with the opposite code meaning of JsonCountBeanParser. Code
 * 1 binds "data" onto UserContact with fastjson and logs it, code 0 gives an empty UserContact
 * holding only the code, and any other code or an empty string gives null.
 */
package com.ixvonia.rjt.util.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.db.bean.UserContact;
import com.ixvonia.rjt.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContactParser extends BaseParser<UserContact> {
    @Override
    public UserContact parseJSON(String jsonStr) throws JSONException {
        UserContact user;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String data = jsonObject.getString("data");
                user = JSON.parseObject(data, UserContact.class);
                // The code lives outside "data", so it is set after binding; fastjson alone would
                // leave it unset.
                user.setCode(code);
                LogUtil.d("UserContactParser", user.toString());
                LogUtil.d("UserContactParser" + user.getCode());
            } else if (code == 0) {
                user = new UserContact();
                user.setCode(code);
            } else {
                user = null;
            }
        } else {
            user = null;
        }
        return user;
    }
}
