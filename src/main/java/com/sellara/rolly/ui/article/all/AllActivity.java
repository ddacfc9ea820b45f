/*
 * Screen that shows articles for a set of feeds. Launcher packs the feed and group lists into the
 * intent, and the base class inserts the AllFragment from createFragment, which reads those lists
 * back. It uses the activity_article layout instead of the base container layout.
 */
package com.sellara.rolly.ui.article.all;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.R;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.SingleFragmentActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AllActivity extends SingleFragmentActivity {
    public static final AllActivity.Launcher launcher = new AllActivity.Launcher((DefaultConstructorMarker) null);

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    @NotNull
    public Fragment createFragment() {
        // A new fragment each time; its data comes from this activity's intent rather than
        // fragment arguments.
        return AllFragment.factory.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate calls setContentView, so the theme has to be applied before
        // super.onCreate.
        this.setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final class Launcher {
        @NotNull
        public final Intent createIntent(@NotNull Context context, @NotNull ArrayList<Feed> list, @NotNull ArrayList<Group> groups) {
            Intent intent = new Intent(context, AllActivity.class);
            // The keys "Feeds" and "Group" must match what AllFragment.initFromIntent reads. Both
            // lists travel as Serializable extras.
            intent.putExtra("Feeds", list);
            intent.putExtra("Group", groups);
            return intent;
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
