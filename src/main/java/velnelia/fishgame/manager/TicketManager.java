/*
 * Handles fishing-pond tickets: it decides whether a pond needs one, buys one with the player's
 * coins, finds the latest or currently valid ticket in the local ticket table, builds display
 * text, and cashes out fish caught on a bet ticket. A purchase takes the coins locally first and
 * then waits for a server callback; the ticket is inserted only on success, and every failure path
 * gives the coins back. Validity is judged from server time in the Asia/Shanghai zone. A day
 * ticket bought in the last five minutes before midnight is dated into the next day, and
 * getTicketValid accepts that date. Static helpers take a Context on each call, while instance
 * methods use the application context held by the singleton.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.db.PondTicketDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.intf.TicketManagerIntf;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdReportBuyTicket;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdReportFishSale;
import velnelia.fishgame.network.command.NetCmdResultRunnable;
import velnelia.fishgame.network.request.BuyTicketData;
import velnelia.fishgame.network.request.FishSaleData;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.utils.CommonUtils;
import velnelia.fishgame.utils.ToastUtils;

/**
 * Instance methods implement TicketManagerIntf by delegating to the static helpers with the stored
 * application context.
 */
public class TicketManager implements TicketManagerIntf
{
	/**
	 * Minutes before midnight in which a day-ticket purchase is moved forward; getTicketValid uses
	 * the same lookahead so such a ticket counts as today's.
	 */
	public static final int TIME_TICKET_ALLOW_RANGE = 5;	// 门票结束倒计时，允许的浮动时间范围（单位：分钟）

	public static final long PERIOD_DAY = 24 * 60 * 60;			// 一天的秒数
	public static final long PERIOD_YEAR = 365 * 24 * 60 * 60;	// 一年的秒数
	public static final int HALF_HOUR = 30 * 60 * 1000;	// 半个小时的毫秒数
	/**
	 * Ten minutes per unit; a bet ticket of qty units expires qty times this after purchase.
	 */
	public static final int DURATION_BET = 10 * 60 * 1000;	// 门票时长（单位：毫秒）

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private volatile static TicketManager instance = null;
	private Context appContext;

	/**
	 * Keeps only the application context, so the singleton retains no Activity passed in.
	 */
	private TicketManager(Context context){
		appContext = context.getApplicationContext();
	}

	/**
	 * Success or failure callback for buyTicket; it is not called when the player lacks coins.
	 */
	public interface OnBuyTicketDoneListener
	{
		void onQueryDone();
		void onQueryFailed(int errorCode);
	}
	
	/**
	 * The context argument matters only on the first call; later calls return the existing
	 * instance.
	 */
	public static TicketManager getInstance(Context context){
		if(instance == null){
	        synchronized(TicketManager.class){
	            if(instance == null)
	            	instance = new TicketManager(context);
	        }
	    }

		return instance;
	}
	
	/**
	 * Flow: skip if no ticket is needed, build the ticket and its price, check coins, deduct them,
	 * then post to the server and either insert or refund in the callback.
	 */
	public static void buyTicket(final Activity activity, final FishPond fishPond, final int ticketType, int qty, final OnBuyTicketDoneListener listener)
	{
		// The pond is free, is of type 4, or the player already holds a valid ticket, so success
		// is reported without charging.
		if(!needTicket(activity, fishPond))
		{
			if(listener != null)
				listener.onQueryDone();
			
			return;
		}

		final PondTicket ticket = new PondTicket();

		long now = ServerTimeManager.getInstance(activity).getServerNow();
		if(3 != ticketType)
		{
			// 临近午夜购买时，购买时间顺延若干分钟
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
			cal.setTimeInMillis(now);
			// Example: at 23:57 server time in Shanghai the minute is 57, which is at least 55, so
			// now becomes 00:02 the next day and the ticket is stamped with the next date. Bet
			// tickets (type 3) skip this because they run on their own expiry.
			if(cal.get(Calendar.HOUR_OF_DAY) == 23 && cal.get(Calendar.MINUTE) >= (60 - TicketManager.TIME_TICKET_ALLOW_RANGE))
				now += TIME_TICKET_ALLOW_RANGE * 60 * 1000;
		}

		ticket.setPondId(fishPond.getId());
		ticket.setUserId(ConfigManager.getInstance(activity).getUserId());
		ticket.setTicketType(ticketType);
		ticket.setQuantity(qty);
		ticket.setBuyTime(now);

		switch(ticketType)
		{
		case 1:
			ticket.setPrice(fishPond.getPriceYear());
			break;

		case 2:
			ticket.setPrice(fishPond.getPriceDay());
			break;

		case 3:	// 投注门票
			ticket.setPrice(fishPond.getPriceDay());

			ticket.setUnitTime(DURATION_BET);
			// Example: qty 3 gives an expiry of now + 3 × 600,000 ms, thirty minutes from
			// purchase.
			ticket.setExpireTime(now + qty * DURATION_BET);
			ticket.setExpired(false);
			// Bet tickets store the pond's year price as the per-fish price that getSoldCoin later
			// multiplies.
			ticket.setFishPrice(fishPond.getPriceYear());
			break;

		default:
			// Unknown ticket types cost nothing.
			ticket.setPrice(0);
			break;
		}

		DataManager dataManager = DataManager.getInstance(activity);
		if(dataManager.getAllScore() >= ticket.getTotal())
		{

			// The checksum is computed only after every field of the ticket has been set.
			String md5 = ticket.generateMD5();
			ticket.setMd5(md5);
			// Coins are taken before the network call; each failure branch below adds them back
			// with a negative spend.
			dataManager.spendMoney(ticket.getTotal());
			CmdReportFishGain.post(activity, new NetCmdResultRunnable(){
				public void run(int errorCode) {
					if(errorCode == 0)
					{
						// The ticket is recorded locally only after the server accepted it, and
						// the purchase is reported only when the insert returns a positive value.
						if(PondTicketDB.insert(activity, ticket) > 0)
						{
							ConfigManager cfgData = ConfigManager.getInstance(activity);
							BuyTicketData data = new BuyTicketData();
							data.userId = cfgData.getUserId();
							data.pondId = fishPond.getId();
							data.coins = ticket.getTotal();
							data.quantity = ticket.getQuantity();
							data.price = ticket.getPrice();
							CmdReportBuyTicket.post(activity, data);
	    					
							String.format("Buy ticket successful. Pond: %s, TicketType: %d",
								fishPond.getName(), ticketType);
	    					
							if(listener != null)
								listener.onQueryDone();
						}
						else
						{
							// The server accepted but the local insert failed: refund and report
							// error code -2.
							dataManager.spendMoney(-ticket.getTotal());

							String.format(
									"Buy pond ticket failed. pond id: %d. Can not insert record into local database",
									ticket.getPondId());
							
	    					ToastUtils.show(activity, NetworkManager.getErrorMessageId(-2));

							if(listener != null)
								listener.onQueryFailed(-2);
						}
					}
					else
					{
						// Server error: refund and pass the server's error code to the toast and
						// the listener.
						dataManager.spendMoney(-ticket.getTotal());
						
						String.format("Buy pond ticket failed. pond id: %d", ticket.getPondId());
						ToastUtils.show(activity, NetworkManager.getErrorMessageId(errorCode));
						if(listener != null)
							listener.onQueryFailed(errorCode);
					}
				}
			});
		}
		else	// 金币不足，提示充值
		{
			// Not enough coins: show the recharge dialog; the listener is not notified.
			NoMoneyDialog.createDialog(activity, 7).show();
		}
	}
	/**
	 * 获取鱼塘门票的显示文字
	 */
	public static String getPriceText(Context context, FishPond fishPond)
	{
		// Bet ponds (type 5) show the day and year prices with one of two templates chosen by
		// betType; type 4 shows only the day price.
		StringBuilder text = new StringBuilder();

		switch(fishPond.getPondType())
		{
		case 5:
			if(fishPond.betType != 1) {
				text.append(String.format(context.getString(R.string.hint_pond_bet_price),
						fishPond.getPriceDay(), fishPond.getPriceYear()));
			}
			else {
				text.append(String.format(context.getString(R.string.hint_pond_bet_price_redfish),
						fishPond.getPriceDay(), fishPond.getPriceYear()));
				String.format("getPriceText: betType=1, %s", fishPond.getName());
			}
			break;

		case 4:
			text.append(String.format(context.getString(R.string.hint_pond_farm_price), fishPond.getPriceDay()));
			break;
		// Joins whichever of the day and year prices are positive with a comma, so both set gives
		// "day,year"; if neither is positive, the free text is shown.
		default:
			if(fishPond.getPriceDay() > 0)
				text.append(String.format(context.getString(R.string.hint_price_day), fishPond.getPriceDay()));

			if(fishPond.getPriceYear() > 0)
			{
				if(text.length() > 0)
					text.append(",");

				text.append(String.format(context.getString(R.string.hint_price_year), fishPond.getPriceYear()));
			}

			if(text.length() == 0)
				text.append(context.getString(R.string.hint_price_free));

			break;
		}
		
		return text.toString();
	}
	/**
	 * Returns the most recent ticket whether or not it is still valid: the newest type 3 for bet
	 * ponds, otherwise the newest year ticket, then the newest day ticket, or null if none exists.
	 * Each query is limited to one row in descending buy-time order.
	 */
	public static PondTicket getTicketLast(Context context, FishPond fishPond)
	{
		ConfigManager cfgData = ConfigManager.getInstance(context);
		List<PondTicket> tickets = null;

		if(fishPond.getPondType() == 5)	// 投注塘
		{
			tickets = PondTicketDB.queryAll(context,
					String.format("%s = ? AND %s = ? AND %s = ?",
							"pond_id", "ticket_type", "user_id"),
					new String[]{Integer.toString(fishPond.getId()), Integer.toString(3), cfgData.getUserId()},
					"buy_time DESC", "0,1");
			if(tickets.size() > 0)
				return tickets.get(0);
		}
		else
		{
			Calendar cal = Calendar.getInstance();	// 当前时间日历
			cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			int todayYear = cal.get(Calendar.YEAR);
			int todayDay = cal.get(Calendar.DAY_OF_YEAR);
			String.format("Today: %d, %d", todayYear, todayDay);


			// 查询年票
			tickets = PondTicketDB.queryAll(context,
					String.format("%s = ? AND %s = ? AND %s = ?",
							"pond_id", "ticket_type", "user_id"),
					new String[]{Integer.toString(fishPond.getId()), Integer.toString(1), cfgData.getUserId()},
					"buy_time DESC", "0,1");
			if(tickets.size() > 0)
				return tickets.get(0);

			// 查询日票
			tickets = PondTicketDB.queryAll(context,
					String.format("%s = ? AND %s = ? AND %s = ?",
							"pond_id", "ticket_type", "user_id"),
					new String[]{Integer.toString(fishPond.getId()), Integer.toString(2), cfgData.getUserId()},
					"buy_time DESC", "0,1");
			if(tickets.size() > 0)
				return tickets.get(0);
		}

		return null;
	}

	/**
	 * Builds a bracketed label for the ticket kind; null or unknown types give an empty string.
	 */
	public static String getTicketText(Context context, PondTicket pt)
	{
		if(pt == null)
			return "";

		switch(pt.getTicketType())
		{
		case 1:
			return "(" + context.getString(R.string.hint_ticket_year) + ")";

		case 2:
			return "(" + context.getString(R.string.hint_ticket_day) + ")";

		case 3:
			// Integer division truncates to whole minutes: 150,000 ms left gives 2 and shows the
			// minutes text, while 119,999 ms gives 1 and shows the expiring text, as do negative
			// values after expiry.
			long leftTime = (pt.getExpireTime() - ServerTimeManager.getInstance(context).getServerNow())/ 1000 / 60;	// minutes
			if (leftTime > 1) {
				return "(" + String.format(context.getString(R.string.hint_ticket_bet_time_minute), leftTime) + ")";
			}
			else {
				return "(" + context.getString(R.string.hint_ticket_bet_soon_expire) + ")";
			}


		default:
			return "";
		}
	}
	/**
	 * Like getTicketLast, but returns a ticket only if it is usable now; only the newest ticket of
	 * each type is examined, so an older one is never considered.
	 */
	public static PondTicket getTicketValid(Context context, FishPond fishPond)
	{
		ConfigManager cfgData = ConfigManager.getInstance(context);
		List<PondTicket> allTickets = null;

		if(fishPond.getPondType() == 5)	// 投注塘
		{
			allTickets = PondTicketDB.queryAll(context,
					String.format("%s = ? AND %s = ? AND %s = ?",
							"pond_id", "ticket_type", "user_id"),
					new String[]{Integer.toString(fishPond.getId()), Integer.toString(3), cfgData.getUserId()},
					"buy_time DESC", "0,1");
			if(allTickets.size() > 0)
			{
				PondTicket ticket = allTickets.get(0);
				long now = ServerTimeManager.getInstance(context).getServerNow();
				// A bet ticket is valid strictly before its expiry instant.
				if (now < ticket.getExpireTime())
					return ticket;
			}
		}
		else
		{
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);	// 当前时间日历
			cal.setTimeInMillis(ServerTimeManager.getInstance(context).getServerNow());
			int todayYear = cal.get(Calendar.YEAR);
			int todayDay = cal.get(Calendar.DAY_OF_YEAR);

			// 加上预约用的日历
			Calendar calForward = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);	// 当前时间日历
			// Five minutes ahead of now; near midnight this lands on the next day, matching the
			// date buyTicket gives a ticket bought then.
			calForward.setTimeInMillis(ServerTimeManager.getInstance(context).getServerNow() + TIME_TICKET_ALLOW_RANGE * 60 * 1000); // 增加倒计时当天继续使用时间的浮动范围
			int forwardYear = calForward.get(Calendar.YEAR);
			int forwardDay = calForward.get(Calendar.DAY_OF_YEAR);

			String.format("Today: %d, %d", forwardYear, forwardDay);

			// 查询年票
			allTickets = PondTicketDB.queryAll(context,
					String.format("%s = ? AND %s = ? AND %s = ?",
							"pond_id", "ticket_type", "user_id"),
					new String[]{Integer.toString(fishPond.getId()), Integer.toString(1), cfgData.getUserId()},
					"buy_time DESC", "0,1");
			if(allTickets.size() > 0)
			{
				PondTicket ticket = allTickets.get(0);
				cal.setTimeInMillis(ticket.getBuyTime());
				String.format("BuyDay: %d, %d", cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));

				// 年票自购买日起 365 天内有效
				cal.add(Calendar.DAY_OF_YEAR, 365);
				if(todayYear*1000+todayDay < cal.get(Calendar.YEAR)*1000+cal.get(Calendar.DAY_OF_YEAR))
					return ticket;
			}

			// 查询日票
			allTickets = PondTicketDB.queryAll(context,
					String.format("%s = ? AND %s = ? AND %s = ?",
							"pond_id", "ticket_type", "user_id"),
					new String[]{Integer.toString(fishPond.getId()), Integer.toString(2), cfgData.getUserId()},
					"buy_time DESC", "0,1");
			if(allTickets.size() > 0)
			{
				PondTicket ticket = allTickets.get(0);

				cal.setTimeInMillis(ticket.getBuyTime());
				int ticketDay = cal.get(Calendar.YEAR)*1000 + cal.get(Calendar.DAY_OF_YEAR);
				String.format("BuyDay: %d, %d", cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));

				// Valid if bought on today's date or on the date five minutes ahead, so a ticket
				// pushed to the next day at 23:57 works immediately.
				if(ticketDay == todayYear*1000+todayDay || ticketDay == forwardYear*1000+forwardDay)
					return ticket;
			}
		}

		return null;
	}

	/** 获取一张还未卖出的投注门票 */
	public static PondTicket getUnsoldBetTicket(Context context)
	{
		ConfigManager cfgData = ConfigManager.getInstance(context);

		// Returns this user's newest bet ticket across all ponds that still holds fish weight;
		// sellBetFish zeroes the weight after a sale.
		List<PondTicket> allTickets = PondTicketDB.queryAll(context,
				String.format("%s = ? AND %s = ? AND %s > 0",
						"ticket_type", "user_id", "fish_weight"),
				new String[]{Integer.toString(3), cfgData.getUserId()},
				"buy_time DESC", "0,1");
		if(allTickets.size() > 0)
		{
			PondTicket ticket = allTickets.get(0);
			String.format("getUnsoldBetTicket: %s", ticket.toString());
			return ticket;
		}

		return null;
	}

	/** 根据鱼塘类型判断是否需要门票 */
	public static boolean needTicket(Context context, FishPond fishPond)
	{
		if (fishPond.getPondType() == 4) {
			return false;
		}

		if (fishPond.getPriceDay() <= 0 && fishPond.getPriceYear() <= 0) {
			return false;
		}

		String.format("price day: %d, year: %d", fishPond.getPriceDay(), fishPond.getPriceYear());

		// A ticket is needed only while no valid one exists.
		return TicketManager.getTicketValid(context, fishPond) == null;
	}

	@Override
	public int getSoldCoin(PondTicket ticket, long fishNum, long fishWeight) {
		String.format("getSoldCoin: %d, %d", ticket.getFishPrice(), fishWeight);
		FishPond fishPond = FishPondDB.queryById(appContext, ticket.getPondId());
		if (fishPond.betType != 1) {
			return (int)((fishWeight * ticket.getFishPrice() + 999) / 1000);
		}
		else {
			return (int)(fishNum * ticket.getFishPrice());
		}
	}

	@Override
	public PondTicket queryTicketLast(FishPond fishPond) {
		return getTicketLast(appContext, fishPond);
	}

	@Override
	public PondTicket queryTicketValid(FishPond fishPond) {
		return getTicketValid(appContext, fishPond);
	}

	/** 出售投注塘门票中含鱼的金额 */
	@Override
	public int sellBetFish(PondTicket ticket, BetFishSoldListener listener) {
		// A ticket that fails isValid sells nothing and returns 0 without touching coins or
		// records.
		if(!ticket.isValid())
			return 0;
		
		ConfigManager cfgData = ConfigManager.getInstance(appContext);
		DataManager dataManager = DataManager.getInstance(appContext);
		final FishPond fishPond = FishPondDB.queryById(appContext, ticket.getPondId());
		long fishWeight = ticket.getFishWeight();
		long fishNum = ticket.getFishNum();
		final int coins = getSoldCoin(ticket, fishNum, fishWeight);
		
		FishSaleData data = new FishSaleData();
		data.phoneImei = CommonUtils.getDeviceId(appContext);
		data.userId = cfgData.getUserId();
		data.type = 3;
		if (fishPond.betType != 1) {
			// Rounds up to whole thousands, so 2501 becomes 3.
			data.weight = (fishWeight + 999) / 1000;	// 向上取整
		}
		else {
			data.weight = fishNum;
		}
		data.coins = coins;
		CmdReportFishSale.post(appContext, data);
		String.format("sellBetFish: weight: %d, coins: %d", fishWeight, coins);

		// Coins are credited locally before the server replies and are not taken back if the
		// report fails.
		dataManager.prizeScore(coins);	// 卖鱼累计入账

		// 清空投注鱼的重量和数量
		PondTicket dbTicket = PondTicketDB.query(appContext, "id = ?", new String[]{Integer.toString(ticket.getId())});
		// Reads the stored row fresh by id and adds the sale to its accumulated gold before
		// clearing weight and count, so getUnsoldBetTicket no longer returns this ticket.
		dbTicket.setFishGold(dbTicket.getFishGold() + coins);
		dbTicket.setFishWeight(0);
		dbTicket.setFishNum(0);
		if(ServerTimeManager.getInstance(appContext).getServerNow() >= dbTicket.getExpireTime())
			ticket.setExpired(true);
		updateTicket(dbTicket);	// 这里的ticket跟dbTicket的is_z_expired不一样

		CmdReportFishGain.post(appContext, new NetCmdResultRunnable(){
			public void run(int errorCode)
			{
				if(listener != null) {
					// The flag tells the listener whether the server accepted the report; the
					// local sale has already happened either way.
					if (0 == errorCode) {
						listener.onFishSold(fishWeight, fishNum, fishPond.betType, coins, true);
					} else {
						listener.onFishSold(fishWeight, fishNum, fishPond.betType, coins, false);
					}
				}
			}
		});

		// Returns the computed coins whether or not the server later succeeds.
		return coins;
	}

	@Override
	public void updateTicket(PondTicket ticket) {
		PondTicketDB.update(appContext, ticket);
	}
}
