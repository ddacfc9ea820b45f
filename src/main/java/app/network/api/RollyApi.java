/*
 * Declares Retrofit calls that fetch options without any authorization and post a statistics
 * record.
 */
package app.network.api;

import com.sellara.rolly.dto.CodeResult;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.RollyLogVm;
import com.sellara.rolly.dto.RollyOptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * logStatistic takes a nullable token, and Retrofit leaves a null header out of the request.
 */
public interface RollyApi {

    /**
     * 获取酱油相关选项
     */
    @GET("/rolly/options")
    @NotNull
    Call<DataResult<RollyOptions>> getOptions();

    /**
     * 记录统计信息
     */
    @POST("/statistic/rolly")
    @NotNull
    Call<CodeResult> logStatistic(@Body @NotNull RollyLogVm vm, @Header("Authorization") @Nullable String token);

}
