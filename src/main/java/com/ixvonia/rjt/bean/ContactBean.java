/*
 * Holds one contact entry (ids, name, photo Drawable, number, address, call count, call_time and a
 * long current_time) along with public search helper fields, and sorts beans by a mode stored in
 * sortMark. compareTo switches on the receiver's sortMark only, so every bean in a collection must
 * carry the same value before sorting, or the ordering stops being consistent. The modes order by
 * current_time, call_time or call_count in either direction; any other value falls back to the
 * first character of sortKey.
 */
package com.ixvonia.rjt.bean;

import android.graphics.drawable.Drawable;

public class ContactBean implements Comparable<ContactBean> {

    private int id;
    private int type;
    private String name;
    private Drawable head;
    private int call_count;
    private String call_number;
    private String address;
    private long current_time;
    private int call_time;
    private String sortKey;
    private String formattedNumber;
    private String pinyin;
    /**
     * Selects the compareTo key; only 10, 20, 40, 80, 70 and 140 have their own branch, and 0, the
     * int default, falls to the sortKey comparison.
     */
    private int sortMark;

    private String raw_contactId;
    private String contactId;
    private String photo_id;

    //用于搜索时的优化
    public String namePy;//南昌 -> nanchang
    public String lastNamePy;//南昌 -> nc
    public String nameToNumber;//南昌 -> 62624264
    public String lastNameToNumber;//南昌 -> 62
    public String input;

    //保存最高权重的index
    public int index=8;
    //保存当前比较对象的index
    public int matchIndex=10;


    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getRaw_contactId() {
        return raw_contactId;
    }

    public void setRaw_contactId(String raw_contactId) {
        this.raw_contactId = raw_contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getSortMark() {
        return sortMark;
    }

    public void setSortMark(int sortMark) {
        this.sortMark = sortMark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getHead() {
        return head;
    }

    public void setHead(Drawable head) {
        this.head = head;
    }

    public int getCall_count() {
        return call_count;
    }

    public void setCall_count(int call_count) {
        this.call_count = call_count;
    }

    public String getCall_number() {
        return call_number;
    }

    public void setCall_number(String call_number) {
        this.call_number = call_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public int getCall_time() {
        return call_time;
    }

    public void setCall_time(int call_time) {
        this.call_time = call_time;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compareTo(ContactBean other) {
        int ret;
        switch (sortMark) {
            // Descending current_time. The long difference is turned into -1, 0 or 1 rather than
            // cast to int, so gaps larger than an int can hold still give the right sign; e.g.
            // this = 100, other = 300 gives t = 200 and ret = 1, so this goes after other.
            case 10:
                long t = other.current_time - this.current_time;
                ret = t > 0 ? 1 : (t == 0 ? 0 : -1);
                break;
            // Ascending current_time, with the same reduction of the difference to its sign.
            case 20:
                long t1 = this.current_time - other.current_time;
                ret = t1 > 0 ? 1 : (t1 == 0 ? 0 : -1);
                break;
            // Ascending call_time by int subtraction; e.g. 30 against 45 gives -15, so this goes
            // first. Case 80 swaps the operands for descending order.
            case 40:
                ret = this.call_time - other.call_time;
                break;
            case 80:
                ret = other.call_time - this.call_time;
                break;
            // Same pattern for call_count: 70 ascending, 140 descending.
            case 70:
                ret = this.call_count - other.call_count;
                break;
            case 140:
                ret = other.call_count - this.call_count;
                break;
            // Every other mode. Both sortKey values must be non-null and non-empty, since
            // substring(0, 1) throws otherwise. Only the first character counts, so keys such as
            // "Alice" and "anna" compare as 0.
            default:
                // A key starting with a non-letter comes before one starting with a letter; two
                // such keys compare by their first character.
                if ((this.sortKey.substring(0, 1).toLowerCase()).matches("^[a-z]")) {
                    if ((other.sortKey.substring(0, 1).toLowerCase()).matches("^[a-z]")) {
                        // Both letters are lowercased first, so 'B' against 'a' compares 'b' with
                        // 'a' and gives 1.
                        ret = (this.sortKey.substring(0, 1).toLowerCase()).compareTo(other.sortKey.substring(0, 1).toLowerCase());
                    } else {
                        ret = 1;
                    }
                } else if ((other.sortKey.substring(0, 1).toLowerCase()).matches("^[a-z]")) {
                    ret = -1;
                } else {
                    // Non-letters compare by raw char code without lowercasing, so '#' (35) sorts
                    // before '1' (49).
                    ret = this.sortKey.substring(0, 1).compareTo(other.sortKey.substring(0, 1));
                }
        }
        return ret;
    }

}
