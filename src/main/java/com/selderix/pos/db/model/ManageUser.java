/*
 * Plain holder for one user record: code, name, an int type, password and two memo strings.
 * Setters store values as given and getters return them unchanged. type starts at 0 and every
 * String at null, so callers reading a partly filled object must allow for null.
 */
package com.selderix.pos.db.model;

public class ManageUser {

    private String code;
    private String name;
    private int type;
    private String password;
    private String memo1;
    private String memo2;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemo1() {
        return memo1;
    }

    public void setMemo1(String memo1) {
        this.memo1 = memo1;
    }

    public String getMemo2() {
        return memo2;
    }

    public void setMemo2(String memo2) {
        this.memo2 = memo2;
    }
}
