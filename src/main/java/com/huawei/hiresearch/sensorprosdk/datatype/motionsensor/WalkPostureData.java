/*
 * Holds one stride's walking metrics as fifteen float fields, set through the all-argument
 * constructor or individual setters and read back through matching getters. It shares field names
 * and positions with RunPostureData except the ninth field (curBipedalTime) and the twelfth to
 * fourteenth fields (three roll angles), so the two types are not interchangeable even though both
 * constructors take fifteen floats. No computation or range check happens. A default instance
 * holds 0.0f in every field, which looks the same as measured zeros. Instances are gathered in the
 * list held by WalkPostureDataArray.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

/**
 * 走步姿态数据类，用于记录运动过程中的各项指标
 *
 */
public class WalkPostureData {
	/**
	 * 当前步幅合法性
	 */
	private float curValidStride;
	/**
	 * 当前瞬时速度
	 */
	private float curInstSpeed;
	/**
	 * 当前瞬时步频
	 */
	private float curInstCadence;
	/**
	 * 当前步幅触地冲击度
	 */
	private float curWinTouchMg;
	/**
	 * 当前步幅蹬离冲击度
	 */
	private float curWinToeOffMg;
	/**
	 * 当前步幅内步长
	 */
	private float curStrideLength;
	/**
	 * 当前步幅内触地时间
	 */
	private float curWinStanceTime;
	/**
	 * 当前步幅内腾空时间
	 */
	private float curWinSwingTime;
	/**
	 * 当前步幅内双足触地时间
	 */
	private float curBipedalTime;
	/**
	 * 当前步幅触地时足内扣角
	 */
	private float curWinTouchAngle;
	/**
	 * 当前步幅蹬离时足内扣角
	 */
	private float curWinToeOffAngle;
	/**
	 * -当前步幅内最大足相对地面内翻角
	 */
	private float curWinTouchRollAngle;
	/**
	 * 当前步幅内最大足相对地面外翻角
	 */
	private float curWinToeofRollAngle;
	/**
	 * 当前步幅内最大足外翻角
	 */
	private float curWinPlatformRollAngle;
	/**
	 * 当前步幅内动力学峰值
	 */
	private float curActivePeak;

	/**
	 * Leaves all fifteen metrics at 0.0f until the setters fill them.
	 */
	public WalkPostureData() {
	}

	/**
	 * Takes the metrics by position in declaration order, all as floats, so a swapped pair
	 * compiles and silently lands in the wrong fields. For example, a curWinToeofRollAngle value
	 * passed fourteenth instead of thirteenth ends up in curWinPlatformRollAngle.
	 */
	public WalkPostureData(float curValidStride, float curInstSpeed, float curInstCadence, float curWinTouchMg, float curWinToeOffMg, float curStrideLength, float curWinStanceTime, float curWinSwingTime, float curBipedalTime, float curWinTouchAngle, float curWinToeOffAngle, float curWinTouchRollAngle, float curWinToeofRollAngle, float curWinPlatformRollAngle, float curActivePeak) {
		// Assignments follow the parameter list one to one. A new metric must be added to the
		// fields, this parameter list, this block and toString together, or it will be dropped or
		// misplaced.
		this.curValidStride = curValidStride;
		this.curInstSpeed = curInstSpeed;
		this.curInstCadence = curInstCadence;
		this.curWinTouchMg = curWinTouchMg;
		this.curWinToeOffMg = curWinToeOffMg;
		this.curStrideLength = curStrideLength;
		this.curWinStanceTime = curWinStanceTime;
		this.curWinSwingTime = curWinSwingTime;
		// The ninth slot holds curBipedalTime, where RunPostureData's constructor has
		// curFlightTime. Code that shares argument lists between the two types must remap this
		// slot and the twelfth to fourteenth.
		this.curBipedalTime = curBipedalTime;
		this.curWinTouchAngle = curWinTouchAngle;
		this.curWinToeOffAngle = curWinToeOffAngle;
		this.curWinTouchRollAngle = curWinTouchRollAngle;
		this.curWinToeofRollAngle = curWinToeofRollAngle;
		this.curWinPlatformRollAngle = curWinPlatformRollAngle;
		this.curActivePeak = curActivePeak;
	}

	public float getCurValidStride() {
		return curValidStride;
	}

	/**
	 * Like every setter in this class, stores the value unchecked, so a negative or NaN input is
	 * kept and later returned unchanged by the getter.
	 */
	public void setCurValidStride(float curValidStride) {
		this.curValidStride = curValidStride;
	}

	public float getCurInstSpeed() {
		return curInstSpeed;
	}

	public void setCurInstSpeed(float curInstSpeed) {
		this.curInstSpeed = curInstSpeed;
	}

	public float getCurInstCadence() {
		return curInstCadence;
	}

	public void setCurInstCadence(float curInstCadence) {
		this.curInstCadence = curInstCadence;
	}

	public float getCurWinTouchMg() {
		return curWinTouchMg;
	}

	public void setCurWinTouchMg(float curWinTouchMg) {
		this.curWinTouchMg = curWinTouchMg;
	}

	public float getCurWinToeOffMg() {
		return curWinToeOffMg;
	}

	public void setCurWinToeOffMg(float curWinToeOffMg) {
		this.curWinToeOffMg = curWinToeOffMg;
	}

	public float getCurStrideLength() {
		return curStrideLength;
	}

	public void setCurStrideLength(float curStrideLength) {
		this.curStrideLength = curStrideLength;
	}

	public float getCurWinStanceTime() {
		return curWinStanceTime;
	}

	public void setCurWinStanceTime(float curWinStanceTime) {
		this.curWinStanceTime = curWinStanceTime;
	}

	public float getCurWinSwingTime() {
		return curWinSwingTime;
	}

	public void setCurWinSwingTime(float curWinSwingTime) {
		this.curWinSwingTime = curWinSwingTime;
	}

	public float getCurBipedalTime() {
		return curBipedalTime;
	}

	public void setCurBipedalTime(float curBipedalTime) {
		this.curBipedalTime = curBipedalTime;
	}

	public float getCurWinTouchAngle() {
		return curWinTouchAngle;
	}

	public void setCurWinTouchAngle(float curWinTouchAngle) {
		this.curWinTouchAngle = curWinTouchAngle;
	}

	public float getCurWinToeOffAngle() {
		return curWinToeOffAngle;
	}

	public void setCurWinToeOffAngle(float curWinToeOffAngle) {
		this.curWinToeOffAngle = curWinToeOffAngle;
	}

	public float getCurWinTouchRollAngle() {
		return curWinTouchRollAngle;
	}

	public void setCurWinTouchRollAngle(float curWinTouchRollAngle) {
		this.curWinTouchRollAngle = curWinTouchRollAngle;
	}

	public float getCurWinToeofRollAngle() {
		return curWinToeofRollAngle;
	}

	public void setCurWinToeofRollAngle(float curWinToeofRollAngle) {
		this.curWinToeofRollAngle = curWinToeofRollAngle;
	}

	public float getCurWinPlatformRollAngle() {
		return curWinPlatformRollAngle;
	}

	public void setCurWinPlatformRollAngle(float curWinPlatformRollAngle) {
		this.curWinPlatformRollAngle = curWinPlatformRollAngle;
	}

	public float getCurActivePeak() {
		return curActivePeak;
	}

	public void setCurActivePeak(float curActivePeak) {
		this.curActivePeak = curActivePeak;
	}

	/**
	 * Prints the fields in declaration order, matching the constructor's parameter order, so the
	 * output can be used to check argument placement.
	 */
	@Override
	public String toString() {
		return "WalkPostureData{" +
				"curValidStride=" + curValidStride +
				", curInstSpeed=" + curInstSpeed +
				", curInstCadence=" + curInstCadence +
				", curWinTouchMg=" + curWinTouchMg +
				", curWinToeOffMg=" + curWinToeOffMg +
				", curStrideLength=" + curStrideLength +
				", curWinStanceTime=" + curWinStanceTime +
				", curWinSwingTime=" + curWinSwingTime +
				", curBipedalTime=" + curBipedalTime +
				", curWinTouchAngle=" + curWinTouchAngle +
				", curWinToeOffAngle=" + curWinToeOffAngle +
				", curWinTouchRollAngle=" + curWinTouchRollAngle +
				", curWinToeofRollAngle=" + curWinToeofRollAngle +
				", curWinPlatformRollAngle=" + curWinPlatformRollAngle +
				", curActivePeak=" + curActivePeak +
				'}';
	}
}
