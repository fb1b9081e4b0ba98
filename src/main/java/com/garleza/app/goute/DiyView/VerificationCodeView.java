/*
 * Builds a six-box code input whose boxes mirror a transparent EditText laid over them. init
 * creates the row of equal-width TextViews and the EditText. The EditText's watcher passes every
 * change to onContentChanged, which redraws all boxes from the text. It then compares the new
 * length with lastLength to pick the listener callback. The EditText is the only place the code is
 * stored, and the boxes are redrawn from it each time.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 描述：验证码输入框。一排 CODE_COUNT 个方格，上面盖一个透明的 EditText 接收输入；
 * 输入内容逐位显示在方格里，填满时回调 inputComplete()，删除时回调 deleteContent()。
 */
public class VerificationCodeView extends RelativeLayout {
    private static final int CODE_COUNT = 6;
    private static final int COLOR_NORMAL = 0xFFDDDDDD;
    private static final int COLOR_FOCUS = 0xFF333333;

    private final TextView[] boxes = new TextView[CODE_COUNT];
    private EditText editText;
    private InputCompleteListener inputCompleteListener;
    /**
     * Length at the previous change, used to tell growth from deletion; 0 matches the initially
     * empty text.
     */
    private int lastLength = 0;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = dp(8);
        for (int i = 0; i < CODE_COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(0xFF333333);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Width 0 with weight 1 splits the space left after the margins equally among the six
            // boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // The gap goes only between boxes, so the first box starts flush with the row's left
            // edge.
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 透明输入框盖在方格上，点击任意位置都能弹出键盘
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // The LengthFilter caps the text at CODE_COUNT characters, so longer input or pastes are
        // cut to six.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_COUNT)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s.toString());
            }
        });
        // Added after the row so it draws above the boxes and receives every touch on them.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Draws the empty boxes with the first one highlighted.
        refreshBoxes("");
    }

    private void onContentChanged(String content) {
        refreshBoxes(content);
        int length = content.length();
        int previous = lastLength;
        // lastLength is updated before the null check, so the comparison stays correct for a
        // listener attached later.
        lastLength = length;
        if (inputCompleteListener == null) {
            return;
        }
        // Example: 6 to 5 calls deleteContent, 5 to 6 calls inputComplete, and setting six
        // characters again when six are already there calls nothing because the length is
        // unchanged.
        if (length < previous) {
            inputCompleteListener.deleteContent();
        } else if (length >= CODE_COUNT && length != previous) {
            inputCompleteListener.inputComplete();
        }
    }

    // 每个方格显示对应的一位，下一个待输入的方格描深色边框
    private void refreshBoxes(String content) {
        for (int i = 0; i < CODE_COUNT; i++) {
            boxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            // The highlight index is clamped to the last box: with 3 characters box 3 is
            // highlighted, and with 6 characters box 5 stays highlighted.
            boolean current = i == Math.min(content.length(), CODE_COUNT - 1);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(4));
            bg.setStroke(dp(1), current ? COLOR_FOCUS : COLOR_NORMAL);
            boxes[i].setBackground(bg);
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void clearInputContent() {
        // setText triggers the watcher, so clearing redraws the boxes and calls deleteContent if
        // there was any text.
        editText.setText("");
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; at density 2.75, dp(8) gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
