/*
 * Inflates the app's layouts through data binding and checks the concrete binding class each one
 * produces. Each case pairs an inflate function with the class expected back. Reflection walks the
 * binding's class chain to confirm that every public View field is set, each to a view of its own.
 * The second test covers DataBindingUtil.setContentView and bind, which find the binding from the
 * root view. The third calls the app and library mappers directly with a root of the wrong layout,
 * an untagged root and a layout neither of them knows.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import databinding.ARecyclerviewBinding;
import databinding.GdyUnableDescriptionBinding;
import databinding.LazyValue;
import databinding.SparklyRecycleRecycleBinding;
import databinding.TabSelectListener;

/** Layouts inflate through data binding into the binding classes the screens read views from. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * Used for layouts the test reaches by resource id. DataBindingUtil looks up the binding
     * through the registered mappers and inflates with no parent and no attaching.
     */
    private static Function<LayoutInflater, ViewDataBinding> layout(int id) {
        return inflater -> DataBindingUtil.inflate(inflater, id, null, false);
    }

    @Test
    public void eachLayoutInflatesIntoItsBindingWithItsViews() throws Exception {
        // The expected class need not match the type whose inflate is called. The mapper picks the
        // concrete class from the layout, so AboutMeBinding::inflate must yield exactly
        // AboutMeEditBinding.
        Object[][] cases = {
            {layout(R.layout.fh_external), AboutEditBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) AboutMeBinding::inflate, AboutMeEditBinding.class},
            {(Function<LayoutInflater, ViewDataBinding>) CaptureBinding::inflate, AgeEditBinding.class},
            {(Function<LayoutInflater, ViewDataBinding>) BintrayElectBinding::inflate, BintrayElectBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) EditNameBinding::inflate, EditNameBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) LaunchLoginBinding::inflate, LaunchLoginBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) LazyBinding::inflate, LazyBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) LoginAttentionBinding::inflate, LoginAttentionBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) MatrixBinding::inflate, MatrixBindingImpl.class},
            {layout(R.layout.iea_quick_fantasies), RegisterTitleBinding.class},
            {layout(R.layout.xqa_take), RegisterListAltBinding.class},
            {layout(R.layout.wqh_scale_control), RegisterListBinding.class},
            {(Function<LayoutInflater, ViewDataBinding>) StylesBinding::inflate, StylesBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) TypeBinding::inflate, TypeBindingImpl.class},
            {(Function<LayoutInflater, ViewDataBinding>) TypingActivityBinding::inflate, WelfareCardBinding.class},
            {(Function<LayoutInflater, ViewDataBinding>) VectorBinding::inflate, WelfareDialogBinding.class},
            {(Function<LayoutInflater, ViewDataBinding>) DebugBlackBinding::inflate, LoginPhoneBinding.class},
            {layout(R.layout.l_bind_thread), HeightInputBinding.class},
            {layout(R.layout.a_recyclerview), ARecyclerviewBinding.class},
            {layout(R.layout.gdy_unable_description), GdyUnableDescriptionBinding.class},
            {layout(R.layout.sparkly_longlashes_fade), LazyValue.class},
            {(Function<LayoutInflater, ViewDataBinding>) TabSelectListener::inflate, TabSelectListener.class},
            {layout(R.layout.sparkly_recycle_recycle), SparklyRecycleRecycleBinding.class},
        };
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            ViewDataBinding binding = ((Function<LayoutInflater, ViewDataBinding>) c[0]).apply(inflater);
            // The expected class is the failure message, so a failing case names itself.
            assertNotNull(String.valueOf(c[1]), binding);
            assertEquals(c[1], binding.getClass());
            // getBinding on the root returning the same instance shows that the binding is
            // recorded on its root view, which is how the later lookups find it.
            assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
            // every view field is filled, each with a view of its own
            Set<View> views = new HashSet<>();
            // Walks from the concrete class up to, but not including, ViewDataBinding. Fields
            // declared on the abstract binding and on its implementation are both checked, while
            // ViewDataBinding's own fields are skipped.
            for (Class<?> k = binding.getClass(); k != ViewDataBinding.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Only public View-typed fields count; other fields a binding holds are
                    // ignored.
                    if (Modifier.isPublic(f.getModifiers()) && View.class.isAssignableFrom(f.getType())) {
                        View v = (View) f.get(binding);
                        assertNotNull(k.getSimpleName() + "." + f.getName(), v);
                        // HashSet.add returns false for a view already seen, so two fields
                        // pointing at one view fail with the second field's name.
                        assertTrue(k.getSimpleName() + "." + f.getName(), views.add(v));
                    }
                }
            }
            // a new binding waits for its first pass; executing it clears that
            assertTrue(binding.hasPendingBindings());
            // Runs the first binding pass synchronously; hasPendingBindings must then report
            // false.
            binding.executePendingBindings();
            assertFalse(binding.hasPendingBindings());
        }
    }

    @Test
    public void setContentViewAndBindFindTheBindingByTheRootTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setContentView inflates the layout into the activity and returns its binding, and the
        // check below shows the concrete class is MatrixBindingImpl.
        MatrixBinding matrix = DataBindingUtil.setContentView(activity, R.layout.cvd_matrix);
        assertTrue(matrix instanceof MatrixBindingImpl);
        // The binding's root is the first child of the window's content container, which shows it
        // was set as the activity's content.
        assertSame(matrix.getRoot(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity.findViewById(R.id.tv_welfare_later), matrix.tvWelfareLater);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // bind works on a view that was already inflated without data binding, reading the layout
        // from the root's tag.
        StylesBinding styles = DataBindingUtil.bind(inflater.inflate(R.layout.tnq_styles, null));
        assertTrue(styles instanceof StylesBindingImpl);
        TabSelectListener nearby = DataBindingUtil.bind(inflater.inflate(R.layout.sparkly_nearby, null));
        assertNotNull(nearby.pagView);
    }

    @Test
    public void mappersRejectAWrongRootTagAndPassOnUnknownLayouts() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Index i of mappers is paired with index i of ownLayout: each mapper is asked about a
        // layout it owns.
        DataBinderMapper[] mappers = {new app.DataBinderMapperImpl(), new com.galrafen.you.libs.DataBinderMapperImpl()};
        int[] ownLayout = {R.layout.fh_external, R.layout.sparkly_nearby};
        View matrixRoot = inflater.inflate(R.layout.cvd_matrix, null);
        View untagged = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < mappers.length; i++) {
            DataBinderMapper mapper = mappers[i];
            int layoutId = ownLayout[i];
            // The matrix root carries another layout's tag, which the mapper rejects with
            // IllegalArgumentException. An untagged root only has to raise some RuntimeException.
            assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, matrixRoot, layoutId));
            assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, untagged, layoutId));
            // A framework layout unknown to the mapper returns null instead of throwing, which
            // lets DataBindingUtil try other mappers.
            assertNull(mapper.getDataBinder(null, matrixRoot, android.R.layout.simple_list_item_1));
            // An unknown layout tag maps to id 0.
            assertEquals(0, mapper.getLayoutId("layout/simple_list_item_1_0"));
        }
        // a layout no mapper knows inflates without a binding
        assertNull(DataBindingUtil.inflate(inflater, android.R.layout.simple_list_item_1, null, false));
    }
}
