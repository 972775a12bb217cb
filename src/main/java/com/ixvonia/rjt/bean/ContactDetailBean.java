/*
 * Serializable aggregate of one contact's full detail: ids, contact counters kept as strings, a
 * name, single event and photo objects, and lists of phones, nicknames, emails, organizations,
 * addresses, IMs and notes. Each list starts empty, so callers can add entries without a null
 * check, but each list setter replaces the reference with whatever is passed, including null. Most
 * data fields are public and also have accessors, so state can be changed either way.
 */
package com.ixvonia.rjt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactDetailBean implements Serializable {

    /**
     * Fixed version id, so serialized forms stay readable while the field set remains compatible.
     */
    private static final long serialVersionUID = -4075948980602795840L;
    private String photo_id;
    /**
     * contact_id is a long while raw_contact_id and the counters are Strings; nothing here
     * converts between them.
     */
    private long contact_id;
    public String times_contacted;
    public String last_time_contacted;
    public String raw_contact_id;
    public NameDetailBean name;
    public List<PhoneDetailBean> phones = new ArrayList<>();
    public List<NicknameDetailBean> nicknames = new ArrayList<>();
    public List<EmailDetailBean> emails = new ArrayList<>();
    public List<OrganizationDetailBean> organizations = new ArrayList<>();
    public List<AddressDetailBean> addresses = new ArrayList<>();
    /**
     * A single object rather than a list, unlike most other detail kinds here; null until set.
     */
    public EventDetailBean events;
    public List<ImDetailBean> ims = new ArrayList<>();
    public List<NoteDetailBean> notes = new ArrayList<>();
    /**
     * Private and reachable only through getPhoto and setPhoto; null until set.
     */
    private PhotoDetailBean photo;

    public PhotoDetailBean getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoDetailBean photo) {
        this.photo = photo;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public long getContact_id() {
        return contact_id;
    }

    public void setContact_id(long contact_id) {
        this.contact_id = contact_id;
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

    public String getRaw_contact_id() {
        return raw_contact_id;
    }

    public void setRaw_contact_id(String raw_contact_id) {
        this.raw_contact_id = raw_contact_id;
    }

    public NameDetailBean getName() {
        return name;
    }

    public void setName(NameDetailBean name) {
        this.name = name;
    }

    public List<PhoneDetailBean> getPhones() {
        return phones;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here; nothing is
     * copied.
     */
    public void setPhones(List<PhoneDetailBean> phones) {
        this.phones = phones;
    }

    public List<NicknameDetailBean> getNicknames() {
        return nicknames;
    }

    public void setNicknames(List<NicknameDetailBean> nicknames) {
        this.nicknames = nicknames;
    }

    public List<EmailDetailBean> getEmails() {
        return emails;
    }

    public void setEmails(List<EmailDetailBean> emails) {
        this.emails = emails;
    }

    public List<OrganizationDetailBean> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<OrganizationDetailBean> organizations) {
        this.organizations = organizations;
    }

    public List<AddressDetailBean> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressDetailBean> addresses) {
        this.addresses = addresses;
    }

    public EventDetailBean getEvents() {
        return events;
    }

    public void setEvents(EventDetailBean events) {
        this.events = events;
    }

    public List<ImDetailBean> getIms() {
        return ims;
    }

    public void setIms(List<ImDetailBean> ims) {
        this.ims = ims;
    }

    public List<NoteDetailBean> getNotes() {
        return notes;
    }

    public void setNotes(List<NoteDetailBean> notes) {
        this.notes = notes;
    }
}
