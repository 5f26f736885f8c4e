/*
 * Watches the hometown text field of RegisterHometownFragment and reads and writes that fragment's
 * package-visible views directly, so those views must already be bound when the watcher is
 * attached. Each text change either feeds the debounced place search or resets the suggestion
 * area.
 */
package com.calvemex.register.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sparkly.passionwaves.R;

import io.reactivex.rxjava3.core.Emitter;

class HometownTextWatcher implements TextWatcher {

    final RegisterHometownFragment fragment;
    final Emitter emitter;

    HometownTextWatcher(RegisterHometownFragment fragment, Emitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Non-blank text emits a tick; the value 0 carries no meaning, since only the timing of
        // emissions matters to the debounce downstream.
        if (!fragment.addressInput.getText().toString().trim().isEmpty()) {
            emitter.onNext(0);
        } else {
            fragment.addressContainer.setVisibility(View.GONE);
            fragment.tipsView.setText(fragment.getString(R.string.please_enter_city_name_to_search_only_selected_city_is_supported));
        }

        // Both the clear button and the Next button follow the trimmed text, so a field holding
        // only spaces counts as empty.
        fragment.clearButton.setVisibility(fragment.addressInput.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
        fragment.updateNextButton(!fragment.addressInput.getText().toString().trim().isEmpty());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
