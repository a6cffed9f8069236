/*
 * Holds process-wide settings as static fields: mutable status, level and start flags that other
 * code reads and writes, plus fixed constants for states, level sizes and search limits. Because
 * every member is static, each value is shared by all users and lasts as long as the process.
 */
package com.prilelix.asudoku;

public class GameConstants 
{
	public static int gameStatus;

	public static boolean startTest = false;
	public static boolean startSolve = false;
	public static boolean startGeneration = false;

	public static final String PREFERENCES_FILE = "prilelix_sudoku_preferences.txt";

	public static final int IN_SOLUTION_SEARCH = 11;
	public static final int IN_TEST = 10;
	public static final int IN_GENERATION = 8;
	public static final int IN_AFTERGAME2 = 5;
	public static final int IN_AFTERGAME = 4;
	public static final int IN_GAME = 3;
	public static final int IN_INTRO = 2;
	public static final int IN_TUTORIAL = 12;
	public static final int IN_INTERSTITIAL = 13;
	public static final int beingSwitched=7;
	public static final int inVoid=0;
	
	public static final int SHOW_RATING_AFTER = 10;

	public static int level = 1;
	public static final int FIELD_SEED_LEVEL_1 = 6;
	public static final int FIELD_SEED_LEVEL_2 = 28;
	public static final int FIELD_SEED_LEVEL_3 = 120;

	public static int desiredGameStatus = 0;
	
	public static final int FIELD_REMOVE_LEVEL_1 = 10;
	public static final int FIELD_REMOVE_LEVEL_2 = 45;
	public static final int FIELD_REMOVE_LEVEL_2_EASY = 35;
	public static final int FIELD_REMOVE_LEVEL_2_HARD = 55;
	public static final int FIELD_REMOVE_LEVEL_3 = 145;
	public static final int FIELD_REMOVE_LEVEL_3_EASY = 90;
	
	public static final String LOG_NAME = "Sudoku";
	public static boolean SHOW_LOG=true;

	
	public static final int MAXIMUM_SET_CONTENT = 16;
	/**
	 * 16*15*14 = 3360 sizes both TupelList's array and the per-call counter array in FieldSet's
	 * tuple hint, so it caps how many tuples one list or one count array can hold.
	 */
	public static final int MAXIMUM_TUPELS = 16*15*14;
	public static final int MAXIMUM_TUPEL_CARDINALITY = 3;

	public static final int MAX_FIELD_SET_ATTEMPTS = 50;
	public static final int MAX_GENERATE_ITERATIONS = 200;
	public static final int MAX_GENERATION_ATTEMPTS = 50;
	public static final int MAX_ITERATIONS = 50;
	public static final int MAX_STORED_FIELDS = 10;
	
	/**
	 * Added to the squared button type in NumberButton's single-row layout: type 1 gives
	 * (1+1)*(1+1)+2 = 6 slots across the width.
	 */
	public static final int ADDITIONAL_BUTTONS = 2;
	
	public static  String toastString = "";
}
