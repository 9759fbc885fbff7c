/*
 * Keeps the full text set by callers and recomputes the shown text at the next draw after the text
 * or the line limit changes. If the text needs more than the maximum lines, it shows a cut version
 * ending in "..."; if it fits, it shows the full text again. Text the view sets itself is fenced
 * by mProgrammaticChange, so it is not taken for a new full text. The listener hears only changes
 * of the cut state.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 최대 줄 수를 넘는 글을 말줄임표로 자르고 그 상태를 알려주는 TextView
 */
public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "...";

    public interface EllipsizeListener {
        public void ellipsizeStateChanged(boolean ellipsized);
    }

    private EllipsizeListener mListener;
    private boolean mEllipsized = false;
    /**
     * Set by outside text changes and by setMaxLines; onDraw recomputes once and clears it.
     */
    private boolean mStale = true;
    private boolean mProgrammaticChange = false;
    private String mFullText;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipsizeListener(EllipsizeListener listener) {
        mListener = listener;
    }

    public String getEllipsis() {
        return ELLIPSIS;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!mProgrammaticChange) {
            // Only text set from outside becomes the full text.
            mFullText = text.toString();
            mStale = true;
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        mStale = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStale) {
            mStale = false;
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        int maxLines = getMaxLines();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        String fullText = mFullText != null ? mFullText : getText().toString();
        boolean ellipsized = false;

        // With no line limit set, or no width yet before the first layout, the text stays uncut.
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE && width > 0) {
            Layout layout = createLayout(fullText, width);
            if (layout.getLineCount() > maxLines) {
                // Starts from the text up to the end of the last allowed line, then drops one
                // character at a time until that text plus "..." fits. For example, with two lines
                // allowed, a cut ending at a full second line usually loses a few characters to
                // make room. If nothing fits, the result is just "...".
                String workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (workingText.length() > 0 && createLayout(workingText + ELLIPSIS, width).getLineCount() > maxLines) {
                    workingText = workingText.substring(0, workingText.length() - 1);
                }

                mProgrammaticChange = true;
                try {
                    setText(workingText + ELLIPSIS);
                } finally {
                    mProgrammaticChange = false;
                }
                ellipsized = true;
            }
        }

        // Restores the full text once a cut is no longer needed, for example after the line limit
        // was raised.
        if (!ellipsized && !fullText.equals(getText().toString())) {
            mProgrammaticChange = true;
            try {
                setText(fullText);
            } finally {
                mProgrammaticChange = false;
            }
        }

        if (ellipsized != mEllipsized) {
            mEllipsized = ellipsized;
            if (mListener != null) {
                mListener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createLayout(String text, int width) {
        // Uses the view's own paint and line spacing so line counts match what the view draws.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }
}
