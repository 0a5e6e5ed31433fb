/*
 * Binds a list of match players to rows, each drawn from one MPPlayer through its static helpers
 * for picture, country, flag and level.
 */
package com.telvevel.logocore.views.multiplayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;

/**
 * Rows of match players: avatar, name, country with flag, level and status.
 */
public class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.PlayerHolder> {
    /**
     * Never null: both the constructor and setPlayers replace null with an empty list.
     */
    private ArrayList<MPPlayer> players;

    public PlayersAdapter(ArrayList<MPPlayer> players) {
        this.players = players != null ? players : new ArrayList<>();
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setPlayers(ArrayList<MPPlayer> players) {
        this.players = players != null ? players : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mp_player_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHolder holder, int position) {
        MPPlayer player = players.get(position);
        // The picture, country and level go through MPPlayer's helpers rather than directly into
        // the views.
        MPPlayer.setProfileRoundImageView(holder.avatar, player.getPicture(), 40);
        holder.name.setText(player.getName());
        MPPlayer.setCountryName(holder.country, player.getCountry());
        MPPlayer.setCountryFlag(holder.flag, player.getCountry());
        MPPlayer.setPlayerLevel(holder.level, player.getLevel());
        // A null status clears the text, so a recycled row does not keep another player's status.
        holder.status.setText(player.getStatus() != null ? player.getStatus() : "");
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Looks up the six views once per inflated row.
     */
    static class PlayerHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final ImageView flag;
        final TextView name;
        final TextView country;
        final TextView level;
        final TextView status;

        PlayerHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.mp_player_avatar_iv);
            flag = view.findViewById(R.id.mp_player_flag_iv);
            name = view.findViewById(R.id.mp_player_name_tv);
            country = view.findViewById(R.id.mp_player_country_tv);
            level = view.findViewById(R.id.mp_player_level_tv);
            status = view.findViewById(R.id.mp_player_status_tv);
        }
    }
}
