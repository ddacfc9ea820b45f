/*
 * Shows a full-screen, swipeable set of images and lets the user save the one on display. onCreate
 * reads the list, start position, tint color and TrimUrlParam flag from the Intent that
 * companion.createIntent builds, and finishes at once if the list, Article or Color extra is
 * missing. The save button asks PermissionManager for storage access, then tells the presenter
 * fragment to save. While a save runs, the onSaveStarted and onSaveFinished callbacks keep the
 * button disabled.
 */
package com.sellara.rolly.ui.gallery;

import app.data.model.ArticleBrief;
import app.image.viewer.ImageViewerFragment;
import app.image.viewer.ImageViewerListener;
import app.image.viewer.ImagePagerAdapter;
import app.image.viewer.PageItem;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.dialog.CustomPermissionTask;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GalleryActivity extends AppCompatActivity implements ImageViewerListener, View.OnClickListener {

    /**
     * Set in onCreate from the "list" extra and read from outside through the static getImgList.
     */
    public ArrayList<String> imgList;
    /**
     * Index of the page shown first; it defaults to 0 when the "Position" extra is absent.
     */
    public int position;
    public Color2 color;
    public boolean trimUrlParam;
    public ViewPager pager;
    public FloatingActionButton btnSave;
    public FragmentStatePagerAdapter adapter;
    /**
     * Cast to ImageViewerFragment before each save, so anything stored here must be that type.
     * While it is null, save requests do nothing.
     */
    public PageItem presenter;

    public static final ArrayList<String> getImgList(GalleryActivity activity) {
        return activity.imgList;
    }

    /**
     * Disabling the button stops further taps from starting another save until onSaveFinished
     * enables it again.
     */
    @Override
    public void onSaveStarted() {
        btnSave.setEnabled(false);
    }

    @Override
    public void onSaveFinished() {
        btnSave.setEnabled(true);
    }

    @Override
    public void onClick(@NotNull View v) {
        // Ask for storage access, then save the current image
        PermissionManager.instance.request(
                this, new CustomPermissionTask(
                this,
                        new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        "",
                true,
                new PermissionCallback(){
                @Override
                public void onPermissionsReady(int requestCode, @NotNull String[] perms){
                    if(presenter != null) {
                        ((ImageViewerFragment) presenter).saveImage();
                    }
                }
            }
                ));
    }

    /**
     * Only request code 1000 with its first permission granted leads to a save. Any other code, a
     * denial or an empty result array is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted the first time, the save the user asked for goes ahead.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && presenter != null) {
            ((ImageViewerFragment) presenter).saveImage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ok becomes true only when the list, Article and Color extras are all non-null. For
        // example, an Intent with a list but no Color ends in finish().
        boolean ok = false;
        trimUrlParam = this.getIntent().getBooleanExtra("TrimUrlParam", false);
        ArrayList<String> imageList = this.getIntent().getStringArrayListExtra("list");
        if(imageList != null) {
            imgList = imageList;
            ArticleBrief article = (ArticleBrief)this.getIntent().getSerializableExtra("Article");
            if(article != null) {
                Color2 extraColor = (Color2)this.getIntent().getSerializableExtra("Color");
                if(extraColor != null) {
                    this.color = extraColor;
                    position = this.getIntent().getIntExtra("Position", 0);
                    ok = true;
                }
            }
        }
        if(!ok) {
            finish();
        } else {
            setContentView(R.layout.activity_gallery);

            View decor = getWindow().getDecorView();
            // LAYOUT_STABLE combined with LAYOUT_FULLSCREEN lets content draw under the status
            // bar, which the next line makes transparent, while the navigation bar stays black.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.BLACK);

            View v = findViewById(R.id.btnSave);
            this.btnSave = (FloatingActionButton)v;
            v = findViewById(R.id.pager);
            this.pager = (ViewPager)v;
            btnSave.setColorFilter(Color.WHITE);
            // color is non-null here, because this branch runs only after the Color extra was
            // found.
            btnSave.setBackgroundTintList(ColorStateList.valueOf(color.getColor()));
            btnSave.setOnClickListener(this);
            adapter = new ImagePagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(adapter);
            // This follows setAdapter so the pager has pages to select. For example, Position 2
            // with five images opens on the third image.
            pager.setCurrentItem(position);
        }
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@NotNull Context context, @NotNull ArrayList<String> images, int position, @NotNull ArticleBrief article, @NotNull Color2 color, boolean trimUrlParam) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("list", images);
            intent.putExtra("Position", position);
            intent.putExtra("Color", color);
            intent.putExtra("TrimUrlParam", trimUrlParam);
            intent.putExtra("Article", article);
            return intent;
        }
    }
}
