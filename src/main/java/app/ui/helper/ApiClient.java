/*
 * Builds one shared Retrofit client and hands out service proxies for the feed, dictionary,
 * common, account and group interfaces, each created lazily. The static initializer sets up Gson
 * with a Date deserializer for "yyyy-MM-dd HH:mm:ss" text, then builds the Retrofit instance
 * against BASE_URL. Each Lazy field wraps a provider whose invoke calls createService on that
 * shared client. A proxy is therefore created on the first getter call and reused after that.
 */
package app.ui.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.network.api.AccountApi;
import app.network.api.DictionaryApi;
import app.network.api.FeedApi;
import app.network.api.GroupApi;
import app.network.api.RollyApi;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    /**
     * The constructor does nothing, so creating this before retrofit is assigned is harmless;
     * providers only reach retrofit when a Lazy is first read.
     */
    public static final ApiClient instance = new ApiClient();

    /**
     * A JVM system property "rolly.server" overrides the default address; it is read once, during
     * class initialization.
     */
    public static final String BASE_URL = System.getProperty("rolly.server", "https://203.0.113.10");

    public static final Retrofit retrofit;

    static {
        Retrofit retrofit1;

        Retrofit.Builder builder = new Retrofit.Builder();
        // Registering the adapter for Date.class makes every Date field in a response body go
        // through DateDeserializer instead of Gson's default date handling.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, DateDeserializer.instance)
                .create();
        // The Retrofit instance is built once and shared by every service proxy, so they all use
        // the same converter and base URL.
        retrofit1 = builder.addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BASE_URL)
                .build();
        retrofit = retrofit1;
    }


    /**
     * Turns a JSON string in "yyyy-MM-dd HH:mm:ss" form into a Date; any other layout fails the
     * whole response conversion.
     */
    public static final class DateDeserializer<T> implements JsonDeserializer<Date> {

        public static final DateDeserializer instance = new DateDeserializer();

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) {

            try {
                // A new formatter is made on each call because SimpleDateFormat keeps mutable
                // state and is not safe to share across threads.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // getAsString throws if the element is not a primitive, and parse throws
                // ParseException on text that does not match the pattern; both reach the catch
                // below.
                return formatter.parse(json.getAsString());
            } catch (Throwable e) {
                // sneakyThrow never returns; the throw keyword only lets the method compile
                // without a return value, and the original exception propagates unchanged.
                throw sneakyThrow(e);
            }
        }

        /** Rethrows a checked parse error without declaring it. */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            // Generic casts are erased, so this cast is not checked and the checked exception
            // escapes without a throws clause.
            throw (E) thrown;
        }
    }

    /**
     * kotlin.LazyKt.lazy defaults to synchronized initialization, so concurrent first calls still
     * create only one FeedApi proxy.
     */
    @NotNull
    public static final Lazy feedApi = LazyKt.lazy(FeedApiProvider.instance);

    @NotNull
    public static final Lazy dicApi = LazyKt.lazy(DicApiProvider.instance);

    @NotNull
    public static final Lazy commonApi = LazyKt.lazy(CommonApiProvider.instance);

    @NotNull
    public static final Lazy accountApi = LazyKt.lazy(AccountApiProvider.instance);

    @NotNull
    public static final Lazy groupApi = LazyKt.lazy(GroupApiProvider.instance);

    @NotNull
    public final FeedApi getFeedApi() {
        Lazy lazy = feedApi;
        KProperty kProperty = $$delegatedProperties[0];
        // The first call runs FeedApiProvider.invoke; later calls return the cached proxy.
        return (FeedApi) lazy.getValue();
    }

    @NotNull
    public final DictionaryApi getDicApi() {
        Lazy lazy = dicApi;
        KProperty kProperty = $$delegatedProperties[1];
        return (DictionaryApi) lazy.getValue();
    }

    @NotNull
    public final RollyApi getCommonApi() {
        Lazy lazy = commonApi;
        KProperty kProperty = $$delegatedProperties[2];
        return (RollyApi) lazy.getValue();
    }

    @NotNull
    public final AccountApi getAccountApi() {
        Lazy lazy = accountApi;
        KProperty kProperty = $$delegatedProperties[3];
        return (AccountApi) lazy.getValue();
    }

    @NotNull
    public final GroupApi getGroupApi() {
        Lazy lazy = groupApi;
        KProperty kProperty = $$delegatedProperties[4];
        return (GroupApi) lazy.getValue();
    }

    public ApiClient() {
    }

    /**
     * Retrofit builds a new proxy on every call; only the Lazy fields cache one per interface.
     */
    public final <T> T createService(@NotNull Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Adapts createService to the no-argument Function0 that kotlin.LazyKt.lazy expects; super(0)
     * records an arity of zero.
     */
    public static final class FeedApiProvider extends Lambda implements Function0 {
        public static final FeedApiProvider instance = new FeedApiProvider();

        public FeedApiProvider() {
            super(0);
        }

        @Override
        public final FeedApi invoke() {
            return ApiClient.instance.createService(FeedApi.class);
        }
    }

    public static final class DicApiProvider extends Lambda implements Function0 {
        public static final DicApiProvider instance = new DicApiProvider();

        public DicApiProvider() {
            super(0);
        }

        @Override
        public final DictionaryApi invoke() {
            return ApiClient.instance.createService(DictionaryApi.class);
        }
    }


    public static final class CommonApiProvider extends Lambda implements Function0 {
        public static final CommonApiProvider instance = new CommonApiProvider();

        public CommonApiProvider() {
            super(0);
        }

        @Override
        public final RollyApi invoke() {
            return ApiClient.instance.createService(RollyApi.class);
        }
    }

    public static final class AccountApiProvider extends Lambda implements Function0 {
        public static final AccountApiProvider instance = new AccountApiProvider();

        public AccountApiProvider() {
            super(0);
        }

        @Override
        public final AccountApi invoke() {
            return ApiClient.instance.createService(AccountApi.class);
        }
    }

    public static final class GroupApiProvider extends Lambda implements Function0 {
        public static final GroupApiProvider instance = new GroupApiProvider();

        public GroupApiProvider() {
            super(0);
        }

        @Override
        public final GroupApi invoke() {
            return ApiClient.instance.createService(GroupApi.class);
        }
    }

    /**
     * Entry order matches the indexes used by the getters above: feed 0, dic 1, common 2, account
     * 3, group 4.
     */
    public static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiClient.class), "feed", "getFeed()Lcom/sellara/rolly/api/FeedApi;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiClient.class), "dic", "getDic()Lcom/sellara/rolly/api/DicApi;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiClient.class), "common", "getCommon()Lcom/sellara/rolly/api/CommonApi;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiClient.class), "account", "getAccount()Lcom/sellara/rolly/api/AccountApi;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiClient.class), "group", "getGroup()Lcom/sellara/rolly/api/GroupApi;"))};

}
