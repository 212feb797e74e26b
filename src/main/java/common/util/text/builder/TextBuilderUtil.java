package common.util.text.builder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Small text, dialog-window and intent helpers shared by the editors, the file list and the My
 * Projects fragments.
 */
public class TextBuilderUtil {

    /**
     * A builder that already holds s, ready for more append calls.
     */
    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }

    /**
     * A builder holding a then b, e.g. a storage root and "/". A null a appends "null", as
     * StringBuilder.append does.
     */
    public static StringBuilder startBuilderWith(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Whether the field's current text equals s exactly. Called with "" to refuse an empty name.
     */
    public static boolean textEquals(EditText editText, String s) {
        return editText.getText().toString().equals(s);
    }

    /**
     * Gives the window a plain background of the given colour (0 is transparent, so only the
     * dialog's own layout shows) and returns the dialog window's attributes for further settings
     * such as windowAnimations.
     */
    public static WindowManager.LayoutParams windowAttributes(int color, Window window, Dialog dialog) {
        styleWindow(color, window);
        return dialog.getWindow().getAttributes();
    }

    /**
     * Gives the window a plain background of the given colour; 0 is transparent.
     */
    public static void styleWindow(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Appends args formatted with fmt, then sep. With "%02d" and ":" this builds the "01:02:" of
     * "01:02:05".
     */
    public static void appendFormatted(String fmt, Object[] args, StringBuilder sb, String sep) {
        sb.append(String.format(fmt, args)).append(sep);
    }

    /**
     * Appends args formatted with fmt, with no separator after them, and returns the whole text.
     */
    public static String appendFormattedToString(String fmt, Object[] args, StringBuilder sb) {
        return sb.append(String.format(fmt, args)).toString();
    }

    /**
     * An intent for action with the MIME type set, e.g. ACTION_SEND with "video/*" or ACTION_PICK
     * with "image/*".
     */
    public static Intent intentOf(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }
}
