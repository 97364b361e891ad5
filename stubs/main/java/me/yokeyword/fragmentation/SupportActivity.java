// Replaces Fragmentation's SupportActivity over androidx.fragment: root fragments, show/hide and back handling
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.List;

public class SupportActivity extends AppCompatActivity {

    static void commit(FragmentTransaction transaction) {
        try {
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Fragmentation.handle(e);
        }
    }

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        commit(getSupportFragmentManager().beginTransaction().add(containerId, fragment, fragment.getClass().getName()));
    }

    /** Adds every fragment to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) transaction.hide(fragments[i]);
        }
        commit(transaction);
    }

    /** Shows this fragment and hides the others of the activity. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(showFragment);
        for (Fragment f : getSupportFragmentManager().getFragments())
            if (f != showFragment && f.getId() == showFragment.getId()) transaction.hide(f);
        commit(transaction);
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    @Override
    public void onBackPressed() { onBackPressedSupport(); }

    /** The top visible fragment handles back first; then the back stack pops; then the activity ends. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        // Only this activity's own fragments are asked here, whereas Fragmentation first passes
        // back to the visible child fragments.
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                if (((SupportFragment) f).onBackPressedSupport()) return;
                break;
            }
        }
        if (fm.getBackStackEntryCount() > 0) fm.popBackStack();
        else ActivityCompat.finishAfterTransition(this);
    }
}
