/*
 * A vertical index bar: onDraw splits the height into 27 equal cells, one per letter, and
 * onTouchEvent maps the finger's y to a cell the same way. The `chosen` field ties the two
 * together. Touch sets it, which highlights the letter on the next draw and makes repeated moves
 * within one cell report nothing new. Releasing or cancelling the touch clears it and hides the
 * overlay.
 */
package com.telberio.doctor.sortedlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical bar of the letters A-Z and #. Touching or dragging over it reports the letter under the
 * finger to the LetterSelectedListener, once per change of letter.
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectedListener listener;
    private TextView overlay;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when the bar is not touched.
     */
    private int chosen = -1;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is given as 11sp and converted to pixels, so the letters follow the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectedListener(LetterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A view that shows the chosen letter while the bar is touched; hidden again on release.
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every entry gets an equal slice of the height: a height of 540 px gives 20 px per cell.
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this offset puts the middle of the glyphs on the middle of each
        // cell.
        float offset = (cellHeight - metrics.ascent - metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // The touched letter is drawn bold in the accent colour; all others use grey.
            paint.setColor(i == chosen ? Color.rgb(0x1e, 0x88, 0xe5) : Color.rgb(0x61, 0x61, 0x61));
            paint.setFakeBoldText(i == chosen);
            canvas.drawText(LETTERS[i], x, cellHeight * i + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 540 and y = 100, 100 / 540 × 27 = 5, which is "F". A zero height is
        // guarded so it never divides by zero.
        int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : 0;
        // A drag can leave the bar above or below, which gives a negative index or one of 27 or
        // more; clamping keeps it on A or #.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != chosen) {
                    chosen = index;
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for the down event keeps the following moves and the release
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next touch reports its letter even if it is the same one.
                chosen = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
