package com.telvevel.logocore.views;

import androidx.fragment.app.Fragment;

/**
 * Common superclass of the screens shown inside the play screen.
 */
public class BaseFragment extends Fragment {
}
