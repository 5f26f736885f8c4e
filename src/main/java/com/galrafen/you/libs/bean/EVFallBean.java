package com.galrafen.you.libs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The log-service switch in v1/system_configs ("app_sls"), read with Gson. */
public class EVFallBean implements Serializable {
    private boolean enable;
    private List<String> events = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public List<String> getEvents() {
        return events;
    }
}
