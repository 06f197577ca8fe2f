// Stand-in for XPopup's PopupInfo: the settings a builder hands to a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public View atView;
    public boolean hasShadowBg = true;
    public PopupPosition popupPosition = PopupPosition.Bottom;
    public boolean isCenterHorizontal;
    public int popupWidth;
    public float borderRadius;
}
