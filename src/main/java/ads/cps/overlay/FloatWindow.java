/*
 * A title-less dialog laid out in code as a dark horizontal strip: a 64 by 64 pixel icon followed
 * by white text. Callers fill it with setIcon and setText. setDismissOnTouch chooses whether back
 * presses and outside touches close it, and setFocusable whether its window takes input focus.
 */
package ads.cps.overlay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small overlay with an icon and a line of text, shown with show() and taken away with hide().
 */
public class FloatWindow extends Dialog {
    private final ImageView icon;
    private final TextView text;

    public FloatWindow(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.DKGRAY);
        root.setPadding(24, 16, 24, 16);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(16, 0, 0, 0);
        root.addView(icon, new LinearLayout.LayoutParams(64, 64));
        root.addView(text);
        setContentView(root);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String message) {
        text.setText(message);
    }

    /**
     * One flag drives both cancelable and canceled-on-touch-outside, so the two can't be set apart
     * through this method.
     */
    public void setDismissOnTouch(boolean dismiss) {
        setCancelable(dismiss);
        setCanceledOnTouchOutside(dismiss);
    }

    /**
     * With FLAG_NOT_FOCUSABLE set, key input and focus stay with the window beneath; clearing the
     * flag lets this dialog take them.
     */
    public void setFocusable(boolean focusable) {
        if (focusable) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
