/*
 * Wraps one model Alert and passes most queries straight through to it, while holding view-only
 * state of its own: a visible flag, a read flag and the collections that hold it. AlertView
 * creates one wrapper per alert GUID and sets the visible flag to true only when none of the
 * collections listed in collectedBy is visible.
 */
package com.dallara.sitpm.alert;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.alert.Alert;

import java.util.ArrayList;
import java.util.Date;

public class CollectableAlert
	implements AbstractAlert
	{
	
	
	/**
	 * The copy wraps the same Alert, but its own state starts fresh: visible is true, read is
	 * false and collectedBy is empty.
	 */
	public CollectableAlert clone()
		{
		return new CollectableAlert(modelAlert);
		}
	
	public CollectableAlert(Alert modelAlert)
		{
		this.modelAlert = modelAlert;
		}

	public String getAsset()
		{
		return modelAlert.getAsset();
		}

	public String getItem()
		{
		return modelAlert.getItem();
		}

	
	public boolean isCollection()
		{
		return false;
		}

	public boolean isEvent()
		{
		return modelAlert.isEvent();
		}

	public int getAlertLevel()
		{
		return modelAlert.getLevel();
		}
	
	/**
	 * Builds a new Date on every call from the alert's millisecond value.
	 */
	public Date getDate()
		{
		return new Date(modelAlert.getDate());
		}

	public String getShortMessage()
		{
		return modelAlert.getShortMessage();
		}

	public String getLongMessage()
		{
		return modelAlert.getLongMessage();
		}


	
	/**
	 * Gives 0 when visible and 1 when hidden; this differs from getAlertLevel, which returns the
	 * alert's own level.
	 */
	public int getLevel()
		{
		return (isVisible())?0:1;
		}
	
	/**
	 * @return true - whether this alert should be visible in the GUI
	 */
	public boolean isVisible()
		{
		return visible;
		}
	
	public void setVisible(boolean v)
		{
		this.visible = v;
		}
	
	/**
	 * Returns the live list, which AlertView walks to decide visibility.
	 */
	public ArrayList<AlertCollection> getCollectedBy()
		{
		return collectedBy;
		}
	
	public void addCollectedBy(AlertCollection ac)
		{
		this.collectedBy.add(ac);
		}
	
	public void removeCollectedBy(AlertCollection ac)
		{
		this.collectedBy.remove(ac);
		}
	
	public String getId()
		{
		return modelAlert.getId();
		}

	public String getGuid()
		{
		return modelAlert.getGuid();
		}

	/**
	 * Keeps the visible flag, read flag and collectedBy, so getAsset and getItem now reflect the
	 * new alert while the collections stay as they were.
	 */
	public void replaceAlert(Alert a)
		{
		this.modelAlert = a;
		}

	public int getErrorCode()
		{
		return modelAlert.getErrorCode();
		}

	public String getExceptionMesg()
		{
		return modelAlert.getExceptionMesg();
		}

	public String getExceptionTrace()
		{
		return modelAlert.getExceptionTrace();
		}

	public DirName getCreatedAbout()
		{
		return modelAlert.getCreatedAbout();
		}

	public DirName getCreatedBy()
		{
		return modelAlert.getCreatedBy();
		}

	public Acl getAcl()
		{
		return modelAlert.getAcl();
		}

	public String getDescription()
		{
		return modelAlert.getDescription();
		}

	public Alert getAlert()
		{
		return this.modelAlert;
		}

	public boolean isRead()
		{
		return this.read;
		}

	public void setRead(boolean v)
		{
		this.read = v;
		}

	public Attributes getAttributes()
		{
		return modelAlert.getAttributes();
		}
	
	private ArrayList<AlertCollection> collectedBy = new ArrayList<AlertCollection>();
	
	// is this alert currently visible?
	private boolean visible = true;
	
	private Alert modelAlert;

	/**
	 * Starts false and is changed only through setRead.
	 */
	private boolean read;
	}
