// Stand-in for libpag's PAGView (the served libpag holds only native device code): a plain view
// that keeps the animation file path and repeat count; it draws nothing, so play/stop do nothing.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PAGView extends View {
    private String path;
    private int repeatCount = 1;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPath() {
        return path;
    }

    /** e.g. "assets://pags/loading.pag". */
    public void setPath(String path) {
        this.path = path;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /** 0 repeats for ever. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void play() {
    }

    public void stop() {
    }
}
