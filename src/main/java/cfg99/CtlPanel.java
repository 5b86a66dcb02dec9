/*
 * Shows one table row per control loop from the shared configuration and refreshes the state and
 * analog-value columns from the device on request. The constructor copies cfg.ctl into the table
 * model once; the status button takes the shared command lock in MsgPanel.cmd and hands polling to
 * a background thread, which writes each reply into cfg.ctl and then into the table model before
 * releasing the lock.
 */
package cfg99;

import app.config.S99Cnf;
import app.config.tCTL;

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

import user.MsgBox;
import user.ProgressWindow;
import user.TableColumnsWidthCtrl;
import user.XRow;
import user.XTableModel;

public class CtlPanel extends JPanel {
	XTableModel tm;
	S99Cnf cfg;
	Settings s;

	public CtlPanel(S99Cnf cfg, Settings s) {
		super();
		this.cfg = cfg;
		this.s = s;
		tm = new XTableModel();
		tm.addColumn("Шлейф", Integer.class, false);
		tm.addColumn("Текст. описание", String.class, false);
		tm.addColumn("Тип", String.class, false);
		tm.addColumn("Состояние", String.class, false);
		tm.addColumn("Ан.Зн.", String.class, false);
		JTable jtab = new JTable(tm);
		JScrollPane jsp = new JScrollPane(jtab);
		// render
		this.setLayout(new BorderLayout());
		add(new JLabel("Шлейфы контроля с.п."), BorderLayout.NORTH);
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
		cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
		cp.add(stButton);
		add(cp, BorderLayout.SOUTH);
		// fill table
		for (int i = 0; i < tCTL.MAX_CTL; i++) {
			// The first column is 1-based for display, so index 0 is shown as loop 1, while the
			// row index stays equal to the cfg.ctl index.
			Object row[] = { new Integer(i + 1), tCTL.dsc(i), tCTL.tp2str(tCTL.tp(i)), cfg.ctl[i].st,
					cfg.ctl[i].aval };
			XRow r = new XRow(row);
			tm.addRow(r);
		}
		// restore widths
		TableColumnsWidthCtrl.restoreWidths(jtab, s, "ctl.w");
		// set widths control
		TableColumnsWidthCtrl wctrl = new TableColumnsWidthCtrl(jtab, s, "ctl.w");
		jtab.getColumnModel().addColumnModelListener(wctrl);
	}

	private void actionState() {
		if (MsgPanel.cmd.getLock()) {
			MsgBox.showError("Необходимо дождаться завершения операции...");
			return;
		}
		// The lock is taken here on the event thread, before the worker starts, so a second click
		// that arrives before run() begins is already refused.
		MsgPanel.cmd.setLock(true);
		stsThread st = new stsThread(this);
		st.start();
	}

	static class stsThread extends Thread {
		final CtlPanel owner;

		stsThread(CtlPanel parent) {
			owner = parent;
		}

		public void run() {
			ProgressWindow pb = new ProgressWindow("Обновление состояния шлейфов контроля");
			for (int adr = 0; adr < tCTL.MAX_CTL; adr++) {
				pb.setProgress(adr, tCTL.MAX_CTL);
				int sa = MsgPanel.cmd.iQry_SStsA(0x6C + adr);
				if (sa == -1) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}
				// A reply of -1 is rejected above before splitting; otherwise the low byte is the
				// state code and the next byte the analog value, e.g. sa = 0x1A05 gives st = 0x05
				// and aval = 0x1A.
				int st = sa & 0xFF;
				int aval = (sa >> 8) & 0xFF;
				owner.cfg.ctl[adr].st = MsgPanel.cmd.ctl_st2str(st, adr);
				owner.cfg.ctl[adr].aval = MsgPanel.cmd.ctl_st2aval(aval, adr);
				// The model is changed on the event thread.
				final int row = adr;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						owner.tm.setValueAt(owner.cfg.ctl[row].st, row, 3);
						owner.tm.setValueAt(owner.cfg.ctl[row].aval, row, 4);
					}
				});
				if (pb.isCanceled())
					break;
			}
			pb.setVisible(false);
			owner.repaint();
			owner.revalidate();
			// Reached after a full pass, an exchange error or a cancel, so other operations can
			// start again; earlier rows keep their new values.
			MsgPanel.cmd.setLock(false);
		}
	}
} //:~ CtlPanel
