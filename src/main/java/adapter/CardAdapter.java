/*
 * Builds one card view per SparklySupporter for the match deck, choosing between three layouts by
 * the card's id and flash-chat flag. Callers fill and trim the list through addItems, clearItems
 * and removeItem, and each change calls notifyDataSetChanged so the deck rebuilds. getItemViewType
 * decides the layout and getView inflates it and fills the name, address, online dot and pictures.
 * Taps leave the adapter in one of two ways: through the premiumClick listener the caller
 * supplies, or as events posted on the default EventBus.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.widget.SparklySvipRefresh;
import com.norrero.moon.match.adapter.SparklyNewlike;
import com.norrero.moon.match.model.SparklySupporter;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.card.CardInfo;
import app.util.ImageLoader2;
import mainevent.ShowFilterEvent;

/**
 * The match deck's cards: a member's photos (tap sides to page), a flash-chat member's video with
 * a flash-chat button, or a placeholder card ("view_limiter": premium needed to see more,
 * "pick-features": pick features to meet more people).
 */
public class CardAdapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    private static final int PHOTOS = 0, FLASH = 1, PLACEHOLDER = 2;
    private final Context context;
    private final View.OnClickListener premiumClick;
    /**
     * Holds the deck in display order; position here equals the adapter position.
     */
    private final List<SparklySupporter> items = new ArrayList<>();

    public CardAdapter(Context context, View.OnClickListener premiumClick) {
        this.context = context;
        this.premiumClick = premiumClick;
    }

    /**
     * A null list adds nothing but still triggers a redraw.
     */
    public void addItems(List<SparklySupporter> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position is ignored with no redraw; later cards shift down one place.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SparklySupporter getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so a card's id changes after removeItem drops a card in front of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three because the type codes run 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder ids are checked before the flash flag, so a placeholder card is never
        // drawn as a flash card.
        SparklySupporter card = items.get(position);
        if ("view_limiter".equals(card.getId()) || "pick-features".equals(card.getId())) {
            return PLACEHOLDER;
        }
        return card.isFlashchat() ? FLASH : PHOTOS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SparklySupporter card = items.get(position);
        // convertView is not reused: every call inflates a fresh view for its type.
        LayoutInflater inflater = LayoutInflater.from(context);
        int type = getItemViewType(position);
        if (type == PLACEHOLDER) {
            View view = inflater.inflate(R.layout.match_card_placeholder, parent, false);
            // Any other placeholder id, which can only be "pick-features", gets the
            // feature-picking text and action.
            boolean limiter = "view_limiter".equals(card.getId());
            ((TextView) view.findViewById(R.id.tv_card_tip)).setText(limiter
                    ? R.string.card_view_limiter : R.string.pick_more_favorite_features);
            // view_premium is cast to TextView, so the placeholder layout must declare it as one.
            View button = view.findViewById(R.id.view_premium);
            ((TextView) button).setText(limiter ? R.string.get_premium : R.string.card_pick_features);
            // The limiter button runs the caller's premium action; the feature button posts
            // ShowFilterEvent for whoever shows the filter.
            button.setOnClickListener(limiter ? premiumClick : v -> EventBus.getDefault().post(new ShowFilterEvent()));
            return view;
        }
        // Flash and photo cards share the name, address and online views, which both layouts must
        // declare.
        View view = inflater.inflate(type == FLASH ? R.layout.match_card_flash : R.layout.match_card, parent, false);
        ((TextView) view.findViewById(R.id.tv_card_name)).setText(card.getNick_name() + ", " + card.getAge());
        ((TextView) view.findViewById(R.id.tv_card_address)).setText(card.getAddress() == null ? "" : card.getAddress());
        // A null online flag counts as offline and hides the dot.
        view.findViewById(R.id.iv_card_online).setVisibility(Boolean.TRUE.equals(card.getOnline()) ? View.VISIBLE : View.GONE);
        // A null covers list becomes empty, so the still-picture lookup and the pager adapter
        // never see null.
        List<SparklyPicture> covers = card.getCovers() == null ? new ArrayList<>() : card.getCovers();
        if (type == FLASH) {
            // Uses the video cover if it is non-empty, else the first cover's URL, else null. For
            // example, an empty video cover with covers [a, b] gives a.
            String still = card.getVideo_cover() != null && !card.getVideo_cover().isEmpty() ? card.getVideo_cover()
                    : covers.isEmpty() ? null : covers.get(0).getUrl();
            ImageLoader2.loadUrl((ImageView) view.findViewById(R.id.iv_match_video_holder), still);
            ImageLoader2.loadUrl((ImageView) view.findViewById(R.id.iv_match_video_holder_1), still);
            // The posted CardInfo carries the card's flash flag, which is true for any card drawn
            // with this layout, and its id.
            view.findViewById(R.id.iv_card_flash_chat).setOnClickListener(
                    v -> EventBus.getDefault().post(new CardInfo(card.isFlashchat(), card.getId())));
        } else {
            // Photo cards page through their covers in a SparklySvipRefresh driven by a
            // SparklyNewlike adapter.
            SparklySvipRefresh pager = view.findViewById(R.id.mListView);
            pager.setAdapter(new SparklyNewlike(context, covers));
        }
        return view;
    }
}
