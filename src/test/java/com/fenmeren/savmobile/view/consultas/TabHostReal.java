package com.fenmeren.savmobile.view.consultas;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow looks the TabWidget up in the activity, so a TabHost inside a dialog
 * finds none; this one looks inside the TabHost itself, as the platform does.
 */
@Implements(TabHost.class)
public class TabHostReal extends ShadowTabHost {
    @RealObject
    private TabHost tabHost;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return tabHost.findViewById(android.R.id.tabs);
    }
}
