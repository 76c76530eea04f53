/*
 * Opens the app's single SQLite database, seebobber.db at schema version 18, and builds its tables
 * through eighteen numbered steps, each in its own private method. A fresh install runs every step
 * in order in onCreate. onUpgrade runs only the steps above the stored version, raising a counter
 * after each one so the later checks fall through in turn. Later steps often drop and recreate a
 * table an earlier step made, so the last step that touches a table decides its final columns.
 * Other classes share one instance through getInstance and take their table names from the
 * constants declared here.
 */
package velnelia.fishgame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import velnelia.fishgame.utils.LocaleUtils;

public class DBHelper extends SQLiteOpenHelper {

	public static final String TABLE_TOURNEY = "tourney"; // 比赛信息
	public static final String TABLE_TOURNEY_RESULT_LOCAL = "tourney_result_local"; // 比赛本地成绩
	public static final String TABLE_FISH_STAGE = "fish_stage"; // 鱼阶段
	public static final String TABLE_FISH_ACTION = "fish_action"; // 鱼动作
	public static final String TABLE_FISH_POND = "fish_pond"; // 鱼塘
	public static final String TABLE_FISH_RATE = "fish_rate";
	public static final String TABLE_PREFERENCE = "preference"; // 本地配置
	public static final String TABLE_MESSAGE_USER = "message_user"; // 用户消息
	public static final String TABLE_MESSAGE_SYSTEM = "message_system"; // 系统消息
	public static final String TABLE_POND_TICKET = "pond_ticket"; // 钓点门票
	public static final String TABLE_FOLLOW_USER = "follow_user"; // 关注的用户信息
	/**
	 * Holds the same string as TABLE_GAME_DURATION; createGameDurationTable drops the
	 * game_duration table through this constant.
	 */
	public static final String TABLE_WISH_ = "game_duration";
	public static final String TABLE_GAME_DURATION = "game_duration"; // 游戏时长


	/**
	 * SQLite LIMIT text meaning offset 0 and a count of one row, for reading only the first match.
	 */
	public static final String LIMIT_FIRST = "0,1";

	/**
	 * Built on the first getInstance call and reused afterwards, so every caller shares one helper
	 * and its open connection.
	 */
	private static DBHelper instance;
	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton does not
	 * hold an Activity; step 4 uses it to delete a data file.
	 */
	private Context appContext;

	private DBHelper(Context context) {
		// SQLiteOpenHelper compares this version with the one stored in the file. A new schema
		// step needs this number raised to the step's number, a matching block in onUpgrade and a
		// call at the end of onCreate.
		super(context, "seebobber.db", null, 18);
		appContext = context.getApplicationContext();
	}

	public static DBHelper getInstance(Context context) {
		// The context matters only on the first call; later calls ignore their argument.
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Replays every upgrade step in version order instead of creating one final schema, so a
		// new install ends with the same tables as an upgraded one. Order matters: step 3 empties
		// fish_stage and step 5 alters tourney, and both tables must already exist.
		// SQLiteOpenHelper runs this inside a transaction, so a failing step leaves no half-built
		// schema.
		createStageAndActionTables(db);
		createTourneyTable(db);
		recreateFishActionTable(db); //3、重建鱼的动作表
		createFishPondAndPreferenceTables(db); //4、创建鱼塘
		addTourneyScoreType(db);
		recreateTourneyResultLocalTable(db); // 6、重建比赛成绩
		createMessageTablesAndPond(db);
		createPondTicketTable(db);
		recreateFishStageTable(db);
		createTourneyResultLocalTable(db);
		placeholderUpgrade11(db);
		recreateFishStageAndPond(db); //12、鱼阶段增加适用鱼塘，鱼塘增加特殊标识
		recreateFishStageWithBobber(db); //13、扩展鱼水域条件
		createFollowUserTable(db); //14、关注用户
		placeholderUpgrade15(db);
		createGameDurationTable(db);
		recreateFishPondWithBetType(db);
		recreateFishPondWithLocationType(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldi, int newVersion) {
		String text = String.format("onUpgrade(): oldVersioni: %d, newVersion: %d", oldi, newVersion);

		// Each block runs while the stored version is below its number and then raises the
		// counter. From version 16, blocks 1 to 16 are skipped, step 17 runs and sets the counter
		// to 17, then step 18 runs. A version-0 database passes through all eighteen steps.
		if (oldi < 1) {
			createStageAndActionTables(db); // 1、以下两表为初始版本，后面会进行增量更新
			oldi++;
		}
		if (oldi < 2) {
			createTourneyTable(db); // 2、以下一表为初始版本，后面会进行增量更新
			oldi++;
		}
		if (oldi < 3) {
			recreateFishActionTable(db); //3、重建鱼的动作表
			oldi++;
		}
		if (oldi < 4) {
			createFishPondAndPreferenceTables(db); //4、创建鱼塘
			oldi++;
		}
		if (oldi < 5) {
			addTourneyScoreType(db); //5、比赛计分方式
			oldi++;
		}
		if (oldi < 6) {
			recreateTourneyResultLocalTable(db); // 6、重建比赛本地表
			oldi++;
		}
		if (oldi < 7) {
			createMessageTablesAndPond(db);
			oldi++;
		}
		if (oldi < 8) {
			createPondTicketTable(db); //8、创建钓点门票
			oldi++;
		}
		if (oldi < 9) {
			recreateFishStageTable(db); //9、重建鱼出现表
			oldi++;
		}
		if (oldi < 10) {
			createTourneyResultLocalTable(db); //10、重建比赛本地表，增加有效重量和数量
			oldi++;
		}
		if (oldi < 11) {
			// Steps 11 and 15 change nothing in the schema, but the counter still moves past them.
			placeholderUpgrade11(db);
			oldi++;
		}
		if (oldi < 12) {
			recreateFishStageAndPond(db); //12、鱼阶段增加适用鱼塘，鱼塘增加特殊标识
			oldi++;
		}
		if (oldi < 13) {
			recreateFishStageWithBobber(db); //13、扩展鱼水域条件
			oldi++;
		}
		if (oldi < 14) {
			createFollowUserTable(db); //14、关注用户
			oldi++;
		}
		if (oldi < 15) {
			placeholderUpgrade15(db);
			oldi++;
		}
		if (oldi < 16) {
			createGameDurationTable(db); //16、游戏时长
			oldi++;
		}
		if (oldi < 17) {
			recreateFishPondWithBetType(db); //17、鱼塘增加下注类型和红鱼比例
			oldi++;
		}
		if (oldi < 18) {
			// The final step does not raise the counter, so a step 19 added after it needs the
			// increment placed here first.
			recreateFishPondWithLocationType(db); //18、鱼塘位置类型
		}
	}

	/**
	 * Step 1 creates the first layouts of fish_stage and fish_action. Steps 3, 9, 12 and 13 drop
	 * and rebuild these tables, so a column change belongs in a new step; editing an old step
	 * reaches only databases whose stored version is below it.
	 */
	private void createStageAndActionTables(SQLiteDatabase db) {
		String sql;
		// 鱼阶段
		sql = "CREATE TABLE `fish_stage` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`time_begin`	INTEGER, " +
				"`key_delay`	INTEGER, " +
				"`fish_type`	INTEGER, " +
				"`min_weight`	INTEGER, " +
				"`max_weight`	INTEGER, " +
				"`desc`	TEXT, " +
				"`timestamp` INTEGER " +
				")";
		db.execSQL(sql);

		// 鱼动作表
		sql = "CREATE TABLE `fish_action` ( " +
				"`id`	INTEGER PRIMARY KEY AUTOINCREMENT," +
				"`stage_id`	INTEGER, " +
				"`dir`	INTEGER, " +
				"`size`	INTEGER, " +
				"`during`	INTEGER, " +
				"`delay`	INTEGER" +
				")";
		db.execSQL(sql);
	}

	//10、重建比赛本地表
	private void createTourneyResultLocalTable(SQLiteDatabase db) {
		String sql;
		// Dropping first lets this run even though step 6 already made the table, but every stored
		// local result row is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_TOURNEY_RESULT_LOCAL + "`");
		// Adds valid_weight and valid_num to step 6's columns. This is the table's final shape.
		sql = "CREATE TABLE `tourney_result_local` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`tourney_id`	INTEGER, " +
				"`weight`	INTEGER, " +
				"`num`	INTEGER, " +
				"`valid_weight`	INTEGER, " +
				"`valid_num`	INTEGER, " +

				"`state` INTEGER, " +
				"`exit_time` INTEGER, " +
				"`user_id` TEXT, " +
				"`mac`	TEXT " +

				")";
		db.execSQL(sql);
	}

	/**
	 * Step 2. tourney is never rebuilt later, so its score_type column arrives through step 5's
	 * ALTER TABLE and not through a new CREATE.
	 */
	private void createTourneyTable(SQLiteDatabase db) {
		String sql;// 比赛表
		sql = "CREATE TABLE `tourney` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`type`	INTEGER, " +
				"`name`	TEXT, " +
				"`creator`	TEXT, " +
				"`creator_name`	TEXT, " +
				"`pond_id`	INTEGER, " +
				"`pond_fee`	INTEGER, " +
				"`start_time`	INTEGER, " +
				"`duration`	INTEGER, " +
				"`fee`	INTEGER, " +
				"`award_players`	INTEGER, " +
				"`award_name` TEXT, " +
				"`award_url`	TEXT, " +
				"`prize`	INTEGER, " +
				"`invite_code`	INTEGER, " +
				"`player_num` INTEGER, " +
				"`state` INTEGER " +
				")";
		db.execSQL(sql);
	}

	//12、鱼阶段增加适用鱼塘，鱼塘增加特殊标识
	private void recreateFishStageAndPond(SQLiteDatabase db) {
		String sql;

		// Step 12 rebuilds fish_stage with a ponds column and fish_pond with is_special. The rows
		// of both tables are discarded.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_STAGE + "`");
		sql = "CREATE TABLE `fish_stage` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`time_begin`	INTEGER, " +
				"`key_delay`	INTEGER, " +
				"`fish_type`	INTEGER, " +
				"`min_weight`	INTEGER, " +
				"`max_weight`	INTEGER, " +
				"`desc`	TEXT, " +
				"`ponds`	TEXT, " +
				"`sensitivity_min`	REAL, " +
				"`sensitivity_max`	REAL, " +
				"`timestamp` INTEGER " +
				")";
		db.execSQL(sql);

		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_POND + "`");
		sql = "CREATE TABLE `fish_pond` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`name`	TEXT, " +
				"`desc`	TEXT, " +
				"`pond_type`	INTEGER, " +
				"`area`	TEXT, " +
				"`depth`	TEXT, " +
				"`province`	TEXT, " +
				"`location`	TEXT, " +
				"`fish_types`	TEXT, " +
				"`little_fish_rate`	INTEGER, " +
				"`big_fish_rate`	INTEGER, " +
				"`price_day`	INTEGER, " +
				"`price_year`	INTEGER, " +
				"`bonus`	INTEGER, " +
				"`take_time_perfect`	INTEGER, " +
				"`take_time_normal`	INTEGER, " +
				"`big_fish_wait`	INTEGER, " +
				"`dynamic`	INTEGER, " +
				"`match_lure`	TEXT, " +
				"`match_lure_rate`	REAL, " +
				"`match_lure_weight`	REAL, " +
				"`match_bait`	TEXT, " +
				"`match_bait_rate`	REAL, " +
				"`match_bait_weight`	REAL, " +
				"`is_special`	INTEGER " +
				")";
		db.execSQL(sql);
	}

	//13、扩展鱼水域条件
	private void recreateFishStageWithBobber(SQLiteDatabase db) {
		String sql;

		// Step 13 adds bobber to fish_stage, its final shape, and adds alpha_start and
		// visible_depth to fish_pond. Both tables lose their rows again.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_STAGE + "`");
		sql = "CREATE TABLE `fish_stage` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`time_begin`	INTEGER, " +
				"`key_delay`	INTEGER, " +
				"`fish_type`	INTEGER, " +
				"`min_weight`	INTEGER, " +
				"`max_weight`	INTEGER, " +
				"`desc`	TEXT, " +
				"`ponds`	TEXT, " +
				"`sensitivity_min`	REAL, " +
				"`sensitivity_max`	REAL, " +
				"`bobber`	INTEGER, " +
				"`timestamp` INTEGER " +
				")";
		db.execSQL(sql);

		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_POND + "`");
		sql = "CREATE TABLE `fish_pond` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`name`	TEXT, " +
				"`desc`	TEXT, " +
				"`pond_type`	INTEGER, " +
				"`area`	TEXT, " +
				"`depth`	TEXT, " +
				"`province`	TEXT, " +
				"`location`	TEXT, " +
				"`fish_types`	TEXT, " +
				"`little_fish_rate`	INTEGER, " +
				"`big_fish_rate`	INTEGER, " +
				"`price_day`	INTEGER, " +
				"`price_year`	INTEGER, " +
				"`bonus`	INTEGER, " +
				"`take_time_perfect`	INTEGER, " +
				"`take_time_normal`	INTEGER, " +
				"`big_fish_wait`	INTEGER, " +
				"`dynamic`	INTEGER, " +
				"`match_lure`	TEXT, " +
				"`match_lure_rate`	REAL, " +
				"`match_lure_weight`	REAL, " +
				"`match_bait`	TEXT, " +
				"`match_bait_rate`	REAL, " +
				"`match_bait_weight`	REAL, " +
				"`is_special`	INTEGER, " +
				"`alpha_start`	REAL, " +
				"`visible_depth`	REAL " +
				")";
		db.execSQL(sql);
	}

	//14、关注用户
	private void createFollowUserTable(SQLiteDatabase db) {
		String sql;
		// follow_user is first created in this step, so the drop only matters for a database that
		// already has the table.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FOLLOW_USER + "`");
		sql = "CREATE TABLE `follow_user` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`type`	INTEGER, " +
				"`user_id` TEXT, " +
				"`user_name` TEXT, " +
				"`level`	INTEGER, " +
				"`pic_url`	TEXT, " +
				"`msg_num`	INTEGER, " +
				"`REMARK`	TEXT, " +
				"`update_time`	INTEGER " +
				")";
		db.execSQL(sql);
	}

	//15
	private void placeholderUpgrade15(SQLiteDatabase db) {
	}

	//16
	private void createGameDurationTable(SQLiteDatabase db) {
		String sql;
		// Because TABLE_WISH_ names game_duration, this drop clears the same table that is created
		// next. The table declares no primary key or unique column.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_WISH_ + "`");
		sql = "CREATE TABLE `game_duration` ( " +
				"`user_id` TEXT, " +
				"`GAME_DATE`	TEXT, " +
				"`duration`	INTEGER " +
				")";
		db.execSQL(sql);
	}

	//17
	private void recreateFishPondWithBetType(SQLiteDatabase db) {
		String sql;
		// Step 17 adds bet_type and red_fish_rate to fish_pond and discards its rows.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_POND + "`");
		sql = "CREATE TABLE `fish_pond` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`name`	TEXT, " +
				"`desc`	TEXT, " +
				"`pond_type`	INTEGER, " +
				"`area`	TEXT, " +
				"`depth`	TEXT, " +
				"`province`	TEXT, " +
				"`location`	TEXT, " +
				"`fish_types`	TEXT, " +
				"`little_fish_rate`	INTEGER, " +
				"`big_fish_rate`	INTEGER, " +
				"`price_day`	INTEGER, " +
				"`price_year`	INTEGER, " +
				"`bonus`	INTEGER, " +
				"`take_time_perfect`	INTEGER, " +
				"`take_time_normal`	INTEGER, " +
				"`big_fish_wait`	INTEGER, " +
				"`dynamic`	INTEGER, " +
				"`match_lure`	TEXT, " +
				"`match_lure_rate`	REAL, " +
				"`match_lure_weight`	REAL, " +
				"`match_bait`	TEXT, " +
				"`match_bait_rate`	REAL, " +
				"`match_bait_weight`	REAL, " +
				"`is_special`	INTEGER, " +
				"`alpha_start`	REAL, " +
				"`visible_depth`	REAL, " +
				"`bet_type`	INTEGER, " +
				"`red_fish_rate`	INTEGER " +
				")";
		db.execSQL(sql);
	}

	//18
	private void recreateFishPondWithLocationType(SQLiteDatabase db) {
		String sql;
		// The sixth and last layout of fish_pond, after steps 4, 7, 12, 13 and 17, adding
		// location_Type.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_POND + "`");
		sql = "CREATE TABLE `fish_pond` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`name`	TEXT, " +
				"`desc`	TEXT, " +
				"`pond_type`	INTEGER, " +
				"`area`	TEXT, " +
				"`depth`	TEXT, " +
				"`province`	TEXT, " +
				"`location`	TEXT, " +
				"`fish_types`	TEXT, " +
				"`little_fish_rate`	INTEGER, " +
				"`big_fish_rate`	INTEGER, " +
				"`price_day`	INTEGER, " +
				"`price_year`	INTEGER, " +
				"`bonus`	INTEGER, " +
				"`take_time_perfect`	INTEGER, " +
				"`take_time_normal`	INTEGER, " +
				"`big_fish_wait`	INTEGER, " +
				"`dynamic`	INTEGER, " +
				"`match_lure`	TEXT, " +
				"`match_lure_rate`	REAL, " +
				"`match_lure_weight`	REAL, " +
				"`match_bait`	TEXT, " +
				"`match_bait_rate`	REAL, " +
				"`match_bait_weight`	REAL, " +
				"`is_special`	INTEGER, " +
				"`alpha_start`	REAL, " +
				"`visible_depth`	REAL, " +
				"`bet_type`	INTEGER, " +
				"`red_fish_rate`	INTEGER, " +
				"`location_Type`	INTEGER " +
				")";
		db.execSQL(sql);
	}

	public void loadInitialData() {
	}

	/**
	 * Step 3 rebuilds fish_action with the key_delay column, which FishActionDB reads and writes
	 * on every row.
	 */
	private void recreateFishActionTable(SQLiteDatabase db) {
		String sql;
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_ACTION + "`");
		sql = "CREATE TABLE `fish_action` ( " +
				"`id`	INTEGER PRIMARY KEY AUTOINCREMENT," +
				"`stage_id`	INTEGER, " +
				"`dir`	INTEGER, " +
				"`size`	INTEGER, " +
				"`during`	INTEGER, " +
				"`delay`	INTEGER," +
				"`key_delay`	INTEGER" +
				")";
		db.execSQL(sql);

		// Needs fish_stage to exist, or this DELETE fails; step 1 creates it beforehand on both
		// paths. Every stage row is removed while the table itself is kept.
		db.execSQL("DELETE FROM `" + TABLE_FISH_STAGE + "`");
	}

	/**
	 * Step 4 deletes a country-specific pond data file, rebuilds fish_pond and creates preference.
	 * preference is created without DROP or IF NOT EXISTS, so this step can run only once per
	 * database, and the version checks in onUpgrade ensure that.
	 */
	private void createFishPondAndPreferenceTables(SQLiteDatabase db) {
		// 4、重建钓点数据
		String fileName = String.format("fp_%s.dat", LocaleUtils.getCountry()).toLowerCase();
		appContext.deleteFile(fileName);

		String sql;

		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_POND + "`");
		sql = "CREATE TABLE `fish_pond` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`name`	TEXT, " +
				"`desc`	TEXT, " +
				"`pond_type`	INTEGER, " +
				"`area`	TEXT, " +
				"`depth`	TEXT, " +
				"`province`	TEXT, " +
				"`location`	TEXT, " +
				"`fish_types`	TEXT, " +
				"`little_fish_rate`	INTEGER, " +
				"`big_fish_rate`	INTEGER, " +
				"`price_day`	INTEGER, " +
				"`price_year`	INTEGER, " +
				"`bonus`	INTEGER, " +
				"`take_time_perfect`	INTEGER, " +
				"`take_time_normal`	INTEGER, " +
				"`big_fish_wait`	INTEGER, " +
				"`dynamic`	INTEGER " +
				")";
		db.execSQL(sql);

		//4、创建首选项表
		db.execSQL("CREATE TABLE `preference` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`section`	TEXT, " +
				"`name`	TEXT, " +
				"`config_value`	TEXT" +
				")");
	}

	//5、比赛计分方式
	private void addTourneyScoreType(SQLiteDatabase db) {
		// ALTER keeps existing tourney rows. It depends on step 2's table and would be rejected by
		// SQLite if score_type already existed.
		db.execSQL("ALTER TABLE `tourney` ADD COLUMN `score_type` INTEGER");
		// A newly added column holds NULL in existing rows, so this gives every row a score_type
		// of 0.
		db.execSQL("UPDATE `tourney` SET `score_type` = 0");
	}

	//9、重建鱼出现表
	private void recreateFishStageTable(SQLiteDatabase db) {
		String sql;
		// Step 9 adds sensitivity_min and sensitivity_max to fish_stage, and all stage rows are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_STAGE + "`");
		sql = "CREATE TABLE `fish_stage` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`time_begin`	INTEGER, " +
				"`key_delay`	INTEGER, " +
				"`fish_type`	INTEGER, " +
				"`min_weight`	INTEGER, " +
				"`max_weight`	INTEGER, " +
				"`desc`	TEXT, " +
				"`sensitivity_min`	REAL, " +
				"`sensitivity_max`	REAL, " +
				"`timestamp` INTEGER " +
				")";
		db.execSQL(sql);
	}

	//8、创建钓点门票
	private void createPondTicketTable(SQLiteDatabase db) {
		String sql;
		// Step 8. The AUTOINCREMENT id lets inserts leave id out, and SQLite then numbers the rows
		// without reusing the ids of deleted ones.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_POND_TICKET + "`");
		sql = "CREATE TABLE `pond_ticket` ( " +
				"`id`	INTEGER PRIMARY KEY AUTOINCREMENT," +
				"`pond_id`	INTEGER, " +
				"`user_id` TEXT, " +
				"`ticket_type`	INTEGER, " +
				"`price`	INTEGER, " +
				"`quantity`	INTEGER, " +
				"`total`	INTEGER, " +
				"`buy_time`	INTEGER, " +
				"`unit_time`	INTEGER, " +
				"`expire_time`	INTEGER, " +
				"`expired`	INTEGER, " +
				"`fish_num`	INTEGER, " +
				"`fish_weight`	INTEGER, " +
				"`fish_price`	INTEGER, " +
				"`FISH_SELL_TIME`	INTEGER, " +
				"`FISH_GOLD`	INTEGER, " +
				"`mac`	TEXT, " +
				"`timestamp` INTEGER " +
				")";
		db.execSQL(sql);
	}

	//11
	private void placeholderUpgrade11(SQLiteDatabase db) {

	}

	//7、创建消息表，重建鱼塘
	private void createMessageTablesAndPond(SQLiteDatabase db) {
		String sql;
		// Step 7 creates two message tables with identical columns. It then rebuilds fish_pond
		// with the lure and bait match columns.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_MESSAGE_USER + "`");
		sql = "CREATE TABLE `message_user` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`user_id` TEXT, " +
				"`title`	TEXT, " +
				"`content`	TEXT, " +
				"`url`	TEXT, " +
				"`update_time` INTEGER, " +
				"`read` INTEGER " +
				")";
		db.execSQL(sql);

		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_MESSAGE_SYSTEM + "`");
		sql = "CREATE TABLE `message_system` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`user_id` TEXT, " +
				"`title`	TEXT, " +
				"`content`	TEXT, " +
				"`url`	TEXT, " +
				"`update_time` INTEGER, " +
				"`read` INTEGER " +
				")";
		db.execSQL(sql);

		// 重建钓点数据
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_FISH_POND + "`");
		sql = "CREATE TABLE `fish_pond` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`name`	TEXT, " +
				"`desc`	TEXT, " +
				"`pond_type`	INTEGER, " +
				"`area`	TEXT, " +
				"`depth`	TEXT, " +
				"`province`	TEXT, " +
				"`location`	TEXT, " +
				"`fish_types`	TEXT, " +
				"`little_fish_rate`	INTEGER, " +
				"`big_fish_rate`	INTEGER, " +
				"`price_day`	INTEGER, " +
				"`price_year`	INTEGER, " +
				"`bonus`	INTEGER, " +
				"`take_time_perfect`	INTEGER, " +
				"`take_time_normal`	INTEGER, " +
				"`big_fish_wait`	INTEGER, " +
				"`dynamic`	INTEGER, " +
				"`match_lure`	TEXT, " +
				"`match_lure_rate`	REAL, " +
				"`match_lure_weight`	REAL, " +
				"`match_bait`	TEXT, " +
				"`match_bait_rate`	REAL, " +
				"`match_bait_weight`	REAL " +
				")";
		db.execSQL(sql);
	}

	//6、重建比赛本地表
	private void recreateTourneyResultLocalTable(SQLiteDatabase db) {
		String sql;
		// Step 6 layout without valid_weight and valid_num. Every path that runs this step later
		// runs step 10, which replaces the table.
		db.execSQL("DROP TABLE IF EXISTS `" + TABLE_TOURNEY_RESULT_LOCAL + "`");
		sql = "CREATE TABLE `tourney_result_local` ( " +
				"`id`	INTEGER PRIMARY KEY, " +
				"`tourney_id`	INTEGER, " +
				"`weight`	INTEGER, " +
				"`num`	INTEGER, " +
				"`state` INTEGER, " +
				"`exit_time` INTEGER, " +
				"`user_id` TEXT, " +
				"`mac`	TEXT " +
				")";
		db.execSQL(sql);
	}

}
