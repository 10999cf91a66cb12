/*
 * Carries the common header fields of a request that needs no authentication. The constructors
 * fill the key, secret, version, IMEI and network type from GlobalApp.getInstance(), and the OS id
 * from GlobalConstant, so that call must return a live instance whenever a request is built. apn,
 * sid and last_update_time start null and are set through setters; subclasses can also set
 * last_update_time directly because it is protected.
 */
package com.xz.base.model.net.req;

import com.xz.base.GlobalConstant;
import com.xz.ydls.GlobalApp;

/**
 * 无需认证的请求 头字段 实体
 */
public class BaseReq {
    /**
     * 请求版本（友好接口升级）
     */
    private String version;
    /**
     * 终端的网络类型（包括wifi、2g、3g、4g） 50100
     */
    private String net_type;
    /**
     * 手机的 imei 码
     */
    private String imei;
    /**
     * 请求终端的操作系统
     */
    private String osid;
    /**
     * 接入点 50023
     */
    private String apn;
    /**
     * 会话 50024
     */
    private String sid;
    /**
     * 网络公网认证密钥
     */
    private String api_key;
    /**
     * 网络公网认证密钥
     */
    private String api_secret;
    /**
     * 缓存接口中上次更新时间
     */
    protected String last_update_time;

    /**
     * Captures the network type at construction time, so a request that is sent later still
     * carries the value read here.
     */
    public BaseReq() {
        api_key = GlobalApp.getInstance().getApi_key();
        api_secret = GlobalApp.getInstance().getApi_secret();
        version = GlobalApp.getInstance().getVersion();
        net_type = GlobalApp.getInstance().getNet_type();
        imei = GlobalApp.getInstance().getImei();
        osid = GlobalConstant.OS_ID;
    }

    /**
     * Same as the default constructor, except that the network type comes from the caller instead
     * of GlobalApp.
     */
    public BaseReq(String net_type) {
        api_key = GlobalApp.getInstance().getApi_key();
        api_secret = GlobalApp.getInstance().getApi_secret();
        version = GlobalApp.getInstance().getVersion();
        this.net_type = net_type;
        imei = GlobalApp.getInstance().getImei();
        osid = GlobalConstant.OS_ID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOsid() {
        return osid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getApi_secret() {
        return api_secret;
    }

    public void setApi_secret(String api_secret) {
        this.api_secret = api_secret;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }
}
