/*
 * Declares Retrofit calls that add, delete, edit and reorder groups, each carrying the token in
 * the Authorization header and returning a HashResult.
 */
package app.network.api;

import com.sellara.rolly.dto.HashResult;
import com.sellara.rolly.entity.Group;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * deleteGroup places its id into the path, so id 5 posts to /rolly/group/delete/5 with no body.
 */
public interface GroupApi {

    /**
     * 添加分组
     */
    @POST("rolly/group/add")
    @NotNull
    Call<HashResult> addGroup(@Header("Authorization") @NotNull String token, @Body @NotNull Group vm);

    /**
     * 删除分组
     */
    @POST("/rolly/group/delete/{id}")
    @NotNull
    Call<HashResult> deleteGroup(@Path("id") int id, @Header("Authorization") @NotNull String token);

    /**
     * 编辑分组
     */
    @POST("/rolly/group/edit")
    @NotNull
    Call<HashResult> editGroup(@Header("Authorization") @NotNull String token, @Body @NotNull Group vm);

    /**
     * 分组排序
     */
    @POST("/rolly/group/sort")
    @NotNull
    Call<HashResult> sortGroups(@Header("Authorization") @NotNull String token, @Body @NotNull List<Group> vm);

}
