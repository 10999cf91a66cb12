/*
 * Upload response that returns file_url on top of BaseResp's success flag and error message.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 上传返回信息
 */
public class SyncUploadResp extends BaseResp {

    private String file_url;

    public SyncUploadResp() {
    }

    /**
     * Status-only form: file_url stays null.
     */
    public SyncUploadResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
