/*
 * Response for the version check, carrying the version fields on top of the BaseResp status. The
 * class only holds the values and enforces no rule between them.
 */
package com.xz.base.model.net.resp;

/**
 * 检查新版本返回对象（版本字段与配置信息接口相同）
 */
public class CheckVersionResp extends BaseResp {

    /**
     * Every field here keeps its Java default (false, null or 0) until a setter fills it. A caller
     * reading new_version or version_url must therefore allow for null.
     */
    private boolean has_new_version;

    private String new_version;

    private String version_url;

    private String version_remark;

    private boolean enable_suggest;

    private int suggest_type;

    private boolean enable_check;

    public CheckVersionResp() {
    }

    /**
     * A response built this way leaves every version field at its default, so has_new_version
     * reads false.
     */
    public CheckVersionResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public boolean isHas_new_version() {
        return has_new_version;
    }

    public void setHas_new_version(boolean has_new_version) {
        this.has_new_version = has_new_version;
    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getVersion_url() {
        return version_url;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }

    public String getVersion_remark() {
        return version_remark;
    }

    public void setVersion_remark(String version_remark) {
        this.version_remark = version_remark;
    }

    public boolean isEnable_suggest() {
        return enable_suggest;
    }

    public void setEnable_suggest(boolean enable_suggest) {
        this.enable_suggest = enable_suggest;
    }

    public int getSuggest_type() {
        return suggest_type;
    }

    public void setSuggest_type(int suggest_type) {
        this.suggest_type = suggest_type;
    }

    public boolean isEnable_check() {
        return enable_check;
    }

    public void setEnable_check(boolean enable_check) {
        this.enable_check = enable_check;
    }
}
