/*
 * Shows the attributes of one control loop, chosen by adr, as a name/value list and refreshes its
 * state and analog value from the device on demand. Unlike the table panel it polls on the event
 * thread with no progress window, writing the result into the shared cfg.ctl entry and then into
 * the list.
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

import user.MsgBox;
import user.TableColumnsWidthCtrl;
import user.XPanel;

public class CtlPanel1 extends JPanel {
	S99Cnf cfg;
	/**
	 * Zero-based loop index: shown as adr + 1, and used both to pick cfg.ctl[adr] and to form the
	 * query address.
	 */
	int adr;
	XPanel xp;
	Settings s;

	public CtlPanel1(S99Cnf cfg, int adr, Settings s) {
		this.cfg = cfg;
		this.adr = adr;
		this.s = s;
		this.xp = new XPanel();
		xp.addAttr("Шлейф", "l", new JLabel());
		xp.addAttr("Текст. описание", "l", new JLabel());
		xp.addAttr("Тип", "l", new JLabel());
		xp.addAttr("Состояние", "l", new JLabel());
		xp.addAttr("Ан.Зн.", "l", new JLabel());
		String aval[] = { Integer.toString(adr + 1), tCTL.dsc(adr), tCTL.tp2str(tCTL.tp(adr)),
				cfg.ctl[adr].st, cfg.ctl[adr].aval };
		xp.setValues(aval);
		xp.render();
		// buttons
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
		xp.add(cp, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(xp, BorderLayout.CENTER);
		// restore widths
		TableColumnsWidthCtrl.restoreWidths(xp.tab, s, "ctl1.w");
		// set widths control
		TableColumnsWidthCtrl wctrl = new TableColumnsWidthCtrl(xp.tab, s, "ctl1.w");
		xp.tab.getColumnModel().addColumnModelListener(wctrl);
	}

	private void actionState() {
		if (MsgPanel.busy()) return;
		// Runs synchronously while no background operation holds the shared lock, using the same
		// 0x6C + adr address as the table panel.
		int sa = MsgPanel.cmd.iQry_SStsA(0x6C + adr);
		if (sa == -1) {
			MsgBox.showError("Ошибка обмена...");
			return;
		}
		// Same split as the table panel: for sa = 0x1A05, st = 0x05 and aval = 0x1A; a -1 reply
		// returns above and leaves cfg untouched.
		int st = sa & 0xFF;
		int aval = (sa >> 8) & 0xFF;
		cfg.ctl[adr].st = MsgPanel.cmd.ctl_st2str(st, adr);
		cfg.ctl[adr].aval = MsgPanel.cmd.ctl_st2aval(aval, adr);
		// Rows 3 and 4 match the positions of the fourth and fifth attributes added in the
		// constructor.
		xp.tm.setValueAt(cfg.ctl[adr].st, 3, 1);
		xp.tm.setValueAt(cfg.ctl[adr].aval, 4, 1);
		xp.repaint();
		xp.revalidate();
	}
} //:~ CtlPanel1
