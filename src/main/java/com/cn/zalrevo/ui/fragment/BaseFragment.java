package com.cn.zalrevo.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The tab host hides and shows its fragments instead of replacing
 * them, and calls onHide/onShow on each switch; subclasses override them to react.
 */
public class BaseFragment extends Fragment {

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onShow() {
    }

    public void onHide() {
    }
}
