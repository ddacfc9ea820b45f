/*
 * Shows the account page as a RecyclerView over the items list. populateItems fills that list from
 * the user data in PreferenceStore, and the AccountAdapter created in onCreateView renders that
 * same list. Event-bus messages for login, logout and user-info changes rebuild or patch the list
 * and then notify the adapter, so the list must change before the notify call. The fragment
 * registers on the default EventBus when its view is created and unregisters when the view is
 * destroyed. Row taps open the reorganize or pro screens, or show a logout confirmation dialog.
 */
package com.sellara.rolly.ui.login.account;

import app.repository.AuthRepository;
import app.repository.PreferenceStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ui.AccountAdapter;
import app.account.ui.LogoutConfirmListener;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.ItemAccountLogoutPH;
import com.sellara.rolly.dto.ItemAccountPH;
import com.sellara.rolly.dto.UserInfo;
import com.sellara.rolly.ui.login.pro.ProActivity;
import com.sellara.rolly.ui.resort.ResortActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountFragment extends Fragment {

    /**
     * Shared AuthRepository instance. Both populateItems and the login event use it to request a
     * user-info refresh.
     */
    public AuthRepository repository;
    public RecyclerView recycler;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment. It is passed to the adapter.
     */
    public final Handler handler;
    /**
     * The same list object is shared with AccountAdapter, so every change needs an adapter notify
     * afterwards. After populateItems it holds: Float, user row, Float, reorganize row, pro row,
     * then a Float and a logout row only when logged in, and a final 60.0F.
     */
    public final ArrayList<Object> items;
    public HashMap viewCache;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        @NotNull
        public final AccountFragment newInstance() {
            return new AccountFragment();
        }
    }

    public static final Companion companion = new Companion(null);

    public AccountFragment() {
        repository = AuthRepository.instance;
        handler = new Handler();
        items = new ArrayList<>(10);
    }

    /**
     * Clears and rebuilds items from scratch, so repeated calls do not duplicate rows, but it
     * never notifies the adapter. Each read of PreferenceStore.prefs throws
     * UninitializedPropertyAccessException if the preferences are not set yet.
     */
    public final void populateItems() {
        String loginText = getString(R.string.login);
        Intrinsics.checkNotNullExpressionValue(loginText, "getString(R.string.login)");
        items.clear();
        // This leading Float keeps the user row at index 1, which onEvent depends on when it
        // handles user_info_change.
        items.add(0.0F);
        SharedPreferences prefs = PreferenceStore.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        String name = prefs.getString("user_name", null);
        SharedPreferences prefs2 = PreferenceStore.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        String avatar = prefs2.getString("avatar", null);
        SharedPreferences pref3 = PreferenceStore.prefs;
        if (pref3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        String nick_name = pref3.getString("nick_name", null);
        SharedPreferences pref5 = PreferenceStore.prefs;
        if (pref5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        int gender = pref5.getInt("gender", 0);
        SharedPreferences prefs6 = PreferenceStore.prefs;
        if (prefs6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // A stored profile needs both a non-null user_name and a non-zero id. For example, a saved
        // name with id 0 still counts as no user.
        long id = prefs6.getLong("id", 0);

        // No stored user: show a login entry instead of the profile
        if ((name != null && id != 0 ? new UserInfo(id, name, gender, avatar, nick_name) : null) == null) {
            // The placeholder row uses id 0 and the login string as both the name and the display
            // name. A user-info refresh is requested at the same time.
            repository.refreshUserInfo();
            items.add(new UserInfo(0, loginText, 0, null, loginText));
        } else {
            // The preferences are read a second time. The row added is a copy whose avatar and
            // display name come from getAvatarOrDefault and getDisplayName, not from the raw
            // stored values.
            SharedPreferences prefs1 = PreferenceStore.prefs;
            if (prefs1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            String name2 = prefs1.getString("user_name", null);
            SharedPreferences prefs3 = PreferenceStore.prefs;
            if (prefs3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            String avatar2 = prefs3.getString("avatar", null);
            SharedPreferences pref4 = PreferenceStore.prefs;
            if (pref4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            String nick_name2 = pref4.getString("nick_name", null);
            SharedPreferences pref6 = PreferenceStore.prefs;
            if (pref6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            int gender2 = pref6.getInt("gender", 0);
            SharedPreferences prefs7 = PreferenceStore.prefs;
            if (prefs7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            long id2 = prefs7.getLong("id", 0);
            UserInfo userInfo;
            if (name2 == null) {
                userInfo = null;
            } else if (id2 == 0) {
                userInfo = null;
            } else {
                userInfo = new UserInfo(id2, name2, gender2, avatar2, nick_name2);
            }
            // If the second read no longer yields a profile, this throws NullPointerException.
            if (userInfo == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            items.add(new UserInfo(userInfo.getId(), userInfo.getName(), userInfo.getGender(),
                    userInfo.getAvatarOrDefault(), userInfo.getDisplayName()));

        }

        items.add(0.0F);

        String resort = getString(R.string.reorganize);
        Intrinsics.checkNotNullExpressionValue(resort, "getString(R.string.reorganize)");

        Integer resortIcon = R.drawable.ic_playlist_add_check_black_24dp;
        // Click action for the reorganize row: it opens ResortActivity, passing null for both
        // extra arguments. It throws if the fragment has no context.
        final class ResortClickAction extends Lambda implements Function1 {

            public ResortClickAction() {
                super(1);
            }

            @Override
            public Object invoke(Object arg) {
                // A null view fails the parameter check in the else branch and throws.
                View it = (View) arg;
                if (it != null) {
                    Fragment fragment = AccountFragment.this;
                    ResortActivity.Companion companion = ResortActivity.companion;

                    Context context = fragment.getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    } else {
                        Intrinsics.checkNotNullExpressionValue(context, "context!!");
                        Intent intent = companion.createIntent(context, null, null);
                        fragment.startActivity(intent);
                        return Unit.INSTANCE;
                    }
                } else {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
            }
        };
        ResortClickAction resortClick = new ResortClickAction();
        items.add(new ItemAccountPH(resort, resortIcon, null, resortClick));
        String proText = getString(R.string.pro);
        Intrinsics.checkNotNullExpressionValue(proText, "getString(R.string.pro)");
        Integer proIcon = R.drawable.ic_pro;
        // Builds the pro row's secondary text on demand and reads the remaining days on every
        // call. Null days gives no label; -3 gives expired_days with 3; 5 gives remain_days with
        // 5, and 0 also takes the remain_days branch.
        final class ProDaysLabel extends Lambda implements Function0 {

            public ProDaysLabel(String instance_captured_variable) {
                super(0);
            }

            @Override
            public Object invoke() {
                PreferenceStore instance = PreferenceStore.INSTANCE;
                Integer daysLeft = instance.getDaysLeft();
                if (daysLeft == null) {
                    return null;
                } else {
                    return daysLeft < 0 ? getString(R.string.expired_days, Math.abs(daysLeft)) : getString(R.string.remain_days, daysLeft);
                }
            }
        }
        // Opens ProActivity through its launcher. Like the reorganize action, it needs an attached
        // context.
        final class ProClickAction extends Lambda implements Function1 {

            public ProClickAction() {
                super(1);
            }

            @Override
            public Object invoke(Object arg) {
                View it = (View) arg;
                if (it != null) {
                    AccountFragment fragment = AccountFragment.this;
                    ProActivity.Launcher launcher = ProActivity.Companion;
                    Context context = fragment.getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    } else {
                        Intent intent = launcher.createIntent(context);
                        fragment.startActivity(intent);
                        return Unit.INSTANCE;
                    }
                } else {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }
            }
        }
        ProDaysLabel proDaysLabel = new ProDaysLabel(loginText);
        ProClickAction proClick = new ProClickAction();
        items.add(new ItemAccountPH(proText, proIcon, proDaysLabel, proClick));
        // The logout row and the Float before it appear only for a logged-in user, which gives 8
        // entries instead of 6.
        if (PreferenceStore.INSTANCE.isLoggedIn()) {
            items.add(0.0F);
            final class LogoutClickAction extends Lambda implements Function1 {

                public LogoutClickAction() {
                    super(1);
                }

                @Override
                public Object invoke(Object arg) {
                    View it = (View) arg;
                    if (it != null) {
                        // Goes through the static helper, which shows the dialog only while the
                        // fragment still has a context.
                        AccountFragment.showLogoutDialog(AccountFragment.this);
                        return Unit.INSTANCE;
                    } else {
                        Intrinsics.checkNotNullParameter(null, "it");
                        throw null;
                    }
                }
            }
            items.add(new ItemAccountLogoutPH(new LogoutClickAction()));
        }
        // The closing Float entry, the only one that is not 0.0F.
        items.add(Float.valueOf(60.0F));
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Checks the inflater for null and throws before anything is inflated.
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        View recyclerView = view.findViewById(R.id.recycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "view.findViewById(R.id.recycler)");
        recycler = (RecyclerView) recyclerView;
        RecyclerView recycler2;
        if ((recycler2 = recycler) == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recycler");
            throw null;
        } else {
            recycler2.setLayoutManager(new LinearLayoutManager(getContext()));
            recycler2 = recycler;
            if (recycler2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recycler");
                throw null;
            } else {
                // The adapter receives the live items list, the handler and the app executor.
                // populateItems runs right after, before the view is returned, so the first layout
                // already sees the rows.
                recycler2.setAdapter(new AccountAdapter(items, handler, App.Companion.getExecutor()));
                populateItems();
                // Registration happens only once the list and adapter exist, because onEvent
                // indexes into items and reads recycler's adapter. It is paired with the
                // unregister call in onDestroyView.
                EventBus.getDefault().register(this);
                return view;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first, so no event can reach the list or adapter of a view that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Delivered on the main thread, so the method can change items and the RecyclerView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull Event e) {
        UserInfo userInfo;
        if (e == null) {
            Intrinsics.checkNotNullParameter(null, "e");
            throw null;
        }
        String key = e.getKey();
        // The key is compared by hash code first and then confirmed with equals. Only the three
        // exact keys act, and any other key is ignored. Matching is case-sensitive: the logout key
        // is capitalized and the login key is not.
        int hashCode = key.hashCode();
        if (hashCode != -2013462102) {
            if (hashCode != 103149417) {
                // Replaces only the user row at index 1 with the event's UserInfo. A null payload
                // changes nothing, and a payload that is not a UserInfo fails the cast.
                if (hashCode == 445292013 && key.equals("user_info_change")) {
                    userInfo = (UserInfo) e.getData();
                    if (userInfo != null) {
                        items.set(1, userInfo);
                        RecyclerView recyclerView = recycler;
                        if (recyclerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recycler");
                            throw null;
                        }
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (key.equals("login")) {
                // Rebuilds and notifies first, then refreshes the user info.
                populateItems();
                // Notifies with notifyDataSetChanged because populateItems can change the row
                // count, for example when the logout row appears.
                RecyclerView recyclerView = recycler;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                repository.refreshUserInfo();
            }
        } else if (key.equals("Logout")) {
            // Rebuilds from the current preferences, notifies the adapter, then scrolls back to
            // the top row.
            populateItems();
            RecyclerView recyclerView = recycler;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recycler");
                throw null;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            recyclerView = recycler;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recycler");
                throw null;
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Does nothing when the fragment has no context. Cancel has no listener, so it only dismisses
     * the dialog. OK hands the fragment to LogoutConfirmListener.
     */
    public static final void showLogoutDialog(AccountFragment fragment) {
        if (fragment.getContext() != null) {
            Context context = fragment.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.logout)
                    .setPositiveButton(android.R.string.ok, new LogoutConfirmListener(fragment))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Clears the cache only if it exists. It is called from onDestroyView after the superclass.
     */
    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
