/*
 * Holds ready-made Property objects that an animator can drive. Each one turns an animated number
 * into a change on a View, such as scale, colour, elevation, margins, padding, scroll or size. The
 * two VALUE entries instead keep the number inside the property itself. Every entry overrides get
 * to call its own getValue, so reads go through the same casts as writes. Int view fields are
 * carried as floats and truncated with intValue on write, so 12.7 becomes 12.
 */
package com.vivo.vanimation.property;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.vivo.vanimation.util.AnimLog;

public class ViewProperties {

    /**
     * Keeps the animated number in the property instance, not in the target. The object argument
     * is ignored, and all users of this one static field share the same stored value, which starts
     * at 0.
     */
    public static Property<Object, Float> floatValueProperty = new FloatProperty<Object>("VALUE") {
        private float value = 0;

        @Override
        public void setValue(Object object, Float value) {
            // Logs the previous value, because the assignment comes after this line.
            AnimLog.debug("jdoe", "set=" + this.value);
            this.value = value;
        }

        // Not an override; get below routes reads here.
        public Float getValue(Object object) {
            AnimLog.debug("jdoe", "get=" + value);
            return value;
        }

        @Override
        public Object get(Object object) {
            return getValue(object);
        }
    };

    /**
     * Integer counterpart of the float value property. It ignores the target and keeps one shared
     * int, starting at 0.
     */
    public static Property<Object, Integer> intValueProperty = new IntProperty<Object>("VALUE_INT") {
        private int value = 0;

        @Override
        public void setValue(Object object, Integer value) {
            this.value = value;
        }

        public Integer getValue(Object object) {
            return value;
        }

        @Override
        public Object get(Object object) {
            return getValue(object);
        }
    };

    /**
     * Writes one value to both axes but reads back only scaleX. A view whose X and Y scales differ
     * therefore reports its X scale as the start value.
     */
    public static Property<View, Float> scaleProperty = new FloatProperty<View>("SCALE") {
        @Override
        public void setValue(View view, Float value) {
            view.setScaleX(value);
            view.setScaleY(value);
        }

        public Float getValue(View object) {
            return object.getScaleX();
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Carries an ARGB colour int as a float. setValue converts it back with intValue before
     * calling setBackgroundColor.
     */
    public static Property<View, Float> backgroundColorProperty = new FloatProperty<View>("BACKGROUND_COLOR") {

        @Override
        public void setValue(View view, Float value) {
            view.setBackgroundColor(value.intValue());
        }

        public Float getValue(View object) {
            // Returns null when the background is missing or is not a ColorDrawable. A missing
            // background makes getColor throw NullPointerException, and a wrong type makes the
            // cast throw ClassCastException. Both are caught and logged rather than propagated.
            Float result = null;

            try {
                ColorDrawable bg = (ColorDrawable) object.getBackground();
                result = (float) bg.getColor();
            } catch (ClassCastException e) {
                Log.e("ViewProperties", "" + e.getMessage());
            } catch (NullPointerException e) {
                Log.e("ViewProperties", "" + e.getMessage());
            }
            return result;
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Requires a CardView target; any other View fails the cast when read or written.
     */
    public final static Property<View, Float> cardBackgroundColorProperty
            = new FloatProperty<View>("CARD_BACKGROUND_COLOR") {
        @Override
        public void setValue(View object, Float value) {
            ((CardView) object).setCardBackgroundColor(value.intValue());
        }

        public Float getValue(View object) {
            // Asks the card's colour list for the colour of the empty state set, falling back to
            // the colour parsed from the literal when no entry matches.
            int curColor = ((CardView) object).getCardBackgroundColor().
                    getColorForState(new int[]{}, Color.parseColor(
                            "#ff000000"
                    ));
            return (float) curColor;
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Reads and writes elevation directly as a float, so no truncation happens here.
     */
    public static Property<View, Float> elevationProperty = new FloatProperty<View>("ELEVATION") {
        @Override
        public void setValue(View object, Float value) {
            object.setElevation(value);
        }

        public Float getValue(View object) {
            return object.getElevation();
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Assumes the view's layout params are MarginLayoutParams; other params types fail the cast.
     * The setter changes the field in place and calls neither requestLayout nor setLayoutParams,
     * so the new margin shows at the next layout pass.
     */
    public static Property<View, Float> marginLeftProperty = new FloatProperty<View>("MARGIN_LEFT") {
        public Float getValue(View object) {

            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).leftMargin;
        }

        @Override
        public void setValue(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).leftMargin = value.intValue();
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Same cast and in-place write as the left margin, applied to rightMargin.
     */
    public static Property<View, Float> marginRightProperty = new FloatProperty<View>("MARGIN_RIGHT") {

        public Float getValue(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).rightMargin;
        }

        @Override
        public void setValue(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).rightMargin = value.intValue();
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Same cast and in-place write as the left margin, applied to topMargin.
     */
    public static Property<View, Float> marginTopProperty = new FloatProperty<View>("MARGIN_TOP") {
        @Override
        public void setValue(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).topMargin = value.intValue();
        }

        public Float getValue(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).topMargin;
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Same cast and in-place write as the left margin, applied to bottomMargin.
     */
    public static Property<View, Float> marginBottomProperty = new FloatProperty<View>("MARGIN_BOTTOM") {

        @Override
        public void setValue(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).bottomMargin = value.intValue();
        }

        public Float getValue(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).bottomMargin;
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * setPadding replaces all four sides, so the setter re-reads the current top, right and bottom
     * values and swaps in only the new left one.
     */
    public static Property<View, Float> paddingLeftProperty = new FloatProperty<View>("PADDING_LEFT") {

        public Float getValue(View object) {
            return (float) object.getPaddingLeft();
        }

        @Override
        public void setValue(View object, Float value) {
            object.setPadding(value.intValue(), object.getPaddingTop(), object.getPaddingRight(), object.getPaddingBottom());
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Keeps left, top and bottom as they are and replaces only the right padding.
     */
    public static Property<View, Float> paddingRightProperty = new FloatProperty<View>("PADDING_RIGHT") {
        public Float getValue(View object) {
            return (float) object.getPaddingRight();
        }

        @Override
        public void setValue(View object, Float value) {
            object.setPadding(object.getPaddingLeft(), object.getPaddingTop(), value.intValue(), object.getPaddingBottom());
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Keeps left, right and bottom as they are and replaces only the top padding.
     */
    public static Property<View, Float> paddingTopProperty = new FloatProperty<View>("PADDING_TOP") {
        public Float getValue(View object) {
            return (float) object.getPaddingTop();
        }

        @Override
        public void setValue(View object, Float value) {
            object.setPadding(object.getPaddingLeft(), value.intValue(), object.getPaddingRight(), object.getPaddingBottom());
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Keeps left, top and right as they are and replaces only the bottom padding.
     */
    public static Property<View, Float> paddingBottomProperty = new FloatProperty<View>("PADDING_BOTTOM") {
        public Float getValue(View object) {
            return (float) object.getPaddingBottom();
        }

        @Override
        public void setValue(View object, Float value) {
            object.setPadding(object.getPaddingLeft(), object.getPaddingTop(), object.getPaddingRight(), value.intValue());
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * setScrollX takes an int, so fractional frames are truncated toward zero; for example, -3.6
     * becomes -3.
     */
    public static Property<View, Float> scrollXProperty = new FloatProperty<View>("SCROLL_X") {
        public Float getValue(View object) {
            return (float) object.getScrollX();
        }

        @Override
        public void setValue(View object, Float value) {
            object.setScrollX(value.intValue());
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Same truncation as the horizontal scroll, applied through setScrollY.
     */
    public static Property<View, Float> scrollYProperty = new FloatProperty<View>("SCROLL_Y") {

        public Float getValue(View object) {
            return (float) object.getScrollY();
        }

        @Override
        public void setValue(View object, Float value) {
            object.setScrollY(value.intValue());
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Reports the raw layout width, so MATCH_PARENT and WRAP_CONTENT come back as -1.0 and -2.0,
     * and an animation starting from them begins at those numbers. The setter edits the params in
     * place without requesting a layout.
     */
    public static Property<View, Float> viewWidthProperty = new FloatProperty<View>("VIEW_WIDTH") {
        public Float getValue(View object) {
            return (float) object.getLayoutParams().width;
        }

        @Override
        public void setValue(View object, Float value) {
            object.getLayoutParams().width = value.intValue();
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };

    /**
     * Same as the width property for layout height: -1.0 or -2.0 for the special sizes, and an
     * in-place write with no layout request.
     */
    public static Property<View, Float> viewHeightProperty = new FloatProperty<View>("VIEW_HEIGHT") {
        public Float getValue(View object) {
            return (float) object.getLayoutParams().height;
        }

        @Override
        public void setValue(View object, Float value) {
            object.getLayoutParams().height = value.intValue();
        }

        @Override
        public Object get(Object object) {
            return getValue((View) object);
        }
    };
}
