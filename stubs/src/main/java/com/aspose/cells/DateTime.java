// Stand-in for the spreadsheet library: a point in time (used as the PDF creation time).
package com.aspose.cells;

import java.util.Calendar;

public final class DateTime {

    private final Calendar m_Time;

    private DateTime(Calendar time) {
        m_Time = time;
    }

    public static DateTime getNow() {
        return new DateTime(Calendar.getInstance());
    }

    Calendar toCalendar() {
        return (Calendar) m_Time.clone();
    }
}
