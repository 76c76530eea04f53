/*
 * Gives dialog fragments a ViewFinder over their root view. The finder is created in onViewCreated
 * and is null before that callback runs.
 */
package velnelia.fishgame.ui.base;

import android.os.Bundle;
import android.view.View;

public class DialogFragment extends androidx.fragment.app.DialogFragment
{

	protected ViewFinder finder;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		finder = new ViewFinder(view);
	}
}
