/*
 * Flat configuration response that a handler fills field by field through setters and returns with
 * BaseResp's success flag and error message. Every field starts at its Java default (a null list
 * or string, 0 or false), so anything left unset is sent that way. Start-up images come as
 * SplashImage entries. The other fields are scalars for product details, contact numbers, version
 * update data and feature switches.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.SplashImage;

import java.util.List;

/**
 * 配置信息返回对象
 */
public class QueryConfigInfoResp extends BaseResp {

    /**
     * The SplashImage list is null rather than empty when it has never been set.
     */
    private List<SplashImage> start_up_images;

    /**
     * These int durations carry no unit in this class, and both stay 0 unless their setters run.
     */
    private int max_req_duration;

    private int show_duration;

    /**
     * The product and site strings are passed through as given, with no validation here.
     */
    private String api_url;

    private String product_name;

    private String product_logo;

    private String product_desc;

    private String site_url;

    /**
     * There are three separate number strings, one per carrier field. Each is set on its own and
     * may be null.
     */
    private String mobile_number;

    private String unicom_number;

    private String telecom_number;

    private boolean is_charged;

    /**
     * This flag and the three version strings below are set separately, and this class does not
     * tie them together.
     */
    private boolean has_new_version;

    private String new_version;

    private String version_url;

    private String version_remark;

    /**
     * This switch is kept apart from suggest_type, whose int values are not defined in this class.
     */
    private boolean enable_suggest;

    private int suggest_type;

    /**
     * Stays false unless setEnable_check is called.
     */
    private boolean enable_check;

    public QueryConfigInfoResp() {
    }

    /**
     * Status-only reply: every config field keeps its default value.
     */
    public QueryConfigInfoResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public List<SplashImage> getStart_up_images() {
        return start_up_images;
    }

    public void setStart_up_images(List<SplashImage> start_up_images) {
        this.start_up_images = start_up_images;
    }

    public int getMax_req_duration() {
        return max_req_duration;
    }

    public void setMax_req_duration(int max_req_duration) {
        this.max_req_duration = max_req_duration;
    }

    public int getShow_duration() {
        return show_duration;
    }

    public void setShow_duration(int show_duration) {
        this.show_duration = show_duration;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_logo() {
        return product_logo;
    }

    public void setProduct_logo(String product_logo) {
        this.product_logo = product_logo;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getSite_url() {
        return site_url;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getUnicom_number() {
        return unicom_number;
    }

    public void setUnicom_number(String unicom_number) {
        this.unicom_number = unicom_number;
    }

    public String getTelecom_number() {
        return telecom_number;
    }

    public void setTelecom_number(String telecom_number) {
        this.telecom_number = telecom_number;
    }

    /**
     * Read through is_charged() rather than a get- or is-prefixed accessor, unlike the other
     * boolean fields.
     */
    public boolean is_charged() {
        return is_charged;
    }

    public void setIs_charged(boolean is_charged) {
        this.is_charged = is_charged;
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
