package app.image.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.color.PlaceholderViewHolder;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.ImageBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public final class ImageViewerFragment extends Fragment implements PageItem {

    public HashMap viewCache;
    public View rootView;
    public SubsamplingScaleImageView imageView;
    public GifImageView gifView;
    public PlaceholderViewHolder fullPageViewHolder;
    public String imageUrl;
    public boolean isGif;
    public String originUrl;
    public Color2 color;
    public boolean trimUrlParam;

    public final ExecutorService executor;
    public final Handler handler;

    public ImageViewerListener listener;

    public final boolean nightMode;

    public ImageBox imageBox;

    public static final Factory FACTORY = new Factory(null);
    // ".gif" followed by further characters, such as a query string
    @NotNull
    public static final Regex GIF_PATTERN = new Regex("\\.gif[\\u0000-\\u00FF]", RegexOption.IGNORE_CASE);

    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
        }

        @NotNull
        public final ImageViewerFragment newInstance(@NotNull String url, boolean trimUrlParam, @NotNull Color2 color) {
            if (url == null) {
                Intrinsics.checkNotNullParameter(null, "url");
                throw null;
            } else if (color != null) {
                Bundle args = new Bundle();
                args.putString("image", url);
                args.putBoolean("TrimUrlParam", trimUrlParam);
                args.putSerializable("Color", color);
                ImageViewerFragment f = new ImageViewerFragment();
                f.setArguments(args);
                return f;
            } else {
                Intrinsics.checkNotNullParameter(null, "color");
                throw null;
            }
        }


    }

    @Override
    public void onAttach(@NotNull Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
        super.onAttach(context);
        if (context instanceof ImageViewerListener) {
            this.listener = (ImageViewerListener) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        if (layoutInflater == null) {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_image, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026_image, container, false)");
        this.rootView = inflate;
        boolean notNull = false;

        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("image", null);
            if (url != null) {
                this.imageUrl = url;
                Bundle args1 = getArguments();
                if (args1 != null) {
                    this.trimUrlParam = args1.getBoolean("TrimUrlParam", false);
                    Bundle args2 = getArguments();
                    Color2 color = (Color2) (args2 != null ? args2.getSerializable("Color") : null);
                    if (color != null) {
                        this.color = color;
                        String url2 = this.imageUrl;
                        if (url2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("url");
                            throw null;
                        } else {
                            if (!StringsKt.endsWith(url2, ".gif", true)) {
                                String url3 = this.imageUrl;
                                if (url3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("url");
                                    throw null;
                                } else if (GIF_PATTERN.containsMatchIn(url3)) {
                                    this.isGif = true;
                                } else {
                                    this.isGif = false;
                                }
                            } else {
                                this.isGif = true;
                            }
                            String str = this.imageUrl;
                            if (str == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("url");
                                throw null;
                            }
                            String str2 = str;
                            // Drop the query part of the url when asked to
                            if (this.trimUrlParam) {
                                String url4 = this.imageUrl;
                                if (url4 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("url");
                                    throw null;
                                } else if (StringsKt.contains(url4, '?', false)) {
                                    String url5 = this.imageUrl;
                                    if (url5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("url");
                                        throw null;
                                    }
                                    str2 = (String) StringsKt.split(url5, new char[]{'?'}, false, 0).get(0);
                                }
                            }
                            this.originUrl = str2;
                            notNull = true;
                        }
                    }
                }
            }
        }

        if (!notNull) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            View view = this.rootView;
            if (view != null) {
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View view2 = this.rootView;
        if (view2 != null) {
            View findViewById = view2.findViewById(R.id.image);
            Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.findViewById(R.id.image)");
            this.imageView = (SubsamplingScaleImageView) findViewById;

            View view3 = this.rootView;
            if (view3 != null) {
                View findViewById2 = view3.findViewById(R.id.gif);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.findViewById(R.id.gif)");
                this.gifView = (GifImageView) findViewById2;

                Object obj = PlaceholderViewHolder.COMPANION;
                View view4 = this.rootView;
                if (view4 != null) {
                    View findViewById3 = view4.findViewById(R.id.fullPagePlaceholder);
                    Intrinsics.checkNotNullExpressionValue(findViewById3, "rootView.findViewById(R.id.fullPagePlaceholder)");
                    Color2 color2 = this.color;
                    int color3 = 0;
                    if (color2 != null) {
                        color3 = color2.getColor();
                        this.fullPageViewHolder = new PlaceholderViewHolder(findViewById3, new ReloadAction(this), null, null, null, color3, 28);
                        if (bundle == null) {
                            loadImage();
                        } else {
                            ImageBox box = (ImageBox) bundle.getSerializable("box");
                            this.imageBox = box;
                            if (box == null) {
                                loadImage();
                            } else {
                                showImage();
                            }
                        }

                        View view5 = this.rootView;
                        if (view5 != null) {
                            return view5;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("rootView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("color");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle bundle) {
        if (bundle != null) {
            super.onSaveInstanceState(bundle);
            bundle.putSerializable("box", this.imageBox);
            return;
        }
        Intrinsics.checkNotNullParameter(null, "outState");
        throw null;
    }

    final class SaveImageCallback extends Lambda implements Function1 {

        final ImageViewerFragment fragment = ImageViewerFragment.this;

        SaveImageCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            DataResult dataResult = (DataResult) obj;
            if (dataResult == null) {
                Intrinsics.checkNotNullParameter(null, "data");
                throw null;
            } else if (!ImageViewerFragment.this.isDetached() && ImageViewerFragment.this.getActivity() != null) {
                Activity activity = ImageViewerFragment.this.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                    if (!activity.isDestroyed()) {
                        ImageViewerListener imageViewerListener = ImageViewerFragment.this.listener;
                        if (imageViewerListener != null) {
                            imageViewerListener.onSaveFinished();
                        }
                        if (!dataResult.isSuccess()) {
                            Snackbar info = Snackbar.make(ImageViewerFragment.rootViewOf(ImageViewerFragment.this), R.string.save_failed, Snackbar.LENGTH_LONG);
                            Intrinsics.checkNotNullExpressionValue(info, "Snackbar.make(rootView, \u2026ed, Snackbar.LENGTH_LONG)");
                            info.setActionTextColor(ImageViewerFragment.colorOf(ImageViewerFragment.this).getColor());
                            info.setAction(R.string.retry, new RetryClickListener(this)).show();
                        } else {
                            Snackbar info2 = Snackbar.make(ImageViewerFragment.rootViewOf(ImageViewerFragment.this), R.string.saved_to_pictures, Snackbar.LENGTH_SHORT);
                            Intrinsics.checkNotNullExpressionValue(info2, "Snackbar.make(rootView, \u2026s, Snackbar.LENGTH_SHORT)");
                            ImageViewerFragment imageViewerFragment = ImageViewerFragment.this;
                            info2.setActionTextColor(ImageViewerFragment.colorOf(imageViewerFragment).getColor());
                            info2.setAction(R.string.view, new ViewImageClickListener(this, dataResult)).show();
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }

    final class SaveImageTask extends Lambda implements Function0 {

        SaveImageTask() {
            super(0);
        }

        @Override
        public Object invoke() {
            DataResult result;
            Uri shareUri;
            ImageBox box2 = imageBox;
            if (box2 != null) {
                File file2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file3 = box2.getFile();
                String suffix = box2.getExt();
                StringBuilder name = new StringBuilder();
                name.append("Rolly");
                name.append(new Date().getTime());
                name.append('.');
                name.append(suffix);
                File file4 = new File(file2, name.toString());
                try {
                    FilesKt.copyTo(file3, file4, true, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file4);
                    intent.setData(uri);
                    App.Companion.getInstance().sendBroadcast(intent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareUri = FileProvider.getUriForFile(App.Companion.getInstance(), "com.sellara.rolly.provider", file4);
                    } else {
                        shareUri = uri;
                    }
                    Intrinsics.checkNotNullExpressionValue(shareUri, "shareUri");
                    result = DataResult.Companion.success(shareUri);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    result = DataResult.Companion.fail();
                }
                return result;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    final class LoadImageTask extends Lambda implements Function0 {

        LoadImageTask() {
            super(0);
        }

        @Override
        public Object invoke() {
            DataResult result;
            View view = ImageViewerFragment.rootViewOf(ImageViewerFragment.this);
            String url = originUrl;
            String str2 = "jpg";
            if (url == null) {
                Intrinsics.throwUninitializedPropertyAccessException("originUrl");
                throw null;
            } else if (view != null) {
                try {
                    RequestBuilder<File> request = Glide.with(view.getContext()).downloadOnly();
                    request.load(url);
                    Object fileFuture = request.submit().get();
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    File file = (File) fileFuture;
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    // Only the bounds are decoded, to learn the mime type
                    BitmapFactory.decodeFile(file.getPath(), o);
                    String mimeType = o.outMimeType;
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension == null) {
                        extension = str2;
                    }
                    result = DataResult.Companion.success(new ImageBox(file, extension));
                } catch (Throwable th) {
                    th.printStackTrace();
                    result = DataResult.Companion.fail();
                }
                return result;
            } else {
                Intrinsics.checkNotNullParameter(null, "view");
                throw null;
            }
        }
    }

    final class LoadImageCallback extends Lambda implements Function1 {

        LoadImageCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            DataResult dataResult = (DataResult) obj;
            if (dataResult == null) {
                Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            } else if (dataResult.isSuccess()) {
                ImageViewerFragment.this.imageBox = (ImageBox) dataResult.getData();
                showImage();
                return Unit.INSTANCE;
            } else {
                PlaceholderViewHolder placeholderViewHolder = fullPageViewHolder;
                if (placeholderViewHolder != null) {
                    placeholderViewHolder.showError();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("fullPageViewHolder");
                throw null;
            }
        }
    }

    public final void loadImage() {
        PlaceholderViewHolder placeholderViewHolder = this.fullPageViewHolder;
        if (placeholderViewHolder != null) {
            placeholderViewHolder.showLoading();
            AppUtils.INSTANCE.runWithFragment(
                    this, 
                    this.handler,
                    new LoadImageTask(), 
                    new LoadImageCallback(), 
                    0L
            );
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fullPageViewHolder");
        throw null;
    }

    public final void showImage() {
        if (this.imageBox != null) {
            PlaceholderViewHolder placeholderViewHolder = this.fullPageViewHolder;
            if (placeholderViewHolder != null) {
                placeholderViewHolder.hide();
                if (this.isGif) {
                    ImageView imageView2 = this.gifView;
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.VISIBLE);
                        ImageView imageView3 = this.gifView;
                        if (imageView3 != null) {
                            ImageBox imageBox2 = this.imageBox;
                            if (imageBox2 != null) {
                                File file = imageBox2.getFile();
                                GifDrawable drawable;
                                try {
                                    drawable = new GifDrawable(file.getPath());
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                                imageView3.setImageDrawable(drawable);
                                return;
                            }
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("gifView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("gifView");
                    throw null;
                }
                SubsamplingScaleImageView subsamplingScaleImageView = this.imageView;
                if (subsamplingScaleImageView != null) {
                    subsamplingScaleImageView.setVisibility(View.VISIBLE);
                    SubsamplingScaleImageView subsamplingScaleImageView2 = this.imageView;
                    if (subsamplingScaleImageView2 != null) {
                        ImageBox imageBox3 = this.imageBox;
                        if (imageBox3 != null) {
                            ImageSource uri = ImageSource.uri(imageBox3.getFile().getPath());
                            subsamplingScaleImageView2.setImage(uri);
                            return;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("imageView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("fullPageViewHolder");
            throw null;
        }
    }

    public void saveImage() {
        if (this.imageBox == null) {
            View view = this.rootView;
            if (view != null) {
                Snackbar.make(view, R.string.image_not_ready, Snackbar.LENGTH_LONG).show();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        } else {
            ImageViewerListener imageViewerListener = this.listener;
            if (imageViewerListener != null) {
                imageViewerListener.onSaveStarted();
            }
            AppUtils.INSTANCE.runInBackground(
                    this.executor, 
                    this.handler,
                    new SaveImageTask(), 
                    new SaveImageCallback(), 
                    0L
            );
        }
    }

    public final void openImageIntent(Uri uri) {
        if (uri != null) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(uri, "image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(viewIntent);
        }
    }

    public static final Color2 colorOf(ImageViewerFragment imageViewerFragment) {
        Color2 color2 = imageViewerFragment.color;
        if (color2 != null) {
            return color2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("color");
        throw null;
    }

    public static final View rootViewOf(ImageViewerFragment imageViewerFragment) {
        View view = imageViewerFragment.rootView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
    }

    public static final void reloadImage(ImageViewerFragment imageViewerFragment) {
        imageViewerFragment.loadImage();
    }

    public static final void openImageUri(ImageViewerFragment imageViewerFragment, Uri uri) {
        imageViewerFragment.openImageIntent(uri);
    }

    public ImageViewerFragment() {
        SharedPreferences p = ThemeSettings.preferences;
        if (p != null) {
            this.nightMode = p.getBoolean("night_mode", false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        this.executor = App.Companion.getExecutor();
        this.handler = new Handler();
    }

}
