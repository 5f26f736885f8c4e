package app.match;

import com.galrafen.you.libs.widget.SparklyActiviy;

import org.greenrobot.eventbus.EventBus;

import events.PaySuccessEvent;

/**
 * Premium bought from the match filter's reset: the deck takes the premium state (unlocked swipes,
 * counts reloaded, filter reset), as after any paid order.
 */
public class FilterPaySuccessListener extends SparklyActiviy.SparklyNumbersService {
    private final MatchFragment fragment;

    public FilterPaySuccessListener(MatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaySuccess() {
        if (fragment.isAdded()) {
            EventBus.getDefault().post(new PaySuccessEvent());
        }
    }
}
