/*
 * Gives the fixed default size and fetches the remote options through the common API.
 */
package app.repository;

import app.network.api.RollyApi;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;

import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.RollyOptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OptionsRepository {

    public static final OptionsRepository INSTANCE = new OptionsRepository();

    public static final RollyApi service = ApiClient.instance.getCommonApi();

    @Nullable
    public final Float getDefaultSize() {
        // Always returns this constant, so callers never get null despite the annotation.
        return 37.0F;
    }

    @NotNull
    public final DataResult<RollyOptions> fetchOptions() {
        // Returns the wrapped result directly, success or failure, with no caching.
        return AppUtils.INSTANCE.executeDataResult(service.getOptions());
    }
}
