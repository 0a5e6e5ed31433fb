/*
 * Builds the keyboard in code, inside the layout's keyboard container, and keeps its state in two
 * lists. slots is in answer order, and each slot holds the key that fills it. keys is in display
 * order, and each key is marked used while it sits in a slot. Typing, clearing and hint reveals
 * all move keys between these lists. Every change that can fill the last slot runs checkComplete,
 * which hands the rebuilt answer to the listener. render has to run before any other call.
 */
package com.telvevel.logocore.helpers;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.resources.ColorIds;
import app.resources.ResourceIdsPrimary;

/**
 * The answer keyboard of a logo: one row of slots per word of the answer (letters and digits are
 * typed; spaces and punctuation are shown as they are) and rows of letter keys below. A key
 * types its letter into the first free slot; tapping a typed slot gives the letter back. When
 * every slot is filled the answer goes to the listener. Hints reveal letters, which stay put.
 */
public class KeyboardHelper {

    public interface Listener {
        void onKeyboardAnswer(String answer);
    }

    /**
     * Keys come in full rows of 7, at least 2 rows, with at least 3 keys beyond the answer's
     * letters.
     */
    private static final int KEYS_PER_ROW = 7;
    private static final int MIN_KEYS = 14;
    private static final int SPARE_KEYS = 3;

    /** One typed position of the answer. */
    private static class Slot {
        /**
         * Index of the character in the answer string, used to rebuild the answer and to read
         * hints.
         */
        final int position;
        final char answerChar;
        final TextView view;
        /**
         * The key filling this slot, or null while the slot is empty.
         */
        KeyboardKey key;
        /**
         * Set only once the slot holds its key, so a revealed slot is never empty; typing skips it
         * and tapping it does nothing.
         */
        boolean revealed;

        Slot(int position, char answerChar, TextView view) {
            this.position = position;
            this.answerChar = answerChar;
            this.view = view;
        }
    }

    private final FragmentActivity activity;
    private final Logo logo;
    private final String answer;
    /**
     * In answer order, so typing fills the first empty, unrevealed slot.
     */
    private final List<Slot> slots = new ArrayList<>();
    /**
     * In display order; in tutorial mode the first keys spell the answer.
     */
    private final List<KeyboardKey> keys = new ArrayList<>();
    private Listener listener;
    private ViewGroup container;
    private LinearLayout keyboardView;
    private int wordCount;

    public KeyboardHelper(FragmentActivity activity, Logo logo) {
        this.activity = activity;
        this.logo = logo;
        this.answer = logo.getName();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds the slots and keys in the layout's keyboard container. For the tutorial the answer's
     * letters are the first keys, in order, so the tutorial can point at them one by one;
     * otherwise all keys are shuffled.
     */
    public void render(View rootView, boolean tutorialNeeded) {
        container = rootView.findViewById(ResourceIdsPrimary.keyboardContainer);
        keyboardView = new LinearLayout(activity);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Trimmed and split on runs of whitespace; an answer with no letters or digits yields no
        // slots.
        String[] words = answer.trim().split("\\s+");
        wordCount = words.length;
        int longest = 0;
        for (String word : words) {
            longest = Math.max(longest, word.length());
        }
        int available = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
        // Example with dp(4) = 12 and dp(32) = 96 on a 1080 px wide screen: available is 972, and
        // a 10-letter longest word gives 972 / 10 - 12 = 85, which is below 96, so slots are 85
        // px.
        int slotWidth = Math.min(dp(32), longest > 0 ? available / longest - dp(4) : dp(32));

        int position = 0;
        for (String word : words) {
            // Searching from the current position maps a repeated word to its own occurrence: in
            // "New New York" the second "New" is found at 4, not at 0.
            position = answer.indexOf(word, position);
            LinearLayout row = newRow();
            // position advances with each character, so it stays the word's index in the answer.
            for (int i = 0; i < word.length(); i++, position++) {
                char c = word.charAt(i);
                TextView cell = newCell(slotWidth, dp(40), 18);
                if (Character.isLetterOrDigit(c)) {
                    Slot slot = new Slot(position, c, cell);
                    slots.add(slot);
                    cell.setOnClickListener(v -> clearSlot(slot));
                    style(slot);
                } else {
                    cell.setText(String.valueOf(c));
                    cell.setTextColor(ResourceHelper.getColor(ColorIds.keyboardText));
                }
                row.addView(cell, cellParams(slotWidth, dp(40)));
            }
            keyboardView.addView(row);
        }

        // Keys are built after the slots because their letters are taken from the slots.
        buildKeys(tutorialNeeded);
        // A keyboard taller than the room below the logo keeps its full height and is shrunk from
        // its top centre to fit.
        int room = ((View) container.getParent()).getHeight() - container.getTop();
        keyboardView.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = keyboardView.getMeasuredHeight();
        if (room > 0 && height > room) {
            keyboardView.setPivotX(container.getWidth() / 2f);
            keyboardView.setPivotY(0);
            // Example: a room of 600 and a measured height of 800 scale by 0.75, while the view
            // keeps 800 as its layout height.
            keyboardView.setScaleX((float) room / height);
            keyboardView.setScaleY((float) room / height);
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        container.addView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public int getKeyCount() {
        return keys.size();
    }

    /**
     * Each key grows in over duration ms, the first after startDelay and each next one step ms
     * later.
     */
    public void animateKeys(int duration, int startDelay, int step) {
        for (int i = 0; i < keys.size(); i++) {
            ScaleAnimation grow = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            grow.setDuration(duration);
            // Example: a delay of 100 and a step of 50 start the third key (i = 2) at 200 ms.
            grow.setStartOffset(startDelay + (long) i * step);
            keys.get(i).getView().startAnimation(grow);
        }
    }

    public View getFirstKeyView() {
        // Call after render; the key list is empty before that.
        return keys.get(0).getView();
    }

    public KeyboardKey getKey(int index) {
        return keys.get(index);
    }

    /**
     * The number of answer rows, one per word.
     */
    public int getWordCount() {
        return wordCount;
    }

    /**
     * The hint is the answer with the shown letters in place and '_' for hidden ones; each shown
     * letter is put in its slot for good.
     */
    public void applyHint(String hint) {
        for (Slot slot : slots) {
            // Positions past the hint's end, and slots already revealed, are left alone.
            if (slot.position < hint.length() && hint.charAt(slot.position) != '_' && !slot.revealed) {
                reveal(slot);
            }
        }
        // Reveals may fill the last slots, and then the answer is submitted.
        checkComplete();
    }

    public void release() {
        if (container != null && keyboardView != null) {
            container.removeView(keyboardView);
        }
        listener = null;
        container = null;
        keyboardView = null;
    }

    private void buildKeys(boolean tutorialNeeded) {
        List<Character> letters = new ArrayList<>();
        for (Slot slot : slots) {
            // Upper-cased like the key letters; digits are unchanged by toUpperCase.
            letters.add(Character.toUpperCase(slot.answerChar));
        }
        // Rounds the letters plus 3 spares up to whole rows: 9 letters give (9 + 3 + 6) / 7 * 7 =
        // 14 keys, and 15 letters give 21.
        int count = Math.max(MIN_KEYS, (letters.size() + SPARE_KEYS + KEYS_PER_ROW - 1) / KEYS_PER_ROW * KEYS_PER_ROW);
        // One Random seeded by the logo id draws the fillers and does the shuffle, so a logo gets
        // the same keyboard each time.
        Random random = new Random(logo.getLid());
        List<Character> fillers = new ArrayList<>();
        while (letters.size() + fillers.size() < count) {
            // Fillers are random capital letters and may repeat letters of the answer.
            fillers.add((char) ('A' + random.nextInt(26)));
        }
        letters.addAll(fillers);
        if (!tutorialNeeded) {
            Collections.shuffle(letters, random);
        }

        // Example with dp(4) = 12 and dp(42) = 126 on a 1080 px screen: 1026 / 7 - 12 = 134,
        // capped at 126.
        int keyWidth = Math.min(dp(42), (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95f)
                / KEYS_PER_ROW - dp(4));
        LinearLayout row = null;
        for (int i = 0; i < letters.size(); i++) {
            // The key count is a multiple of 7, so every row is full.
            if (i % KEYS_PER_ROW == 0) {
                row = newRow();
                keyboardView.addView(row);
            }
            TextView keyView = newCell(keyWidth, dp(46), 20);
            keyView.setText(String.valueOf(letters.get(i)));
            keyView.setTextColor(ResourceHelper.getColor(ColorIds.BUTTON_TEXT));
            keyView.setBackground(box(ColorIds.keyboardKey, ColorIds.keyboardKey));
            // The click handler needs the key before the constructor has returned it, so it reads
            // the key from this one-element array when clicked.
            KeyboardKey[] holder = new KeyboardKey[1];
            holder[0] = new KeyboardKey(keyView, letters.get(i), v -> type(holder[0]));
            keys.add(holder[0]);
            row.addView(keyView, cellParams(keyWidth, dp(46)));
        }
    }

    private void type(KeyboardKey key) {
        if (key.isUsed()) {
            return;
        }
        for (Slot slot : slots) {
            // If every open slot is already filled, the key does nothing.
            if (slot.key == null && !slot.revealed) {
                fill(slot, key);
                checkComplete();
                return;
            }
        }
    }

    private void clearSlot(Slot slot) {
        if (slot.key == null || slot.revealed) {
            return;
        }
        slot.key.setUsed(false);
        slot.key = null;
        style(slot);
    }

    private void reveal(Slot slot) {
        char letter = Character.toUpperCase(slot.answerChar);
        // A slot typed with the wrong letter gives that key back first.
        if (slot.key != null && slot.key.getLetter() != letter) {
            clearSlot(slot);
        }
        if (slot.key == null) {
            KeyboardKey key = findFreeKey(letter);
            if (key == null) {
                // The letter sits in another slot that was typed: it is taken back from there.
                for (Slot other : slots) {
                    if (!other.revealed && other.key != null && other.key.getLetter() == letter) {
                        key = other.key;
                        clearSlot(other);
                        break;
                    }
                }
            }
            if (key == null) {
                // With no key found, the slot stays unrevealed.
                return;
            }
            fill(slot, key);
        }
        slot.revealed = true;
        style(slot);
    }

    private KeyboardKey findFreeKey(char letter) {
        for (KeyboardKey key : keys) {
            if (!key.isUsed() && key.getLetter() == letter) {
                return key;
            }
        }
        return null;
    }

    private void fill(Slot slot, KeyboardKey key) {
        slot.key = key;
        key.setUsed(true);
        style(slot);
    }

    private void checkComplete() {
        for (Slot slot : slots) {
            // Revealed slots always hold a key, so only open empty slots stop the check.
            if (slot.key == null) {
                return;
            }
        }
        if (listener != null) {
            listener.onKeyboardAnswer(buildAnswer());
        }
    }

    /**
     * The answer with the typed letters in place; a letter that matches keeps the answer's case.
     */
    private String buildAnswer() {
        StringBuilder typed = new StringBuilder(answer);
        for (Slot slot : slots) {
            char c = slot.key.getLetter();
            // Case example: the answer "iPod" typed as I, P, O, D comes back as "iPod"; a wrong
            // key such as X stays upper case.
            typed.setCharAt(slot.position, Character.toUpperCase(slot.answerChar) == c ? slot.answerChar : c);
        }
        return typed.toString();
    }

    private void style(Slot slot) {
        slot.view.setText(slot.key != null ? String.valueOf(slot.key.getLetter()) : "");
        if (slot.revealed) {
            slot.view.setTextColor(ResourceHelper.getColor(ColorIds.keyboardTextRevealed));
            slot.view.setBackground(box(ColorIds.keyboardSlotRevealed, ColorIds.keyboardTextRevealed));
        } else {
            slot.view.setTextColor(ResourceHelper.getColor(ColorIds.keyboardText));
            slot.view.setBackground(box(slot.key != null ? ColorIds.keyboardSlotFilled : ColorIds.keyboardSlot,
                    ColorIds.keyboardSlotBorder));
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        return row;
    }

    private TextView newCell(int width, int height, int textSp) {
        TextView cell = new TextView(activity);
        cell.setGravity(Gravity.CENTER);
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        cell.setMinimumWidth(width);
        cell.setMinimumHeight(height);
        return cell;
    }

    private LinearLayout.LayoutParams cellParams(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        return params;
    }

    /**
     * A rounded box; fill and border are colour ids of ColorIds.
     */
    private GradientDrawable box(int fill, int border) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(ResourceHelper.getColor(fill));
        // Math.max keeps the border at least 1 px even if dp(1) comes out as 0.
        box.setStroke(Math.max(1, dp(1)), ResourceHelper.getColor(border));
        box.setCornerRadius(dp(4));
        return box;
    }

    private int dp(int value) {
        // The cast drops any fraction of dpToPx's result.
        return (int) AppUtils.dpToPx(value, activity);
    }
}
