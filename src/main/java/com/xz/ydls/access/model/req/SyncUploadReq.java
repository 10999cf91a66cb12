/*
 * Builds the upload address for image sync with the current local time, formatted as HHmmss, as
 * its t parameter, so the value changes every second.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.util.DateTimeUtil;

import java.util.Date;

public class SyncUploadReq {
    public String buildUrl(){
        return "http://fileup.upload-host.example/upload/sync_image?app_key=YOUR_APP_KEY&t="+
                DateTimeUtil.formatTime(new Date(),"HHmmss");
    }
}
