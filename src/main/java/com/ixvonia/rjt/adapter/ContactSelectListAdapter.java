/*
 * Shows contacts as list rows with an avatar, a name, number text, an alphabet section header and
 * an optional checkbox, and keeps the contacts the user checks in listchecked. getView fills each
 * row from the displayed list. Checking a row marks its ContactBase, may open a dialog to pick one
 * of its numbers, and adds it to listchecked with duplicates removed; unchecking undoes the mark
 * and removes it. getFilter runs match over a separate search list and replaces the displayed rows
 * with the ranked result, updating a count label and an optional Handler. match writes input,
 * index, matchIndex and result into the ContactBase objects it ranks, and getView reads index,
 * input and result back to choose how the name or number text is shown.
 */
package com.ixvonia.rjt.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.rjt.R;
import com.ixvonia.rjt.db.bean.ContactBase;
import com.ixvonia.rjt.db.bean.ContactC;
import com.ixvonia.rjt.util.BitmapUtil;
import com.ixvonia.rjt.util.DialogUtil;
import com.ixvonia.rjt.util.LogUtil;
import com.ixvonia.rjt.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 联系人列表数据适配器。
 */
public class ContactSelectListAdapter extends BaseAdapter {

    private static final String TAG = "ContactSelectListAdapter";
    private Context context;
    /**
     * Rows being displayed. setList and the filter copy into this list instead of keeping the
     * caller's list, so later changes to a source list do not appear until one of them runs again.
     */
    private List<ContactBase> list = new ArrayList<ContactBase>();
    /**
     * Checked contacts. With the three-argument constructor this is the caller's own list, so the
     * caller sees every add and remove made here, and getListchecked hands back the same object.
     */
    private List<ContactBase> listchecked;
    private boolean isshow;// 判断多选复选框是否隐藏显示

    public ContactSelectListAdapter(Context context,
                                    List<ContactBase> listchecked, boolean isshow) {
        this.context = context;
        this.listchecked = listchecked;
        this.isshow = isshow;
    }

    /**
     * Starts with an empty checked list owned by the adapter.
     */
    public ContactSelectListAdapter(Context context, boolean isshow) {
        this.context = context;
        this.listchecked = new ArrayList<ContactBase>();
        this.isshow = isshow;
    }

    public List<ContactBase> getListchecked() {
        return listchecked;
    }

    /**
     * A null argument leaves the rows as they are. notifyDataSetChanged is not called here.
     */
    public void setList(final List<ContactBase> listData) {
        if (listData != null) {
            if (this.list != null) {
                this.list.clear();
                this.list.addAll(listData);
            } else {
                this.list = listData;
            }
        }
    }

    public List<ContactBase> getList() {
        return this.list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(final int location) {
        return this.list.get(location);
    }

    @Override
    public long getItemId(final int location) {
        return location;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ViewHolder keeps the six child views in the row's tag, so a recycled row skips the
        // findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.contact_select_list_item, null);
            holder = new ViewHolder();
            holder.iv_contact_select_list_head = (ImageView) convertView
                    .findViewById(R.id.iv_contact_select_list_head);
            holder.tv_contact_select_list_number = (TextView) convertView
                    .findViewById(R.id.tv_contact_select_list_number);
            holder.tv_contact_select_list_name = (TextView) convertView
                    .findViewById(R.id.tv_contact_select_list_name);
            holder.cb_contact_select_list = (CheckBox) convertView
                    .findViewById(R.id.cb_contact_select_list);
            holder.relayout_item_head_in_list = (RelativeLayout) convertView
                    .findViewById(R.id.relayout_item_head_in_list);
            holder.btn_alpha_in_list = (Button) convertView
                    .findViewById(R.id.btn_alpha_in_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactBase bean = (ContactBase) getItem(position);

        // Without head data the default drawable is set, which also replaces an avatar left by a
        // recycled row.
        if (bean.getHeadData() == null) {// 默认头像
            holder.iv_contact_select_list_head
                    .setImageResource(R.drawable.head_default);
        } else {
            Bitmap bm = BitmapUtil.getRoundedBitmap(bean.getHeadData());
            holder.iv_contact_select_list_head.setImageBitmap(bm);
        }
        holder.tv_contact_select_list_name.setText(bean.getRealName());// 联系人姓名
        // 号码
        boolean haveNumber = false;
        // An unchecked contact shows every type 1 entry, each followed by a space: entries "111"
        // and "222" show "111 222 ".
        if (bean.getContacts() != null && !bean.getIschecked()) {// 设置需要获取的联系人电话号码
            StringBuffer sBuffer = new StringBuffer();
            final List<String> liststring = new ArrayList<String>();
            for (final ContactC contactC : bean.getContacts()) {
                if (contactC.getType() == 1) {
                    liststring.add(contactC.getData());
                }
            }
            if (liststring.size() > 0 && liststring != null) {
                for (int j = 0; j < liststring.size(); j++) {
                    sBuffer.append(liststring.get(j) + " ");
                }
                holder.tv_contact_select_list_number
                        .setText(sBuffer.toString());
                haveNumber = true;
            }
        } else if (bean.getCheckednumber() != null) {// 设置已经选择的电话号码
            holder.tv_contact_select_list_number.setText(bean
                    .getCheckednumber());
            haveNumber = true;
        } else if (bean.getContacts() != null) {
            // This branch is reached when the contact is checked but has no picked number. With
            // several type 1 entries, the last one shown wins.
            for (final ContactC contactC : bean.getContacts()) {
                if (contactC.getType() == 1) {// 手机号
                    holder.tv_contact_select_list_number.setText(contactC
                            .getData());
                    haveNumber = true;
                }
            }
        }
        // Any path that set no number text, such as a contact with no type 1 entry, shows the "no
        // number set" label, so a recycled row never keeps another contact's number.
        if (!haveNumber) {
            holder.tv_contact_select_list_number.setText("未设置号码");
        }
        ContactBase preitem = null;
        if (position != 0) {
            preitem = (ContactBase) getItem(position - 1);
        }
        // The header appears only where the initial letter changes from the previous row. getAlpha
        // returns an upper-case letter or "#", never " ", so row 0 always shows its header; for
        // surnames "Li" then "Lu" both give "L", so the second row hides its header.
        String currentStr = getAlpha(bean.getSurName());// 本对象首字母
        String previewStr = null;
        if (position - 1 >= 0) {
            previewStr = getAlpha(preitem.getSurName());// 上一个对象首字母
        } else {
            previewStr = " ";
        }
        if (!previewStr.equals(currentStr)) {// 表头按钮功能及是否显示设置
            holder.btn_alpha_in_list.setText(currentStr); // 设置表头上按钮标题
            holder.relayout_item_head_in_list.setVisibility(View.VISIBLE);// 显示列表表头
        } else {
            holder.relayout_item_head_in_list.setVisibility(View.GONE);// 隐藏列表表头
        }
        // isshow is fixed by the constructor, so every row shows or hides its box the same way.
        if (isshow) {// 设置多选是否显示
            holder.cb_contact_select_list.setVisibility(View.VISIBLE);
        } else {
            holder.cb_contact_select_list.setVisibility(View.GONE);
        }

        // The box shows this contact's state before the listener is attached, so a recycled
        // row's state does not fire it for this contact.
        holder.cb_contact_select_list.setOnCheckedChangeListener(null);
        holder.cb_contact_select_list.setChecked(bean.getIschecked());
        final ViewHolder holder1 = holder;// 复选框的CheckedChageListener
        // 事件中匿名类方法中使用holder参数必须是final的
        holder.cb_contact_select_list
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton button,
                                                 final boolean ischecked) {
                        // Checking collects the type 1 entries. A dialog offers them only when
                        // there are two or more and the bean is not yet checked; with one or none,
                        // no number is picked here.
                        if (ischecked) {
                            final List<String> temp = new ArrayList<String>();
                            for (final ContactC contactC : bean.getContacts() == null ? new ArrayList<ContactC>() : bean.getContacts()) {
                                if (contactC.getType() == 1) {
                                    temp.add(contactC.getData());
                                }
                            }
                            if (temp.size() > 1) {
                                final String[] items = new String[temp.size()];
                                for (int k = 0; k < temp.size(); k++) {
                                    items[k] = temp.get(k);
                                }
                                if (!bean.getIschecked()) {// 是否已有选中号码
                                    final DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int which) {
                                            // A pick is accepted when it is non-empty and all
                                            // digits once every "+" is removed: "+123" passes,
                                            // "12-34" fails and shows a toast. An accepted pick
                                            // becomes both the row text and the contact's checked
                                            // number.
                                            if (!TextUtils
                                                    .isEmpty(items[which])
                                                    && TextUtils
                                                    .isDigitsOnly(items[which]
                                                            .replace(
                                                                    "+",
                                                                    ""))) {
                                                holder1.tv_contact_select_list_number
                                                        .setText(items[which]);
                                                bean.setCheckednumber(items[which]);// 设置联系人选择的号码
                                            } else {
                                                Toast.makeText(context,
                                                        "号码有误!",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    };
                                    DialogUtil.selectItemsDialog(context,
                                            "请选择号码", items,
                                            mOnClickListener);
                                }
                            }
                            LogUtil.d( TAG,"加入到list了吗");
                            // The bean is marked and appended at once. The pairwise loop then
                            // removes every later entry equal to an earlier one, keeping the
                            // first: for [A, B, A], i = 0 and j = 2 match, so index 2 goes and [A,
                            // B] is left.
                            bean.setIschecked(true);
                            listchecked.add(bean);
                            for (int i = 0; i < listchecked.size() - 1; i++) {
                                for (int j = listchecked.size() - 1; j > i; j--) {
                                    if (listchecked.get(j).equals(
                                            listchecked.get(i))) {
                                        listchecked.remove(j);
                                    }
                                }
                            }
                        } else {
                            // Unchecking shows the data of entries of every type, not only type 1,
                            // each followed by a space. remove drops the first entry equal to the
                            // bean.
                            final StringBuffer sB = new StringBuffer();
                            for (final ContactC contactC : bean.getContacts() == null ? new ArrayList<ContactC>() : bean.getContacts()) {
                                sB.append(contactC.getData() + " ");
                            }
                            holder1.tv_contact_select_list_number
                                    .setText(sB.toString());

                            bean.setIschecked(false);
                            listchecked.remove(bean);
                            for (int i = 0; i < listchecked.size() - 1; i++) {
                                for (int j = listchecked.size() - 1; j > i; j--) {
                                    if (listchecked.get(j).equals(
                                            listchecked.get(i))) {
                                        listchecked.remove(j);
                                    }
                                }
                            }

                        }
                    }
                });
        // The box already holds this state from the earlier setChecked, so setting it again
        // changes nothing and the listener does not fire. A bean whose data says checked, for
        // example after setList, is added to listchecked whenever its row is shown, then
        // deduplicated.
        if (!bean.getIschecked()) {
            holder.cb_contact_select_list.setChecked(false);
            for (int i = 0; i < listchecked.size() - 1; i++) {
                for (int j = listchecked.size() - 1; j > i; j--) {
                    if (listchecked.get(j).equals(listchecked.get(i))) {
                        listchecked.remove(j);
                    }
                }
            }
        } else {
            holder.cb_contact_select_list.setChecked(true);
            listchecked.add(bean);
            for (int i = 0; i < listchecked.size() - 1; i++) {
                for (int j = listchecked.size() - 1; j > i; j--) {
                    if (listchecked.get(j).equals(listchecked.get(i))) {
                        listchecked.remove(j);
                    }
                }
            }
        }
        // 联系人氏名
        switch (bean.getIndex()) {
            case 0:
                holder.tv_contact_select_list_name.setText(StringUtil
                        .formatHtml(bean.getRealName(), bean.getNamePy(),
                                bean.getInput(), bean.getLastNameToNumber(),
                                bean.getIndex()));
                break;
            case 8:
                holder.tv_contact_select_list_number.setText(StringUtil
                        .formatHtml(bean.getResult(), null, bean.getInput(),
                                null, bean.getIndex()));
                break;
            default:
                break;
        }

        return convertView;
    }

    public Filter getFilter(final TextView tv_count,
                            final List<ContactBase> searchList) {
        return getFilter(tv_count, searchList, null);
    }

    /**
     * Returns null when searchList is null or empty, so the caller then has no Filter to run.
     */
    public Filter getFilter(final TextView tv_count,
                            final List<ContactBase> searchList, final Handler handler) {
        return searchList == null || searchList.size() == 0 ? null
                : new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(final CharSequence constraint,
                                          final FilterResults results) {
                // The results replace the displayed rows in place. Both count branches notify and
                // write the count as "(n)", for example "(0)" when nothing matched. The Handler
                // then gets an empty message with what 0.
                if (list != null) {
                    list.clear();
                    list.addAll((ArrayList<ContactBase>) results.values);
                } else {
                    list = (ArrayList<ContactBase>) results.values;
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                    if (tv_count != null) {
                        tv_count.setText("(" + results.count + ")");
                    }
                } else {
                    notifyDataSetChanged();
                    if (tv_count != null) {
                        tv_count.setText("(" + results.count + ")");
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            protected FilterResults performFiltering(
                    final CharSequence constraint) {
                // Under the Filter contract this runs on a worker thread, so match's writes into
                // the shared ContactBase objects happen off the UI thread, before publishResults
                // runs on the UI thread.
                final FilterResults results = new FilterResults();
                final ArrayList<ContactBase> listTemp = match(constraint.toString(), searchList);
                results.count = listTemp.size();
                results.values = listTemp;
                return results;

            }
        };
    }

    /**
     * Finds the contacts of searchList that match input by name, pinyin, keypad digits or number,
     * best match first.
     */
    static ArrayList<ContactBase> match(final String input, final List<ContactBase> searchList) {
        // 搜索过就不继续搜索
        final ArrayList<ContactBase> listTemp = new ArrayList<ContactBase>();
        // py records whether any item got index 3 or 7, the only indexes the second sort reorders.
        boolean py = false;

        // The else-if chain gives each item the first rule it meets, so a lower index is a better
        // match: 0 name, 2 getLastNamePy, 3 getNamePy, 5 and 6 getLastNameToNumber equal or
        // containing, 7 getNameToNumber, 8 a number entry. Every item gets input set, even one
        // that matches nothing and is left out. An empty input is contained in any name, so every
        // item gets index 0.
        for (final ContactBase item : searchList) {
            item.setInput(input);
            // 姓名匹配
            if ((item.getRealName().equals(input)
                    || item.getRealName().contains(input))
                    && !listTemp.contains(item)) {
                item.setIndex(0);
                listTemp.add(item);
            } else if (item.getLastNamePy().toUpperCase()
                    .contains(input.toUpperCase())
                    && !listTemp.contains(item)) {
                // 简拼
                item.setIndex(2);
                listTemp.add(item);
            } else if (item.getNamePy().toUpperCase()
                    .contains(input.toUpperCase())
                    && !listTemp.contains(item)) {
                // 全拼
                final char[] chars = item.getNamePy().toUpperCase()
                        .toCharArray();
                for (final char c : chars) {
                    if (c == input.toUpperCase().toCharArray()[0]
                            && !listTemp.contains(item)) {
                        // matchIndex is where input starts in the upper-case full pinyin. Since
                        // that pinyin contains input, its first letter occurs, and the contains
                        // check stops the item being added twice.
                        item.setIndex(3);
                        item.setMatchIndex(item.getNamePy()
                                .toUpperCase()
                                .indexOf(input.toUpperCase()));
                        listTemp.add(item);
                        py = true;
                    }
                }
            } else if (item.getLastNameToNumber().equalsIgnoreCase(
                    input) && !listTemp.contains(item)) {
                // 号码全
                item.setIndex(5);
                listTemp.add(item);
            } else if (item.getLastNameToNumber().toUpperCase()
                    .contains(input.toUpperCase())
                    && !listTemp.contains(item)) {
                // 号码模糊
                item.setIndex(6);
                listTemp.add(item);
            } else if (item.getNameToNumber().contains(input)
                    && !listTemp.contains(item)) {
                // 姓名转换的数字
                final char[] chars = item.getLastNameToNumber()
                        .toCharArray();
                for (final char c : chars) {
                    if (c == input.toCharArray()[0]
                            && !listTemp.contains(item)) {
                        item.setIndex(7);
                        item.setMatchIndex(item.getNameToNumber()
                                .indexOf(input));
                        listTemp.add(item);
                        py = true;
                    }
                }
            } else if (item.getContacts() != null) {
                // 号码匹配
                for (final ContactC contactC : item.getContacts()) {
                    // The first entry of any type whose data contains input is stored as result,
                    // which getView shows for index 8.
                    final boolean ma = (!TextUtils.isEmpty(contactC
                            .getData()) && contactC.getData().contains(
                            input));
                    if (ma) {
                        item.setResult(contactC.getData());
                        item.setIndex(8);
                        listTemp.add(item);
                        break;
                    }
                }

            }
        }
        // 冒泡排序，
        for (int i = 0; i < listTemp.size(); i++) {
            for (int j = 0; j < (listTemp.size() - i - 1); j++) {
                if (listTemp.get(j).getIndex() > (listTemp
                        .get(j + 1)).getIndex()) {
                    final ContactBase temp = listTemp.get(j + 1);
                    listTemp.set(j + 1, listTemp.get(j));
                    listTemp.set(j, temp);
                }
            }
        }
        // 全拼和姓名数字匹配按匹配位置升序排序
        if (py) {
            for (int i = 0; i < listTemp.size(); i++) {
                for (int j = 0; j < (listTemp.size() - i - 1); j++) {
                    if (((listTemp.get(j).getIndex() == 7 && listTemp
                            .get(j + 1).getIndex() == 7) || (listTemp
                            .get(j).getIndex() == 3 && listTemp.get(j + 1)
                            .getIndex() == 3))
                            && listTemp.get(j).getMatchIndex() > listTemp
                            .get(j + 1).getMatchIndex()) {
                        final ContactBase temp = listTemp.get(j + 1);
                        listTemp.set(j + 1, listTemp.get(j));
                        listTemp.set(j, temp);
                    }
                }
            }

        }
        return listTemp;
    }

    /**
     * 一个联系人一个联系人号码组装
     */
    List<ContactBase> getBaseByContactC(final ContactBase bean,
                                                final int type) {
        // Makes one clone of bean per type 1 entry, each with index set to type and that entry as
        // its ContactC. Entries of other types yield nothing, and a contact without entries gives
        // an empty list. If clone throws, the trace is printed and the clones made so far are
        // returned.
        final List<ContactBase> listBC = new ArrayList<ContactBase>();
        try {
            if (bean.getContacts() != null && bean.getContacts().size() > 0) {
                for (final ContactC contactC : bean.getContacts()) {
                    if (contactC.getType() == 1) {
                        final ContactBase cloneBase = (ContactBase) bean.clone();
                        cloneBase.setIndex(type);
                        cloneBase.setContactC(contactC);
                        listBC.add(cloneBase);
                    }
                }
            }
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
        }
        for (final ContactBase contactB : listBC) {
            LogUtil.d(TAG, contactB.getContactC().getData()
                    + "==base.getContactC().getData()");
        }
        return listBC;
    }

    /**
     * 返回首字母
     */
    public String getAlpha(final String str) {
        // Trims the string and takes its first character. An ASCII letter is returned upper-cased
        // ("wang" gives "W"). Null, blank or any other first character, such as a digit or a
        // Chinese character, gives "#".
        String result = null;
        if (str == null) {
            result = "#";
        } else if (str.trim().length() == 0) {
            result = "#";
        } else {

            // 字符串第一个字符
            final char c = str.trim().substring(0, 1).charAt(0);
            // 和正则表达式对比 看是否为英文字符串
            final Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                result = (c + "").toUpperCase();
            } else {
                result = "#";
            }
        }
        return result;
    }

    private static class ViewHolder {
        ImageView iv_contact_select_list_head;
        TextView tv_contact_select_list_name;
        TextView tv_contact_select_list_number;
        CheckBox cb_contact_select_list;
        RelativeLayout relayout_item_head_in_list;
        Button btn_alpha_in_list;
    }

}
