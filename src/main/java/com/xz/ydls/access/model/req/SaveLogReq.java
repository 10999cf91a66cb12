/*
 * Holds one usage log entry that IBizInterface.saveLog sends: a log type plus optional column,
 * ring, search, device, user and other-operation details. The class has only the default
 * constructor, so callers fill it through setters. The int and boolean fields default to 0 and
 * false, while the Integer and String fields default to null. Only the nullable fields can show
 * whether a value was never set.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class SaveLogReq extends BaseReq {
    /**
     * Plain int, so a log whose type was never set is sent as 0.
     */
    private int type; //日志类型
    private String columns_id; //栏目Id
    /**
     * Integer, unlike type, so an unset column operation stays null.
     */
    private Integer columns_operate_type; //栏目操作类型
    /**
     * Integer, so it is null when the entry has nothing to do with a ring click.
     */
    private Integer ring_operate_type; //铃音点击操作类型
    /**
     * Integer like the other ring fields, so it is null when unset.
     */
    private Integer ring_type;
    private String resource_id; //铃音点击的资源id
    private String search_keyword; //铃音搜索的关键字
    private String uid; //设备id
    private String mobile; //手机号码
    private String os_version; //设备版本号
    private String model; //设备型号
    /**
     * Plain int, so it reads 0 when unset, unlike the Integer operate types above.
     */
    private int other_operate_type; //其他的操作类型
    private String other_operated_id; //其他的操作对应的实体id
    private String user_id;
    /**
     * Primitive, so false means either a search with no results or a flag that was never set.
     */
    private boolean has_result; //搜索是否找到结果
    private String position;

    /**
     * Returns the primitive type, so it never yields null.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColumns_id() {
        return columns_id;
    }

    public void setColumns_id(String columns_id) {
        this.columns_id = columns_id;
    }

    public Integer getColumns_operate_type() {
        return columns_operate_type;
    }

    public void setColumns_operate_type(Integer columns_operate_type) {
        this.columns_operate_type = columns_operate_type;
    }

    public Integer getRing_operate_type() {
        return ring_operate_type;
    }

    public void setRing_operate_type(Integer ring_operate_type) {
        this.ring_operate_type = ring_operate_type;
    }

    public Integer getRing_type() {
        return ring_type;
    }

    public void setRing_type(Integer ring_type) {
        this.ring_type = ring_type;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getSearch_keyword() {
        return search_keyword;
    }

    public void setSearch_keyword(String search_keyword) {
        this.search_keyword = search_keyword;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOther_operate_type() {
        return other_operate_type;
    }

    public void setOther_operate_type(int other_operate_type) {
        this.other_operate_type = other_operate_type;
    }

    public String getOther_operated_id() {
        return other_operated_id;
    }

    public void setOther_operated_id(String other_operated_id) {
        this.other_operated_id = other_operated_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean.
     */
    public boolean isHas_result() {
        return has_result;
    }

    public void setHas_result(boolean has_result) {
        this.has_result = has_result;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
