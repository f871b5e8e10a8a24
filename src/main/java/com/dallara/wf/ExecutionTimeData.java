package com.dallara.wf;

import java.io.Serializable;

/**
 * Running statistics of how long a workflow's runs take (all in milliseconds): the number of
 * runs, the mean, the standard deviation, the shortest and the longest. The engine keeps one for
 * successful and one for failed runs and publishes them as the attributes successData and
 * failureData in the form "count,mean,stdDev,min,max".
 */
public class ExecutionTimeData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int sampleCount;
	private double mean;
	private double m2;
	private long minRuntime;
	private long maxRuntime;

	/**
	 * Reads the attribute form; null for null, empty or malformed text.
	 */
	public static ExecutionTimeData fromAttributeString(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String[] p = s.split(",");
		if (p.length != 5) {
			return null;
		}
		try {
			ExecutionTimeData d = new ExecutionTimeData();
			d.sampleCount = Integer.parseInt(p[0].trim());
			d.mean = Double.parseDouble(p[1].trim());
			double sd = Double.parseDouble(p[2].trim());
			d.m2 = d.sampleCount > 1 ? sd * sd * (d.sampleCount - 1) : 0;
			d.minRuntime = Long.parseLong(p[3].trim());
			d.maxRuntime = Long.parseLong(p[4].trim());
			return d;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public String toAttributeString() {
		return sampleCount + "," + mean + "," + getStdDev() + "," + minRuntime + "," + maxRuntime;
	}

	/**
	 * Adds the runtime of one more run.
	 */
	public void addSample(long runtime) {
		sampleCount++;
		double delta = runtime - mean;
		mean += delta / sampleCount;
		m2 += delta * (runtime - mean);
		if (sampleCount == 1 || runtime < minRuntime) {
			minRuntime = runtime;
		}
		if (sampleCount == 1 || runtime > maxRuntime) {
			maxRuntime = runtime;
		}
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public double getMean() {
		return mean;
	}

	/**
	 * The sample standard deviation; 0 with fewer than two runs.
	 */
	public double getStdDev() {
		return sampleCount > 1 ? Math.sqrt(m2 / (sampleCount - 1)) : 0;
	}

	public long getMinRuntime() {
		return minRuntime;
	}

	public long getMaxRuntime() {
		return maxRuntime;
	}

	@Override
	public String toString() {
		return "ExecutionTimeData[" + toAttributeString() + "]";
	}
}
