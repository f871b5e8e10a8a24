package com.dallara.situate.datetime;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.datetime.exceptions.BadOffsetDateTimeException;

import java.io.Serializable;

/**
 * This is meant to represent an ODT object, OffsetDateTime.
 *
 * This object allows a user to define a value on one of the following scales :
 * Day, Hour, Min : a positive offset in days, hours or minutes; whether it
 * 		lies after or before is given by the after flag
 * OnDateTime : a fixed datetime in ms since epoch
 */
public class OffsetDateTime implements Serializable, JSONSupport{
	/**
	 * A fixed id keeps already serialized instances readable as long as the fields stay
	 * compatible.
	 */
	static final long serialVersionUID = -7372737380749897446L;

	private boolean after=true;
	private int scale;
	private int offset;
	private long onDateTime;

	public static final int SCALE_DAY = 0;
	public static final int SCALE_HOUR = 1;
	public static final int SCALE_MIN = 2;
	public static final int SCALE_ONDATETIME = 3;

	/**
	 * Scale must be 0 to 3. Day, hour and minute scales need offset of at least 1, and the
	 * fixed-datetime scale needs onDateTime of at least 1. Both values are stored whatever the
	 * scale, and after starts true.
	 */
	public OffsetDateTime(int scale, int offset, long onDateTime)
		throws BadOffsetDateTimeException{
		if (scale < 0 || scale > 3){
			throw new BadOffsetDateTimeException("Invalid scale defined");
		} else {
			if (scale != SCALE_ONDATETIME){
				if (offset < 1){
					throw new BadOffsetDateTimeException("Invalid offset defined. An offset greater than 0 is required");
				}
			} else {
				if (onDateTime < 1){
					throw new BadOffsetDateTimeException("Invalid onDateTime defined. An onDateTime offset greater than 0 is required");
				}
			}
		}
		
		this.scale = scale;
		this.offset = offset;
		this.onDateTime = onDateTime;
	}

	/**
	 * get boolean (after or before)
	 * @return true if after, false for before
	 */
	public boolean isAfter(){
		return after;
	}

	/**
	 * set boolean (after or before)
	 * @param after true if after, false for before
	 */
	public void setAfter(boolean after){
		this.after=after;
	}

	/**
	 * get the scale
	 * @return the scale 0 is DAY, 1 is HOUR, 2 is MIN, and 3 is ONDATETIME
	 */
	public int getScale(){
		return scale;
	}
	/**
	 * set the scale
	 * @param scale, 0 is DAY, 1 is HOUR, 2 is MIN, and 3 is ONDATETIME
	 */
	public void setScale(int scale){
		// An out-of-range scale is dropped silently and the current value stays. Switching scale
		// here does not recheck offset or onDateTime.
		if (scale < 0 || scale > 3){
			return;
		}
		this.scale = scale;
	}

	/**
	 * get the offset
	 * @return the offset
	 */
	public int getOffset(){
		return offset;
	}
	
	/**
	 * set the offset
	 * @param offset the offset
	 */
	public void setOffset(int offset){
		// Values below 1 are ignored rather than rejected, so offset stays positive once set.
		if (offset < 1){
			return;
		}
		this.offset = offset;
	}

	/**
	 * get the onDateTime time value (ms from epoch)
	 * @return the onDateTime value
	 */
	public long getOnDateTime(){
		return onDateTime;
	}
	
	/**
	 * set the onDateTime time value (ms from epoch)
	 * @param onDateTime value in ms since epoch
	 */
	public void setOnDateTime(long onDateTime){
		// Values below 1 are ignored and the previous instant is kept.
		if (onDateTime < 1){
			return;
		}
		this.onDateTime = onDateTime;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 89 * hash + (this.after ? 1 : 0);
		hash = 89 * hash + this.scale;
		hash = 89 * hash + this.offset;
		// Folds the 64-bit value into an int as high half XOR low half, the same way Long.hashCode
		// does.
		hash = 89 * hash + (int) (this.onDateTime ^ (this.onDateTime >>> 32));
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Requires exactly the same class, so subclasses never compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final OffsetDateTime other = (OffsetDateTime) obj;
		if (this.after != other.after) {
			return false;
		}
		if (this.scale != other.scale) {
			return false;
		}
		if (this.offset != other.offset) {
			return false;
		}
		if (this.onDateTime != other.onDateTime) {
			return false;
		}
		return true;
	}

	@Override
	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException {
		b.startObject();
		return b.append("after", Boolean.valueOf(after))
				.append("scale", Integer.valueOf(scale))
				.append("offset", Integer.valueOf(offset))
				.append("onDateTime", Long.valueOf(onDateTime))
				.endObject();
	}
}
