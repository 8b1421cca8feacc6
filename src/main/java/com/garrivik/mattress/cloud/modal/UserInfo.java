/*
 * Holds the user record that Gson fills from the data part of the login reply in LoginActivity. By
 * default Gson matches JSON keys to these exact upper-case field names, so renaming a field
 * changes which key it reads and leaves the field unset.
 */
package com.garrivik.mattress.cloud.modal;

public class UserInfo {

    private String USERCODE;
    private int USERID;
    private int EMPID;
    private String EMPNAME;
    private String USERTYPE;

    public String getUSERCODE() {
        return USERCODE;
    }

    public void setUSERCODE(String USERCODE) {
        this.USERCODE = USERCODE;
    }

    public int getUSERID() {
        return USERID;
    }

    public void setUSERID(int USERID) {
        this.USERID = USERID;
    }

    public int getEMPID() {
        return EMPID;
    }

    public void setEMPID(int EMPID) {
        this.EMPID = EMPID;
    }

    public String getEMPNAME() {
        return EMPNAME;
    }

    public void setEMPNAME(String EMPNAME) {
        this.EMPNAME = EMPNAME;
    }

    public String getUSERTYPE() {
        return USERTYPE;
    }

    public void setUSERTYPE(String USERTYPE) {
        this.USERTYPE = USERTYPE;
    }
}
