package velnelia.fishgame.ui.base;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Caches the last delivered result so a restart delivers it again without waiting for a load.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

    private D result;

    public AsyncLoader(Context context) {
        super(context);
    }

    // Stops loading and drops the cached result.
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }

    @Override
    public void deliverResult(D data) {
        // Data arriving after reset is neither cached nor delivered.
        if (isReset()) {
            return;
        }
        result = data;
        super.deliverResult(data);
    }

    // Delivers the cached result and reloads when it is missing or stale.
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // A null result counts as missing, so a loader whose result is null loads again on every
        // start.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }


}
