/*
 * Displays the ranking of one tourney passed in the intent, the signed-in user's own standing, and
 * lets the user claim a prize. onCreate reads the Tourney, sets column labels by score type, and
 * either loads results at once or, for a tourney whose state is below 4, shows a countdown from a
 * Timer whose ticks are posted to the main-thread Handler and triggers the first load when it runs
 * out. restartLoader fetches pages from the server; the first page's head entry is the user's own
 * result, shown by showMyResult, and the rest fill the shared results list behind the ListView,
 * with further pages requested when the list is scrolled to its end. GetAwardTask claims the prize
 * off the main thread and reports the outcome in a dialog or toast.
 */
package velnelia.fishgame.ui.tourney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import velnelia.fishgame.MainApp;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.command.CmdQueryTourneyAward;
import velnelia.fishgame.network.command.CmdQueryTourneyResult;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.request.QueryTourneyResult;
import velnelia.fishgame.ui.base.ActionSound;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.week.WinnerInfoActivity;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class TourneyResultsActivity extends BaseActivity implements IShareMethod {
    public static final int RELOAD_DELAY = 30 * 1000;
    /**
     * Countdown length in one-second ticks before the first load of a running tourney.
     */
    public static final int REFRESH_INTERVAL = 30;
    /**
     * Fallback for awardPlayers; onCreate overwrites it with the tourney's own value.
     */
    public static final int DEFAULT_AWARD_PLAYERS = 3;

    ListView listView;
    TourneyResultAdapter adapter;
    /**
     * Index of the last visible row, kept by the scroll listener to detect that the list end is on
     * screen.
     */
    private int scrollPosition;

    Tourney tourney;
    int tourneyId;
    int awardPlayers = DEFAULT_AWARD_PLAYERS;
    /**
     * Holds all loaded ranking rows in display order; item clicks index into it, so it must match
     * the adapter's rows.
     */
    List<TourneyResult> results = new ArrayList<TourneyResult>();
    /**
     * Head entry of the first page; stays null until a first page with ranking rows arrives.
     */
    TourneyResult myResult;
    int tourneyType;
    String creator;

    /**
     * Offset of the page currently requested; 0 means the first page, which replaces the list
     * instead of appending.
     */
    private int loaderOrder = 0;
    /**
     * Incremented on every request; a response is only applied if its captured value still
     * matches, so late replies to older requests are dropped.
     */
    private int loaderSeq = 0;
    /**
     * True while a request is pending; stops the scroll listener from firing a second page request
     * meanwhile.
     */
    private boolean loadingPage = false;
    private int countDown = REFRESH_INTERVAL;
    /**
     * Created on the thread that builds the activity, so ticks sent from the Timer's own thread
     * are handled where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    countDown --;
                    // Starting from 30, the first tick shows 00:29 and the thirtieth shows 00:00;
                    // the thirty-first drives countDown to -1, stops the timer and loads the
                    // results.
                    if(countDown < 0) {
                        // A cancelled Timer cannot be scheduled again, so this countdown runs once
                        // per activity.
                        timer.cancel();
                        finder.setVisibility(R.id.layout_tourney_state, View.INVISIBLE);
                        restartLoader();
                    } else {
                        finder.setText(R.id.tv_count_down_timer, String.format("00:%02d", countDown));
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // run executes on the Timer thread, so it only posts a message and leaves all view
            // changes to the handler.
            Message message = new Message();
            message.what = MSG_TIMER;
            handler.sendMessage(message);
        }
    };
    Timer timer = new Timer();
    public static final int MSG_TIMER = 1;

    ViewFinder finder;
    private ActionSound actionSound;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_results);
        
        MainApp app = (MainApp) getApplication();
        actionSound = app.getActionSound();

        tourney = (Tourney) getIntent().getSerializableExtra("tourney");
        // onCreate requires the intent extra "tourney"; without it tourney is null and this line
        // throws.
        tourney.toString();
        tourneyId = tourney.getId();
        awardPlayers = tourney.getAwardPlayers();
        creator = tourney.getCreator();
        tourneyType = tourney.getType();

        finder = new ViewFinder(this);
        finder.setText(R.id.tv_title, tourney.getName());
        finder.setVisibility(R.id.btn_share, View.GONE);
        if(tourney.scoreType == 3) {
        	finder.setText(R.id.iv_my_weight, R.string.label_red_fish_num);
        }
        
        Button btnAward = finder.find(R.id.btn_get_award);
        btnAward.setVisibility(View.GONE);
        // Type 1 tourneys with a named award open the winner info screen instead of claiming a
        // score prize through GetAwardTask.
        btnAward.setOnClickListener(v -> {

			if (tourney.getType() == 1 && !TextUtils.isEmpty(tourney.getAwardName())) {
				tourney.getAwardName();
				Intent intent = new Intent(TourneyResultsActivity.this, WinnerInfoActivity.class);
				intent.putExtra("hasPrize", true);
				startActivity(intent);
			} else {
				new GetAwardTask().execute();
			}
		});
        
        finder.onClick(R.id.btn_refresh, v -> {
			// Ignores rapid repeat taps so a burst of clicks does not fire several reloads; each
			// reload still supersedes the previous one through loaderSeq.
			if (UiUtils.isFastClick()) return;
			restartLoader();
		});

		// Score type 3 relabels the weight column, while types 2 and 4 relabel the count column;
		// the adapter fills those columns to match.
		switch (tourney.scoreType) {
		case 3:
			finder.setText(R.id.txtWeight, getString(R.string.column_fish_red));
			break;
		case 2:
			finder.setText(R.id.txtNum, getString(R.string.column_fish_type));
			break;
		case 4:
			finder.setText(R.id.txtNum, getString(R.string.column_fish_type));
			break;
		default:
			break;

		}
        
        showGuessResult();
        
        listView = finder.find(R.id.list);
        adapter = new TourneyResultAdapter(this, awardPlayers, tourney.scoreType);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Example: with rows 15 to 20 visible, firstVisibleItem 15 and visibleItemCount 6
                // give 20, the last visible row index.
                scrollPosition = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fires only once scrolling stops with the last adapter row visible and no request
                // pending; the current row count is used as the offset, so 20 loaded rows request
                // order 20.
                if (!loadingPage && scrollPosition == adapter.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //load next page
                    restartLoader(results.size());
                }
            }

        });
        listView.setOnItemClickListener((AdapterView<?> parent,  View view, int position, long id) -> {
        	TourneyResult result = results.get(position);
            // An IMEI of "-1" marks an unregistered player and a loginType of -1 a player who is
            // not logged in; only other rows open the user info dialog.
            if (TextUtils.equals(result.IMEI, "-1")) {
                ToastUtils.show(TourneyResultsActivity.this, getString(R.string.error_user_not_registered));
            } else if (result.loginType == -1) {
                showToast(R.string.error_no_login);
            } else {
                UserInfoDialog dialog = UserInfoDialog.createDialog(TourneyResultsActivity.this, result.IMEI);
                dialog.show();
            }
        });

        // States below 4 show the countdown and load nothing until it ends; any other state loads
        // the first page immediately.
        if (tourney.getState() < 4) {
            finder.setVisibility(R.id.layout_tourney_state, View.VISIBLE);
            finder.setVisibility(R.id.btn_get_award, View.GONE);
            finder.setVisibility(R.id.btn_share, View.GONE);
            countDown = REFRESH_INTERVAL;
            timer.schedule(timerTask, 1000, 1000);
        } else {
            finder.setVisibility(R.id.layout_tourney_state, View.INVISIBLE);
            restartLoader();
        }

		// Tourneys whose name ends with either of these suffixes, or of type 1, show the button
		// that opens the fight list.
		if (tourney.getName().endsWith("[战]") || tourney.getName().endsWith("[F]")) {
			finder.setVisibility(R.id.btn_fight_change, View.VISIBLE);
		} else {
			finder.setVisibility(R.id.btn_fight_change, tourney.getType() == 1 ? View.VISIBLE : View.GONE);
		}

        finder.onClick(R.id.btn_fight_change, () -> {
        	Intent intent = new Intent();
        	intent.setClass(this, TourneyFightListActivity.class);
        	intent.putExtra("tourney_id", tourney.id);
        	startActivity(intent);
        });
    }

    /**
     * Reloads from the first page, which also refreshes the user's own result.
     */
    public void restartLoader() {
        restartLoader(0);
    }

    /**
     * order is the row offset to fetch; 0 restarts the ranking and any other value appends the
     * next page.
     */
    public void restartLoader(final int order) {
        String.format("restartLoader(), order: %d", order);
        loaderOrder = order;
        loadingPage = true;
        final int seq = ++loaderSeq;

        ConfigManager configManager = ConfigManager.getInstance(this);
        QueryTourneyResult param = new QueryTourneyResult();
        param.tourneyId = tourneyId;
        param.order = order;
        param.userId = configManager.getUserId();
        // The callback checks seq against loaderSeq so only the newest request changes state; an
        // older reply leaves loadingPage set by the newer request.
        CmdQueryTourneyResult.post(this, param, resultSets -> {
        	if (seq != loaderSeq) return;
        	loadingPage = false;
        	// A first page holding only the user's own entry is ignored, so an empty ranking does
        	// not clear rows already shown; later pages are applied at any size, though a null
        	// reply is always skipped.
        	if (resultSets != null && (resultSets.size() > 1 || loaderOrder != 0)) {
        		String.format("return tourney result: %d", resultSets.size());
        		finder.setVisibility(R.id.layout_tourney_state, View.INVISIBLE);

        		// on the first page, the first entry is the current user's result
        		if (loaderOrder == 0) {
        			results.clear();
        			myResult = resultSets.get(0);
        			resultSets.remove(0);
    				showMyResult();
        		}

        		results.addAll(resultSets);
        		// The adapter is given the whole accumulated list each time, so appended pages
        		// show below earlier ones.
        		adapter.setItems(results);
        	}
        });
    }

    /**
     * With no own result the place reads as not joined, both counts as 0, and the award button is
     * hidden.
     */
    private void showMyResult() {
        if (myResult == null) {
            finder.setText(R.id.tv_place, getString(R.string.hint_tourney_not_join));
            finder.setText(R.id.tv_num, "0");
            finder.setText(R.id.tv_weight, "0");

            finder.setVisibility(R.id.btn_get_award, View.GONE);
        } else {
            String.format("myResult: %d, %s, %s, place: %d", myResult.id, myResult.IMEI, myResult.username, myResult.place);
            boolean canGetAward = false;
            // A place of 0 or less means the user has no ranking position, so the share button
            // stays hidden.
            if (myResult.place > 0) {
                finder.setText(R.id.tv_place, String.format(getString(R.string.hint_tourney_place_text), myResult.place));

                // The share button is shown only when sharing is enabled; its click opens a
                // ShareWindow that reads getShareStr.
                if(PaymentManager.getInstance().isShareEnabled(this))
                {
                	finder.setVisibility(R.id.btn_share, View.VISIBLE);
    				finder.onClick(R.id.btn_share, view -> {
    	    			new ShareWindow(this, this).show(view);
    	    		});
                }
                else
                {
                	finder.setVisibility(R.id.btn_share, View.GONE);
                }

            } else {
                finder.setText(R.id.tv_place, getString(R.string.hint_tourney_not_join));

                finder.setVisibility(R.id.btn_share, View.GONE);
            }

            // For score types other than 3 the award needs a place from 1 to awardPlayers; for
            // example, with 3 award places, place 2 qualifies and place 4 does not.
            if (tourney.scoreType != 3) {
                finder.setText(R.id.tv_num, String.format("%d", myResult.num));
                finder.setText(R.id.tv_weight, String.format("%dg", myResult.weight));

                if (myResult.place <= awardPlayers && myResult.place > 0) {
                    canGetAward = true;
                }
			} else {
				finder.setText(R.id.tv_num, String.format("%d", myResult.num));
				finder.setText(R.id.tv_weight, String.format("%d", myResult.validNum));

				// For score type 3 any positive validNum qualifies, regardless of place.
				canGetAward = myResult.validNum > 0;
			}

			// The tourney creator always sees the award button; everyone else sees it only when
			// eligible.
			if (!TextUtils.equals(ConfigManager.getInstance(this).getUserId(), creator) && !canGetAward) {
				finder.setVisibility(R.id.btn_get_award, View.GONE);
			} else {
				finder.setVisibility(R.id.btn_get_award, View.VISIBLE);
			}
        }
    }
    
    /**
     * Only score type 4 shows the award coin column and the guess result and hides the own-result
     * panel; a guessFishWeight of 0 or less hides the guess layout.
     */
    private void showGuessResult() {
    	
    	if(tourney.scoreType == 4) {
    		
    		finder.setVisibility(R.id.txtAwardCoin, View.VISIBLE);
    		
    		finder.setVisibility(R.id.layout_my_result, View.GONE);
    		
    		if(tourney.guessFishWeight > 0) {
    			finder.setText(R.id.tv_fish_type, FishManager.getFishName(tourney.guessFishType));
    			finder.setText(R.id.tv_guess_weight, Integer.toString(tourney.guessFishWeight));
    			finder.setVisibility(R.id.tv_fish_type, View.VISIBLE);
    			finder.setVisibility(R.id.tv_guess_weight, View.VISIBLE);
    		} else {
    			finder.setText(R.id.tv_fish_type, "未公布");
    			finder.setText(R.id.tv_guess_weight, "未公布");
    			finder.setVisibility(R.id.layout_guess_result, View.GONE);
    		}
    	} else {
    		finder.setVisibility(R.id.layout_guess_result, View.GONE);
    		finder.setVisibility(R.id.txtAwardCoin, View.GONE);
    	}
    }

    /**
     * Claims the prize on a worker thread; a positive result is the awarded amount, 0 means
     * already claimed, and -1 covers a null reply or any exception.
     */
    public class GetAwardTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TourneyResultsActivity.this,
                    TourneyResultsActivity.this.getString(R.string.hint_dialog_please_wait),
                    TourneyResultsActivity.this.getString(R.string.hint_tourney_getting_award), true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try 
            {
                Integer result = CmdQueryTourneyAward.postDirect(TourneyResultsActivity.this, tourneyId);
                if (result == null) {
                    return -1;
                } else {
                    return result;
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {

            // The progress dialog is only dismissed while the activity is not finishing, so a
            // closed screen is not touched.
            if (!isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            ConfigManager configMgr = ConfigManager.getInstance(TourneyResultsActivity.this);
            DataManager dataManager = DataManager.getInstance(TourneyResultsActivity.this);
            // A positive amount is credited locally through prizeScore, reported to the server,
            // announced in a dialog, and played as action sound 15 unless music is masked.
            if (integer > 0) {
                dataManager.prizeScore(integer);
                CmdReportFishGain.post(TourneyResultsActivity.this);
                CustomDialog.Builder builder = new CustomDialog.Builder(TourneyResultsActivity.this)
                .setMessage(String.format(getString(R.string.hint_tourney_get_award_successful), integer))
                .setPositiveButton((dialog, which) -> {
					if (!getOuterActivity().isFinishing()) dialog.dismiss();
				});
				if(!isFinishing()) builder.create().show();
                
                if(!configMgr.isMaskMusic() && actionSound != null) {
            		actionSound.play(15);
            	}
            } else if (integer == 0) {
            	CustomDialog.Builder builder = new CustomDialog.Builder(TourneyResultsActivity.this)
                .setMessage(String.format(getString(R.string.hint_tourney_award_already_got), integer))
                .setPositiveButton((dialog, which) -> {
					if (!getOuterActivity().isFinishing()) dialog.dismiss();
				});
				if(!isFinishing()) builder.create().show();
            } else {
                ToastUtils.show(TourneyResultsActivity.this, getString(R.string.error_network_failed));
            }
        }
        
		private TourneyResultsActivity getOuterActivity() {
			return TourneyResultsActivity.this;
		}
    }

    /**
     * Inner class so populateView can read the activity's tourney for award place limits.
     */
    public class TourneyResultAdapter extends SingleTypeAdapter<TourneyResult> {

        private int imageWidth = 0;
        private int imageHeight = 0;
        int awardPlayers;
        int scoreType;

        public TourneyResultAdapter(Context context, int awardPlayers, int scoreType) {
            super(context, R.layout.item_tourney_result);
            this.awardPlayers = awardPlayers;
            this.scoreType = scoreType;
            // Medal size scales with screen width; at 1080 pixels the width is 86 and the height
            // 86 * 116 / 69 = 144.
            imageWidth = (int) (PubUnit.phoneWidth * 0.08);
            imageHeight = imageWidth * 116 / 69;
        }

        @Override
        protected int[] getIds() {
            return new int[] {
                    R.id.txtOrder,
                    R.id.imgOrder,
                    R.id.txtName,
                    R.id.txtWeight,
                    R.id.txtNum,
                    R.id.iv_level,
                    R.id.txtAwardCoin
            };
        }

        @Override
        protected void populateView(int position, TourneyResult item) {
            // Text colours are set on every bind before the branch logic, so each row starts from
            // the same colours.
            textView(0).setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            textView(2).setTextColor(getResources().getColor(R.color.tourney_sort_item_name));
            textView(3).setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            textView(4).setTextColor(getResources().getColor(R.color.tourney_sort_item_white));

            // Places of 0 or less show an empty order cell; positive places show a medal or the
            // number.
            if (item.place > 0) {
            	// In score type 3 any row with validNum above 0 gets the plain medal, whatever its
            	// place; the rest show the place number.
            	if (scoreType == 3) {
            		if (item.validNum > 0) {
            			setGone(0, true);
            			setGone(1, false);
            			PubUnit.adjustImage(imageView(1), imageWidth, imageHeight);
    					imageView(1).setImageResource(R.drawable.ic_medal_normal_small);
            		} else {
            			setGone(0, false);
            			setGone(1, true);
            			setText(0, Integer.toString(item.place));
            		}
            	} else if (item.place <= tourney.awardPlayers) {
                    setGone(0, true);
                    setGone(1, false);
                    PubUnit.adjustImage(imageView(1), imageWidth, imageHeight);

                    switch (item.place) {
                        case 1:
                            imageView(1).setImageResource(R.drawable.ic_medal_gold_small);
                            break;
                        case 2:
                            imageView(1).setImageResource(R.drawable.ic_medal_silver_small);
                            break;
                        case 3:
                            imageView(1).setImageResource(R.drawable.ic_medal_copper_small);
                            break;
                        default:
                            imageView(1).setImageResource(R.drawable.ic_medal_normal_small);
                            break;
                    }
                } else {
                    setGone(0, false);
                    setGone(1, true);
                    setText(0, Integer.toString(item.place));
                }
            } else {
                setGone(0, false);
                setGone(1, true);
                setText(0, "");
            }

            // Name width is capped at 35 percent of screen width, for example 378 pixels at 1080.
            int size = (int) (PubUnit.phoneWidth * 0.35);
            textView(2).setMaxWidth(size);

            setText(2, item.username);
            // The award coin column is only shown for score type 4, matching showGuessResult.
            textView(6).setVisibility(scoreType == 4 ? View.VISIBLE : View.GONE);
            
            switch (scoreType) {
			case 2:
				setText(3, Integer.toString(item.weight));
				// In score type 2 the num field is treated as a fish type and shown as its fish
				// name.
				setTextRes(4, FishManager.getFishName(item.getNum()));
				break;
			case 3:
				setText(3, Integer.toString(item.validNum));
				setText(4, Integer.toString(item.getNum()));
				break;
			case 4:
				// Score type 4 shows the fish name, the weight, and validWeight in the award coin
				// column.
				setTextRes(4, FishManager.getFishName(item.num));
				setText(3, Integer.toString(item.getWeight()));
				setText(6,  Integer.toString(item.validWeight));
				break;
			default:
				setText(3, Integer.toString(item.weight));
				setText(4, Integer.toString(item.getNum()));
				break;
			}

            imageView(5).setVisibility(View.VISIBLE);
            // Levels 7 to 10 each show their own head icon; any other level hides the icon.
            switch (item.level) {
                case 7:
                    imageView(5).setImageResource(R.drawable.ic_head_mo);
                    break;
                case 8:
                    imageView(5).setImageResource(R.drawable.ic_head_xian);
                    break;
                case 9:
                    imageView(5).setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    imageView(5).setImageResource(R.drawable.ic_head_zun);
                    break;
                default:
                    imageView(5).setVisibility(View.GONE);
                    break;
            }
        }
    }

	@Override
	protected void onDestroy() {
		// Stops further ticks and drops any queued tick so the handler does not touch views or
		// start a load after destruction.
		timer.cancel();
		handler.removeMessages(MSG_TIMER);
		super.onDestroy();
	}

	@Override
	public String getShareStr(int type) {
		// Returns an empty string while no own result has loaded; otherwise the text holds the
		// tourney name and the user's place.
		String text = "";
		if(null != myResult)
			text = String.format(getString(R.string.hint_share_tourney_result), tourney.getName(), myResult.place);
		return text;
	}
}
