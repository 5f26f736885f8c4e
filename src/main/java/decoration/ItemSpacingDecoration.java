package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical list: spacing between rows, and left/top/right/bottom around the list
 * (top before the first row, bottom after the last).
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public ItemSpacingDecoration(int spacing, int left, int top, int right, int bottom) {
        this.spacing = spacing;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = left;
        outRect.right = right;
        outRect.top = position == 0 ? top : spacing;
        outRect.bottom = position == state.getItemCount() - 1 ? bottom : 0;
    }
}
