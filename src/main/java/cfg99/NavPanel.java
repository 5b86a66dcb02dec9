/*
 * Builds a navigation tree over a configuration and forwards clicks on its nodes to a CfgPanel.
 * Each node carries a ComboItem whose key encodes the node: either a category key such as "sch" or
 * "rly", or a one-letter prefix plus a zero-based index such as "s3". treeClicked records the
 * clicked key in the static pos before dispatching. A later NavPanel restores the selection from
 * that key, so the last position survives rebuilding the panel. MyRenderer reads the same keys to
 * choose icons.
 */
package cfg99;

import app.config.S99Cnf;
import app.config.tCTL;
import app.config.tGRP;
import app.config.tRLY;
import app.config.tSCH;
import app.config.tSEN;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings({"serial"})
public class NavPanel extends JPanel {

    JTree			tree;
    S99Cnf		cfg;
    CfgPanel		cp;
    // Shared by all instances and null until the first click on any node, so a panel built before
    // any click selects nothing.
    static String	pos = null;

    public NavPanel(S99Cnf config,CfgPanel cfgPanel) {
        cfg = config;
        cp =cfgPanel;
        DefaultMutableTreeNode root = createTree();
        tree = new JTree(root);
        tree.setCellRenderer(new MyRenderer(this));
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                treeClicked(me);
            }
        });
        JScrollPane jsp = new JScrollPane(tree);
        setLayout(new BorderLayout());
        add(jsp,BorderLayout.CENTER);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Runs only after the tree exists, because restoreTreePos works with the tree's visible
        // row numbers.
        if(pos != null) restoreTreePos(pos);
    }

    // The root key is ".0", and categories are added in the order sch, ctl, rly, sen, grp, usr,
    // which restoreTreePos relies on as rows 1 to 6. Child keys use the prefixes s, c, r, l, g
    // with index i, while labels show i+1; for example, the label starting "3 " has key "s2".
    private DefaultMutableTreeNode createTree() {
        DefaultMutableTreeNode n,p,pn;
        n = new DefaultMutableTreeNode(new ComboItem(cfg.filename,".0"));
        pn = new DefaultMutableTreeNode(new ComboItem("Шлейфы","sch"));
        for(int i=0; i < tSCH.MAX_SCH; i++) {
            p = new DefaultMutableTreeNode(new ComboItem(Integer.toString(i+1)+" "+cfg.sch[i].dsc,"s"+i));
            pn.add(p);
        }
        n.add(pn);
        pn = new DefaultMutableTreeNode(new ComboItem("Контроль","ctl"));
        for(int i=0; i < tCTL.MAX_CTL; i++) {
            // Control labels come from tCTL.dsc(i) rather than from a per-item dsc field of the
            // config, as in the other groups.
            p = new DefaultMutableTreeNode(new ComboItem(Integer.toString(i+1)+" "+tCTL.dsc(i),"c"+i));
            pn.add(p);
        }
        n.add(pn);
        pn = new DefaultMutableTreeNode(new ComboItem("Реле","rly"));
        for(int i=0; i < tRLY.MAX_RLYS; i++) {
            p = new DefaultMutableTreeNode(new ComboItem(Integer.toString(i+1)+" "+cfg.rly[i].dsc,"r"+i));
            pn.add(p);
        }
        n.add(pn);
        pn = new DefaultMutableTreeNode(new ComboItem("Леонардо","sen"));
        for(int i=0; i < tSEN.MAX_SENS; i++) {
            p = new DefaultMutableTreeNode(new ComboItem(Integer.toString(i+1)+" "+cfg.sen[i].dsc,"l"+i));
            pn.add(p);
        }
        n.add(pn);
        pn = new DefaultMutableTreeNode(new ComboItem("Группы","grp"));
        for(int i=0; i < tGRP.MAX_GRPS; i++) {
            p = new DefaultMutableTreeNode(new ComboItem(Integer.toString(i+1)+" "+cfg.grp[i].dsc,"g"+i));
            pn.add(p);
        }
        n.add(pn);
        n.add(new DefaultMutableTreeNode(new ComboItem("Пароли","usr")));
        return n;
    }

    final void treeClicked(MouseEvent me) {
        ComboItem		uo;
        Object			o;
        DefaultMutableTreeNode	tn;
        String		s;
        // A click on empty space gives a null path and is ignored.
        TreePath tp = tree.getPathForLocation(me.getX(), me.getY());
        if(tp != null) {
            int n = tp.getPathCount();
            if(n < 1) return;
            o = tp.getPathComponent(n-1);
            tn = (DefaultMutableTreeNode)o;
            uo = (ComboItem)tn.getUserObject();
            s = uo.getKey();
            // pos is stored before dispatch, even for the root key ".0", which matches none of the
            // branches below.
            pos = s;
            // Exact category keys must be tested before the prefix tests, since "sch" starts with
            // "s", "ctl" with "c", "rly" with "r" and "grp" with "g".
            if(s.equals("sch")) {cp.actionSch(); return;}
            if(s.equals("sen")) {cp.actionSen(); return;}
            if(s.equals("ctl")) {cp.actionCtl(); return;}
            if(s.equals("grp")) {cp.actionGrp(); return;}
            if(s.equals("rly")) {cp.actionRly(); return;}
            if(s.equals("usr")) {cp.actionUsers(); return;}
            // The rest of the key is the zero-based index; for example, "s12" gives 12.
            if(s.startsWith("s")) {cp.actionSch1(Integer.parseInt(s.substring(1, s.length()))); return;}
            if(s.startsWith("l")) {cp.actionSen1(Integer.parseInt(s.substring(1, s.length()))); return;}
            if(s.startsWith("c")) {cp.actionCtl1(Integer.parseInt(s.substring(1, s.length()))); return;}
            if(s.startsWith("g")) {cp.actionGrp1(Integer.parseInt(s.substring(1, s.length()))); return;}
            if(s.startsWith("r")) {cp.actionRly1(Integer.parseInt(s.substring(1, s.length()))); return;}
		}
    }

    static class MyRenderer extends DefaultTreeCellRenderer {

        ImageIcon schIcon;
        ImageIcon senIcon;
        ImageIcon grpIcon;
        ImageIcon rlyIcon;
        ImageIcon usrIcon;
        ImageIcon ctlIcon;
        final NavPanel owner;

        public MyRenderer(NavPanel panel) {
            owner = panel;
            schIcon = cfg99_2.jar.getImageIcon("images/tree_sch.gif");
            senIcon = cfg99_2.jar.getImageIcon("images/tree_sen.gif");
            grpIcon = cfg99_2.jar.getImageIcon("images/tree_grp.gif");
            rlyIcon = cfg99_2.jar.getImageIcon("images/tree_rly.gif");
            usrIcon = cfg99_2.jar.getImageIcon("images/tree_usr.gif");
            ctlIcon = cfg99_2.jar.getImageIcon("images/tree_ctl.gif");
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // super sets the node text and the default icon, which stays in place whenever
            // getIconFor returns null.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                    row, hasFocus);
            ImageIcon ico = getIconFor(leaf,value);
            if(ico != null) {
                setIcon(ico);
            }
            return this;
        }

        protected ImageIcon getIconFor(boolean leaf,Object value) {
            ComboItem uo;
            String s;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            uo = (ComboItem)node.getUserObject();
            s = uo.key;
            // The "u" test comes before the leaf test, so the password node, which is a leaf,
            // still gets its icon while other leaves keep the default.
            if(s.startsWith("u")) return usrIcon;
            if(leaf) return null;
            // The full keys "sch" and "sen" are needed because both start with "s"; among non-leaf
            // nodes, only the rly, grp and ctl categories start with r, g or c.
            if(s.startsWith("sch")) return schIcon;
            if(s.startsWith("sen")) return senIcon;
            if(s.startsWith("r")) return rlyIcon;
            if(s.startsWith("g")) return grpIcon;
            if(s.startsWith("c")) return ctlIcon;
            return null;
        }

    }

    // Row numbers assume the root is shown expanded and every category is collapsed, so row 0 is
    // the root and rows 1 to 6 are the categories in createTree's order.
    private void restoreTreePos(String s) {
        int i,j,p=0;
        if(s.equals("sch")) p=1;
        else if(s.equals("ctl")) p=2;
        else if(s.equals("rly")) p=3;
        else if(s.equals("sen")) p=4;
        else if(s.equals("grp")) p=5;
        else if(s.equals("usr")) p=6;
        if(p > 0) {
            tree.setSelectionRow(p);
            return;
        }
        if(s.startsWith("s")) i=1;
        else if(s.startsWith("c")) i=2;
        else if(s.startsWith("r")) i=3;
        else if(s.startsWith("l")) i=4;
        else if(s.startsWith("g")) i=5;
        else if(s.startsWith("u")) i=6;
        else return;
        j = Integer.parseInt(s.substring(1, s.length()));
        // Expanding category row i places its children directly below it, so child j lands on row
        // i+j+1; for example, "r2" expands row 3 and selects row 6.
        tree.expandRow(i);
        tree.setSelectionRow(i+j+1);
    }

}
