package android.databinding;

/**
 * Written by the data binding build step in an Android Gradle build: the bindings' adapters that
 * need an instance. The app's one binding uses static adapters only, so it has no members.
 */
public interface DataBindingComponent {
}
