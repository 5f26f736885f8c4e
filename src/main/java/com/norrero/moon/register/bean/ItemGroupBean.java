package com.norrero.moon.register.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A titled group of options, e.g. the life-style answers under one question. */
public class ItemGroupBean implements Serializable {
    private String title;
    private List<ADeletePriceBean> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ADeletePriceBean> getItems() {
        return items;
    }

    public void setItems(List<ADeletePriceBean> items) {
        this.items = items;
    }
}
