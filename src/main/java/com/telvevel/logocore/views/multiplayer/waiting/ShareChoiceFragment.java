package com.telvevel.logocore.views.multiplayer.waiting;

import androidx.fragment.app.Fragment;

/**
 * The share-choice panel that may sit in the waiting dialog, found by its class name as tag. While
 * it is visible the waiting dialog shows no cancel message.
 */
public class ShareChoiceFragment extends Fragment {
}
