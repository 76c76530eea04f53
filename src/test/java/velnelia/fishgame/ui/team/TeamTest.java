package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.command.CmdCreateTeam;
import velnelia.fishgame.network.command.CmdJoinTeam;
import velnelia.fishgame.network.command.CmdModifyUserInfo;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.command.CmdSetTeamApply;
import velnelia.fishgame.game.data.UserBaseInfo;
import velnelia.fishgame.network.data.AllData;
import velnelia.fishgame.network.data.team.CreateTeamData;
import velnelia.fishgame.network.request.RegisterUserData;
import velnelia.fishgame.ui.MainActivity;

/** Shared steps of the team tests: other players and their teams, made through the app's own commands. */
public abstract class TeamTest extends AppTest {
	protected MainActivity main;

	/** The app started and signed in. */
	protected String me() {
		if (main == null) {
			main = launchMain();
			login(main);
		}
		return ConfigManager.getInstance(ctx).getUserId();
	}

	/** Registers another player with a nickname. */
	protected String player(String userId, String name) {
		RegisterUserData reg = new RegisterUserData();
		reg.userId = userId;
		reg.regType = 5;
		assertEquals(0, CmdRegisterUser.postDirect(ctx, reg));
		UserBaseInfo info = new UserBaseInfo();
		info.userId = userId;
		info.nickname = name;
		assertEquals(0, CmdModifyUserInfo.postDirect(ctx, info));
		return userId;
	}

	/** A team of the given type made by captainId; its id. */
	protected int team(String captainId, String name, int type) {
		CreateTeamData data = new CreateTeamData();
		data.captainId = captainId;
		data.teamName = name;
		data.teamType = type;
		AtomicReference<CreateTeamData> made = new AtomicReference<>();
		CmdCreateTeam.post(ctx, data, (code, created) -> made.set(created));
		waitFor("team " + name, () -> made.get() != null);
		return made.get().teamId;
	}

	/** userId applies to the team and, when approvedBy is given, that captain or manager admits them. */
	protected void member(String userId, int teamId, String approvedBy) {
		int[] code = {-2};
		CmdJoinTeam.post(ctx, userId, teamId, c -> code[0] = c);
		waitFor("the application", () -> code[0] != -2);
		assertEquals(0, code[0]);
		if (approvedBy != null) {
			code[0] = -2;
			CmdSetTeamApply.post(ctx, approvedBy, teamId, Collections.singletonList(userId), 1, c -> code[0] = c);
			waitFor("the approval", () -> code[0] != -2);
			assertEquals(0, code[0]);
		}
	}

	/** userId reports last week's catches (the week TeamActivity ranks), as the app's 1007 report carries them. */
	protected void catches(String userId, int num, int weight) {
		AllData data = new AllData();
		data.userId = userId;
		data.weekStartTime = PubUnit.getWeekStart(System.currentTimeMillis()) - 7 * 24 * 3600;
		data.weekFishNum = num;
		data.weekFishWeight = weight;
		boolean[] done = {false};
		NetCmdExecutor.request(ctx, 1007, JSON.toJSONString(data), new NetCmdResponseHandler() {
			@Override
			public void onFailure(int statusCode, String response, Throwable t) {
				throw new AssertionError(response, t);
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				done[0] = true;
			}
		});
		waitFor("the report", () -> done[0]);
	}

	/** TeamInfoActivity as TeamActivity opens it, once the team is drawn. */
	protected TeamInfoActivity info(int teamId) {
		Intent intent = new Intent(ctx, TeamInfoActivity.class).putExtra("TEAM_ID", teamId).putExtra("WEEK_START_TIME", 0L);
		TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
		waitFor("the team profile", () -> info.teamInfo != null);
		return info;
	}

	/** Clicks OK on the dialog shown last. */
	protected static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	/** The rows of the screen's rv_list. */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> rows(Activity a) {
		return (List<T>) ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter()).getData();
	}

	/** The view of the rv_list row at position, once the list has drawn it. */
	protected static View row(Activity a, int position, int id) {
		RecyclerView list = a.findViewById(R.id.rv_list);
		list.scrollToPosition(position);
		waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
