/*
 * Runs the tournament entry flow on the client. It checks the player's name and the tournament's
 * configured and time-based state, asks the server whether the player may enter, then either
 * starts the game or sells a ticket first. Buying a ticket deducts the fee locally and reports it
 * with CmdReportFishGain. Only a zero error code stores the tournament and a local result row for
 * the user; a nonzero code gives the fee back. The local result row for a tourney and user is what
 * later marks the player as already holding a ticket. The time-based state uses server time
 * whenever a context is given.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Set;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.command.CmdCheckEnterTourney;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.NetCmdResultRunnable;
import velnelia.fishgame.network.data.CheckEnterTourneyData;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.ui.service.NotifyUtils;
import velnelia.fishgame.ui.tourney.TourneyBuyTicketDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 赛事管理类，活动管理类
 */
public class TourneyManager
{
	/**
	 * 购买比赛门票
	 * @param context
	 * @param tourney
	 * @param successRunnable
	 * @param failedRunnable
	 */
	public static void buyTicket(final Activity context, final Tourney tourney, final Runnable successRunnable, final Runnable failedRunnable)
	{
		final DataManager dataManager = DataManager.getInstance(context);
		final ConfigManager configManager = ConfigManager.getInstance(context);
		//没钱
		if(dataManager.getAllScore() < tourney.getFee())
		{
			// When the total score is below the fee, this shows the no-money dialog and returns
			// before anything is deducted, so neither callback runs.
			NoMoneyDialog.createDialog(context, 7).show();
			return;
		}
		//扣掉入场费
		dataManager.spendMoney(tourney.getFee());
		//本地和服务器同时成功，才算成功，否者失败
		if(!dataManager.dataIsValid("TourneyManager.buyTicket"))
		{
			// Stops here if the local data fails the validity check that runs right after the
			// deduction. No report is posted and neither callback runs.
			return;
		}
		//上报服务器，扣款成功
		CmdReportFishGain.post(context, new NetCmdResultRunnable()
		{
			@Override
			public void run(int errCode)
			{
				// Zero means the server accepted the deduction. Any other code takes the else
				// branch: it adds the fee back by spending its negative, shows the mapped error
				// text and runs failedRunnable if one is given.
				if(errCode == 0)
				{
					//服务器也报ok了
					TourneyDB.insert(context, tourney, true);
					// The result row keyed by tourney id and user id is what enterTourney later
					// queries to decide that the user already has a ticket.
					TourneyResultLocal localData = new TourneyResultLocal();
					localData.setTourneyId(tourney.getId());
					localData.setUserId(configManager.getUserId());
					long rowId = TourneyResultLocalDB.insert(context, localData, true);
					// A positive row id means the local result row was written; the notification
					// bookkeeping below is skipped otherwise.
					if(rowId > 0)
					{
						//如果当前比赛要在3分钟内开始，不为该比赛设置通知
						if(tourney.getStartTime() - System.currentTimeMillis() < 3L * 60L * 1000L)
						{
							// The tourney id joins the saved set of notified tourneys, so no start
							// notification is raised for it. Example: a start 120,000 ms away is
							// under 180,000, so it is added. A start already in the past gives a
							// negative difference and is added too.
							Set<Integer> notifiedTourneys = NotifyUtils.loadNotifiedTourneys(context);
							notifiedTourneys.add(tourney.id);
							NotifyUtils.saveNotifiedTourneys(context, notifiedTourneys);
						}
						String.format("Buy tourney ticket successful. Tourney: %s, Type: %d",
								tourney.getName(), tourney.getType());
					}
					// successRunnable runs on any zero error code, whether or not the local row
					// was inserted.
					if(successRunnable != null)
					{
						successRunnable.run();
					}
				}
				else
				{
					//还原扣款
					dataManager.spendMoney(-tourney.getFee());
					String.format("Buy tourney ticket failed. Tourney: %s, Type: %d",
							tourney.getName(), tourney.getType());
					ToastUtils.show(context, NetworkManager.getErrorMessageId(errCode));
					if(failedRunnable != null)
					{
						failedRunnable.run();
					}
				}
			}
		});

	}
	/**
	 * 判断当前赛事时间状态
	 * @return 1:未开始 2:进行中 3:已完成
	 */
	public static int getRealState(Context context, Tourney tourney)
	{
		// Falls back to device time only when no context is given; otherwise the server-adjusted
		// time from ServerTimeManager decides the state.
		long now = System.currentTimeMillis();
		if(context != null)
		{
			now = ServerTimeManager.getInstance(context).getServerNow();
		}
		//已完成
		if(now > tourney.getStartTime() + tourney.duration * 60L * 1000L)
		{
			// duration is in minutes. Example: start T with duration 30 counts as finished only
			// once now is later than T + 1,800,000 ms. At exactly the start or exactly that end
			// the method still returns 2.
			return 3;
		}
		else if(now < tourney.getStartTime()) //未开始
		{
			return 1;
		}
		else //进行中
		{
			return 2;
		}
	}
	/**
	 * 获取当前赛事，玩家从头玩到实际尾的费用(钱币数量)
	 * @param context
	 * @return -1:出错
	 */
	public static int getTourneyFee(Context context, Tourney tourney)
	{
		// The fee is the pond's day price plus prize times the number of awarded players; e.g.
		// price 100, prize 20 and 3 players give 160. The result is -1 when the pond id has no row
		// in FishPondDB.
		FishPond pond = FishPondDB.queryById(context, tourney.getPondId());
		if(pond == null)
		{
			return -1;
		}
		return pond.getPriceDay() + tourney.getPrize() * tourney.getAwardPlayers();
	}
	/**
	 * 进入比赛。注意：需要连接好网络
	 * 内部会显示错误提示
	 * @param dialogContainer
	 * @param tourney
	 * @return true - 开始进入流程 false-错误，不开始进入流程
	 */
	public static boolean enterTourney(final Activity dialogContainer, final Tourney tourney)
	{
		tourney.getName();
		// Returns false without any toast when there is no activity to show dialogs on.
		if(dialogContainer == null)
		{
			return false;
		}
		final DataManager dataManager = DataManager.getInstance(dialogContainer);
		final ConfigManager configManager = ConfigManager.getInstance(dialogContainer);
		//无有效的usernname
		if(TextUtils.isEmpty(configManager.getUserName().trim()))
		{
			// A user name that is empty or only whitespace blocks entry.
			ToastUtils.show(dialogContainer, dialogContainer.getString(R.string.dialog_tourney_not_set_user_name));
			return false;
		}
		//比赛配置状态错误，不能参加(前端显示)
		if(tourney.getState() != 1
				&& tourney.getState() != 2)
		{
			// Only configured states 1 and 2 may be joined.
			ToastUtils.show(dialogContainer, dialogContainer.getString(R.string.error_tourney_wrong_state_to_join));
			return false;
		}
		//当前真实时间状态错误，不能参加(可根据服务器时间调整，影响进比赛)
		int realState = TourneyManager.getRealState(dialogContainer, tourney);
		// A tourney whose end has passed by server time gives 3 and is refused, even if its
		// configured state is still 1 or 2.
		if(realState != 1
				&& realState != 2)
		{
			ToastUtils.show(dialogContainer, dialogContainer.getString(R.string.error_tourney_wrong_state_to_join));
			return false;
		}
		//向服务器发起检查
		CheckEnterTourneyData data = new CheckEnterTourneyData();
		// The request carries the player's fish count, the tourney id and the user id. The outcome
		// is handled only in the callback, so the true returned below means the check was sent,
		// not that the game started.
		data.fishNum = dataManager.getFishNum();
		data.tourneyId = tourney.id;
		data.userId = configManager.getUserId();
		CmdCheckEnterTourney.post(dialogContainer, data, new OnSimpleDone()
		{
			@Override
			public void onQueryDone(final int errCode)
			{
				if(dialogContainer == null)
				{
					return;
				}
				// Handling is posted to the UI thread because it shows dialogs and toasts and
				// starts an activity.
				dialogContainer.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A nonzero code only shows the mapped error toast.
						if(errCode == 0)
						{
							//当前用户有没有订票
							TourneyResultLocal resultLocal = TourneyResultLocalDB.queryById(dialogContainer,
									tourney.getId(),
									configManager.getUserId());
							// No local result row means no ticket yet: a paid tourney shows the
							// buy dialog, and a free one writes the row itself and starts. An
							// existing row starts the game straight away.
							if(resultLocal == null)
							{
								if(tourney.getFee() > 0)
								{
									//没入场券，弹对话框
									final TourneyBuyTicketDialog buyDialog = TourneyBuyTicketDialog.createDialog(dialogContainer, tourney);
									buyDialog.setOnBuyClicked(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											// The dialog is dismissed before buying. The game
											// starts only from the success callback; the failure
											// callback is null, so a failed purchase ends with
											// buyTicket's own toast.
											buyDialog.dismiss();
											buyTicket(dialogContainer, tourney, new Runnable()
											{
												@Override
												public void run()
												{
													WaitingActivity.startGame(dialogContainer, tourney);
												}
											}, null);
										}
									});
									buyDialog.show();
								}
								else
								{
									// Free entry writes only the result row; unlike buyTicket, no
									// TourneyDB row is inserted here.
									TourneyResultLocal localData = new TourneyResultLocal();
									localData.setTourneyId(tourney.getId());
									localData.setUserId(configManager.getUserId());
									long rowId = TourneyResultLocalDB.insert(dialogContainer, localData, true);
									String.format("Tourney Fee is 0, insert TourneyResultLocal directy, inserted: %d", rowId);
									WaitingActivity.startGame(dialogContainer, tourney);
								}
							}
							else
							{
								WaitingActivity.startGame(dialogContainer, tourney);
							}
						}
						else
						{
							ToastUtils.show(dialogContainer, NetworkManager.getErrorMessageId(errCode));
						}
					}
				});
			}
		});
		return true;
	}
	/**
	 * 进入比赛。注意：需要连接好网络
	 * 内部会显示错误提示
	 * @param dialogContainer
	 * @param tourney
	 * @return true - 开始进入流程 false-错误，不开始进入流程
	 */
	public static boolean enterTourney(final DialogFragment dialogContainer, final Tourney tourney)
	{
		tourney.toString();
		// The fragment must be attached to an activity, which supplies the context, toasts and
		// dialogs.
		if(dialogContainer == null || dialogContainer.getActivity() == null)
		{
			return false;
		}
		final DataManager dataManager = DataManager.getInstance(dialogContainer.getContext());
		final ConfigManager configManager = ConfigManager.getInstance(dialogContainer.getContext());
		//无有效的usernname
		if(TextUtils.isEmpty(configManager.getUserName().trim()))
		{
			ToastUtils.show(dialogContainer.getActivity(), dialogContainer.getString(R.string.dialog_tourney_not_set_user_name));
			return false;
		}
		//比赛配置状态错误，不能参加(前端显示)
		if(tourney.getState() != 1
				&& tourney.getState() != 2)
		{
			ToastUtils.show(dialogContainer.getActivity(), dialogContainer.getString(R.string.error_tourney_wrong_state_to_join));
			return false;
		}
		//当前真实时间状态错误，不能参加(可根据服务器时间调整，影响进比赛)
		int realState = TourneyManager.getRealState(dialogContainer.getActivity(), tourney);
		if(realState != 1
				&& realState != 2)
		{
			ToastUtils.show(dialogContainer.getActivity(), dialogContainer.getString(R.string.error_tourney_wrong_state_to_join));
			return false;
		}
		//向服务器发起检查
		CheckEnterTourneyData data = new CheckEnterTourneyData();
		data.fishNum = dataManager.getFishNum();
		data.tourneyId = tourney.id;
		data.userId = configManager.getUserId();
		CmdCheckEnterTourney.post(dialogContainer.getContext(), data, new OnSimpleDone()
		{
			@Override
			public void onQueryDone(final int errCode)
			{
				// The fragment may have been detached while the request was pending; the response
				// is dropped then.
				if(dialogContainer.getActivity() == null)
				{
					return;
				}
				dialogContainer.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(errCode == 0)
						{
							//当前用户有没有订票
							TourneyResultLocal resultLocal = TourneyResultLocalDB.queryById(dialogContainer.getActivity(),
									tourney.getId(),
									configManager.getUserId());
							// With no local result row, scoreType 4 skips the ticket flow by
							// inserting the tourney and result rows and starting the game,
							// whatever the fee. The Activity overload has no such branch. Other
							// types follow the same fee rule as the Activity overload.
							if(resultLocal == null)
							{
								//猜鱼比赛，不用买票直接进入
								if(tourney.scoreType == 4)
								{
									//只要存了就显示，不用管服务器业务处理结果
									TourneyDB.insert(dialogContainer.getActivity(), tourney, true);
									TourneyResultLocal localData = new TourneyResultLocal();
									localData.setTourneyId(tourney.getId());
									localData.setUserId(configManager.getUserId());
									long rowId = TourneyResultLocalDB.insert(dialogContainer.getActivity(), localData, true);
									String.format("Guess Fish Tourney, insert TourneyResultLocal directy, inserted: %d", rowId);
									// Starts with the fragment itself rather than its activity.
									// The return keeps the fee branch below from running.
									WaitingActivity.startGame(dialogContainer, tourney);
									return;
								}

								if(tourney.getFee() > 0)
								{
									//没入场券，弹对话框
									final TourneyBuyTicketDialog buyDialog = TourneyBuyTicketDialog.createDialog(dialogContainer.getActivity(), tourney);
									buyDialog.setOnBuyClicked(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											buyDialog.dismiss();
											buyTicket(dialogContainer.getActivity(), tourney, new Runnable()
											{
												@Override
												public void run()
												{
													WaitingActivity.startGame(dialogContainer, tourney);
												}
											}, null);
										}
									});
									buyDialog.show();
								}
								else
								{
									TourneyResultLocal localData = new TourneyResultLocal();
									localData.setTourneyId(tourney.getId());
									localData.setUserId(configManager.getUserId());
									long rowId = TourneyResultLocalDB.insert(dialogContainer.getActivity(), localData, true);
									String.format("Tourney Fee is 0, insert TourneyResultLocal directy, inserted: %d", rowId);
									WaitingActivity.startGame(dialogContainer, tourney);
								}
							}
							else
							{
								WaitingActivity.startGame(dialogContainer, tourney);
							}
						}
						else
						{
							ToastUtils.show(dialogContainer.getActivity(), NetworkManager.getErrorMessageId(errCode));
						}
					}
				});
			}
		});
		return true;
	}
}
