/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse.SelectionCreator); Matisse is not
 * served by any registry. The settings travel to the picker screen in its Intent.
 */
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Intent intent;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        intent = new Intent(matisse.activity, MatisseActivity.class);
        ArrayList<String> names = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            names.add(type.mimeTypeName);
        }
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
    }

    /** The picker lists only the chosen types in any case. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** Numbered marks instead of check marks. */
    public SelectionCreator countable(boolean countable) {
        intent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    /** A camera entry, which this picker does not offer. */
    public SelectionCreator capture(boolean capture) {
        return this;
    }

    /** Shows the original-photo switch. */
    public SelectionCreator originalEnable(boolean originalEnable) {
        intent.putExtra(MatisseActivity.EXTRA_ORIGINAL_ENABLE, originalEnable);
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    /** In MB: larger images cannot be sent as originals. */
    public SelectionCreator maxOriginalSize(int maxOriginalSize) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_ORIGINAL_SIZE, maxOriginalSize);
        return this;
    }

    /** The theme of the picker screen. */
    public SelectionCreator theme(int themeId) {
        intent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    /** Loads the thumbnails. */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        MatisseActivity.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the picker with the given items already selected and the original-photo switch in the
     * given state.
     */
    public void forResult(int requestCode, List<Item> selected, boolean originalEnable) {
        intent.putParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTED, new ArrayList<>(selected));
        intent.putExtra(MatisseActivity.EXTRA_ORIGINAL_CHECKED, originalEnable);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
