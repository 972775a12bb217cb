/*
 * Plain holder of one contact row's columns, with every value, including the id, the counters and
 * deleted, stored as a String. Nothing is parsed or checked, so converting to numbers or booleans
 * is left to the code that reads these values.
 */
package com.ixvonia.rjt.bean;

public class CustomContactBean {

    private String _id;
    private String times_contacted;
    private String last_time_contacted;
    private String deleted;
    private String display_name;
    /**
     * Stored separately from display_name; neither is derived from the other.
     */
    private String display_name_alt;
    private String photo_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTimes_contacted() {
        return times_contacted;
    }

    public void setTimes_contacted(String times_contacted) {
        this.times_contacted = times_contacted;
    }

    public String getLast_time_contacted() {
        return last_time_contacted;
    }

    public void setLast_time_contacted(String last_time_contacted) {
        this.last_time_contacted = last_time_contacted;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getDisplay_name_alt() {
        return display_name_alt;
    }

    public void setDisplay_name_alt(String display_name_alt) {
        this.display_name_alt = display_name_alt;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }
}
