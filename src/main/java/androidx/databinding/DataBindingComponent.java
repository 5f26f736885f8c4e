package androidx.databinding;

/**
 * The component that data binding hands to every binding it creates. None of the app's layouts
 * use binding adapters that need instance methods, so the component has no members.
 */
public interface DataBindingComponent {
}
