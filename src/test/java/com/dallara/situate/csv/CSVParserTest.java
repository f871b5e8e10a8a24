/*
 * Splits single CSV lines with CSVParserImpl into field arrays, then wraps the arrays as rows of
 * CSVImpl and queries it by header, index and lookup. The parse helper is the only path from text
 * to rows, so quoting, ${...} references and trailing backslashes are settled before CSVImpl sees
 * the data.
 */
package com.dallara.situate.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * CSV lines through the line parser, then the rows through CSV.
 */
public class CSVParserTest {

	@SuppressWarnings("unchecked")
	private static String[] parse(String line) {
		List<String> fields = new CSVParserImpl().parse(line);
		// The fields are converted to an array so results can be compared with assertArrayEquals.
		return fields.toArray(new String[0]);
	}

	@Test
	public void quotesKeepCommasAndAreDropped() {
		// The quoted field keeps its comma and loses its quotes, and the trailing comma adds a
		// final empty field, giving four fields.
		assertArrayEquals(new String[] { "web01", "10.0.0.5", "Rack 4, row B", "" },
				parse("web01,10.0.0.5,\"Rack 4, row B\","));
	}

	@Test
	public void variableReferencesStayWhole() {
		// Commas inside ${...} do not split the field, so the reference stays whole.
		assertArrayEquals(new String[] { "${a,b}", "x" }, parse("${a,b},x"));
	}

	@Test
	public void trailingBackslashEndsTheLine() {
		// The backslash at the end is dropped rather than kept in the last field.
		assertArrayEquals(new String[] { "a", "b" }, parse("a,b\\"));
	}

	@Test
	public void shortRowsGiveNullCells() {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(parse("host,ip,location"));
		rows.add(parse("web01,10.0.0.5"));

		// With row 0 as the header, the single data row has only two cells, so column 2 comes back
		// as one null.
		CSV csv = new CSVImpl(rows, true);
		csv.setHeaderRow(0);

		assertArrayEquals(new String[] { null }, csv.getColumn(2));
	}

	@Test
	public void rowsAfterTheHeader() {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(parse("host,ip,location"));
		rows.add(parse("web01,10.0.0.5,\"Rack 4, row B\""));
		rows.add(parse("db01,10.0.0.9,Rack 7"));

		CSV csv = new CSVImpl(rows, true);
		csv.setHeaderRow(0);

		assertArrayEquals(new String[] { "host", "ip", "location" }, csv.getHeader());
		// Indexes count data rows after the header, so getValue(1, 1) is the ip of db01. vLookup
		// finds the row starting with web01 and returns its column 2, while hLookup finds the
		// column holding web01 and returns its data row 1, db01. Only data rows 0 and 1 exist, so
		// getRow(2) is null.
		assertEquals("10.0.0.9", csv.getValue(1, 1));
		assertEquals("Rack 4, row B", csv.vLookup("web01", 2));
		assertEquals("db01", csv.hLookup("web01", 1));
		assertArrayEquals(new String[] { "web01", "db01" }, csv.getColumn(0));
		assertNull(csv.getRow(2));
	}
}
