package com.dallara.sitpm.alert;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.alert.filter.Filter;
import com.dallara.situate.alert.filter.OrFilterOperation;

import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Listens to an alert model and keeps the alert gadget's view of the model
 * up-to-date.
 */
public class AlertView
	implements AlertModelListener
	{

	/**
	 * The gadget and base node given here are handed to every collection this view creates.
	 */
	public AlertView(AlertGadgetComponent ag, Node baseNode)
		{
		this.baseNode = baseNode;
		this.ag = ag;
		
		}

	public void alertAdded(final Alert alert)
		{
		try
			{
			// invokeAndWait holds the model's thread until the change is applied on the Swing
			// event thread, so changes reach the view in the order they arrive. It must not be
			// called from the event thread itself; there it throws an Error, which the outer catch
			// only prints.
			SwingUtilities.invokeAndWait(new Runnable()
				{
				public void run()
					{
					try
						{
						insert(alert);
						}
					catch (Exception ex)
						{
						ex.printStackTrace();
						}
					}
				});
			}
		catch (Throwable t)
			{
			t.printStackTrace();
			}
		}


	public void alertModified(final Alert oldAlert, final Alert newAlert)
		{
		try
			{
			SwingUtilities.invokeAndWait(new Runnable()
				{
				public void run()
					{
					try
						{
						update(oldAlert, newAlert);
						}
					catch (Exception ex)
						{
						ex.printStackTrace();
						}
					}
				});
			}
		catch (Throwable t)
			{
			t.printStackTrace();
			}

		}
	
	public void alertDeleted(final Alert alert)
		{
		try
			{
			SwingUtilities.invokeAndWait(new Runnable()
				{
				public void run()
					{
					try
						{
						remove(alert);
						}
					catch (Exception ex)
						{
						ex.printStackTrace();
						}
					}
				});
			}
		catch (Throwable t)
			{
			t.printStackTrace();
			}
		}


	public void stateChanged(int newState)
		{

		}
	
	/**
	 * The filter is applied to both versions. An alert that passes only now is inserted, one that
	 * passes both times is updated, and one that passes only before is removed. If neither passes,
	 * nothing happens.
	 */
	public void update(Alert oldAlert, Alert newAlert)
		{
		boolean np = filter.passes(newAlert);
		boolean op = filter.passes(oldAlert);
		// wasn't there, is now there.
		if (op==false && np==true)
			{
			insert(newAlert);
			}
		// was there, is still there
		else if (op==true && np==true)
			{
			// The wrapper stored under the guid is reused, so it keeps its visibility, read flag
			// and collections.
			CollectableAlert ca = collectableAlerts.get(oldAlert.getGuid());
			// just replace the encased alert with the new one
			ca.replaceAlert(newAlert);
			updateVisible(ca);
			}
		// was there, is no longer there
		else if (op==true && np==false)
			{
			remove(oldAlert);
			}
		}

	/**
	 * An alert shows on its own only if no collection it joins is visible; otherwise a visible
	 * collection stands in for it.
	 */
	private void insert(Alert apiAlert)
		{
		CollectableAlert ca = new CollectableAlert(apiAlert);

		// by default it's not visible. 		
		ca.setVisible(false);

		collectableAlerts.put(apiAlert.getGuid(), ca);

		boolean add = true;

		// -- the system alert can't go into the asset collection...
		if (ca.getAsset()!=null && !ca.getAsset().equals("XonaServer"))
			{
			AlertCollection ac = assetCollections.get(ca.getAsset());
			if (ac==null)
				{
				// Asset collections are created with 1 and item collections with 2, each keyed by
				// its asset or item string.
				ac = new AlertCollection(ag, baseNode, 1, ca.getAsset());
				assetCollections.put(ca.getAsset(), ac);
				}

			// Visibility is read before and after adding, because adding may change it; only that
			// change decides whether members are shown or hidden.
			boolean ov = ac.isVisible();
			ac.addCollected(ca);
			ca.addCollectedBy(ac);
			boolean av = ac.isVisible();

			if (ov==true && av==false)
				{
				makeCollectionInvisible(ac);
				}
			else if (ov==true && av==true)
				{
				// i'm a part of it already, i just need to be update.
				updateVisible(ac);
				}
			else if (ov==false && av==true)
				{
				makeCollectionVisible(ac);
				}

			if (av==true) add = false;
			}

		// -- items can only go into the item collection if they have a real item.
		// -- can't use non-existence of the attribute as indicator, because user
		// -- generated alerts can't have an empty attribute, and will have an
		// -- item of -
		if (ca.getItem()!=null && ca.getItem().length()>1)
			{
			AlertCollection ac = itemCollections.get(ca.getItem());
			if (ac==null)
				{
				ac = new AlertCollection(ag, baseNode, 2, ca.getItem());
				itemCollections.put(ca.getItem(), ac);
				}


			boolean ov = ac.isVisible();
			ac.addCollected(ca);
			ca.addCollectedBy(ac);
			boolean av = ac.isVisible();

			if (ov==true && av==false)
				{
				makeCollectionInvisible(ac);
				}
			else if (ov==true && av==true)
				{
				// i'm a part of it already, i just need to be update.
				updateVisible(ac);
				}
			else if (ov==false && av==true)
				{
				makeCollectionVisible(ac);
				}

			if (av==true) add = false;

			}


		// add is still true only when no collection this alert joined is visible.
		if (add==true)
			{
			// only become visible if need be
			ca.setVisible(true);
			insertVisible(ca);
			}

		}

	/**
	 * The collection takes its members' place in the GUI. Every member hides, because this
	 * collection is itself in each member's collectedBy list.
	 */
	private void makeCollectionVisible(AlertCollection ac)
		{
		insertVisible(ac);
		boolean after = true;

		for (CollectableAlert ca : ac.getCollected())
			{
			boolean before = ca.isVisible();

			for (AlertCollection x : ca.getCollectedBy())
				{
				if (x.isVisible()) after = false;
				}

			ca.setVisible(after);
			// transition from true to false, remove it
			if (before==true && after==false) removeVisible(ca);
			}

		}

	/**
	 * A member shows again only when none of its collections is still visible.
	 */
	private void makeCollectionInvisible(AlertCollection ac)
		{
		removeVisible(ac);

		for (CollectableAlert ca : ac.getCollected())
			{
			boolean before = ca.isVisible();
			boolean after = true;

			for (AlertCollection x : ca.getCollectedBy())
				{
				if (x.isVisible()) after = false;
				}

			ca.setVisible(after);
			// transition from false to true
			if (before==false && after==true) insertVisible(ca);
			}

		}

	/**
	 * The alert leaves the GUI and every collection; a collection that turns invisible hands its
	 * other members back to the GUI.
	 */
	private void remove(Alert apiAlert)
		{
		System.out.println("REMOVE: "+apiAlert.getGuid());
		CollectableAlert ca = collectableAlerts.remove(apiAlert.getGuid());

		if (ca.isVisible())
			{
			removeVisible(ca);
			}

		for (AlertCollection ac : ca.getCollectedBy())
			{
			boolean before = ac.isVisible();
			ac.removeCollected(ca);
			boolean after = ac.isVisible();

			if (before==true && after==false)
				{
				makeCollectionInvisible(ac);
				}
			}

		}

	// hook: a visible alert has changed; does nothing here
	public void updateVisible(AbstractAlert alert)
		{

		}

	// hook: remove from the GUI; does nothing here
	public void removeVisible(AbstractAlert alert)
		{

		}

	// hook: add to the GUI; does nothing here
	public void insertVisible(AbstractAlert alert)
		{

		}


	private Filter filter = new OrFilterOperation();

	private HashMap<String, AlertCollection> assetCollections = new HashMap<String, AlertCollection>();

	private HashMap<String, AlertCollection> itemCollections = new HashMap<String, AlertCollection>();
	
	/**
	 * Keyed by guid, from insert until remove.
	 */
	private HashMap<String, CollectableAlert> collectableAlerts = new HashMap<String, CollectableAlert>();

	Node baseNode;
	AlertGadgetComponent ag;
	}
