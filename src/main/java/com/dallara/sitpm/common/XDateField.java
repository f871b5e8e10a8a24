/*
 * Edits a date as text in the locale's short date pattern, paired with a popup calendar picker.
 * updateValue writes formatted text and records it in lastText. validateContent pushes changed,
 * parseable text back into the calendar and flags text that does not parse. Opening the picker
 * preselects the date parsed from the text, and picking a date writes it back and closes the
 * popup.
 */
package com.dallara.sitpm.common;

import com.dallara.situate.CalendarDate;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XDateField extends XTextField 
	{
	private class DateChooser extends XCalendarPanel implements CustomPicker
		{
		DateChooser()
			{
			super();
			super.addListSelectionListener
				(
				new ListSelectionListener()
					{
					public void valueChanged(ListSelectionEvent e)
						{
						CalendarDate c;

						// A selection in the calendar becomes the field's text at once, then the
						// popup closes.
						c = getSelectedDate();
						updateValue(c);
						closePopup();
						}
					}
				);
			}

		public void pickerOpened()
			{
			CalendarDate d;

			// Text that does not parse leaves the calendar's selection as it was.
			d = getCalendarDate();
			if(d != null)
				{
				setSelectedDate(d);
				}
			}
		}

	public void setDate(Date date) 
		{
		Calendar c;
		CalendarDate cd;

		c = Calendar.getInstance();
		c.setTime(date);
		// Calendar months count from 0 and CalendarDate months from 1, hence the + 1; for example
		// March is MONTH 2 and is stored as 3.
		cd = new CalendarDate(c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.MONTH) + 1,c.get(Calendar.YEAR));
		updateValue(cd);
		dateChooser.setSelectedDate(cd);
		}
	
	public void setCalendarDate(CalendarDate cd) 
		{
		updateValue(cd);
		dateChooser.setSelectedDate(cd);
		}

	public boolean isValidCharacter(char c) 
		{
		if(Character.isDigit(c)) return(true);

		// Besides digits, a slash and any non-letter found in the pattern, such as a '.' or '-'
		// the locale uses, are accepted; letters never are.
		if(c == '/' || (!Character.isLetter(c) && ((SimpleDateFormat) format).toPattern().indexOf(c) >= 0)) return(true);

		return(false);
		}
	
	public Date getDate()
		{
		try
			{
			return(format.parse(getText()));
			}
		catch(ParseException ex)
			{
			// Text that does not parse yields null rather than an exception.
			return(null);
			}
		}
	/**
	 * The same short-style format, with the year in full, both parses input and formats output, so
	 * a value set in code reads back unchanged. A typed two-digit year falls in the century around
	 * today.
	 */
	private final DateFormat format = new SimpleDateFormat(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern().replaceAll("y+", "y"));

	public CalendarDate getCalendarDate()
		{
		Date d;
		Calendar c;

		d = getDate();
		if(d == null) return(null);

		c = Calendar.getInstance();
		c.setTime(d);
		return(new CalendarDate(c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.MONTH) + 1,c.get(Calendar.YEAR)));
		}

	public void validateContent()
		{
		String s;

		s = getText();
		try
			{
			// A successful parse clears the error before the lastText check, so text restored to
			// the last good value also loses its error.
			format.parse(s);
			setInvalidWhy(null);
			if(s.equals(lastText))
				{
				return;
				}
			//
			// Update dateChooser to reflect any changes
			//
			CalendarDate d;
			CalendarDate d2;

			d = dateChooser.getSelectedDate();
			d2 = getCalendarDate();
			// The calendar is reset only when its selection differs from the parsed date.
			if(d == null || !d.equals(d2))
				{
				dateChooser.setSelectedDate(d2);
				}
			lastText = s;
			}
		catch(ParseException ex)
			{
			setInvalidWhy("Invalid date");
			}
		}
	private void updateValue(CalendarDate d) 
		{
		Calendar c;
		String s;

		c = Calendar.getInstance();
		c.set(Calendar.YEAR,d.getYear());
		c.set(Calendar.MONTH,d.getMonth() - 1);
		c.set(Calendar.DAY_OF_MONTH,d.getDay());
		c.set(Calendar.HOUR,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);

		s = format.format(c.getTime());
		setText(s);
		// Recording lastText here lets validateContent skip text it already knows the calendar
		// matches.
		lastText = s;
		}

	public XDateField() 
		{
		super();

		dateChooser = new DateChooser();
		// Installing the calendar as the custom picker is what makes it appear in the popup.
		super.setCustomPicker(dateChooser);
		setText("");
		lastText = "";
		}
	private String lastText = "";
	private final DateChooser dateChooser;

	/**
	 * Shows two fields in a frame, one empty and one preset through setCalendarDate, with an empty
	 * filler panel taking the spare height.
	 */
	public static void main(String args[])
		{
		EventQueue.invokeLater
			(
			new Runnable()
				{
				public void run()
					{
					JFrame frame;
					JPanel pn;
					GridBagConstraints c;
					XDateField p;

					frame = new JFrame("test");
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

					pn = new JPanel();
					pn.setLayout(new GridBagLayout());
					c = new GridBagConstraints();
					c.gridx = 0;
					c.gridy = 0;
					c.fill = GridBagConstraints.HORIZONTAL;
					c.weightx = 1;				
					c.insets = new Insets(10,0,0,5);				
					p = new XDateField();
					pn.add(p,c);

					c = new GridBagConstraints();
					c.gridx = 0;
					c.gridy = 1;
					c.fill = GridBagConstraints.HORIZONTAL;
					c.weightx = 1;				
					c.insets = new Insets(10,0,0,5);				
					p = new XDateField();				
					p.setCalendarDate(new CalendarDate(31,3,1966));
					pn.add(p,c);

					c = new GridBagConstraints();
					c.gridx = 0;
					c.gridy = 2;
					c.fill = GridBagConstraints.HORIZONTAL;
					c.weightx = 1;
					c.weighty = 1;
					c.insets = new Insets(10,5,0,5);				
					pn.add(new JPanel(),c);

					frame.getContentPane().add(pn,BorderLayout.CENTER);

					frame.pack();
					frame.setSize(500,300);
					frame.setLocationRelativeTo(null);
					frame.setVisible(true);
					}
				}
			);
		}
	}
