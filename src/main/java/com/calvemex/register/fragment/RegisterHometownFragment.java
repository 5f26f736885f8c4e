/*
 * Lets a user pick a hometown city from Google Places autocomplete suggestions and hands the
 * choice to a ClickCallback. initViews binds the views, chooses the country filter and sets up the
 * Places client. It then starts an Rx stream fed by HometownTextWatcher, so that after one second
 * without typing searchPredictions queries Places and handlePredictions fills the adapter. A
 * chosen city goes to a CitySelectionCallback when the callback is one; otherwise saveHometown
 * sends it onward as JSON. The search subscription is disposed in onDestroy.
 */
package com.calvemex.register.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.CitySelectionCallback;
import callback.ClickCallback;
import callback.JsonSubmitCallback;

import com.alibaba.fastjson.JSON;
import com.norrero.moon.me.adapter.SparklyPathLazy;
import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.bean.SparklyGradualBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import core.UserSession;

import app.util.EventLogger;
import app.util.KeyboardUtils;
import app.util.PreferenceStore;
import app.util.ToastUtils;

@Instrumented
public class RegisterHometownFragment extends SparklyMediumFragment {


    /**
     * Package-visible, like addressContainer, tipsView, clearButton and nextButton, because
     * HometownTextWatcher reads and updates them.
     */
    EditText addressInput;
    LinearLayout addressContainer;

    RecyclerView addressList;

    SparklyPathLazy adapter;

    @Override
    protected int getContentView() {
        return com.sparkly.passionwaves.R.layout.zhf_sticker_files;
    }

    TextView tipsView;
    /**
     * Backing list for one search; handlePredictions only appends, so searchPredictions must clear
     * it or results of successive queries would pile up.
     */
    List<String> predictions = new ArrayList<>();

    PlacesClient placesClient;

    View clearButton;

    /**
     * Country codes passed to every Places request; filled once in initViews.
     */
    List<String> countryCodes = new ArrayList<>();
    private Disposable searchDisposable;
    TextView nextButton;
    public ClickCallback callback;
    /**
     * Passed back to the callback so the host can tell which registration page finished.
     */
    private int pageType;
    private String hometown;
    /**
     * Set only by the three-argument constructor; hides the title view in initViews.
     */
    private boolean hideTitle;

    public RegisterHometownFragment(ClickCallback callback, int pageType) {
        this.callback = callback;
        this.pageType = pageType;
    }

    /**
     * Serializes a one-entry map, e.g. "Manila" becomes {"hometown":"Manila"}. A
     * JsonSubmitCallback receives that JSON. Otherwise it is PUT to v2/profile with an observer
     * that ignores the result, and the done events are logged. Both branches call
     * onClick(pageType) at once, without waiting for any request.
     */
    private void saveHometown(String hometown) {
        Map<String, Object> params = new HashMap<>();
        params.put("hometown", hometown);
        Gson gson =  new Gson();
        if (callback instanceof JsonSubmitCallback) {
            ((JsonSubmitCallback)callback).submitJson(GsonInstrumentation.toJson(gson, params), pageType);
            callback.onClick(pageType);
        } else {
            ApiClient.putNormalBody("v2/profile", new DefaultApiObserver<JSONObject>() {
                        }, GsonInstrumentation.toJson(gson, params)
                    );
            trackProfileEvent(true);
            callback.onClick(pageType);
        }
    }


    /**
     * Called by HometownTextWatcher on every change, so the Next button is enabled exactly while
     * the trimmed input is non-empty.
     */
    final void updateNextButton(boolean hasContent) {
        if (hasContent) {
            nextButton.setBackgroundResource(R.drawable.pf_code);
            nextButton.setTextColor(Color.WHITE);
            nextButton.setEnabled(true);
        } else {
            nextButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_7a));
            nextButton.setBackgroundResource(R.drawable.r_chatroom);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Hosts using JsonSubmitCallback get no events. true logs both "done" events after a save;
     * false logs the "show" event once from initViews.
     */
    private void trackProfileEvent(boolean isDone) {
        if (callback instanceof JsonSubmitCallback) {
            return;
        }
        if (isDone) {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "additional_profile_done", "page_type", "hometown");
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "fb_additional_profile_done", "page_type", "hometown");
        } else {
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "additional_profile_show", "page_type", "hometown");
        }
    }

    /**
     * Adds each prediction's full text without any highlight span. Views are touched only while
     * the fragment is added and visible, because the response may arrive after it was hidden or
     * detached.
     */
    private void handlePredictions(FindAutocompletePredictionsResponse response) {
        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
            predictions.add(prediction.getFullText(null).toString());
        }
        if (isAdded() && isVisible()) {
        // A response with no predictions shows the address_empty hint in place of the list.
        if (predictions.size() > 0) {
            addressContainer.setVisibility(View.VISIBLE);
            adapter.addAll(predictions);
            tipsView.setVisibility(View.GONE);
        } else {
            addressContainer.setVisibility(View.GONE);
            tipsView.setText(getString(com.sparkly.passionwaves.R.string.address_empty));
            tipsView.setVisibility(View.VISIBLE);
        }
        }
    }

    /**
     * Only ApiException failures surface as a toast; any other exception is dropped.
     */
    private static void logError(Exception exception) {
        if (exception instanceof ApiException) {
            ToastUtils.showToast(((ApiException) exception).getMessage());
        }
    }

    /**
     * Uses the raw typed text, not a selected suggestion.
     */
    private void onNextClicked(View view) {
        if (callback instanceof CitySelectionCallback) {
            ((CitySelectionCallback)callback).onCitySelected(addressInput.getText().toString());
        } else {
            saveHometown(addressInput.getText().toString());
        }
    }

    /**
     * Setting empty text fires HometownTextWatcher, which hides the list, restores the hint and
     * disables Next.
     */
    private void onClearClicked(View view) {
        addressInput.setText("");
    }

    /**
     * Moving focus off the input and hiding the keyboard lets a tap outside the field end typing;
     * onContentClicked does the same.
     */
    private void onAddressContainerClicked(View view) {
        addressContainer.requestFocus();
        KeyboardUtils.toggleSoftInput(addressInput, false);
    }

    private void onContentClicked(View view) {
        addressContainer.requestFocus();
        KeyboardUtils.toggleSoftInput(addressInput, false);
    }

    private void showKeyboard() {
        KeyboardUtils.toggleSoftInput(addressInput, true);
        focusAddressInput();
    }

    /**
     * Runs when the Observable is subscribed; from then on, every text change emits through this
     * emitter.
     */
    private void addTextWatcher(Emitter emitter) throws Throwable {
        addressInput.addTextChangedListener(new HometownTextWatcher(this, emitter));

    }

    /**
     * The tick value is ignored. The query is read from the input at search time, so it reflects
     * the text as it stands after the pause.
     */
    private void onSearchTick(Integer tick) throws Throwable {
        searchPredictions();
    }

    /**
     * Clears both the backing list and the adapter before querying, so new results replace old
     * ones instead of appending.
     */
    private void searchPredictions() {
        predictions.clear();
        adapter.clearItems();

        // Limits results to cities in countryCodes that match the trimmed input.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountries(countryCodes)
                .setTypeFilter(TypeFilter.CITIES)
                .setQuery(addressInput.getText().toString().trim())
                .build();

        // placesClient stays null when Places was never initialized and no API key was available;
        // no search then runs.
        if (placesClient != null) {
            placesClient.findAutocompletePredictions(request)
                    .addOnSuccessListener(response -> handlePredictions(response))
                    .addOnFailureListener(exception -> logError(exception));
        }
    }

    // Searches once typing has paused for a second, delivering results on the main thread.
    private void startSearchStream() {
        // Observable.create runs addTextWatcher at subscribe time. debounce forwards only the last
        // tick after one quiet second: typing "Par" and then "is" within a second yields a single
        // search, for "Paris".
        searchDisposable = Observable
                .<Integer>create(emitter -> addTextWatcher(emitter))
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onSearchTick(tick));

    }

    /**
     * Base-class setup hook; all work happens in initViews.
     */
    @Override
    protected void initData() {
        initViews();
    }

    /**
     * Order matters. Views and the adapter must exist before startSearchStream attaches the
     * watcher. The prefilled hometown is set after the stream starts, so it triggers a search too.
     */
    public void initViews() {
        // A non-empty "countrys" preference is parsed as a JSON array of beans whose codes become
        // the filter; a missing or empty value falls back to US, AU, PH and CA.
        if (!(PreferenceStore.getInstance().getString("countrys", "") == null || PreferenceStore.getInstance().getString("countrys", "").isEmpty())) {
            countryCodes.clear();
            List<SparklyGradualBean> countryDataBeans = JSON.parseArray(PreferenceStore.getInstance().getString("countrys", ""), SparklyGradualBean.class);
            for (int i = 0; i < countryDataBeans.size(); i++) {
               countryCodes.add(countryDataBeans.get(i).getCode());
            }
        } else {
            countryCodes.add("US");
            countryCodes.add("AU");
            countryCodes.add("PH");
            countryCodes.add("CA");
        }

        clearButton = findView(com.sparkly.passionwaves.R.id.view_clear);
        tipsView = findTextView(com.sparkly.passionwaves.R.id.tv_tips);
        nextButton = findTextView(com.sparkly.passionwaves.R.id.tv_next);
        addressContainer = findLinearLayout(com.sparkly.passionwaves.R.id.ll_address);

        addressList = findRecyclerView(com.sparkly.passionwaves.R.id.rv_address);
        addressInput = findEditText(com.sparkly.passionwaves.R.id.et_address);

        if (hideTitle) {
            findView(R.id.tv_title).setVisibility(View.GONE);
        }

        addressList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SparklyPathLazy(getContext().getApplicationContext());
        addressList.setAdapter(adapter);
        adapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
            @Override
            public void onItemViewClick(View view, int position) {
                // The bounds check ignores a click whose position is no longer in the adapter, for
                // example after a new search cleared the items.
                if (position < adapter.getItems().size()) {
                    String prediction = (String) adapter.getItems().get(position);
                    if (callback instanceof CitySelectionCallback) {
                        ((CitySelectionCallback)callback).onCitySelected(prediction);
                    } else {
                        saveHometown(prediction);
                    }
                }
            }
        });

        // Reuses an already initialized Places SDK. Otherwise it initializes Places with the
        // session's API key and US locale, but only when a key and an application context exist.
        if (Places.isInitialized()) {
            placesClient = Places.createClient(getContext());
        } else if (!TextUtils.isEmpty(UserSession.getInstance().getPlacesApiKey()) && getActivity()!= null && getActivity().getApplicationContext() != null) {
            Places.initialize(getActivity().getApplicationContext(), UserSession.getInstance().getPlacesApiKey(), Locale.US);
            placesClient = Places.createClient(getContext());
        }

        startSearchStream();

        nextButton.setOnClickListener(view -> onNextClicked(view));

        findView(com.sparkly.passionwaves.R.id.view_clear).setOnClickListener(view -> onClearClicked(view));
        addressContainer.setOnClickListener(view -> onAddressContainerClicked(view));
        findView(com.sparkly.passionwaves.R.id.rl_content).setOnClickListener(view -> onContentClicked(view));

        addressList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                addressContainer.requestFocus();
                KeyboardUtils.toggleSoftInput(addressInput, false);
                // Returning false lets the RecyclerView still scroll and deliver item clicks after
                // the keyboard is hidden.
                return false;
            }
        });
        // A prefilled hometown shows the list container and hides the tips. setText also fires the
        // watcher, which enables Next and schedules a search for that text.
        if (!TextUtils.isEmpty(hometown)) {
            addressInput.setText(hometown);
            addressInput.setSelection(hometown.length());
            addressContainer.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }
        focusAddressInput();
        // showKeyboard runs 800 ms later and opens the soft keyboard before focusing the field
        // again.
        addressInput.postDelayed(() -> showKeyboard(), 800);

        trackProfileEvent(false);
    }

    /**
     * Does nothing without a live activity window. SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window
     * to show the keyboard whenever it gains focus.
     */
    public void focusAddressInput() {
        if (addressInput != null && getActivity() != null && getActivity().getWindow() != null) {
            addressInput.setFocusable(true);
            addressInput.setShowSoftInputOnFocus(true);
            addressInput.requestFocus();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing ends the debounced stream, so no new search starts after destruction.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    /**
     * Leaves callback null and pageType 0.
     */
    public RegisterHometownFragment() {
    }

    /**
     * Prefills the input with hometown and hides the title.
     */
    public RegisterHometownFragment(ClickCallback callback, int pageType, String hometown) {
        this.callback = callback;
        this.pageType = pageType;
        this.hometown = hometown;
        this.hideTitle = true;
    }
}
