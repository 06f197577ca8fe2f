// Stand-in for the image picker's ImageEngine: loads one picture into an ImageView.
package com.ralrafen.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
