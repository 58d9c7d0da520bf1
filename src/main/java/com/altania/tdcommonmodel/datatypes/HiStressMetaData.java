/*
 * Carries one stress measurement span and a calibration record between Android processes as a
 * Parcelable. The times, peak and base values and the counters are boxed so they can be absent.
 * writeToParcel stores them with writeValue, which keeps a null as null, and the Parcel
 * constructor reads them back in exactly the same order. After those come the sample list, the tag
 * list and the seven plain int calibration fields. The score, sample count and time getters turn a
 * missing value into 0, and several setters are alternate names for one field, so the last call
 * wins.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HiStressMetaData implements Parcelable {
	/**
	 * Rebuilds an instance from a parcel written by writeToParcel; each read must stay at the same
	 * position as its write, because the parcel holds no field names.
	 */
	public HiStressMetaData(Parcel in) {
		super();
		// readValue returns the boxed value or null, so a field that was null when written stays
		// null here.
		this.startTime = (Long) in.readValue(Long.class.getClassLoader());
		this.endTime = (Long) in.readValue(Long.class.getClassLoader());
		this.peakValue = (Integer)in.readValue(Integer.class.getClassLoader());
		this.baseValue = (Integer)in.readValue(Integer.class.getClassLoader());
		this.sampleCount = (Integer)in.readValue(Integer.class.getClassLoader());
		// errorCount is read before warmupCount to match the write order, not the order in which
		// the fields are declared.
		this.errorCount = (Integer)in.readValue(Integer.class.getClassLoader());
		this.warmupCount = (Integer)in.readValue(Integer.class.getClassLoader());
		this.passCount = (Integer)in.readValue(Integer.class.getClassLoader());
		this.failCount = (Integer)in.readValue(Integer.class.getClassLoader());
		this.retryCount = (Integer)in.readValue(Integer.class.getClassLoader());
		// readList appends to the list it is given, so a fresh list is created first; the 10 is
		// only its starting capacity.
		this.samples = new ArrayList<Float>(10);
		in.readList(samples, Float.class.getClassLoader());
		this.tags = in.createStringArrayList();
		this.signalLength = in.readInt();
		this.productType = in.readInt();
		this.calibrationValue = in.readInt();
		this.calibrationFlag = in.readInt();
		this.dataType = in.readInt();
		this.dataVersion = in.readInt();
		this.measureMode = in.readInt();
	}

	/**
	 * The stress score of the span: its peak value, 0 when there is none.
	 */
	public int getScore() {
		return peakValue == null ? 0 : peakValue;
	}

	public int getSampleCount()
	{
		// A null count means it was never set and reads as 0.
		return sampleCount!=null?sampleCount:0;
	}
	
	public long getEndTime()
	{
		// Unboxes endTime, giving 0 when it was never set or arrived as null; getStartTime works
		// the same way.
		return endTime!=null?endTime:0;
	}
	
	public long getStartTime()
	{
		return startTime!=null?startTime:0;
	}

	public Long startTime;
	public Long endTime;
	public Integer peakValue;
	public Integer baseValue;
	public Integer sampleCount;
	public Integer warmupCount;
	public Integer errorCount;
	public Integer passCount;
	public Integer failCount;
	public Integer retryCount;
	public List<Float> samples;
	public List<String> tags;

	public HiStressMetaData() {

	}

	// Calibration record fields, set by app.pressure.StressManager when it sends a calibration.
	public int signalLength;
	public int productType;
	public int calibrationValue;
	public int calibrationFlag;
	public int dataType;
	public int dataVersion;
	public int measureMode;

	public void setSignalLength(int signalLength) {
		this.signalLength = signalLength;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setCalibrationValue(int calibrationValue) {
		this.calibrationValue = calibrationValue;
	}

	public int getCalibrationFlag() {
		return calibrationFlag;
	}

	public void setCalibrationFlag(int calibrationFlag) {
		this.calibrationFlag = calibrationFlag;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setMeasureMode(int measureMode) {
		this.measureMode = measureMode;
	}

	// The score is the peak value (getScore reads it); the calibration values and tags are the samples and tags.
	public void setScore(int score) {
		this.peakValue = score;
	}

	/**
	 * Returns the stored samples list itself, so changes made through the result show up in this
	 * object.
	 */
	public List<Float> getCalibrationData() {
		return samples;
	}

	/**
	 * Writes the same samples field that setSamples writes.
	 */
	public void setCalibrationData(List<Float> calibrationData) {
		this.samples = calibrationData;
	}

	/**
	 * Writes the same tags field that setTags writes.
	 */
	public void setTagData(List<String> tagData) {
		this.tags = tagData;
	}

	/**
	 * Writes the same peakValue field that setScore writes.
	 */
	public void setPeakValue(int peakValue) {
		this.peakValue = peakValue;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<Float> getSamples() {
		return samples;
	}

	public void setWarmupCount(int warmupCount) {
		this.warmupCount = warmupCount;
	}

	public void setBaseValue(int baseValue) {
		this.baseValue = baseValue;
	}

	public void setSamples(List<Float> samples) {
		this.samples = samples;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setPassCount(int passCount) {
		this.passCount = passCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout that the Parcel constructor reads; a field added
		// here must be read at the same position there.
		dest.writeValue(startTime);
		dest.writeValue(endTime);
		dest.writeValue(peakValue);
		dest.writeValue(baseValue);
		dest.writeValue(sampleCount);
		dest.writeValue(errorCount);
		dest.writeValue(warmupCount);
		dest.writeValue(passCount);
		dest.writeValue(failCount);
		dest.writeValue(retryCount);
		// writeList writes each Float with its type tag, which readList in the constructor uses to
		// rebuild the elements.
		dest.writeList(samples);
		dest.writeStringList(tags);
		dest.writeInt(signalLength);
		dest.writeInt(productType);
		dest.writeInt(calibrationValue);
		dest.writeInt(calibrationFlag);
		dest.writeInt(dataType);
		dest.writeInt(dataVersion);
		dest.writeInt(measureMode);
	}

	/**
	 * Android uses this to rebuild instances: createFromParcel delegates to the Parcel
	 * constructor, and newArray gives an array of the given size with null slots.
	 */
	public static final Parcelable.Creator<HiStressMetaData> CREATOR = new Creator() {

		@Override
		public Object[] newArray(int size) {
			return new HiStressMetaData[size];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return new HiStressMetaData(source);
		}
	};
}
