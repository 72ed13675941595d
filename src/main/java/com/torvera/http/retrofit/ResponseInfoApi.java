/*
 * Declares the portal's mobile endpoints as Retrofit calls. Every method posts a form-encoded body
 * to the same path, and the method field names the server operation, so callers must pass that
 * name themselves; LoginPresenter passes "ValidateUser" to GetLogin. Each Call is created by a
 * Retrofit instance whose converters must be able to produce its return type.
 */
package com.torvera.http.retrofit;

import com.torvera.bean.GetDegreeBeentwo;
import com.torvera.bean.LoginBack;
import com.torvera.bean.ModifyInfo;
import com.torvera.bean.RegisterInfo;
import com.torvera.bean.UpdateUserCourseBean;
import com.torvera.bean.VerificationInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit接口 用来放接口信息
 */
public interface ResponseInfoApi {
    /**
     * Returns the raw body as text. This works with the scalars converter that LoginPresenter
     * installs, which lets the caller check the 401 marker before parsing. islogin is sent as a
     * number here but as text in GetUserInfo and isLogin.
     */
    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<String> GetLogin(@Field("method") String method, @Field("UserID") String phoneOrName, @Field("password") String pwd, @Field("islogin") int islogin, @Field("mac") String mac);

    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<String> GetUserInfo(@Field("method") String method, @Field("UserID") String userID, @Field("mac") String mac, @Field("islogin") String islogin);

    /**
     * Returns a LoginBack bean, so the Retrofit instance needs a converter that can build that
     * type from the body; the scalars converter alone handles only text and primitives.
     */
    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<LoginBack> isLogin(@Field("method") String method, @Field("portalid") String portalid, @Field("UserID") String userID, @Field("islogin") String islogin, @Field("mac") String mac);

    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<UpdateUserCourseBean> UpdateUserCourse(@Field("method") String method, @Field("UserID") String userID, @Field("CourseNumber") String CourseNumber, @Field("AddAndDel") String addAndDel, @Field("mac") String mac);

    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<GetDegreeBeentwo> GetGroupList(@Field("method") String method, @Field("ParentId") String parentId);

    /**
     * Field names are sent exactly as written, with their mixed case, such as SmgCode here and
     * smgcode in Modifyhone.
     */
    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<RegisterInfo> Register(@Field("method") String method, @Field("Account") String account, @Field("Name") String name,
                                @Field("Password") String password, @Field("portalid") String portalid, @Field("mobile") String mobile,
                                @Field("IdCard") String idCard, @Field("Email") String email, @Field("GroupId") String groupId, @Field("SmgCode") String smgcode, @Field("type") String type);

    /**
     * 发送短信接口
     *
     * @param method
     * @param type
     * @param mobileNo
     * @return
     */
    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<VerificationInfo> Verification(@Field("method") String method, @Field("type") String type,
                                        @Field("mobileNo") String mobileNo);

    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<ModifyInfo> Person(@Field("method") String method, @Field("Business") String Business, @Field("Grade") String Grade,
                            @Field("Portal") String Portal, @Field("account") String account,
                            @Field("Sex") String Sex, @Field("GroupId") String GroupId, @Field("Nation") String Nation,
                            @Field("Party") String Party, @Field("Tel") String Tel, @Field("mobile") String mobile,
                            @Field("name") String name, @Field("degree") String degree, @Field("email") String email, @Field("Birthday") String Birthday, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/mobile/default.aspx")
    Call<VerificationInfo> Modifyhone(@Field("method") String method, @Field("Portal") String Portal, @Field("userid") String userid,
                                      @Field("oldmobile") String oldmobile, @Field("newmobile") String newmobile, @Field("smgcode") String smgcode, @Field("mac") String mac);

}
