/*
 * Builds the main configurator window: a toolbar, a menu bar on the owning frame, and two nested
 * split panes holding a navigation tree, a swappable object panel and a message panel. Every menu
 * item and toolbar button calls one of the action methods. Most of these either swap a new panel
 * into the right side of contentSplit through setObject, or hand the shared cfg and Settings to
 * helper classes. Settings are loaded in the constructor before any layout value is read from
 * them. They are written back only in actionExit, together with the divider positions and frame
 * geometry, just before the JVM stops.
 */
package cfg99;

import app.config.S99Cnf;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import user.HtmlWindow;
import user.MsgBox;
import user.PreviewWindow;
import user.XFileDialog;

/**
 * Window which represents all the application content, including menu, toolbar, nav panel
 * and panel with selected object (e.g. Scheme, Controllers addresses, etc...)
 */

public class CfgPanel extends JPanel {
	/**
	 * Frame that owns this panel; it receives the menu bar and its geometry is saved and restored
	 * under the "main" prefix.
	 */
	JFrame mainFrame;
	JToolBar toolBar;//toolbar

	JSplitPane contentSplit, //splitpane with nav panel (left) and selected object (right)
		mainSplit; //splitpane with previous splitpane (up) and msgPanel (down)

	NavPanel navPanel; // panel which contains tree of objects (schemes, controllers, etc)
	 MsgPanel msgPanel; //panel which shows actual messages from ports
	 JPanel objectPanel,// panel with selected object (e.g. Scheme, Controllers addresses, etc...)
		defaultPanel; // default panel to show in "objectPanel"
	 /**
	  * Shared configuration model handed to NavPanel, CnfLoader and the object panels; actionNew
	  * replaces the instance, so panels built earlier still point to the old one.
	  */
	 public S99Cnf cfg = new S99Cnf(); //current app configuration, stores all connectivities of schemes, controllers, etc

	 public Settings s;

	 /**
	  * Reassigned on every actionHelp call, so it refers only to the most recently opened help
	  * window.
	  */
	 HtmlWindow helpWindow; //window to display help files

	

	/**
	 * Sets the initial frame geometry and builds the split layout, then lets saved settings
	 * override the geometry; settings must be loaded first because the divider positions are read
	 * from them.
	 */
	public CfgPanel(JFrame f) {
		this.mainFrame = f;
		s = new Settings("cfg99.properties");
		s.load();
		// Closing the frame goes through actionExit, so geometry and settings are saved the same
		// way as with the Exit menu item.
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {actionExit();}
		});
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int inset = 50;
        // The default frame leaves a 50-pixel margin on each side, e.g. a 1280x1024 screen gives a
        // 1180x924 frame at (50,50).
        f.setBounds(inset, inset, 
                        screenSize.width  - inset*2,
                        screenSize.height - inset*2);
        // Default split sizes as fractions of the frame: with the 1180x924 frame, the message
        // panel's divider sits at 3*924/4 = 693 and the tree is 1180/4 = 295 wide.
        int msgH = 3*(screenSize.height  - inset*2)/4;
        int navW = (screenSize.width - inset*2)/4;

		navPanel = new NavPanel(cfg, this);
		msgPanel = new MsgPanel(s);
		defaultPanel = new JPanel();
		defaultPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		defaultPanel.add(new JLabel(cfg99_2.jar.getImageIcon("images/s99.gif")));
		objectPanel = defaultPanel;
		contentSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navPanel, objectPanel);
		contentSplit.setOneTouchExpandable(true);

		// A stored value of 0, or no stored value, means use the computed default; a stored value
		// that is not a number makes parseInt throw and stops construction.
		int pos = Integer.parseInt(s.getSetting("split_pos", "0"));
		contentSplit.setDividerLocation(pos!=0 ? pos : navW);

		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, contentSplit, msgPanel);
		mainSplit.setOneTouchExpandable(true);

		int pos2 = Integer.parseInt(s.getSetting("split_pos2", "0"));
		mainSplit.setDividerLocation( pos2!=0 ? pos2 : msgH);

		// Split panes keep components at no less than their minimum size when the divider moves,
		// so this keeps each pane at least 100x50; panels swapped in later by setObject do not get
		// this minimum.
		Dimension minimumSize = new Dimension(100, 50);
		navPanel.setMinimumSize(minimumSize);
		objectPanel.setMinimumSize(minimumSize);
		contentSplit.setMinimumSize(minimumSize);
		msgPanel.setMinimumSize(minimumSize);

		// buildMenu depends on mainFrame, which was assigned at the top of the constructor.
		buildMenu();
		buildToolbar();
		setLayout(new BorderLayout());

		add(toolBar, BorderLayout.NORTH);
		add(mainSplit, BorderLayout.CENTER);

		// Runs last so that saved bounds replace the inset-based bounds set above.
		restoreWindowState(s, "main", f);

	}

	/**
	 * Reads bounds and extended state stored under the given key prefix, e.g. "main.x". Only when
	 * at least one of x, y, w or h is nonzero are both the bounds and the state applied, so a
	 * first run keeps whatever geometry the frame already has.
	 */
	public static void restoreWindowState(Settings s, String ks, JFrame f) {

		int x = Integer.parseInt(s.getSetting(ks+".x","0"));
		int y = Integer.parseInt(s.getSetting(ks+".y","0"));
		int w = Integer.parseInt(s.getSetting(ks+".w","0"));
		int h = Integer.parseInt(s.getSetting(ks+".h","0"));
        int st = Integer.parseInt(s.getSetting(ks+".st","0"));

        if (x!=0 || y!=0 || w!=0 || h!=0) {
	        f.setBounds(x,y,w,h);
	        f.setExtendedState(st);
        }

	}

	/**
	 * Menus are created in the order File, Commands, Objects, Settings, Help, but added to the bar
	 * with Objects before Commands. Each item only forwards to an action method, so changing
	 * behaviour belongs in those methods.
	 */
	private void buildMenu() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("Файл");
		JMenuItem fileNew = new JMenuItem("Новый");
		fileNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionNew();
			}
		});
		fileNew.setIcon(cfg99_2.jar.getImageIcon("images/new.gif"));


		fileMenu.add(fileNew);
		JMenuItem fileOpen = new JMenuItem("Открыть");
		fileOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionOpen();
			}
		});
		fileOpen.setIcon(cfg99_2.jar.getImageIcon("images/open.gif"));
		fileMenu.add(fileOpen);
		JMenuItem fileSave = new JMenuItem("Сохранить");
		fileSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionSave();
			}
		});
		fileSave.setIcon(cfg99_2.jar.getImageIcon("images/save.gif"));
		fileMenu.add(fileSave);
		JMenuItem fileSaveAs = new JMenuItem("Сохранить как");
		fileSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionSaveAs();
			}
		});
		fileSaveAs.setIcon(cfg99_2.jar.getImageIcon("images/saveas.gif"));
		fileMenu.add(fileSaveAs);

		
		fileMenu.addSeparator();
		
		JMenuItem filePrint = new JMenuItem("Печать");
		filePrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionPrint();
			}
		});
		filePrint.setIcon(cfg99_2.jar.getImageIcon("images/print.gif"));
		fileMenu.add(filePrint);

		JMenuItem fileLog = new JMenuItem("Журнал");
		fileLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionPrintLog();
			}
		});
		fileLog.setIcon(cfg99_2.jar.getImageIcon("images/log.gif"));
		fileMenu.add(fileLog);

		fileMenu.addSeparator();

		JMenuItem fileDown = new JMenuItem("Прочитать");
		fileDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionDownload();
			}
		});
		fileDown.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
		fileMenu.add(fileDown);

		JMenuItem fileUpload = new JMenuItem("Записать");
		fileUpload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionUpload();
			}
		});
		fileUpload.setIcon(cfg99_2.jar.getImageIcon("images/wr1.gif"));
		fileMenu.add(fileUpload);
		
		fileMenu.addSeparator();

		JMenuItem fileExit = new JMenuItem("Выход");
		fileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionExit();
			}
		});
		fileExit.setIcon(cfg99_2.jar.getImageIcon("images/exit.gif"));
		fileMenu.add(fileExit);

		
		JMenu cmdMenu = new JMenu("Команды");

		JMenuItem cmdAlarm = new JMenuItem("Тревоги");
		cmdAlarm.setIcon(cfg99_2.jar.getImageIcon("images/alarm.gif"));
		cmdAlarm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionAlarm();
			}
		});
		cmdMenu.add(cmdAlarm);

		JMenuItem cmdHistory = new JMenuItem("История");
		cmdHistory.setIcon(cfg99_2.jar.getImageIcon("images/history.gif"));
		cmdHistory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionHistory();
			}
		});
		cmdMenu.add(cmdHistory);

		cmdMenu.addSeparator();
		
		JMenuItem cmdSrnOff = new JMenuItem("Выкл.сирен");
		cmdSrnOff.setIcon(cfg99_2.jar.getImageIcon("images/srnoff.gif"));
		cmdSrnOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionSrnOff();
			}
		});
		cmdMenu.add(cmdSrnOff);

		JMenuItem cmdReset = new JMenuItem("Сброс");
		cmdReset.setIcon(cfg99_2.jar.getImageIcon("images/rst.gif"));
		cmdReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionReset();
			}
		});
		cmdMenu.add(cmdReset);

		JMenuItem cmdMode = new JMenuItem("Режим");
		cmdMode.setIcon(cfg99_2.jar.getImageIcon("images/mode.gif"));
		cmdMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionMode();
			}
		});
		cmdMenu.add(cmdMode);
		
		cmdMenu.addSeparator();
		
		JMenuItem cmdDate = new JMenuItem("Дата/время");
		cmdDate.setIcon(cfg99_2.jar.getImageIcon("images/time.gif"));
		cmdDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionDate();
			}
		});
		cmdMenu.add(cmdDate);

		JMenu objMenu = new JMenu("Объекты");
		JMenuItem objSch = new JMenuItem("Шлейфы");
		objSch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionSch();
			}
		});
		objSch.setIcon(cfg99_2.jar.getImageIcon("images/sch.gif"));
		objMenu.add(objSch);

		JMenuItem objCtl = new JMenuItem("Контроль");
		objCtl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionCtl();
			}
		});
		objCtl.setIcon(cfg99_2.jar.getImageIcon("images/ctl.gif"));
		objMenu.add(objCtl);
		JMenuItem objSen = new JMenuItem("Сенсоры");
		objSen.setIcon(cfg99_2.jar.getImageIcon("images/sen.gif"));
		objSen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionSen();
			}
		});
		objMenu.add(objSen);
		JMenuItem objRly = new JMenuItem("Реле");
		objRly.setIcon(cfg99_2.jar.getImageIcon("images/rly.gif"));
		objRly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionRly();
			}
		});
		objMenu.add(objRly);
				
		objMenu.addSeparator();

		JMenuItem objGrp = new JMenuItem("Группы");
		objGrp.setIcon(cfg99_2.jar.getImageIcon("images/grp.gif"));
		objGrp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionGrp();
			}
		});
		objMenu.add(objGrp);
		JMenuItem objUsr = new JMenuItem("Пароли");
		objUsr.setIcon(cfg99_2.jar.getImageIcon("images/usr.gif"));
		objUsr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionUsers();
			}
		});
		objMenu.add(objUsr);
				
		JMenu optMenu = new JMenu("Установки");
		JMenuItem optPort = new JMenuItem("Порт");
		optPort.setIcon(cfg99_2.jar.getImageIcon("images/port.gif"));
		optPort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionPort();
			}
		});
		optMenu.add(optPort);

		JMenu helpMenu = new JMenu("Помощь");
		JMenuItem helpHelp = new JMenuItem("Помощь");
		helpHelp.setIcon(cfg99_2.jar.getImageIcon("images/help.gif"));
		helpHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionHelp();
			}
		});
		helpMenu.add(helpHelp);
		JMenuItem aboutHelp = new JMenuItem("О программе");
		aboutHelp.setIcon(cfg99_2.jar.getImageIcon("images/about.gif"));
		aboutHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				actionAbout();
			}
		});
		helpMenu.add(aboutHelp);

		menuBar.add(fileMenu);
		menuBar.add(objMenu);
		menuBar.add(cmdMenu);
		menuBar.add(optMenu);
		menuBar.add(helpMenu);

		// Installs the menu bar on the outer frame rather than on this panel.
		mainFrame.setJMenuBar(menuBar);

	}

	/**
	 * The toolbar repeats a subset of the menu actions; the single button variable is reassigned
	 * for each button, and every listener is bound before the next assignment.
	 */
	private void buildToolbar() {
		toolBar = new JToolBar();
		// new
		JButton button = new JButton(cfg99_2.jar.getImageIcon("images/new.gif"));
		button.setToolTipText("Новая конфигурация");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNew();
			}
		});
		toolBar.add(button);
		// open
		button = new JButton(cfg99_2.jar.getImageIcon("images/open.gif"));
		button.setToolTipText("Открыть файл конфигурации");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionOpen();
			}
		});
		toolBar.add(button);
		// save
		button = new JButton(cfg99_2.jar.getImageIcon("images/save.gif"));
		button.setToolTipText("Сохранить конфигурацию в файл");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionSave();
			}
		});
		toolBar.add(button);
		
		toolBar.addSeparator();
		
		// sch
		button = new JButton(cfg99_2.jar.getImageIcon("images/sch.gif"));
		button.setToolTipText("Шлейфы системной платы");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionSch();
			}
		});
		toolBar.add(button);
		// ctl
		button = new JButton(cfg99_2.jar.getImageIcon("images/ctl.gif"));
		button.setToolTipText("Шлейфы контроля");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCtl();
			}
		});
		toolBar.add(button);
		// sen
		button = new JButton(cfg99_2.jar.getImageIcon("images/sen.gif"));
		button.setToolTipText("Сенсоры Леонардо");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionSen();
			}
		});
		toolBar.add(button);
		// rly
		button = new JButton(cfg99_2.jar.getImageIcon("images/rly.gif"));
		button.setToolTipText("Реле");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionRly();
			}
		});
		toolBar.add(button);

		// separator
		toolBar.addSeparator();

		// grp
		button = new JButton(cfg99_2.jar.getImageIcon("images/grp.gif"));
		button.setToolTipText("Группы");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionGrp();
			}
		});
		toolBar.add(button);
		// usr
		button = new JButton(cfg99_2.jar.getImageIcon("images/usr.gif"));
		button.setToolTipText("Пароли");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionUsers();
			}
		});
		toolBar.add(button);
		
		// separator
		toolBar.addSeparator();

		// exit
		button = new JButton(cfg99_2.jar.getImageIcon("images/exit.gif"));
		button.setToolTipText("Завершение работы программы");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionExit();
			}
		});
		toolBar.add(button);
	}
 

    /**
     * Asks for confirmation, then discards the model by replacing cfg. The tree is rebuilt because
     * NavPanel captured the old instance. The default panel is shown because any open object panel
     * was built with the old model.
     */
    private void actionNew() {
		if (!MsgBox.askYN("Текущая конфигурация будет стерта. Продолжить ?")) return;
		cfg = new S99Cnf();
		refreshTree();
		setObject(defaultPanel);
	}

	/**
	 * Loads into the existing cfg object rather than replacing it; an empty string from the dialog
	 * skips loading, but the tree and the object area are still reset. The local s hides the
	 * settings field here.
	 */
	private void actionOpen() {
		String s = XFileDialog.showOpen();
		if (s.length()>0) cfg.load(s);
		refreshTree();
		setObject(defaultPanel);
	}
	/**
	 * An empty filename means the model has never been saved under a name, so the user is sent to
	 * Save As.
	 */
	private void actionSave() {
		if (cfg.filename.length()==0) actionSaveAs();
			else cfg.save(cfg.filename, true);
	}
	/**
	 * Adds the ".l99" extension when missing, e.g. "plant" becomes "plant.l99". The check is
	 * case-sensitive, so "plant.L99" becomes "plant.L99.l99". An empty result from the dialog
	 * saves nothing.
	 */
	private void actionSaveAs() {
		String s = XFileDialog.showSaveAs();
		if (s.length()>0) {
			if (!s.endsWith(".l99")) s += ".l99";
			cfg.save(s, false);
		}
	}

	/**
	 * Flushes the message panel's log before opening a preview of the file cfg99.log.
	 */
	private void actionPrintLog() {
		msgPanel.log.flush();
		new PreviewWindow("cfg99.log");
	}
	/**
	 * Writes a printable form of the configuration to the fixed file cnf.txt in the working
	 * directory, overwriting any earlier output, then previews that file.
	 */
	private void actionPrint() {
		String fnm = "cnf.txt";
		cfg.print(fnm);
		new PreviewWindow(fnm);
	}
	/**
	 * Shutdown sequence: offer to save unsaved changes, stop the message panel, record divider
	 * positions and frame geometry, write the settings file, then end the JVM. Declining the
	 * prompt discards the changes. If Save As is then cancelled, exit still proceeds.
	 */
	final void	actionExit() {
		if (cfg.isChanged() && MsgBox.askYN("Сохранить изменения в файле конфигурации ?"))
			actionSave();
		msgPanel.stop();
		s.setSetting("split_pos", Integer.toString(contentSplit.getDividerLocation()));
		s.setSetting("split_pos2", Integer.toString(mainSplit.getDividerLocation()));
		saveWindowState(s, "main", mainFrame);
		// The settings must be written before System.exit, since nothing after that call runs.
		s.save();
		System.exit(0);
	}

	/**
	 * Counterpart of restoreWindowState using the same key suffixes; the extended state is stored
	 * next to the bounds so that a maximized window is restored as maximized.
	 */
	public static void saveWindowState(Settings s, String ks, JFrame f) {
		s.setSetting(ks+".x", Integer.toString(f.getX()));
		s.setSetting(ks+".y", Integer.toString(f.getY()));
		s.setSetting(ks+".w", Integer.toString(f.getWidth()));
		s.setSetting(ks+".h", Integer.toString(f.getHeight()));
		s.setSetting(ks+".st", Integer.toString(f.getExtendedState()));
	}
	
	/**
	 * Each transfer uses a new CnfLoader built on the current cfg, so after actionNew it works on
	 * the new model.
	 */
	private void actionUpload() {
		CnfLoader c = new CnfLoader(cfg);
		c.upload();
	}

	private void actionDownload() {
		CnfLoader c = new CnfLoader(cfg);
		c.download();
	}

	/**
	 * The alarm and history panels receive only the settings, not the configuration model.
	 */
	public void actionAlarm() {
		setObject(new AlarmPanel(s));
	}
	public void actionHistory() {
		setObject(new HistoryPanel(s));
	}

	/**
	 * The controller commands are static calls on CmdMenu and do not touch cfg or the panel
	 * layout.
	 */
	private void actionSrnOff() {
		CmdMenu.SrnOff();
	}

	private void actionReset() {
		CmdMenu.reset();
	}

	private void actionMode() {
		CmdMenu.setMode();
	}

	private void actionDate() {
		CmdMenu.setDate();
	}


	/**
	 * Rebuilds the navigation tree from the current cfg. JSplitPane.add with no constraint fills
	 * the empty side, so removing the left panel puts the new tree back on the left. The divider
	 * location is captured first and restored afterwards so the user's tree width is kept.
	 */
	public void refreshTree() {
		int x = contentSplit.getDividerLocation();
		contentSplit.remove(navPanel);
		navPanel = new NavPanel(cfg,this);
		contentSplit.add(navPanel);
		contentSplit.setDividerLocation(x);
	}

	/**
	 * Swaps the right side of contentSplit. Because the left side stays filled, add places p on
	 * the right. The objectPanel field is updated so that the next call removes the right
	 * component.
	 */
	public void setObject(JPanel p) {
		int x = contentSplit.getDividerLocation();
		contentSplit.remove(objectPanel);
		objectPanel = p;
		contentSplit.add(objectPanel);
		contentSplit.setDividerLocation(x);
	}public void actionSch() {
		// List views get cfg and settings; the variants with an int pass ix on unchanged to a
		// single-item panel.
		setObject(new SchPanel(cfg, s));
	}

	public void actionSch1(int ix) {
		setObject(new SchPanel1(cfg, ix, s));
	}

	public void actionCtl() {
		setObject(new CtlPanel(cfg, s));
	}

	public void actionCtl1(int ix) {
		setObject(new CtlPanel1(cfg, ix, s));
	}

	public void actionRly() {
		setObject(new RlyPanel(cfg, s));
	}

	public void actionRly1(int ix) {
		setObject(new RlyPanel1(cfg, ix, s));
	}

	public void actionGrp() {
		setObject(new GrpPanel(cfg, s));
	}

	public void actionGrp1(int ix) {
		setObject(new GrpPanel1(cfg, ix, s));
	}

	public void actionSen() {
		setObject(new SenPanel(cfg, s));
	}

	public void actionSen1(int ix) {
		setObject(new SenPanel1(cfg, ix, s));
	}

	public void actionUsers() {
		setObject(new UsrPanel(cfg, s));
	}

	/**
	 * Port selection is delegated to the message panel.
	 */
	private void actionPort() {
		msgPanel.selectPort();
	}

	private void actionHelp() {
		helpWindow = new HtmlWindow("help/help.htm", "Помощь");
		helpWindow.setTitle("Конфигуратор Сигнал-99 - помощь");
		// HtmlWindow is passed where a JFrame is expected, so the help window shares the main
		// frame's save and restore helpers.
		helpWindow.setIconImage(cfg99_2.jar.getImageIcon("images/cfg99.gif").getImage());

		// The help window keeps its own geometry under the help_window prefix. The geometry is
		// saved only when the window is closed, from the window that closes, and each call
		// creates a new window.
		restoreWindowState(s, "help_window", helpWindow);
		helpWindow.addWindowListener(new WindowAdapter() {
			// Saves the geometry of the window being closed, taken from the event rather than the
			// helpWindow field, which a later call may already have replaced.
			public void windowClosing(WindowEvent we) {saveWindowState(s, "help_window", (JFrame) we.getWindow());}
		});
		helpWindow.setVisible(true);
	}

	/**
	 * Shows a modal information dialog centred on the main frame, using the application icon.
	 */
	private void actionAbout() {
		JOptionPane.showMessageDialog(this.mainFrame,
			"Конфигуратор для Сигнал-99\nВерсия 1.0\n(с) 2005-2006, ООО \"Пример\"\ninfo@vendor.example",
			"О программе", JOptionPane.INFORMATION_MESSAGE, 
			cfg99_2.jar.getImageIcon("images/cfg99.gif")
		);
	}

}
