/*
 * Shows a searchable contact list for picking contacts and hands the choice back to the calling
 * screen through setResult. initData starts a background thread that waits for the shared contact
 * list from app.getContactBaseList() to fill. Then the handler, on the UI thread, resets and
 * restores check marks, builds the adapter and binds the list and alphabet scroller. The intent
 * action picks the mode. For "from ordercallnumbernewactivity" a row tap returns that one contact,
 * with a number picker if it has several. Otherwise the title's right button returns all checked
 * contacts, with an extra key and result code chosen by the action.
 */
package com.ixvonia.rjt.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.adapter.ContactSelectListAdapter;
import com.ixvonia.rjt.base.BaseActivity;
import com.ixvonia.rjt.db.bean.CallRecord;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.util.CommonUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.view.ContactQuickAlphaView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends BaseActivity {

    /**
     * Message code the loader thread sends once contacts are available; the handler's only handled
     * case.
     */
    private static final int BIND_FINISH = 1;
    private ListView lv_contact_list_page;
    private EditText et_contact_select_serach_bar;
    private Button btn_title_left, btn_title_right;
    private TextView tv_title;
    private List<ContactBase> liBases;
    private ContactQuickAlphaView quickAlphaView;
    /**
     * Screen height in pixels, filled in initData from the default display's metrics.
     */
    private int heightPixels;
    private ImageView iv_contact_select_serach_close;
    private ContactSelectListAdapter contactSelectListAdapter;
    /**
     * Contacts chosen on an earlier visit, read from the "secondtime" extra; it stays null when
     * that extra is absent, and that null decides which adapter constructor is used.
     */
    List<ContactBase> listfrom;
    private TextView fast_position_in_list;
    private List<CallRecord> list;
    private List<ContactBase> lContactBases;
    private Button btn_contact_list, btn_callrecord_list;
    private RelativeLayout ic_conatc_list;
    private LinearLayout ic_callrecord_list;
    private ViewFlipper viewFlipper_content;
    private ListView lv_callrecord_list_page;
    private int currentposition = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.contact_select_list_activity);
        lv_contact_list_page = (ListView) findViewById(R.id.lv_contact_list_page);
        et_contact_select_serach_bar = (EditText) findViewById(R.id.et_contact_select_serach_bar);
        btn_title_right = (Button) findViewById(R.id.btn_title_right);
        btn_title_left = (Button) findViewById(R.id.btn_title_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        quickAlphaView = (ContactQuickAlphaView) findViewById(R.id.fast_scroller_in_list);
        fast_position_in_list = (TextView) findViewById(R.id.fast_position_in_list);
        iv_contact_select_serach_close = (ImageView) findViewById(R.id.iv_contact_select_serach_close);
    }

    @Override
    protected void initListener() {
        btn_title_left.setOnClickListener(this);
        btn_title_right.setOnClickListener(this);
        iv_contact_select_serach_close.setOnClickListener(this);


    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_FINISH:
                    // The checked flags live on the shared contact objects, so they are cleared
                    // first; without this, marks from a previous use of the list would still show.
                    for (int i = 0; i < app.getContactBaseList().size(); i++) {
                        app.getContactBaseList().get(i).setIschecked(false);
                    }
                    if (getIntent().getSerializableExtra("secondtime") != null) {
                        //应该遍历list，把上次所选的状态改变；
                        listfrom = (List<ContactBase>) getIntent().getSerializableExtra("secondtime");
                        // Matching is by real name, and the break stops at the first hit: if the
                        // list holds two contacts named "Li" and listfrom has one "Li", only the
                        // first of the two is re-checked.
                        for (int j = 0; j < listfrom.size(); j++) {
                            for (int m = 0; m < app.getContactBaseList().size(); m++) {
                                if (listfrom.get(j).getRealName().equals(app.getContactBaseList().get(m).getRealName())) {
                                    app.getContactBaseList().get(m).setIschecked(true);
                                    break;
                                }
                            }
                        }
                    }
                    if (getIntent().getAction().equals("from ordercallnumbernewactivity")) {
                        //从预约拨号页传过来的到列表和点击右上角
                        LogUtil.d("ContactListActivity====================", "预约拨号");
                        btn_title_right.setVisibility(View.GONE);//预约拨号点击右上角没有任何结果
                        contactSelectListAdapter = new ContactSelectListAdapter(ContactListActivity.this, false);
                    } else {
                        LogUtil.d("ContactListActivity====================", "其他情况");
                        btn_title_right.setVisibility(View.VISIBLE);//其他情况
                        // The three-argument constructor also receives the earlier selection; in
                        // the picker mode above no earlier selection is passed and single-choice
                        // (false) is used.
                        if (contactSelectListAdapter == null && listfrom == null) {
                            contactSelectListAdapter = new ContactSelectListAdapter(ContactListActivity.this, true);
                        } else {
                            contactSelectListAdapter = new ContactSelectListAdapter(ContactListActivity.this, listfrom, true);
                        }
                    }

                    // The adapter shows the shared list itself, and the alphabet scroller is set
                    // up on the adapter's list, the list view and the overlay text view that shows
                    // the current letter.
                    contactSelectListAdapter.setList(app.getContactBaseList());
                    lv_contact_list_page.setAdapter(contactSelectListAdapter);
                    quickAlphaView.init(lv_contact_list_page, contactSelectListAdapter.getList(), fast_position_in_list);
                    // Uses the list view's height as measured at this moment.
                    quickAlphaView.setListHeight(lv_contact_list_page.getHeight());
                    break;
            }
        }

    };

    @Override
    protected void initData() {
        if (contactSelectListAdapter == null) {
            // The worker thread polls every 100 ms until the application's contact list is
            // non-empty or the screen is closing, then posts BIND_FINISH so binding happens on the
            // UI thread.
            new Thread() {

                public void run() {
                    while (!isFinishing() && (app.getContactBaseList() == null || app.getContactBaseList().size() == 0)) {
                        try {
                            // An interrupt is only logged; the loop then checks its condition
                            // again and keeps waiting.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = Message.obtain();
                    msg.what = BIND_FINISH;
                    handler.sendMessage(msg);
                }
            }.start();
        }
        // The metrics are read synchronously from the window manager's default display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
    }

    @Override
    protected void refresh() {
        // Sets up the title bar, the search box and, in picker mode, the row-tap handling.
        tv_title.setText("联系人选择");
        btn_title_left.setVisibility(View.VISIBLE);
        btn_title_right.setBackgroundResource(R.drawable.titlt_btn_right);
        btn_title_right.setVisibility(View.VISIBLE);
        et_contact_select_serach_bar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made while the shared list is null or empty are ignored, so the list only
                // reacts once contacts have loaded.
                if (app.getContactBaseList() != null) {
                    if (app.getContactBaseList().size() > 0) {

                        if (getIntent().getAction().equals("from ordercallnumbernewactivity"))
                        {
                            btn_title_right.setVisibility(View.GONE);
                            // Typing can happen before BIND_FINISH; then an adapter is created
                            // here with the mode chosen from the action, and the handler later
                            // replaces it.
                            if (contactSelectListAdapter == null)
                            {
                                contactSelectListAdapter = new ContactSelectListAdapter(ContactListActivity.this, false);
                            }
                        }
                        else
                        {
                            btn_title_right.setVisibility(View.VISIBLE);
                            if (contactSelectListAdapter == null)
                            {
                                contactSelectListAdapter = new ContactSelectListAdapter(ContactListActivity.this, true);
                            }
                        }
                        // Empty text restores the full list and shows the alphabet scroller again;
                        // any other text hides the scroller and hands filtering to the adapter,
                        // with the full shared list as the source.
                        if ("".equals(s.toString())) {
                            quickAlphaView.setVisibility(View.VISIBLE);
                            contactSelectListAdapter.setList(app.getContactBaseList());
                            contactSelectListAdapter.notifyDataSetChanged();
                        } else {
                            quickAlphaView.setVisibility(View.GONE);
                            contactSelectListAdapter.getFilter(null, app.getContactBaseList()).filter(s.toString());
                        }
                    }
                }
            }
        });

        if (getIntent().getAction().equals("from ordercallnumbernewactivity"))
        {
            // The row listener is only installed in picker mode; in other modes rows are selected
            // through the adapter's check marks.
            lv_contact_list_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped contact is returned as a one-element list under the same extra
                    // whether or not a number was picked.
                    final List<ContactBase> liContactBases = new ArrayList<ContactBase>();
                    final List<String> temp = new ArrayList<String>();
                    final ContactBase cBase= (ContactBase) lv_contact_list_page.getItemAtPosition(position);
                    liContactBases.add(cBase);
                    // Entries of type 1 are collected as the candidate numbers shown in the
                    // picker.
                    for (ContactC c : cBase.getContacts()) {
                        if (c.getType() == 1) {
                            temp.add(c.getData());
                        }
                    }
                    // With two or more candidates the user must choose one; with one or none the
                    // contact is returned at once and no checked number is set on it.
                    if (temp.size() > 1) {
                        final String[] items = new String[temp.size()];
                        for(int i = 0 ; i < temp.size() ; i++)
                        {
                            items[i] = temp.get(i);
                        }
                        // This holds whenever two type-1 entries were found, since each came from
                        // getContacts().
                        if (cBase.getContacts().size() > 1) {
                            DialogUtil.selectItemsDialog(ContactListActivity.this, "请选择号码", items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A choice is accepted if it is non-empty and only digits once
                                    // plus signs are removed. For example "+8613800000000" passes,
                                    // while "138-0000" shows a toast and leaves the screen open.
                                    if (TextUtils.isEmpty(items[which]) == false && TextUtils.isDigitsOnly(items[which].replace("+", ""))) {
                                        // cBase is the same object held in liContactBases, so the
                                        // chosen number travels with the returned list.
                                        cBase.setCheckednumber(items[which]);
                                        Intent intent = new Intent();
                                        intent.putExtra("ordercallnumber_choose_contact", (Serializable) liContactBases);
                                        setResult(10, intent);
                                        finish();
                                    } else {
                                        CommonUtil.show(getApplicationContext(), "号码有误!");
                                    }
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("ordercallnumber_choose_contact", (Serializable) liContactBases);
                        setResult(10, intent);
                        finish();
                    }
                }
            });
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                onBackPressed();
                break;
            case R.id.btn_title_right:
                // The adapter is null until BIND_FINISH has run; a tap before that does nothing.
                if (contactSelectListAdapter == null) {
                    break;
                }
                // The current check marks are read from the adapter at tap time.
                lContactBases = contactSelectListAdapter.getListchecked();
                // The action picks the reply. The timing-message screen gets result code 1 and
                // "timingmessage_choosed_contacts"; the SMS screen gets code 10 and
                // "choosed_contacts". Picker mode hides this button, and any other action returns
                // nothing.
                if (getIntent().getAction().equals("from TimingMessageActivity to choose contacts")) {
                    //定时短信页传过来的,到联系人列表
                    Intent i = new Intent();
                    i.putExtra("timingmessage_choosed_contacts", (Serializable) lContactBases);
                    setResult(1, i);
                    finish();
                } else if (getIntent().getAction().equals("from SmsNewActivity")) {
                    //短信docoms中要编辑 收信人 点击 选择 到联系人选择列表
                    LogUtil.d("ContactListActivity=============", lContactBases.size() + "");
                    Intent in = new Intent();
                    in.putExtra("choosed_contacts", (Serializable) lContactBases);
                    setResult(10, in);
                    finish();
                } else if (getIntent().getAction().equals("from ordercallnumbernewactivity")) {
                    //预约拨号选择联系人
                }
                break;
            case R.id.iv_contact_select_serach_close:
                //清空检索框
                et_contact_select_serach_bar.setText("");
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets extra handling, and every key still reaches the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // This result is discarded; before the adapter exists there is nothing to read.
                if (contactSelectListAdapter != null) {
                    contactSelectListAdapter.getListchecked().size();
                }
                break;
            }
        }
        // Returning the base result keeps normal back behaviour, so the activity finishes without
        // setting a result.
        return super.onKeyDown(keyCode, event);
    }

}
