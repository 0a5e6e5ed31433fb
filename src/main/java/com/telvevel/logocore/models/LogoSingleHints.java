/*
 * Reuses LogoHints' costs, clues and getNext, but takes the hint strings from the logo's own hint
 * list, allows every one of them, and saves the count to KBGameData rather than to a current
 * attempt.
 */
package com.telvevel.logocore.models;

import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;

/**
 * Keyboard hints of one logo: each is the answer with more letters shown ('_' for hidden ones),
 * and the count used is kept with the keyboard game data.
 */
public class LogoSingleHints extends LogoHints {

    public LogoSingleHints(Logo logo, int count, int clues) {
        super(logo, count, clues);
    }

    @Override
    protected int getMaxHints() {
        // No hint is held back, unlike the parent: a logo with three hints allows three.
        return logo.getHints().size();
    }

    @Override
    public ArrayList<String> getHintsValue() {
        return new ArrayList<>(logo.getHints().subList(0, count));
    }

    @Override
    protected void saveHints() {
        GameData.getInstance().getKBGameData().setLogoHints(logo.getLid(), count);
    }
}
