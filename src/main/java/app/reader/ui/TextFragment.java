/*
 * Shows one article inside a fragment. onCreate takes the article and three colors from the
 * arguments packed by Companion.newInstance, finishing the host activity if any is missing.
 * onCreateView wires the layout, WebView, ads and an optional next-article row, then fetchArticle
 * runs a lookup on the executor and delivers its result through this fragment's Handler.
 * bindArticle fills the header, renders HTML into the WebView and offers a jump back to a saved
 * reading percentage. The host activity, cast to ReaderView in onAttach, receives color and
 * selection callbacks, while WebBridge lets page scripts open links and the gallery and report
 * image URLs; onFinish returns the URL and scroll position to the host.
 */
package app.reader.ui;

import app.ui.helper.ApiClient;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.TextSize;
import com.sellara.rolly.ui.gallery.GalleryActivity;
import com.evernote.android.intent.CreateNewNoteIntentBuilder;
import com.evernote.android.intent.EvernoteIntent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.article.list.ArticleViewHolder;
import app.color.PlaceholderViewHolder;
import app.data.model.ArticleBrief;
import app.data.model.ArticleDetail;
import app.repository.PreferenceStore;
import app.settings.TextSettingsPanel;
import app.ui.helper.ThemeSettings;
import app.ui.helper.AppUtils;
import app.ui.helper.TimeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import kotlin.jvm.internal.Ref;
import unnamed.AdClickListener;
import unnamed.BitmapShareAction;
import unnamed.GalleryOpenAction;
import unnamed.ShareOptionAction;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextFragment extends Fragment implements ReaderActionListener {
    /**
     * Shared by all instances and set once by loadDefaultLogo. getBitmap falls back to it when
     * there is no thumbnail.
     */
    @Nullable
    public static Bitmap defaultLogo;
    @NotNull
    public static final String rollyIconUrl = ApiClient.BASE_URL + "/main/rolly%20-%20177.jpg";
    public static final Companion Companion = new Companion();

    /**
     * Lazily created map from view id to View, used by _$_findCachedViewById and cleared in
     * onDestroyView.
     */
    public HashMap viewCache;
    public WebView webView;
    public TextView txtJump;
    public TextView txtNoAdDesc;
    public AdView adView;
    public CardView cardJump;
    public CardView adCard;
    public InterstitialAd interstitialAd;
    /**
     * Header wrapper built in onCreateView. bindArticle writes the title, cover, author, time and
     * keywords into it.
     */
    public ArticleHeader textHead;
    public LinearLayout linearContainer;
    public NestedScrollView scrollView;
    /**
     * Loading placeholder covering the page, wired to ReloadClickHandler.
     */
    public PlaceholderViewHolder fullPagePlaceHolder;
    public View fullPagePlaceholderView;
    public View rootView;
    public FloatingActionButton btnAd;

    /**
     * Image URLs of the current page, replaced whenever the page script calls WebBridge.saveImgs.
     * openGallery passes this list together with an index into it.
     */
    public final ArrayList<String> imageUrls = new ArrayList<>(50);

    @NotNull
    public ArticleBrief article;

    /**
     * Accent color from the arguments. It tints the jump card, ad button, placeholder and gallery.
     */
    @NotNull
    public Color2 color;
    /**
     * Page background, which the background setting reassigns only outside night mode.
     */
    public Color2 bgColor;

    @NotNull
    public Color2 textColor;

    /**
     * Loaded article detail, null until a load succeeds. The share, copy and read-origin actions
     * return early while it is null.
     */
    @Nullable
    public ArticleDetail text;

    /**
     * Articles offered after this one, read from the host activity's intent extras. Only the first
     * is shown.
     */
    @Nullable
    public ArrayList<ArticleBrief> nextList;

    public boolean isFavorite;
    /**
     * Set by fetchArticle. showPlaceholder shows the loading state only while it is true.
     */
    public boolean isLoading;
    /**
     * When true, onFinish skips the interstitial.
     */
    public boolean adShowed;
    /**
     * Reset to false each time bindArticle shows the jump card.
     */
    public boolean jumpHidden;
    /**
     * Guards the one-time attachment of the scroll and click listeners to the jump card in
     * bindArticle.
     */
    public boolean jumpButtonInited;
    /**
     * Read once when the fragment is constructed, so later preference changes do not affect this
     * instance.
     */
    public boolean nightMode;
    public Bitmap thumbnail;

    /**
     * The host activity, set in onAttach and cleared in onDetach. Each use in this class checks it
     * for null first.
     */
    public ReaderView listener;
    public Handler handler;
    public ExecutorService executor;
    /**
     * Saved reading position in percent of the scroll range, as onJumpClick uses it. Zero means no
     * jump is offered.
     */
    public float percentage;

    {
        nightMode = ThemeSettings.preferences.getBoolean("night_mode", false);
        // A no-argument Handler binds to the looper of the constructing thread. fetchArticle and
        // WebBridge.handleLink post work through it.
        handler = new Handler();
        // Cached pool that runs the article lookup and the cover loading.
        executor = Executors.newCachedThreadPool();
    }

    public TextFragment() {
    }

    /**
     * Returns the article thumbnail, otherwise the shared default logo. The result is null if
     * neither has been set.
     */
    public final Bitmap getBitmap() {
        Bitmap bitmap = this.thumbnail;
        if (bitmap == null) {
            bitmap = defaultLogo;
        }
        return bitmap;
    }

    public final void onEvernoteShare() {
        ArticleDetail text = this.getText();
        if (text != null) {
            // Saved without any UI (the Evernote app shows no composer).
            Intent noteIntent = EvernoteIntent.createNewNote().setTitle(text.title).setTextHtml(text.html, text.url)
                    .setSourceApp("Rolly RSS Reader")
                    .setAppVisibility(CreateNewNoteIntentBuilder.AppVisibility.NO_UI)
                    .setSourceUrl(text.url)
                    .create();
            Context context = this.getContext();
            // Without a context the method silently does nothing, as it also does when no text is
            // loaded.
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Checks whether any activity answers the note intent, so a missing app gets a
                    // snackbar instead of a failing startActivity.
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(noteIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (activities != null) {
                        if (activities.isEmpty()) {
                            AppUtils.INSTANCE.showSnackbarRes(this.rootView, R.string.evernote_not_installed);
                        } else {
                            this.startActivity(noteIntent);
                            AppUtils.INSTANCE.showSnackbarRes(this.rootView, R.string.done);
                        }
                    }
                }
            }
        }
    }

    final void removeJumpButton() {
        // Starts from alpha 0.95, the value bindArticle gives the card, then fades it out and
        // shrinks it to 90% over 200 ms. CardJumpAnimatorListener is attached to follow the
        // animation's lifecycle.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.cardJump, "alpha", 0.95F, 0.0F);
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(this.cardJump, "scaleX", 1.0F, 0.9F);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(this.cardJump, "scaleY", 1.0F, 0.9F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOut, shrinkX, shrinkY);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(200L);
        animatorSet.addListener(new CardJumpAnimatorListener(this));
        animatorSet.start();
    }

    final void showAdBtn() {
        this.btnAd.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header and WebView from a loaded article and, when the article carries a nonzero
     * reading percentage, offers a jump back to it. An article whose html is null is ignored
     * entirely, leaving the previous text in place.
     */
    public final void bindArticle(ArticleDetail article) {
        if (article.html == null) {
            return;
        }
        setText(article);
        ArticleHeader header = this.textHead;
        header.titleView.setText(article.title);
        // A null or blank cover hides the image view instead of letting Glide load nothing.
        if (article.cover == null || StringsKt.isBlank(article.cover)) {
            header.coverView.setVisibility(View.GONE);
        } else {
            RequestBuilder<Drawable> req = Glide.with(header.rootView).load(article.cover);
            req.apply(AppUtils.INSTANCE.getLoadingOptions());
            req.transition(AppUtils.INSTANCE.getCrossFadeOptions());
            req.into(header.coverView);
        }
        // The author is shown only when it differs from the source name, which the time line
        // already shows.
        if (article.author != null && !StringsKt.isBlank(article.author)
                && !article.author.equals(article.name)) {
            header.authorView.setText(article.author);
            header.authorView.setVisibility(View.VISIBLE);
        } else {
            header.authorView.setVisibility(View.GONE);
        }
        // Produces the source name, then ' / ', then TimeFormatter's relative form of the
        // epoch-millisecond time.
        header.timeView.setText(article.name + " / " + TimeFormatter.instance.formatRelative(new Date(article.time)));
        if (article.categories != null && !StringsKt.isBlank(article.categories)) {
            header.keywordsView.setText(article.categories);
            header.keywordsView.setVisibility(View.VISIBLE);
        } else {
            header.keywordsView.setVisibility(View.GONE);
        }
        // The rendered page overwrites article.html, so from here on the stored detail holds the
        // full page HTML.
        String html = ArticleHtmlRenderer.INSTANCE.renderArticleHtml(article, this.color, this.textColor);
        // The indent applies only when the feed id contains the fixed substring, matched ignoring
        // case, and the text_indent preference is on. Otherwise the rendered HTML is used
        // unchanged.
        if (!StringsKt.contains(article.feedId, "thepaper", true) ||
                !ThemeSettings.preferences.getBoolean("text_indent", false)) {
            article.html = html;
        }
        else {
            // indent the first paragraph with two ideographic spaces
            String contHeight = "<div class=\"contheight\"></div>";
            String indented = "<div class=\"contheight\"></div>\u3000\u3000";
            // StringsKt.replace substitutes every occurrence of the marker, matching case exactly.
            article.html = StringsKt.replace(html, contHeight, indented, false);
        }
        // A null base URL makes the WebView treat the page as about:blank.
        this.webView.loadDataWithBaseURL(null, article.html, "text/html", "UTF-8", null);
        // percentage is a boxed Float, and null and 0 both mean no saved position. In that case no
        // jump card is shown and the fragment's percentage is reset to 0.
        if (article.percentage != null && article.percentage.floatValue() != 0.0F) {
            this.setPercentage(article.percentage);
            // Listeners are attached only on the first bind, so rebinding after a reload does not
            // stack them.
            if (!this.jumpButtonInited) {
                this.jumpButtonInited = true;
                this.cardJump.setCardBackgroundColor(this.color.getColor());
                this.scrollView.setOnScrollChangeListener(new ScrollChangeListener(this));
                this.cardJump.setOnClickListener(new JumpClickListener(this));
            }
            final float percentage = article.percentage;
            this.jumpHidden = false;
            this.cardJump.setVisibility(View.VISIBLE);
            this.cardJump.setScaleX(1.0f);
            this.cardJump.setScaleY(1.0f);
            this.cardJump.setAlpha(0.95f);
            // The label ends with the rounded percent, so 37.6 shows as 38 %.
            this.txtJump.setText(this.getString(R.string.jump) + " " + Math.round(percentage) + " %");
        }
        else {
            this.setPercentage(0.0F);
        }
    }

    public final void showPlaceholder() {
        // Does nothing unless a fetch is in progress. Otherwise it hides the scroll view behind
        // the placeholder's loading state.
        if (this.isLoading) {
            this.fullPagePlaceHolder.showLoading();
            this.scrollView.setVisibility(View.INVISIBLE);
        }
    }

    public final void onBannerFailed() {
    }

    public final void loadLogoAsync() {
        // Runs CoverImageLoader on the shared executor, off the calling thread.
        executor.execute(new CoverImageLoader(this));
    }

    @NotNull
    public final ArticleBrief getArticle() {
        return this.article;
    }

    @NotNull
    public final Color2 getColor() {
        return this.color;
    }

    public final boolean getJumpButtonInited() {
        return this.jumpButtonInited;
    }

    @Nullable
    public final ArrayList<ArticleBrief> getNextList() {
        return this.nextList;
    }

    @Override
    public float getPercentage() {
        return this.percentage;
    }

    @Override
    public void requestSelectedText() {
        // evaluateJavascript delivers the result as a JSON-encoded string, so the selection
        // arrives quoted and escaped. It is forwarded unchanged to the host if one is still
        // attached.
        this.webView.evaluateJavascript("(function(){return window.getSelection().toString()})()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String selectedText) {
                ReaderView readerView = listener;
                if (readerView != null) {
                    readerView.onTextSelected(selectedText);
                }
            }
        });
    }

    @Nullable
    public ArticleDetail getText() {
        return this.text;
    }

    @NotNull
    public final Color2 getTextColor() {
        return this.textColor;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host must implement ReaderView, or this cast throws.
        this.listener = (ReaderView) context;
    }

    public void onCommentClick() {
    }

    @Override
    public void onCopyShareLinkClick() {
        // Without a loaded article nothing is copied and no toast appears.
        if (this.getText() == null) {
            return;
        }
        Activity activity = this.getActivity();
        ClipboardManager clipboard = (ClipboardManager) (activity != null ? activity.getSystemService(Context.CLIPBOARD_SERVICE) : null);
        if (clipboard != null) {
            // Copies the language-dependent text from buildShareText, not just the URL.
            clipboard.setPrimaryClip(ClipData.newPlainText("Rolly", this.buildShareText()));
        }

        Toast.makeText(this.getContext(), R.string.copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCopyUrlClick() {
        if (this.getText() == null) {
            return;
        }
        Activity activity = this.getActivity();
        ClipboardManager clipboard = (ClipboardManager) (activity != null ? activity.getSystemService(Context.CLIPBOARD_SERVICE) : null);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Rolly", this.getText().url));
        }

        AppUtils.INSTANCE.showSnackbarRes(this.rootView, R.string.copied);
        Toast.makeText(this.getContext(), R.string.copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // The arguments are required in turn, and the nested checks stop at the first one that is
        // missing.
        ArticleBrief article = (ArticleBrief) (arguments != null ? arguments.getSerializable("Article") : null);
        boolean success = false;
        if (article != null) {
            this.article = article;
            arguments = this.getArguments();
            Color2 color = (Color2) (arguments != null ? arguments.getSerializable("Color") : null);
            if (color != null) {
                this.color = color;
                arguments = this.getArguments();
                Color2 bgColor = (Color2) (arguments != null ? arguments.getSerializable("BgColor") : null);
                if (bgColor != null) {
                    this.bgColor = bgColor;
                    arguments = this.getArguments();
                    Color2 textColor = (Color2) (arguments != null ? arguments.getSerializable("TextColor") : null);
                    if (textColor != null) {
                        this.textColor = textColor;
                        Serializable next = null;
                        Activity activity = this.getActivity();
                        if (activity != null) {
                            Intent intent = activity.getIntent();
                            if (intent != null) {
                                Bundle extras = intent.getExtras();
                                if (extras != null) {
                                    // The next-article list comes from the activity's intent
                                    // extras under Next, not from the fragment arguments. Absent
                                    // extras leave nextList null.
                                    next = extras.getSerializable("Next");
                                }
                            }
                        }
                        this.nextList = (ArrayList<ArticleBrief>) next;
                        success = true;
                    }
                }
            }
        }

        // Any missing argument finishes the host activity rather than showing an article with null
        // colors.
        if (!success) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_text, container, false);
        this.linearContainer = (LinearLayout) this.rootView.findViewById(R.id.linearContainer);
        this.webView = (WebView) this.rootView.findViewById(R.id.webView);
        this.scrollView = (NestedScrollView) this.rootView.findViewById(R.id.scrollView);
        this.txtJump = (TextView) this.rootView.findViewById(R.id.txtJump);
        this.cardJump = (CardView) this.rootView.findViewById(R.id.cardJump);
        this.adView = (AdView) this.rootView.findViewById(R.id.adView);
        this.adCard = (CardView) this.rootView.findViewById(R.id.adCard);
        this.btnAd = (FloatingActionButton) this.rootView.findViewById(R.id.btnAd);
        this.txtNoAdDesc = (TextView) this.rootView.findViewById(R.id.txtNoAdDesc);
        Color2 headerColor;
        // The header uses the text color in night mode and the accent color otherwise.
        if (this.nightMode) {
            headerColor = this.textColor;
        } else {
            headerColor = this.color;
        }

        LinearLayout headerLayout = (LinearLayout) this.rootView.findViewById(R.id.textHead);
        boolean leftMode = ThemeSettings.preferences.getBoolean("left_mode", true);
        GalleryOpenAction firstAction = new GalleryOpenAction(0, this);
        GalleryOpenAction secondAction = new GalleryOpenAction(1, this);
        this.textHead = new ArticleHeader(headerLayout, headerColor, leftMode, firstAction, secondAction);
        this.fullPagePlaceholderView = this.rootView.findViewById(R.id.fullPagePlaceholder);
        // Needs linearContainer and webView, so it must come after the findViewById calls above.
        // It also forwards the color to the host, which onAttach has already set.
        this.applyBackground(this.bgColor);
        this.fullPagePlaceHolder = new PlaceholderViewHolder(this.fullPagePlaceholderView, new ReloadClickHandler(this), null, null, null, this.color.getColor(), 28);
        // Single-column layout without zoom. JavaScript must stay enabled for the reading-setting
        // scripts and the WebBridge callbacks.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        // Page scripts reach WebBridge under the name myListener.
        this.webView.addJavascriptInterface(new WebBridge(), "myListener");
        this.btnAd.setBackgroundTintList(ColorStateList.valueOf(this.color.alpha(0.85F)));
        this.btnAd.setOnClickListener(new AdClickListener(0, this));
        this.txtNoAdDesc.setBackgroundColor(this.color.getColor());
        this.txtNoAdDesc.setOnClickListener(new AdClickListener(1, this));
        // On a fresh start the article is fetched and the next-article row is added. After
        // recreation the saved detail is reused, and a fetch happens only if it was missing.
        if (savedInstanceState == null) {
            this.fetchArticle(true);
            if (ThemeSettings.preferences.getBoolean("show_next", true)) {
                ArrayList<ArticleBrief> nextList = this.nextList;
                // Only the first article of a non-empty list is shown, under a label and followed
                // by an empty TextView as spacing.
                if (nextList != null && nextList.size() != 0) {
                    int primaryTextColor = this.getContext().getResources().getColor(R.color.primary_text_color);
                    int secondaryTextColor = this.getContext().getResources().getColor(R.color.secondary_text_color);
                    View next = this.getLayoutInflater().inflate(R.layout.item_article, null);
                    // The reference exists before the holder, so ReadNextHandler can reach the
                    // holder that is assigned into it afterwards.
                    Ref.ObjectRef<ArticleViewHolder> nextArticleHolder = new Ref.ObjectRef<>();
                    nextArticleHolder.element = null;
                    ReadNextHandler readNextHandler = new ReadNextHandler(this, nextArticleHolder);
                    String listTextSize = ThemeSettings.preferences.getString("list_text_size", "2");
                    // The preference stores the size as a string, defaulting to 2.
                    TextSize size = TextSize.Companion.convert(listTextSize);
                    nextArticleHolder.element = new ArticleViewHolder(next, readNextHandler, size, true, primaryTextColor, secondaryTextColor, null, false);
                    nextArticleHolder.element.bind(this.nextList.get(0));
                    TextView nextLabel = new TextView(this.getContext());
                    nextLabel.setText("     下一篇：");
                    this.linearContainer.addView(nextLabel);
                    this.linearContainer.addView(next);
                    this.linearContainer.addView(new TextView(this.getContext()));
                }
            }
        } else {
            this.setText((ArticleDetail) savedInstanceState.getSerializable("text"));
            this.isFavorite = savedInstanceState.getBoolean("isFavorite");
            if (this.getText() == null) {
                this.fetchArticle(true);
            }
        }

        this.interstitialAd = new InterstitialAd(this.getContext());
        this.interstitialAd.setAdUnitId(this.getString(R.string.insetAdUid));
        PreferenceStore store = PreferenceStore.INSTANCE;
        // ads are shown unless an ad-free period is set and still running
        boolean showAds;
        // With ad-free on and adFreeUntil one hour ahead, that time exceeds now, so showAds is
        // false and the ad card is hidden. Once that moment passes, ads return. Ad-free with a
        // null end date counts as no ad-free period.
        if (store.isAdFree() && store.getAdFreeUntil() != null) {
            Date adFreeUntil = store.getAdFreeUntil();
            showAds = adFreeUntil.getTime() < new Date().getTime();
        } else {
            showAds = true;
        }

        if (showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    TextFragment.this.onBannerFailed();
                    AppUtils.INSTANCE.logEvent("ad_load_fail", "bannerAd|" + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    // A loaded banner hides the description shown in its place.
                    TextFragment.this.txtNoAdDesc.setVisibility(View.GONE);
                    AppUtils.INSTANCE.logEvent("ad_load_success", "bannerAd");
                }
            });
            this.adView.loadAd(adRequest);
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AppUtils.INSTANCE.logEvent("ad_load_fail", "interstitialAd|" + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    // The interstitial button becomes visible only once an interstitial is ready.
                    TextFragment.this.showAdBtn();
                    AppUtils.INSTANCE.logEvent("ad_load_success", "interstitialAd");
                }
            });
            // The interstitial is requested only while the counter is below 1. onFinish raises the
            // counter when it shows the ad, so as far as this class changes it, later fragments
            // skip the request.
            if (App.Companion.getActivityCount() < 1) {
                this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } else {
            this.adCard.setVisibility(View.GONE);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the WebView before destroying it, so the container no longer holds a destroyed
        // view.
        this.linearContainer.removeView(this.webView);
        this.webView.destroy();
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks, such as the selection result, find no host.
        this.listener = null;
    }

    public void onFavoriteClick() {
    }

    @Override
    public void onFinish() {
        // Shows the interstitial only if it has finished loading and none was shown yet. The
        // counter bump then gates loads in later fragments.
        if (!this.adShowed && this.interstitialAd.isLoaded()) {
            App.activityCount = App.Companion.getActivityCount() + 1;
            this.interstitialAd.show();
        }

        Activity activity = this.getActivity();
        if (activity != null) {
            Intent result = new Intent();
            result.putExtra("ArticleUrl", this.article.url);
            float scrollY = (float) this.scrollView.getScrollY();
            // Position is the scroll offset as a percent of the scroll range, so 500 px scrolled
            // of a 2000 px range gives 25.0. The result is sent with result code 2.
            result.putExtra("Position", scrollY / (float) this.scrollView.computeVerticalScrollRange() * 100);
            activity.setResult(2, result);
        }
    }

    @Override
    public void onGoToTopClick() {
        this.scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onJumpClick() {
        NestedScrollView scrollView = this.scrollView;
        float verticalScrollRange = (float) scrollView.computeVerticalScrollRange();
        // The inverse of onFinish: 25 percent of a 4000 px range scrolls to y = 1000.
        scrollView.smoothScrollTo(0, Math.round(this.getPercentage() / 100.0F * verticalScrollRange));
    }

    @Override
    public void onReadOriginClick() {
        if (this.getText() == null) {
            return;
        }
        // Opens the article's own URL tinted with the accent color.
        AppUtils.INSTANCE.openUrlWithColor(this.getContext(), this.color, this.getText().url);
    }

    @Override
    public void onReadSettingsClick() {
        View panelView = this.getLayoutInflater().inflate(R.layout.panel_read_settings, null);
        // Kinds 0 to 4 map to text size, line height, letter spacing, character padding and
        // background color, each handled by ReadSettingListener.
        TextSettingsPanel panel = new TextSettingsPanel(panelView, new ReadSettingListener(0, this), new ReadSettingListener(1, this), new ReadSettingListener(2, this), new ReadSettingListener(3, this), new ReadSettingListener(4, this));
        AppUtils.INSTANCE.showPanelDialog(this.getActivity(), panelView, panel, true);
    }

    @Override
    public void onReloadClick() {
        // Unlike the first load, a reload skips the 300 ms delay and shows the placeholder at
        // once.
        this.fetchArticle(false);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the detail and the favorite flag survive recreation, and onCreateView reads them
        // back.
        outState.putSerializable("text", this.getText());
        outState.putBoolean("isFavorite", this.isFavorite);
    }

    @Override
    public void onShareClick() {
        if (this.getText() == null) {
            return;
        }
        ArticleDetail article = this.getText();

        // Starts loading the cover in the background as soon as sharing begins.
        this.loadLogoAsync();

        Resources resources = this.getResources();
        String language = resources.getConfiguration().locale.getLanguage();
        // Locales other than zh get the system chooser with the share text. Only zh locales get
        // the custom bottom sheet.
        if (!language.equals("zh")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.buildShareText());
            shareIntent.setType("text/plain");
            this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_to)));
            return;
        }

        View panelView = this.getLayoutInflater().inflate(R.layout.panel_share, null);
        Context sheetContext = this.getContext();
        BottomSheetDialog dialog = new BottomSheetDialog(sheetContext);
        BitmapShareAction action1 = new BitmapShareAction(0, this, dialog, article);
        BitmapShareAction action2 = new BitmapShareAction(1, this, dialog, article);
        BitmapShareAction action3 = new BitmapShareAction(2, this, dialog, article);
        ShareOptionAction option1 = new ShareOptionAction(0, this, dialog);
        ShareOptionAction option2 = new ShareOptionAction(1, this, dialog);
        DialogCancelFunction cancelAction = new DialogCancelFunction(dialog);
        ShareOptionAction option3 = new ShareOptionAction(2, this, dialog);
        // Built only to bind the actions to panelView. The instance itself is not kept.
        new ShareSheet(panelView, action1, action2, action3, null, null, option1, option2, cancelAction, option3, 48);
        dialog.setContentView(panelView);
        dialog.show();
    }

    public final void setArticle(@NotNull ArticleBrief article) {
        this.article = article;
    }

    public final void setColor(@NotNull Color2 color) {
        this.color = color;
    }

    public final void setJumpButtonInited(boolean jumpButtonInited) {
        this.jumpButtonInited = jumpButtonInited;
    }

    public final void setNextList(@Nullable ArrayList<ArticleBrief> nextList) {
        this.nextList = nextList;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setText(@Nullable ArticleDetail text) {
        this.text = text;
    }

    public final void setTextColor(@NotNull Color2 textColor) {
        this.textColor = textColor;
    }

    /**
     * Besides painting the container and WebView, passes the color to the host's setTextColor when
     * a host is attached.
     */
    public final void applyBackground(Color2 color) {
        this.linearContainer.setBackgroundColor(color.getColor());
        this.webView.setBackgroundColor(color.getColor());
        ReaderView readerView = this.listener;
        if (readerView != null) {
            readerView.setTextColor(color);
        }
    }

    /**
     * When isDelayed is true, ReaderRefreshRunnable is posted after 300 ms; when false, the
     * placeholder shows immediately. Either way the lookup starts at once on the executor, and its
     * result reaches ContentLoadedHandler through the handler.
     */
    public final void fetchArticle(boolean isDelayed) {
        ReaderView readerView = this.listener;
        if (readerView != null) {
            readerView.setNightMode(isDelayed);
        }

        // Set before either path, so showPlaceholder sees a load in progress whether it is called
        // now or later.
        this.isLoading = true;
        if (isDelayed) {
            this.handler.postDelayed(new ReaderRefreshRunnable(this), 300L);
        } else {
            this.showPlaceholder();
        }

        AppUtils.INSTANCE.runInBackground(this.executor, this.handler, new ArticleLookupFunction(this), new ContentLoadedHandler(this), 0L);
    }

    public final void loadDefaultLogo(Resources res) {
        // Decodes the logo once per process, and later calls reuse the static bitmap.
        if (defaultLogo != null) {
            return;
        }
        defaultLogo = BitmapFactory.decodeResource(res, R.drawable.logo);
    }

    public final String buildShareText() {
        ArticleDetail text = this.getText();
        if (text != null) {
            Resources resources = this.getResources();
            String language = resources.getConfiguration().locale.getLanguage();
            // Other languages share the bare URL.
            if (!language.equals("zh")) {
                return text.url;
            }

            // The zh text puts the title, the source name with relative time, the URL and a
            // closing line on separate lines. trimIndent drops the leading and trailing blank
            // lines.
            return StringsKt.trimIndent("\n" + this.article.title + "\n来自：" + this.article.name + '，'
                    + TimeFormatter.instance.formatRelative(new Date(this.article.time))
                    + "\n访问：" + text.url + "\n\n分享自：Rolly RSS 阅读器\n");
        }

        // Empty string when no article has loaded.
        return "";
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Caches lookups by id and returns null when the fragment has no root view. A null lookup is
     * stored but retried on the next call, because get returns null for it.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        Object view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View currentView = this.getView();
            if (currentView == null) {
                return null;
            }
            view = currentView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return (View) view;
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public static TextFragment newInstance(@NotNull ArticleBrief article, @NotNull Color2 color, @NotNull Color2 bgColor, @NotNull Color2 textColor) {
            TextFragment fragment = new TextFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Article", article);
            bundle.putSerializable("Color", color);
            bundle.putSerializable("BgColor", bgColor);
            bundle.putSerializable("TextColor", textColor);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Page scripts call these JavascriptInterface methods on a WebView thread, not the main
     * thread.
     */
    public final class WebBridge {
        @JavascriptInterface
        public final void handleLink(@Nullable String url) {
            // Null URLs from the page are ignored.
            if (url == null) {
                return;
            }
            // The page calls in on the WebView's bridge thread: the dialog is built on the main thread.
            TextFragment.this.handler.post(new Runnable() { @Override public void run() {

            Context context = TextFragment.this.getContext();
            if (context == null) {
                return;
            }
            // OK opens the URL and the neutral button copies it, while cancel only dismisses.
            new AlertDialog.Builder(context).setTitle(R.string.next_will_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, new LinkDialogListener(0, TextFragment.this, url))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setNeutralButton(android.R.string.copyUrl, new LinkDialogListener(1, TextFragment.this, url))
                    .show();
            } });
        }

        @JavascriptInterface
        public final void openGallery(int idx) {
            Context context = TextFragment.this.getContext();
            if (context != null) {
                if (TextFragment.this.getText() == null) {
                    return;
                }

                GalleryActivity.Companion companion = GalleryActivity.companion;
                ArrayList<String> images = TextFragment.this.imageUrls;
                Color2 color = TextFragment.this.getColor();
                // The detail's trimPicParam is passed through as the gallery's flag.
                boolean isPartial = TextFragment.this.getText().trimPicParam;
                Intent intent = companion.createIntent(context, images, idx, TextFragment.this.getArticle(), color, isPartial);
                TextFragment.this.startActivity(intent);
            }
        }

        @JavascriptInterface
        public final void saveImgs(@NotNull String[] imgs) {
            // Replaces rather than appends, so the list always matches the page's latest report.
            TextFragment.this.imageUrls.clear();
            TextFragment.this.imageUrls.addAll(Arrays.asList(imgs));
        }
    }
}
