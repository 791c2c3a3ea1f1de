/*
 * Holds a concern person's id, name, desi, two phone numbers and email, plus two boolean flags,
 * all set and read through accessors. It carries no Gson annotations, so unlike the answer models
 * it is not bound to JSON keys.
 */
package com.melnedor.model;

/**
 * A concern person as the party forms hold it before it is posted.
 */
public class ConcernPersonModel {

    private String concern_person_id;
    private String name;
    private String desi;
    private String phone;
    private String phoneOther;
    private String email;
    /**
     * edit has a setter but no getter, so of the two flags only delete can be read back from this
     * class.
     */
    private boolean edit;
    private boolean delete;

    public String getConcern_person_id() {
        return concern_person_id;
    }

    public void setConcern_person_id(String concern_person_id) {
        this.concern_person_id = concern_person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesi() {
        return desi;
    }

    public void setDesi(String desi) {
        this.desi = desi;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneOther() {
        return phoneOther;
    }

    public void setPhoneOther(String phoneOther) {
        this.phoneOther = phoneOther;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
