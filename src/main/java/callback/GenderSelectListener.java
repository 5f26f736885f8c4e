package callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration wizard's collector of answers: each step reports its value here before
 * onClick moves the wizard on. The hidden flags say what the profile must not show.
 */
public interface GenderSelectListener extends ClickCallback {
    void onNicknameSelected(String nickname);

    void onGenderSelected(String gender);

    /** The partner gender (sexuality): female, male or other. */
    void onPartnerGenderSelected(String gender);

    void onBirthdaySelected(String birthday);

    /** The signed ids of the uploaded photos, in upload order. */
    void onConversChanged(ArrayList<String> covers);

    /** The intentions' bitmasks, and their names as a JSON array. */
    void onIntentionSelected(List<Long> intention, String labels);

    void onGenderHiddenChanged(boolean hidden);

    void onPartnerGenderHiddenChanged(boolean hidden);

    /** Whether the intentions are hidden on the profile. */
    void onFlagChanged(boolean hidden);
}
