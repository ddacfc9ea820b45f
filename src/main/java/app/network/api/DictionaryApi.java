/*
 * Declares one Retrofit POST that sends a word and a language as query parameters and a key in a
 * custom header, and returns a translation.
 */
package app.network.api;

import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Translation;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DictionaryApi {
    @POST("/dic/translate")
    @NotNull
    Call<DataResult<Translation>> translate(@Query("word") @NotNull String word, @Query("lang") @NotNull String lang, @Header("aq8mxu") @NotNull String hashKey);

}
