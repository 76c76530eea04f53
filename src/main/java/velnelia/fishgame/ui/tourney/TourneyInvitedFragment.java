/*
 * Shows the invited tourneys saved on the device (type 3) and lets the user create one, join one
 * by invite code, or enter one from its info dialog. The list is loaded by ItemLoader through the
 * LoaderManager on loader id 0, and onLoadFinished hands the result to the adapter. A list reload
 * first checks the server time sync and runs a new sync only when the current one is no longer
 * valid. Entering a tourney from the dialog always runs a new sync before calling
 * TourneyManager.enterTourney. Joining by code saves the server's reply to TourneyDB, restarts the
 * loader and enters the tourney.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.network.command.CmdEnterTourney;
import velnelia.fishgame.ui.base.AsyncLoader;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class TourneyInvitedFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Tourney>>,
        TourneyRefreshable {
    public static final String TAG = "TourneyInvitedFragment";

    ListView listView;
    TourneyOpenAdapter adapter;
    ProgressDialog progressDialog;

    /**
     * Becomes true only when restartLoader actually restarts the loader while an activity is
     * attached, and it never goes back to false; isRefreshed reports it for TourneyRefreshable.
     */
    private boolean refreshed;
    /**
     * Runs a fresh server time sync before every entry, even when the current sync is still valid;
     * on failure it shows a toast, but only if the fragment is still attached.
     */
    private TourneyInfoDialog.EnterTourneyListener enterListener = t -> {
        final ServerTimeManager serverTimeManager = ServerTimeManager.getInstance(getActivity());
        serverTimeManager.syncServerTime(
                () -> {
                    String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                            serverTimeManager.getServerTime(), serverTimeManager.getLocalTime());
                    TourneyManager.enterTourney(TourneyInvitedFragment.this, t);
                },
                () -> {
                    if (getActivity() != null) {
                        ToastUtils.show(getActivity(), getString(R.string.error_sync_server_time_failed));
                    }
                });
    };

    @Override
    public boolean isRefreshed() {
        return refreshed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // The list is reloaded for request codes 1 and 100 whatever the result code; code 1 is the
        // create-tourney request started below, and code 100 also updates game data in the
        // background.
        switch (requestCode) {
            case 1:
                reloadItems();
                break;
            case 100:
                reloadItems();
                if (getActivity() != null) {
                    GameDataUtils.updateGameDataAsync(getActivity());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public Loader<List<Tourney>> onCreateLoader(int id, Bundle args) {
        return new ItemLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tourney_invited, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new TourneyOpenAdapter(getActivity());
        listView = finder.find(R.id.list);
        listView.setAdapter(adapter);

        listView.setEmptyView(finder.find(R.id.empty_view));

        // The same listener handles row clicks and the adapter's join button, so both open the
        // info dialog, and entering from that dialog goes through enterListener.
        AdapterView.OnItemClickListener l = (parent, view12, position, id) -> {
            Tourney tourney = adapter.getItem(position);
            TourneyInfoDialog tourneyInfoDialog = new TourneyInfoDialog(tourney);
            tourneyInfoDialog.setOnEnterTourney(enterListener);
            tourneyInfoDialog.show(getFragmentManager(), "");
        };
        listView.setOnItemClickListener(l);
        adapter.setOnJoinClickListener(l);

        // Only logged-in users may create a tourney; type 3 matches the type ItemLoader reads from
        // the database, and request code 1 makes onActivityResult reload the list on return.
        finder.onClick(R.id.btn_create_tourney, v -> {
            if (getActivity() == null) {
                return;
            }
            if (!ConfigManager.getInstance(getActivity()).isLogined()) {
                ToastUtils.show(getActivity(), getString(R.string.error_unregistered_user_can_not_create_invited_tourney));
                return;
            }
            Intent intent = new Intent(getActivity(), TourneyCreateActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 1);
        });

        // An empty field shows a hint, but text that does not parse as an int, such as "abc" or
        // "99999999999", is ignored without any message.
        finder.onClick(R.id.btn_join, v -> {
            String code = finder.getEditText(R.id.edit_invite_code);
            if (!TextUtils.isEmpty(code)) {
                try {
                    int intCode = Integer.parseInt(code);
                    joinByInviteCode(intCode);
                } catch (NumberFormatException ignore) {
                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.hint_tourney_please_invite_code));
            }
        });

        // Rapid repeated taps are dropped so that the loader is not restarted several times in a
        // row.
        finder.onClick(R.id.btn_refresh, v -> {
            if (UiUtils.isFastClick()) {
                return;
            }
            reloadItems();
        });
    }

    /**
     * The progress dialog is dismissed before the attachment check so that it does not stay open
     * after a detach. A null or empty reply means the code was invalid. Otherwise only the first
     * tourney is saved, the loader is restarted so the list shows it, and the tourney is then
     * entered directly without a new time sync.
     */
    private void joinByInviteCode(int inviteCode) {
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.hint_dialog_please_wait), getString(R.string.hint_tourney_creating), true);
        CmdEnterTourney.post(getActivity(), inviteCode, tourneys -> {
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (tourneys == null || tourneys.size() <= 0) {
                ToastUtils.show(getActivity(), getString(R.string.error_tourney_invalid_invite_code));
                return;
            }
            Tourney tourney = tourneys.get(0);
            TourneyDB.update(getActivity(), tourney, true);
            getLoaderManager().restartLoader(0, null, this);
            TourneyManager.enterTourney(this, tourney);
        });
    }

    /**
     * The loader is restarted only while the time sync is still valid or after a new sync
     * succeeds; if the sync fails, the old list stays on screen and a toast is shown.
     */
    @Override
    public void reloadItems() {
        if (getActivity() == null) {
            return;
        }
        ServerTimeManager serverTimeManager = ServerTimeManager.getInstance(getActivity());
        if (serverTimeManager.isSyncValid()) {
            restartLoader();
        } else {
            serverTimeManager.syncServerTime(
                    () -> {
                        String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                                serverTimeManager.getServerTime(), serverTimeManager.getLocalTime());
                        restartLoader();
                    },
                    () -> {
                        if (getActivity() != null) {
                            ToastUtils.show(getActivity(), getString(R.string.error_sync_server_time_failed));
                        }
                    });
        }
    }

    /**
     * Restarting loader 0 throws away any load in progress and starts a new ItemLoader through
     * onCreateLoader.
     */
    public void restartLoader() {
        if (getActivity() != null) {
            getLoaderManager().restartLoader(0, null, this);
            refreshed = true;
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Tourney>> loader, List<Tourney> data) {
        adapter.setItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Tourney>> loader) {
    }

    /**
     * Runs on the loader's background thread and keeps the context it was built with for database
     * and server calls.
     */
    public static class ItemLoader extends AsyncLoader<List<Tourney>> {
        Context context;

        public ItemLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public List<Tourney> loadInBackground() {
            // For states 1 and 2, nothing changes unless getRealState differs from the stored
            // state. When it does, the tourney is fetched from the server again, the database
            // state is adopted, and the state is then raised to the computed one but never
            // lowered. For example, a stored 1 with real state 2 and database 1 becomes 2, while a
            // database value of 3 stays 3. State 3 is always fetched again and the whole row is
            // replaced by the database copy when there is one. Other states are left as they are.
            try {
                List<Tourney> tourneys = TourneyDB.queryByType(context, 3);

                for (int i = 0; i < tourneys.size(); i++) {
                    Tourney tourney = tourneys.get(i);

                    switch (tourney.getState()) {
                        case 1:
                        case 2: {
                            int state = TourneyManager.getRealState(context, tourney);
                            if (state != tourney.getState()) {
                                refreshTourneyFromServer(tourney);

                                Tourney local = TourneyDB.queryById(context, tourney.id);
                                if (local != null && tourney.state != local.state) {
                                    tourney.state = local.state;
                                }
                                if (tourney.getState() < state) {
                                    tourney.setState(state);
                                }
                                tourneys.set(i, tourney);
                            }
                            break;
                        }

                        case 3:
                            refreshTourneyFromServer(tourney);
                            Tourney fresh = TourneyDB.queryById(context, tourney.id);
                            if (fresh != null) {
                                tourneys.set(i, fresh);
                            }
                            break;
                    }
                }

                return tourneys;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Fetches the tourney again by its invite code and stores the result locally.
        private void refreshTourneyFromServer(Tourney tourney) {
            tourney.getName();
            // The caller reads TourneyDB right after this call returns, so it depends on this
            // callback having already stored the first tourney. A null or empty reply leaves the
            // database unchanged, and the caller then keeps the values it already had.
            CmdEnterTourney.postSync(getContext(), tourney.inviteCode, tourneys -> {
                if (tourneys != null && !tourneys.isEmpty()) {
                    Tourney updated = tourneys.get(0);
                    TourneyDB.update(context, updated, true);
                }
            });
        }
    }

}
