/*
 * A drop-down menu element that shows its children in an always-on-top window when popped up.
 * popup fires menuSelected to the registered listeners and adds each child to a fresh PopupPane in
 * order. It then sizes the window to its content, places it at the offset converted to screen
 * coordinates, and hands on to the base class. The static popup, makeMenus and main methods build
 * a sample context menu and menu bar in a test frame, with one shared action behind every item.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class XMenu extends XMenuElement
{
    /**
     * Visible label of this menu; it holds the text, the image glyph and the mnemonic.
     */
    StandardInnerComponent standardComponent;

    /**
     * The pop-up menu
     *
     */
    class PopupPane extends JWindow
    {
        /**
         * White panel that holds the child rows; on Windows it gets a gray line border.
         */
        JPanel inner;
        
        public PopupPane()
        {
            inner = new JPanel();
            
            if (Sitpm.isWindows())
            {
                Border b = BorderFactory.createLineBorder(new Color(0xa0, 0xa0, 0xa0));
                inner.setBorder(b);
            }
            inner.setOpaque(true);
            inner.setBackground(Color.white);
            
            GridBagLayout gbl = new GridBagLayout();
            inner.setLayout(gbl);
            // The content pane uses BorderLayout so that inner fills the whole window.
            super.getContentPane().setLayout(new BorderLayout());
            super.setAlwaysOnTop(true);
            super.add(inner);
        }
        
        /**
         * Each child is refreshed with update before its component is placed in the next grid row,
         * stretched to the full width.
         */
        public void add(XMenuElement se)
        {
            se.update();
            
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
            c.gridx = 0;
            c.gridy = 0;
            c.gridy = nextComponentIndex++;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            
            // nextComponentIndex has already been incremented, so it now counts the rows placed.
            // The first row gets a 10-pixel top gap and the row whose count equals children.size()
            // a 10-pixel bottom gap: with three children, row one gets top 10 and row three bottom
            // 10, and a single child gets both.
            c.insets = new Insets((nextComponentIndex == 1) ? 10 : 2, 1,
                                  (nextComponentIndex == XMenu.this.children.size()) ? 10 : 2, 1);
            
            inner.add(se.component, c);
        }
        
        @Override
        public void paint(Graphics g)
        {
            // Fills the whole window white before the children paint, so any area outside inner is
            // white as well.
            g.setColor(Color.white);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            super.paint(g);
        }
        
        /**
         * Rows placed so far, which is also the gridy of the next row.
         */
        int nextComponentIndex = 0;
    }

    
    
    public XMenu()
    {
        // default a menu without a label
        
        standardComponent = new StandardInnerComponent(this);
        // Both constructors install the same inner component and image glyph; this one leaves the
        // text and name empty.
        this.setComponent(standardComponent);
        standardComponent.setText("");
        standardComponent.setImage("2423");
        super.setName("");
    }
    
    public XMenu(String label)
    {
        standardComponent = new StandardInnerComponent(this);
        this.setComponent(standardComponent);
        standardComponent.setText(label);
        standardComponent.setImage("2423");
        super.setName(label);
    }
    
    @Override
    public void setMnemonic(char c)
    {
        // The mnemonic is kept both on the element and on its visible label.
        super.setMnemonic(c);
        standardComponent.setMnemonic(c);
    }

    
    @Override
    protected void popup(Component origin, int offsetX, int offsetY)
    {
        // ignore if this is a disabled menu
        if (!this.isEnabled())
        { 
            return;
        }
 
        System.out.println("Menu: popup called for = " + this + ", x = " + offsetX + ", y = " + offsetY + ", c = " + origin);

        // A new window is built on each popup; the one previously held in popupPane is not reused
        // here.
        PopupPane pane = new PopupPane();
        
        Point po = new Point(offsetX, offsetY);
        // offsetX and offsetY are relative to origin, while the window must be positioned in
        // screen coordinates.
        SwingUtilities.convertPointToScreen(po, origin);

        // Listeners run before the children are read, so changes they make to the child list show
        // up in this popup.
        fireMenuSelected();
        
        for (XMenuElement c: children)
        {
            pane.add(c);
        }
        
        popupPane = pane;
        
        // pack lays out the rows first, so the content pane's preferred size is known for
        // setBounds.
        popupPane.pack();
        
        Dimension d = popupPane.getContentPane().getPreferredSize();
        popupPane.setBounds(po.x, po.y, d.width, d.height);
        
        popupPane.setVisible(true);

        // The base class is called last, after the window is visible.
        super.popup(origin, offsetX, offsetY);
    }
    
    @Override
    protected boolean canOpenSubWindow()
    {
        return true;
    }
    
    /**
     * Demo context menu at the mouse position relative to source: two items, a separator, a nested
     * menu of three items, then two more items, all sharing one action.
     */
    public static void popup(Component source, MouseEvent e)
    {
        XPopupMenu pm = new XPopupMenu();
        AbstractAction a = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Action performed");
            }
       };
       a.putValue("Name", "Close Others");
       a.putValue("iconGlyph", "F000");
       pm.add(new XMenuItem(a));
       pm.add(new XMenuItem(a));
       pm.add(new XMenuSeparator());
       
       XMenu m = new XMenu("test");
       m.add(new XMenuItem(a));
       m.add(new XMenuItem(a));
       m.add(new XMenuItem(a));
       pm.add(m);
       pm.add(new XMenuItem(a));
       pm.add(new XMenuItem(a));
       pm.popup(source, e.getX(), e.getY());
    }
    
    /**
     * Demo menu bar: File holds two items and a nested Test menu, and Edit holds two items.
     */
    public static XMenuBar makeMenus()
    {
        XMenuBar jmb = new XMenuBar();
        
        AbstractAction a = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Action performed");
            }
       };
       a.putValue("Name", "Close Others");
       a.putValue("iconGlyph", "F000");

       XMenu m = new XMenu("File");
       m.add(new XMenuItem(a));
       m.add(new XMenuItem(a));
       XMenu n = new XMenu("Test");
       n.add(new XMenuItem(a));
       n.add(new XMenuItem(a));
       m.add(n);
       jmb.add(m);

       m = new XMenu("Edit");
       m.add(new XMenuItem(a));
       m.add(new XMenuItem(a));
       jmb.add(m);

       return jmb;
    }
    
    public static void main(String[] args)
    {
       // The frame is built on the event dispatch thread.
       EventQueue.invokeLater(new Runnable()
       {
           public void run()
           {
               JFrame f = new JFrame();
               f.getContentPane().setLayout(new GridBagLayout());
               
               GridBagConstraints c = new GridBagConstraints();
               c.anchor= GridBagConstraints.WEST;
               c.gridx = 0;
               c.gridy = 0;
               c.gridx = 0;
               c.weightx = 1;
               c.fill = GridBagConstraints.HORIZONTAL;
               
               f.getContentPane().add(makeMenus(), c);
               
               c = new GridBagConstraints();
               c.anchor = GridBagConstraints.WEST;
               c.gridx = 0;
               c.gridy = 1;
               c.fill = GridBagConstraints.BOTH;
               c.weightx = 1;
               c.weighty = 1;
               
               JPanel p = new JPanel();
               
               f.getContentPane().add(p, c);
               
               // Each handler passes the content pane as the source, so the event coordinates and
               // the popup origin share one coordinate space.
               f.getContentPane().addMouseListener(new MouseListener()
                   {
                       public void mouseClicked(MouseEvent e)
                       {
                           // The popup trigger is tested on click, press and release because which
                           // event carries it differs by platform.
                           if (e.isPopupTrigger())
                           {
                               popup(f.getContentPane(), e);
                           }
                       }
                       public void mousePressed(MouseEvent e)
                       {
                           if (e.isPopupTrigger())
                           {
                               popup(f.getContentPane(), e);
                           }
                       }
                       public void mouseReleased(MouseEvent e)
                       {
                           if (e.isPopupTrigger())
                           {
                               popup(f.getContentPane(), e);
                           }
                       }
                       public void mouseEntered(MouseEvent e)
                       {
                       }
                       public void mouseExited(MouseEvent e)
                       {
                       }
                   });
               
               f.addWindowListener(new WindowAdapter()
               {
                   public void windowClosing(WindowEvent e)
                   {
                       // Closing the demo frame ends the process.
                       System.exit(0);
                   }
               });

               f.setSize(200, 200);
               f.setLocationRelativeTo(null);
               f.setVisible(true);
           }
       });
    }

    /**
     * Listeners are kept in a plain list, so adding the same one twice makes it fire twice per
     * selection, and removal drops one occurrence.
     */
    public void addMenuListener(MenuListener l)
    {
        listeners.add(l);
    }
    
    public void removeMenuListener(MenuListener l)
    {
        listeners.remove(l);
    }

    /**
     * Each listener gets the same event, with this menu as its source, in order of registration.
     */
    public void fireMenuSelected()
    {
        MenuEvent me = new MenuEvent(this);
        for (MenuListener m : listeners)
        {
            m.menuSelected(me);
        }
    }

    ArrayList<MenuListener> listeners = new ArrayList<MenuListener>();
}
