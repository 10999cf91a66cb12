/*
 * Status part shared by responses: a success flag and message, the server time, a change flag and
 * a client-side cache flag, each with a plain getter and setter.
 */
package com.xz.base.model.net.resp;

/**
 * 所有接口返回对象的基类
 */
public class BaseResp {
    /**
     * 是否成功（无参构造默认成功：本地缓存序列化的对象重新解析后仍视为成功）
     */
    private boolean flag = true;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 服务器当前时间，作为缓存的上次更新时间
     */
    private String now;
    /**
     * 服务器数据自上次更新时间后是否有变化
     */
    private boolean has_new;
    /**
     * 是否使用了本地缓存数据（客户端字段）
     */
    protected boolean has_cache;

    public BaseResp() {
    }

    /**
     * Sets only flag and msg. now stays null, and has_new and has_cache stay false.
     */
    public BaseResp(boolean is_success, String err_msg) {
        this.flag = is_success;
        this.msg = err_msg;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public boolean has_new() {
        return has_new;
    }

    public void setHas_new(boolean has_new) {
        this.has_new = has_new;
    }

    public boolean has_cache() {
        return has_cache;
    }

    /**
     * Only a setter sets this; its value is whatever was last set, or false.
     */
    public void setHas_cache(boolean has_cache) {
        this.has_cache = has_cache;
    }
}
