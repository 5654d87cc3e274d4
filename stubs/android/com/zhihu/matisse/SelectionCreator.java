/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse.SelectionCreator); Matisse is not
 * served by any registry. The setters carry the obfuscated names the app calls; each says which
 * library setting it is. The settings travel to the picker screen in its Intent.
 */
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.a.d_2;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final a_2 matisse;
    private final Intent intent;

    SelectionCreator(a_2 matisse, Set<b_2> mimeTypes) {
        this.matisse = matisse;
        intent = new Intent(matisse.activity, MatisseActivity.class);
        ArrayList<String> names = new ArrayList<>();
        for (b_2 type : mimeTypes) {
            names.add(type.mimeTypeName);
        }
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
    }

    /** showSingleMediaType: the picker lists only the chosen types in any case. */
    public SelectionCreator a(boolean showSingleMediaType) {
        return this;
    }

    /** countable: numbered marks instead of check marks. */
    public SelectionCreator b(boolean countable) {
        intent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    /** capture: a camera entry, which this picker does not offer. */
    public SelectionCreator c(boolean capture) {
        return this;
    }

    /** originalEnable: shows the original-photo switch. */
    public SelectionCreator d(boolean originalEnable) {
        intent.putExtra(MatisseActivity.EXTRA_ORIGINAL_ENABLE, originalEnable);
        return this;
    }

    /** maxSelectable */
    public SelectionCreator b(int maxSelectable) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    /** maxOriginalSize, in MB: larger images cannot be sent as originals. */
    public SelectionCreator c(int maxOriginalSize) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_ORIGINAL_SIZE, maxOriginalSize);
        return this;
    }

    /** theme of the picker screen */
    public SelectionCreator a(int themeId) {
        intent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    /** imageEngine: loads the thumbnails. */
    public SelectionCreator a(ImageEngine imageEngine) {
        MatisseActivity.imageEngine = imageEngine;
        return this;
    }

    /**
     * forResult: opens the picker with the given items already selected and the original-photo
     * switch in the given state.
     */
    public void a(int requestCode, List<d_2> selected, boolean originalEnable) {
        intent.putParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTED, new ArrayList<>(selected));
        intent.putExtra(MatisseActivity.EXTRA_ORIGINAL_CHECKED, originalEnable);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
