/*
 * Aliases of generated dimension ids; the sizes themselves come from the dimension resources at
 * run time.
 */
package app.core.resources;

import com.telvevel.movietriviahd.R;

/**
 * Dimensions of TextThumbSeekBar's thumb label.
 */
public final class Dimens {
    public static final int textThumbMargin = R.dimen.textThumbMargin;
    public static final int textThumbSize = R.dimen.textThumbSize;
}
