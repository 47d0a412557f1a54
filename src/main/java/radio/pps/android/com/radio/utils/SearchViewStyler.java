/*
 * Collects look options for a platform SearchView through chainable setters, then applies them in
 * one pass to the view's internal children, found by their "android:id/..." names. An option is
 * applied only when it differs from its starting value, so unset options leave the view as it is.
 * resolveId depends on apply having first loaded the view's resources.
 */
package radio.pps.android.com.radio.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

public class SearchViewStyler {

    /**
     * Zero means "not set" for these resource ids; apply skips any that are 0.
     */
    protected int plateBackground = 0;
    protected int magIconRes = 0;
    protected int voiceIconRes = 0;
    protected int textColor = 0;
    protected int hintColor = 0;
    /**
     * MIN_VALUE, not 0, marks "not set" because 0 is itself a valid input type (TYPE_NULL).
     */
    protected int inputType = Integer.MIN_VALUE;
    protected boolean iconAsHint = false;
    protected String hintText = "";
    protected boolean showSearchButton = false;
    protected Resources resources;
    protected int closeIconRes = 0;
    protected TextView.OnEditorActionListener editorActionListener;

    public SearchViewStyler() {

    }

    /**
     * Takes a colour resource id, not a colour value; apply resolves it with getColor.
     */
    public SearchViewStyler setTextColor(int textRes) {
        this.textColor = textRes;
        return this;
    }

    public SearchViewStyler setHintColor(int hintRes) {
        this.hintColor = hintRes;
        return this;
    }

    public SearchViewStyler setCloseIcon(int iconRes) {
        this.closeIconRes = iconRes;
        return this;
    }


    /**
     * With showAsHint the icon is drawn inside the hint instead of beside the field;
     * showSearchButton also puts it on the collapsed search button.
     */
    public SearchViewStyler setMagIcon(int magRes, boolean showAsHint, boolean showSearchButton) {
        this.magIconRes = magRes;
        this.iconAsHint = showAsHint;
        this.showSearchButton = showSearchButton;
        return this;
    }

    public SearchViewStyler setHintText(String text) {
        hintText = text;
        return this;
    }

    public void apply(SearchView searchview) {
        if (searchview == null) return;
        resources = searchview.getContext().getResources();
        if (plateBackground != 0) {
            // The same background goes on both the query plate and the submit area so they match.
            searchview.findViewById(resolveId("search_plate")).setBackgroundResource(plateBackground);
            searchview.findViewById(resolveId("submit_area")).setBackgroundResource(plateBackground);
        }
        if (voiceIconRes != 0) {
            ImageView icon = (ImageView) searchview.findViewById(resolveId("search_voice_btn"));
            icon.setImageResource(voiceIconRes);
        }
        if (closeIconRes != 0) {
            ImageView icon = (ImageView) searchview.findViewById(resolveId("search_close_btn"));
            icon.setImageResource(closeIconRes);
        }
        // Every looked-up child must exist in this SearchView's layout; getIdentifier gives 0 for
        // an unknown name, and the lookup then finds no view.
        TextView search_text = (TextView) searchview.findViewById(resolveId("search_src_text"));
        if (textColor != 0) {
            search_text.setTextColor(resources.getColor(textColor));
        }
        if (hintColor != 0) {
            search_text.setHintTextColor(resources.getColor(hintColor));
        }
        if (inputType > Integer.MIN_VALUE) {
            search_text.setInputType(inputType);
        }

        if (magIconRes != 0) {
            ImageView icon = (ImageView) searchview.findViewById(resolveId("search_mag_icon"));
            if (iconAsHint) {
                Drawable drawable = resources.getDrawable(magIconRes);
                // Icon is a square 1.25× the text size, e.g. 16 px text gives 20 px.
                int drawableSize = (int) (search_text.getTextSize() * 1.25f);
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                // The image span covers only the middle of the three spaces (index 1 to 2),
                // leaving one space on each side of the icon before the hint text.
                SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
                ssb.append(hintText);
                ssb.setSpan(
                        new ImageSpan(drawable),
                        1, 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                search_text.setHint(ssb);
                // Zero-size params collapse the standalone magnifier so only the copy inside the
                // hint shows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                icon.setLayoutParams(params);
            }
            if (showSearchButton) {
                ImageView search_button = (ImageView)searchview.findViewById(resolveId("search_button"));
                search_button.setImageResource(magIconRes);
            }
        }
        if (editorActionListener != null) search_text.setOnEditorActionListener(editorActionListener);
    }

    protected int resolveId(String name) {
        // Passing the full "android:id/name" form means no separate type or package is needed.
        return resources.getIdentifier(String.format("android:id/%s", name), null, null);
    }

}
