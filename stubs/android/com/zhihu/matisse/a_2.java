/*
 * Stand-in for the Matisse media picker entry class (com.zhihu.matisse.Matisse), under the
 * obfuscated name the app uses; Matisse is not served by any registry. This is the variant whose
 * result carries the picked items themselves (not only their uris), their file paths and the
 * original-photo flag; the picker screen is com.zhihu.matisse.ui.MatisseActivity.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.internal.a.d_2;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

public final class a_2 {
    final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** from: the picker result goes to this activity's onActivityResult. */
    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** choose: the mime types the picker lists. */
    public SelectionCreator a(Set<b_2> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** obtainResult: the picked items, preselected ones first. */
    public static List<d_2> a(Intent data) {
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }

    /** obtainPathResult: the file paths, in the order of a(Intent). */
    public static List<String> b(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }

    /** obtainOriginalState: whether the user asked for the original photos. */
    public static boolean c(Intent data) {
        return data.getBooleanExtra(MatisseActivity.EXTRA_RESULT_ORIGINAL_ENABLE, false);
    }
}
