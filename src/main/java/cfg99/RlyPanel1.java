/*
 * Builds the property page for one relay of the loaded configuration: a table of the relay's
 * attributes and a table of its group slots in a vertical split, with a row of command buttons
 * below. Edits in either table reach a table-model listener, which checks the value, writes it
 * into config.rly[relayIndex] and marks the configuration as changed. Both listeners use a drop
 * flag: they set it before writing a corrected value back into the table, so the next event they
 * receive is skipped. The buttons send relay commands through MsgPanel and then either show the
 * new state or reload the page.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import user.MsgBox;
import user.TableColumnsWidthCtrl;
import user.XPanel;
import user.XRow;
import user.XTableModel;

// страница свойств реле
public class RlyPanel1 extends JPanel implements TableModelListener{
    
    S99Cnf config;
    /**
     * Zero-based index into config.rly. It is shown to the user as index+1.
     */
    int relayIndex;
    
    XTableModel groupModel;
    JTable tab2;
    JSplitPane splitPane;
    
    XPanel attrPanel;
    
    Settings settings;
    
    public RlyPanel1( S99Cnf _config, int _relayIndex, Settings _settings) {
        
        config= _config;
        relayIndex= _relayIndex;
        settings= _settings;
        
        JComboBox tpc= new JComboBox();
        tpc.addItem( tRLY.tp2str(tRLY.tpNO));
        tpc.addItem( tRLY.tp2str(tRLY.tpFIRE_SRN));
        tpc.addItem( tRLY.tp2str(tRLY.tpALARM_SRN));
        tpc.addItem( tRLY.tp2str(tRLY.tpCOMB_SRN));
        tpc.addItem( tRLY.tp2str(tRLY.tpFIRE_PCN));
        tpc.addItem( tRLY.tp2str(tRLY.tpFAULT_PCN));
	tpc.addItem( tRLY.tp2str(tRLY.tpALARM_PCN));
        
        attrPanel= new XPanel();
        attrPanel.addAttr( "Реле", "l", new JLabel());
        attrPanel.addAttr( "Текст. описание", "t", new JTextField(12));
        attrPanel.addAttr( "Тип", "c", tpc);
        attrPanel.addAttr( "Тест", "b", new JCheckBox());
        attrPanel.addAttr( "Задержка", "t", new JTextField());
        attrPanel.addAttr( "Состояние", "l", new JLabel());
        
        // The order must match the addAttr calls above, because tableChanged chooses its action by
        // row index (1 description, 2 type, 3 test, 4 delay) and showSt writes to row 5. The test
        // flag is shown as "да" or "нет" depending on the prpTST bit of prp.
        String[] vals={ Integer.toString(config.rly[relayIndex].adr+1),
            config.rly[relayIndex].dsc,
            tRLY.tp2str(config.rly[relayIndex].tp),
            ((config.rly[relayIndex].prp & tRLY.prpTST)!= 0 ? "да" : "нет"),
            Integer.toString(config.rly[relayIndex].delay),
            config.rly[relayIndex].st,
        };
        
        attrPanel.setValues( vals);
        attrPanel.render();
        
        groupModel= new XTableModel();
        groupModel.addColumn( "Номер", Integer.class, false);
        groupModel.addColumn( "N Группы", Integer.class, true);
        groupModel.addColumn( "Группа", String.class, true);
        JTable groupTable = new JTable( groupModel);
        TableColumn sColumn1 = groupTable.getColumnModel().getColumn(1);
        TableColumn sColumn2 = groupTable.getColumnModel().getColumn(2);
        
        JComboBox comboBox1 = new JComboBox();
        JComboBox comboBox2 = new JComboBox();
        
        comboBox1.addItem( "нет");
        comboBox2.addItem( "нет");
        // Both combos start with "нет" at position 0, so group i sits at position i+1. Column 1
        // lists numbers 1..MAX_GRPS and column 2 lists the group descriptions.
        for( int i=0; i<tGRP.MAX_GRPS; i++){
            comboBox1.addItem( Integer.toString( i+1));
            comboBox2.addItem( config.grp[i].dsc);
        }
        sColumn1.setCellEditor( new DefaultCellEditor( comboBox1));
        sColumn2.setCellEditor( new DefaultCellEditor( comboBox2));
        
        JScrollPane groupScroll = new JScrollPane(groupTable);
        JPanel groupPanel= new JPanel();
        groupPanel.setLayout( new BorderLayout());
        groupPanel.add( new JLabel( "Группы реле "+Integer.toString(relayIndex+1)+" "+
            config.rly[relayIndex].dsc), BorderLayout.NORTH);
        groupPanel.add( groupScroll, BorderLayout.CENTER);
        
        // grp[i] holds a 1-based group number, and 0 means the slot is empty. For example,
        // grp[i]=3 gives j=2, so the row shows config.grp[2]; grp[i]=0 gives j=-1, so the row
        // shows "нет" in both columns.
        for( int i=0; i<tRLY.RLY_GLSZ; i++){
            int j= config.rly[relayIndex].grp[i]-1;
            Object r[]= new Object[3];
            r[0]= new Integer(i+1);
            if( j>=0){
                r[1]= new Integer( config.grp[j].adr + 1);
                r[2]= config.grp[j].dsc;
            } else{
                r[1]= "нет";
                r[2]= "нет";
            }
            groupModel.addRow( new XRow( r));
        }
        
        splitPane= new JSplitPane( JSplitPane.VERTICAL_SPLIT, attrPanel, groupPanel);
        splitPane.setOneTouchExpandable( true);
        // Puts the divider 200 pixels from the top, which leaves that height for the attribute
        // table.
        splitPane.setDividerLocation( 200);
        
        JPanel buttonPanel= new JPanel();
        JButton stButton= new JButton( "Состояние");
        stButton.setIcon( cfg99_2.jar.getImageIcon( "images/sts.gif"));
        stButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ae){
                actionState();
            }
        });
        JButton onButton= new JButton( "Включить");
        onButton.setIcon( cfg99_2.jar.getImageIcon( "images/on.gif"));
        onButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ae){
                actionOn();
            }
        });
        JButton offButton= new JButton( "Выключить");
        offButton.setIcon( cfg99_2.jar.getImageIcon( "images/off.gif"));
        offButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ae){
                actionOff();
            }
        });
        JButton rdButton= new JButton( "Прочитать");
        rdButton.setIcon( cfg99_2.jar.getImageIcon( "images/rd1.gif"));
        rdButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ae){
                actionRdCnf();
            }
        });
        JButton wrButton= new JButton( "Записать");
        wrButton.setIcon( cfg99_2.jar.getImageIcon( "images/wr1.gif"));
        wrButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ae){
                actionWrCnf();
            }
        });
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT));
        buttonPanel.add( stButton);
        buttonPanel.add( onButton);
        buttonPanel.add( offButton);
        buttonPanel.add( rdButton);
        buttonPanel.add( wrButton);
        
        this.setLayout( new BorderLayout());
        this.add( splitPane, BorderLayout.CENTER);
        this.add( buttonPanel, BorderLayout.SOUTH);
        
        // The listeners are added only after the tables have been filled, so the initial values do
        // not go through tableChanged and do not mark the configuration as changed.
        attrPanel.tab.getModel().addTableModelListener( this);
        
        // Saved column widths are restored under the key "rly1.w", and a TableColumnsWidthCtrl
        // with the same key is then attached to the column model. The group table uses the
        // separate key "rly12.w".
        TableColumnsWidthCtrl.restoreWidths( attrPanel.tab, settings, "rly1.w");
        attrPanel.tab.getColumnModel().addColumnModelListener(
        new TableColumnsWidthCtrl( attrPanel.tab, settings, "rly1.w"));

        TableColumnsWidthCtrl.restoreWidths( groupTable, settings, "rly12.w");
        groupTable.getColumnModel().addColumnModelListener(
        new TableColumnsWidthCtrl( groupTable, settings, "rly12.w"));
        
        groupTable.getModel().addTableModelListener( new GroupColumnListener());
    }
    
    /**
     * When true, the next call to tableChanged clears it and returns at once. This lets the
     * listener write a value back without handling its own event a second time.
     */
    boolean drop= false;

    /**
     * Handles edits to the value column of the attribute table. Rows with no case here, such as 0
     * and 5, are ignored.
     */
    public void tableChanged(TableModelEvent e){
        if( drop){
            drop= false;
            return;
        }
        int row =e.getFirstRow();
        int col=e.getColumn();
        TableModel model = (TableModel)e.getSource();
        Object data = model.getValueAt(row, col);
        switch( row){
            case 1: {// description
                config.rly[relayIndex].dsc= (String)data;
                // A text longer than MAX_DSC_LEN is cut to its first MAX_DSC_LEN characters and
                // written back. drop is not set here, so any event caused by the write-back comes
                // through this case again with the shortened text, which then passes the check.
                if( config.rly[relayIndex].dsc.length() > S99Cnf.MAX_DSC_LEN) {
                    config.rly[relayIndex].dsc= config.rly[relayIndex].dsc.substring( 0, S99Cnf.MAX_DSC_LEN);
                    model.setValueAt( config.rly[relayIndex].dsc, row, col);
                    MsgBox.showInfo(
                    "Длинна текстового описателя реле не должна превышать 12 символов,\n"+
                        "\"лишние\" символы будут удалены...");
                }
                // The tree is refreshed because the relay's description is also shown there.
                cfg99_2.p.refreshTree();
                cfg99_2.p.cfg.setChanged( true);
            }break;
            case 2: // tp
                config.rly[relayIndex].tp= tRLY.str2tp( (String)data);
                cfg99_2.p.cfg.setChanged( true);
                break;
            case 3: {// test
                String value= (String)data;
                // Any value that starts with "да" sets the test bit, and every other value clears
                // it.
                if( value.startsWith( "да"))
                    config.rly[relayIndex].prp |= tRLY.prpTST;
                else
                    config.rly[relayIndex].prp &= ~tRLY.prpTST;
                cfg99_2.p.cfg.setChanged( true);
            }break;
            case 4: {// delay
                String delayText= (String)data;
                Integer delay;
                // Text that is not a number shows the range message and is replaced by 0. That 0
                // is then in range, so the message is shown only once.
                try{
                    delay= new Integer( delayText);
                } catch( NumberFormatException ex){
                    MsgBox.showInfo( "Задержка должна быть в диапазоне 0..99");
                    delay= new Integer( 0);
                }

                // drop is set before the write-back below, so an event raised by it is skipped.
                // Examples: "150" is out of range, so the delay becomes 0 and "0" is written back;
                // "42" is stored and written back unchanged.
                drop= true;
                if( delay.intValue()>=0 && delay.intValue()<=99){
                    config.rly[relayIndex].delay= delay.intValue();
                    model.setValueAt( delay.toString(), row, col);
                } else{
                    config.rly[relayIndex].delay= 0;
                    model.setValueAt("0", row, col);
                    MsgBox.showInfo( "Задержка должна быть в диапазоне 0..99");
                }
                cfg99_2.p.cfg.setChanged( true);
            }break;
        }
    }
    
    /**
     * Handles edits to the group table. Column 1 is the group number and column 2 is the group
     * description, and both lead to set_g, which keeps the two columns consistent. Its own drop
     * flag is separate from the outer one.
     */
    class GroupColumnListener implements TableModelListener{
        boolean drop= false;
        public void tableChanged(TableModelEvent e){
            if( drop){
                drop= false;
                return;
            }
            
            int row=e.getFirstRow();
            int col=e.getColumn();
            TableModel model = (TableModel)e.getSource();
            Object data = model.getValueAt(row, col);
            int g;
            switch( col){
                case 1: {// номер группы
                    // Position 0 of the combo, "нет", means no group (0). Any other entry is the
                    // number shown in the combo.
                    String groupText= (String)data;
                    if( groupText.equals("нет"))
                        g= 0;
                    else
                        g= Integer.parseInt( groupText);
                    set_g( relayIndex, row, g, model);
                }break;
                case 2: {// группа
                    // The chosen description is turned into a group number with config.grp_id, and
                    // that number is then handled in the same way as an edit to column 1.
                    int gn= config.grp_id( (String)data);
                    set_g( relayIndex, row, gn, model);
                }break;
            }
        }
        
        private void set_g( int relayIndex, int row, int gn, TableModel model){
            // If the number is non-zero and config.chk2gl returns true for it, the slot is cleared
            // to 0 instead. For example, picking group 3 for a second slot when chk2gl reports it
            // already present stores 0 and shows "нет".
            if( gn != 0 && config.chk2gl( relayIndex, gn)) {
                MsgBox.showInfo( "Группы в списке не должны повторяться!");
                gn= 0;
            }
            cfg99_2.p.cfg.setChanged( true);
            config.rly[relayIndex].grp[row]= gn;
            String gns= "нет";
            
            if( gn!=0)
                gns= Integer.toString( gn);

            // drop is set again before each of the two write-backs, so each one can be skipped.
            // For example, gn=3 writes "3" to column 1 and config.grp[2].dsc to column 2.
            drop= true;
            model.setValueAt( gns, row, 1);
            
            String gs= (gn==0 ? "нет" : config.grp[gn-1].dsc);
            drop= true;
            model.setValueAt( gs, row, 2);
        }
    }
    
    /**
     * Returns silently if MsgPanel reports that it is busy. A result of -1 means the exchange
     * failed. Any other result is passed to showSt, where a value greater than 0 counts as on.
     */
    public void actionState(){
        if( MsgPanel.busy()) return;
        int status= MsgPanel.cmd.iQry_RSts( relayIndex);
        if( status==-1){
            MsgBox.showError( "Ошибка обмена...");
            return;
        }
        showSt( status);
    }
    
    /**
     * Updates the stored state text and row 5 of the attribute table. tableChanged has no case for
     * row 5, so this write does not change the configuration.
     */
    private void showSt( int state){        
        config.rly[relayIndex].st= (state>0 ? "вкл." : "выкл.");
        attrPanel.tm.setValueAt( config.rly[relayIndex].st, 5, 1);
        attrPanel.repaint();
        attrPanel.revalidate();
    }
    
    /**
     * Reads the relay settings from the device straight into config.rly[relayIndex]. The widgets
     * were filled only in the constructor and would still show the old values, so the tree is
     * refreshed and actionRly1 is called for the same relay.
     */
    public void actionRdCnf(){
        if( MsgPanel.busy()) return;
        if( !MsgPanel.cfgcmd.rd_rly_cnf( relayIndex, config.rly[relayIndex])){
            MsgBox.showError( "Ошибка обмена...");
            return;
        }
        
        cfg99_2.p.refreshTree();
        cfg99_2.p.actionRly1( relayIndex);
    }
    
    /**
     * Sends the current in-memory settings of this relay. Only a failure produces a message.
     */
    public void actionWrCnf(){
        if( MsgPanel.busy()) return;
        if( !MsgPanel.cfgcmd.wr_rly_cnf( relayIndex, config.rly[relayIndex])) {
            MsgBox.showError( "Ошибка обмена...");
            return;
        }
    }
    
    /**
     * Sends 1 to switch the relay on. On success the state is shown as the requested one; it is
     * not queried from the device.
     */
    public void actionOn(){
        if( MsgPanel.busy()) return;
        int result= MsgPanel.cmd.iRelay_Act( relayIndex, 1);
        if( result==-1){
            MsgBox.showError( "Ошибка обмена...");
            return;
        }
        showSt( 1);
    }
    
    /**
     * Sends 0 to switch the relay off. On success it shows "выкл." without querying the device, in
     * the same way as actionOn.
     */
    public void actionOff(){
        if( MsgPanel.busy()) return;
        int result= MsgPanel.cmd.iRelay_Act( relayIndex, 0);
        if( result==-1){
            MsgBox.showError( "Ошибка обмена...");
            return;
        }
        showSt( 0);
    }
}
