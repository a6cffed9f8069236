/*
 * Holds fixed puzzle strings for each world and level, and tracks which levels of worlds 2 to 4
 * are unlocked in a static 3×10 boolean grid shared by every method. setUnlocks must run first: it
 * allocates the grid from a saved string of '1' characters, and until then unlock and getUnlocks
 * throw NullPointerException on the null grid. unlock marks one level and checks rowIsUnlocked
 * before and after, so it can report the moment a whole world is finished. getUnlocks writes the
 * grid back in the layout setUnlocks reads. getLevel and getDemoLevel only return stored strings
 * and keep no state.
 */
package com.prilelix.asudoku;

public class Level {
	
	/**
	 * Levels are zero-based indexes 0 to 9, so each world has ten levels and MAX_LEVEL + 1 is the
	 * row width used throughout.
	 */
	private static final int MIN_LEVEL = 0;
	private static final int MAX_LEVEL = 9;
	/**
	 * Only worlds 2 to 4 have unlock flags, which gives MAX_WORLD - MIN_WORLD + 1 = 3 rows. Worlds
	 * 5 and 6 have puzzles in getLevel but fall outside these bounds, so every range check here
	 * rejects them.
	 */
	private static final int MIN_WORLD = 2;
	private static final int MAX_WORLD = 4;
	/**
	 * Returned unchanged by getDemoLevel.
	 */
	private static final String DEMO =     "10000ad00c0d0000b" ;         
	/**
	 * Constant names number levels from 1, while getLevel takes a zero-based index, so index 0 of
	 * world 2 returns LEVEL_2_1.
	 */
	private static final String LEVEL_2_1 ="2e00g000i0d0bia000g0cie0000dc00b0igha0gh0ca00000a000b0f0000b000c0iecfgdbhhb0a0d00e" ;
	private static final String LEVEL_2_2 ="200b00hf00cd0f0a0g000hgb00d00a0bdi0fh0hi0gecb0db00h000ib00000dhah00i0d000g000abic0" ;
	private static final String LEVEL_2_3 ="2fg000a000d0h0ib0000c000ha0eefb0gdia0h00be000gc0gha0bedg00f000i0a000h0dcbi00a000h0" ;
	private static final String LEVEL_2_4 ="200dfgaeh0hfe000a0bg000e000faebhfc0i0i00000000d00ea0000bh00dfie0fdg000hb000ach000d" ;
	private static final String LEVEL_2_5 ="20cf0bhgi0gbie00chadh0000bef00c000abi00d0e0fc000000a00g000h0e000i00d0chg00fe00gd0c" ;
	private static final String LEVEL_2_6 ="2d00e0f00b00igd0f0000f0ci0g0hf0i00ba0e0afb0d0i000de00f0a00b0gie0fi0ca0h000c00ie00f" ;
	private static final String LEVEL_2_7 ="200ea000b000a0000fgci0d00ah0ab0igf00c000c0eiab0ec0000g0gd0h0iec0echga000f00i0000dh" ;
	private static final String LEVEL_2_8 ="2beg00ha0ih0cadig0e000b0ehf00ci0a00000000idcga00hgb0i0000f0hab000g0d00ec0c000e00a0" ;
	private static final String LEVEL_2_9 ="20c00g00f0gbi0adeh0d0h0icbga0hb00ag0i000h0idb0i0c0b0f0h00d000c000a0idg0000i0000ad0" ;
	private static final String LEVEL_2_10 ="2dhi00ga000cehaig00a0000b00ee00igh0a00g000d00hh0b0000e00bfg0ceh00a0bh00f00eh0if00d" ;
	private static final String LEVEL_3_1 ="30ah0000i000b0g000h0cif00g00bd00fc0000h0b00df000ci0000000a0000000000e00h0000a0g000" ;
	private static final String LEVEL_3_2 ="30e0000gi0b0ic0000hh000a00e00000i00fd00000000g0cfa00000000bgf0000a00ei00000d000e00" ;
	private static final String LEVEL_3_3 ="3000h000000c000bg00e00ig0abd0h0e00bc00b0d00000000a0000e0000e000a0d0000000h0ib00c00" ;
	private static final String LEVEL_3_4 ="3bd00f0000000000bh00ie000000ic00000fd000fe000h0g000d0a00e0h00i000b00a000000deg0000" ;
	private static final String LEVEL_3_5 ="3d000ec00f0000fi00hh00000g000g0a00000f000hea000d0000000b0f00h0ca0000c0i00e0000000b" ;
	private static final String LEVEL_3_6 ="3hg0a0000dc0000000i00i0000c0000000f0000f0d0hae000c000000d000g0h0g0c000000bh0iad000" ;
	private static final String LEVEL_3_7 ="30a0d00ig00b0000c00g00000000000i0ge00d000h0000agc00000000g0fe00di0h0b0fc0000h00000" ;
	private static final String LEVEL_3_8 ="30e00di0000i00000cf000000h00d00c00i00fa00h0b0000bg00c0da000b00i0g000a00000000000hc" ;
	private static final String LEVEL_3_9 ="3b0000ehi0e00da0b0000ic00d00h0g00c000000f000000000b000dib000hg0000000000cdgf000000" ;
	private static final String LEVEL_3_10 ="3000dfc0a000fg0ie00d0000000000c00000bf0000000e0a0b000cg0000ba0i000gh000000i00c00e0" ;
	private static final String LEVEL_4_1 ="40b000000id000c00a0f00000ec00i0h0000e0e000000h0hb00a0i000e0b00000c000fg0000000c0ed" ;
	private static final String LEVEL_4_2 ="4gcf00e00000000000a00b000g0c00a00fc0b00000000000hi00de0000c0ah0g00c0e00000h00db000" ;
	private static final String LEVEL_4_3 ="40g00000a00000d00h0i00bh00dgac0000i00b000f0c0h00f0000e00000e0gia00b00d00000000000b" ;
	private static final String LEVEL_4_4 ="40hc0b0d0f000000000000000bg000d00f00000000000he0g00i0000000f0eb0f00deh00g0ae0g000c" ;
	private static final String LEVEL_4_5 ="40000e0i00df00a0000b00c00f00000e00h0000000000gg0e00c00de0fi000b00000000g00h00cde0f" ;
	private static final String LEVEL_4_6 ="4g000a00hi00000c00g00c0g00e0000000d0000g00i00aia00d00000f000000b000a0b0ce0ch0f0000" ;
	private static final String LEVEL_4_7 ="4b0e000h0i000000e0000igf00000e00da00bh000000c0000e0c000ei00b000000cd00a00a0d00g000" ;
	private static final String LEVEL_4_8 ="40dc000000e0000i000iga00bcf0000ch000000000gd0h00e00000b0cd000g000b000cid000000f000" ;
	private static final String LEVEL_4_9 ="4db00000i0e000000g00fc000000i00000he00c000g00b0h000c00fc00e00a0iba0h000f0000a00000" ;
	private static final String LEVEL_4_10 ="40ega0h0i0000ib0000i0b00000da000000000gh00c0f000egd0c00c00heb00000if00000000000000" ;
	private static final String LEVEL_5_1 ="50e000nc000gimo0pkjac0l0m000hbfgigmhn0iop0f00dkc0iodp000g0b0000000lk00ba00ghp00i000o0l0mcbie0hj00bhi00000cn0dkam00000j0hi0ak0n0d0hij00e00fpdkc0bm0bp0c0g0e0inf000edno0fkl0cbmj0hamfc0dh00al0o00000000h00np0cal0oel00fo0baim0gp0kdoa0000le0kfbgij0000hmd0000l0abf0" ;
	private static final String LEVEL_5_2 ="500dn00of00c000jb0k00jcpno0glafhd0chb0gk00j0nl0eo000flb0ip00hk0n0d00hk000nfpg0000f0eac0l0hm000dkng0mkn0hpd00cfjo0000imfd0ae0jh000ma0penjk0000god0ke000ic0m0j0pbl0h0bjo0gmc00a0e0k00g000bh0nokjm0i00peg0fo000m0000000000n0000eb0gfidflbh0jgc0pok0a0jogd0a000hf0nip" ;
	private static final String LEVEL_5_3 ="5afjcneg0mh0op0bd0mi0ob0cfg0akhnl00p0fhl0in0d0mae000000i0kp000ojf0jkdh0fl0mina00b0nlma00doeghfk00ec0fg00p000k0000goai0n0m00000lc00b0aejk00f00n0d0cpmolg0fai000bh0000hm000lb0p0jgc0in00pc0e00gmf00000bcf00gk00hdp0jl0n00000dpf00000k0p00a0ncomb0fi0e0gp0o0ja0i0c0n" ;
	private static final String LEVEL_5_4 ="50l0000000n0000ip0gf00epa0i00000l000k00dbmh0ogfc0j000fm0000lph000b0kimd00jf00ng0a0po00j0e0ghmlibcl00cip0fab000kemgan0cbkoe0i0fphjf0gjoh00nkde0m0bhb0np0c0ij0aoe0k00ia0k0000bg00nhko00j000p0cha00gi0a0domp0c0jk0l0m0bpg0ichdnkeja0c0e00f0k00gi000do0h0na0j0pml0000" ;
	private static final String LEVEL_5_5 ="5am0bl0000fg0o0000fi0mhn00pcd0gebne000bk00ao00fmiog0h0apf000icln0ihlkf0m0a0bcgd0n0d0j00000g000ch000geh0l0fi0nb0pa0pncjogadmhlek0fln00e0djh0000i0ckj0o00c0000m0n0g0ie00kom0n0gj0blcbd0pfhn00j0mea00lj0id0b0km0n00hhafi000le0n0kbg000b0g0a00000f00e00omkneh0000i000" ;
	private static final String LEVEL_5_6 ="500000h0of0nibe0p0h000gi0o00p0ald0inpefdmhlb0c0jg0k00b00cadej0m0i00hk00ad0pi0jlfo0bc0po00njal0g00d00lje0i0kh0m0000nf0clm0ge0dkbia000dikeg0000a0mj0lia00000000e0g0ngm0djcbko0a0ip0k0ph000l00g000c0h0lif0b0d00gp000o0k000jp0hleifb0000b0c0a0fm0g0dn0md000h0pbjnlcak" ;
	private static final String LEVEL_5_7 ="500ka0000fhdi00p00nmhp00l00jo000il000if0hm00bndjefd0j00g0el0p0hmo0p00h0fgl0oadm00g000obe0000fhcia0e0f0il0h00mobn0kihoamn00e0000lf000inp0d0f0eljgbd0e0gl00kjin0p00000000hfd0b0000mcj0000iagpm0eno0ifjcl0am0deg00h0pab0fh000m000edg0ldec0pinbhk00f0m0g0edb00a000o0l" ;
	private static final String LEVEL_5_8 ="500h00l0di0o0gfkanfaogi0elk0bmpj0p00d0ofb000glh000kgl0a000000cio00b0f0cal00m000gjkp0jmg000alne0i0le00bf0ok0j00mcp0ao0i0ek00p0h00l0i00o0kca00000hgm0f00h0gjnbl0d0chceg0mb00i0fp000d0p0fn0jg0k00ebmod0e000n00f0jc0ianb0ceh0p00dko0f0000dp000oia00me00lpj0oimb00n0dh" ;
	private static final String LEVEL_5_9 ="50000ja0000fgdipb00a0b0i0j0mpe0gopigef0lhb0a0n0k0000o0d00il0na0hfm0pdhg000000oaf0bg0loi0000cf00dpjkc000md000ebh0i0hoiplken000g0000ne0i0f0db00po0kajl00koc00nhm0000d0f0pnma0jocg00hokm0b0gcep0lf0jla0jc00i0pk00nog000b000f000l00m00m0kdn00f000hpbee0f0kjbomnh0i0c0" ;
	private static final String LEVEL_5_10 ="5m0nhekof0plabgdijdea0nb00f0000c00000id0000c0aj0e0i0pa00ldkemn0f0ca0fol000n000dhkp0jo0bg0000000al000g0j0hcm00op000ml0kpdnej000c00lj00g0i0pc0h0e00b0000ecdla0j0ik000m0naf0b0k0dhlo00g0l0pb0i0dcmjaa0cmdine00hkpbo0okplj00cm000e0n000djb0000ogplfic00fi0g0o00jch000" ;
	private static final String LEVEL_6_1 ="600e000n000000afd0jf0da000000g000hg00ib00000l00o0ad00opm0c0000eih0k0b00e0f0do000000g0k0li0c0b0h0e00lcp0j000k00000d00i00o00m0e0p000oke000lg00np0mi000n000jodi00c0b000l0o0m000j000nmbhjc0in0lefk00000od0nf00gbp0m0cp0i00l0ke0o0000000b0j0g0000cd0p0j0a0b0c0000de00k" ;
	private static final String LEVEL_6_2 ="6f0ad0i0nh0000ejp000nc00f000a00000op00ah0me0j00flh0g0k00pn00l000mbnfho000i000000g00000d000hanmb0000i00pjk0l00odeh0l000000000e0j000j0b00mh0igpc000mch000f0k000g0aj0p0f0c0j00000l0ea0o00nd000fcb000p000bfnlgj00000a0gl0000af00000h0n000000m000h00pced00hkpc00n0f0i0" ;
	private static final String LEVEL_6_3 ="6m0b00n0o0e00p0a00d0lc00k0if00000naok00l00gp00ce0000c0b0h000ogk0m00a0o000gdb0000jji0mb0f000k0egc0000000cg00000mn00l0p00000000of0000ig0k0000n00h0l00ch0pg0o0l000m0kp0n0f0m00a0db0g0b0ad00j000g00po00d000k00l000p0f000o0m00i0d0kag00kejh0ic0f00000np0lb0gj0e00k00hc" ;
	private static final String LEVEL_6_4 ="6k0e00000jbn00d00cl00j0kph0ga000eif0p000g0lce000000000h0d0p000c0m0mdak0bl0oi00000e0000j000c00000ibgo0f0n00000a0000c00op00f0e0hjb00egk0lf0c0p0d0o0hb000mc0g0l0ei00m0fndg0ob00000000000n00e00ai0hmg0j0000l00000i0fo0000e0p00i00k0j0po0cb0i0e00f000hfni00o0k0000mba0" ;
	private static final String LEVEL_6_5 ="6ef0jak000o00000p00c0eodjp000l00nk00000l00jmb0geo0000b0fhn0ec00m000de000l0f0a0i0bh000k000gm0p00c0000000ip0dk0e00jb0000c0fjli0op00000i000000o0a0ph00o00j0i00g0c00d0mecnpk000b0i0000np000ho00cl0ejm000d0n000000h0000e0lih0m0bf00j00moh0jdek0c00pn0000bf00000k0000a0" ;
	private static final String LEVEL_6_6 ="6i0000g0m0b000a00m000eji0dg0l0n0codlc0000k0a000g00p0nk0cfh0j00b00000kao0b0000p00hbj000e0np0c0dfao000hl0fi0a0j0kb00l000000000ei0j00n0di0b00ke0000j00a00lhg000000f00gjf0me0i0000hkn00e0ofk00h0g0m00a0di00gc0p0hfjn00hn0j000a0k00em0j0b0p0d00000h000000000a00000o00b" ;
	private static final String LEVEL_6_7 ="60i0000n00000lgdh00lk0m0po0h00c00hdm0o00ji00k000e000ah0ig00j0000000000i0e00000h00moa0n0cbj0d0e0f0l00hdf000mpc00gi0c00k0hl00000obp0e0jck00h00d00000hdmg0ofp0ln0jc00l0fj00d000000000kp000000bij000000kn0e00m000f0o00ahg0b0000o00i0jej00lg0n0c000a0bbmf0000h0an0k0e0" ;
	private static final String LEVEL_6_8 ="6k000li0m0je000bpf0lmn0o00d000j0gjpic0k0a000000n0a000cjg0h00m00il00000l0h0000n0o0c000e00ig0k00f000000a00jo0mf00000anif00o00jeg0p0nj0bko000gl0a0hd00p00000eh00c0mo00000000fm0o00gbde000galj00c0if00d00b0h0000pl0000h0pj000000dec0m0ka00dm000hl0g0000f00a00b0g0h00n" ;
	private static final String LEVEL_6_9 ="60gjemi0af00o000bhm0n00000be0000i0d0af000k00p0h0nl0pokh0gi00n000000o0je0c00a000000h000m0p0000o00l000i0n000000j0c000mla0gf0h000ki00cabpd0m0e0000g0000m00fo0000be000le0i0000c0g00p0p0hke00jb0mif0ld000j000kegd00nh0e0nh00c0m0b00fo00f0po00hl0n00g0000k00000aj00p0ec" ;
	private static final String LEVEL_6_10 ="6a000lkb0f0m0gi0p0d00ac0j000efb0o0b0od00000c00aljj000000p0000mhe0fah00d0g00pl0j000p00m000b00na0fel0idfa0000o00ghn0n00000000f00m0000c0pi000mbk00000odk0g000cef000i0000h0k00n00l0000l0j0mdoi000n00kbip0000melnc00afofk0j0la0b0me0000000i0c0a00000o00g0l0be0j0000000" ;
	/**
	 * Row index is world - MIN_WORLD and column is the level index. It stays null until setUnlocks
	 * runs, so call that before unlock or getUnlocks.
	 */
	private static boolean[][] unlocked;
	
	/**
	 * Try to unlock a level.
	 * @return  2 if the last row has been unlocked, 1 if a row was unlocked, or 0 if no row was unlocked
	 */
	public static int unlock(int world, int currentLevel) {
		// Takes this snapshot before the flag is set. A row is reported only on the call that
		// changes it from locked to unlocked, so repeat calls for an already finished world return
		// 0.
		boolean zeroRowLockedBefore = !rowIsUnlocked(world + 1);
		// A world or level outside 2..4 and 0..9 sets no flag, but the before/after comparison
		// still runs.
		if (world >= MIN_WORLD && world <= MAX_WORLD 
				&& currentLevel >= MIN_LEVEL && currentLevel <= MAX_LEVEL) {
			unlocked[world - MIN_WORLD][currentLevel] = true;
		}
		// Example: in world 3, levels 0 to 8 are unlocked and unlock(3, 9) is called.
		// rowIsUnlocked(4) is false before and true after, so the method returns 1. Called with
		// world 4 in the same situation, it returns 2.
		if (rowIsUnlocked(world + 1) && zeroRowLockedBefore) {
			// Finishing world 4 opens world 5, which has puzzles but no flags, so the method
			// reports it as the last row.
			if (world == MAX_WORLD) {
				// last row just got unlocked.
				return 2;
			} else {
				// another row opened
				return 1;
			}
		} else {
			// This is also the result for a world outside 2..4. There rowIsUnlocked(world + 1) is
			// already true beforehand (for world 5 it checks 6, which is out of range), so
			// zeroRowLockedBefore is false.
			return 0;
		}
	}

	/** interstitial on even levels */
	public static boolean showInterstitial(int world, int currentLevel) {
		// Interstitials apply only to tracked worlds. Worlds 5 and 6 always get false.
		if (world >= MIN_WORLD && world <= MAX_WORLD 
				&& currentLevel >= MIN_LEVEL && currentLevel <= MAX_LEVEL) {
			// Even indexes are 0, 2, 4, 6 and 8, which are the first, third, fifth, seventh and
			// ninth levels. For example, level 4 gives true and level 5 gives false.
			return (0 == (currentLevel % 2));
		}
		return false;
	}

	/** helper function for unlock, see that */
	public static boolean rowIsUnlocked(int world) {
		// Any world outside 3..5 counts as unlocked. So world 2, the first row, is always open, as
		// is world 6.
		boolean result = true;
		// The upper bound MAX_WORLD + 1 lets unlock ask about world 5, whose lock depends on every
		// level of world 4.
		if (world > MIN_WORLD && world <= MAX_WORLD + 1) {
			// a row is unlocked once every level of the previous row is
			result = true;
			// Reads flags through levelIsUnlocked, which bounds-checks, so world - 1 is always a
			// tracked world here (3..5 minus 1 gives 2..4).
			for (int j=0; j <= MAX_LEVEL; j++) {
				result = result && levelIsUnlocked(world - 1, j);
			}
		}
		return result;
	}

	/**
	 * Parses the payload string to set which levels are unlocked.
	 * Format: one character per level, '1' means unlocked, anything else locked.
	 * Layout: world by world, MAX_LEVEL + 1 levels per world, 
	 *  so the first 30 characters are read.
	 * @param currentLevels String indicating the unlocked levels
	 * @return boolean  true if successful, 
	 *                  false if there was an error (null or too short string)
	 */
	public static boolean setUnlocks(String currentLevels) {
		// A new grid is allocated on every call and all flags are cleared, so a null or short
		// string leaves every level locked rather than keeping earlier state.
		unlocked = new boolean[MAX_WORLD - MIN_WORLD + 1][MAX_LEVEL + 1];
		for (int i = 0; i < MAX_WORLD - MIN_WORLD + 1; i++) {
			for (int j = 0; j < MAX_LEVEL + 1; j++) {
				unlocked[i][j] = false;
			}
		}
		// Returns false after the reset, so the grid exists even on failure and later unlock calls
		// do not hit a null grid.
		if (null == currentLevels) {
			return false;
		} else {
			// 10 levels × 3 worlds = 30 characters are required. Anything after the first 30 is
			// ignored.
			int unlockedTotal = (MAX_LEVEL + 1) * (MAX_WORLD - MIN_WORLD + 1);
			// If there are fewer than 30 characters, nothing is applied and every level stays
			// locked.
			if (currentLevels.length() < unlockedTotal) {
				return false;
			} else {
				// Only the character '1' unlocks a level. Any other character, including '0',
				// leaves it locked.
				for (int i = 0; i < unlockedTotal; i++) {
					if ('1' == currentLevels.charAt(i)) {
						// The row is i / 10 and the column is the remainder i - 10 × (i / 10). For
						// example, i = 23 gives row 2 (world 4) and level 3.
						unlocked[i / (MAX_LEVEL + 1)][i - (MAX_LEVEL + 1) * (i / (MAX_LEVEL + 1))] = true;
					}
				}
				return true;
			}
		}
	}

	/**
	 * Produces exactly 30 characters of '0' and '1' in the same row-by-row order that setUnlocks
	 * parses, so its output can be fed straight back in. It needs setUnlocks to have run, because
	 * it reads the grid without a null check.
	 */
	public static String getUnlocks() {
		String r = "";
		// The outer loop walks worlds and the inner loop walks levels, so character index = row ×
		// 10 + level, matching the index math in setUnlocks.
		for (int i=0; i < MAX_WORLD - MIN_WORLD + 1; i++) {
			for (int j=0; j < MAX_LEVEL + 1; j++) {
				
				if (unlocked[i][j]) {
					
					r = r.concat("1");
				} else {
					r = r.concat("0");
				}
				
			}
		}
		return r;
	}

	

	/** @return  if the level has already been unlocked. 
	 *  Levels are MIN_LEVEL-MAX_LEVEL (incl.)  */
	public static boolean levelIsUnlocked(int world, int level) {
		// Never touches the grid when its arguments are out of range, so worlds 5 and 6, and
		// levels outside 0..9, report false.
		boolean result = false;
		if (world >= MIN_WORLD && world <= MAX_WORLD 
				&& level >= MIN_LEVEL && level <= MAX_LEVEL) {
			// world - MIN_WORLD maps world 2 to row 0, world 3 to row 1 and world 4 to row 2.
			result = unlocked[world - MIN_WORLD][level];
		} else {
			result = false;
		}
		return result;
	}

	
	/**
	 * Gives the same constant string on every call and has no unlock checks.
	 */
	public static String getDemoLevel() {
		return DEMO;
	}
	
	/**
	 * Returns the puzzle for a world from 2 to 6 and a zero-based level from 0 to 9. It does not
	 * consult the unlock grid, so callers must check levelIsUnlocked or rowIsUnlocked themselves.
	 */
	public static String getLevel(int world, int level) {
		// Starts as an empty string, which is returned for any world or level that no branch
		// matches, for example world 7 or level 10. Callers should expect an empty result rather
		// than null.
		String r = "";
		// Every world branch maps indexes 0 to 9 to the constants suffixed _1 to _10.
		if (world == 2) {
			if (level == 0) {
				r = LEVEL_2_1;
			} else if (level == 1) {
				r = LEVEL_2_2;
			} else if (level == 2) {
				r = LEVEL_2_3;
			} else if (level == 3) {
				r = LEVEL_2_4;
			} else if (level == 4) {
				r = LEVEL_2_5;
			} else if (level == 5) {
				r = LEVEL_2_6;
			} else if (level == 6) {
				r = LEVEL_2_7;
			} else if (level == 7) {
				r = LEVEL_2_8;
			} else if (level == 8) {
				r = LEVEL_2_9;
			} else if (level == 9) {
				r = LEVEL_2_10;
			}
		} else if (world == 3) {
			if (level == 0) {
				r = LEVEL_3_1;
			} else if (level == 1) {
				r = LEVEL_3_2;
			} else if (level == 2) {
				r = LEVEL_3_3;
			} else if (level == 3) {
				r = LEVEL_3_4;
			} else if (level == 4) {
				r = LEVEL_3_5;
			} else if (level == 5) {
				r = LEVEL_3_6;
			} else if (level == 6) {
				r = LEVEL_3_7;
			} else if (level == 7) {
				r = LEVEL_3_8;
			} else if (level == 8) {
				r = LEVEL_3_9;
			} else if (level == 9) {
				r = LEVEL_3_10;
			}
		} else if (world == 4) {
			if (level == 0) {
				r = LEVEL_4_1;
			} else if (level == 1) {
				r = LEVEL_4_2;
			} else if (level == 2) {
				r = LEVEL_4_3;
			} else if (level == 3) {
				r = LEVEL_4_4;
			} else if (level == 4) {
				r = LEVEL_4_5;
			} else if (level == 5) {
				r = LEVEL_4_6;
			} else if (level == 6) {
				r = LEVEL_4_7;
			} else if (level == 7) {
				r = LEVEL_4_8;
			} else if (level == 8) {
				r = LEVEL_4_9;
			} else if (level == 9) {
				r = LEVEL_4_10;
			}
		} else if (world == 5) {
			// World 5 strings differ in length from those of worlds 2 to 4, so code that reads the
			// returned string must not assume a fixed length across worlds.
			if (level == 0) {
				r = LEVEL_5_1;
			} else if (level == 1) {
				r = LEVEL_5_2;
			} else if (level == 2) {
				r = LEVEL_5_3;
			} else if (level == 3) {
				r = LEVEL_5_4;
			} else if (level == 4) {
				r = LEVEL_5_5;
			} else if (level == 5) {
				r = LEVEL_5_6;
			} else if (level == 6) {
				r = LEVEL_5_7;
			} else if (level == 7) {
				r = LEVEL_5_8;
			} else if (level == 8) {
				r = LEVEL_5_9;
			} else if (level == 9) {
				r = LEVEL_5_10;
			}
		} else if (world == 6) {
			// World 6 is reachable here even though no unlock flag exists for it. rowIsUnlocked
			// treats world 6 as always unlocked.
			if (level == 0) {
				r = LEVEL_6_1;
			} else if (level == 1) {
				r = LEVEL_6_2;
			} else if (level == 2) {
				r = LEVEL_6_3;
			} else if (level == 3) {
				r = LEVEL_6_4;
			} else if (level == 4) {
				r = LEVEL_6_5;
			} else if (level == 5) {
				r = LEVEL_6_6;
			} else if (level == 6) {
				r = LEVEL_6_7;
			} else if (level == 7) {
				r = LEVEL_6_8;
			} else if (level == 8) {
				r = LEVEL_6_9;
			} else if (level == 9) {
				r = LEVEL_6_10;
			}
		}
		// The result is one of the shared constants or an empty string. This method builds no
		// puzzle of its own.
		return r;
	}
}
