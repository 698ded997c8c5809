/*
 * Callback contract for a toolbar-attached panel, reporting slide progress and its opened and
 * closed states.
 */
package com.lorbedex.plus.inoty.lib;

import android.support.v7.widget.Toolbar;
import android.view.View;

public interface ToolbarPanelListener {
    void onPanelSlide(Toolbar toolbar, View panelView, float slideOffset);

    void onPanelOpened(Toolbar toolbar, View panelView);

    void onPanelClosed(Toolbar toolbar, View panelView);
}
