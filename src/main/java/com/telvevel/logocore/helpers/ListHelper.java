/*
 * Gives the sort mode for the pack type list, which is always catalog priority order.
 */
package com.telvevel.logocore.helpers;

/**
 * Ordering of the pack type list in the drawer.
 */
public class ListHelper {

    /** Types in catalog (priority) order; PackTypesViewModel.SORT_BY_NAME would sort by name. */
    public static final int SORT_PRIORITY = 0;

    public static int getSortMode() {
        return SORT_PRIORITY;
    }
}
