/*
 * Edits the relay part of the shared S99Cnf configuration and exchanges it with the device. An
 * upper table shows one row per relay, and each edited cell is written back into cfg.rly by
 * tableChanged. Selecting a relay row rebuilds a lower table of that relay's group slots, and
 * GroupTableListener writes its edits into the same relay's grp array, using the index kept in
 * now. Three buttons start worker threads that poll relay states, read all relays or write all
 * relays, each refused while the MsgPanel.cmd lock is held. The divider position and column widths
 * are kept in Settings.
 */
package cfg99;

import app.config.S99Cnf;
import app.config.tGRP;
import app.config.tRLY;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import user.MsgBox;
import user.ProgressWindow;
import user.TableColumnsWidthCtrl;
import user.XRow;
import user.XTableModel;

public class RlyPanel extends JPanel implements TableModelListener {
        
	/**
	 * Besides the event thread, stsThread also reaches this model, through the panel reference it
	 * holds.
	 */
	XTableModel relayTableModel;
	XTableModel groupTableModel;
	S99Cnf cfg;
	JSplitPane splitPane;
	JLabel groupLabel;
	JTable jtab2;
	Settings settings;
	TableColumnsWidthCtrl groupColumnsWidthCtrl;
	
	/**
	 * Index into cfg.rly of the relay whose groups the lower table shows; fillGrps sets it and
	 * GroupTableListener reads it.
	 */
	int now;
	
	/**
	 * Builds both tables from cfg, wires their listeners and restores the saved layout; cfg must
	 * already hold all MAX_RLYS relays, since every one is read here.
	 */
	public RlyPanel(S99Cnf cfg, Settings settings)
	{
		this.cfg = cfg;
		this.settings = settings;
		
                relayTableModel = new XTableModel();
                
                // Only the number and state columns are not editable, so tableChanged sees edits
                // to columns 1 to 4 only.
                relayTableModel.addColumn("Реле", Integer.class, false);
                relayTableModel.addColumn("Текст. описание", String.class, true);
                relayTableModel.addColumn("Тип", String.class, true);
                relayTableModel.addColumn("Тест", Boolean.class, true);
                relayTableModel.addColumn("Задержка", String.class, true);
		relayTableModel.addColumn("Состояние", String.class, false);
		
                JTable jtab = new JTable(relayTableModel);
		
		// The type column is edited through a combo of type names; tableChanged turns the chosen
		// name back into a code with str2tp.
		TableColumn sColumn = jtab.getColumnModel().getColumn(2);
                
                JComboBox comboBox = new JComboBox();
		comboBox.addItem(tRLY.tp2str(tRLY.tpNO));
		comboBox.addItem(tRLY.tp2str(tRLY.tpFIRE_SRN));
		comboBox.addItem(tRLY.tp2str(tRLY.tpALARM_SRN));
		comboBox.addItem(tRLY.tp2str(tRLY.tpCOMB_SRN));
		comboBox.addItem(tRLY.tp2str(tRLY.tpFIRE_PCN));
		comboBox.addItem(tRLY.tp2str(tRLY.tpFAULT_PCN));
		comboBox.addItem(tRLY.tp2str(tRLY.tpALARM_PCN));
		
		sColumn.setCellEditor(new DefaultCellEditor(comboBox));
                                
                JScrollPane jsp = new JScrollPane(jtab);
		
		groupTableModel = new XTableModel();
                
                groupTableModel.addColumn("Номер", Integer.class, false);
                groupTableModel.addColumn("N Группы", Integer.class, true);
                groupTableModel.addColumn("Группа", String.class, true);
		jtab2 = new JTable(groupTableModel);
		
		JScrollPane jsp2 = new JScrollPane(jtab2);
		
		JPanel p = new JPanel();
                p.setLayout(new BorderLayout());
                
		groupLabel = new JLabel();
		
		p.add(groupLabel, BorderLayout.NORTH);
		p.add(jsp2, BorderLayout.CENTER);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jsp, p);
				
                JPanel cp = new JPanel();
		                
                JButton stButton = new JButton("Состояние");
                stButton.setIcon(cfg99_2.jar.getImageIcon("images/sts.gif"));
		stButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionState();
			}
		});
		
		JButton rdButton = new JButton("Прочитать");
		rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
		rdButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionRdCnf();
			}
		});
		
		JButton wrButton = new JButton("Записать");
		wrButton.setIcon(cfg99_2.jar.getImageIcon("images/wr1.gif"));
		wrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionWrCnf();
			}
		});		
		
		cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
		cp.add(stButton);
		cp.add(rdButton);
		cp.add(wrButton);
						
		// заполнение начальное
		for (int i = 0; i < tRLY.MAX_RLYS; i++) {
                        // Row i holds relay i: adr + 1 for a 1-based number and the test flag
                        // taken from the prpTST bit of prp. So a table row index can be used
                        // directly as a cfg.rly index.
                        Object[] vals = new Object[]{new Integer(cfg.rly[i].adr + 1),
                                                                cfg.rly[i].dsc, tRLY.tp2str(cfg.rly[i].tp),
                                                                    new Boolean((cfg.rly[i].prp & tRLY.prpTST) != 0),
                                                                        new Integer(cfg.rly[i].delay), cfg.rly[i].st};
			XRow r = new XRow(vals);
			relayTableModel.addRow(r);
		}	
						
        // Registered only after the initial rows are added, so filling the table does not run
        // tableChanged.
        jtab.getModel().addTableModelListener(this);
								
                jtab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		ListSelectionModel rowSM = jtab.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// Since rows follow cfg.rly order, the selected row index is the relay index
					// that fillGrps expects.
					int selectedRow = lsm.getMinSelectionIndex();
					fillGrps(selectedRow);
				}
			}
		});
		
		this.setLayout(new BorderLayout());
		this.add(new JLabel("Реле"), BorderLayout.NORTH);
		this.add(splitPane, BorderLayout.CENTER);
		this.add(cp, BorderLayout.SOUTH);
		
		splitPane.setOneTouchExpandable(true);
		
		// Falls back to 200 when no position has been saved yet.
		String s = settings.getSetting("rly.pos", "200");
		int x = Integer.parseInt(s);
		splitPane.setDividerLocation(x);
				
		// restoring relay table columns widths
		TableColumnsWidthCtrl.restoreWidths(jtab, settings, "rly.w");
		jtab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(jtab, settings, "rly.w"));

		// group columns widths controller, made before fillGrps attaches it
		groupColumnsWidthCtrl = new TableColumnsWidthCtrl(jtab2, settings, "rly_g.w");

		// Shows relay 0's groups before any row is selected.
		fillGrps(0);
		// Attached after the first fill; later refills fire only row events, which the listener
		// skips because their column is negative.
		jtab2.getModel().addTableModelListener(new GroupTableListener());
	}
	
	/**
	 * Refills the group table for relay adr and stores adr in now. Slots hold 1-based group
	 * numbers into cfg.grp, and 0 or less means an empty slot.
	 */
	private void fillGrps(int adr)
	{
		now = adr;
		// Detached while rows and editors are rebuilt, so width changes made during the refill are
		// not saved over the stored ones; saved widths are restored and the listener is attached
		// again at the end.
		jtab2.getColumnModel().removeColumnModelListener(groupColumnsWidthCtrl);
		groupLabel.setText("Группы реле " + Integer.toString(adr + 1) + " " + cfg.rly[adr].dsc);
		groupTableModel.removeAllRows(); 
		for (int i = 0; i < tRLY.RLY_GLSZ; i++) {			
                        // Example: a slot value of 3 gives j = 2, so the row shows cfg.grp[2].adr
                        // + 1 and cfg.grp[2].dsc. A slot value of 0 gives j = -1 and the row reads
                        // "нет".
                        int j = cfg.rly[adr].grp[i] - 1;
			if (j >= 0) {
                                Object[] vals = new Object[]{new Integer(i + 1),
                                                                    new Integer(cfg.grp[j].adr + 1),
                                                                        cfg.grp[j].dsc};
				groupTableModel.addRow(new XRow(vals));
                        } else {
                                Object[] vals = new Object[]{new Integer(i + 1), "нет", "нет"};
				groupTableModel.addRow(new XRow(vals));
			}
		}
		
		TableColumn sColumn1 = jtab2.getColumnModel().getColumn(1);
		TableColumn sColumn2 = jtab2.getColumnModel().getColumn(2);
		
		// Rebuilt on each call, so the description combo lists the current group descriptions.
		// Item k (k >= 1) in either combo stands for group k, and item 0 is "нет".
		JComboBox comboBox1 = new JComboBox();
		JComboBox comboBox2 = new JComboBox();
		
		comboBox1.addItem("нет");
		comboBox2.addItem("нет");
		
		for (int i = 0; i < tGRP.MAX_GRPS; ++i) {
			comboBox1.addItem(Integer.toString(i + 1));
			comboBox2.addItem(cfg.grp[i].dsc);
		}
		
		sColumn1.setCellEditor(new DefaultCellEditor(comboBox1));
		sColumn2.setCellEditor(new DefaultCellEditor(comboBox2));
		
		// Saves the divider position on every refill, including the one in the constructor, which
		// runs after the stored position has been applied.
		settings.setSetting("rly.pos", Integer.toString(splitPane.getDividerLocation()));
		
		// restoring groups table columns widths
		TableColumnsWidthCtrl.restoreWidths(jtab2, settings, "rly_g.w");
		jtab2.getColumnModel().addColumnModelListener(groupColumnsWidthCtrl);
	}
	
	/**
	 * When set, the next model event is skipped. This is used so that a value the handler puts
	 * into the table itself is not handled a second time.
	 */
	boolean drop = false;
        
	/**
	 * Copies one edited cell of the relay table into cfg.rly[row], with row being the relay index;
	 * every handled column also marks the configuration as changed.
	 */
	public void tableChanged(TableModelEvent e) {
		
		if (drop) {
			drop = false;
			return;
		}
		
		int row = e.getFirstRow();
		int col = e.getColumn();
		TableModel model = (TableModel)e.getSource();
		Object data = model.getValueAt(row, col);
		
		switch(col) {
		case 1:			
			cfg.rly[row].dsc = (String)data;
			// Longer text is cut to MAX_DSC_LEN, and the cut text is put back into the cell; drop
			// is not set, so the handler may see that text once more, now within the limit.
			if (cfg.rly[row].dsc.length() > S99Cnf.MAX_DSC_LEN) {
				cfg.rly[row].dsc = cfg.rly[row].dsc.substring(0, S99Cnf.MAX_DSC_LEN);
				model.setValueAt(cfg.rly[row].dsc, row, col);
				MsgBox.showInfo("Длинна текстового описателя реле не должна превышать 12 символов," +
							"\n\"лишние\" символы будут удалены...");
			}
			cfg99_2.p.refreshTree();
			cfg99_2.p.cfg.setChanged(true);
			break;
		case 2:
			cfg.rly[row].tp = tRLY.str2tp((String)data);
			cfg99_2.p.cfg.setChanged(true);
			break;
		case 3:
			Boolean b2 = (Boolean) data;
			// Sets or clears only the prpTST bit, leaving other bits of prp as they were.
			if (b2)
				cfg.rly[row].prp |= tRLY.prpTST;
			else
				cfg.rly[row].prp &= ~tRLY.prpTST;
			cfg99_2.p.cfg.setChanged(true);
			break;
		case 4:
			// Text that does not parse counts as 0 and shows the range message. Example: "120"
			// parses but is above 99, so the delay becomes 0 and the cell is reset to "0"; "15" is
			// stored as 15 and written back as text.
			String s = (String) data;
			Integer d = null;
			try {
				d = new Integer(s);
			} 
			catch (NumberFormatException ex) {
				d = new Integer(0);
				MsgBox.showInfo("Задержка должна быть в диапазоне 0..99");
			}
			if ((d.intValue() < 0) || (d.intValue() > 99)) {
				cfg.rly[row].delay = 0;
				model.setValueAt(Integer.toString(cfg.rly[row].delay), row, col);
				MsgBox.showInfo("Задержка должна быть в диапазоне 0..99");
			}
			else {
				cfg.rly[row].delay = d.intValue();
				// The value written back is already stored, so the event it raises is skipped.
				drop = true;
				model.setValueAt(Integer.toString(cfg.rly[row].delay), row, col);
			}
			cfg99_2.p.cfg.setChanged(true);
			break;
		}
	}
	
	/**
	 * Keeps its own drop flag, independent of the panel's, for the events caused by set_g writing
	 * both columns.
	 */
	class GroupTableListener implements TableModelListener {

		boolean drop = false;

		public void tableChanged(TableModelEvent e) {

			if (drop) {
				drop = false;
				return;
			}
			
			int row = e.getFirstRow();
			int col = e.getColumn();
			TableModel model = (TableModel) e.getSource();
			// Row inserts and deletes carry column -1 (TableModelEvent.ALL_COLUMNS); only
			// single-cell edits are handled.
			if ((row < 0) || (col < 0)) return;
			
			Object data = model.getValueAt(row, col);
			
			switch(col) {
			case 1: {
				String s = (String)data;
				int g;
				// The number combo yields "нет" or a 1-based number such as "5", which becomes
				// group 5.
				if (s.equals("нет")) 
					g = 0;
				else 
					g = Integer.parseInt(s);
				set_g(now, row, g, model);
				}
				break;
			case 2: {
				// The description combo is mapped to a group number through cfg.grp_id.
				int gn = cfg.grp_id((String)data);
				set_g(now, row, gn, model);
				}
				break;
			}
		}

		/**
		 * Stores group gn in slot row of relay adr and makes both columns of that row agree with
		 * it, whichever column was edited.
		 */
		private void set_g(int adr, int row, int gn, TableModel model) {

			// When chk2gl reports gn for this relay, the repeat message is shown and the slot is
			// cleared to 0.
			if ( (gn != 0) && (cfg.chk2gl(adr, gn)) ) {
				MsgBox.showInfo("Группы в списке не должны повторяться!");
				gn = 0;
			}
			cfg.rly[adr].grp[row] = gn;
			String gns = "нет";
			if (gn != 0) {
				gns = Integer.toString(gn);
			}
			
			// Each setValueAt raises one event, so drop is set again before each write to skip
			// exactly that event.
			drop = true;
			model.setValueAt(gns, row, 1);
			
			// Example: gn = 4 shows cfg.grp[3].dsc.
			String gs = gn == 0 ? "нет" : cfg.grp[gn - 1].dsc;
			drop = true;
			model.setValueAt(gs, row, 2);
			
			cfg99_2.p.cfg.setChanged(true);
		}
	}
	
	/**
	 * Refused while another exchange holds the lock; otherwise the lock is taken here and released
	 * by stsThread when it ends.
	 */
	private void actionState()
	{
		if (MsgPanel.cmd.getLock()) {
                    MsgBox.showError("Необходимо дождаться завершения операции...");
                    return;
                }
                
                MsgPanel.cmd.setLock(true);
                stsThread st = new stsThread(this);
                st.start();
	}
	
	/**
	 * Asks the device for each relay's state in turn and shows it in column 5. An exchange error
	 * or a cancel stops the loop, and the lock is released in every case.
	 */
	static class stsThread extends Thread {
		final RlyPanel p;
		stsThread(RlyPanel p) {
			this.p = p;
		}
		public void run() {
			ProgressWindow pb = new ProgressWindow("Обновление состояния реле");
			int rs;
			for (int adr = 0; adr < tRLY.MAX_RLYS; adr++) {
				pb.setProgress(adr, tRLY.MAX_RLYS);
				rs = MsgPanel.cmd.iQry_RSts(adr);
				// A result of -1 marks an exchange error; a result above 0 is shown as on, and
				// anything else as off.
				if (rs == -1) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}	
				p.cfg.rly[adr].st = rs > 0 ? "вкл." : "выкл.";
				// Column 5 is not editable, so it is changed only here and tableChanged ignores
				// it. The model, and with it the drop flag, is changed on the event thread.
				final int row = adr;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						p.relayTableModel.setValueAt(p.cfg.rly[row].st, row, 5);
					}
				});
				// Cancel is checked only after a relay has been handled, so the current exchange
				// always completes.
				if (pb.isCanceled()) break;
			}
			pb.setVisible(false);
			p.repaint();
			p.revalidate();
			MsgPanel.cmd.setLock(false);		
		}
	}
        
        public void actionRdCnf() {
		if (MsgPanel.cmd.getLock()) {
                    MsgBox.showError("Необходимо дождаться завершения операции...");
                    return;
                }
              
                MsgPanel.cmd.setLock(true);
                rdcnfThread rtr = new rdcnfThread(this);
                rtr.start();
	}
        
        /**
         * Reads each relay's configuration from the device into cfg.rly in place, stopping at the
         * first failure or a cancel. Relays already read keep their new values.
         */
        static class rdcnfThread extends Thread {
		final RlyPanel p;
		rdcnfThread(RlyPanel p) {
			this.p = p;
		}
		public void run() {
			ProgressWindow pb = new ProgressWindow("Чтение конфигурации реле");
			for (int adr = 0; adr < tRLY.MAX_RLYS; adr++) {
				pb.setProgress(adr, tRLY.MAX_RLYS);
				if (!MsgPanel.cfgcmd.rd_rly_cnf(adr, p.cfg.rly[adr])) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}
				if (pb.isCanceled()) break;
			}
			pb.setVisible(false);
			// The lock is released before refreshTree and actionRly are called on cfg99_2.p.
			MsgPanel.cmd.setLock(false);
			cfg99_2.p.refreshTree();
			cfg99_2.p.actionRly();
		}
	}
        
	public void actionWrCnf() {
		if (MsgPanel.cmd.getLock()) {
                    MsgBox.showError("Необходимо дождаться завершения операции...");
                    return;
                }
                
                MsgPanel.cmd.setLock(true);
                wrcnfThread t = new wrcnfThread(this);
                t.start();
	}

	/**
	 * Writes each relay's configuration from cfg.rly to the device in order, stopping at the first
	 * failure or a cancel, so only relays before that point are written.
	 */
	static class wrcnfThread extends Thread {
		final RlyPanel p;
		wrcnfThread(RlyPanel p) {
			this.p = p;
		}
		public void run() {
			ProgressWindow pb = new ProgressWindow("Запись конфигурации реле");
			for (int adr = 0; adr < tRLY.MAX_RLYS; adr++) {
				pb.setProgress(adr, tRLY.MAX_RLYS);
				if (!MsgPanel.cfgcmd.wr_rly_cnf(adr, p.cfg.rly[adr])) {
					MsgBox.showError("Ошибка обмена...");
					break;
				}
				if (pb.isCanceled()) break;
			}
			pb.setVisible(false);
			MsgPanel.cmd.setLock(false);
		}
	}
}
