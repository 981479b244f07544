/*
 * A TextView that sets the FAQ text itself when inflated, so the layout needs no text attribute.
 */
package launcher.mcpe.manager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.granny.mapminecraft.R;

public class FAQView extends TextView {

    public FAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.help_faq);
    }
}
