// Stand-in for XPopup's AttachPopupView: shows the layout of getImplLayoutId() in a rounded white
// box next to the anchor view (below it, optionally centred on it).
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    @Override
    protected View createContent() {
        FrameLayout box = new FrameLayout(getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(popupInfo.borderRadius);
        box.setBackground(bg);
        box.setClipToOutline(true);
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), box, true);
        box.setLayoutParams(new LayoutParams(popupInfo.popupWidth > 0 ? popupInfo.popupWidth
                : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return box;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null || getChildCount() == 0) return;
        View box = getChildAt(0);
        int[] at = new int[2];
        int[] self = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(self);
        int x = at[0] - self[0];
        if (popupInfo.isCenterHorizontal) x += (anchor.getWidth() - box.getWidth()) / 2;
        x = Math.max(0, Math.min(x, getWidth() - box.getWidth()));
        int y = at[1] - self[1] + anchor.getHeight();
        box.layout(x, y, x + box.getWidth(), y + box.getHeight());
    }
}
