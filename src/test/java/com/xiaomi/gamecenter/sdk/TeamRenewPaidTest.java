/*
 * Drives a team renewal that MiCommplatform answers as paid: the player's team is loaded,
 * TeamInfoActivity opens on it showing the unpaid text, and its renew button turns the end time
 * into a date and shows the success toast.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.ui.team.TeamInfoActivity;
import velnelia.fishgame.ui.team.TeamInfoActivityTest;
import velnelia.fishgame.ui.team.TeamTest;

/** The team renewal's paid path: only here, in test code, does the billing stand-in answer paid. */
public class TeamRenewPaidTest extends TeamTest {
	/**
	 * payResult is static and Robolectric keeps static fields from test to test, so each test here
	 * ends with the failure code back in place for the next.
	 */
	@After
	public void unpaid() {
		MiCommplatform.payResult = MiCommplatform.MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE;
	}

	@Test
	public void aPaidRenewalExtendsTheTeam() {
		int id = team(me(), "Carp", 3);
		TeamManager.refreshMyTeam(ctx, null);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
		server.setTeamPayments(Collections.singletonList(TeamInfoActivityTest.renewal(3)));
		MiCommplatform.payResult = 0;

		Intent intent = new Intent(ctx, TeamInfoActivity.class).putExtra("TEAM_ID", id);
		TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
		waitFor("the renew button", () -> info.findViewById(R.id.btn_renew).getVisibility() == View.VISIBLE);
		String unpaid = ctx.getString(R.string.team_text_unpaid);
		// Before paying, the first shown text under tv_end_time is the unpaid string.
		assertEquals(unpaid, texts(info.findViewById(R.id.tv_end_time)).get(0));
		info.findViewById(R.id.btn_renew).performClick();
		waitFor("the renewed end time", () -> !texts(info.findViewById(R.id.tv_end_time)).contains(unpaid));
		// The renewed end time reads as four digits, two digits and two digits joined by hyphens.
		assertTrue(texts(info.findViewById(R.id.tv_end_time)).get(0).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(ctx.getString(R.string.team_hint_renew_ok), toast());
	}
}
