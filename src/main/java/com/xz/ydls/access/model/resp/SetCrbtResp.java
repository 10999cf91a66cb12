/*
 * Response to a Crbt setting request. On top of BaseResp's status it carries display hints
 * (show_type, show_msg), its own succeed flag, the affected User and confirm-page data. All fields
 * are independent and set by the caller. The succeed field is separate from the inherited success
 * flag, so the two can differ.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.User;

/**
 * 设置彩铃返回信息
 */
public class SetCrbtResp extends BaseResp {

    /**
     * An int code whose values are not defined here; it is 0 when unset.
     */
    private int show_type;

    private String show_msg;

    private boolean succeed;

    private User user;
    //true跳确认页, false跳结果页
    private boolean show_confirm;

    /**
     * Text for the confirm page; null unless it is set.
     */
    private  String confirm_msg;


    public SetCrbtResp() {
    }

    public SetCrbtResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getShow_msg() {
        return show_msg;
    }

    public void setShow_msg(String show_msg) {
        this.show_msg = show_msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * This boolean is read through a get-prefixed name rather than an is-prefixed one.
     */
    public boolean getShow_confirm() {
        return show_confirm;
    }

    public void setShow_confirm(boolean show_confirm) {
        this.show_confirm = show_confirm;
    }

    public String getConfirm_msg() {
        return confirm_msg;
    }

    public void setConfirm_msg(String confirm_msg) {
        this.confirm_msg = confirm_msg;
    }
}
