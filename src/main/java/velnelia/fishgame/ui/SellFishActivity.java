/*
 * Lets the player sell fresh and stored fish for coins at a price fetched from the server.
 * onCreate binds the views and starts FishPriceQueryTask. Its onPostExecute sets priceBo and calls
 * initWhenQueryOk, or on the first failure calls initWhenQueryFailed, which hides the sell button
 * and offers a retry. The weight editors drive refreshMoney for a live coin preview. The sell
 * button runs confirmSell, a confirmation dialog and then sellFish, which credits coins locally,
 * reports the sale and redraws the screen. Weights held in fields are grams, while the editors
 * count whole kilograms.
 */
package velnelia.fishgame.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import velnelia.fishgame.MainApp;
import velnelia.fishgame.R;
import velnelia.fishgame.data.FishPriceBO;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.command.CmdGetFishPrice;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdReportFishSale;
import velnelia.fishgame.network.request.FishSaleData;
import velnelia.fishgame.ui.base.ActionSound;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.SwNumEdit;
import velnelia.fishgame.ui.pay.Payment2Activity;
import velnelia.fishgame.utils.CommonUtils;

public class SellFishActivity extends BaseActivity {

	/**
	 * Current prices, or null while unknown. The background query writes it, and the preview, the
	 * checks and the sale read it on the UI thread.
	 */
	private FishPriceBO priceBo = null;
	private ProgressBar progressBar;
	private ImageButton refreshButton;
	private Button sellButton, seeButton, buyCoinsButton;
	private TextView coinsLabel, freshPriceView, stockPriceView;
	private TextView freshWeightView, stockWeightView, coinsView;
	private SwNumEdit freshWeightEdit = null, stockWeightEdit = null;
	/**
	 * Available fresh and stored weights in grams. Both init methods reload them from DataManager
	 * and clamp them at zero.
	 */
	private long freshFishWeight = 0;
	private long stockFishWeight = 0;
	private long allScore = 0;
	private DataManager dataManager;
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private ActionSound actionSound;

	/**
	 * 查询价格失败的次数
	 **/
	private int failCount = 0;

	private void confirmSell() {
		// The editors count kilograms. Converting to grams lets the checks below compare with the
		// stored weights, so 3 kg becomes 3000.
		final int freshGrams = freshWeightEdit.getNum() * 1000;
		final int stockGrams = stockWeightEdit.getNum() * 1000;

		if (priceBo == null) {
			Toast.makeText(this, getResources().getString(R.string.HintGetPriceFailed), Toast.LENGTH_SHORT).show();
			return;
		}
		if (freshGrams == 0 && stockGrams == 0) {
			Toast.makeText(this, getResources().getString(R.string.HintWeightIsZero), Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: with 2500 g owned, asking for 3 kg gives 3000 > 2500, and the toast shows 2500
		// / 1000 = 2, the whole kilograms available.
		if (freshGrams > freshFishWeight) {
			showToast(R.string.sale_hint_fresh_fish_not_enough, freshFishWeight / 1000);
			return;
		}
		if (stockGrams > stockFishWeight) {
			showToast(R.string.sale_hint_stock_fish_not_enough, stockFishWeight / 1000);
			return;
		}

		// The gram amounts checked above are captured as final locals and passed to sellFish when
		// the user confirms.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.Hint));
		builder.setMessage(getResources().getString(R.string.HintSellFish));
		// sellFish returns true only when there is no price. In that case the dialog stays open;
		// in every other case it is dismissed.
		builder.setPositiveButton((dialog, which) -> {
			if (sellFish(freshGrams, stockGrams)) {
				return;
			}
			dialog.dismiss();
		});
		builder.setNegativeButton((dialog, which) -> dialog.dismiss());
		builder.create().show();
	}

	/**
	 * Credits the sale through DataManager.sellFish, passing grams for the weight deduction and a
	 * coin total priced per kilogram, then reports the sale and redraws the screen. When
	 * dataIsValid fails, nothing is sold and only an error toast is shown.
	 */
	private boolean sellFish(int freshGrams, int stockGrams) {
		if (priceBo == null) {
			Toast.makeText(this, getResources().getString(R.string.HintGetPriceFailed), Toast.LENGTH_SHORT).show();
			return true;
		} else if (DataManager.getInstance(this).dataIsValid("SellFishActivity.onCreate")) {
			int freshKg = freshWeightEdit.getNum();
			int stockKg = stockWeightEdit.getNum();
			// Coins for each kind are rounded separately before adding, as in refreshMoney: 3 kg
			// at 2.35 gives 7.05, which rounds to 7.
			int freshCoins = Math.round(freshKg * priceBo.getFreshNewPrice());
			int stockCoins = Math.round(stockKg * priceBo.getStockNewPrice());
			int money = freshCoins + stockCoins;
			DataManager.getInstance(this).sellFish(freshGrams, stockGrams, money);

			CmdReportFishGain.post(this);

			ConfigManager configManager = ConfigManager.getInstance(this);

			// One FishSaleData object is filled for fresh fish (type 1) and then overwritten for
			// stored fish (type 2). A kind with zero weight is not reported.
			FishSaleData data = new FishSaleData();
			data.userId = configManager.getUserId();
			data.phoneImei = CommonUtils.getDeviceId(getApplicationContext());

			if (freshKg > 0) {
				data.type = 1;
				data.weight = freshKg;
				// Uses the same rounding as freshCoins, so the reported coins match the coins credited.
				data.coins = Math.round(freshKg * priceBo.getFreshNewPrice());
				CmdReportFishSale.post(this, data);
			}

			if (stockKg > 0) {
				data.type = 2;
				data.weight = stockKg;
				data.coins = Math.round(stockKg * priceBo.getStockNewPrice());
				CmdReportFishSale.post(this, data);
			}

			// Reloads weights and score after the sale and resets both editors to zero.
			initWhenQueryOk();

			// 声音
			String.format("configManager.isMaskMusic(): %b, actionSound: %b", configManager.isMaskMusic(), actionSound != null);
			// Sound 15 plays only when music is not masked and the application supplied an
			// ActionSound.
			if (!configManager.isMaskMusic() && actionSound != null) {
				actionSound.play(15);
			}
			Toast.makeText(this, getResources().getString(R.string.HintSellFishOk), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.HintSaveFailedByLocalError), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Shows the screen without prices: the refresh button appears, prices read "?", and the sell
	 * button is removed. Fresh weight here comes from getTodayGains()[1] rather than
	 * getFreshFishWeight. Nothing is updated when dataManager is null.
	 */
	public void initWhenQueryFailed() {
		progressBar.setVisibility(View.INVISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		if (dataManager != null) {
			freshFishWeight = dataManager.getTodayGains()[1];
			// Stored weight is the total minus fresh, clamped below. If the fresh figure exceeds
			// the total, stock shows 0 instead of a negative value.
			stockFishWeight = dataManager.getWeightNum() - freshFishWeight;
			if (freshFishWeight < 0) {
				freshFishWeight = 0;
			}
			if (stockFishWeight < 0) {
				stockFishWeight = 0;
			}

			allScore = dataManager.getAllScore();

			freshPriceView.setText("?");
			stockPriceView.setText("?");

			DecimalFormat df = new DecimalFormat("0.00");
			// Rounding down keeps the label from showing more than is owned: 2599 g displays as
			// 2.59kg, not 2.60kg.
			df.setRoundingMode(RoundingMode.DOWN);
			freshWeightView.setText(df.format(freshFishWeight / 1000.0) + "kg");
			stockWeightView.setText(df.format(stockFishWeight / 1000.0) + "kg");
			coinsView.setText(Long.toString(allScore));
			freshWeightEdit.setNum(0);
			stockWeightEdit.setNum(0);
			sellButton.setVisibility(View.GONE);

			CustomDialog.Builder builder = new CustomDialog.Builder(this).setMessage(getString(R.string.hint_can_not_query_fish_price))
					.setPositiveButtonLabel(getString(R.string.btn_try_again)).setPositiveButton((dialog, which) -> {
						dialog.dismiss();
						progressBar.setVisibility(View.VISIBLE);

						// Retry starts a new query. Because failCount is already 1, a second
						// failure falls back to default prices instead of reopening this dialog.
						new FishPriceQueryTask().execute();
					}).setNegativeButton((dialog, which) -> dialog.dismiss());
			// The query can finish after the user has left the screen; the dialog is then not
			// shown.
			if (!isFinishing()) {
				builder.create().show();
			}
		}
	}

	/**
	 * Called after a successful or defaulted query and after every sale. It reloads weights and
	 * score, shows prices with two decimals when priceBo is set, and makes the sell button visible
	 * again.
	 */
	public void initWhenQueryOk() {
		progressBar.setVisibility(View.INVISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);
		if (dataManager == null) {
			return;
		}
		freshFishWeight = dataManager.getFreshFishWeight();
		stockFishWeight = dataManager.getWeightNum() - freshFishWeight;
		if (freshFishWeight < 0) {
			freshFishWeight = 0;
		}
		if (stockFishWeight < 0) {
			stockFishWeight = 0;
		}
		allScore = dataManager.getAllScore();
		if (priceBo != null) {
			// priceFormat uses DecimalFormat's default half-even rounding, unlike the weight
			// labels, which round down.
			freshPriceView.setText(priceFormat.format(priceBo.getFreshNewPrice()));
			stockPriceView.setText(priceFormat.format(priceBo.getStockNewPrice()));
		} else {
			freshPriceView.setText("?");
			stockPriceView.setText("?");
		}

		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.DOWN);
		freshWeightView.setText(df.format(freshFishWeight / 1000.0) + "kg");
		stockWeightView.setText(df.format(stockFishWeight / 1000.0) + "kg");
		coinsView.setText(Long.valueOf(allScore).toString());
		freshWeightEdit.setNum(0);
		stockWeightEdit.setNum(0);
		sellButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the payment screen started by the buy-coins button. The coin label
		// is refreshed whatever resultCode is returned; the score goes into a local, so the
		// allScore field is left unchanged.
		switch (requestCode) {
			case 100 -> {
				int allScore = DataManager.getInstance(this).getAllScore();
				coinsView.setText(Integer.toString(allScore));
			}
			default -> {
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_fish);
		MainApp mainApp = (MainApp) getApplication();

		dataManager = DataManager.getInstance(this);
		actionSound = mainApp.getActionSound();
		progressBar = findViewById(R.id.progressBar);
		refreshButton = findViewById(R.id.btn_refresh);
		refreshButton.setVisibility(View.INVISIBLE);
		refreshButton.setOnClickListener(v -> {
			refreshButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			new FishPriceQueryTask().execute();
		});
		sellButton = findViewById(R.id.btnSell);
		sellButton.setOnClickListener(v -> confirmSell());
		seeButton = findViewById(R.id.btnSee);
		seeButton.setOnClickListener(v -> startActivity(new Intent(SellFishActivity.this, FishResultActivity.class)));
		buyCoinsButton = findViewById(R.id.btnBuyCoins);
		// The buy-coins button stays in the layout but is hidden when payments are disabled.
		buyCoinsButton.setVisibility(PaymentManager.getInstance().isPaymentEnabled(this) ? View.VISIBLE : View.INVISIBLE);
		buyCoinsButton.setOnClickListener(v -> {
			Intent intent = new Intent(SellFishActivity.this, Payment2Activity.class);
			intent.putExtra(Payment2Activity.FIELD_WHERE_FROM, 2);
			startActivityForResult(intent, 100);
		});

		coinsLabel = findViewById(R.id.lblGetCoins);
		freshPriceView = findViewById(R.id.lblFreshPrice);
		stockPriceView = findViewById(R.id.lblStockPrice);
		freshWeightView = findViewById(R.id.lblFreshWeight);
		stockWeightView = findViewById(R.id.lblStockWeight);
		coinsView = findViewById(R.id.lblCoins);

		freshWeightEdit = findViewById(R.id.edtFreshWeight);
		stockWeightEdit = findViewById(R.id.edtStockWeight);
		// A change in either editor recomputes the coin preview.
		freshWeightEdit.setOnValueChangedListener(edit -> refreshMoney());
		stockWeightEdit.setOnValueChangedListener(edit -> refreshMoney());

		// Sell-all fills the editor with the whole kilograms owned, capped at the editor's
		// maximum: 5600 g gives 5, or 3 if the maximum is 3.
		viewFinder.onClick(R.id.btn_sell_all_fresh, () -> freshWeightEdit.setNum(Math.min((int) (freshFishWeight / 1000), freshWeightEdit.getMaxValue())));
		viewFinder.onClick(R.id.btn_sell_all_stock, () -> stockWeightEdit.setNum(Math.min((int) (stockFishWeight / 1000), stockWeightEdit.getMaxValue())));

		// The query starts only after every view is bound, because its result handlers write to
		// them.
		progressBar.setVisibility(View.VISIBLE);
		new FishPriceQueryTask().execute();
	}

	/**
	 * Uses the same rounding as sellFish, so the preview matches the coins paid. With no price it
	 * shows 0.
	 */
	public void refreshMoney() {
		// Example: 3 kg fresh at 2.35 gives 7, and 4 kg stored at 1.10 gives 4.4, which rounds to
		// 4, so the label shows 11.
		if (priceBo != null) {
			int fresh = freshWeightEdit.getNum(); // 新鲜鱼重量
			int stock = stockWeightEdit.getNum(); // 存货鱼重量
			int freshCoins = Math.round(fresh * priceBo.getFreshNewPrice()); // 新鲜鱼结算的金币数
			int stockCoins = Math.round(stock * priceBo.getStockNewPrice()); // 存货鱼结算的金币数
			int price = freshCoins + stockCoins;

			coinsLabel.setText(Integer.valueOf(price).toString());
		} else {
			coinsLabel.setText("0");
		}
	}

	/**
	 * Runs the price request off the main thread and hands the result to the UI thread, where the
	 * screen switches to the priced or unpriced state.
	 */
	class FishPriceQueryTask extends AsyncTask<Void, Integer, FishPriceBO> {
		@Override
		protected FishPriceBO doInBackground(Void... voids) {
			// 最多查询三次
			for (int count = 0; count < 3; count++) {
				try {
					Log.e("sellFish", "query:" + count);
					// Clearing first means an attempt that throws leaves priceBo null. The loop
					// then retries, and a run where every attempt fails returns null.
					priceBo = null;
					priceBo = CmdGetFishPrice.postDirect(SellFishActivity.this);
					if (priceBo != null) {
						break;
					}
					// A null reply and an exception both wait 500 ms before the next attempt, so
					// three failures take about 1.5 s plus request time.
					Thread.sleep(500);
				} catch (Exception ex) {
					try {
						Log.e("sellFish", "query failed:" + count);
						Thread.sleep(500);
					} catch (InterruptedException ignored) {
					}
				}
			}
			return priceBo;
		}

		@Override
		protected void onPostExecute(FishPriceBO result) {
			if (result == null) {
				// 第一次失败时提示重试，再次失败则使用默认价格
				if (failCount == 0) {
					// failCount only ever goes from 0 to 1 and is never reset. After the first
					// failure, every later failed query on this screen uses the defaults below.
					failCount++;
					initWhenQueryFailed();
					return;
				} else {
					result = new FishPriceBO();
					result.setFreshNewPrice(2.0f);
					result.setStockNewPrice(1.0f);
				}

			}

			// Defaults follow the same path as a real price, so the sell button reappears and
			// sales use 2.0 and 1.0 coins per kilogram.
			priceBo = result;
			initWhenQueryOk();
		}
	}
}
