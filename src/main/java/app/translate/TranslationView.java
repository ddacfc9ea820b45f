/*
 * Binds a translation result to a view made of four text views: query, pronunciation, explanations
 * and web phrases. The constructor finds them and hides all but the query. showTranslation fills
 * the query and reveals each other section only when the result has data for it. Explanations and
 * web phrases are built as small HTML strings rendered with Html.fromHtml. Pronunciation is
 * offered only when the app's language is zh or en.
 */
package app.translate;

import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.util.ShareUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Basic;
import com.sellara.rolly.dto.KeyValuePair;
import com.sellara.rolly.dto.Translation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

final public class TranslationView {
    @NotNull
    public final View view;
    @NotNull
    public final TextView query;
    @NotNull
    public final TextView pronounce;
    @NotNull
    public final TextView explains;
    @NotNull
    public final TextView web;

    /**
     * A null view throws before any lookup. Each id must exist in the layout, or its not-null
     * check throws.
     */
    public TranslationView(@NotNull final View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
        this.view = view;
        final View find = this.view.findViewById(R.id.query);
        Intrinsics.checkExpressionValueIsNotNull(find, "view.findViewById(R.id.query)");
        this.query = (TextView)find;
        final View find2 = this.view.findViewById(R.id.pronounce);
        Intrinsics.checkExpressionValueIsNotNull(find2, "view.findViewById(R.id.pronounce)");
        this.pronounce = (TextView)find2;
        final View find3 = this.view.findViewById(R.id.explains);
        Intrinsics.checkExpressionValueIsNotNull(find3, "view.findViewById(R.id.explains)");
        this.explains = (TextView)find3;
        final View find4 = this.view.findViewById(R.id.web);
        Intrinsics.checkExpressionValueIsNotNull(find4, "view.findViewById(R.id.web)");
        this.web = (TextView)find4;
        // Only the query starts visible. showTranslation reveals the other sections but this class
        // never hides them again, so a later call on the same view leaves earlier sections showing
        // where the new result has no data.
        this.pronounce.setVisibility(View.GONE);
        this.explains.setVisibility(View.GONE);
        this.web.setVisibility(View.GONE);
    }

    /**
     * A null translation throws before anything is read.
     */
    public final void showTranslation(@NotNull final Translation translation) {
        if (translation == null) {
            Intrinsics.checkNotNullParameter(null, "tran");
            throw null;
        }
        // The language comes from the application's resources, not from this view's context.
        final Resources resources = App.Companion.getInstance().getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "App.instance.resources");
        final Locale locale = resources.getConfiguration().locale;
        Intrinsics.checkExpressionValueIsNotNull(locale, "App.instance.resources.configuration.locale");
        final String language = locale.getLanguage();
        final Resources resources2 = App.Companion.getInstance().getResources();
        // An error code other than the string "0", or a null or blank query, shows the generic
        // error text and returns, leaving the other sections as they were.
        if (!Intrinsics.areEqual((Object)translation.getErrorCode(), (Object)"0") || translation.getQuery() == null || StringsKt.isBlank(translation.getQuery())) {
            this.query.setText(R.string.something_wrong);
            return;
        }
        this.query.setText((CharSequence)translation.getQuery());
        if (Intrinsics.areEqual((Object)language, (Object)"zh") || Intrinsics.areEqual((Object)language, (Object)"en")) {
            // Both phonetics must be non-blank; if either is missing, this call does not show the
            // pronunciation line, even for zh or en.
            if (translation.getUkPhonetic() != null && !StringsKt.isBlank(translation.getUkPhonetic()) && translation.getUsPhonetic() != null && !StringsKt.isBlank(translation.getUsPhonetic())) {
                // The line is built from two fixed labels, each followed by its phonetic between
                // slashes, with a separator between the two parts.
                this.pronounce.setText((CharSequence)(ShareUtils.newStringBuilderFrom("\u82f1 /").append(translation.getUkPhonetic()).append("/\u3000\u7f8e /").append(translation.getUsPhonetic()).append('/').toString()));
                this.pronounce.setVisibility(View.VISIBLE);
            }
        }
        // Basic explanations win; the plain translation is shown only when there are none.
        final Basic basic = translation.getBasic();
        // A null or empty basic falls through to the plain translation list. If both are empty,
        // the explanations section is left untouched.
        if (basic != null && basic.getExplains() != null && !basic.getExplains().isEmpty()) {
            final ArrayList<String> explains = basic.getExplains();
            if (explains == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            this.explains.setVisibility(View.VISIBLE);
            // The capacity is only a starting size; the builder grows as lines are appended.
            final StringBuilder sb = new StringBuilder(explains.size());
            // The header is the basic_explain string inside a colored font tag, followed by a line
            // break.
            sb.append(ShareUtils.newStringBuilderFrom("<font color='#eb6100'>").append(resources2.getString(R.string.basic_explain)).append("：</font><br/>").toString());
            final Iterator iterator = explains.iterator();
            while (iterator.hasNext()) {
                // Each entry gets a trailing break: for entries a and b this yields header +
                // a<br/>b<br/>.
                sb.append((String)iterator.next() + "<br/>");
            }
            final TextView explains2 = this.explains;
            final String string = sb.toString();
            Intrinsics.checkExpressionValueIsNotNull((Object)string, "sb.toString()");
            // Removing the final <br/> leaves header + a<br/>b, so no empty line follows the last
            // entry.
            explains2.setText((CharSequence)Html.fromHtml(StringsKt.removeSuffix(string, "<br/>")));
            this.explains.setVisibility(View.VISIBLE);
        }
        else if (translation.getTranslation() != null && !translation.getTranslation().isEmpty()) {
            final ArrayList<String> translation2 = translation.getTranslation();
            if (translation2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            this.explains.setVisibility(View.VISIBLE);
            final StringBuilder sb2 = new StringBuilder(translation2.size());
            // This branch reuses the basic_explain header, so plain translations are labelled like
            // basic explanations.
            sb2.append(ShareUtils.newStringBuilderFrom("<font color='#eb6100'>").append(resources2.getString(R.string.basic_explain)).append("：</font><br/>").toString());
            final Iterator iterator2 = translation2.iterator();
            while (iterator2.hasNext()) {
                sb2.append((String)iterator2.next() + "<br/>");
            }
            final TextView explains3 = this.explains;
            final String string3 = sb2.toString();
            Intrinsics.checkExpressionValueIsNotNull((Object)string3, "sb.toString()");
            explains3.setText((CharSequence)Html.fromHtml(StringsKt.removeSuffix(string3, "<br/>")));
            this.explains.setVisibility(View.VISIBLE);
        }
        final ArrayList<KeyValuePair<String, ArrayList<String>>> web = translation.getWeb();
        // Each web entry becomes one line: the key in its own color and a space, then every value
        // followed by a separator.
        if (web != null && web.size() > 0) {
            final StringBuilder sb3 = new StringBuilder(web.size());
            sb3.append(ShareUtils.newStringBuilderFrom("<font color='#eb6100'>").append(resources2.getString(R.string.web_explain)).append("：</font><br/>").toString());
            final Iterator iterator3 = web.iterator();
            while (iterator3.hasNext()) {
                final KeyValuePair<String, ArrayList<String>> keyValuePair = (KeyValuePair<String, ArrayList<String>>)iterator3.next();
                sb3.append(ShareUtils.newStringBuilderFrom("<font color='#35a1d4'>").append((String)keyValuePair.getKey()).append("</font>　").toString());
                final Iterator iterator4 = keyValuePair.getValue().iterator();
                while (iterator4.hasNext()) {
                    // For key k with values x and y, the line is the colored k, a space, x,
                    // separator, y, separator, then <br/>.
                    sb3.append((String)iterator4.next() + "；");
                }
                sb3.append("<br/>");
            }
            final TextView web2 = this.web;
            // Unlike the explanations, the final <br/> is kept here.
            web2.setText((CharSequence)Html.fromHtml(sb3.toString()));
            this.web.setVisibility(View.VISIBLE);
        }
    }
}
