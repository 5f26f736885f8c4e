package com.norrero.moon.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sparkly.passionwaves.R;

import core.AppInfo;

/**
 * The filter reminder (/main/filter_remind_activity, for result 102): suggests the discovery
 * filter. It answers RESULT_OK with "showFilter" 1 to open the filter, or 0 for later.
 */
@Route(path = "/main/filter_remind_activity")
public class FilterRemindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_remind_screen);
        // shown now, so the main screen does not ask again
        AppInfo.needFilterRemind = false;
        findViewById(R.id.tv_remind_filter).setOnClickListener(v -> answer(1));
        findViewById(R.id.tv_remind_later).setOnClickListener(v -> answer(0));
    }

    private void answer(int showFilter) {
        setResult(RESULT_OK, new Intent().putExtra("showFilter", showFilter));
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(0);
    }
}
