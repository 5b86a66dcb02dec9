/*
 * Holds one configuration as fixed-size arrays of loop, sensor, relay, group and user records,
 * plus a flag that marks unsaved edits. The constructor and load both call kill() first, so every
 * slot holds a default record before load overwrites slots by each parsed record's own address.
 * save writes every slot back as text lines that load can read again. printHTML and print render
 * the same arrays as an HTML report or a column-padded text report, turning the 1-based group
 * numbers stored in records into group descriptions through grp.
 */
package app.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import user.MsgBox;

public class S99Cnf {
	/**
	 * Record arrays replaced as a whole by kill(), so references to an old array held elsewhere go
	 * stale after load.
	 */
	public tSEN[] sen;
	public tSCH[] sch;
	public tRLY[] rly;
	public tGRP[] grp;
	public tUSER[] usr;
	/**
	 * Controller records are sized and filled only in the constructor; neither kill() nor load
	 * touches them, so they survive loading another file.
	 */
	public tCTL[] ctl;

	/**
	 * Assigned before the file is opened in both load and save, so it changes even when the open
	 * then fails.
	 */
	public String filename;
	public static final int MAX_DSC_LEN = 12;
	public static final String CFG_FILE_EXT = "l99";
	/**
	 * Cleared by kill, load and save; only setChanged can set it.
	 */
	boolean changed;

	public S99Cnf() {
		kill();
		filename = new String();
		ctl = new tCTL[tCTL.MAX_CTL];
		for (int i = 0; i < tCTL.MAX_CTL; i++) {
			ctl[i] = new tCTL();
		}
		changed = false;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean f) {
		changed = f;
	}

	// true if relay r is linked to group g
	public boolean chk2gl(int r, int g) {
		// Compares g to the stored group numbers as they are, so g must be 1-based like the list
		// entries; g = 0 matches any slot holding 0, which the print methods treat as no group.
		for (int i = 0; i < tRLY.RLY_GLSZ; i++)
			if (rly[r].grp[i] == g)
				return true;
		return false;
	}

	// 1-based group number by description, 0 for "нет" or unknown
	public int grp_id(String s) {
		// Returns the first match, so with duplicate descriptions the lowest-numbered group wins;
		// e.g. a match at grp[2] gives 3. Because "нет" is checked first, a group actually named
		// "нет" also yields 0.
		int id = 0;
		if (s.equals("нет"))
			return 0;
		for (int i = 0; i < tGRP.MAX_GRPS; i++) {
			if (s.equals(grp[i].dsc)) {
				id = i + 1;
				break;
			}
		}
		return id;
	}

	public void load(String fnm) {
		filename = fnm;
		BufferedReader in;
		String s;
		tSEN sen1;
		tSCH sch1;
		tRLY rly1;
		tGRP grp1;
		tUSER usr1;

		try {
			in = new BufferedReader(new FileReader(fnm));
		} catch (IOException e) {
			MsgBox.showError("Не могу открыть - " + fnm);
			return;
		}
		// Resetting before reading means any slot the file does not mention keeps its default,
		// including the default relay names and types.
		kill();
		try (in) {
			// Lines are read while ready() reports more input. A line starting with '#' is a
			// comment and is skipped; a '#' inside a description is kept.
			while (in.ready()) {
				s = in.readLine();
				// An empty line does not start with '#' or any record prefix, so it falls through
				// to the unknown-line report.
				if (s.startsWith("#"))
					continue;
				if (s.startsWith("\"sen\"")) { // Сенсоры
					sen1 = new tSEN(0);
					sen1.parseSen(s);
					// The record's own adr field picks the slot, so a repeated address overwrites
					// the earlier line, and an address outside 0..98 throws
					// ArrayIndexOutOfBoundsException, which the IOException handler does not
					// catch; the file is closed on that path too.
					sen[sen1.adr] = sen1;
					continue;
				}
				if (s.startsWith("\"sch\"")) { // Шлейфы
					sch1 = new tSCH(0);
					sch1.parseSch(s);
					sch[sch1.adr] = sch1;
					continue;
				}
				if (s.startsWith("\"rly\"")) { // Реле
					rly1 = new tRLY(0);
					rly1.parseRly(s);
					rly[rly1.adr] = rly1;
					continue;
				}
				if (s.startsWith("\"grp\"")) { // Группы
					grp1 = new tGRP(0);
					grp1.parseGrp(s);
					grp[grp1.adr] = grp1;
					continue;
				}
				if (s.startsWith("\"usr\"")) { // Пользователи
					usr1 = new tUSER(0);
					usr1.parseUser(s);
					usr[usr1.adr] = usr1;
					continue;
				}
				// Unknown lines are only printed to stderr, and reading continues with the next
				// line.
				error("[load]Непонятная строка " + s);
			}
		} catch (IOException e) {
			MsgBox.showError("Ошибка при чтении из файла " + e);
		}
		// Cleared even after a read error, so a partly loaded configuration counts as unchanged.
		changed = false;
	}

	public void save(String fnm, boolean ovrwrt) {
		File f1;

		// With ovrwrt false the user is asked before an existing file is replaced; answering no
		// leaves filename unchanged.
		if (!ovrwrt) {
			f1 = new File(fnm);
			if (f1.exists()) {
				if (!MsgBox.askYN("Файл " + fnm
						+ " уже существует. Заменить его ?")) {
					return;
				}
			}
		}
		filename = fnm;
		FileWriter f;
		BufferedWriter wrt;
		PrintWriter fp;
		try {
			f = new FileWriter(fnm);
			wrt = new BufferedWriter(f);
			fp = new PrintWriter(wrt);
		} catch (IOException e) {
			MsgBox.showError("Не могу записать файл - " + fnm);
			return;
		}
		// Sections are written loops, sensors, relays, groups, users; load accepts any order
		// because each line is routed by its quoted prefix.
		for (int i = 0; i < tSCH.MAX_SCH; i++) {
			fp.println(sch[i].toString());
		}
		for (int i = 0; i < tSEN.MAX_SENS; i++) {
			fp.println(sen[i].toString());
		}
		for (int i = 0; i < tRLY.MAX_RLYS; i++) {
			// Runs on the live relay object just before its line is written, so whatever it
			// changes stays in memory after saving.
			rly[i].packGrpLst();
			fp.println(rly[i].toString());
		}
		for (int i = 0; i < tGRP.MAX_GRPS; i++) {
			fp.println(grp[i].toString());
		}
		for (int i = 0; i < tUSER.MAX_USERS; i++) {
			fp.println(usr[i].toString());
		}
		// Closing the PrintWriter closes the writers it wraps; the later close calls are on
		// already closed streams.
		fp.close();
		try {
			wrt.close();
			f.close();
		} catch (IOException e) {
			MsgBox.showError("Ошибка при записи файла " + e);
		}
		changed = false;
	}

	// resets the configuration to defaults
	private void kill() {
		// Each record is built with its own index, so default records carry their slot address.
		sch = new tSCH[tSCH.MAX_SCH];
		for (int i = 0; i < tSCH.MAX_SCH; i++)
			sch[i] = new tSCH(i);
		grp = new tGRP[tGRP.MAX_GRPS];
		for (int i = 0; i < tGRP.MAX_GRPS; i++)
			grp[i] = new tGRP(i);
		sen = new tSEN[tSEN.MAX_SENS];
		for (int i = 0; i < tSEN.MAX_SENS; i++)
			sen[i] = new tSEN(i);
		rly = new tRLY[tRLY.MAX_RLYS];
		for (int i = 0; i < tRLY.MAX_RLYS; i++)
			rly[i] = new tRLY(i);
		usr = new tUSER[tUSER.MAX_USERS];
		for (int i = 0; i < tUSER.MAX_USERS; i++) {
			usr[i] = new tUSER(i);
		}
		// Relays get fixed default types and names. Relays 0 and 4..8 are fire sirens, and 1..3
		// report fire, fault and alarm to the monitoring station (ПЦН).
		rly[0].tp = tRLY.tpFIRE_SRN;
		rly[0].dsc = "оповещение";
		rly[1].tp = tRLY.tpFIRE_PCN;
		rly[1].dsc = "пожар ПЦН";
		rly[2].tp = tRLY.tpFAULT_PCN;
		rly[2].dsc = "неиспр.ПЦН";
		rly[3].tp = tRLY.tpALARM_PCN;
		rly[3].dsc = "тревога ПЦН";
		rly[4].tp = tRLY.tpFIRE_SRN;
		rly[4].dsc = "сирена 1";
		rly[5].tp = tRLY.tpFIRE_SRN;
		rly[5].dsc = "сирена 2";
		rly[6].tp = tRLY.tpFIRE_SRN;
		rly[6].dsc = "сирена 3";
		rly[7].tp = tRLY.tpFIRE_SRN;
		rly[7].dsc = "сирена 4";
		rly[8].tp = tRLY.tpFIRE_SRN;
		rly[8].dsc = "сирена 100";
		changed = false;
	}

	/**
	 * Reports to stderr rather than a dialog, which lets load continue past bad lines without user
	 * interaction.
	 */
	public static void error(String msg) {
		System.err.println(msg);
	}

	private void printSch(PrintWriter fp) {
		fp.println("<table border=\"1\">");
		fp.println("<tr bgcolor=#e0e0e0>");
		fp.println("<td>Номер</td>");
		fp.println("<td>Текст.описание</td>");
		fp.println("<td>Тип</td>");
		fp.println("<td>Группа</td>");
		fp.println("</tr>");
		for (int i = 0; i < tSCH.MAX_SCH; i++) {
			fp.println("<tr>");
			fp.print("<td>");
			// Rows are shown 1-based, matching the 1-based group numbers below.
			fp.print(Integer.toString(i + 1));
			fp.println("</td>");
			fp.print("<td>");
			fp.print(sch[i].dsc);
			fp.println("</td>");
			fp.print("<td>");
			fp.print(tSCH.tp2str(sch[i].tp));
			fp.println("</td>");
			fp.print("<td>");
			int g = sch[i].grp;
			// A stored group of 0 or less prints "нет"; e.g. g = 2 prints grp[1].dsc.
			fp.print((g > 0) ? grp[g - 1].dsc : "нет");
			fp.println("</td>");
			fp.println("</tr>");
		}
		fp.println("</table>");
	}

	/**
	 * Prints sensors from start inclusive to end exclusive; printHTML passes the whole range.
	 */
	private void printSen(PrintWriter fp, int start, int end) {
		fp.println("<table border=\"1\">");
		fp.println("<tr bgcolor=#e0e0e0>");
		fp.println("<td>Адрес</td>");
		fp.println("<td>Текст.описание</td>");
		fp.println("<td>Тип</td>");
		fp.println("<td>Группа</td>");
		fp.println("</tr>");
		for (int i = start; i < end; i++) {
			fp.println("<tr>");
			fp.print("<td>");
			fp.print(Integer.toString(i + 1));
			fp.println("</td>");
			fp.print("<td>");
			fp.print(sen[i].dsc);
			fp.println("</td>");
			fp.print("<td>");
			fp.print(tSEN.tp2str(sen[i].tp));
			fp.println("</td>");
			fp.print("<td>");
			int g = sen[i].grp;
			fp.print((g > 0) ? grp[g - 1].dsc : "нет");
			fp.println("</td>");
			fp.println("</tr>");
		}
		fp.println("</table>");
	}

	private void printGrp(PrintWriter fp) {
		fp.println("<table border=\"1\">");
		fp.println("<tr bgcolor=#e0e0e0>");
		fp.println("<td>Адрес</td>");
		fp.println("<td>Текст.описание</td>");
		fp.println("</tr>");
		for (int i = 0; i < tGRP.MAX_GRPS; i++) {
			fp.println("<tr>");
			fp.print("<td>");
			fp.print(Integer.toString(i + 1));
			fp.println("</td>");
			fp.print("<td>");
			fp.print(grp[i].dsc);
			fp.println("</td>");
			fp.println("</tr>");
		}
		fp.println("</table>");
	}

	private void printRly(PrintWriter fp) {
		fp.println("<table border=\"1\">");
		fp.println("<tr bgcolor=#e0e0e0>");
		fp.println("<td>Номер</td>");
		fp.println("<td>Текст.описание</td>");
		fp.println("<td>Тип</td>");
		fp.println("<td>Группы</td>");
		fp.println("</tr>");
		for (int i = 0; i < tRLY.MAX_RLYS; i++) {
			fp.println("<tr>");
			fp.print("<td>");
			fp.print(Integer.toString(i + 1));
			fp.println("</td>");
			fp.print("<td>");
			fp.print(rly[i].dsc);
			fp.println("</td>");
			fp.print("<td>");
			fp.print(tRLY.tp2str(rly[i].tp));
			fp.println("</td>");
			fp.print("<td>");
			// Each used group goes on its own line inside the cell; a relay with no groups gets an
			// empty cell.
			for (int j = 0; j < tRLY.RLY_GLSZ; j++) {
				int g = rly[i].grp[j];
				if (g > 0) {
					fp.print(grp[g - 1].dsc);
					fp.println("<br>");
				}
			}
			fp.println("</td>");
			fp.println("</tr>");
		}
		fp.println("</table>");
	}

	private void printUsr(PrintWriter fp) {
		fp.println("<table border=\"1\">");
		fp.println("<tr bgcolor=#e0e0e0>");
		fp.println("<td>Номер</td>");
		fp.println("<td>Пароль</td>");
		fp.println("</tr>");
		for (int i = 0; i < tUSER.MAX_USERS; i++) {
			fp.println("<tr>");
			fp.print("<td>");
			fp.print(Integer.toString(i + 1));
			fp.println("</td>");
			fp.print("<td>");
			// The PIN is shown as pin2str formats it, so the report file holds every user's
			// password.
			fp.print(tUSER.pin2str(usr[i].pin));
			fp.println("</td>");
			fp.println("</tr>");
		}
		fp.println("</table>");
	}

	public void printHTML(String fnm) {
		FileWriter fw;
		BufferedWriter wrt;
		PrintWriter fp;
		try {
			fw = new FileWriter(fnm);
			wrt = new BufferedWriter(fw);
			fp = new PrintWriter(wrt);
		} catch (IOException e) {
			MsgBox.showError("Не могу создать файл - " + fnm);
			return;
		}
		fp.println("<html>");
		fp.println("<body>");
		// Sections appear loops, relays, sensors, groups, passwords, which differs from the
		// saved-file order.
		fp.println("<h3>Шлейфы системной платы</h3>");
		printSch(fp);
		fp.println("<h3>Реле</h3>");
		printRly(fp);
		fp.println("<h3>Сенсоры Леонардо</h3>");
		printSen(fp, 0, tSEN.MAX_SENS);
		fp.println("<h3>Группы</h3>");
		printGrp(fp);
		fp.println("<h3>Пароли</h3>");
		printUsr(fp);
		fp.println("</body>");
		fp.println("</html>");
		fp.close();
		try {
			wrt.close();
			fw.close();
		} catch (IOException e) {
			MsgBox.showError("Не могу закрыть файл. " + e);
		}
	}

	public void print(String fnm) {
		FileWriter fw;
		BufferedWriter wrt;
		PrintWriter fp;
		try {
			fw = new FileWriter(fnm);
			wrt = new BufferedWriter(fw);
			fp = new PrintWriter(wrt);
		} catch (IOException e) {
			MsgBox.showError("Не могу создать файл - " + fnm);
			return;
		}
		// Plain text order is loops, sensors, groups, relays, users.
		printSchPlain(fp);
		printSenPlain(fp);
		printGrpPlain(fp);
		printRlyPlain(fp);
		printUsrPlain(fp);
		fp.close();
		try {
			wrt.close();
			fw.close();
		} catch (IOException e) {
			MsgBox.showError("Не могу закрыть файл. " + e);
		}
	}

	private String repeatString(String s, int n) {
		String q = "";
		// n of zero or less returns an empty string.
		for (int i = 0; i < n; i++)
			q += s;
		return q;
	}

	// prints s padded to width; "=" prints a separator line of that width
	private void printn(PrintWriter fp, String s, int width) {
		// Any cell value that is exactly "=" prints as a separator, including a description of
		// "=".
		if (s.equals("=")) {
			// The separator is width characters between two spaces, the same total as a padded
			// cell, so columns line up.
			fp.print(" " + repeatString("=", width) + " ");
			return;
		}
		fp.print(" ");
		int len = s.length();
		// Longer strings are not cut, so they push later columns right; e.g. "Тип" at width 20
		// prints as a space, "Тип", 17 spaces and a space, 22 characters in all.
		if (len < width) {
			s += repeatString(" ", width - len);
		}
		fp.print(s);
		fp.print(" ");
	}

	private void printSchPlain(PrintWriter fp) {
		fp.println("Шлейфы системной платы");
		fp.println("======================");
		fp.println();
		printn(fp, "Номер", 10);
		printn(fp, "Текст.описание", 20);
		printn(fp, "Тип", 20);
		printn(fp, "Группа", 20);
		fp.println();
		printn(fp, "=", 10);
		printn(fp, "=", 20);
		printn(fp, "=", 20);
		printn(fp, "=", 20);
		fp.println();
		for (int i = 0; i < tSCH.MAX_SCH; i++) {
			// Column widths 10, 20, 20, 20 must match the header and separator calls above for the
			// table to stay aligned.
			printn(fp, Integer.toString(i + 1), 10);
			printn(fp, sch[i].dsc, 20);
			printn(fp, tSCH.tp2str(sch[i].tp), 20);
			int g = sch[i].grp;
			printn(fp, (g > 0) ? grp[g - 1].dsc : "нет", 20);
			fp.println();
		}
		fp.println();
		fp.println();
	}

	private void printSenPlain(PrintWriter fp) {
		fp.println("Сенсоры Леонардо");
		fp.println("================");
		fp.println();
		printn(fp, "Адрес", 10);
		printn(fp, "Текст.описание", 20);
		printn(fp, "Тип", 20);
		printn(fp, "Группа", 20);
		fp.println();
		printn(fp, "=", 10);
		printn(fp, "=", 20);
		printn(fp, "=", 20);
		printn(fp, "=", 20);
		fp.println();
		for (int i = 0; i < tSEN.MAX_SENS; i++) {
			printn(fp, Integer.toString(i + 1), 10);
			printn(fp, sen[i].dsc, 20);
			printn(fp, tSEN.tp2str(sen[i].tp), 20);
			int g = sen[i].grp;
			printn(fp, (g > 0) ? grp[g - 1].dsc : "нет", 20);
			fp.println();
		}
		fp.println();
		fp.println();
	}

	private void printGrpPlain(PrintWriter fp) {
		fp.println("Группы");
		fp.println("======");
		fp.println();
		printn(fp, "Адрес", 10);
		printn(fp, "Текст.описание", 20);
		fp.println();
		printn(fp, "=", 10);
		printn(fp, "=", 20);
		fp.println();
		fp.println();
		for (int i = 0; i < tGRP.MAX_GRPS; i++) {
			printn(fp, Integer.toString(i + 1), 10);
			printn(fp, grp[i].dsc, 20);
			fp.println();
		}
		fp.println();
		fp.println();
	}

	private void printRlyPlain(PrintWriter fp) {
		fp.println("Реле");
		fp.println("====");
		fp.println();
		printn(fp, "Номер", 10);
		printn(fp, "Текст.описание", 20);
		printn(fp, "Тип", 20);
		printn(fp, "Группы", 20);
		fp.println();
		printn(fp, "=", 10);
		printn(fp, "=", 20);
		printn(fp, "=", 20);
		printn(fp, "=", 20);
		fp.println();
		fp.println();
		for (int i = 0; i < tRLY.MAX_RLYS; i++) {
			printn(fp, Integer.toString(i + 1), 10);
			printn(fp, rly[i].dsc, 20);
			printn(fp, tRLY.tp2str(rly[i].tp), 20);
			// Set once a group line has been printed for this relay, so later groups need padding
			// first.
			boolean f = false;
			// one group per line, following lines indented under the group column
			for (int j = 0; j < tRLY.RLY_GLSZ; j++) {
				int g = rly[i].grp[j];
				if (g > 0) {
					if (f) {
						// The blank cells use the widths of the first three columns, so each
						// further group lands under the group column.
						printn(fp, " ", 10);
						printn(fp, " ", 20);
						printn(fp, " ", 20);
					}
					printn(fp, grp[g - 1].dsc, 20);
					fp.println();
					f = true;
				}
			}
			// A relay with no groups has printed no line end yet, so one is added here to keep the
			// next relay on its own line.
			if (!f)
				fp.println();
		}
		fp.println();
		fp.println();
	}

	private void printUsrPlain(PrintWriter fp) {
		fp.println("Пароли");
		fp.println("======");
		fp.println();
		printn(fp, "Номер", 10);
		printn(fp, "Пароль", 20);
		fp.println();
		printn(fp, "=", 10);
		printn(fp, "=", 20);
		fp.println();
		fp.println();
		for (int i = 0; i < tUSER.MAX_USERS; i++) {
			printn(fp, Integer.toString(i + 1), 10);
			// PINs are printed as pin2str formats them, the same text as the HTML report.
			printn(fp, tUSER.pin2str(usr[i].pin), 20);
			fp.println();
		}
		fp.println();
		fp.println();
	}

}
