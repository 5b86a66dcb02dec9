/*
 * Lists every group from the shared configuration with its description and state, lets the
 * description be edited in place, and runs three device operations from buttons: state polling,
 * reading the group configuration and writing it. Each button takes the shared command lock in
 * MsgPanel.cmd on the event thread and starts its own thread, which walks every group address
 * under a progress window and releases the lock when it stops. Edits to the description column are
 * copied straight into cfg.grp by tableChanged, cut to the maximum length and marked as an unsaved
 * change.
 */
package cfg99;

import cmd99.S99Cmd;

import app.config.S99Cnf;
import app.config.tGRP;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import user.MsgBox;
import user.ProgressWindow;
import user.TableColumnsWidthCtrl;
import user.XRow;
import user.XTableModel;

public class GrpPanel extends JPanel implements TableModelListener {
	XTableModel tm;
	S99Cnf cfg;
	Settings s;

	public GrpPanel(S99Cnf cfg, Settings s) {
		super();
		this.cfg = cfg;
		this.s = s;
		tm = new XTableModel();
		tm.addColumn("Группа", Integer.class, false);
		tm.addColumn("Текст. описание", String.class, true);
		tm.addColumn("Состояние", String.class, true);
		JTable jtab = new JTable(tm);
		JScrollPane jsp = new JScrollPane(jtab);
		// render
		this.setLayout(new BorderLayout());
		add(new JLabel("Группы"), BorderLayout.NORTH);
		add(jsp, BorderLayout.CENTER);
		// panel with buttons
		JPanel cp = new JPanel();
		JButton stButton = new JButton("Состояние");
		stButton.setIcon(cfg99_2.jar.getImageIcon("images/sts.gif"));
		stButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionState();
			}
		});
		JButton rdButton = new JButton("Прочитать");
		rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
		rdButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionRdCnf();
			}
		});
		JButton wrButton = new JButton("Записать");
		wrButton.setIcon(cfg99_2.jar.getImageIcon("images/wr1.gif"));
		wrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionWrCnf();
			}
		});
		cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
		cp.add(stButton);
		cp.add(rdButton);
		cp.add(wrButton);
		add(cp, BorderLayout.SOUTH);
		// fill table
		for (int i = 0; i < tGRP.MAX_GRPS; i++) {
			// The first column shows the group's stored adr plus one, while the row index itself
			// is the cfg.grp index that tableChanged and the state thread rely on.
			Object row[] = { new Integer(cfg.grp[i].adr + 1), cfg.grp[i].dsc, cfg.grp[i].st };
			XRow r = new XRow(row);
			tm.addRow(r);
		}
		// add table model listener
		jtab.getModel().addTableModelListener(this);
		// restore widths
		TableColumnsWidthCtrl.restoreWidths(jtab, s, "grp.w");
		// set widths control
		TableColumnsWidthCtrl wctrl = new TableColumnsWidthCtrl(jtab, s, "grp.w");
		jtab.getColumnModel().addColumnModelListener(wctrl);
	}

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int col = e.getColumn();
		TableModel model = (TableModel) e.getSource();
		Object data = model.getValueAt(row, col);
		// Only the description column is acted on; other columns, such as state updates written by
		// stsThread, fall through.
		switch (col) {
		case 1:
			cfg.grp[row].dsc = (String) data;
			if (cfg.grp[row].dsc.length() > S99Cnf.MAX_DSC_LEN) {
				cfg.grp[row].dsc = cfg.grp[row].dsc.substring(0, S99Cnf.MAX_DSC_LEN);
				// Writing the shortened text back fires tableChanged again, but that nested call
				// finds the text within the limit and only refreshes the tree and the change flag.
				model.setValueAt(cfg.grp[row].dsc, row, col);
				MsgBox.showInfo(
						"Длинна текстового описателя группы не должна превышать 12 символов\n\"лишние\" символы будут удалены...");
			}
			cfg99_2.p.refreshTree();
			cfg99_2.p.cfg.setChanged(true);
			break;
		}
	}

	private void actionState() {
		if (MsgPanel.cmd.getLock()) {
			MsgBox.showError("Необходимо дождаться завершения операции...");
			return;
		}
		MsgPanel.cmd.setLock(true);
		stsThread st = new stsThread(this);
		st.start();
	}

	static class stsThread extends Thread {
		final GrpPanel owner;

		stsThread(GrpPanel parent) {
			owner = parent;
		}

		public void run() {
			ProgressWindow pb = new ProgressWindow("Обновление состояния групп");
			for (int adr = 0; adr < tGRP.MAX_GRPS; adr++) {
				pb.setProgress(adr, tGRP.MAX_GRPS);
				int gs = MsgPanel.cmd.iQry_ZSts(adr);
				if (gs == -1) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}
				// The group state is a single code; -1 is the exchange-failure reply and stops the
				// loop with rows already polled left updated.
				owner.cfg.grp[adr].st = S99Cmd.st2str(gs);
				// The model is changed on the event thread.
				final int row = adr;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						owner.tm.setValueAt(owner.cfg.grp[row].st, row, 2);
					}
				});
				if (pb.isCanceled())
					break;
			}
			pb.setVisible(false);
			owner.repaint();
			owner.revalidate();
			MsgPanel.cmd.setLock(false);
		}
	}

	private void actionRdCnf() {
		if (MsgPanel.cmd.getLock()) {
			MsgBox.showError("Необходимо дождаться завершения операции...");
			return;
		}
		MsgPanel.cmd.setLock(true);
		rdcnfThread t = new rdcnfThread(this);
		t.start();
	}

	static class rdcnfThread extends Thread {
		final GrpPanel owner;

		rdcnfThread(GrpPanel parent) {
			owner = parent;
		}

		public void run() {
			ProgressWindow pb = new ProgressWindow("Чтение конфигурации групп");
			for (int adr = 0; adr < tGRP.MAX_GRPS; adr++) {
				pb.setProgress(adr, tGRP.MAX_GRPS);
				// Each call fills cfg.grp[adr] in place, so a failure or cancel keeps the groups
				// already read and leaves the rest as they were.
				if (MsgPanel.cfgcmd.rd_grp_cnf(adr, owner.cfg.grp[adr]) == false) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}
				if (pb.isCanceled())
					break;
			}
			pb.setVisible(false);
			// The lock is released before refreshTree and actionGrp are called, so those run with
			// the lock free.
			MsgPanel.cmd.setLock(false);
			cfg99_2.p.refreshTree();
			cfg99_2.p.actionGrp();
		}
	}

	private void actionWrCnf() {
		if (MsgPanel.cmd.getLock()) {
			MsgBox.showError("Необходимо дождаться завершения операции...");
			return;
		}
		MsgPanel.cmd.setLock(true);
		wrcnfThread t = new wrcnfThread(this);
		t.start();
	}

	static class wrcnfThread extends Thread {
		final GrpPanel owner;

		wrcnfThread(GrpPanel parent) {
			owner = parent;
		}

		public void run() {
			ProgressWindow pb = new ProgressWindow("Запись конфигурации групп");
			for (int adr = 0; adr < tGRP.MAX_GRPS; adr++) {
				pb.setProgress(adr, tGRP.MAX_GRPS);
				// Writes the in-memory groups, including edited descriptions, in address order;
				// stopping early leaves later groups on the device unwritten.
				if (MsgPanel.cfgcmd.wr_grp_cnf(adr, owner.cfg.grp[adr]) == false) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}
				if (pb.isCanceled())
					break;
			}
			pb.setVisible(false);
			MsgPanel.cmd.setLock(false);
		}
	}
} //:~ GrpPanel
