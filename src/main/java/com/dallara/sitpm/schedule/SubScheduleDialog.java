package com.dallara.sitpm.schedule;

import com.dallara.sitpm.graph.AbstractConfigDialog;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.DailySubSchedule;
import com.dallara.wf.schedule.MonthlyDateSubSchedule;
import com.dallara.wf.schedule.MonthlyWeekdaySubSchedule;
import com.dallara.wf.schedule.SubSchedule;
import com.dallara.wf.schedule.WeeklySubSchedule;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Edits one sub-schedule of a schedule trigger: which days (every day, days of the week, dates
 * of the month, or the nth weekday of the month), the time of day and its repetition, an
 * optional calendar whose dates it is limited to, and the date it starts from. An exclusion
 * sub-schedule gives a time, or a time range, when the trigger must not fire.
 */
public class SubScheduleDialog extends AbstractConfigDialog {

    private static final String[] KINDS = { "Every day", "Days of the week", "Dates of the month", "Weekday of the month" };
    private static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static final String[] DAY_NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    private static final String[] WEEKS = { "First", "Second", "Third", "Fourth", "Last", "Every" };
    private static final String[] REPEAT = { "Once", "Repeat until a time", "Repeat until the end of the day", "Repeat a number of times" };
    private static final String[] EXCLUDE_REPEAT = { "At that time", "Until a time", "Until the end of the day" };
    private static final int[] EXCLUDE_MODES = { SubSchedule.REPEAT_NONE, SubSchedule.REPEAT_UNTIL_TIME, SubSchedule.REPEAT_UNTIL_END_OF_DAY };

    private final boolean include;
    private JComboBox kind;
    private JPanel cards;
    private JCheckBox[] days = new JCheckBox[7];
    private JCheckBox[] months = new JCheckBox[12];
    private JTextField dates;
    private JCheckBox lastDay;
    private JComboBox week;
    private JComboBox weekday;
    private JPanel monthsPanel;
    private JSpinner start;
    private JComboBox repeat;
    private JSpinner every;
    private JComboBox scale;
    private JSpinner until;
    private JSpinner times;
    private JTextField calendar;
    private JCheckBox useFrom;
    private JSpinner from;

    private SubScheduleDialog(Component parent, boolean include) {
        super(parent, include ? "Sub-Schedule" : "Exclusion", "wf-schedule-trigger", 380, null);
        this.include = include;
    }

    public static SubSchedule create(Component parent, Node node, String tz) {
        return open(parent, null, tz, true);
    }

    public static SubSchedule edit(Component parent, Node node, SubSchedule s, String tz) {
        return open(parent, s, tz, true);
    }

    public static SubSchedule createExclude(Component parent, Node node, String tz) {
        return open(parent, null, tz, false);
    }

    public static SubSchedule editExclude(Component parent, Node node, SubSchedule s, String tz) {
        return open(parent, s, tz, false);
    }

    /**
     * Blocks until closed. Returns a new sub-schedule built from the form when OK was pressed,
     * null otherwise; the one passed in is left as it was.
     */
    private static SubSchedule open(Component parent, SubSchedule s, String tz, boolean include) {
        SubScheduleDialog d = new SubScheduleDialog(parent, include);
        d.created = s == null;
        d.build(tz);
        d.load(s);
        d.track(d.kind, d.dates, d.lastDay, d.week, d.weekday, d.start, d.repeat, d.every, d.scale, d.until, d.times,
                d.calendar, d.useFrom, d.from);
        d.track(d.days);
        d.track(d.months);
        if (!d.showDialog()) {
            return null;
        }
        return d.unload();
    }

    private void build(String tz) {
        kind = addRow("Days:", new JComboBox(KINDS));
        kind.setName("kind");

        cards = new JPanel(new CardLayout());
        cards.add(new JPanel(), "daily");
        JPanel weekly = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        for (int i = 0; i < 7; i++) {
            days[i] = new JCheckBox(DAYS[i]);
            days[i].setName("day" + i);
            weekly.add(days[i]);
        }
        cards.add(weekly, "weekly");
        JPanel monthly = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        dates = new JTextField(12);
        dates.setName("dates");
        dates.setToolTipText("Days of the month separated by commas, for example 1,15");
        lastDay = new JCheckBox("and the last day");
        lastDay.setName("lastDay");
        monthly.add(dates);
        monthly.add(lastDay);
        cards.add(monthly, "monthly");
        JPanel wd = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        week = new JComboBox(WEEKS);
        week.setName("week");
        weekday = new JComboBox(DAY_NAMES);
        weekday.setName("weekday");
        wd.add(week);
        wd.add(weekday);
        cards.add(wd, "weekday");
        addRow("", cards);

        monthsPanel = new JPanel(new GridLayout(2, 6));
        for (int i = 0; i < 12; i++) {
            months[i] = new JCheckBox(MONTHS[i], true);
            months[i].setName("month" + i);
            monthsPanel.add(months[i]);
        }
        addRow("Months:", monthsPanel);

        start = addRow(include ? "At:" : "From:", timeSpinner());
        start.setName("start");
        repeat = addRow("", new JComboBox(include ? REPEAT : EXCLUDE_REPEAT));
        repeat.setName("repeat");
        JPanel ev = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        every = new JSpinner(new SpinnerNumberModel(1, 1, 1440, 1));
        every.setName("every");
        scale = new JComboBox(new String[] { "hours", "minutes" });
        scale.setName("scale");
        ev.add(every);
        ev.add(scale);
        if (include) {
            addRow("Every:", ev);
        }
        until = addRow("Until:", timeSpinner());
        until.setName("until");
        times = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
        times.setName("times");
        if (include) {
            addRow("More times:", times);
        }
        calendar = addRow("Only on dates of calendar:", new JTextField());
        calendar.setName("calendar");
        JPanel fp = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        useFrom = new JCheckBox("Starting from");
        useFrom.setName("useFrom");
        from = new JSpinner(new SpinnerDateModel());
        from.setEditor(new JSpinner.DateEditor(from, "yyyy-MM-dd"));
        from.setName("from");
        fp.add(useFrom);
        fp.add(from);
        addRow("", fp);
        addRow("", new JLabel("Times are in " + (tz == null ? "the workflow's time zone" : tz)));

        kind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateButtons();
            }
        });
    }

    private static JSpinner timeSpinner() {
        JSpinner s = new JSpinner(new SpinnerDateModel());
        s.setEditor(new JSpinner.DateEditor(s, "HH:mm:ss"));
        return s;
    }

    private static void setTime(JSpinner s, int h, int m, int sec) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, Calendar.JANUARY, 1, h, m, sec);
        s.setValue(c.getTime());
    }

    private static int[] getTime(JSpinner s) {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) s.getValue());
        return new int[] { c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
    }

    private void load(SubSchedule s) {
        setTime(start, 0, 0, 0);
        setTime(until, 23, 59, 59);
        if (s == null) {
            return;
        }
        boolean[] m = null;
        if (s instanceof WeeklySubSchedule) {
            kind.setSelectedIndex(1);
            boolean[] dm = ((WeeklySubSchedule) s).getDaysMask();
            for (int i = 0; i < 7 && dm != null && i < dm.length; i++) {
                days[i].setSelected(dm[i]);
            }
        } else if (s instanceof MonthlyDateSubSchedule) {
            MonthlyDateSubSchedule md = (MonthlyDateSubSchedule) s;
            kind.setSelectedIndex(2);
            StringBuilder b = new StringBuilder();
            for (int i = 0; md.getDays() != null && i < md.getDays().length; i++) {
                b.append(i > 0 ? "," : "").append(md.getDays()[i]);
            }
            dates.setText(b.toString());
            lastDay.setSelected(md.isLastDayOfMonth());
            m = md.getMonths();
        } else if (s instanceof MonthlyWeekdaySubSchedule) {
            MonthlyWeekdaySubSchedule mw = (MonthlyWeekdaySubSchedule) s;
            kind.setSelectedIndex(3);
            week.setSelectedIndex(Math.max(0, Math.min(WEEKS.length - 1, mw.getNWeek() - 1)));
            weekday.setSelectedIndex(Math.max(0, Math.min(6, mw.getWDay())));
            m = mw.getMonths();
        }
        for (int i = 0; m != null && i < 12 && i < m.length; i++) {
            months[i].setSelected(m[i]);
        }
        setTime(start, s.getStartHour(), s.getStartMinute(), s.getStartSecond());
        if (include) {
            repeat.setSelectedIndex(Math.max(0, Math.min(3, s.getRepeatMode())));
        } else {
            for (int i = 0; i < EXCLUDE_MODES.length; i++) {
                if (EXCLUDE_MODES[i] == s.getRepeatMode()) {
                    repeat.setSelectedIndex(i);
                }
            }
        }
        every.setValue(Math.max(1, s.getRepeatEvery()));
        scale.setSelectedIndex(s.getRepeatEveryScale() == SubSchedule.SCALE_MINUTES ? 1 : 0);
        if (s.getRepeatMode() == SubSchedule.REPEAT_UNTIL_TIME) {
            setTime(until, s.getRepeatHour(), s.getRepeatMinute(), s.getRepeatSecond());
        }
        times.setValue(Math.max(1, s.getRepeatTimes()));
        calendar.setText(s.getCalendar() == null ? "" : s.getCalendar());
        if (s.getFrom() != null) {
            useFrom.setSelected(true);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(s.getFrom().getYear(), s.getFrom().getMonth() - 1, s.getFrom().getDay());
            from.setValue(c.getTime());
        }
    }

    private int getRepeatMode() {
        return include ? repeat.getSelectedIndex() : EXCLUDE_MODES[repeat.getSelectedIndex()];
    }

    @Override
    protected void updateEnabled() {
        if (kind == null) {
            return;
        }
        int k = kind.getSelectedIndex();
        ((CardLayout) cards.getLayout()).show(cards, new String[] { "daily", "weekly", "monthly", "weekday" }[k]);
        for (JCheckBox c : months) {
            c.setEnabled(k >= 2);
        }
        int r = getRepeatMode();
        every.setEnabled(r != SubSchedule.REPEAT_NONE);
        scale.setEnabled(r != SubSchedule.REPEAT_NONE);
        until.setEnabled(r == SubSchedule.REPEAT_UNTIL_TIME);
        times.setEnabled(r == SubSchedule.REPEAT_TIMES);
        from.setEnabled(useFrom.isSelected());
    }

    @Override
    protected String getInvalidWhy() {
        int k = kind.getSelectedIndex();
        if (k == 1) {
            boolean any = false;
            for (JCheckBox c : days) {
                any |= c.isSelected();
            }
            if (!any) {
                return "Choose at least one day of the week";
            }
        }
        if (k == 2) {
            if (parseDates() == null) {
                return "Dates are numbers from 1 to 31 separated by commas";
            }
            if (parseDates().length == 0 && !lastDay.isSelected()) {
                return "Choose at least one date";
            }
        }
        if (k >= 2) {
            boolean any = false;
            for (JCheckBox c : months) {
                any |= c.isSelected();
            }
            if (!any) {
                return "Choose at least one month";
            }
        }
        if (getRepeatMode() == SubSchedule.REPEAT_UNTIL_TIME) {
            int[] a = getTime(start);
            int[] b = getTime(until);
            if (b[0] * 3600 + b[1] * 60 + b[2] <= a[0] * 3600 + a[1] * 60 + a[2]) {
                return "The end time must come after the start time";
            }
        }
        return null;
    }

    /**
     * The typed dates, or null when they are not all dates of a month.
     */
    private int[] parseDates() {
        String s = dates.getText().trim();
        List<Integer> l = new ArrayList<Integer>();
        if (s.length() > 0) {
            for (String p : s.split("[,\\s]+")) {
                try {
                    int d = Integer.parseInt(p);
                    if (d < 1 || d > 31) {
                        return null;
                    }
                    l.add(d);
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
        }
        int[] r = new int[l.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = l.get(i);
        }
        return r;
    }

    private SubSchedule unload() {
        SubSchedule s;
        boolean[] m = new boolean[12];
        for (int i = 0; i < 12; i++) {
            m[i] = months[i].isSelected();
        }
        switch (kind.getSelectedIndex()) {
        case 1:
            WeeklySubSchedule w = new WeeklySubSchedule();
            boolean[] dm = new boolean[7];
            for (int i = 0; i < 7; i++) {
                dm[i] = days[i].isSelected();
            }
            w.setDaysMask(dm);
            s = w;
            break;
        case 2:
            MonthlyDateSubSchedule md = new MonthlyDateSubSchedule();
            md.setDays(parseDates());
            md.setLastDayOfMonth(lastDay.isSelected());
            md.setMonths(m);
            s = md;
            break;
        case 3:
            MonthlyWeekdaySubSchedule mw = new MonthlyWeekdaySubSchedule();
            mw.setNWeek(week.getSelectedIndex() + 1);
            mw.setWDay(weekday.getSelectedIndex());
            mw.setMonths(m);
            s = mw;
            break;
        default:
            s = new DailySubSchedule();
        }
        int[] t = getTime(start);
        s.setStartHour(t[0]);
        s.setStartMinute(t[1]);
        s.setStartSecond(t[2]);
        int r = getRepeatMode();
        s.setRepeatMode(r);
        s.setRepeatEvery((Integer) every.getValue());
        s.setRepeatEveryScale(scale.getSelectedIndex() == 1 ? SubSchedule.SCALE_MINUTES : SubSchedule.SCALE_HOURS);
        if (r == SubSchedule.REPEAT_UNTIL_TIME) {
            int[] u = getTime(until);
            s.setRepeatHour(u[0]);
            s.setRepeatMinute(u[1]);
            s.setRepeatSecond(u[2]);
        }
        if (r == SubSchedule.REPEAT_TIMES) {
            s.setRepeatTimes((Integer) times.getValue());
        }
        String cal = calendar.getText().trim();
        s.setCalendar(cal.length() == 0 ? null : cal);
        if (useFrom.isSelected()) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) from.getValue());
            s.setFrom(new CalendarDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)));
        }
        return s;
    }
}
