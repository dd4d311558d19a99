package android.databinding;

import android.view.View;

import com.rallatec.cartoon.mankan.BR;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.databinding.ActivityPunchInBinding;

/**
 * Written by the data binding build step in an Android Gradle build: tells DataBindingUtil which
 * binding class belongs to each layout, and ViewDataBinding the names of the BR ids.
 */
class DataBinderMapper {
    /** The manifest's minSdkVersion; 14 and above keep each binding in the R.id.dataBinding tag. */
    static final int TARGET_MIN_SDK = 16;

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_punch_in) {
            return ActivityPunchInBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** Only layouts whose root is a merge tag bind several views; the app has none. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_punch_in_0".equals(tag)) {
            return R.layout.activity_punch_in;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id == BR._all) {
            return "_all";
        }
        if (id == BR.vm) {
            return "vm";
        }
        return null;
    }
}
