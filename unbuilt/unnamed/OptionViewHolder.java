/*
 * RecyclerView view holder that looks up the title TextView and the check view once in its
 * constructor, so binding code can reuse them without calling findViewById again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarivik.vampiresfall2.R;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final View checkView;

    public OptionViewHolder(View view) {
        super(view);
        // Below API 26 the item view is made focusable explicitly; from 26 on, the platform's
        // default is left as it is.
        if (SdkLevel.sdkInt < 26) {
            view.setFocusable(true);
        }

        this.titleView = (TextView) view.findViewById(R.id.exo_text);
        this.checkView = view.findViewById(R.id.exo_check);
    }
}
