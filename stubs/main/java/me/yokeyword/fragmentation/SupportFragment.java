// Replaces Fragmentation's SupportFragment over androidx.fragment: start, startForResult, pop and results
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) requireActivity();
    }

    public SupportActivity getSupportActivity() { return _mActivity; }

    /** Opens the fragment in this fragment's container, above this one, on the back stack. */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        SupportActivity.commit(getParentFragmentManager().beginTransaction()
            .hide(this).add(getId(), toFragment, tag).addToBackStack(tag));
    }

    /** Like start; when the started fragment is popped, this one gets onFragmentResult(requestCode, ...). */
    @SuppressWarnings("deprecation")
    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        start(toFragment);
    }

    public void pop() { getParentFragmentManager().popBackStack(); }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {}

    /** Return true when the fragment consumed the back press. */
    public boolean onBackPressedSupport() { return false; }

    @Override
    @SuppressWarnings("deprecation")
    public void onDestroy() {
        super.onDestroy();
        Fragment target = getTargetFragment();
        if (isRemoving() && target instanceof SupportFragment)
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
    }
}
