/*
 * Binds the punch-in screen's views to a PunchInVM, keeping their text, visibility and click
 * listeners in step with the model's observable values. It looks up 28 views once, at
 * construction. Each change to the model or to one of its seven observables sets a bit in a shared
 * dirty mask, under the object's lock, and asks for a rebind. executeBindings later takes and
 * clears that mask and refreshes only the views whose bits are set. Clicks go through six small
 * listener classes that forward to the model's handler methods. Instances come from the static
 * inflate and bind methods, after which setVm supplies the model.
 */
package com.rallatec.cartoon.mankan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInVM;

public class ActivityPunchInBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to slots 15 to 27, after slots 0 to
     * 14, which the constructor reads for the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 15);
        sViewsWithIds.put(R.id.top, 16);
        sViewsWithIds.put(R.id.ratingbarScroller, 17);
        sViewsWithIds.put(R.id.ratingbar, 18);
        sViewsWithIds.put(R.id.welfare, 19);
        sViewsWithIds.put(R.id.gold_diamonds, 20);
        sViewsWithIds.put(R.id.icon1, 21);
        sViewsWithIds.put(R.id.icon2, 22);
        sViewsWithIds.put(R.id.divder, 23);
        sViewsWithIds.put(R.id.card_status, 24);
        sViewsWithIds.put(R.id.icon3, 25);
        sViewsWithIds.put(R.id.time, 26);
        sViewsWithIds.put(R.id.divder2, 27);
    }
    // views
    @NonNull
    public final TextView cardCount;
    /**
     * Clicking it runs the model's onCardRecordsClick.
     */
    @NonNull
    public final LinearLayout cardRecord;
    /**
     * Found by id only; no value or listener is ever set on it here.
     */
    @NonNull
    public final LinearLayout cardStatus;
    /**
     * Shows punchInDays as text.
     */
    @NonNull
    public final TextView count;
    /**
     * Shows diamonds as text.
     */
    @NonNull
    public final TextView diamondCount;
    @NonNull
    public final View divder;
    @NonNull
    public final View divder2;
    @NonNull
    public final LinearLayout goldDiamonds;
    @NonNull
    public final ImageView icon1;
    @NonNull
    public final ImageView icon2;
    @NonNull
    public final ImageView icon3;
    /**
     * Runs onSettingsClick, sharing one listener object with mboundView1.
     */
    @NonNull
    public final ImageView iconRight;
    /**
     * Clicking it runs onPunchInClick.
     */
    @NonNull
    public final RelativeLayout layoutSignIn;
    /**
     * Root of the layout; only its tag is cleared here.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Second entry point to onSettingsClick.
     */
    @NonNull
    private final ImageView mboundView1;
    /**
     * Clicking it runs onChangeRecordsClick.
     */
    @NonNull
    private final TextView mboundView10;
    /**
     * VISIBLE only while currentLeft is above 0, otherwise GONE.
     */
    @NonNull
    private final LinearLayout mboundView12;
    /**
     * Runs onUseCardClick; shown only when currentLeft is 0 or less and at least one card is held.
     */
    @NonNull
    private final TextView mboundView13;
    /**
     * Shows todayWel text.
     */
    @NonNull
    private final TextView mboundView4;
    /**
     * Clicking it runs onExChangeClick.
     */
    @NonNull
    private final TextView mboundView9;
    /**
     * Shows golds as text.
     */
    @NonNull
    public final TextView money;
    /**
     * Shows punchText.
     */
    @NonNull
    public final TextView primary;
    @NonNull
    public final LinearLayout ratingbar;
    @NonNull
    public final HorizontalScrollView ratingbarScroller;
    @NonNull
    public final CountdownView time;
    @NonNull
    public final TitlebarView title;
    @NonNull
    public final FrameLayout top;
    @NonNull
    public final TextView welfare;
    // variables
    @Nullable
    private PunchInVM mVm;
    // listeners
    private OnClickListenerImpl mVmOnPunchInClickAndroidViewViewOnClickListener;
    /**
     * Listener objects are created the first time a rebind sees a non-null model, then reused,
     * each rebind pointing them at the current model.
     */
    private OnClickListenerImpl1 mVmOnChangeRecordsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmOnExChangeClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mVmOnCardRecordsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mVmOnSettingsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mVmOnUseCardClickAndroidViewViewOnClickListener;

    /**
     * The 8 passed up is the number of observable local field ids, 0 to 7, used by
     * updateRegistration and onFieldChange; all 28 views are then found in one walk of the tree.
     */
    public ActivityPunchInBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 8);
        // Slot numbers must match the casts below; a wrong index gives a ClassCastException or
        // binds the wrong view.
        final Object[] bindings = mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds);
        this.cardCount = (TextView) bindings[11];
        // Bound views get their tag cleared after lookup; views found only by id, slots 15 to 27,
        // are left untouched.
        this.cardCount.setTag(null);
        this.cardRecord = (LinearLayout) bindings[14];
        this.cardRecord.setTag(null);
        this.cardStatus = (LinearLayout) bindings[24];
        this.count = (TextView) bindings[5];
        this.count.setTag(null);
        this.diamondCount = (TextView) bindings[7];
        this.diamondCount.setTag(null);
        this.divder = (View) bindings[23];
        this.divder2 = (View) bindings[27];
        this.goldDiamonds = (LinearLayout) bindings[20];
        this.icon1 = (ImageView) bindings[21];
        this.icon2 = (ImageView) bindings[22];
        this.icon3 = (ImageView) bindings[25];
        this.iconRight = (ImageView) bindings[6];
        this.iconRight.setTag(null);
        this.layoutSignIn = (RelativeLayout) bindings[2];
        this.layoutSignIn.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.money = (TextView) bindings[8];
        this.money.setTag(null);
        this.primary = (TextView) bindings[3];
        this.primary.setTag(null);
        this.ratingbar = (LinearLayout) bindings[18];
        this.ratingbarScroller = (HorizontalScrollView) bindings[17];
        this.time = (CountdownView) bindings[26];
        this.title = (TitlebarView) bindings[15];
        this.top = (FrameLayout) bindings[16];
        this.welfare = (TextView) bindings[19];
        // Associates this binding with the root view.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so views get default values even
        // before setVm is called.
        invalidateAll();
    }

    /**
     * Sets only bit 0x100, the whole-refresh bit; every mask tested in executeBindings includes
     * it, so all views are refreshed on the next pass. It assigns rather than ORs, dropping finer
     * bits already pending, which 0x100 covers anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit still waits for executeBindings to clear it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Only variable id 1, the view model, is known; any other id returns false and changes
     * nothing. A value of the wrong type for id 1 throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setVm((PunchInVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new model as local field 0 so its changes reach onChangeVm, stores it, marks
     * bit 0x1 and schedules a rebind. Bit 0x1 is in every mask, so a new model refreshes every
     * bound view. With null, the counts show "0", both text views get null, the visibility logic
     * treats currentLeft as 0 and cards as 0, and click listeners are removed.
     */
    public void setVm(@Nullable PunchInVM Vm) {
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its vm variable changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public PunchInVM getVm() {
        return mVm;
    }

    /**
     * Routes a change from a registered observable to the handler for its local field id; ids 0 to
     * 7 match the updateRegistration calls in setVm and executeBindings. True means a dirty bit
     * was set and a rebind is due; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((PunchInVM) object, fieldId);
            case 1 :
                return onChangeVmCurrentLeft((ObservableLong) object, fieldId);
            case 2 :
                return onChangeVmPunchText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeVmCards((ObservableInt) object, fieldId);
            case 4 :
                return onChangeVmTodayWel((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeVmGolds((ObservableInt) object, fieldId);
            case 6 :
                return onChangeVmDiamonds((ObservableInt) object, fieldId);
            case 7 :
                return onChangeVmPunchInDays((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a whole-object change, marks the model dirty; notifications for a single
     * property id return false and cause no rebind.
     */
    private boolean onChangeVm(PunchInVM Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 drives the visibility of both mboundView12 and mboundView13.
     */
    private boolean onChangeVmCurrentLeft(ObservableLong VmCurrentLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes the primary text.
     */
    private boolean onChangeVmPunchText(ObservableField<String> VmPunchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes cardCount and also mboundView13's visibility, which depends on the card
     * count.
     */
    private boolean onChangeVmCards(ObservableInt VmCards, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes mboundView4.
     */
    private boolean onChangeVmTodayWel(ObservableField<String> VmTodayWel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes money.
     */
    private boolean onChangeVmGolds(ObservableInt VmGolds, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 refreshes diamondCount.
     */
    private boolean onChangeVmDiamonds(ObservableInt VmDiamonds, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 refreshes count.
     */
    private boolean onChangeVmPunchInDays(ObservableInt VmPunchInDays, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits 0x1 to 0x80 stand for the model and its seven observables in local field order, and
     * 0x100 for invalidateAll. Higher bits are set only inside this method, to record which side
     * of a condition was taken. Each group runs when its mask, made of the bits of everything it
     * reads, overlaps the dirty set. For example golds text uses 0x121, which is golds, model and
     * whole-refresh.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Pending bits are taken and cleared under the lock before any work, so a change arriving
        // while views update sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at defaults, null, 0 or false; when the model or an observable is null they
        // stay so, and those defaults are what reach the views.
        PunchInVM vm = mVm;
        long vmCurrentLeftLong0 = 0;
        java.lang.String vmCardsInt1String = null;
        java.lang.String vmGoldsInt1String = null;
        boolean vmCurrentLeftLongLong0B = false;
        int vmGoldsInt1 = 0;
        boolean androidDatabindingViewDataBindingSafeUnboxVmCardsInt1B = false;
        java.lang.String vmPunchInDaysInt1String = null;
        int vmDiamondsInt1 = 0;
        int vmCardsInt1 = 0;
        java.lang.String vmDiamondsInt1String = null;
        int vmPunchInDaysInt1 = 0;
        int viewVISIBLEViewGONEVmCurrentLeftLongLong0B = 0;
        int vmCurrentLeftLongLong0BBooleanTrueVmCardsInt1BViewGONEViewVISIBLE = 0;
        android.databinding.ObservableLong vmCurrentLeft = null;
        android.databinding.ObservableInt vmCards = null;
        java.lang.String vmTodayWelGet = null;
        android.view.View.OnClickListener vmOnPunchInClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;
        java.lang.String vmPunchTextGet = null;
        android.databinding.ObservableInt vmDiamonds = null;
        android.view.View.OnClickListener vmOnChangeRecordsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> vmTodayWel = null;
        android.databinding.ObservableInt vmGolds = null;
        android.view.View.OnClickListener vmOnExChangeClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnCardRecordsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;
        android.databinding.ObservableInt vmPunchInDays = null;
        android.view.View.OnClickListener vmOnSettingsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> vmPunchText = null;
        android.view.View.OnClickListener vmOnUseCardClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;

        // 0x1ff covers bits 0x1 to 0x100; if none is set, nothing needs reading.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Runs for the model, currentLeft, cards or whole-refresh, because the use-card view's
            // visibility depends on both currentLeft and cards.
            if ((dirtyFlags & 0x10bL) != 0) {
                    if (vm != null) {
                        // read vm.currentLeft
                        vmCurrentLeft = vm.getCurrentLeft();
                    }
                    // Called even with null so local field 1 follows whichever observable the
                    // model now holds.
                    updateRegistration(1, vmCurrentLeft);


                    if (vmCurrentLeft != null) {
                        // read vm.currentLeft.get()
                        vmCurrentLeftLong0 = vmCurrentLeft.get();
                    }
                    // read (vm.currentLeft.get()) > (0L)
                    vmCurrentLeftLongLong0B = (vmCurrentLeftLong0) > (0L);
                // Branch bits record which side of currentLeft > 0 was taken; 0x2000, not
                // positive, is what lets the cards block further down run.
                if((dirtyFlags & 0x103L) != 0) {
                    if(vmCurrentLeftLongLong0B) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x10bL) != 0) {
                    if(vmCurrentLeftLongLong0B) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Example: currentLeft 120 makes mboundView12 VISIBLE; 0 or a negative value makes
                // it GONE.
                if((dirtyFlags & 0x103L) != 0) {

                    // read (vm.currentLeft.get()) > (0L) ? View.VISIBLE : View.GONE
                    viewVISIBLEViewGONEVmCurrentLeftLongLong0B = ((vmCurrentLeftLongLong0B) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // Read for the primary text; a null model or observable leaves the text null.
            if ((dirtyFlags & 0x105L) != 0) {


                    if (vm != null) {
                        // read vm.punchText
                        vmPunchText = vm.getPunchText();
                    }
                    updateRegistration(2, vmPunchText);


                    if (vmPunchText != null) {
                        // read vm.punchText.get()
                        vmPunchTextGet = vmPunchText.get();
                    }
            }
            // Listeners are rebuilt only when the model itself changes or everything is
            // invalidated; with a null model they stay null and the views lose their click
            // handlers.
            if ((dirtyFlags & 0x101L) != 0) {



                        // Each cached listener is created once, then re-pointed at the current
                        // model by setValue.
                        if (vm != null) {
                            // read vm::onPunchInClick
                            vmOnPunchInClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = (((mVmOnPunchInClickAndroidViewViewOnClickListener == null) ? (mVmOnPunchInClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnPunchInClickAndroidViewViewOnClickListener).setValue(vm));
                            // read vm::onChangeRecordsClick
                            vmOnChangeRecordsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = (((mVmOnChangeRecordsClickAndroidViewViewOnClickListener == null) ? (mVmOnChangeRecordsClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmOnChangeRecordsClickAndroidViewViewOnClickListener).setValue(vm));
                            // read vm::onExChangeClick
                            vmOnExChangeClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = (((mVmOnExChangeClickAndroidViewViewOnClickListener == null) ? (mVmOnExChangeClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mVmOnExChangeClickAndroidViewViewOnClickListener).setValue(vm));
                            // read vm::onCardRecordsClick
                            vmOnCardRecordsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = (((mVmOnCardRecordsClickAndroidViewViewOnClickListener == null) ? (mVmOnCardRecordsClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mVmOnCardRecordsClickAndroidViewViewOnClickListener).setValue(vm));
                            // read vm::onSettingsClick
                            vmOnSettingsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = (((mVmOnSettingsClickAndroidViewViewOnClickListener == null) ? (mVmOnSettingsClickAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mVmOnSettingsClickAndroidViewViewOnClickListener).setValue(vm));
                            // read vm::onUseCardClick
                            vmOnUseCardClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = (((mVmOnUseCardClickAndroidViewViewOnClickListener == null) ? (mVmOnUseCardClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mVmOnUseCardClickAndroidViewViewOnClickListener).setValue(vm));
                        }
            }
            // String.valueOf turns the count into text, e.g. 3 becomes "3"; without a cards
            // observable the text is "0".
            if ((dirtyFlags & 0x109L) != 0) {


                    if (vm != null) {
                        // read vm.cards
                        vmCards = vm.getCards();
                    }
                    updateRegistration(3, vmCards);


                    if (vmCards != null) {
                        // read vm.cards.get()
                        vmCardsInt1 = vmCards.get();
                    }
                    // read String.valueOf(vm.cards.get())
                    vmCardsInt1String = java.lang.String.valueOf(vmCardsInt1);
            }
            // Read for mboundView4; a null observable leaves the text null.
            if ((dirtyFlags & 0x111L) != 0) {


                    if (vm != null) {
                        // read vm.todayWel
                        vmTodayWel = vm.getTodayWel();
                    }
                    updateRegistration(4, vmTodayWel);


                    if (vmTodayWel != null) {
                        // read vm.todayWel.get()
                        vmTodayWelGet = vmTodayWel.get();
                    }
            }
            // Same pattern for golds, written to money.
            if ((dirtyFlags & 0x121L) != 0) {


                    if (vm != null) {
                        // read vm.golds
                        vmGolds = vm.getGolds();
                    }
                    updateRegistration(5, vmGolds);


                    if (vmGolds != null) {
                        // read vm.golds.get()
                        vmGoldsInt1 = vmGolds.get();
                    }
                    // read String.valueOf(vm.golds.get())
                    vmGoldsInt1String = java.lang.String.valueOf(vmGoldsInt1);
            }
            // Same pattern for diamonds, written to diamondCount.
            if ((dirtyFlags & 0x141L) != 0) {


                    if (vm != null) {
                        // read vm.diamonds
                        vmDiamonds = vm.getDiamonds();
                    }
                    updateRegistration(6, vmDiamonds);


                    if (vmDiamonds != null) {
                        // read vm.diamonds.get()
                        vmDiamondsInt1 = vmDiamonds.get();
                    }
                    // read String.valueOf(vm.diamonds.get())
                    vmDiamondsInt1String = java.lang.String.valueOf(vmDiamondsInt1);
            }
            // Same pattern for punchInDays, written to count.
            if ((dirtyFlags & 0x181L) != 0) {


                    if (vm != null) {
                        // read vm.punchInDays
                        vmPunchInDays = vm.getPunchInDays();
                    }
                    updateRegistration(7, vmPunchInDays);


                    if (vmPunchInDays != null) {
                        // read vm.punchInDays.get()
                        vmPunchInDaysInt1 = vmPunchInDays.get();
                    }
                    // read String.valueOf(vm.punchInDays.get())
                    vmPunchInDaysInt1String = java.lang.String.valueOf(vmPunchInDaysInt1);
            }
        }

        // the cards are only read when currentLeft is not positive
        if ((dirtyFlags & 0x2000L) != 0) {
            // cards may already have been read above; reading again returns the model's current
            // observable and keeps local field 3 registered on it.
            if (vm != null) {
                // read vm.cards
                vmCards = vm.getCards();
            }
            updateRegistration(3, vmCards);


            // Example: 0 cards gives true, hide; 2 cards gives false, show.
            if (vmCards != null) {
                // read vm.cards.get()
                vmCardsInt1 = vmCards.get();
            }
            // read vm.cards.get() < 1
            androidDatabindingViewDataBindingSafeUnboxVmCardsInt1B = vmCardsInt1 < 1;
        }

        // With currentLeft 120 the use-card view hides whatever the card count; with currentLeft 0
        // it hides for 0 cards and shows for 2. When currentLeft is positive the cards test above
        // is skipped, and its false default is not used.
        if ((dirtyFlags & 0x10bL) != 0) {
            // read (vm.currentLeft.get()) > (0L) ? true : vm.cards.get() < 1
            boolean vmCurrentLeftLongLong0BBooleanTrueVmCardsInt1B = ((vmCurrentLeftLongLong0B) ? (true) : (androidDatabindingViewDataBindingSafeUnboxVmCardsInt1B));
            // Repeats the enclosing test, so it always holds here; it records the combined result
            // as bit 0x400, hide, or 0x200, show.
            if((dirtyFlags & 0x10bL) != 0) {
                if(vmCurrentLeftLongLong0BBooleanTrueVmCardsInt1B) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // read ((vm.currentLeft.get()) > (0L) ? true : vm.cards.get() < 1) ? View.GONE : View.VISIBLE
            vmCurrentLeftLongLong0BBooleanTrueVmCardsInt1BViewGONEViewVISIBLE = ((vmCurrentLeftLongLong0BBooleanTrueVmCardsInt1B) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Each write below uses the same mask as the block that computed its value, so a view is
        // written only when its value was just read; a looser mask would write a default 0 or null
        // over a correct value.
        if ((dirtyFlags & 0x109L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.cardCount, vmCardsInt1String);
        }
        // Settings has two entry points, iconRight and mboundView1, sharing one listener.
        if ((dirtyFlags & 0x101L) != 0) {

            this.cardRecord.setOnClickListener(vmOnCardRecordsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
            this.iconRight.setOnClickListener(vmOnSettingsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
            this.layoutSignIn.setOnClickListener(vmOnPunchInClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
            this.mboundView1.setOnClickListener(vmOnSettingsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
            this.mboundView10.setOnClickListener(vmOnChangeRecordsClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
            this.mboundView13.setOnClickListener(vmOnUseCardClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
            this.mboundView9.setOnClickListener(vmOnExChangeClickAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.count, vmPunchInDaysInt1String);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.diamondCount, vmDiamondsInt1String);
        }
        // Mask 0x103 leaves out cards, since mboundView12 depends only on currentLeft.
        if ((dirtyFlags & 0x103L) != 0) {

            this.mboundView12.setVisibility(viewVISIBLEViewGONEVmCurrentLeftLongLong0B);
        }
        // Mask 0x10b includes cards, since this visibility also depends on the card count.
        if ((dirtyFlags & 0x10bL) != 0) {

            this.mboundView13.setVisibility(vmCurrentLeftLongLong0BBooleanTrueVmCardsInt1BViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmTodayWelGet);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.money, vmGoldsInt1String);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.primary, vmPunchTextGet);
        }
    }

    /**
     * Uses the app-wide default binding component.
     */
    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and creates this binding for its root.
     */
    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityPunchInBinding>inflate(inflater, R.layout.activity_punch_in, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and unattached, then checks and binds the new root.
     */
    @NonNull
    public static ActivityPunchInBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_punch_in, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityPunchInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root must carry the layout's own tag marker; any other view, or one without a tag,
     * throws RuntimeException instead of binding the wrong views.
     */
    @NonNull
    public static ActivityPunchInBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_punch_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPunchInBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Model this listener forwards to; replaced on each rebind.
         */
        private PunchInVM value;
        /**
         * Returns null for a null model, so a view is not given a listener that would dereference
         * null on click.
         */
        public OnClickListenerImpl setValue(PunchInVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's punch-in handler, used by layoutSignIn.
            this.value.onPunchInClick(arg0); 
        }
    }
    /**
     * Forwards clicks on mboundView10 to onChangeRecordsClick; same null rule in setValue.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private PunchInVM value;
        public OnClickListenerImpl1 setValue(PunchInVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onChangeRecordsClick(arg0); 
        }
    }
    /**
     * Forwards clicks on mboundView9 to onExChangeClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private PunchInVM value;
        public OnClickListenerImpl2 setValue(PunchInVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onExChangeClick(arg0); 
        }
    }
    /**
     * Forwards clicks on cardRecord to onCardRecordsClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private PunchInVM value;
        public OnClickListenerImpl3 setValue(PunchInVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCardRecordsClick(arg0); 
        }
    }
    /**
     * One instance serves both iconRight and mboundView1, forwarding to onSettingsClick.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private PunchInVM value;
        public OnClickListenerImpl4 setValue(PunchInVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSettingsClick(arg0); 
        }
    }
    /**
     * Forwards clicks on mboundView13, shown only when a card can be used, to onUseCardClick.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private PunchInVM value;
        public OnClickListenerImpl5 setValue(PunchInVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onUseCardClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
