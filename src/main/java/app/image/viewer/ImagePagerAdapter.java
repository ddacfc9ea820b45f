/*
 * Feeds a view pager with one ImageViewerFragment per url in the gallery activity's imgList,
 * handing each page the activity's trimUrlParam flag and color. It also tells the activity which
 * page is in front by storing that page as the activity's presenter. imgList and color must be set
 * on the activity before the pager asks for pages, or a Kotlin uninitialized-property exception is
 * thrown.
 */
package app.image.viewer;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.ui.gallery.GalleryActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public final GalleryActivity activity;

    public ImagePagerAdapter(GalleryActivity galleryActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = galleryActivity;
    }

    @Override
    public int getCount() {
        ArrayList<String> imgList = this.activity.imgList;
        if (imgList != null) {
            return imgList.size();
        }
        Intrinsics.throwUninitializedPropertyAccessException("imgList");
        throw null;
    }

    @Override
    public Fragment getItem(int i) {
        Object item = GalleryActivity.getImgList(this.activity).get(i);
        Intrinsics.checkNotNullExpressionValue(item, "imgList[position]");
        boolean trimUrlParam = this.activity.trimUrlParam;
        Color2 color = this.activity.color;
        if (color == null) {
            Intrinsics.throwUninitializedPropertyAccessException("color");
            throw null;
        }
        // The url, flag and color go into the fragment's arguments, so a fragment that the state
        // adapter recreates rebuilds itself from them.
        return ImageViewerFragment.FACTORY.newInstance((String) item, trimUrlParam, color);
    }

    @Override
    public void setPrimaryItem(@NotNull ViewGroup viewGroup, int pos, @NotNull Object object) {
        if (viewGroup == null) {
            Intrinsics.checkNotNullParameter(null, "container");
            throw null;
        } else if (object != null) {
            super.setPrimaryItem(viewGroup, pos, object);
            // Only pages that implement PageItem, as ImageViewerFragment does, become the
            // presenter; any other page leaves the previous presenter in place.
            if (object instanceof PageItem) {
                this.activity.presenter = (PageItem) object;
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "item");
            throw null;
        }
    }
}
