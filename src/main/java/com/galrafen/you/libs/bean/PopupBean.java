/*
 * Holds a reward popup as Gson fills it: title, body text, buttons and gift entries. It has no
 * parse method and no setters.
 */
package com.galrafen.you.libs.bean;

import java.util.ArrayList;
import java.util.List;

/** The popup of a reward offer (v1/rewards/{id}/tu, read with Gson). */
public class PopupBean {
    private String title;
    private String content;
    /**
     * Each button carries only its label. The list is null when the reply omits it, since it has
     * no initializer.
     */
    private List<ButtonType> buttons;
    private ArrayList<String> gifts;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<ButtonType> getButtons() {
        return buttons;
    }

    public ArrayList<String> getGifts() {
        return gifts;
    }
}
