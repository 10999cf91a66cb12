/*
 * Base for paged list responses, adding the total record count and whether another page follows to
 * the BaseResp status fields.
 */
package com.xz.base.model.net.resp;

/**
 * 分页接口返回对象的基类
 */
public class BasePageResp extends BaseResp {
    /**
     * 记录总数
     */
    private int record_count;
    /**
     * 是否还有下一页
     */
    private boolean has_more;

    /**
     * Keeps the BaseResp default of success, with has_more false and record_count 0.
     */
    public BasePageResp() {
    }

    public BasePageResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public boolean has_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
