/*
 * Compares the server's latest version with the installed one and offers the update, either as an
 * in-app download or by opening a link. checkVersion makes at most one listener call per response,
 * and either listener may be null. showUpdateDialog's positive button leads to showDownloadDialog
 * or to a view intent for the update URL.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import velnelia.fishgame.R;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.command.CmdGetUpdateInfo;
import velnelia.fishgame.network.data.UpdateInfo;
import velnelia.fishgame.ui.base.CustomBlueDialog;
import velnelia.fishgame.ui.update.UpdateDownloader;
import velnelia.fishgame.utils.AppUtils;

/**
 * 升级相关
 */
public class UpgradeManager
{
	/**
	 * 请求升级信息之后的回调
	 */
	public interface OnNewVersionListener
	{
		/**
		 * 通知有新版本
		 * @param updateInfo 当前最新的版本信息
		 */
		void onNewVersion(UpdateInfo updateInfo);
	}
	/**
	 * 请求升级信息之后无更新的回调
	 */
	public interface OnNoUpdateListener
	{
		/**
		 * 通知无新版本
		 */
		void onNoUpdate();
	}

	/**
	 * 检查版本信息
	 * @param context
	 * @param newVersionListener 有新版本后的回调
	 * @param noUpdateListener 无更新的回调
	 */
	public static void checkVersion(final Context context, final OnNewVersionListener newVersionListener, final OnNoUpdateListener noUpdateListener)
	{
		CmdGetUpdateInfo.post(context, new OnSimpleQueryDone<UpdateInfo>()
		{
			@Override
			public void onQueryDone(int resultCode, UpdateInfo updateInfo)
			{
				// A failed request, a missing body or a version code of 0 or less all count as no
				// update.
				if(resultCode != 0 || updateInfo == null || updateInfo.versionCode <= 0)
				{
					if(noUpdateListener != null)
					{
						noUpdateListener.onNoUpdate();
					}
					return;
				}
				int nowVersion = AppUtils.getVersionCode(context);
				// Example: server code 12 against installed 11 reports a new version; an equal or
				// lower code reports none.
				if(updateInfo.versionCode > nowVersion)
				{
					//有新版本
					if(newVersionListener != null)
					{
						newVersionListener.onNewVersion(updateInfo);
					}
				}
				else
				{
					//无新版本
					if(noUpdateListener != null)
					{
						noUpdateListener.onNoUpdate();
					}
				}
			}
		});
	}

	/**
	 * 直接显示下载对话框进行自动下载
	 * @param context
	 */
	public static void showDownloadDialog(Context context, UpdateInfo updateInfo)
	{
		new UpdateDownloader(context, updateInfo).startDownload();
	}
	/**
	 * 直接显示提示升级对话框
	 * @param context
	 * @param info
	 */
	public static void showUpdateDialog(final Activity context, final UpdateInfo info)
	{
		CustomBlueDialog.Builder builder = new CustomBlueDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.update_dialog_title, info.versionName));
		builder.setMessage(info.updateDesc);
		builder.setPositiveButton(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// updateType 0 downloads inside the app; any other type opens info.url with
				// ACTION_VIEW.
				if(info.updateType == 0)
				{
					//下载过程中保持屏幕常亮
					context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					showDownloadDialog(context, info);
				}
				else
				{
					try
					{
						// Parsing or launching can throw, e.g. when no app handles the link; the
						// user then only sees a short toast.
						Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
						context.startActivity(mIntent);
					}
					catch (Exception e)
					{
						Toast.makeText(context, "无法打开更新链接", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		builder.setNegativeButton(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		// Skips showing the dialog while the activity is finishing, since its window is going
		// away.
		if(!context.isFinishing())
		{
			builder.create().show();
		}
	}
}
