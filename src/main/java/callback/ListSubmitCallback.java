package callback;

import com.norrero.moon.register.bean.ADeletePriceBean;

import java.util.List;

/** A host that takes the chosen options (and, for intentions, the hidden flag) itself. */
public interface ListSubmitCallback extends ClickCallback {
    void onListSubmit(List<ADeletePriceBean> options);

    void onShowOnProfile(boolean hidden);
}
