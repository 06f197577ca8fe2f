// Stand-in for the image picker's entry point: Matisse.from(activity).choose(types)...forResult(code)
// opens MatisseActivity; obtainPathResult reads the picked files' paths from its result.
package com.ralrafen;

import android.app.Activity;
import android.content.Intent;

import com.ralrafen.engine.ImageEngine;
import com.ralrafen.ui.activity.matisse.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /** The engine of the running pick (an engine cannot travel in an Intent). */
    public static ImageEngine imageEngine;
    private final Activity activity;
    private final Intent intent;

    private Matisse(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, MatisseActivity.class);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        ArrayList<String> names = new ArrayList<>();
        for (MimeType type : mimeTypes) names.add(type.mimeTypeName);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
        return this;
    }

    /** Numbers the picked images in the grid. */
    public Matisse countable(boolean countable) {
        intent.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        intent.putExtra(MatisseActivity.EXTRA_MAX, maxSelectable);
        return this;
    }

    /** Returns a copy of the single picked image cut to the crop focus size. */
    public Matisse isCrop(boolean crop) {
        intent.putExtra(MatisseActivity.EXTRA_CROP, crop);
        return this;
    }

    public Matisse cropFocusWidthPx(int width) {
        intent.putExtra(MatisseActivity.EXTRA_CROP_WIDTH, width);
        return this;
    }

    public Matisse cropFocusHeightPx(int height) {
        intent.putExtra(MatisseActivity.EXTRA_CROP_HEIGHT, height);
        return this;
    }

    public Matisse imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
