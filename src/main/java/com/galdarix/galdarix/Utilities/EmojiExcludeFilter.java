/*
 * Removes emoji and other symbol characters from text as it is typed or pasted, and leaves every
 * other character as it came.
 */
package com.galdarix.galdarix.Utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji and other symbol characters from typed text.
 */
public class EmojiExcludeFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            // Each half of a surrogate pair has type SURROGATE, so a character outside the basic
            // plane is dropped whole; for "a😀b" the result is "ab".
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                changed = true;
            } else {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the source as typed
        return changed ? kept.toString() : null;
    }
}
