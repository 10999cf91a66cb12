/*
 * Carries the data for an account-opening event in one of two forms. The first is a mobile number,
 * a verification code and a RingItem. The second is a RingItem paired with a CustomAlertDialog.
 * Each constructor fills only its own fields and leaves the others null.
 */
package com.xz.ydls.domain.event;

import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.ydls.domain.entity.RingItem;

/**
 * 开通账号数据
 */
public class OpenAccountEventData  {

    private String mobile;
    private String verify_code;
    private RingItem item;
    private CustomAlertDialog mDialog;

    public OpenAccountEventData() {

    }

    /**
     * mDialog stays null for events built this way.
     */
    public OpenAccountEventData(String mobile,String verify_code,RingItem item) {
        this.mobile=mobile;
        this.verify_code=verify_code;
        this.item=item;
    }

    /**
     * mobile and verify_code stay null here, so getMobile and getVerify_code return null for these
     * events.
     */
    public OpenAccountEventData(RingItem item, CustomAlertDialog dialog) {
        this.item = item;
        this.mDialog = dialog;
    }


    public CustomAlertDialog getmDialog() {
        return mDialog;
    }

    public void setmDialog(CustomAlertDialog mDialog) {
        this.mDialog = mDialog;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public RingItem getItem() {
        return item;
    }

    public void setItem(RingItem item) {
        this.item = item;
    }
}
