/*
 * Stacks tab bars and any plain children vertically, giving each visible one an equal share of the
 * pane's height, or shows only a centred label while loading. Each ControlBar keeps its TabButtons
 * in a row and their InternalFrames as cards of a CardLayout content panel, so selecting a button
 * shows its card. Every bar reads the pane's shared action list and menuLeft flag to build and
 * place its menu button, so changing either calls updateMenuButton on each bar. Closing runs
 * closeAllEditors, then each bar's closeAll, then closeTab, which may prompt, then removeTab,
 * which drops the button, the card and the list entry together.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.tree.Node;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A pane of tab bars. Each ControlBar is a row of TabButtons over (or under) the component of the
 * selected tab. The main window has three: the workspace on the right (editors and views), the
 * output area below it and, on the left, the object tree with the task palettes under it. Plain
 * components added to the pane itself (the object tree) and the bars share its height.
 * <p>
 * The pane lays out its children itself, whatever layout manager is set on it.
 */
public class ManagedMultiTabPane extends JPanel
{
    /**
     * Receives debug output from the reflective canCloseByTab lookup and warnings when an editor's
     * close() throws.
     */
    private static final Log log = LogFactory.getLog(ManagedMultiTabPane.class);

    /**
     * Bars in the order addBar created them; each is also a child of the pane, so doLayout stacks
     * them in that order.
     */
    private final List<ControlBar> bars = new ArrayList<ControlBar>();
    /**
     * Shared by every bar; each click on a bar's menu button builds its popup from this list, so
     * actions added later show up there too.
     */
    private final List<Action> actions = new ArrayList<Action>();
    private boolean menuLeft = false;
    private boolean loading = false;
    /**
     * Added as the pane's first child in the constructor; doLayout skips it explicitly so it never
     * takes a slot among the stacked children.
     */
    private final JLabel loadingLabel = new JLabel("Loading...", SwingConstants.CENTER);

    public ManagedMultiTabPane()
    {
        // Goes through super because this class overrides setLayout as a no-op; placement comes
        // only from the overridden doLayout.
        super.setLayout(null);
        loadingLabel.setVisible(false);
        super.add(loadingLabel);
    }

    /**
     * Adds a bar named name. Tabs of a closable bar have a close button (unless their component
     * says canCloseByTab() false); placement is JTabbedPane.TOP or BOTTOM for the row of tabs.
     */
    public ControlBar addBar(String name, boolean closable, int placement)
    {
        // The new bar becomes the pane's last child, so it takes the bottom slot of the stack.
        ControlBar b = new ControlBar(name, closable, placement);
        bars.add(b);
        super.add(b);
        resetLayout();
        return b;
    }

    public List<ControlBar> getBars()
    {
        // Returns the live list rather than a copy, unlike ControlBar.getButtons.
        return bars;
    }

    /**
     * While loading, the pane shows only a "Loading..." label.
     */
    public void setLoading(boolean loading)
    {
        // Only bars are hidden here; plain children stay visible, but doLayout gives them zero
        // bounds while loading.
        this.loading = loading;
        loadingLabel.setVisible(loading);
        for (ControlBar b : bars) {
            b.setVisible(!loading);
        }
        resetLayout();
    }

    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Puts the menu of the pane's actions at the left end of each bar's row of tabs, instead of
     * the right end.
     */
    public void setMenuLeft(boolean v)
    {
        // menuLeft is read only when BarLayout runs; rebuilding each menu button revalidates bars
        // that have actions.
        menuLeft = v;
        for (ControlBar b : bars) {
            b.updateMenuButton();
        }
    }

    /**
     * Actions offered from a small menu button in the row of tabs of each bar.
     */
    public void addActions(Action[] a)
    {
        // No duplicate check: adding the same Action twice lists it twice in every popup.
        for (Action x : a) {
            actions.add(x);
        }
        for (ControlBar b : bars) {
            b.updateMenuButton();
        }
    }

    public void resetLayout()
    {
        // revalidate schedules a new doLayout, and repaint redraws the regions that moved.
        revalidate();
        repaint();
    }

    /**
     * Closes the tabs of every closable bar, asking about unsaved editors. Returns false, leaving
     * the rest open, when the user cancels.
     */
    public boolean closeAllEditors()
    {
        // Bars are closed in add order and the first cancel stops the loop, so tabs in earlier
        // bars stay closed. Bars that are not closable report true at once.
        for (ControlBar b : bars) {
            if (!b.closeAll()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The no-op keeps any caller from installing a manager that would fight doLayout.
     */
    @Override
    public void setLayout(LayoutManager mgr)
    {
        // The pane always lays out its children itself.
    }

    @Override
    public void doLayout()
    {
        // Works in the area inside the insets; w and h may be zero or negative before the pane is
        // first sized.
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        // While loading, the label fills the whole area and every other child is collapsed to zero
        // bounds instead of being hidden.
        if (loading) {
            loadingLabel.setBounds(in.left, in.top, w, h);
            for (Component c : getComponents()) {
                if (c != loadingLabel) {
                    c.setBounds(0, 0, 0, 0);
                }
            }
            return;
        }
        // Only visible children share the height, so hiding one gives its share to the others.
        List<Component> shown = new ArrayList<Component>();
        for (Component c : getComponents()) {
            if (c != loadingLabel && c.isVisible()) {
                shown.add(c);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        int y = in.top;
        // Integer division leaves a remainder, which the last child absorbs. For h = 301 and three
        // children: each is 100, y reaches in.top + 200, and the last gets in.top + 301 - y = 101.
        int each = h / shown.size();
        for (int i = 0; i < shown.size(); i++) {
            int hh = (i == shown.size() - 1) ? (in.top + h - y) : each;
            shown.get(i).setBounds(in.left, y, w, hh);
            // Validating right after setBounds lays out each child's own contents in the same
            // pass.
            shown.get(i).validate();
            y += hh;
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        // An explicitly set preferred size takes precedence over the computed one.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Width is the widest visible child and height the sum of all of them, each floored at
        // 100. Children of 200x50 and 150x30 give 200x80, which becomes 200x100 before the insets
        // are added.
        int w = 0;
        int h = 0;
        for (Component c : getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height;
            }
        }
        Insets in = getInsets();
        return new Dimension(Math.max(w, 100) + in.left + in.right, Math.max(h, 100) + in.top + in.bottom);
    }

    @Override
    public Dimension getMinimumSize()
    {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        // A fixed small minimum lets a surrounding container shrink the pane well below its
        // preferred size.
        return new Dimension(50, 50);
    }

    /**
     * Whether the component allows a close by its tab: a public canCloseByTab() returning false
     * keeps the tab open.
     */
    static boolean canCloseByTab(Component c)
    {
        // getMethod finds only a public, no-argument canCloseByTab, declared or inherited. A
        // result that is not a Boolean, a missing method, or any failed invocation (logged at
        // debug) all count as closable.
        try {
            Method m = c.getClass().getMethod("canCloseByTab");
            Object o = m.invoke(c);
            if (o instanceof Boolean) {
                return ((Boolean) o).booleanValue();
            }
        } catch (NoSuchMethodException ex) {
            // no opinion: closable
        } catch (Exception ex) {
            log.debug("canCloseByTab failed", ex);
        }
        return true;
    }

    /**
     * Components that do not implement EditorIdentifiable have no identity, so identity lookups
     * never match their tabs.
     */
    static EditorIdentity identityOf(Component c)
    {
        if (c instanceof EditorIdentifiable) {
            return ((EditorIdentifiable) c).getIdentity();
        }
        return null;
    }

    /**
     * Holds the component of one tab in the bar's content area.
     */
    public class InternalFrame extends JPanel
    {
        /**
         * Fills the centre of the frame; the frame, not the component itself, is the card shown in
         * the bar's content area.
         */
        private final JComponent managed;

        InternalFrame(JComponent managed)
        {
            super(new BorderLayout());
            this.managed = managed;
            add(managed, BorderLayout.CENTER);
        }

        public JComponent getManagedComponent()
        {
            return managed;
        }
    }

    /**
     * One tab: its title and icon, an optional close button, the node it belongs to and the
     * component it shows.
     */
    public class TabButton extends JPanel
    {
        private final ControlBar bar;
        private final JComponent managed;
        private final InternalFrame frame;
        private final JLabel label = new JLabel();
        private JButton closeButton = null;
        private final Node node;
        private String title;
        private boolean selected = false;

        TabButton(ControlBar bar, JComponent managed, String title, String img, Node node)
        {
            super(new BorderLayout(2, 0));
            this.bar = bar;
            this.managed = managed;
            this.node = node;
            // Each tab gets its own frame, which ControlBar.addPanel names and adds as a card.
            this.frame = new InternalFrame(managed);
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 4));
            label.setFont(UIManager.getFont("Label.font"));
            if (img != null) {
                ImageIcon icon = SitpmUtils.buildIcon(img);
                label.setIcon(icon);
            }
            // Sets label text, tooltip and component name to the same title; getTabButtonComponent
            // later matches tabs by this title.
            setTitle(title);
            add(label, BorderLayout.CENTER);

            // Decided once at construction: a tab of a closable bar whose component answers false
            // has no close button for its whole life.
            if (bar.closable && canCloseByTab(managed)) {
                closeButton = new JButton("\u00d7");
                closeButton.setMargin(new Insets(0, 2, 0, 2));
                closeButton.setBorderPainted(false);
                closeButton.setContentAreaFilled(false);
                closeButton.setFocusable(false);
                closeButton.setToolTipText("Close");
                closeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Goes through closeTab(JComponent), so a modified editor still prompts;
                        // the cancel result is dropped here.
                        TabButton.this.bar.closeTab(TabButton.this.managed);
                    }
                });
                add(closeButton, BorderLayout.EAST);
            }

            // isEnabled here is the TabButton's, so presses on a disabled tab do nothing.
            // Registered on both the panel and its label so that a press on either selects the
            // tab.
            MouseAdapter ma = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (isEnabled()) {
                        TabButton.this.bar.setSelectedButton(TabButton.this);
                    }
                }
            };
            addMouseListener(ma);
            label.addMouseListener(ma);
            updateLook();
        }

        public String getTitle()
        {
            return title;
        }

        /**
         * The name tracks the title, while the card name of the frame stays fixed.
         */
        public void setTitle(String title)
        {
            this.title = title;
            label.setText(title);
            setToolTipText(title);
            setName(title);
        }

        /**
         * The component shown by this tab.
         */
        public JComponent getManagedComponent()
        {
            return managed;
        }

        public InternalFrame getInternalFrame()
        {
            return frame;
        }

        public Node getNode()
        {
            return node;
        }

        public boolean isSelected()
        {
            return selected;
        }

        /**
         * Package-private so that only ControlBar.setSelectedButton changes it, keeping the flag
         * in step with the bar's selectedButton.
         */
        void setSelected(boolean v)
        {
            selected = v;
            updateLook();
        }

        /**
         * The label is enabled with the panel so its text greys out too, and the look is
         * refreshed.
         */
        @Override
        public void setEnabled(boolean v)
        {
            super.setEnabled(v);
            label.setEnabled(v);
            updateLook();
        }

        /**
         * Colours are read from UIManager on each call, so a look-and-feel change shows at the
         * next update. The selected tab uses TabbedPane.selected (white if unset) and bold text;
         * others use a darker Panel.background (light grey if unset) and plain text.
         */
        private void updateLook()
        {
            Color sel = UIManager.getColor("TabbedPane.selected");
            if (sel == null) {
                sel = Color.white;
            }
            Color bg = UIManager.getColor("Panel.background");
            setBackground(selected ? sel : (bg == null ? Color.lightGray : bg.darker()));
            label.setFont(label.getFont().deriveFont(selected ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
        }
    }

    /**
     * A row of tabs and the content area that shows the selected one.
     */
    public class ControlBar extends JPanel
    {
        /**
         * Name given at creation; also set as the component name.
         */
        private final String barName;
        /**
         * Package-private because TabButton reads it to decide on a close button.
         */
        final boolean closable;
        private final int placement;
        /**
         * Row order left to right; removeTab uses a tab's index here to choose the next selection.
         */
        private final List<TabButton> buttons = new ArrayList<TabButton>();
        /**
         * One card per tab, keyed by its frame's name.
         */
        private final JPanel content = new JPanel(new CardLayout());
        private JButton menuButton = null;
        private TabButton selectedButton = null;
        /**
         * Only ever increases, so card names stay unique after removals: with tab-0 and tab-1,
         * closing tab-0 and adding a tab gives tab-2, not a second tab-1.
         */
        private int cardCount = 0;

        ControlBar(String name, boolean closable, int placement)
        {
            this.barName = name;
            this.closable = closable;
            this.placement = placement;
            setName(name);
            // Goes through super; this class's setLayout override accepts only a BarLayout.
            super.setLayout(new BarLayout());
            // The content panel is the bar's first child; tab buttons and the menu button are
            // added after it.
            super.add(content);
            updateMenuButton();
        }

        public String getBarName()
        {
            return barName;
        }

        /**
         * Removes any previous menu button first, so repeated calls leave one at most; with no
         * actions the bar has none and BarLayout gives the row to the tabs alone.
         */
        void updateMenuButton()
        {
            if (menuButton != null) {
                super.remove(menuButton);
                menuButton = null;
            }
            if (actions.isEmpty()) {
                return;
            }
            menuButton = new JButton("\u2630");
            menuButton.setMargin(new Insets(0, 3, 0, 3));
            menuButton.setFocusable(false);
            menuButton.setToolTipText("View");
            menuButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A new popup for every click, filled from the pane's actions as they are now
                    // and opened just below the button.
                    JPopupMenu m = new JPopupMenu();
                    for (Action a : actions) {
                        m.add(a);
                    }
                    m.show(menuButton, 0, menuButton.getHeight());
                }
            });
            super.add(menuButton);
            revalidate();
        }

        public TabButton addPanel(JComponent p, String title)
        {
            return addPanel(p, title, null, null, true);
        }

        public TabButton addPanel(JComponent p, String title, String img)
        {
            return addPanel(p, title, img, null, true);
        }

        /**
         * Adds a tab for p, or selects the tab that already shows it. takeFocus selects the new
         * tab; the first tab of a bar is always selected.
         */
        public TabButton addPanel(JComponent p, String title, String img, Node n, boolean takeFocus)
        {
            // A component appears in a bar only once; adding it again only selects its existing
            // tab and ignores the new title, icon and node.
            TabButton existing = findButton(p);
            if (existing != null) {
                setSelectedButton(existing);
                return existing;
            }
            TabButton b = new TabButton(this, p, title, img, n);
            buttons.add(b);
            super.add(b);
            // Card names come from the counter, never from the title, so two tabs with the same
            // title still get distinct cards.
            String card = "tab-" + (cardCount++);
            b.getInternalFrame().setName(card);
            content.add(b.getInternalFrame(), card);
            // A bar with no selection selects the new tab even when takeFocus is false, so the
            // first tab added is always shown.
            if (takeFocus || selectedButton == null) {
                setSelectedButton(b);
            }
            revalidate();
            repaint();
            return b;
        }

        private TabButton findButton(Component c)
        {
            for (TabButton b : buttons) {
                if (b.getManagedComponent() == c) {
                    return b;
                }
            }
            return null;
        }

        /**
         * Matches by equals() on the identity; a null id never matches, even tabs whose components
         * have no identity.
         */
        private TabButton findButton(EditorIdentity id)
        {
            if (id == null) {
                return null;
            }
            for (TabButton b : buttons) {
                if (id.equals(identityOf(b.getManagedComponent()))) {
                    return b;
                }
            }
            return null;
        }

        public List<TabButton> getButtons()
        {
            // A copy, so callers such as closeAll can close tabs while iterating without
            // disturbing the loop.
            return new ArrayList<TabButton>(buttons);
        }

        public TabButton getSelectedButton()
        {
            return selectedButton;
        }

        /**
         * Selects b; a button that is not (or no longer) in this bar selects the first tab.
         */
        public void setSelectedButton(TabButton b)
        {
            // A null button, or one already removed, falls back to the first tab, or to no
            // selection when the bar is empty.
            if (b == null || !buttons.contains(b)) {
                b = buttons.isEmpty() ? null : buttons.get(0);
            }
            // The previous tab is deselected before the new one is marked, so at most one tab per
            // bar looks selected.
            if (selectedButton != null) {
                selectedButton.setSelected(false);
            }
            selectedButton = b;
            if (b != null) {
                b.setSelected(true);
                ((CardLayout) content.getLayout()).show(content, b.getInternalFrame().getName());
                // Only closable bars make an editor the focused editor; its editor mode reaches
                // the main frame only after the frame exists.
                JComponent c = b.getManagedComponent();
                if (c instanceof Editor && closable) {
                    Editor ed = (Editor) c;
                    Sitpm.setFocusedEditor(ed);
                    if (Sitpm.getFrame() != null) {
                        Sitpm.getSitpmFrame().setEditorMode(ed.getEditorMode());
                    }
                }
            }
            // Revalidates and repaints even when nothing changed, since the row's fonts and
            // backgrounds may have changed.
            revalidate();
            repaint();
        }

        public Editor getSelectedEditor()
        {
            if (selectedButton != null && selectedButton.getManagedComponent() instanceof Editor) {
                return (Editor) selectedButton.getManagedComponent();
            }
            return null;
        }

        /**
         * A component that is both an Editor and EditorIdentifiable answers through
         * Editor.getHelpTopic.
         */
        public String getHelpTopic()
        {
            if (selectedButton == null) {
                return null;
            }
            JComponent c = selectedButton.getManagedComponent();
            if (c instanceof Editor) {
                return ((Editor) c).getHelpTopic();
            }
            if (c instanceof EditorIdentifiable) {
                return ((EditorIdentifiable) c).getHelpTopic();
            }
            return null;
        }

        /**
         * Returns the tab with that identity whether or not it is the one currently shown; it does
         * not select it.
         */
        public TabButton getVisibleTab(EditorIdentity id)
        {
            return findButton(id);
        }

        public boolean makeVisible(JComponent c)
        {
            TabButton b = findButton(c);
            if (b == null) {
                return false;
            }
            setSelectedButton(b);
            return true;
        }

        public boolean makeVisible(EditorIdentity id)
        {
            TabButton b = findButton(id);
            if (b == null) {
                return false;
            }
            setSelectedButton(b);
            return true;
        }

        /**
         * Selects the tab found by identity and returns its component, or null with no change when
         * none matches.
         */
        public Component getAndMakeVisible(EditorIdentity id)
        {
            TabButton b = findButton(id);
            if (b == null) {
                return null;
            }
            setSelectedButton(b);
            return b.getManagedComponent();
        }

        /**
         * Changing the title can change the tab's preferred width, so the bar is revalidated.
         */
        public void setTabName(EditorIdentity id, String name)
        {
            TabButton b = findButton(id);
            if (b != null) {
                b.setTitle(name);
                revalidate();
            }
        }

        public void setTabName(JComponent c, String name)
        {
            TabButton b = findButton(c);
            if (b != null) {
                b.setTitle(name);
                revalidate();
            }
        }

        public boolean isButtonNameExist(String name)
        {
            return getTabButtonComponent(name) != null;
        }

        /**
         * Exact title match, first in row order; it returns the TabButton, not the component it
         * shows.
         */
        public Component getTabButtonComponent(String name)
        {
            for (TabButton b : buttons) {
                if (b.getTitle() != null && b.getTitle().equals(name)) {
                    return b;
                }
            }
            return null;
        }

        /**
         * The boolean from closeTab is dropped, so a cancelled prompt is invisible to callers of
         * this overload.
         */
        public void closeTab(EditorIdentity id)
        {
            TabButton b = findButton(id);
            if (b != null) {
                closeTab(b.getManagedComponent());
            }
        }

        /**
         * Closes the tab of c. An editor with unsaved changes asks first whether to save them;
         * returns false when the user cancels.
         */
        public boolean closeTab(JComponent c)
        {
            // A component without a tab counts as closed, which keeps closeAll going.
            TabButton b = findButton(c);
            if (b == null) {
                return true;
            }
            if (c instanceof Editor) {
                Editor ed = (Editor) c;
                if (ed.isModified()) {
                    // Yes saves and closes, No closes and discards the changes, and Cancel or
                    // dismissing the dialog keeps the tab open.
                    int r = JOptionPane.showConfirmDialog(Sitpm.getFrame(),
                            "Save the changes to \"" + b.getTitle() + "\" before closing?",
                            "Unsaved changes", JOptionPane.YES_NO_CANCEL_OPTION);
                    if (r == JOptionPane.CANCEL_OPTION || r == JOptionPane.CLOSED_OPTION) {
                        return false;
                    }
                    if (r == JOptionPane.YES_OPTION) {
                        // A failed save shows the error and returns false, so the tab and its
                        // unsaved changes stay open.
                        try {
                            ed.save();
                        } catch (Exception ex) {
                            ErrorDialog.error(Sitpm.getFrame(), "Unable to save", String.valueOf(ex.getMessage()), ex);
                            return false;
                        }
                    }
                }
            }
            // Passes true so that Editor.close() is called once the tab is gone.
            removeTab(b, true);
            return true;
        }

        /**
         * Removes the tab of c without asking.
         */
        public void forceClose(JComponent c)
        {
            // Skips the unsaved-changes prompt but still calls Editor.close() through removeTab.
            TabButton b = findButton(c);
            if (b != null) {
                removeTab(b, true);
            }
        }

        /**
         * Closes tabs in row order over a copy, because each close removes from buttons; the first
         * cancel stops the loop and leaves that tab and every later one open.
         */
        boolean closeAll()
        {
            if (!closable) {
                return true;
            }
            for (TabButton b : getButtons()) {
                if (!closeTab(b.getManagedComponent())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The list entry is removed before the child, because Container.remove(Component) calls
         * the overridden remove(int), and with the button already gone from the list that call
         * falls through to super.remove instead of coming back here.
         */
        private void removeTab(TabButton b, boolean callClose)
        {
            int ix = buttons.indexOf(b);
            if (ix < 0) {
                return;
            }
            buttons.remove(ix);
            content.remove(b.getInternalFrame());
            // When this runs from remove(int), the button may already have been detached from the
            // bar, so the parent is checked first.
            if (b.getParent() == this) {
                super.remove(b);
            }
            JComponent c = b.getManagedComponent();
            // Only the remove(int) path passes false, so a tab removed as a plain child never has
            // its editor closed; a throwing close() is logged and the removal goes on.
            if (callClose && c instanceof Editor) {
                try {
                    ((Editor) c).close();
                } catch (RuntimeException ex) {
                    log.warn("Editor close failed", ex);
                }
                // The focused editor is cleared only when the removed tab was the selected one and
                // the main frame exists.
                if (Sitpm.getFrame() != null && selectedButton == b) {
                    Sitpm.setFocusedEditor(null);
                }
            }
            // Selects the tab that took the removed tab's index, or the new last tab. With three
            // tabs, removing index 2 selects min(2, 1) = 1; removing index 0 selects what was the
            // second tab.
            if (selectedButton == b) {
                selectedButton = null;
                if (!buttons.isEmpty()) {
                    setSelectedButton(buttons.get(Math.min(ix, buttons.size() - 1)));
                }
            }
            revalidate();
            repaint();
        }

        /**
         * Removing a TabButton child (as the palette rebuild does) removes its tab.
         */
        @Override
        public void remove(int index)
        {
            // A TabButton removed as a child also loses its list entry and card through removeTab;
            // the content panel, the menu button and buttons no longer listed are removed as
            // usual.
            Component c = getComponent(index);
            if (c instanceof TabButton && buttons.contains(c)) {
                removeTab((TabButton) c, false);
            } else {
                super.remove(index);
            }
        }

        /**
         * Enables every tab, then disables those whose component's full class name, simple class
         * name or tab title is listed.
         */
        public void setEnabled(String[] disabled)
        {
            // A null array enables every tab. A tab is disabled when any entry equals its
            // component's full class name, its simple class name or its title, so an entry Foo
            // matches a class a.b.Foo.
            for (TabButton b : buttons) {
                boolean off = false;
                if (disabled != null) {
                    Class<?> cls = b.getManagedComponent().getClass();
                    for (String s : disabled) {
                        if (s.equals(cls.getName()) || s.equals(cls.getSimpleName()) || s.equals(b.getTitle())) {
                            off = true;
                        }
                    }
                }
                b.setEnabled(!off);
            }
            // A disabled selection moves to the first enabled tab in row order; with none enabled,
            // the disabled tab stays selected.
            if (selectedButton != null && !selectedButton.isEnabled()) {
                for (TabButton b : buttons) {
                    if (b.isEnabled()) {
                        setSelectedButton(b);
                        break;
                    }
                }
            }
        }

        @Override
        public void setLayout(LayoutManager mgr)
        {
            // Any other manager is ignored, so BarLayout stays in charge of the bar.
            if (mgr instanceof BarLayout) {
                super.setLayout(mgr);
            }
        }

        /**
         * The row of tabs (and the menu button) at the top or the bottom, the content area in
         * the rest.
         */
        private class BarLayout implements LayoutManager
        {
            public void addLayoutComponent(String name, Component comp) {
            }

            public void removeLayoutComponent(Component comp) {
            }

            /**
             * The height of the tallest tab or menu button; an empty bar without a menu button
             * gets 0, and the content then fills the whole bar.
             */
            private int rowHeight()
            {
                int h = 0;
                for (TabButton b : buttons) {
                    h = Math.max(h, b.getPreferredSize().height);
                }
                if (menuButton != null) {
                    h = Math.max(h, menuButton.getPreferredSize().height);
                }
                return h;
            }

            /**
             * Width is the larger of the summed tab widths and the content's width; the menu
             * button's width is not counted.
             */
            public Dimension preferredLayoutSize(Container parent)
            {
                Dimension d = content.getPreferredSize();
                int w = 0;
                for (TabButton b : buttons) {
                    w += b.getPreferredSize().width;
                }
                return new Dimension(Math.max(w, d.width), d.height + rowHeight());
            }

            public Dimension minimumLayoutSize(Container parent)
            {
                // Room for the tab row plus 20 pixels of content.
                return new Dimension(50, rowHeight() + 20);
            }

            public void layoutContainer(Container parent)
            {
                Insets in = parent.getInsets();
                int w = parent.getWidth() - in.left - in.right;
                int h = parent.getHeight() - in.top - in.bottom;
                int rh = rowHeight();
                boolean bottom = (placement == JTabbedPane.BOTTOM);
                // The row sits at the bottom only for JTabbedPane.BOTTOM; any other placement puts
                // it at the top.
                int rowY = bottom ? in.top + h - rh : in.top;
                int x = in.left;
                int right = in.left + w;
                // The menu button takes its preferred width from the left or right end of the row,
                // and the tabs share what is left between x and right.
                if (menuButton != null) {
                    int mw = menuButton.getPreferredSize().width;
                    if (menuLeft) {
                        menuButton.setBounds(x, rowY, mw, rh);
                        x += mw;
                    } else {
                        menuButton.setBounds(right - mw, rowY, mw, rh);
                        right -= mw;
                    }
                }
                // Tabs share the row; when they do not fit they are narrowed evenly.
                int total = 0;
                for (TabButton b : buttons) {
                    total += b.getPreferredSize().width;
                }
                // Scales only down, never up. With 300 pixels free and tabs of 200 and 200, scale
                // is 0.75 and each gets 150; truncating to int can leave a few pixels unused at
                // the right.
                double scale = (total > right - x && total > 0) ? (double) (right - x) / total : 1.0;
                for (TabButton b : buttons) {
                    int bw = (int) (b.getPreferredSize().width * scale);
                    b.setBounds(x, rowY, bw, rh);
                    x += bw;
                }
                // The content sits on the side away from the row, and its height is clamped at 0
                // when the bar is shorter than the row.
                int cy = bottom ? in.top : in.top + rh;
                content.setBounds(in.left, cy, w, Math.max(0, h - rh));
            }
        }
    }
}
