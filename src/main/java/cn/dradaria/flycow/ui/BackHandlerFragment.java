package cn.dradaria.flycow.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment that gets the first say on Back. The host activity must implement
 * BackHandlerInterface; each fragment registers itself there when it starts.
 */
public abstract class BackHandlerFragment extends Fragment {
    protected BackHandlerInterface mBackHandledInterface;

    /**
     * Returns true when the fragment consumed Back, false to let the activity handle it.
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandlerInterface) {
            mBackHandledInterface = (BackHandlerInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }
}
