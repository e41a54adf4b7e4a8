/*
 * Password reset or change request, adding phone and checkcode plus password, oldpassword and
 * password2 to the base fields. Whatever is left unset stays null.
 */
package com.dalvotia.bean.model;

/**
 * 重置、修改密码
 */
public class ParamsReset extends ParamsBase {
    private String phone;
    private String checkcode;
    private String password;
    private String oldpassword;
    private String password2;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }
}
