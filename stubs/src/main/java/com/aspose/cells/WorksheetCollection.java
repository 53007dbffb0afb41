// Stand-in for the spreadsheet library: the sheets of a workbook; each POI sheet keeps one wrapper.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;

public class WorksheetCollection implements Iterable<Worksheet> {

    private final Workbook m_Book;
    private final Map<Sheet, Worksheet> m_Wrappers = new IdentityHashMap<>();

    WorksheetCollection(Workbook book) {
        m_Book = book;
    }

    private Worksheet wrap(Sheet s) {
        return m_Wrappers.computeIfAbsent(s, x -> new Worksheet(m_Book, x));
    }

    public Worksheet get(int index) {
        return wrap(m_Book.m_Wb.getSheetAt(index));
    }

    /** The sheet of that name, null when absent. */
    public Worksheet get(String name) {
        Sheet s = m_Book.m_Wb.getSheet(name);
        return s == null ? null : wrap(s);
    }

    public Worksheet add(String name) {
        return wrap(m_Book.m_Wb.createSheet(name));
    }

    public void removeAt(int index) {
        m_Wrappers.remove(m_Book.m_Wb.getSheetAt(index));
        m_Book.m_Wb.removeSheetAt(index);
    }

    public int getCount() {
        return m_Book.m_Wb.getNumberOfSheets();
    }

    public void setActiveSheetIndex(int index) {
        m_Book.m_Wb.setActiveSheet(index);
    }

    /** Iterates over a snapshot of the current sheets. */
    @Override
    public Iterator<Worksheet> iterator() {
        List<Worksheet> list = new ArrayList<>();
        m_Book.m_Wb.forEach(s -> list.add(wrap(s)));
        return list.iterator();
    }
}
