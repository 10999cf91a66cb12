/*
 * Implements the app's server API with one method per endpoint. Each method builds a request
 * object, turns it into JSON with fastjson, posts it through HttpClientUtil.postJson to a URL
 * taken from ApiUrl, and parses the reply into a typed response. Exceptions never reach the
 * caller: the catch path logs locally, reports the error to the server through saveErrorLog, and
 * returns a failed response that carries the shared mErrorMsg text. Several list queries keep page
 * 1 on disk as Base64 JSON plus the server's timestamp, send that timestamp back, and return the
 * stored copy when the server reports nothing new. getInstance must first receive a non-null
 * Context, because the connectivity checks, string lookups and preference reads all use the static
 * mContext.
 */
package com.xz.ydls.access.impls;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.net.HttpClientUtil;
import com.xz.base.model.CacheData;
import com.xz.base.model.net.req.BaseReq;
import com.xz.base.model.net.req.UserQueryReq;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.base.util.Base64Util;
import com.xz.base.util.LogUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.MyCrashHandler;
import com.xz.ydls.R;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.CollectReq;
import com.xz.ydls.access.model.req.EditAvatarReq;
import com.xz.ydls.access.model.req.EditNickNameReq;
import com.xz.ydls.access.model.req.LoginReq;
import com.xz.ydls.access.model.req.QueryCollectListReq;
import com.xz.ydls.access.model.req.QueryHomeDataReq;
import com.xz.ydls.access.model.req.QueryHotWordListReq;
import com.xz.ydls.access.model.req.QueryRandomRingListReq;
import com.xz.ydls.access.model.req.QueryRecommendListReq;
import com.xz.ydls.access.model.req.QueryRingChannelContentReq;
import com.xz.ydls.access.model.req.QueryRingChannelIndexListReq;
import com.xz.ydls.access.model.req.QueryRingChannelListReq;
import com.xz.ydls.access.model.req.QueryRingInfoReq;
import com.xz.ydls.access.model.req.QuerySearchListReq;
import com.xz.ydls.access.model.req.QuerySuggestListReq;
import com.xz.ydls.access.model.req.SaveErrorLogReq;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.req.SendLoginCodeReq;
import com.xz.ydls.access.model.req.SendSmsReq;
import com.xz.ydls.access.model.req.SetCrbtReq;
import com.xz.ydls.access.model.req.ShareReq;
import com.xz.ydls.access.model.req.SubmitAdviceReq;
import com.xz.ydls.access.model.req.SyncUploadReq;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.access.model.resp.QueryHomeDataResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QueryRandomRingListResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.access.model.resp.QueryRingInfoResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.access.model.resp.QuerySuggestListResp;
import com.xz.ydls.access.model.resp.QueryUserInfoResp;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.enums.EnumCollectType;
import com.xz.ydls.domain.enums.EnumErrorLogType;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 接口实现类
 */
public class BizInterfaceImpl implements IBizInterface {

    /**
     * The trailing dot lets TAG plus a method name form labels such as "BizInterfaceImpl.login",
     * used both as the local log tag and as the className sent in error reports.
     */
    private static final String TAG = "BizInterfaceImpl.";

    //静态内部类实现单例
    private static class BizInterfaceImplHolder {
        /**
         * The JVM initializes this nested class only when getInstance first reads the field, so
         * the single instance is created lazily, exactly once, without explicit locking.
         */
        private static BizInterfaceImpl mInstance = new BizInterfaceImpl();
    }

    /**
     * Static and written only while still null, so the first non-null context passed to
     * getInstance is kept for the life of the process and later contexts are ignored. It feeds
     * isNetworkAvailable, every getString call and SharePreferenceUtil, so methods that reach
     * those lines need it set beforehand.
     */
    private static Context mContext;

    /**
     * Copies the holder's instance on the first getInstance call; from then on both fields refer
     * to the same object.
     */
    private static BizInterfaceImpl mInstance;

    /**
     * Returns the same object on every call. A null context is accepted and leaves any stored
     * context in place. For example, getInstance(activity) followed by getInstance(null) still
     * uses the activity's context.
     */
    public static BizInterfaceImpl getInstance(Context context) {
        if (mContext == null && context != null) {
            mContext = context;
        }
        if (mInstance == null) {
            mInstance = BizInterfaceImplHolder.mInstance;
        }
        return mInstance;
    }

    /**
     * One message shared by all methods, and failure responses copy its value at the moment they
     * are built. setErrorMsg and the offline branches of the query methods overwrite it. A catch
     * block that does not call setErrorMsg first therefore returns whatever text the last writer
     * left, or this literal if nothing has written it yet.
     */
    private String mErrorMsg = "服务端错误，请联系客服";

    //数据磁盘缓存
    private AbsDiskCache<String> mDataDiskCache;

    /**
     * Chooses the failure text by checking connectivity when the failure happens. With a live
     * connection the server_error string resource is used, and without one the net_error resource.
     * The same exception is therefore shown as a network problem while offline and as a server
     * problem while online.
     */
    private void setErrorMsg() {
        if (isNetworkAvailable()) {
            mErrorMsg = mContext.getString(R.string.server_error);
        } else {
            mErrorMsg = mContext.getString(R.string.net_error);
        }
    }


    /**
     * 网络是否可用
     *
     * @return
     */
    private boolean isNetworkAvailable() {
        // Delegates to NetUtil with the stored static context; it gives a meaningful answer only
        // after getInstance has received a non-null context.
        return NetUtil.isNetworkConnected(mContext);
    }


    /**
     * 检查新版本
     *
     * @return
     */
    @Override
    public CheckVersionResp checkVersion() {
        // Sends an empty BaseReq with no connectivity pre-check. Building, posting and parsing
        // share one try block, so an exception from any of them produces a CheckVersionResp built
        // with (false, message) instead of a thrown error.
        CheckVersionResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getCheckVersionUrl();
            //发送请求信息到服务器
            BaseReq baseReq = new BaseReq();
            String reqJson = JSON.toJSONString(baseReq);
            // postJson returns the reply body as a String, so the calling thread waits for the
            // round trip before parsing continues.
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, CheckVersionResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "checkVersion", ex.getMessage(), ex);
            // The related id is null because this call has no user-supplied value to attach. The
            // class label and the exception go to the server through saveErrorLog.
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "checkVersion", ex.getMessage(), ex);
            // Runs before the failure response is built, so the message reflects connectivity at
            // the time of failure rather than a value left by an earlier call.
            setErrorMsg();
            rspData = new CheckVersionResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 保存错误日志
     *
     * @param relatedId 关联ID
     * @param type
     * @param className
     * @param msg
     * @param ex
     */
    @Override
    public BaseResp saveErrorLog(String relatedId, Integer type, String className, String msg, Throwable ex) {
        // Returns success as soon as the post completes without throwing. The server's reply body
        // is never parsed, so a server-side rejection still counts as success here.
        BaseResp rspData;
        try {
            // The stored AppInfo from preferences goes into SaveErrorLogReq, so every report
            // carries the app details kept there alongside the error text.
            AppInfo appInfo = SharePreferenceUtil.getInstance(mContext).getAppInfo();
            //接口外地址
            String reqUrl = ApiUrl.getSaveErrorLogUrl();
            // A non-blank caller message is wrapped in 【】 and followed by the exception and OS
            // details from MyCrashHandler. For example, msg "timeout" becomes "【timeout】" plus
            // that detail text.
            if (StringUtil.isNotBlank(msg)) {
                //合并提示信息
                msg = "【" + msg + "】" + MyCrashHandler.getInstance().getExceptionInfoWithOSInfo(ex);
            } else {
                // For a blank or null msg, only the exception and OS details are sent.
                msg = MyCrashHandler.getInstance().getExceptionInfoWithOSInfo(ex);
            }
            SaveErrorLogReq saveErrorLogReq = new SaveErrorLogReq(appInfo, relatedId, type, className, msg);
            //发送请求信息到服务器
            String reqJson = JSON.toJSONString(saveErrorLogReq);
            // The reply body is discarded on purpose, because this call only delivers the report.
            HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = new BaseResp(true, "成功");
        } catch (Exception e) {
            // This catch logs locally and does not call saveErrorLog again, so a failing report
            // cannot trigger another report in a loop.
            LogUtil.error(TAG + "saveErrorLog", e.getMessage(), e);
            setErrorMsg();
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 查询配置信息
     *
     * @return
     */
    @Override
    public QueryConfigInfoResp queryConfigInfo() {
        // Same flow as checkVersion: an empty BaseReq with no connectivity pre-check, and any
        // exception turned into a failed QueryConfigInfoResp.
        QueryConfigInfoResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryConfigInfoUrl();
            //发送请求信息到服务器
            BaseReq baseReq = new BaseReq();
            String reqJson = JSON.toJSONString(baseReq);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, QueryConfigInfoResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryConfigInfo", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryConfigInfo", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryConfigInfoResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 发送短信
     *
     * @param mobile
     * @param resourceType
     * @param resourceId
     * @return
     */
    @Override
    public SendSmsResp sendSms(String mobile, Integer resourceType, String resourceId) {
        // Posts the mobile number with the resource type and id. If the call fails, the mobile
        // number is the related id in the error report, so the report can be matched to the number
        // involved.
        SendSmsResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getSendSmsUrl();
            //发送请求信息到服务器
            SendSmsReq req = new SendSmsReq(mobile, resourceType, resourceId);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, SendSmsResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "sendSms", ex.getMessage(), ex);
            saveErrorLog(mobile, EnumErrorLogType.接口异常.getValue(), TAG + "sendSms", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new SendSmsResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 凭验证码设置彩铃
     *
     * @param mobile
     * @param verifyCode
     * @param resourceType
     * @param resourceId
     * @return
     */
    @Override
    public SetCrbtResp verifySet(String mobile, String verifyCode, Integer resourceType, String resourceId) {
        // Builds the same SetCrbtReq fields as openSet. The only difference between the two
        // methods is the endpoint, getVerifySetUrl here, so the server decides the different
        // behaviour.
        SetCrbtResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getVerifySetUrl();
            //发送请求信息到服务器
            SetCrbtReq req = new SetCrbtReq(mobile, verifyCode, resourceType, resourceId);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, SetCrbtResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "verifySet", ex.getMessage(), ex);
            saveErrorLog(mobile, EnumErrorLogType.接口异常.getValue(), TAG + "verifySet", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new SetCrbtResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 开通并设置彩铃
     *
     * @param mobile
     * @param verifyCode
     * @param resourceType
     * @param resourceId
     * @return
     */
    @Override
    public SetCrbtResp openSet(String mobile, String verifyCode, Integer resourceType, String resourceId) {
        // Identical to verifySet apart from the URL from getOpenSetUrl. A change to the request or
        // to error handling in one method should usually be mirrored in the other.
        SetCrbtResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getOpenSetUrl();
            //发送请求信息到服务器
            SetCrbtReq req = new SetCrbtReq(mobile, verifyCode, resourceType, resourceId);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, SetCrbtResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "openSet", ex.getMessage(), ex);
            saveErrorLog(mobile, EnumErrorLogType.接口异常.getValue(), TAG + "openSet", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new SetCrbtResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 收藏
     *
     * @param userId
     * @param resourceType
     * @param resourceId
     * @return
     */
    @Override
    public CollectResp collect(String userId, Integer resourceType, String resourceId) {
        // Collecting and uncollecting post to the same collect URL. The action travels in the
        // request as EnumCollectType.收藏 here and EnumCollectType.取消收藏 in unCollect.
        CollectResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getCollectUrl();
            //发送请求信息到服务器
            CollectReq req = new CollectReq(userId, EnumCollectType.收藏.getValue(), resourceType, resourceId);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, CollectResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "collect", ex.getMessage(), ex);
            // The resource id rather than the user id is attached to the error report as the
            // related id.
            saveErrorLog(resourceId, EnumErrorLogType.接口异常.getValue(), TAG + "collect", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new CollectResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 取消收藏
     *
     * @param userId
     * @param resourceType
     * @param resourceId
     * @return
     */
    @Override
    public CollectResp unCollect(String userId, Integer resourceType, String resourceId) {
        // Differs from collect only in the enum value placed in CollectReq, so both replies are
        // parsed as CollectResp.
        CollectResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getCollectUrl();
            //发送请求信息到服务器
            CollectReq req = new CollectReq(userId, EnumCollectType.取消收藏.getValue(), resourceType, resourceId);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, CollectResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "unCollect", ex.getMessage(), ex);
            saveErrorLog(resourceId, EnumErrorLogType.接口异常.getValue(), TAG + "unCollect", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new CollectResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 分享
     *
     * @param userId
     * @param type
     * @param relatedId
     * @return
     */
    public BaseResp share(String userId, Integer type, String relatedId) {
        // Posts a ShareReq and parses the reply as a plain BaseResp. If the call fails, the
        // related id of the share is attached to the error report.
        BaseResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getShareUrl();
            //发送请求信息到服务器
            ShareReq req = new ShareReq(userId, type, relatedId);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, BaseResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "share", ex.getMessage(), ex);
            saveErrorLog(relatedId, EnumErrorLogType.接口异常.getValue(), TAG + "share", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 提交用户建议
     *
     * @param content
     * @param contact
     * @param userId
     * @param type
     * @param osVersion
     * @param model
     * @return
     */
    @Override
    public BaseResp submitAdvice(String content, String contact, String userId, Integer type, String osVersion, String model) {
        // Sends the advice text together with the caller-supplied contact, user id, type, OS
        // version and model. The caller must supply the device details, because this method does
        // not read them itself.
        BaseResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getSubmitAdviceUrl();
            //发送请求信息到服务器
            SubmitAdviceReq req = new SubmitAdviceReq(content, contact, userId, type, osVersion, model);
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, BaseResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "submitAdvice", ex.getMessage(), ex);
            // The advice content itself is sent as the related id of the error report, so the text
            // the user typed is not lost when submission fails.
            saveErrorLog(content, EnumErrorLogType.接口异常.getValue(), TAG + "submitAdvice", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 登录
     *
     * @param mobile
     * @param verifyCode
     * @return
     */
    @Override
    public LoginResp login(String mobile, String verifyCode) {
        // Sends mobile and verification code in a LoginReq. The LoginResp is returned as parsed,
        // and nothing from it is stored by this class.
        LoginResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getLoginUrl();
            LoginReq req = new LoginReq(mobile, verifyCode);
            //发送请求信息到服务器
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, LoginResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "login", ex.getMessage(), ex);
            saveErrorLog(mobile, EnumErrorLogType.接口异常.getValue(), TAG + "login", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new LoginResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 修改用户昵称
     *
     * @param nickName
     * @param userId
     * @return
     */
    @Override
    public BaseResp editNickName(String nickName, String userId) {
        BaseResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getEditNickNameUrl();
            EditNickNameReq req = new EditNickNameReq(nickName, userId);
            //发送请求信息到服务器
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, BaseResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "editNickName", ex.getMessage(), ex);
            // The new nickname is reported as the related id of the error report.
            saveErrorLog(nickName, EnumErrorLogType.接口异常.getValue(), TAG + "editNickName", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 上传文件
     *
     * @param filePath
     * @param callBack
     */
    @Override
    public void upload(String filePath, AjaxCallBack<String> callBack) {

        // Uploads asynchronously. The method returns as soon as the request is handed to
        // FinalHttp, and the outcome arrives through callBack.
        try {
            // A blank path returns at once without calling callBack, so a caller that waits on the
            // callback will receive nothing in this case.
            if (StringUtil.isBlank(filePath)) {
                return;
            }
            SyncUploadReq req = new SyncUploadReq();
            // The upload URL comes from SyncUploadReq.buildUrl rather than from ApiUrl like every
            // other endpoint in this class.
            String uploadUrl = req.buildUrl();
            AjaxParams params = new AjaxParams();
            // The file is attached under the form field name "file". This code does not check that
            // the path exists before adding it.
            params.put("file", new File(filePath));
            FinalHttp finalHttp = new FinalHttp();
            // A new FinalHttp client is created for each upload. Progress, success and failure are
            // reported to callBack rather than returned.
            finalHttp.post(uploadUrl, params, callBack);
        } catch (Exception ex) {
            LogUtil.error(TAG + "upload", ex.getMessage(), ex);
            // Only errors raised while preparing the request land here and are reported through
            // saveErrorLog. callBack is not invoked on this path.
            saveErrorLog(filePath, EnumErrorLogType.接口异常.getValue(), TAG + "upload", ex.getMessage(), ex);
        }
    }

    /**
     * 修改头像
     *
     * @param avatar
     * @param userId
     * @return
     */
    @Override
    public BaseResp editAvatar(String avatar, String userId) {
        // Sends the avatar value, such as the result of upload, together with the user id, and
        // parses the reply as a BaseResp.
        BaseResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getEditAvatarUrl();
            EditAvatarReq req = new EditAvatarReq(avatar, userId);
            //发送请求信息到服务器
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, BaseResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "editAvatar", ex.getMessage(), ex);
            saveErrorLog(avatar, EnumErrorLogType.接口异常.getValue(), TAG + "editAvatar", ex.getMessage(), ex);
            // This catch does not call setErrorMsg, so the failure text is the current mErrorMsg,
            // whatever the last setter or offline branch left there.
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 发送登录短信
     *
     * @param mobile
     * @return
     */
    @Override
    public BaseResp sendLoginCode(String mobile) {
        // Requests a login verification code for the number, to be used afterwards by login.
        BaseResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getSendLoginCodeUrl();
            SendLoginCodeReq req = new SendLoginCodeReq(mobile);
            //发送请求信息到服务器
            String reqJson = JSON.toJSONString(req);
            String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = JSON.parseObject(rspJson, BaseResp.class);
        } catch (Exception ex) {
            LogUtil.error(TAG + "sendLoginCode", ex.getMessage(), ex);
            saveErrorLog(mobile, EnumErrorLogType.接口异常.getValue(), TAG + "sendLoginCode", ex.getMessage(), ex);
            // As in editAvatar, the failure text is the current mErrorMsg and is not refreshed
            // here.
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }


    //首页数据
    @Override
    public QueryHomeDataResp queryHomeData() {
        // Uses the page-1 cache protocol. The timestamp of the stored copy is sent, and the reply
        // decides whether to store fresh JSON or fall back to the stored copy. Example: a reply
        // with has_new true and now "T1" is stored as Base64(json)+"#T1". The next call sends
        // "T1", and if that reply has has_new false, the stored JSON is returned with has_cache
        // true.
        QueryHomeDataResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryHomeDataUrl();
            String lastUpdateTime = null;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(reqUrl,1);
            if(cacheData.has_cache()){
                // lastUpdateTime stays null when nothing is stored, so the request then carries no
                // timestamp.
                lastUpdateTime=cacheData.getLast_update_time();
            }
            //网络可用
            if (isNetworkAvailable()) {
                QueryHomeDataReq req = new QueryHomeDataReq(lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryHomeDataResp.class);
                //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                if(rspData.has_new()){
                    // The raw reply JSON is stored, not a re-serialized object, together with the
                    // server's now value. That value becomes the next lastUpdateTime.
                    setCache(reqUrl, rspJson,1, rspData.getNow());
                }else if(cacheData.has_cache()){
                    // The server's reply is discarded and the stored JSON is parsed into the same
                    // response type, so the caller receives the previous full data set. If has_new
                    // is false and nothing is stored, the server reply is returned unchanged.
                    rspData = JSON.parseObject(cacheData.getData(), QueryHomeDataResp.class);
                    // Marks the returned object as coming from the disk cache; the flag is not
                    // taken from the stored JSON.
                    rspData.setHas_cache(true);
                }
            } else {
                //无网络时只标记是否有缓存
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryHomeDataResp(false, mErrorMsg);
                // The offline response carries only the has_cache flag; the stored data is not
                // parsed into it here.
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryHomeData", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryHomeData", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryHomeDataResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 随机获取一个歌曲列表
     *
     * @return
     */
    @Override
    public QueryRandomRingListResp queryRandomRingList() {
        // No disk cache is used: each call fetches a new list while online, and returns a
        // net_error failure while offline.
        QueryRandomRingListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryRandomRingListUrl();
            //网络可用
            if (isNetworkAvailable()) {
                QueryRandomRingListReq req = new QueryRandomRingListReq();
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryRandomRingListResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryRandomRingListResp(false, mErrorMsg);
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryRandomRingList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryRandomRingList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryRandomRingListResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 彩铃下载标签
     *
     * @return
     */
    @Override
    public QueryRingChannelIndexListResp queryRingChannelIndexList() {
        // Same page-1 cache protocol as queryHomeData, keyed by the bare URL.
        QueryRingChannelIndexListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryRingChannelIndexListUrl();
            String lastUpdateTime = null;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(reqUrl,1);
            if(cacheData.has_cache()){
                lastUpdateTime=cacheData.getLast_update_time();
            }
            //网络可用
            if (isNetworkAvailable()) {
                QueryRingChannelIndexListReq req = new QueryRingChannelIndexListReq(lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryRingChannelIndexListResp.class);
                //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                if(rspData.has_new()){
                    setCache(reqUrl, rspJson,1, rspData.getNow());
                }else if(cacheData.has_cache()){
                    rspData = JSON.parseObject(cacheData.getData(), QueryRingChannelIndexListResp.class);
                    rspData.setHas_cache(true);
                }
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryRingChannelIndexListResp(false, mErrorMsg);
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryRingChannelIndexList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryRingChannelIndexList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryRingChannelIndexListResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 彩铃下载标签index
     *
     * @param type 调用方类型
     * @return
     */
    @Override
    public QueryRingChannelListResp queryRingChannelList(Integer type) {
        QueryRingChannelListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryRingChannelListUrl();
            String lastUpdateTime = null;
            // The type is appended so each type has its own cache entry. For example, type 3 gives
            // key URL+"/3", and a null type gives URL+"/null" through string concatenation.
            String key = reqUrl + "/" + type;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(key,1);
            if(cacheData.has_cache()){
                lastUpdateTime=cacheData.getLast_update_time();
            }
            //网络可用
            if (isNetworkAvailable()) {
                QueryRingChannelListReq req = new QueryRingChannelListReq(type, lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryRingChannelListResp.class);
                //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                if(rspData.has_new()){
                    // The entry is stored under the type-specific key, so one type's data never
                    // overwrites another's.
                    setCache(key, rspJson,1, rspData.getNow());
                }else if(cacheData.has_cache()){
                    rspData = JSON.parseObject(cacheData.getData(), QueryRingChannelListResp.class);
                    rspData.setHas_cache(true);
                }
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryRingChannelListResp(false, mErrorMsg);
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryRingChannelList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryRingChannelList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryRingChannelListResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 彩铃下载内容
     *
     * @param id        标签ID
     * @param type_id   调用方类型
     * @param pageIndex 当前页
     * @param pageSize  页面大小
     * @return
     */
    @Override
    public QueryRingChannelContentResp queryRingChannelContent(String id, Integer type_id, int pageIndex, int pageSize) {
        QueryRingChannelContentResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryRingChannelContentUrl();
            String lastUpdateTime = null;
            // The key combines the label id and the caller type, for example URL+"/abc/2", so each
            // label and type pair keeps a separate page-1 entry.
            String key = reqUrl + "/" + id + "/" + type_id;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(key,pageIndex);
            if(cacheData.has_cache()){
                lastUpdateTime=cacheData.getLast_update_time();
            }
            //网络可用
            if (isNetworkAvailable()) {
                QueryRingChannelContentReq req = new QueryRingChannelContentReq(id, type_id, pageIndex, pageSize, lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryRingChannelContentResp.class);
                //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                if(rspData.has_new()){
                    // setCache ignores every page other than 1, so only the first page of each
                    // label survives between calls.
                    setCache(key, rspJson,pageIndex, rspData.getNow());
                }else if(cacheData.has_cache()){
                    rspData = JSON.parseObject(cacheData.getData(), QueryRingChannelContentResp.class);
                    rspData.setHas_cache(true);
                }
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryRingChannelContentResp(false, mErrorMsg);
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryRingChannelContent", ex.getMessage(), ex);
            saveErrorLog(id, EnumErrorLogType.接口异常.getValue(), TAG + "queryRingChannelContent", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryRingChannelContentResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 查询彩铃信息
     *
     * @param id 彩铃ID
     * @return
     */
    @Override
    public QueryRingInfoResp queryRingInfo(String id) {
        // Ring details are always fetched live. Offline, a net_error failure comes back with no
        // cache flag.
        QueryRingInfoResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryRingInfoUrl();
            //网络可用
            if (isNetworkAvailable()) {
                QueryRingInfoReq req = new QueryRingInfoReq(id);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryRingInfoResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryRingInfoResp(false, mErrorMsg);
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryRingInfo", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryRingInfo", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryRingInfoResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 查询热词列表
     */
    @Override
    public QueryHotWordListResp queryHotWordList() {
        // Same page-1 cache protocol as queryHomeData, keyed by the bare URL.
        QueryHotWordListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryHotWordListUrl();
            String lastUpdateTime = null;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(reqUrl,1);
            if(cacheData.has_cache()){
                lastUpdateTime=cacheData.getLast_update_time();
            }

            //网络可用
            if (isNetworkAvailable()) {
                QueryHotWordListReq req = new QueryHotWordListReq(lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryHotWordListResp.class);
                //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                if(rspData.has_new()){
                    setCache(reqUrl, rspJson,1, rspData.getNow());
                }else if(cacheData.has_cache()){
                    rspData = JSON.parseObject(cacheData.getData(), QueryHotWordListResp.class);
                    rspData.setHas_cache(true);
                }
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryHotWordListResp(false, mErrorMsg);
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryHotWordList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryHotWordList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryHotWordListResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 搜索列表
     *
     * @param keyword   关键词
     * @param pageIndex 页索引
     * @param pageSize  页面大小
     * @param key_id    关键词对应id
     * @return
     */
    @Override
    public QuerySearchListResp querySearchList(String keyword, String key_id, int pageIndex, int pageSize) {
        QuerySearchListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQuerySearchListUrl();
            String lastUpdateTime = null;
            // The key uses key_id only, not the keyword text, so two searches with the same key_id
            // share one cache entry.
            String key = reqUrl + "/" + key_id;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(key,pageIndex);
            if(cacheData.has_cache()){
                lastUpdateTime=cacheData.getLast_update_time();
            }
            //网络可用
            if (isNetworkAvailable()) {
                QuerySearchListReq req = new QuerySearchListReq(keyword, key_id, pageIndex, pageSize, lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QuerySearchListResp.class);
                // Caching applies only when key_id is non-blank. Free-text searches without one
                // are returned exactly as the server sent them and are never stored, even on page
                // 1.
                if (StringUtil.isNotBlank(key_id)) {
                    //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                    if(rspData.has_new()){
                        setCache(key, rspJson,pageIndex, rspData.getNow());
                    }else if(cacheData.has_cache()){
                        rspData = JSON.parseObject(cacheData.getData(), QuerySearchListResp.class);
                        rspData.setHas_cache(true);
                    }
                }
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QuerySearchListResp(false, mErrorMsg);
                // The offline flag still reflects a lookup under URL+"/"+key_id, which setCache
                // fills only for searches that had a non-blank key_id.
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "querySearchList", ex.getMessage(), ex);
            saveErrorLog(keyword, EnumErrorLogType.接口异常.getValue(), TAG + "querySearchList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QuerySearchListResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 收藏列表
     *
     * @param userId    用户ID
     * @param pageIndex 页索引
     * @param pageSize  页面大小
     * @return
     */
    @Override
    public QueryCollectListResp queryCollectList(String userId, int pageIndex, int pageSize) {
        // The last constructor argument is null and no cache is consulted, so the user's
        // collection list is always fetched fresh while online.
        QueryCollectListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryCollectListUrl();

            //网络可用
            if (isNetworkAvailable()) {
                QueryCollectListReq req = new QueryCollectListReq(userId, pageIndex, pageSize, null);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryCollectListResp.class);

            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryCollectListResp(false, mErrorMsg);
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryCollectList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryCollectList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryCollectListResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 推荐列表
     *
     * @param type      推荐类型
     * @param pageIndex 页索引
     * @param pageSize  页面大小
     * @return
     */
    @Override
    public QueryRecommendListResp queryRecommendList(Integer type, int pageIndex, int pageSize) {
        QueryRecommendListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryRecommendListUrl();
            String lastUpdateTime = null;
            // The recommendation type selects the cache entry, for example URL+"/1" for type 1,
            // and only page 1 of each type is kept.
            String key = reqUrl + "/" + type;
            //当前请求的页的缓存数据对象
            CacheData cacheData=getCache(key,pageIndex);
            if(cacheData.has_cache()){
                lastUpdateTime=cacheData.getLast_update_time();
            }
            //网络可用
            if (isNetworkAvailable()) {
                QueryRecommendListReq req = new QueryRecommendListReq(type, pageIndex, pageSize, lastUpdateTime);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryRecommendListResp.class);
                //有新数据就 设置缓存，并取出来返回,否则有缓存时取缓存数据返回
                if(rspData.has_new()){
                    setCache(key, rspJson,pageIndex, rspData.getNow());
                }else if(cacheData.has_cache()){
                    rspData = JSON.parseObject(cacheData.getData(), QueryRecommendListResp.class);
                    rspData.setHas_cache(true);
                }
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryRecommendListResp(false, mErrorMsg);
                rspData.setHas_cache(cacheData.has_cache());
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryRecommendList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryRecommendList", ex.getMessage(), ex);
            // This catch skips setErrorMsg, so the returned text is the current shared mErrorMsg.
            rspData = new QueryRecommendListResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 保存操作日志
     *
     * @param req
     * @return
     */
    @Override
    public BaseResp saveLog(SaveLogReq req) {
        // The caller builds the SaveLogReq. As in saveErrorLog, success means only that the post
        // did not throw, because the reply body is ignored.
        BaseResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getSaveLogUrl();
            //发送请求信息到服务器
            String reqJson = JSON.toJSONString(req);
            HttpClientUtil.postJson(reqUrl, reqJson);
            rspData = new BaseResp(true, "成功");

        } catch (Exception ex) {
            LogUtil.error(TAG + "saveLog", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "saveLog", ex.getMessage(), ex);
            // The failure text is the current mErrorMsg, not refreshed here. The error was already
            // reported through the separate error-log endpoint on the line above.
            rspData = new BaseResp(false, mErrorMsg);
        }
        return rspData;
    }

    /**
     * 根据用户ID检查用户信息
     *
     * @param userID
     * @return
     */
    @Override
    public QueryUserInfoResp queryUserInfo(String userID) {
        // Posts a UserQueryReq for the given id with no caching. Offline, it returns a net_error
        // failure without contacting the server.
        QueryUserInfoResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQueryUserInfoUrl();
            //网络可用
            if (isNetworkAvailable()) {
                UserQueryReq req = new UserQueryReq(userID);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QueryUserInfoResp.class);
            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QueryUserInfoResp(false, mErrorMsg);
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "queryUserInfo", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "queryUserInfo", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QueryUserInfoResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 查询智能提示
     *
     * @return
     */
    @Override
    public QuerySuggestListResp querySuggestList(String keyword) {
        // Suggestions are fetched live for each keyword with no caching, so repeated keystrokes
        // each cost a round trip.
        QuerySuggestListResp rspData;
        try {
            //接口外地址
            String reqUrl = ApiUrl.getQuerySuggestListUrl();
            //网络可用
            if (isNetworkAvailable()) {
                QuerySuggestListReq req = new QuerySuggestListReq(keyword);
                //发送请求信息到服务器
                String reqJson = JSON.toJSONString(req);
                String rspJson = HttpClientUtil.postJson(reqUrl, reqJson);
                rspData = JSON.parseObject(rspJson, QuerySuggestListResp.class);

            } else {
                mErrorMsg = mContext.getString(R.string.net_error);
                rspData = new QuerySuggestListResp(false, mErrorMsg);
            }
        } catch (Exception ex) {
            LogUtil.error(TAG + "querySuggestList", ex.getMessage(), ex);
            saveErrorLog(null, EnumErrorLogType.接口异常.getValue(), TAG + "querySuggestList", ex.getMessage(), ex);
            setErrorMsg();
            rspData = new QuerySuggestListResp(false, mErrorMsg);
        }
        return rspData;
    }


    /**
     * 获取缓存数据，有则返回缓存数据
     *
     * @param url
     * @param pageIndex
     * @return
     */
    private CacheData getCache(String url,int pageIndex){
        // Only page 1 is looked up; every other page is a miss. Any missing, blank or malformed
        // stored value is also treated as a miss, so callers can always rely on a non-null
        // CacheData.
        CacheData cacheData;
        //如果是第一页则获取缓存
        if(pageIndex==1){
            // The disk cache is fetched again from GlobalApp on each call, and a null cache means
            // caching is unavailable, which this method reports as a miss.
            mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
            if(mDataDiskCache==null){
                cacheData=new CacheData(false);
            }else{
                String value=mDataDiskCache.find(url);
                // A blank stored value counts as "no cache", so a cleared entry behaves like a
                // missing one.
                if(StringUtil.isBlank(value)){
                    cacheData=new CacheData(false);
                }else{
                    //格式：Base64数据#更新时间
                    String[] values=value.split("#");
                    if(values.length<2){
                        cacheData=new CacheData(false);
                    }else{
                        // Only the first segment is Base64-decoded back into the raw reply JSON.
                        // The timestamp is kept as plain text.
                        String data=Base64Util.decode(values[0]);
                        // setCache stores the text "null" when the server's now is null, and that
                        // text comes back here as lastUpdateTime.
                        String lastUpdateTime=values[1];
                        cacheData=new CacheData(true,data,lastUpdateTime);
                    }
                }
            }
        }else {
            cacheData=new CacheData(false);
        }
        return cacheData;
    }

    /**
     * 设置缓存数据
     *
     * @param url
     * @param data
     * @param pageIndex
     * @param now
     */
    private void setCache(String url,String data,int pageIndex,String now){

        // A blank key or blank reply body is never stored, so an empty reply cannot replace a good
        // entry.
        if(StringUtil.isBlank(url)||StringUtil.isBlank(data)){
            return;
        }
        //只存储第一页数据
        if(pageIndex==1){
            // The JSON is Base64-encoded before "#" and the timestamp are appended. This keeps a
            // "#" inside the JSON from breaking the split in getCache. A reply {"a":1} with now
            // "T1" is stored as Base64 of that text + "#T1".
            data= Base64Util.encode(data)+"#"+now;
            // The cache is looked up at write time as well, so a null cache simply skips storing
            // without an error.
            mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
            if(mDataDiskCache==null){
               return;
            }else{
                    //删除
                    mDataDiskCache.remove(url);
                    // The old entry is removed first so the key afterwards holds only the new
                    // value and timestamp.
                    mDataDiskCache.save(url, data);
            }
        }
    }
}
