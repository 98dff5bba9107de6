package com.taldavo.library.materialshowcaseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A rounded text bubble that a showcase places above or below its target.
 */
public class ShowcaseTooltip {

    public enum Position {
        TOP, BOTTOM
    }

    private final Context context;
    private int cornerDp = 0;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private String text = "";
    private Position position = Position.TOP;

    private ShowcaseTooltip(Context context) {
        this.context = context;
    }

    public static ShowcaseTooltip build(Context context) {
        return new ShowcaseTooltip(context);
    }

    public ShowcaseTooltip corner(int cornerDp) {
        this.cornerDp = cornerDp;
        return this;
    }

    public ShowcaseTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * The bubble's fill colour (white unless set).
     */
    public ShowcaseTooltip backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ShowcaseTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ShowcaseTooltip position(Position position) {
        this.position = position;
        return this;
    }

    Position getPosition() {
        return position;
    }

    String getText() {
        return text;
    }

    /**
     * The bubble's view; a new one on each call, so a tooltip can be shown again after its
     * showcase was removed.
     */
    TextView createView() {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerDp * density);
        view.setBackground(background);
        int padding = (int) (8 * density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Hint texts may carry simple markup such as <br/>.
        view.setText(Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY));
        return view;
    }
}
