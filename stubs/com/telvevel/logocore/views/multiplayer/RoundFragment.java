// Stand-in for the round screen of the game server's protocol: it shows the round that MatchWaitingFragment hands it
// (title, match id, that round's logo and the players) and cannot be played; answers, scoring and later rounds
// belong to that protocol, which is not here.
package com.telvevel.logocore.views.multiplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.multiplayer.adapters.PlayersAdapter;
import com.telvevel.movietriviahd.R;

/**
 * The round screen of a match: the players and the round it was handed, with that round's logo.
 */
public class RoundFragment extends Fragment {

    public static RoundFragment newInstance(GameObject gameObject, RoundObject roundObject, String matchId,
                                            boolean retryRequested) {
        RoundFragment fragment = new RoundFragment();
        Bundle args = new Bundle();
        args.putSerializable("game_object", gameObject);
        args.putSerializable("round_object", roundObject);
        args.putString("match_id", matchId);
        args.putBoolean("retry_requested", retryRequested);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_round, container, false);
        GameObject game = (GameObject) getArguments().getSerializable("game_object");
        RoundObject round = (RoundObject) getArguments().getSerializable("round_object");
        ((TextView) view.findViewById(R.id.mp_round_title_tv))
                .setText(getString(R.string.mp_round_title, round.getNumber(), game.getLogos().size()));
        ((TextView) view.findViewById(R.id.mp_round_match_tv))
                .setText(getString(R.string.mp_round_match, getArguments().getString("match_id")));
        RecyclerView players = view.findViewById(R.id.mp_round_players_rv);
        players.setLayoutManager(new LinearLayoutManager(getContext()));
        players.setAdapter(new PlayersAdapter(game.getPlayers()));
        // The round's logo is the match's logo at the round's position.
        int index = round.getNumber() - 1;
        if (index >= 0 && index < game.getLogos().size()) {
            LogoObject logo = game.getLogos().get(index);
            if (!TextUtils.isEmpty(logo.getQuestionImageUrl())) {
                ImageLoader.getInstance().displayImage(logo.getQuestionImageUrl(),
                        (ImageView) view.findViewById(R.id.mp_round_logo_iv));
            }
        }
        // The lobby offers a rematch against the opponent of the last round.
        for (MPPlayer player : game.getPlayers()) {
            if (!player.isDummyPlayer() && !player.getId().equals(User.getInstance().getId())) {
                MultiplayerFragment.lastOpponent = player;
            }
        }
        return view;
    }
}
