/*
 * Callback through which a caller asks its host to show a given fragment.
 */
package adapters;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {

	void openFragment(Fragment newFragment);
}
