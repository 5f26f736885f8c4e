package com.galrafen.you.libs.bean;

/** The reply of v1/rewards/{id}/tu (read with Gson): the popup to show for the reward. */
public class LWKDelegateBean {
    private PopupBean popup;

    public PopupBean getPopup() {
        return popup;
    }
}
