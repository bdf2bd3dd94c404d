/*
 * Hosts support fragments as tab pages, shown one at a time in a container that the caller names
 * in setup. addTab records each tab's tag, fragment class and arguments, and gives TabHost an
 * empty view as the tab's content. Every tab switch is routed through onTabChanged into
 * doTabChanged, which detaches the previous tab's fragment and attaches or creates the new one in
 * a single transaction. When the view is attached, onAttachedToWindow reconnects to fragments the
 * manager already holds under the tab tags, so recreated screens reuse them instead of stacking
 * copies. setup must run before addTab and before attachment, because both use the context,
 * manager and container id that it stores.
 */
package com.galdarel.zkyutils.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tabs are support fragments shown in a container of the caller's layout. Call
 * setup(context, fragmentManager, containerId), then addTab(spec, fragmentClass, args). A tab's
 * fragment is made when the tab is first selected and is detached (kept) while another tab shows.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * One entry per added tab, in the order added; the tab tag is the key that getTabInfo and
     * findFragmentByTag look up.
     */
    private final ArrayList<FragmentTabInfo> tabs = new ArrayList<FragmentTabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    /**
     * The tab whose fragment is currently shown, or null; doTabChanged compares against it to skip
     * a switch to the same tab.
     */
    private FragmentTabInfo lastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; while false, tab changes only
     * reach the caller's listener and the fragment switch waits for the next attach.
     */
    private boolean attached;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost needs its own setup before tabs are added; registering the host as super's
        // listener routes every switch through onTabChanged.
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clazz, Bundle args) {
        // The tab's content is an empty view: the fragment shows in the container instead.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        // The info is stored before super.addTab, since adding the first tab can select it and
        // fire onTabChanged, which looks the tag up in tabs.
        tabs.add(new FragmentTabInfo(tabSpec.getTag(), clazz, args));
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (FragmentTabInfo tab : tabs) {
            // After recreation the manager may already hold a fragment under this tag. Linking it
            // here prevents doTabChanged from adding a second copy.
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            // Attached fragments of tabs that are not current are detached, so only the selected
            // tab's fragment stays in the container.
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    // Marking the restored current fragment as lastTab lets doTabChanged below see
                    // no change and leave it in place.
                    lastTab = tab;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        attached = true;
        // Shows the current tab's fragment if it was not restored. The same transaction carries
        // any detaches from the loop, or is created here when the loop made none.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Runs the transaction at once, so the fragments are in place before the first layout
            // rather than at some later pass.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            // A new transaction per switch. A tag with no recorded tab gives a null newTab in
            // doTabChanged, which only detaches the old fragment.
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Linear search by tag; returns the first match, so a duplicated tag always resolves to the
     * earliest tab.
     */
    private FragmentTabInfo getTabInfo(String tag) {
        for (FragmentTabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Builds the switch from lastTab to the tab with this tag onto ft, creating a transaction only
     * if a change is needed. It returns ft unchanged, possibly null, when the tab is already
     * shown. Example: switching from tab a to tab b detaches a's fragment and then attaches b's,
     * or creates and adds it on b's first selection. The caller must commit the result.
     */
    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        FragmentTabInfo newTab = getTabInfo(tag);
        if (lastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = fragmentManager.beginTransaction();
        }
        if (lastTab != null && lastTab.fragment != null) {
            ft.detach(lastTab.fragment);
        }
        if (newTab != null) {
            if (newTab.fragment == null) {
                // Created on first selection only, with the tab's arguments. It is added under the
                // tab's tag so that onAttachedToWindow can find it again after recreation.
                newTab.fragment = Fragment.instantiate(context, newTab.clazz.getName(), newTab.args);
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                // A fragment made earlier was only detached, so attaching it restores its view
                // without creating a new instance.
                ft.attach(newTab.fragment);
            }
        }
        // Also set when newTab is null, so after a switch to an unknown tag nothing counts as
        // shown.
        lastTab = newTab;
        return ft;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the current tab's tag is saved; the fragments themselves are kept by the fragment
        // manager.
        state.currentTab = getCurrentTabTag();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this class did not write goes straight to TabHost unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Selects the saved tab. While the host is not yet attached this only changes the
        // selection, and onAttachedToWindow later shows its fragment.
        setCurrentTabByTag(savedState.currentTab);
    }

    static class SavedState extends BaseSavedState {
        String currentTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them: the super state
         * first, then the tab tag.
         */
        private SavedState(Parcel in) {
            super(in);
            currentTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(currentTab);
        }

        /**
         * Used by the platform to rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
