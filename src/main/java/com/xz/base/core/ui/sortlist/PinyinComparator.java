/*
 * Sorts SortModel items by their letters string. "@" goes before everything and "#" after
 * everything; all other values use String.compareTo, so uppercase sorts before lowercase.
 */
package com.xz.base.core.ui.sortlist;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        int ret = 0;
        if (o1.getLetters().equals(o2.getLetters())) {
            ret = 0;
        } else if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            ret = -1;

        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            ret = 1;
        } else {
            ret = o1.getLetters().compareTo(o2.getLetters());

        }
        return ret;
    }
}
