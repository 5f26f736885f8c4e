/*
 * Turns a layout id and its inflated root view into the matching ViewDataBinding for this module's
 * layouts. LAYOUT_NAMES ties each resource id to its layout name, and the tag data binding writes
 * on the root is checked against that name before a binding class is chosen by the switch.
 * getLayoutId runs the same lookup in reverse, from tag to id. No layout here binds several views
 * at once or names BR variables, so those two methods always answer null.
 */
package app;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

import app.databinding.AboutEditBindingImpl;
import app.databinding.AboutMeEditBinding;
import app.databinding.AgeEditBinding;
import app.databinding.BintrayElectBindingImpl;
import app.databinding.EditNameBindingImpl;
import app.databinding.HeightInputBinding;
import app.databinding.LaunchLoginBindingImpl;
import app.databinding.LazyBindingImpl;
import app.databinding.LoginAttentionBindingImpl;
import app.databinding.LoginPhoneBinding;
import app.databinding.MatrixBindingImpl;
import app.databinding.RegisterListAltBinding;
import app.databinding.RegisterListBinding;
import app.databinding.RegisterTitleBinding;
import app.databinding.StylesBindingImpl;
import app.databinding.TypeBindingImpl;
import app.databinding.WelfareCardBinding;
import app.databinding.WelfareDialogBinding;

/**
 * Maps the layouts of the app.databinding bindings to their concrete classes. A layout's root
 * carries the tag "layout/<name>_0"; a root with another tag is refused rather than bound to the
 * wrong class, and a layout id not listed here gives null so the next mapper can try.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The constructor argument is only an initial capacity; SparseArray grows as the static block
     * adds more entries.
     */
    private static final SparseArray<String> LAYOUT_NAMES = new SparseArray<>(18);

    static {
        LAYOUT_NAMES.put(R.layout.fh_external, "fh_external");
        LAYOUT_NAMES.put(R.layout.sparkly_dislike_limit, "sparkly_dislike_limit");
        LAYOUT_NAMES.put(R.layout.sparkly_control_capture, "sparkly_control_capture");
        LAYOUT_NAMES.put(R.layout.sparkly_bintray_elect, "sparkly_bintray_elect");
        LAYOUT_NAMES.put(R.layout.sparkly_const, "sparkly_const");
        LAYOUT_NAMES.put(R.layout.sparkly_container, "sparkly_container");
        LAYOUT_NAMES.put(R.layout.lpa_lazy, "lpa_lazy");
        LAYOUT_NAMES.put(R.layout.sparkly_ufaa_sticker, "sparkly_ufaa_sticker");
        LAYOUT_NAMES.put(R.layout.cvd_matrix, "cvd_matrix");
        LAYOUT_NAMES.put(R.layout.iea_quick_fantasies, "iea_quick_fantasies");
        LAYOUT_NAMES.put(R.layout.xqa_take, "xqa_take");
        LAYOUT_NAMES.put(R.layout.wqh_scale_control, "wqh_scale_control");
        LAYOUT_NAMES.put(R.layout.tnq_styles, "tnq_styles");
        LAYOUT_NAMES.put(R.layout.sparkly_type, "sparkly_type");
        LAYOUT_NAMES.put(R.layout.gks_elper_typing_activity, "gks_elper_typing_activity");
        LAYOUT_NAMES.put(R.layout.uj_vector, "uj_vector");
        LAYOUT_NAMES.put(R.layout.sparkly_debug_blacka, "sparkly_debug_blacka");
        LAYOUT_NAMES.put(R.layout.l_bind_thread, "l_bind_thread");
        LAYOUT_NAMES.put(R.layout.m_magical, "m_magical");
        LAYOUT_NAMES.put(R.layout.qvi_checkbox_jump, "qvi_checkbox_jump");
        LAYOUT_NAMES.put(R.layout.sparkly_msguser, "sparkly_msguser");
        LAYOUT_NAMES.put(R.layout.register_optional, "register_optional");
        LAYOUT_NAMES.put(R.layout.r_full, "r_full");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = LAYOUT_NAMES.get(layoutId);
        // An id not in the table is not an error here; null hands the request to the next mapper.
        if (name == null) {
            return null;
        }
        // The root's tag must be "layout/<name>_0". For R.layout.r_full that is "layout/r_full_0".
        // A missing tag throws RuntimeException; a different tag throws IllegalArgumentException.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        // Every name in LAYOUT_NAMES has a case. The final return null is reached only if a name
        // is added to the table without one.
        switch (name) {
            case "fh_external": return new AboutEditBindingImpl(component, view);
            case "sparkly_dislike_limit": return new AboutMeEditBinding(component, view);
            case "sparkly_control_capture": return new AgeEditBinding(component, view);
            case "sparkly_bintray_elect": return new BintrayElectBindingImpl(component, view);
            case "sparkly_const": return new EditNameBindingImpl(component, view);
            case "sparkly_container": return new LaunchLoginBindingImpl(component, view);
            case "lpa_lazy": return new LazyBindingImpl(component, view);
            case "sparkly_ufaa_sticker": return new LoginAttentionBindingImpl(component, view);
            case "cvd_matrix": return new MatrixBindingImpl(component, view);
            case "iea_quick_fantasies": return new RegisterTitleBinding(component, view);
            case "xqa_take": return new RegisterListAltBinding(component, view);
            case "wqh_scale_control": return new RegisterListBinding(component, view);
            case "tnq_styles": return new StylesBindingImpl(component, view);
            case "sparkly_type": return new TypeBindingImpl(component, view);
            case "gks_elper_typing_activity": return new WelfareCardBinding(component, view);
            case "uj_vector": return new WelfareDialogBinding(component, view);
            case "sparkly_debug_blacka": return new LoginPhoneBinding(component, view);
            case "l_bind_thread": return new HeightInputBinding(component, view);
            case "m_magical": return new app.databinding.IntentionLayoutBinding(component, view);
            case "qvi_checkbox_jump": return new app.databinding.LifeStyleBinding(component, view);
            case "sparkly_msguser": return new databinding.SparklyMsguserBinding(component, view);
            case "register_optional": return new databinding.RegisterOptionalBinding(component, view);
            case "r_full": return new app.databinding.FragmentRegisterBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts has a <merge> root, so none binds a set of views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A linear scan over all entries. The first layout whose expected tag equals the given tag
        // wins.
        for (int i = 0; i < LAYOUT_NAMES.size(); i++) {
            if (("layout/" + LAYOUT_NAMES.valueAt(i) + "_0").equals(tag)) {
                return LAYOUT_NAMES.keyAt(i);
            }
        }
        // 0 is never a valid resource id, so it signals an unknown tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // These layouts declare no variables, so no BR id is named here.
        return null;
    }
}
