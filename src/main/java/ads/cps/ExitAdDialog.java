/*
 * Builds a leave-or-stay dialog in code, with no layout resource: a white vertical panel holding a
 * centred question above a row of two buttons. Each button reports its fixed choice to the
 * listener given at construction. The dialog never dismisses itself, so the listener decides
 * whether to close it or to finish the activity.
 */
package ads.cps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to leave the game: leaving answers onChoice(this, true), staying
 * onChoice(this, false).
 */
public class ExitAdDialog extends Dialog {
    public interface ExitAdListener {
        void onChoice(Dialog dialog, boolean exit);
    }

    private final ExitAdListener listener;

    public ExitAdDialog(Context context, int theme, ExitAdListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 32, 32, 32);
        TextView question = new TextView(context);
        question.setText("确定要退出游戏吗？");
        question.setTextColor(Color.BLACK);
        question.setGravity(Gravity.CENTER);
        root.addView(question);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        // LayoutParams(0, -2, 1) gives each button zero width, WRAP_CONTENT height (-2) and weight
        // 1, so the two buttons split the row's width equally.
        buttons.addView(button("退出", true), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(button("继续游戏", false), new LinearLayout.LayoutParams(0, -2, 1));
        setContentView(root);
    }

    /**
     * The click passes this dialog and the captured exit flag to the listener, which is called
     * without a null check, so one must be supplied at construction.
     */
    private Button button(String text, final boolean exit) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoice(ExitAdDialog.this, exit);
            }
        });
        return button;
    }
}
