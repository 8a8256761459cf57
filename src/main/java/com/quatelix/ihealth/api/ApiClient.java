package com.quatelix.ihealth.api;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.StepDetailBean;
import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.model.rs.WeatherRecord;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.UserPrefs;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls to its server. Every request is a POST of form fields to the server address (a setting
 * pointing at this machine) sent through xUtils HttpUtils; the reply reaches the ResponseCallback on the main
 * thread.
 */
public class ApiClient {

    private static String baseUrl = "http://127.0.0.1:8080";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Form fields from key/value pairs; a null value is left out. */
    public static RequestParams params(String... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.addBodyParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /** POSTs params to baseUrl + path; cb (may be null) gets the reply on the main thread. */
    public static void post(String path, RequestParams params, ResponseCallback<?> cb) {
        post(path, params, cb, null);
    }

    /** As post; a successful reply is parsed into type (for callbacks without a type argument). */
    public static void post(String path, RequestParams params, final ResponseCallback<?> cb, Type type) {
        if (cb != null) {
            cb.start(path, type);
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, baseUrl + path, params == null ? new RequestParams() : params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (cb != null) {
                            cb.onSuccess(info.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        if (cb != null) {
                            cb.onFailure(e, msg);
                        }
                    }
                });
    }

    // ---- account ----
    /** Signs in this device as a visitor (one visitor user per device id). Reply: the user's UserData. */
    public static void loginVisitor(String deviceId, ResponseCallback<?> cb) {
        post("/user/visitor", params("deviceid", deviceId), cb);
    }

    /** Has the server text a verification code to phone; mode "reg" (register) or "modify" (find password). */
    public static void getRegCode(String mode, String phone, ResponseCallback<?> cb) {
        post("/user/code", params("mode", mode, "phone", phone), cb);
    }

    public static void register(String phone, String code, String password, ResponseCallback<?> cb) {
        post("/user/register", params("phone", phone, "code", code, "password", password), cb);
    }

    public static void login(String phone, String password, ResponseCallback<?> cb) {
        post("/user/login", params("phone", phone, "password", password), cb);
    }

    /** Signs in with a third-party identity (platform = upper-cased SHARE_MEDIA name). */
    public static void thirdLogin(String platform, String uid, String nickname, String pic, ResponseCallback<?> cb) {
        post("/user/thirdlogin", params("platform", platform, "uid", uid, "nickname", nickname, "pic", pic), cb);
    }

    public static void findPwd(String phone, String code, String password, ResponseCallback<?> cb) {
        post("/user/findpwd", params("phone", phone, "code", code, "password", password), cb);
    }

    public static void modifyPwd(String oldPwd, String newPwd, ResponseCallback<?> cb) {
        post("/user/modifypwd", params("userid", UserPrefs.getUserId(), "oldpwd", oldPwd, "newpwd", newPwd), cb);
    }

    /** Changes one profile field: nickname, gender, height, weight or age (yyyyMMdd). */
    public static void updateUserInfo(String field, String value, ResponseCallback<?> cb) {
        post("/user/update", params("userid", UserPrefs.getUserId(), "field", field, "value", value), cb);
    }

    /** Sends the whole profile of user (may be null) and, if pic is not null, a new head picture. */
    public static void reportUserInfo(UserData user, File pic, ResponseCallback<?> cb) {
        RequestParams params = user == null ? params("userid", UserPrefs.getUserId())
                : params("userid", UserPrefs.getUserId(), "username", user.username,
                "gender", String.valueOf(user.gender), "height", String.valueOf(user.height),
                "weight", String.valueOf(user.weight), "age", user.age);
        if (pic != null) {
            params.addBodyParameter("pic", pic);
        }
        post("/user/report", params, cb);
    }

    // ---- mine ----
    /** The caller's profile (UserData). */
    public static void getUserInfo(ResponseCallback<?> cb) {
        post("/user/info", params("userid", UserPrefs.getUserId()), cb);
    }

    /** Every user ranked by yesterday's steps, with the caller's own rank (RankData). */
    public static void getRankData(ResponseCallback<?> cb) {
        post("/mine/rank", params("userid", UserPrefs.getUserId()), cb);
    }

    /** Sends the user's feedback; linkWay (a contact) may be empty. */
    public static void reportFeedBack(String content, String linkWay, ResponseCallback cb) {
        post("/mine/feedback", params("userid", UserPrefs.getUserId(), "content", content,
                "linkway", linkWay), cb);
    }

    /** Asks for a version newer than versionName (ResultModel; its url is empty when there is none). */
    public static void checkVersion(String versionName, ResponseCallback<?> cb) {
        post("/mine/version", params("version", versionName), cb);
    }

    /** Downloads a package to target; progress goes to cb.onLoading. */
    public static void downloadPackage(String url, java.io.File target, RequestCallBack<java.io.File> cb) {
        new HttpUtils().download(url, target.getPath(), cb);
    }

    // ---- sport ----
    /** The weather of the stored city (WeatherRecord, read through ResponseData.getObject()). */
    public static void getWeatherInfo(ResponseCallback<?> cb) {
        post("/sport/weather", params("city", UserPrefs.getLocationCityData()), cb,
                WeatherRecord.class);
    }

    /** Today's hourly steps of the user as the server holds them (StepDetailBean). */
    public static void getStepsDetail(ResponseCallback<?> cb) {
        post("/sport/detail", params("userid", UserPrefs.getUserId(),
                "time", TimeUtils.formatDate(System.currentTimeMillis())), cb);
    }

    /**
     * Uploads today's hourly records not uploaded yet (flag 0) and, once the server has them, marks
     * each one that did not change meanwhile as uploaded. cb may be null.
     */
    public static void reportStepInfo(final ResponseCallback<?> cb) {
        final List<StepRecord> records = new ArrayList<>();
        List<StepDetailBean.StepDetailItem> items = new ArrayList<>();
        for (StepRecord r : DbHelper.findAllTodayStep(System.currentTimeMillis())) {
            if (r.flag == 0) {
                StepDetailBean.StepDetailItem item = new StepDetailBean.StepDetailItem();
                item.start_time = r.key;
                item.steps = String.valueOf(r.stepValue);
                item.energy = String.valueOf((int) r.caloriesValue);
                item.dis = String.valueOf(Math.round(r.distanceValue * 1000));
                item.times = String.valueOf(r.actTime);
                items.add(item);
                records.add(r);
            }
        }
        post("/sport/report", params("userid", UserPrefs.getUserId(), "list", new Gson().toJson(items)),
                new ResponseCallback() {
                    @Override
                    public void onFinish(ResponseData data, String what) {
                        for (StepRecord r : records) {
                            StepRecord now = DbHelper
                                    .findById(StepRecord.class, r.key);
                            if (now != null && now.stepValue == r.stepValue) {
                                now.flag = 1;
                                DbHelper.update(now);
                            }
                        }
                        if (cb != null) {
                            cb.onSuccess((String) data.getObject());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (cb != null) {
                            cb.onFailure(t, errorNo, strMsg);
                        }
                    }
                });
    }

    /** The user's step history (SportSummary): type "week", "mon", "year" or "all" (10 days a page). */
    public static void getStepSummary(String pageIndex, String type, ResponseCallback<?> cb) {
        post("/sport/summary", params("userid", UserPrefs.getUserId(), "type", type, "page", pageIndex,
                "time", TimeUtils.formatDate(System.currentTimeMillis())), cb);
    }

    // ---- health ----
    /** Submits one reading (name, value, judge, isalarm, collect_time, type); the reply holds isadd and score. */
    public static void reportHealthData(HealthReportAllData.HealthReportData data,
                                        ResponseCallback cb) {
        post("/health/report", params("userid", UserPrefs.getUserId(), "name", data.name, "value", data.value,
                "judge", data.judge, "isalarm", data.isalarm, "collect_time", data.collect_time, "type", data.type), cb);
    }

    /** The user's latest reading of each kind (MainHealthAllData.list). */
    public static void getHealthData(ResponseCallback<?> cb) {
        post("/health/latest", params("userid", UserPrefs.getUserId()), cb);
    }

    /** The health tab's ad banner (DiscoHeadBean.slidelist). */
    public static void getHealthAdData(ResponseCallback<?> cb) {
        post("/health/ads", null, cb);
    }

    /** A kind's chart points of dateType "week", "mon" or "year", or page (from "1", 10 a page) of "all" (HealthCountAllData). */
    public static void getHealthCountData(String page, String dateType, String healthType, ResponseCallback<?> cb) {
        post("/health/count", params("userid", UserPrefs.getUserId(), "name", healthType, "type", dateType,
                "page", page, "time", TimeUtils.formatDate(System.currentTimeMillis())), cb);
    }

    // ---- disco ----
    /** A news item's detail, with this user's praise and collect flags. */
    public static void getDiscoNewsDetailData(String newsId, ResponseCallback cb) {
        post("/disco/detail", params("newid", newsId, "userid", UserPrefs.getUserId()), cb);
    }

    /** Toggles this user's praise of a news item; the reply holds ispraise and praise. */
    public static void postDiscoNewsDetailPraise(String newsId, ResponseCallback cb) {
        post("/disco/praise", params("newid", newsId, "userid", UserPrefs.getUserId()), cb);
    }

    /** Toggles this user's collection of a news item; the reply holds collect. */
    public static void postDiscoNewsDetailCollection(String newsId, ResponseCallback cb) {
        post("/disco/collect", params("newid", newsId, "userid", UserPrefs.getUserId()), cb);
    }

    /** One page (from "1", 10 a page, latest first) of this user's collected news. */
    public static void getMyCollectionData(String pageNum, ResponseCallback cb) {
        post("/disco/collections", params("page", pageNum, "userid", UserPrefs.getUserId()), cb);
    }

    // ---- store ----
    /** The slides of a discovery channel's header (DiscoHeadBean.slidelist). */
    public static void getDiscoHeadData(String typeId, ResponseCallback cb) {
        post("/store/head", params("type", typeId), cb);
    }

    /** One page (from "1", 10 a page) of a channel's news (CollectionListBean), or the mall channel's page (MallBean). */
    public static void getDiscoNewsData(String typeId, String pageIndex, ResponseCallback cb) {
        post("/store/news", params("type", typeId, "page", pageIndex), cb);
    }
}
