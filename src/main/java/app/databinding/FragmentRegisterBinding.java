/*
 * ViewDataBinding for layout r_full, built by the mapper after it checks the root's tag.
 * mapBindings fills an array of views indexed by sViewsWithIds, and the private constructor copies
 * them into the public fields. The layout binds no variables, so executeBindings only clears the
 * dirty flag that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

/**
 * Binding for layout r_full, the birthday step: the zodiac sign's picture, the date (a tap opens
 * the date wheel) and Next, which shows the age. Built by app.DataBinderMapperImpl.
 */
public class FragmentRegisterBinding extends ViewDataBinding {
    /**
     * Maps view ids to slots in the array mapBindings returns; slot 0 is kept for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    public final ImageView zodiacImage;
    public final LinearLayout birthdayLayout;
    public final TextView birthdayText;
    public final TextView nextButton;

    /**
     * -1 marks everything dirty before the constructor runs; it is read and written only under
     * this object's lock.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.zodiac_image, 1);
        sViewsWithIds.put(R.id.birthday_layout, 2);
        sViewsWithIds.put(R.id.birthday_text, 3);
        sViewsWithIds.put(R.id.next_button, 4);
    }

    public FragmentRegisterBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 5 slots: the root plus the four views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentRegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        zodiacImage = (ImageView) bindings[1];
        birthdayLayout = (LinearLayout) bindings[2];
        birthdayText = (TextView) bindings[3];
        nextButton = (TextView) bindings[4];
        ((View) bindings[0]).setTag(null);
        // Clears the root's "layout/r_full_0" tag, then stores this binding on the root so it can
        // be found again from the view.
        setRootTag(root);
        // Schedules a first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending; requestRebind then schedules executeBindings.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    // The layout declares no variables and observes no fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since the layout has no variables to accept.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind, so a pass only marks the binding clean.
            mDirtyFlags = 0L;
        }
    }
}
