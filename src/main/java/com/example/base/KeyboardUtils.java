/*
 * Gives a text field focus and asks the input method to show the keyboard for it. The other method
 * clears the field's focus and hides the keyboard from its window.
 */
package com.example.base;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows or hides the soft keyboard for a text field. */
public class KeyboardUtils {

    public static void requestFocusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        // SHOW_IMPLICIT is only a request, and the input method may decline it.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void clearFocusAndHideKeyboard(EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
