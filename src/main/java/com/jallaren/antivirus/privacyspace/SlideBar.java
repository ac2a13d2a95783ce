/*
 * Draws a vertical index of characters taken from a styled string attribute and, while touched,
 * reports the character under the finger to a KeyInputListener and draws a highlight bitmap behind
 * it. The constructor reads the text, colour, size and gap attributes by index into a Paint.
 * onDraw recomputes the row height from the view height and records each character's baseline in
 * letterTops. indexAt maps a touch y to an index through those baselines, so selection depends on
 * the latest draw.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jallaren.antivirus.R;

public class SlideBar extends ImageView {

    private Paint paint;

    /**
     * Empty when the text attribute is missing, which leaves nothing to draw or select.
     */
    private char[] letters;

    /**
     * Baseline y of each letter from the last onDraw; letters past the bottom edge keep their
     * earlier values.
     */
    private float[] letterTops;

    private int textColor;

    private int highlightColor = Color.WHITE;

    private float textSize;

    private int letterGap;

    private Drawable pressedBackground;
    private boolean pressed = false;

    private float letterHeight;
    private float maxLetterWidth;

    /**
     * Starts as '#', so no letter is highlighted until a touch selects one.
     */
    private char selectedChar = '#';

    private KeyInputListener listener;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.androidAttrs, defStyle, 0);
        String keyText = a.getString(3);
        if (keyText == null) {
            letters = new char[0];
        } else {
            letters = keyText.toCharArray();
        }

        // Attribute defaults: black text, a 5 px size and a 5 px gap.
        letterTops = new float[letters.length];

        textColor = a.getColor(1,
                Color.BLACK);
        textSize = a.getDimensionPixelSize(
                0, 5);

        letterGap = a.getDimensionPixelSize(
                2, 5);

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // This initial height is replaced in onDraw. maxLetterWidth is measured here at the
        // attribute text size and is then used for centring.
        Paint.FontMetrics fm = paint.getFontMetrics();
        letterHeight = fm.bottom - fm.top;
        for (int i = 0; i < letters.length; i++) {
            float f = paint.measureText(letters, i, 1);
            if (f > maxLetterWidth) {
                maxLetterWidth = f;
            }
        }

        Resources res = context.getResources();
        pressedBackground = res
                .getDrawable(R.drawable.nq2_privacyspace_contact_key);
    }



    private void selectLetter(float y) {
        int index = indexAt(y);
        // selectedChar changes only on a valid hit with a listener set; otherwise the highlight
        // stays on the previous letter.
        if (index >= 0 && index < letters.length && listener != null) {
            selectedChar = letters[index];
            listener.onKeyPressed(selectedChar, index);
        }

    }

    /**
     * Letter i owns the band from the previous baseline, exclusive, to its own baseline,
     * inclusive, and letter 0 owns the one row height above its baseline. For example, baselines
     * 20, 45, 70 with height 20 map y=30 to 1, y=10 to 0 and y=75 to -1.
     */
    private int indexAt(float y) {
        for (int index = 0;index < letterTops.length ;index++) {
            if (y > (index == 0 ? letterTops[0] - letterHeight : letterTops[index - 1])
                && y <= letterTops[index]) {
                return index;
            }
        }
        return -1;
    }

    public void setOnLetterListener(KeyInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the inner height, minus 6 px, evenly across the letters. For example, 406 px with
        // no padding and 20 letters gives a 20 px row and 18 px text.
        letterHeight = (float) (getBottom() - getTop() - getPaddingTop()
                - getPaddingBottom() - 2 * 3)
                / letters.length;

        paint.setTextSize(letterHeight - 2);
        float y = getPaddingTop() + letterHeight - paint.getFontMetrics().leading;
        for (int i = 0; i < letters.length; i++) {
            // Drawing stops at the first baseline past the bottom padding, since each step also
            // adds letterGap.
            if (y > getHeight() - getPaddingBottom()) {
                break;
            }
            float charWidth = paint.measureText(letters, i, 1);
            // Centres each character within the widest character's width plus 8 px.
            float startX = getPaddingLeft() + (maxLetterWidth - charWidth + 2 * 4) / 2;

            letterTops[i] = y;

            if (pressed) {
                // draw the circle background
                if (letters[i] == selectedChar) {
                    // The selected-state bitmap is centred half a row above the baseline, on the
                    // middle of the character.
                    float centerX = startX + charWidth / 2;
                    float centerY = y - letterHeight / 2;
                    Resources res = getContext().getResources();

                    BitmapDrawable bmp = (BitmapDrawable) res
                            .getDrawable(R.drawable.nq2_privacyspace_contact_key_selected);
                    Bitmap bitmap = bmp.getBitmap();
                    canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2.0F, centerY
                            - bitmap.getHeight() / 2.0F, null);

                    paint.setColor(highlightColor);
                    canvas.drawText(letters, i, 1, startX, y, paint);
                    // Resets the paint colour so the next letters use the normal colour.
                    paint.setColor(textColor);
                }else{
                	canvas.drawText(letters, i, 1, startX, y, paint);
                }
            } else {
                canvas.drawText(letters, i, 1, startX, y, paint);
            }
            y += letterHeight + letterGap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN shows the pressed background, UP and CANCEL clear it, and MOVE keeps it. All three
        // then select at the touch y and redraw, so lifting the finger also reports the letter
        // under it. Other actions return without selecting.
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            setImageDrawable(pressedBackground);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            setImageDrawable(null);
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        default:
            return true;
        }

        selectLetter(event.getY());
        invalidate();
        return true;
    }

}
