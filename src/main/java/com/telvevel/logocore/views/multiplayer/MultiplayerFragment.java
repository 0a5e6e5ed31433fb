/*
 * Hosts the match-type buttons and opens a MatchWaitingFragment as a child dialog for the chosen
 * type. Buttons are enabled from two shared sources, the static lastOpponent and the event cache's
 * latest invite. They are refreshed on resume and whenever a child fragment's view is destroyed. A
 * friend match is a two-step flow: startMatch keeps the friend and registers for challenges, and
 * onChallengeReceived later opens the dialog. onDestroyView unregisters and drops the views and
 * the pending friend.
 */
package com.telvevel.logocore.views.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.helpers.tracking.Analytics;
import com.telvevel.logocore.helpers.tracking.EventBus;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.views.multiplayer.waiting.MatchWaitingFragment;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;

/**
 * The multiplayer screen: buttons for the four match types, each opening the waiting dialog over
 * it. Rounds are added into its container_fl. When created for a match type, it opens that
 * waiting dialog at once.
 */
public class MultiplayerFragment extends Fragment implements EventBus.ChallengeEventListener {
    // One per instance: a replaced lobby's view may be destroyed after its successor has registered.
    private final String listenerTag = MultiplayerFragment.class.getSimpleName() + hashCode();

    /** The opponent of the last round played, offered for a rematch or a friend match. */
    static MPPlayer lastOpponent;

    /**
     * Set only in the friend-match branch of startMatch; cleared when a challenge uses it and in
     * onDestroyView.
     */
    private MPFriend pendingFriend;
    /**
     * Null outside the view's lifetime; updateButtons tests friendButton for that.
     */
    private Button friendButton;
    private Button rematchButton;
    private Button joinButton;

    /**
     * Any argument may be null; they sit in the arguments Bundle, so they are still there after
     * the fragment is recreated.
     */
    static MultiplayerFragment newInstance(MatchWaitingFragment.MatchType matchType, MPPlayer player,
                                           MatchInviteObject invite) {
        MultiplayerFragment fragment = new MultiplayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", matchType);
        args.putSerializable("opponent_object", player);
        args.putSerializable("invite_object", invite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_multiplayer, container, false);
        friendButton = view.findViewById(R.id.mp_friend_btn);
        rematchButton = view.findViewById(R.id.mp_rematch_btn);
        joinButton = view.findViewById(R.id.mp_join_btn);
        // Button taps pass no player or invite, so startMatch uses the shared ones.
        view.findViewById(R.id.mp_random_btn).setOnClickListener(
                v -> startMatch(MatchWaitingFragment.MatchType.FIND_RANDOM_MATCH, null, null));
        friendButton.setOnClickListener(
                v -> startMatch(MatchWaitingFragment.MatchType.CREATE_FRIEND_MATCH, null, null));
        rematchButton.setOnClickListener(
                v -> startMatch(MatchWaitingFragment.MatchType.OPPONENT_REMATCH, null, null));
        joinButton.setOnClickListener(
                v -> startMatch(MatchWaitingFragment.MatchType.JOIN_FRIEND_MATCH, null, null));
        // The buttons follow what can be played whenever a waiting dialog closes.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        // Registered non-recursively, so only direct children such as the waiting
                        // dialog trigger it.
                        updateButtons();
                    }
                }, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatchWaitingFragment.MatchType matchType =
                (MatchWaitingFragment.MatchType) getArguments().getSerializable("match_type");
        // After recreation the child dialog is restored by the fragment manager, so the start type
        // is applied only on first creation.
        if (savedInstanceState == null && matchType != null) {
            startMatch(matchType, (MPPlayer) getArguments().getSerializable("opponent_object"),
                    (MatchInviteObject) getArguments().getSerializable("invite_object"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The last opponent and cached invite may have changed while the screen was away.
        updateButtons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a late challenge from reaching a fragment that has no view.
        EventBus.getInstance().removeChallengeListener(listenerTag);
        pendingFriend = null;
        friendButton = null;
        rematchButton = null;
        joinButton = null;
    }

    private void updateButtons() {
        if (friendButton == null) {
            return;
        }
        // Friend and rematch both need a last opponent; joining needs a cached invite.
        friendButton.setEnabled(lastOpponent != null);
        rematchButton.setEnabled(lastOpponent != null);
        joinButton.setEnabled(EventCache.getInstance().getLatestInvite() != null);
    }

    /**
     * Opens the waiting dialog for the type. A missing player is the last opponent, a missing
     * invite the newest cached one; without them nothing opens.
     */
    private void startMatch(MatchWaitingFragment.MatchType matchType, MPPlayer player, MatchInviteObject invite) {
        // Explicit arguments win; missing ones fall back to the shared last opponent and newest
        // invite.
        if (player == null) {
            player = lastOpponent;
        }
        if (invite == null) {
            invite = EventCache.getInstance().getLatestInvite();
        }
        // Only a random match always opens; the other types do nothing when their player or invite
        // is missing.
        switch (matchType) {
            case FIND_RANDOM_MATCH:
                show(MatchWaitingFragment.newRandomMatch());
                break;
            case JOIN_FRIEND_MATCH:
                if (invite != null) {
                    show(MatchWaitingFragment.newJoinInstance(invite));
                }
                break;
            case OPPONENT_REMATCH:
                if (player != null) {
                    // Passes a new MPPlayer built from player rather than the shared object
                    // itself.
                    show(MatchWaitingFragment.newRematchInstance(new MPPlayer(player)));
                }
                break;
            case CREATE_FRIEND_MATCH:
                // A friend match is known from the start by the match id of a challenge, so the
                // dialog opens once the server has sent one.
                if (player != null) {
                    // Nothing opens yet: the friend waits here until onChallengeReceived.
                    pendingFriend = new MPFriend(player);
                    EventBus.getInstance().addChallengeListener(listenerTag, this);
                    Analytics.requestInviteLink();
                }
                break;
        }
    }

    @Override
    public void onChallengeReceived(ChallengeRequestObject challengeRequest) {
        // Without an activity the challenge is dropped.
        if (getActivity() == null) {
            return;
        }
        // The UI-thread step handles the listener, the fragment state and the child dialog.
        getActivity().runOnUiThread(() -> {
            // Removed first, so one request leads to at most one dialog.
            EventBus.getInstance().removeChallengeListener(listenerTag);
            // Checked again on the UI thread, since the view may have been destroyed or the
            // fragment removed meanwhile.
            if (pendingFriend == null || !isAdded()) {
                return;
            }
            ArrayList<MPFriend> friends = new ArrayList<>();
            friends.add(pendingFriend);
            pendingFriend = null;
            show(MatchWaitingFragment.newCreateInstance(friends, challengeRequest, 2));
        });
    }

    private void show(MatchWaitingFragment fragment) {
        // Shown through the child fragment manager under the waiting dialog's class name as tag.
        fragment.showSafely(getChildFragmentManager(), MatchWaitingFragment.class.getSimpleName());
    }
}
