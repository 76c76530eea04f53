/*
 * Holds the player's level rules and the account lifecycle: it clears local user data on logout
 * and rebuilds it from the server. Levels come from a fixed table of caught-fish thresholds.
 * restoreUserData runs four synchronous server commands in turn, fish gain first, and returns only
 * that first result. clearUserData resets config, fishing data, gear and the avatar file, and
 * doLogout wraps it with follow list, team, platform and anti-addiction cleanup.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.data.FishTypeDetailData;
import velnelia.fishgame.game.intf.UserManagerIntf;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.command.CmdGetLineSet;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdQueryFishTypeDetail;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.network.command.NetCmdResultRunnable;
import velnelia.fishgame.network.data.UserInfo;

/**
 * 用户数据相关.
 */
public class UserManager implements UserManagerIntf
{
	/**各等级所需的钓鱼数量*/
	static int[] levelFishNums = {50, 100, 500, 1000, 3000, 8000, 20000, 50000, 100000};
	/**单例*/
	private static UserManager instance = null;
	/**应用上下文*/
	private Context appContext = null;
	/**
	 * 单例模式
	 * @param context
	 */
	private UserManager(Context context)
	{
		// Only the application context is kept, so the singleton does not hold on to an activity.
		appContext = context.getApplicationContext();
	}
	/**
	 * 获得单例
	 * @param context
	 * @return
	 */
	public static UserManager getInstance(Context context)
	{
		// Created lazily on the first call; contexts passed in later calls are ignored.
		if(instance == null)
		{
			instance = new UserManager(context.getApplicationContext());
		}
		return instance;
	}
	/**
	 * 删除存储的本地用户数据等信息
	 * @param context
	 */
	public static void clearUserData(Context context)
	{
		ConfigManager configManager = ConfigManager.getInstance(context);
		//保存登录标志
		configManager.setLogined(false);
		//自己用户的一些信息
		configManager.setUserId("");
		configManager.setUserName("");
		configManager.setUserSelfWords("");
		configManager.setUserEmail("");
		configManager.setUserQQ("");
		configManager.setUserCountry("");
		configManager.setUserProvince("");
		//保存注册类型
		configManager.setUserRegType(-1);
		// Persists the cleared fields: empty user id and profile strings, logged-out flag and
		// registration type -1.
		configManager.saveCfg();
		//清理本地钓鱼数据
		DataManager dataManager = DataManager.getInstance(context);
		dataManager.doLogout();
		//清理渔具数据
		GearManager gearManager = GearManager.getInstance(context);
		gearManager.loadMyGearDataDefault();
		//清理头像文件
		File avatarFile = InternalData.getAvatarFile(context);
		// A failure to delete the avatar is ignored, and logout carries on.
		if(avatarFile.exists())
		{
			try
			{
				avatarFile.delete();
			}
			catch (Exception e)
			{
			}
		}
		//向服务器请求时间戳
		CmdQueryDataTimestamps.post(context);
	}
	/**
	 * 注销用户的登录<br/>
	 * 注:负责用户注销的所有相关的事务
	 */
	public static void doLogout(Activity activity)
	{
		// Cleanup runs in this order: follows, cached team, platform logout, local data, then
		// anti-addiction. A null activity does nothing.
		if(activity == null)
		{
			return;
		}
		//清理关注用户列表
		FollowManager.clearFollowUsers(activity);
		//把本地缓存的团队信息 设为 null
		TeamManager.saveMyTeamInfo(activity, null);
		//平台注销
		PlatformHelper.getInstance().doUserLogout(activity);
		clearUserData(activity);
		//防沉迷
		AntiAddictionManager.getInstance(activity).doLogout();
	}
	/**
	 * 恢复用户的数据
	 * @return the catch restore's code, 0 when it succeeded
	 */
	public static int restoreUserData(final Context context)
	{
		// A single-element array lets the anonymous callback record the fish-gain result. It keeps
		// -1 unless that callback ran before the method returns.
		final int[] result = {-1};
		final DataManager dataManager = DataManager.getInstance(context);
		final ConfigManager configManager = ConfigManager.getInstance(context);
		final GearManager gearManager = GearManager.getInstance(context);
		//恢复渔获
		CmdRestoreFishGain.postSync(context, new NetCmdResultRunnable()
		{
			@Override
			public void run(int errCode)
			{
				result[0] = errCode;
				// 0 keeps the restored data. -1 resets the data update time to 0 and saves. Any
				// other code logs the fishing data out, then resets and saves the default gear.
				if(errCode == 0)
				{
					//success, do nothing
				}
				else if(errCode == -1)
				{
					dataManager.setUpdateTime(0);
					dataManager.saveCfg();
				}
				else
				{
					dataManager.doLogout();
					//清理钓鱼竿配置
					gearManager.loadMyGearDataDefault();
					gearManager.saveMyGearData();
				}
			}
		});
		//恢复用户信息
		final String userId = configManager.getUserId();
		CmdQueryUserFullInfo.postSync(context, userId, new CmdQueryUserFullInfo.OnQueryDoneListener()
		{
			@Override
			public void onQueryDone(UserInfo userData)
			{
				// Only a successful query overwrites the profile fields and the max-fish record,
				// which is then marked as already uploaded. A failure leaves the local values
				// unchanged.
				configManager.setUserName(userData.nickname);
				configManager.setUserEmail(userData.email);
				configManager.setUserQQ(userData.qq);
				configManager.setUserCountry(userData.country);
				configManager.setUserProvince(userData.province);
				dataManager.setMaxFish(userData.maxfishWeight, userData.maxFishType, userData.maxFishTime, null);
				dataManager.setMaxFishUploaded(true);
				configManager.setUserSelfWords(userData.selfWords);
				configManager.saveCfg();
				dataManager.saveCfg();
			}

			@Override
			public void onQueryFailed(int errCode)
			{
			}
		});
		//恢复渔具数据
		CmdGetLineSet.postSync(context, (errCode, resultList) ->
		{
			// Line sets, and the fish list below, are replaced only on code 0; their failures do
			// not affect the returned value.
			if(errCode == 0)
			{
				gearManager.setLineSets(resultList);
			}
		});
		//恢复图鉴数据
		CmdQueryFishTypeDetail.postSync(context, userId, new OnSimpleQueryDone<FishTypeDetailData>()
		{
			@Override
			public void onQueryDone(int errCode, FishTypeDetailData data)
			{
				if(errCode == 0)
				{
					dataManager.setFishList(data.fishlist);
				}
			}
		});
		return result[0];
	}
	/**
	 * 获得自己的等级
	 * @return
	 */
	@Override
	public int getUserLevel()
	{
		DataManager dataManager = DataManager.getInstance(appContext);
		return getUserLevel(dataManager.getFishNum());
	}
	/**
	 * 获得等级
	 * @param fishNum
	 * @return
	 */
	public static int getUserLevel(int fishNum)
	{
		// Returns the 1-based index of the first threshold the count is below. Example: 120 passes
		// 50 and 100 but is below 500, giving level 3. Any count of 100000 or more gives 10.
		for(int i = 0; i < levelFishNums.length; i++)
		{
			if(fishNum < levelFishNums[i])
			{
				return (i + 1);
			}
		}
		return (levelFishNums.length + 1);
	}
	/**
	 * 获得最大等级
	 * @param level
	 * @return true - 已经达到最大等级 false - 还没到最大等级
	 */
	public static boolean isMaxUserLevel(int level)
	{
		// With nine thresholds, level 10 and above count as the maximum.
		return level > levelFishNums.length;
	}
	/**
	 * 获取等级所需的钓鱼数量
	 * @param level 取值：1-10
	 * @return 返回-1表示没有这个等级
	 */
	public static int getUserLevelFishNum(int level)
	{
		// Levels below 1 are treated as 1. The value returned is the count that ends that level:
		// level 3 gives 500, the count at which getUserLevel moves to 4. Level 10 has no entry and
		// gives -1.
		if(level < 1)
		{
			level = 1;
		}
		if(level > levelFishNums.length)
		{
			return -1;
		}
		int index = level - 1;
		return levelFishNums[index];
	}
	/**
	 * 获取等级名字
	 * @param content 上下文
	 * @param level 等级
	 * @return 等级名字
	 */
	public static String getUserLevelName(Context content, int level)
	{
		String retValue;
		// Names exist for levels 0 through 10; anything else uses the unknown-level string.
		switch(level)
		{
		case 0:
			retValue = content.getString(R.string.user_level_0);
			break;
		case 1:
			retValue = content.getString(R.string.user_level_1);
			break;
		case 2:
			retValue = content.getString(R.string.user_level_2);
			break;
		case 3:
			retValue = content.getString(R.string.user_level_3);
			break;
		case 4:
			retValue = content.getString(R.string.user_level_4);
			break;
		case 5:
			retValue = content.getString(R.string.user_level_5);
			break;
		case 6:
			retValue = content.getString(R.string.user_level_6);
			break;
		case 7:
			retValue = content.getString(R.string.user_level_7);
			break;
		case 8:
			retValue = content.getString(R.string.user_level_8);
			break;
		case 9:
			retValue = content.getString(R.string.user_level_9);
			break;
		case 10:
			retValue = content.getString(R.string.user_level_10);
			break;
		default:
			//取一个比较保险的词
			retValue = content.getString(R.string.user_level_unknown);
			break;
		}
		return retValue;
	}
}
