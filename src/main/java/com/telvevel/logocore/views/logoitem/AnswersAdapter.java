/*
 * Shows a logo's answer options as fixed-height rows and reports the first tap on a visible option
 * to the controller. The controller then calls showCorrect or showIncorrect. Those methods set the
 * answered flags and rebind every row, so each bind takes its colours only from the adapter's
 * state. applyHints grows the removed set and reports each newly removed option once; removed rows
 * turn invisible and stop taking taps. Every change redraws all rows through notifyDataSetChanged
 * rather than single items.
 */
package com.telvevel.logocore.views.logoitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;

import app.resources.DimenIds;

/**
 * The answer options of a multiple-choice logo: the name and the wrong answers, each row of the
 * given height. After an answer the rows show green for the correct option and red for a wrong
 * pick; options removed by hints stay in place but hidden.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.Holder> {

    /**
     * Implemented by the controller passed to the constructor, which receives both taps and hint
     * removals.
     */
    public interface Listener {
        void onAnswerSelected(String option);

        /**
         * An option a hint has just removed.
         */
        void onHintSelected(String option);
    }

    public interface AnswerListener {
        /**
         * Called once an answer shows, with false: no like or dislike is chosen yet.
         */
        void onLikeDislikeChanged(boolean likeOrDislike);
    }

    /**
     * Caches the row's text view so binds skip the lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.row_answer_text);
        }
    }

    private final Listener listener;
    private final AnswerListener answerListener;
    private final Logo logo;
    private final int rowHeight;
    /**
     * Kept as logo.getOptions() returned it; clear() empties this same list.
     */
    private final ArrayList<String> options;
    /**
     * Options hidden by hints; contains checks keep each option in it once.
     */
    private final ArrayList<String> removed = new ArrayList<>();
    /**
     * Set by the first accepted tap or by showCorrect; while true, taps are ignored.
     */
    private boolean answered;
    /**
     * Only after showCorrect is the correct row painted green.
     */
    private boolean correctShown;
    /**
     * Null until showIncorrect; a null never equals an option, so no row is red before then.
     */
    private String wrongOption;

    /**
     * One controller serves as both listeners.
     */
    public AnswersAdapter(GameController controller, Logo logo, int rowHeight) {
        this.listener = controller;
        this.answerListener = controller;
        this.logo = logo;
        this.rowHeight = rowHeight;
        this.options = logo.getOptions();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view RecyclerView layout
        // params, which the cast below relies on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_answer, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.height = rowHeight;
        params.bottomMargin = (int) ResourceHelper.getDimension(DimenIds.answerSpacing);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String option = options.get(position);
        holder.text.setText(option);
        // INVISIBLE rather than GONE keeps the hidden option's slot, so the other options don't
        // shift.
        holder.itemView.setVisibility(removed.contains(option) ? View.INVISIBLE : View.VISIBLE);

        // getCorrectPosition is -1 when the name is not among the options, so then no row counts
        // as correct.
        boolean correct = position == getCorrectPosition();
        // Checked first, so green wins over red; the last branch resets recycled rows to the plain
        // look.
        if (correctShown && correct) {
            setColors(holder.text, R.drawable.dlg_answer_correct, R.color.button_text);
        } else if (option.equals(wrongOption)) {
            setColors(holder.text, R.drawable.dlg_answer_wrong, R.color.button_text);
        } else {
            setColors(holder.text, R.drawable.dlg_answer, R.color.dlg_text);
        }

        // Set again on every bind so the listener holds this row's current option.
        holder.itemView.setOnClickListener(v -> {
            // Only the first tap on a shown option counts.
            if (answered || logo.isAnswered() || removed.contains(option)) {
                return;
            }
            // Set before the callback, so a second tap during or after it returns early.
            answered = true;
            listener.onAnswerSelected(option);
        });
    }

    private static void setColors(TextView view, int background, int textColor) {
        view.setBackgroundResource(background);
        view.setTextColor(ResourceHelper.getColor(textColor));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Compares by equals; -1 when the logo's name is not an option.
     */
    public int getCorrectPosition() {
        return options.indexOf(logo.getName());
    }

    /**
     * Hides the options the hints have removed so far.
     */
    public void applyHints(ArrayList<String> hintsValue) {
        // hintsValue may hold options already removed, so repeated calls with a growing list
        // report only the new ones.
        for (String option : hintsValue) {
            if (!removed.contains(option)) {
                removed.add(option);
                listener.onHintSelected(option);
            }
        }
        // Rebinds every row so newly removed options turn invisible.
        notifyDataSetChanged();
    }

    /**
     * Flags first, then the redraw that reads them, then the listener with false.
     */
    public void showCorrect() {
        answered = true;
        correctShown = true;
        notifyDataSetChanged();
        answerListener.onLikeDislikeChanged(false);
    }

    /**
     * Marks the picked option wrong and shows the correct one.
     */
    public void showIncorrect(String option) {
        // Stored before showCorrect so its redraw paints this option red.
        wrongOption = option;
        showCorrect();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Empties the list when its logo is unbound.
     */
    public void clear() {
        // Also forgets removed options; the answered flags stay as they were.
        options.clear();
        removed.clear();
        notifyDataSetChanged();
    }
}
