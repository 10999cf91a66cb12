/*
 * SMS send response that adds one is_diy flag to BaseResp's status. The flag is false unless
 * setIs_diy is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 发送短信返回消息
 */
public class SendSmsResp extends BaseResp {

    private boolean is_diy;

    public SendSmsResp() {
    }

    public SendSmsResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    /**
     * The accessor is named is_diy(), not isIs_diy().
     */
    public boolean is_diy() {
        return is_diy;
    }

    public void setIs_diy(boolean is_diy) {
        this.is_diy = is_diy;
    }


}
