/*
 * Groups a crontab log by user and finds the common step in a list of numbers. parseCrontabLog
 * reads the log line by line, files each line under the latest bracketed header, and
 * findBestIncrement grows one run of values per pairwise difference and keeps the longest run.
 */
package com.dallara.situate.cron.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrontabHelper {

	/**
	 * Finds the increment that links the most values of the given pattern.
	 * @param  pattern list of numeric values
	 * @return a map holding the best increment and the values it links
	 */
	public static Map<Integer, List<String>> findBestIncrement(List<String> pattern) {
		Map<Integer, List<String>> incs = new HashMap<Integer, List<String>>();

		int point = 1;
		for (int i = 0; i < pattern.size(); i++) {
			String firstValue = pattern.get(i);
			int ix = Integer.parseInt(firstValue);
			for (int j = i + 1; j < pattern.size(); j++) {
				String nextValue = pattern.get(j);
				int jx = Integer.parseInt(nextValue);
				int possibleInc = jx - ix;

				if (incs.containsKey(possibleInc)) {
					// extend the existing run when these values continue it
					List<String> items = incs.get(possibleInc);
					String lastItem = items.get(items.size() - 1);
					int lastItemx = Integer.parseInt(lastItem);

					// Membership is tested on the strings, so a pair extends a run when its first
					// value is already in it. Example with 0,15,30,45: run 15 grows to
					// [0,15,30,45], while run 30 stays [0,30] because 15 is neither in it nor 30
					// after 0.
					if (items.contains(firstValue)) {
						items.add(nextValue);
					} else if (ix - lastItemx == possibleInc) {
						items.add(firstValue);
						items.add(nextValue);
					}


				} else {
					List<String> items = new ArrayList<String>();
					items.add(firstValue);
					items.add(nextValue);
					incs.put(possibleInc, items);
				}
			}
		}

		Set<Integer> keys = incs.keySet();
		// Needs at least two values; otherwise the key set is empty and next() throws
		// NoSuchElementException.
		Integer firstItem = keys.iterator().next();

		Integer bestInc = firstItem;

		for (Integer i : incs.keySet()) {
			List<String> nextItem = incs.get(i);

			List<String> currentBestItem = incs.get(bestInc);

			// Only a strictly longer run wins, so on a tie the key met first in HashMap order is
			// kept.
			if (nextItem.size() > currentBestItem.size()) {
				bestInc = i;
			}
		}

		Map<Integer, List<String>> best = new HashMap<Integer, List<String>>();
		best.put(bestInc, incs.get(bestInc));

		return best;
	}

	/**
	 * Given a crontab log, we return the log in a Map<user, List<line>>
	 * @param  crontabLog
	 * @return
	 */
	public static Map<String, List<String>> parseCrontabLog(String crontabLog) {
		 Map<String, List<String>> parsedCrontabLog = new HashMap<String, List<String>>();

		 if (crontabLog == null || "".equals(crontabLog)) {
		 	return parsedCrontabLog;
		 }

		 StringReader strReader = new StringReader(crontabLog);
		 BufferedReader bReader = new BufferedReader(strReader);

		 StringBuilder sb = new StringBuilder();

		 String s = null;
		 String user = null;
		 List<String> entries = null;
		 try {
		 	String line = "";
		 	while((s = bReader.readLine()) != null) {
		 		line = s.trim();
		 		if (isUserDefinition(line)) {
		 			// Strips the brackets; "[]" gives an empty name and is skipped, so the lines
		 			// after it still go to the previous user's list.
		 			user = line.substring(1, line.length() - 1);
		 			if ("".equals(user)) {
		 				continue;
		 			}

		 			if (parsedCrontabLog.containsKey(user)) {
		 				entries = parsedCrontabLog.get(user);
		 			} else 	{
		 				parsedCrontabLog.put(user, new ArrayList<String>());
		 				entries = parsedCrontabLog.get(user);
		 			}
		 		} else {
					// Lines before the first named header are dropped, and blank lines after it
					// are kept as a lone newline.
					if (entries != null) {
						entries.add(line + "\n");
					}
		 		}
			}
			if (user != null && !"".equals(user) && entries.size() > 0) {
				parsedCrontabLog.put(user, entries);
			}
		} catch (IOException e) {
		}

		return parsedCrontabLog;

	}

	private static boolean isUserDefinition(String line) {
		return line.startsWith("[") && line.endsWith("]");
	}



}
