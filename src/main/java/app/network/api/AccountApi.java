package app.network.api;

import com.sellara.rolly.dto.ActiveVm;
import com.sellara.rolly.dto.CodeResult;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.HashDataResult;
import com.sellara.rolly.dto.LoginResult;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.dto.UserInfo;
import com.sellara.rolly.dto.UserInfoEditVm;

import okhttp3.MultipartBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit declarations for account calls; each returns a Call that does nothing until executed or
 * enqueued. The parameter named version in activate is sent as the Authorization header,
 * like token elsewhere. Paths without a leading slash resolve under the base URL's path.
 */
public interface AccountApi {


    /**
     * 激活酱油账户
     */
    @POST("rolly/activation/active")
    @NotNull
    Call<CodeResult> activate(@Body @NotNull ActiveVm body, @Header("Authorization") @NotNull String version);

    /**
     * 登录酱油账户
     */
    @POST("v2/account/rolly/login")
    @NotNull
    Call<HashDataResult<LoginResult>> login(@Body @NotNull LoginVm body);

    /***
     * 获取用户的消息
     * @return info
     */
    @GET("v2/account/info")
    @NotNull
    Call<UserInfo> info(@Header("Authorization") @NotNull String token);

    /**
     * 注册酱油账户
     * @param body vm
     */
    @POST("v2/account/rolly/register")
    @NotNull
    Call<HashDataResult<LoginResult>> register(@Body @NotNull LoginVm body);

    /**
     * 上传头像
     */
    @Multipart
    @POST("v2/account/avatar")
    @NotNull
    Call<DataResult<String>> uploadAvatar(@Header("Authorization") @NotNull String token, @Part @NotNull MultipartBody.Part file);

    /**
     * 编辑账户
     */
    @POST("v2/account/edit")
    @NotNull
    Call<CodeResult> editAccount(@Header("Authorization") @NotNull String token, @Body @NotNull UserInfoEditVm vm);

    /**
     * 获取PRO用户信息
     */
    @GET("v2/account/pro/info")
    @NotNull
    Call<DataResult<String>> getProInfo(@Header("Authorization") @NotNull String token);

}
