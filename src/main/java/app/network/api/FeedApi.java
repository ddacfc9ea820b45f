/*
 * Declares Retrofit calls that fetch a template and add, edit, delete, sort, import and list
 * feeds. Every call except getTemplate carries a token in the Authorization header, and each
 * change is answered with a HashResult.
 */
package app.network.api;

import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.FeedGroups;
import com.sellara.rolly.dto.HashResult;
import com.sellara.rolly.dto.RssTemplate;
import com.sellara.rolly.dto.SortVm;
import com.sellara.rolly.dto.StringVm;
import com.sellara.rolly.entity.Feed;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FeedApi {

    /**
     * The only call here sent without an Authorization header.
     */
    @POST("rolly/feed/template")
    @NotNull
    Call<DataResult<RssTemplate>> getTemplate(@Body @NotNull StringVm vm);

    @POST("rolly/feed/add")
    @NotNull
    Call<HashResult> addFeed(@Header("Authorization") @NotNull String token, @Body @NotNull Feed feed);

    /**
     * Paths starting with a slash resolve from the host root and drop any path in the base URL,
     * unlike paths written without one.
     */
    @POST("/rolly/feed/delete")
    @NotNull
    Call<HashResult> deleteFeed(@Body @NotNull StringVm vm, @Header("Authorization") @NotNull String token);

    @GET("/rolly/feed/hash")
    @NotNull
    Call<HashResult> getHash(@Header("Authorization") @NotNull String token);

    /**
     * The new URL travels as a header beside the feed body.
     */
    @POST("/rolly/feed/edit")
    @NotNull
    Call<HashResult> editFeed(@Header("Authorization") @NotNull String token, @Body @NotNull Feed feed, @Header("newUrl") @NotNull String newUrl);

    @POST("/rolly/feed/sort")
    @NotNull
    Call<HashResult> sortFeeds(@Header("Authorization") @NotNull String token, @Body @NotNull List<SortVm> sortVms);

    @GET("/rolly/feed/all")
    @NotNull
    Call<DataResult<FeedGroups>> getAllFeeds(@Header("Authorization") @NotNull String token);

    @POST("rolly/feed/import")
    @NotNull
    Call<HashResult> importFeeds(@Header("Authorization") @NotNull String token, @Body @NotNull List<Feed> feeds);
}
